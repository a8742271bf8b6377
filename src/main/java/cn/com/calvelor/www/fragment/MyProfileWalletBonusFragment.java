/*
 * Lists the user's bonus bills in a pull-to-refresh list backed by WalletBonusPresenter, and lets
 * a bonus be fetched and shared. Refresh and paging requests go through the presenter, whose
 * results arrive as ResponseBonusListEvent and reach the adapter in loadComplete. To share,
 * loadBonusInfo requests packet details, the SimpleResponseEvent reply opens the share screen, a
 * broadcast receiver hears the share result and reports it once per share id, and a ShareEvent
 * with status 2 removes the bonus locally. A two-second shareCooldown after each detail reply
 * drops further replies and detail requests.
 */
package cn.com.calvelor.www.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.adapter.WalletBonusListAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.event.ResponseBonusListEvent;
import cn.com.calvelor.www.event.SimpleResponseEvent;
import cn.com.calvelor.www.manager.ProfileManager;
import cn.com.calvelor.www.model.BonusBill;
import cn.com.calvelor.www.models.regularbus.RedPacket;
import cn.com.calvelor.www.model.BonusResponse;
import cn.com.calvelor.www.presenter.NormenexPresenter;
import cn.com.calvelor.www.presenter.WalletBonusPresenter;
import cn.com.calvelor.www.utils.NormenexActivityUtils;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.DataView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;
import cn.normenex.www.share.NormenexShareActivity;
import cn.normenex.www.share.ShareEvent;

import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import yolu.tools.log.L;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;

