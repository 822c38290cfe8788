/*
 * Shows the contact list in a ListView with a search box and hands the chosen contacts back to the
 * calling activity through setResult. ContactInfo loads list_ShowData once in onCreate. Each
 * keystroke in textSearch filters that list into a new MyCustomAdapter and clears every checked
 * flag. The "isEditMode" intent extra picks the behavior: in edit mode, row clicks toggle
 * checkboxes and btnNext returns the checked items with result code 11; otherwise a click returns
 * the contact's nick and mobile with SELECT_CONTACT. The adapter groups rows by Alpha.getAlpha of
 * each sort key for letter headers and fast scroll.
 */
package com.tormerix.androidclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tormerix.android.mis.Alpha;
import com.tormerix.android.mis.ContactInfo;
import com.tormerix.android.mis.ShowData;
import com.tormerix.android.mis.ViewHolder;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyContactActivity extends Activity implements Constants {
    private EditText textSearch;
    /**
     * Full unfiltered list from onCreate; the adapters hold the same ShowData objects, so checked
     * flags set through any adapter show up here.
     */
    private List<ShowData> list_ShowData;
    /**
     * Result code for the single-pick path; the multi-select path in btnNext uses 11 instead.
     */
    public int SELECT_CONTACT = 55;

    private ListView mListView;
    /**
     * Bottom bar that getView hides when the activity is not in edit mode.
     */
    private RelativeLayout rl_bottom_box;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.itemmain);

        ContactInfo contactInfo = new ContactInfo(this);

        // Get contacts list
        list_ShowData = contactInfo.GetContactList(false);

        // Create an adapter and fill it with data!
        MyCustomAdapter mAdapter = new MyCustomAdapter(list_ShowData);

        // Get the listview and set adapter
        mListView = (ListView) findViewById(R.id.listView_contact);
        // The first adapter shows the whole list; the watcher later replaces it with filtered
        // adapters.
        mListView.setAdapter(mAdapter);

        textSearch = (EditText) findViewById(R.id.textSearch);
        // watcher is a field initializer, so it already exists before onCreate runs and is
        // non-null here.
        textSearch.addTextChangedListener(watcher);

        // getView only runs once the list lays out, after onCreate returns, so this lookup after
        // setAdapter still happens before the adapter can hide the box.
        rl_bottom_box = (RelativeLayout) findViewById(R.id.rl_bottom_box);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Read on every click; the same extra decides in getView whether checkboxes are
                // shown.
                Boolean isEditMode = getIntent().getBooleanExtra("isEditMode",
                        false);
                if (isEditMode) {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.checked);
                    // getItemAtPosition goes through the current adapter, so after a search the
                    // position indexes the filtered list, not list_ShowData.
                    ShowData clicked = (ShowData) mListView
                            .getItemAtPosition(position);
                    // Both the CheckBox and the model are flipped so a recycled row redraws
                    // correctly, since getView sets the box from getChecked.
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                        clicked.SetChecked(false);
                    } else {
                        cb.setChecked(true);
                        clicked.SetChecked(true);
                    }

                    // 显示已选中联系人个数
                    int countSelected = 0;

                    // Counts over the full list; a search clears every flag, so this equals the
                    // checked rows among those currently listed.
                    for (ShowData single : list_ShowData) {
                        if (single.getChecked()) {
                            countSelected++;
                        }
                    }
                    TextView textSummary = (TextView) findViewById(R.id.textSummary);
                    textSummary.setText("已选中（" + countSelected + "人）");
                } else {
                    /*
                     * listView 根据滚动位置来变化 请用参数 position 来访问 listView 中的 item
                     * 而不是用 mListView.getChildAt(position)
                     * 当进行了排序功能后，mListView的位置就变了， 但是 getChildAt(position)的position是不变的。
                     */

                    ShowData showdata = (ShowData) mListView
                            .getItemAtPosition(position);
                    Intent i = new Intent();
                    i.putExtra("nick", showdata.getName());
                    i.putExtra("mobile", showdata.getPhoneNumber());

                    // The caller receives extras "nick" and "mobile" with result code 55.
                    setResult(SELECT_CONTACT, i);

                    // 隐藏键盘
                    @SuppressWarnings("static-access")
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard opened by the search box before the activity closes.
                    imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);

                    finish();
                }
            }
        });

        Button btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // This local shadows the field and collects only rows of the current adapter, so
                // rows hidden by a search are left out.
                List<ShowData> list_ShowData = new ArrayList<ShowData>();

                int count = mListView.getCount();
                for (int i = 0; i < count; i++) {
                    ShowData showdata = (ShowData) mListView
                            .getItemAtPosition(i);
                    boolean isChecked = showdata.getChecked();
                    if (isChecked) {
                        list_ShowData.add(showdata);
                    }
                }

                Bundle data = new Bundle();
                // The list is an ArrayList, which is Serializable, so the cast succeeds.
                data.putSerializable("contactIds",
                        (Serializable) list_ShowData);
                Intent i = new Intent();
                i.putExtras(data);
                // Code 11 lets the caller tell a multi-select result apart from SELECT_CONTACT
                // (55).
                setResult(11, i);

                // 隐藏键盘
                @SuppressWarnings("static-access")
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);

                finish();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;

    }

    /**
     * Only onTextChanged does work; it runs on every edit of textSearch.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            // Both the key and the fields are upper-cased, so matching ignores case: "li" becomes
            // "LI" and matches a sort key "Li Lei". An empty key matches every row, because
            // contains("") is true.
            String search_key = s.toString().toUpperCase();

            List<ShowData> list_ShowData_Search = new ArrayList<ShowData>();
            for (ShowData showData : list_ShowData) {

                if (showData.getSort_Key().toUpperCase()
                        .contains(search_key)
                            || showData.getTextCompany().toUpperCase()
                                    .contains(search_key)) {
                    list_ShowData_Search.add(showData);
                }
                // Runs for every item, matched or not, so no selection survives a change to the
                // search text.
                showData.SetChecked(false);
            }
            // A new adapter rebuilds the section index for the filtered rows.
            mListView.setAdapter(new MyCustomAdapter(list_ShowData_Search));

            // Fast scroll is on only when the box is empty and the full list is showing.
            mListView.setFastScrollEnabled((search_key.length() == 0));

            TextView textSummary = (TextView) findViewById(R.id.textSummary);
            // Resets the summary to match the flags that were just cleared.
            textSummary.setText("0 people selected");
        }
    };

    /**
     * Backs one list of ShowData and builds its initial-letter index once in the constructor, so a
     * different list needs a new adapter.
     */
    private class MyCustomAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * The empty list from this initializer is replaced in the constructor.
         */
        private List<ShowData> list_ShowData = new ArrayList<ShowData>();
        private LayoutInflater mInflater;

        public MyCustomAdapter(List<ShowData> list_ShowData) {

            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.list_ShowData = list_ShowData;
            alphaIndexer = new HashMap<String, Integer>();
            // Sized to the row count, so sections holds one initial per row, repeated initials
            // included.
            sections = new String[list_ShowData.size()];

            for (int i = 0; i < list_ShowData.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = Alpha.getAlpha(list_ShowData.get(i)
                        .getSort_Key());

                // Only the first position of each initial is kept, so each initial maps to the
                // first row of its group. Initials A, A, B give A→0 and B→2.
                if (!alphaIndexer.containsKey(currentStr)) {
                    alphaIndexer.put(currentStr, i);
                }
                // Every row records its own initial, even when an earlier row already had it.
                sections[i] = currentStr;
            }
        }

        public int getCount() {
            return list_ShowData.size();
        }

        public ShowData getItem(int position) {
            return list_ShowData.get(position);
        }

        public long getItemId(int position) {
            // Ids equal positions, so after a search the same contact can get a different id.
            return position;
        }

        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            // General ListView optimization code.
            if (convertView == null) {

                // The holder is built once per inflated view and kept as its tag, so recycled
                // views skip the findViewById calls.
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.textCompany = (TextView) convertView
                        .findViewById(R.id.textCompany);
                holder.phoneNumber = (TextView) convertView
                        .findViewById(R.id.phoneNumber);
                holder.contactId = (TextView) convertView
                        .findViewById(R.id.contactId);
                holder.sort_key = (TextView) convertView
                        .findViewById(R.id.alpha);
                holder.imgseparator = (ImageView) convertView
                        .findViewById(R.id.imgseparator);

                holder.checked = (CheckBox) convertView
                        .findViewById(R.id.checked);

                convertView.setTag(holder);

                // 判断是否是编辑模式，如果是则显示，否则不显示
                Boolean isEditMode = getIntent().getBooleanExtra("isEditMode",
                        false);
                if (isEditMode) {
                } else {
                    holder.checked.setVisibility(View.GONE);
                    // Every newly inflated row hides the bottom bar again in the non-edit mode.
                    rl_bottom_box.setVisibility(View.GONE);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind, because a recycled view still holds the checkbox state of its
            // earlier row.
            holder.checked.setChecked(list_ShowData.get(position).getChecked());
            // A new listener is attached on each bind so that it captures this row's final
            // position.
            holder.checked.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShowData showData = list_ShowData.get(position);
                    showData.SetChecked(((CheckBox) view).isChecked());

                    // 显示已选中联系人个数
                    int countSelected = 0;

                    // Counts only within this adapter's list.
                    for (ShowData single : list_ShowData) {
                        if (single.getChecked()) {
                            countSelected++;
                        }
                    }
                    TextView textSummary = (TextView) findViewById(R.id.textSummary);
                    textSummary.setText("已选中（" + countSelected + "人）");
                }
            });

            holder.name.setText(list_ShowData.get(position).getName());

            if (holder.textCompany != null) {
                // An empty company hides the view so the row does not keep a blank line.
                if (list_ShowData.get(position).getTextCompany().length() > 0) {
                    holder.textCompany.setText(list_ShowData.get(position)
                            .getTextCompany());
                    holder.textCompany.setVisibility(View.VISIBLE);
                } else {
                    holder.textCompany.setVisibility(View.GONE);
                }
            } else {
                holder.textCompany.setVisibility(View.GONE);
            }

            if (holder.phoneNumber != null) {
                holder.phoneNumber.setText(list_ShowData.get(position)
                        .getPhoneNumber());
            }

            if (holder.contactId != null) {
                holder.contactId.setText(list_ShowData.get(position)
                        .getContactId());
            }

            // A letter header and separator show only where the initial differs from the previous
            // row's: initials A, A, B give headers on rows 0 and 2.
            String currentStr = Alpha.getAlpha(list_ShowData.get(position)
                    .getSort_Key());
            // Row 0 has no previous row and compares against a single space instead.
            String previousStr = (position - 1) >= 0 ? Alpha
                    .getAlpha(list_ShowData.get(position - 1).getSort_Key())
                    : " ";
            if (!previousStr.equals(currentStr)) {
                holder.sort_key.setVisibility(View.VISIBLE);
                holder.sort_key.setText(currentStr);
                holder.imgseparator.setVisibility(View.VISIBLE);
            } else {
                holder.sort_key.setVisibility(View.GONE);
                holder.imgseparator.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Both fields are assigned in the constructor before any index lookup.
         */
        private HashMap<String, Integer> alphaIndexer;
        private String[] sections;

        @Override
        public int getPositionForSection(int section) {
            // There is one section per row (see getSections), so section n reads sections[n].
            String s = sections[section];
            // Every entry in sections was added as a key, so the lookup finds a value. With
            // sections A, A, B, section 1 reads "A" and returns 0.
            return alphaIndexer.get(s);
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            // Returns the per-row array, so the fast-scroll labels repeat each initial once per
            // row.
            return sections;
        }
    }

}
