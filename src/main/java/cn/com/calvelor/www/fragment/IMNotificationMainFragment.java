/*
 * Shows notifications in a pull-to-refresh list fed by NotificationPresenter, which calls back
 * setData, setMoreData and setHasMore through NotificationView. Cached local notifications are
 * requested on each resume until one load returns data, and again whenever an AccountEvent reports
 * complete, which also starts a network refresh. Pull refreshes run only while no TabChangeEvent
 * has arrived or the last one had tab index 1. Load-more pages are keyed by the time of the last
 * notification held by the adapter. The fragment listens on the event bus from onCreate until
 * onDestroy.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.MainActivity;
import cn.com.calvelor.www.adapter.NotificationListAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexScrollableFragment;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.BusTicketBuyEvent;
import cn.com.calvelor.www.event.TabChangeEvent;
import cn.com.calvelor.www.model.Notification;
import cn.com.calvelor.www.model.NotificationList;
import cn.com.calvelor.www.presenter.NotificationPresenter;
import cn.com.calvelor.www.view.NotificationView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import com.google.common.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import yolu.tools.log.L;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;

public class IMNotificationMainFragment extends NormenexScrollableFragment implements NotificationView {
    private int switchIndex;
    CustomRefreshRecyclerview recyclerView;
    NotificationPresenter presenter;
    NotificationListAdapter adapter = null;
    /**
     * Last TabChangeEvent received. Null until one arrives, which onRefreshBegin treats as this
     * tab being current but setSwitchIndex treats as not current.
     */
    private TabChangeEvent tabChangeEvent;
    /**
     * Set once a local load returns non-null data, which stops onResume from asking again; nothing
     * here sets it back to false.
     */
    private boolean locLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events arrive for the whole fragment
        // lifetime, including while the view is destroyed.
        getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im_notification_main, null);
        recyclerView = (CustomRefreshRecyclerview) view.findViewById(R.id.refresh_view);
        presenter = new NotificationPresenter(this);
        // The adapter starts out backed by presenter.getData(). Any account status other than
        // complete empties it.
        adapter = new NotificationListAdapter(getActivity(), presenter.getData());
        recyclerView.setAdapter(adapter);
        initRecyclerViewParam(recyclerView, adapter, this, this);
        TextView emptyTextView = (TextView) recyclerView.getEmptyView().findViewById(R.id.empty_view);
        emptyTextView.setText(R.string.notification_empty_info);
        // The empty hint shows until a load reports at least one item.
        recyclerView.showAbleEmptyView(true);
        return view;
    }

    /**
     * Refreshes only when switched to index 1 and the last tab event also had index 1; before any
     * TabChangeEvent it only stores the value.
     */
    public void setSwitchIndex(int switchIndex) {
        this.switchIndex = switchIndex;
        if (tabChangeEvent != null && switchIndex == 1 && tabChangeEvent.getTabIndex() == 1) {
            presenter.onRefreshBegin();
        }
    }

    @Subscribe
    public void onBusTicketBuyEvent(BusTicketBuyEvent event) {
        // Reloads the IM groups through the manager; the notification list is left as it is.
        getImManager().loadGroups();
    }

    @Subscribe
    public void onTabChangeEvent(TabChangeEvent tabEvent) {
        // Kept so setSwitchIndex and onRefreshBegin can check the current tab later. No refresh
        // here: coming back to the tab, MessageFragment restores its selected tab through
        // setSwitchIndex, which refreshes once.
        tabChangeEvent = tabEvent;
    }

    @Subscribe
    public void onAccountEvent(AccountEvent accountEvent) {
        // On complete, the local list is requested and a network refresh is started. Any other
        // status clears the presenter's data and timestamp and empties the adapter with it.
        if (accountEvent.getAccountStatus() == AccountEvent.AccountStatus.complete) {
            presenter.getNotificationManager().getNotificationListLoc(new TaskListener() {
                @Override
                public void onTaskResult(Object obj, TaskError taskError) {
                    NotificationList data = (NotificationList) obj;
                    onNotificationLoaded(data, taskError);
                }

                // taskError is ignored. Null data, for example after a failed read, leaves
                // locLoaded false and the view unchanged.
                public void onNotificationLoaded(NotificationList data, TaskError taskError) {
                    if (data != null) {
                        locLoaded = true;
                        adapter.addLocDatas(data);
                        if (adapter.getCount() == 0) {
                            recyclerView.showAbleEmptyView(true);
                        } else {
                            recyclerView.showAbleEmptyView(false);
                        }
                    }
                }
            });
            // Starts right after the local request, without waiting for its callback.
            presenter.onRefreshBegin();
        } else {
            presenter.clearAllData();
            adapter.reset(presenter.getData());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries every resume until a local load succeeds: a first resume that gets null leaves
        // locLoaded false, so the next resume asks again.
        if (!locLoaded) {
            presenter.getNotificationManager().getNotificationListLoc(new TaskListener() {
                @Override
                public void onTaskResult(Object obj, TaskError taskError) {
                    NotificationList data = (NotificationList) obj;
                    onNotificationLoaded(data, taskError);
                }

                public void onNotificationLoaded(NotificationList data, TaskError taskError) {
                    if (data != null) {
                        locLoaded = true;
                        adapter.addLocDatas(data);
                        if (adapter.getCount() == 0) {
                            recyclerView.showAbleEmptyView(true);
                        } else {
                            recyclerView.showAbleEmptyView(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces the adapter with one built from data and binds it to the list again; data must not
     * be null, since its toString is called first.
     */
    private void initAdapter(NotificationList data) {
        L.get().d("initData is" + data.toString());
        adapter = new NotificationListAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        initRecyclerViewParam(recyclerView, adapter, this, this);
    }

    @Override
    public void setData(NotificationList data) {
        // A refresh result turns load-more back on each time; an empty more page turns it off
        // through setHasMore.
        adapter.addNewDatas(data);
        // Closes the pull-to-refresh indicator once the first page has been applied.
        recyclerView.mPtrFrameLayout.refreshComplete();
        recyclerView.enableLoadmore();
        if (adapter.getCount() == 0) {
            recyclerView.showAbleEmptyView(true);
        } else {
            recyclerView.showAbleEmptyView(false);
        }
    }

    @Override
    public void setMoreData(NotificationList data) {
        L.get().d("setMoreData is" + data.toString());
        adapter.addMore(data);
        recyclerView.mPtrFrameLayout.refreshComplete();
        if (adapter.getCount() == 0) {
            recyclerView.showAbleEmptyView(true);
        } else {
            recyclerView.showAbleEmptyView(false);
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // True changes nothing, so load-more keeps the state setData or the list last gave it.
        if (!hasMore) {
            hideLoadmore();
        }
    }

    @Override
    public NormenexActivity getNormenexActivity() {
        return (NormenexActivity) getActivity();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // The next page is requested 1000 ms later, keyed by the time of the last loaded
        // notification. itemsCount and maxLastVisiblePosition are not used. An empty list requests
        // nothing.
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so run executes on that thread after
        // the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<Notification> notifications = adapter.getNotifications().getNotifications();
                if (notifications.size() > 0) {
                    Notification notification = notifications.get(notifications.size() - 1);
                    // The key is a timestamp, not a page number: if the last notification has time
                    // 5000, onRefreshMore(5000) asks for what comes after it.
                    long pageNo = notification.getTime();
                    presenter.onRefreshMore(pageNo);
                }
            }
        }, 1000);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Skips the refresh entirely when the fragment is no longer attached.
        if (isAdded()) {
            MainActivity activity = (MainActivity) getActivity();
            if (tabChangeEvent == null || tabChangeEvent.getTabIndex() == 1) {
                presenter.onRefreshBegin();
            } else {
                // On another tab the pull is ended at once without loading.
                recyclerView.mPtrFrameLayout.refreshComplete();
            }
        }
    }

    @Override
    public void onStop() {
        // Ends any refresh still in progress so the indicator is not left running when the
        // fragment comes back.
        if (recyclerView.mPtrFrameLayout != null) {
            recyclerView.mPtrFrameLayout.refreshComplete();
        }
        super.onStop();
    }

}