public class MyProfileWalletBonusFragment extends InteractiveDataScrollableFragment
        implements ActionMode.Callback, WalletBonusListAdapter.BonusInfoLoader, DataView {
    @InjectView(R.id.refresh_view)
    CustomRefreshRecyclerview refreshRecyclerview;

    /**
     * Built on the presenter's data array; loadComplete resets it with the presenter's current
     * array.
     */
    private WalletBonusListAdapter bonusAdapter;

    private WalletBonusPresenter presenter;
    /**
     * Stays false until the presenter calls setHasMore.
     */
    private boolean hasMoreData = false;
    /**
     * Non-null while a packet-detail request is in flight, which blocks duplicate requests. It is
     * cleared on the reply and in onDestroyView.
     */
    private Request bonusInfoRequest;
    private ProfileManager profileManager;
    /**
     * Registered at most once in onActivityCreated and unregistered in onDestroyView.
     */
    private BroadcastReceiver shareReceiver;

    // 本地处理过的分享Id
    private Set<String> handledShareIds = new HashSet<>();
    private Handler handler = new Handler();
    /**
     * Set to true for 2000 ms after each packet-detail reply; cooldownResetTask clears it.
     */
    private boolean shareCooldown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        Views.inject(this, view);

        // title
        getActivity().setTitle(R.string.my_profile_bonus);
        profileManager = getToken().getProfileManager();
        getEventBus().register(this);

        //presenter
        presenter = new WalletBonusPresenter(this);

        bonusAdapter = new WalletBonusListAdapter(getActivity(),
                presenter.getDataArray(),
                this);
        refreshRecyclerview.setAdapter(bonusAdapter);
        initRecyclerViewParam(refreshRecyclerview, bonusAdapter, this, this);
        TextView emptyText = ((TextView) refreshRecyclerview.getEmptyView().findViewById(R.id.empty_view));
        emptyText.setText(R.string.empty_bonus_bill);
        // The empty view stays hidden until a list response arrives; see loadComplete.
        refreshRecyclerview.showAbleEmptyView(false);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (shareReceiver == null) {
            shareReceiver = new ShareResultReceiver();
            // The filter matches the action named by ShareEvent's class name.
            IntentFilter shareFilter = new IntentFilter(ShareEvent.class.getName());
            // Only the app's own broadcasts may reach it (Android 13 and later; earlier ones have no such flag).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(shareReceiver, shareFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(shareReceiver, shareFilter);
            }
        }
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        bonusInfoRequest = null;
        if (shareReceiver != null) {
            getActivity().unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        L.get().d("on create action mode");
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
        bonusAdapter.reset(presenter.getDataArray());
        // Shows the empty view only after a list response has set loaded and the adapter has no
        // items. With zero items before any response, the empty view stays hidden.
        refreshRecyclerview.showAbleEmptyView(
                loaded && bonusAdapter.getAdapterItemCount() == 0
        );
    }

    @Override
    public boolean hasMore() {
        return hasMoreData;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMoreData = hasMore;
        // Once there is no more data, the load-more footer is hidden and paging stops until a
        // pull-to-refresh turns it back on.
        if (!hasMoreData) {
            hideLoadmore();
            loadMoreEnabled = false;
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (isAdded()) {
            // A refresh turns paging back on if the end of data had turned it off, installing a
            // fresh footer view.
            if (!loadMoreEnabled) {
                refreshRecyclerview.enableLoadmore();
                bonusAdapter.setCustomLoadMoreView(LayoutInflater.from(getActivity()).inflate(R.layout.custom_bottom_progressbar, null));
                bonusAdapter.isLoadMoreChanged = false;
                loadMoreEnabled = true;
            }
            // The callback is empty; results come back through onEvent(ResponseBonusListEvent).
            presenter.onRefreshBegin(new NormenexPresenter.PresenterFunction() {
                @Override
                public void onCallBack() {
                }
            });
        }
    }

    @Override
    public NormenexActivity getNormenexActivity() {
        return ((NormenexActivity) getActivity());
    }

    @Override
    public void refreshTime() {

    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // A local Handler delays the next-page fetch by 1000 ms. The isAdded check skips the fetch
        // if the fragment was detached during the wait.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    ArrayList<BonusBill> bonusBills = presenter.getDataArray();
                    // Expects at least one bill: the last bill's cursor id marks where the next
                    // page starts.
                    int cursor = bonusBills.get(bonusBills.size() - 1).getCursorId();
                    presenter.onRefreshMore(cursor, 1, new NormenexPresenter.PresenterFunction() {
                        @Override
                        public void onCallBack() {
                        }
                    });
                }
            }
        }, 1000);
    }

    @Subscribe
    public void onEvent(final ResponseBonusListEvent<BonusResponse> event) {
        // Marks that a list response has arrived, which loadComplete's empty-view check relies on.
        loaded = true;
        presenter.onRefreshEnd(event, new NormenexPresenter.PresenterFunction() {
            @Override
            public void onCallBack() {
                if (event.getIsNext() == 0) {
                }
            }
        });

    }

    /**
     * 获取红包种子请求响应
     *
     * @param event
     */
    @Subscribe
    public void onEvent(SimpleResponseEvent<RedPacket> event) {
        // Both success and failure end the pending request and the loading dialog. While the
        // cooldown is active the reply is dropped: for example, a second reply within 2000 ms of
        // the first opens nothing and shows no toast.
        RedPacket bonusInfo = event.getResponse();
        cancelLoadingDialog();
        bonusInfoRequest = null;
        if (!shareCooldown) {
            shareCooldown = true;
            handler.postDelayed(cooldownResetTask, 2000);
            if (bonusInfo != null) {
                NormenexActivityUtils.goToShareActivity(
                        getActivity(),
                        bonusInfo.getWechatTitle(),
                        bonusInfo.getWechatDesc(),
                        bonusInfo.getWechatImg(),
                        bonusInfo.getLink(),
                        event.getUuid(),
                        1
                );
            } else {
                // A null packet means failure, and the event's error message is shown.
                NormenexViewUtils.showToast(getActivity(), event.getError().getMessage());
            }
        }
    }

    @Subscribe
    public void onEvent(ShareEvent shareEvent) {
        // Status 2 deletes the bonus by share id, redraws the list and flags the wallet for
        // refresh.
        if (shareEvent.getStatus() == 2) {
            // 删除本地红包
            presenter.removeBonus(shareEvent.getShareId());
            loadComplete();
            getAccountManager().needRefreshWallet(true);
        } else if (!TextUtils.isEmpty(shareEvent.getShareId())) {
            // 从已处理的分享Id中移除
            handledShareIds.remove(shareEvent.getShareId());
        }
       
    }

    /**
     * 通知服务器红包分享结果
     *
     * @param shareId 分享Id
     */
    private void notifyBonusShared(ShareEvent.ShareType type, String shareId) {
        if (!isAdded()) {
            return;
        }

        // The finish broadcast goes out before the network and duplicate checks, so it is always
        // sent while the fragment is added.
        Intent intent = new Intent(NormenexShareActivity.SHARE_ACTION_FINISH);
        getActivity().sendBroadcast(intent);

        // Being offline only shows a toast; the report below still goes ahead.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
        }

        if (!handledShareIds.contains(shareId)) {
            // 记录到本地，防重复
            getAccountManager().bonusNotification(type, shareId);
            handledShareIds.add(shareId);
        }
    }

    /**
     * 获取红包数据
     */
    @Override
    public void loadBonusInfo(@NonNull String packageId) {
        // During the cooldown the call is ignored with no feedback.
        if (!shareCooldown) {
            if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
                return;
            }

            // Only one detail request runs at a time; its reply arrives as SimpleResponseEvent.
            if (isAdded() && bonusInfoRequest == null) {
                loadingDialog(0, 0);
                bonusInfoRequest = profileManager.bonusPackageInfo(packageId);
            }
        }
    }

    class ShareResultReceiver extends BroadcastReceiver {

        private ShareResultReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Only results with status 1 are reported to the server; the extra is cast to
            // ShareEvent.
            if (intent.hasExtra(ShareEvent.SHARE_ACTION)) {
                ShareEvent shareEvent = (ShareEvent) intent.getSerializableExtra(ShareEvent.SHARE_ACTION);
                if (shareEvent.getStatus() == 1) {
                    notifyBonusShared(shareEvent.getType(), shareEvent.getShareId());
                }
            }
        }
    }

    private Runnable cooldownResetTask = new Runnable() {
        @Override
        public void run() {
            shareCooldown = false;
            // Clears the cooldown and drops any other pending posts of this task from the shared
            // handler.
            handler.removeCallbacks(this);
        }
    };
}
