package com.tormerix.androidclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.tormerix.androidclient.Constants;
import com.tormerix.androidclient.MyApplication;
import com.tormerix.androidclient.R;
import com.evtaza.net.INetCallback;
import com.evtaza.tools.database.ShareDB;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;

public abstract class BaseActivity extends FinalActivity implements
        INetCallback, Constants {

    protected ShareDB mySPDB = MyApplication.getShaerDB();
    protected static final String DEFAULT_CLICK = "onClick";
    protected static Context mContext;
    protected FinalHttp fh=new FinalHttp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        addActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void addActivity() {
        MyApplication.addActivity(this);
    }

    abstract void ini();

    protected abstract void onClick(View v);

    /**
     * 设置返回按钮的文字
     *
     */
    protected void showBackOutBtn(Button btn_left) {

        btn_left.setText(getResources().getString(R.string.btn_backout_text));

    }

}
