/*
 * Two-level picker for a CBD name: first-level items and their children are parsed from the
 * CBDItem.xml resource into CBDItems. Each level is turned into name/id maps and shown through a
 * SimpleAdapter in its own ListView. Choosing a left row reloads the right list with that item's
 * children, and choosing a right row records its name in strCBD. The confirm button returns strCBD
 * joined with the typed description to the caller under result code 100001.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.R;
import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.bean.CBDItem;
import com.tormerix.androidclient.bean.CBDItemSon;
import com.evtaza.tools.system.LogUtil;
import com.tormerix.androidclient.util.SelectCBDItemXmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选CBD与出现详细信息
 * 
 */
public class SelectCBDActivity extends BaseActivity {

	private ListView lv_CBD;// 一级
	private ListView lv_CBDSon;// 二级
	private List<Map<String, Object>> itemCBDData;// CBD字符串一级数据
	private List<Map<String, Object>> itemCBDSonData;// CBD字符串二级数据
	private InputStream inputStream;// CBD解析
	private List<CBDItem> CBDItems;// CBD数据
	private Map<String, Object> cbdSonMap;// CBD二级内容
	private Map<String, Object> cbdMap;// CBD内容
	private List<CBDItemSon> sonList;// 二级
	private TextView tv_cbd_name;// CBD选定结果字符串
	private String strCBD;// 选定的CBD名称
	private Intent intent;
	private EditText et_description;// 描述内容

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_selectcbd);
	}

	@Override
	protected void findViewById() {
		lv_CBD = (ListView) findViewById(R.id.lv_left);
		lv_CBDSon = (ListView) findViewById(R.id.lv_right);
		tv_cbd_name = (TextView) findViewById(R.id.tv_cbd_name);
		et_description = (EditText) findViewById(R.id.et_description);
		// 隐藏listview的分隔线
		lv_CBD.setDivider(null);
		lv_CBDSon.setDivider(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void setListener() {
		// CBD点击
		lv_CBD.setOnItemClickListener(new CBDOnItemClickListener());
		// CBD二级点击
		lv_CBDSon.setOnItemClickListener(new CBDSonOnItemClickListener());
	}

	@Override
	protected void processLogic() {
		itemCBDData = new ArrayList<Map<String, Object>>();
		itemCBDSonData = new ArrayList<Map<String, Object>>();
		// The file is looked up by bare name on the class loader's resource path.
		inputStream = SelectCBDActivity.class.getClassLoader()
				.getResourceAsStream("CBDItem.xml");
		CBDItems = SelectCBDItemXmlPullParser.getFunctionItem(inputStream);
		for (CBDItem item : CBDItems) {
			cbdMap = new HashMap<String, Object>();
			cbdMap.put("id", item.get_id());
			cbdMap.put("name", item.getName());
			itemCBDData.add(cbdMap);
		}
		// The right list starts with the children of the first item, so the parse must yield at
		// least one item or get(0) fails.
		sonList = CBDItems.get(0).getSonList();
		for (CBDItemSon sons : sonList) {
			cbdSonMap = new HashMap<String, Object>();
			cbdSonMap.put("id", sons.get_id());
			cbdSonMap.put("name", sons.getName());
			itemCBDSonData.add(cbdSonMap);
		}
		setCBDAdapter();
		setCBDSonAdapter();
	}

	/**
	 * cbd二级目录设置
	 */
	private void setCBDSonAdapter() {
		// A new adapter is built on every call. Only the name key is bound to tv_name, and the id
		// put in each map is read by neither adapter.
		SimpleAdapter adapter = new SimpleAdapter(this, itemCBDSonData,
				R.layout.select_cbd_lv_right_item, new String[] { "name" },
				new int[] { R.id.tv_name });
		lv_CBDSon.setAdapter(adapter);
	}

	private void setCBDAdapter() {
		SimpleAdapter adapter = new SimpleAdapter(this, itemCBDData,
				R.layout.select_cbd_lv_left_item, new String[] { "name" },
				new int[] { R.id.tv_name });
		lv_CBD.setAdapter(adapter);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ib_select_ok:
			// The chosen name and the description are joined with no separator, so name "A" with
			// description "B" returns "AB". With no second-level choice made, only the description
			// is returned.
			strCBD = (strCBD == null ? "" : strCBD) + et_description.getText();
			intent = new Intent();
			intent.putExtra("cbdname", strCBD);
			setResult(100001, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// one
	public class CBDOnItemClickListener implements AdapterView.OnItemClickListener {
		private View viewTemp;
		private TextView tv_name;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only one left row is highlighted at a time: the previously clicked row view is reset
			// to no background and white text before the new row is marked.
			if (viewTemp != null) {
				tv_name = (TextView) viewTemp.findViewById(R.id.tv_name);
				viewTemp.setBackgroundDrawable(null);
				tv_name.setTextColor(Color.WHITE);
			}
			LogUtil.e("当前位置是：" + position);
			// The shared itemCBDSonData list is cleared and refilled, then a fresh adapter is set
			// so the right list shows the new children. strCBD keeps any earlier second-level
			// choice until another right row is clicked.
			sonList = CBDItems.get(position).getSonList();
			itemCBDSonData.clear();
			for (CBDItemSon sons : sonList) {
				cbdSonMap = new HashMap<String, Object>();
				cbdSonMap.put("id", sons.get_id());
				cbdSonMap.put("name", sons.getName());
				itemCBDSonData.add(cbdSonMap);
			}
			setCBDSonAdapter();
			view.setBackgroundResource(R.drawable.ic_cbdselected_gb);
			viewTemp = view;
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setTextColor(getResources().getColor(R.color.powderblue));
		}

	}

	// two
	public class CBDSonOnItemClickListener implements AdapterView.OnItemClickListener {
		private View viewSonTemp;
		private TextView name;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			name = (TextView) view.findViewById(R.id.tv_name);
			// The same single-highlight rule applies to the right list, though only the background
			// is reset here, not the text colour.
			if (viewSonTemp != null) {
				viewSonTemp.setBackgroundDrawable(null);
			}
			view.setBackgroundResource(R.drawable.ic_cbd_son_selected_gb);
			// The chosen name is shown in tv_cbd_name, toasted and kept in strCBD, which the
			// ib_select_ok click later reads.
			tv_cbd_name.setText(name.getText());
			viewSonTemp = view;
			Toast.makeText(SelectCBDActivity.this, name.getText(),
					Toast.LENGTH_SHORT).show();
			strCBD = name.getText().toString();
		}

	}

	/***********************************************************************************/

	@Override
	protected void saveActivity() {
		// Adds this instance to the application-wide activity list; nothing in this class removes
		// it.
		ArrayList<Activity> activitylist = ZhaocheApplication.getInstance()
				.getActivity();
		activitylist.add(this);
	}
}
