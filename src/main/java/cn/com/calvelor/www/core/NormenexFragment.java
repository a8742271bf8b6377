/*
 * Base fragment that reaches the application's managers through its host activity, cast to
 * NormenexActivity, and can report page views and events to UMeng analytics. Each getter asks
 * getApp again, so nothing is cached in the fragment. startPagePath turns on page reporting in
 * onResume and onPause. The start methods with an event argument log that event before launching.
 * onEvent handles FragmentResult messages only while this fragment is registered with a Guava
 * EventBus.
 */
package cn.com.calvelor.www.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.calvelor.www.im.manager.IMManager;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.manager.FileManager;
import cn.com.calvelor.www.manager.JsonManager;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.manager.Token;
import cn.com.calvelor.www.manager.TravelManager;
import cn.com.calvelor.www.model.FragmentResult;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.umeng.analytics.MobclickAgent;

/**
 * This base fragment reaches the application's managers through its hosting NormenexActivity and can
 * report page views to UMeng.
 */
public class NormenexFragment extends Fragment {

    /**
     * Off until startPagePath is called. Enabling it between onResume and onPause would report a
     * page end without a matching start.
     */
    private boolean pagePathEnabled = false;
    /**
     * Set and cleared only by a "refresh_auto" result in onEvent; subclasses read it to decide
     * whether to reload.
     */
    public boolean isNeedRefresh = false;


    /**
     * Enable the page path of UMeng
     */
    public void startPagePath() {
        this.pagePathEnabled = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the base Fragment result, which is null, so subclasses that show a view override
        // this.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }


    public NormenexApplication getApp() {
        // This needs the fragment to be attached to a NormenexActivity. A different host throws
        // ClassCastException, and a detached fragment throws NullPointerException.
        return ((NormenexActivity) getActivity()).getApp();
    }

    public AccountManager getAccountManager() {
        return getApp().getAccountManager();
    }

    public IMManager getImManager() {return getApp().getImManager();}

    public Token getToken() {
        return getApp().getToken();
    }

    public EventBus getEventBus() {
        return getApp().getEventBus();
    }

    public FileManager getFileManager() {
        return getApp().getFileManager();
    }

    public JsonManager getJsonManager() {
        return getApp().getJsonManager();
    }

    public TravelManager getTravelManager() {
        return getApp().getTravelManager();
    }

    public ContractManager getContractManager() {return getApp().getContractManager();}

    public LineManager getLineManager(){
        return getApp().getLineManager();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The runtime class's simple name is the page name, so each subclass is reported under its
        // own name.
        if (pagePathEnabled)
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pagePathEnabled)
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    public void startActivityForResult(Intent intent, int requestCode, String event) {
        // The analytics event is recorded before the activity is started.
        MobclickAgent.onEvent(getActivity(), event);
        super.startActivityForResult(intent, requestCode);
    }

    public void startActivity(Intent intent, String event) {
        MobclickAgent.onEvent(getActivity(), event);
        super.startActivity(intent);
    }

    public void visibleActionBar(boolean flag){
        Activity activity = getActivity();
        // AppCompat hosts use the support action bar, and other hosts use the framework one; when
        // the host has no action bar, nothing happens.
        if(activity instanceof AppCompatActivity){
            ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
            if(actionBar != null) {
                if (flag) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        }else {
            android.app.ActionBar actionBar = activity.getActionBar();
            if(actionBar != null) {
                if (flag) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        }
    }


    @Subscribe
    public void onEvent(FragmentResult fragmentResult){
        // For "join_group", the value is passed to joinGroup as the group. For "refresh_auto",
        // only the value "true" sets isNeedRefresh, and any other value clears it. Other flags are
        // ignored.
        String flag = fragmentResult.getFlag();

        String value = fragmentResult.getValue();

        if (flag.equals("join_group")){
            getImManager().joinGroup(value);
        } else if (flag.equals("refresh_auto")){
            if (value.equals("true")){
                isNeedRefresh = true;
            }else{
                isNeedRefresh = false;
            }
        }

    }
}
