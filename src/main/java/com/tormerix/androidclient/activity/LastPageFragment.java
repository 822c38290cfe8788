/*
 * Final page of the FunctionViewPage pager. Its start button records in shared storage that the
 * pager has been shown, opens LoadingActivity and closes the pager. The host is taken from
 * getActivity in onCreateView, because a fragment the system rebuilds comes through the
 * no-argument constructor.
 */
package com.tormerix.androidclient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tormerix.androidclient.ZhaocheApplication;
import com.tormerix.androidclient.R;
import com.evtaza.tools.system.ActivityUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public final class LastPageFragment extends Fragment {
    private FunctionViewPage mFunctionViewPage;
    @ViewInject(click = "onClick", id = R.id.btn_start_journey)
    Button button;
    public static LastPageFragment newInstance(FunctionViewPage mFunctionViewPage) {
        return new LastPageFragment(mFunctionViewPage);
    }

    /**
     * Needed by the system to recreate the fragment; mFunctionViewPage stays null until
     * onCreateView runs.
     */
    public LastPageFragment() {
    }

    public LastPageFragment(FunctionViewPage mFunctionViewPage) {
        this.mFunctionViewPage=mFunctionViewPage;
    }

    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.btn_start_journey:
            
            // Saves isShowViewPage as true before leaving, then starts LoadingActivity and
            // finishes the host so back does not return to the pager.
            ZhaocheApplication.getShareDB().save("isShowViewPage",true);
                ActivityUtils.switchTo(mFunctionViewPage, LoadingActivity.class);
            mFunctionViewPage.finish();
            break;
        }
        
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFunctionViewPage = (FunctionViewPage) getActivity();// 重建后由系统用无参构造创建
        View viewRoot = inflater.inflate(R.layout.fragment_last, container, false);

        // Binds the button and its onClick handler to the inflated view; this must run before the
        // view is returned.
        FinalActivity.initInjectedView(this, viewRoot); 
        return viewRoot;
    }
}
