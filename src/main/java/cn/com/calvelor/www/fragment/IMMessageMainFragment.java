/*
 * Builds its view in code: a ListView of group names and a centred text set as the list's empty
 * view, both filling one FrameLayout. Names are refreshed from IMManager when the activity is
 * created and on each resume, and again on the load, login and logout events from the bus. The
 * empty text depends on whether IMManager reports a login.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.im.events.HXLoadGroupsEvent;
import cn.com.calvelor.www.im.events.HXLoginEvent;
import cn.com.calvelor.www.im.events.HXLogoutEvent;
import cn.com.calvelor.www.im.manager.IMManager;

import com.easemob.chat.EMGroup;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tab, chat part: the IM groups the user is in (one per line ticket bought). Without an
 * IM session, or with no group, it shows a line of text instead of the list.
 */
public class IMMessageMainFragment extends NormenexFragment {

    private ListView groupList;
    private TextView emptyText;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter's backing list; showGroups refills it in place, so the adapter keeps seeing the
     * same list object.
     */
    private final List<String> groupNames = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());

        groupList = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, groupNames);
        groupList.setAdapter(adapter);
        root.addView(groupList, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyText = new TextView(getActivity());
        emptyText.setGravity(Gravity.CENTER);
        // 24 dp turned into pixels for this screen, for example 72 px at a density of 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        emptyText.setPadding(padding, padding, padding, padding);
        root.addView(emptyText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With the empty view set, Android shows either the list or emptyText depending on the
        // adapter's count.
        groupList.setEmptyView(emptyText);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered once the view exists and unregistered in onDestroyView.
        getEventBus().register(this);
        showGroups(getImManager().getGroups());
    }

    /**
     * The message tab also calls this while the fragment is not added yet; only an added fragment
     * with a view refreshes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAdded() && groupList != null) {
            IMManager imManager = getImManager();
            showGroups(imManager.getGroups());
            // The cached groups are shown first, then IMManager is asked to load them again.
            imManager.loadGroups();
        }
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        // Null marks the view as gone; onResume and each event handler check it before touching
        // the list.
        groupList = null;
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(HXLoadGroupsEvent event) {
        // A failed load or a null group list leaves the names shown unchanged.
        if (groupList != null && event.isSuccess() && event.getGroups() != null) {
            showGroups(event.getGroups());
        }
    }

    @Subscribe
    public void onEvent(HXLoginEvent event) {
        if (groupList != null) {
            showGroups(getImManager().getGroups());
        }
    }

    @Subscribe
    public void onEvent(HXLogoutEvent event) {
        if (groupList != null) {
            // An empty list clears the names; showGroups then picks the not-connected text
            // whenever isLogined() is false.
            showGroups(new ArrayList<EMGroup>());
        }
    }

    private void showGroups(List<EMGroup> groups) {
        groupNames.clear();
        for (EMGroup group : groups) {
            groupNames.add(group.getGroupName());
        }
        adapter.notifyDataSetChanged();
        // The text is set on every call but is seen only when the list has no names.
        if (getImManager().isLogined()) {
            emptyText.setText("暂无群聊\n购买线路车票后会加入该线路的乘客群");
        } else {
            emptyText.setText("聊天服务未连接，暂时无法查看群聊");
        }
    }
}
