/*
 * Shows the user's reward missions in a pull-to-refresh list and lets them claim a reward for a
 * mission. MissionPresenter owns the mission data; a pull triggers its refresh, and the
 * ResponseMissionListEvent from the event bus is handed back to it. loadComplete then resets the
 * adapter from the presenter's data and toggles the empty view. Claiming goes through
 * rewardMission, which sends at most one reward request at a time. The SimpleResponseEvent handler
 * clears that request, shows the rewards, and marks the mission and the wallet for update. Bus
 * registration lasts from onCreateView to onDestroyView.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.adapter.MissionRefreshListAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.ResponseMissionListEvent;
import cn.com.calvelor.www.event.SimpleResponseEvent;
import cn.com.calvelor.www.manager.ProfileManager;
import cn.com.calvelor.www.model.Mission;
import cn.com.calvelor.www.presenter.NormenexPresenter;
import cn.com.calvelor.www.presenter.MissionPresenter;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.DataView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.log.L;
import yolu.tools.volley.Request;

public class MyProfileRewardFragment extends InteractiveDataScrollableFragment implements ActionMode.Callback, MissionRefreshListAdapter.RewardMissionLoader,DataView {

    private MissionPresenter missionPresenter;

    @InjectView(R.id.refresh_view)
    CustomRefreshRecyclerview refreshRecyclerview;

    private MissionRefreshListAdapter missionAdapter;

    private ProfileManager profileManager;

    /**
     * rewardRequest is non-null while a reward request is in flight and acts as the guard against
     * sending a second one.
     */
    private Request rewardRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        Views.inject(this, root);

        getActivity().setTitle(R.string.my_profile_obtain_event_reward);

        getEventBus().register(this);
        profileManager = getToken().getProfileManager();

        missionPresenter = new MissionPresenter(this);
        // The adapter starts from the presenter's data array and receives this fragment as its
        // reward loader, so item taps reach rewardMission.
        missionAdapter = new MissionRefreshListAdapter(getActivity(), missionPresenter.getDataArray(), this);
        refreshRecyclerview.setAdapter(missionAdapter);
        initRecyclerViewParam(refreshRecyclerview, missionAdapter, this, this);

        TextView emptyView = (TextView) refreshRecyclerview.getEmptyView().findViewById(R.id.empty_view);
        emptyView.setText(R.string.empty_mission_list);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_searched_line_empty, 0, 0);
        // The empty view stays hidden until the first loadComplete decides whether the list is
        // empty.
        refreshRecyclerview.showAbleEmptyView(false);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The inherited refreshed flag is set to true on every resume, and checkCanDoRefresh reads
        // it.
        refreshed = true;
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only while refreshed is false and the superclass also allows it.
        return !refreshed && super.checkCanDoRefresh(frame, content, header);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        L.get().d("on create action mode");
        // Returning false stops the action mode from being created, so the other callbacks only
        // log.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        L.get().d("on prepare action mode");
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        L.get().d("on clicked action mode");
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        L.get().d("on destroy action mode");
    }

    @Override
    public void loadComplete() {
        super.loadComplete();
        // The adapter is reset from the presenter's current data, and the empty view then shows
        // only when that gives zero items.
        missionAdapter.reset(missionPresenter.getDataArray());
        if (missionAdapter.getAdapterItemCount() == 0) {
            refreshRecyclerview.showAbleEmptyView(true);
        } else {
            refreshRecyclerview.showAbleEmptyView(false);
        }
    }

    @Override
    public boolean hasMore() {
        // Always false, so the list never offers paging.
        return false;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        if (!hasMore) {
            // Load-more is hidden only when hasMore is false; true leaves it as it is.
            hideLoadmore();
        }
    }

    @Override
    public void refreshTime() {

    }

    @Override
    public boolean onBackEvent() {
        getActivity().finish();
        // Back closes the whole activity rather than popping a fragment, and returns true.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The refresh starts only while the fragment is added; the presenter callback is empty.
        if (isAdded()) {
            missionPresenter.onRefreshBegin(new NormenexPresenter.PresenterFunction() {
                @Override
                public void onCallBack() {
                }
            });
        }

    }

    @Override
    public NormenexActivity getNormenexActivity() {
        return (NormenexActivity) getActivity();
    }

    @Subscribe
    public void onEvent(ResponseMissionListEvent<List<Mission>> event) {
        // The list response goes to the presenter, whose data loadComplete later reads.
        missionPresenter.onRefreshEnd(event, new NormenexPresenter.PresenterFunction() {
            @Override
            public void onCallBack() {

            }
        });
    }

    @Subscribe
    public void onEvent(SimpleResponseEvent<ArrayList<String>> event) {
        cancelLoadingDialog();
        // The guard is cleared on every response, success or failure, so the user can try to claim
        // again.
        rewardRequest = null;


        final ArrayList<String> rewards = event.getResponse();
        // Rewards are shown only when the response has a list and the fragment is still added;
        // otherwise a toast shows the event's error message.
        if (rewards != null && isAdded()) {

            NoticeDialogFragment dialogFragment = NoticeDialogFragment.newInstance(R.string.my_profile_reward_success, rewards);
            dialogFragment.setTitleDrawableId(0, 0, R.drawable.ic_checkbox_coupon_blue_normal, 0);
            dialogFragment.show(getFragmentManager(), getClass().getName());

            // The presenter updates the mission with the event's uuid, and the wallet is marked
            // for refresh because a reward was granted.
            missionPresenter.updateMission(event.getUuid(), 3);
            getAccountManager().needRefreshWallet(true);
        } else {
            NormenexViewUtils.showToast(getActivity(), event.getError().getMessage());
        }
    }


    @Override
    public void rewardMission(@NonNull String uuid) {
        // A second tap while a claim is pending does nothing; only one request is sent until the
        // response handler resets rewardRequest.
        if (rewardRequest == null) {
            loadingDialog(0, 0);
            rewardRequest = profileManager.missionReward(uuid);
        }
    }
}
