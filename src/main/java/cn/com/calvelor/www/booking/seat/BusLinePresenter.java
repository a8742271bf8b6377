/*
 * Drives a paged list of bus lines for one travel direction, first showing cached lines and then
 * replacing or extending them from the network. setDirection starts the chain: it clears the list,
 * loadLocalLines restores the stored timestamp and cached lines, locateThenLoad takes the city
 * from the last known location, and loadLines(0) refreshes. loadMore later calls loadLines(1) to
 * append a page. lines, cursorId and lastTimestamp are shared by every callback and form the
 * paging state sent with each request. reserveTicket either sends a signed-out user to the account
 * screen or fetches a pre-order and opens the reservation screen.
 */
package cn.com.calvelor.www.booking.seat;

import android.content.Context;
import android.os.Bundle;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.model.LineBean;
import cn.com.calvelor.www.data.model.PreOrderMulti;
import cn.com.calvelor.www.http.response.LineListResponse;
import cn.com.calvelor.www.ui.account.activity.AccountActivity;
import cn.com.calvelor.www.ui.hollobus.activity.ReserveTicketActivity;
import cn.com.calvelor.www.util.ToastUtil;

import com.baidu.location.BDLocation;
import com.fenrovio.baidu.LocationManager;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class BusLinePresenter extends RxPresenter implements LineListContract.Presenter {

    private PreferencesHelper preferences;
    private BusDataManager dataManager;
    private Subscription loadSubscription;
    private Subscription localLoadSubscription;
    /**
     * Cursor of the last line held in lines. It is sent with each request so the next page starts
     * after it, and it is left unchanged when a response brings no lines.
     */
    private int cursorId;
    /**
     * Server timestamp of the last non-empty response for the current direction. loadLocalLines
     * seeds it from preferences, and it is sent back with every request.
     */
    private long lastTimestamp;
    /**
     * Holds the Direction's ordinal, not the enum. The int default 0 equals TO_WORK.ordinal(), so
     * until setDirection runs, every branch takes the to-work path.
     */
    private int direction;
    /**
     * Lines shown to the view, in load order. A refresh that returns lines replaces the list and a
     * page load appends to it. The view is handed this same list instance each time.
     */
    private List<LineBean> lines = new LinkedList<>();
    /**
     * City from the last known location, passed to both line queries. It stays null, or keeps its
     * previous value, while no location is available.
     */
    private String city;

    /**
     * Gate for reserveTicket. It is cleared when a reservation starts and set again on the sign-in
     * branch and when the pre-order request succeeds or fails, so taps in between are dropped.
     */
    private boolean reserving = true;

    @Override
    public void attachView(BaseContractView contractview, Context context) {
        // Casts to View2, so attaching any other view type throws ClassCastException.
        bindView((LineListContract.View2) contractview, context);
    }

    @Inject
    public BusLinePresenter(BusDataManager dataManager, PreferencesHelper preferences)
    {
        this.dataManager = dataManager;
        this.preferences = preferences;
    }


    public void bindView(LineListContract.View2 view, Context context) {

        super.attachView(view, context);
    }

    @Override
    public void detachView() {

        // Both requests are cancelled before the base detach so their callbacks are no longer
        // delivered once the view is gone. The list is then emptied for the next attach.
        cancelSubscription(loadSubscription);
        cancelSubscription(localLoadSubscription);
        super.detachView();
        lines.clear();
    }

    // mode 0 refreshes the list, any other mode loads the next page
    private void loadLines(final int mode) {
        // Cancelling the pending request first means only the latest refresh or page load can
        // update lines; otherwise two responses could both append.
        cancelSubscription(loadSubscription);

        // Refreshes show no dialog, though the callbacks below dismiss it in both modes.
        if (mode != 0)
            dataManager.showProcessDialog(mContext);

        // The branch picks the to-work or to-home query, and each branch carries its own copy of
        // the response and error callbacks.
        if (direction == Direction.TO_WORK.ordinal()) {
            loadSubscription = dataManager.getBusLinesForWork(lastTimestamp, cursorId, mode, direction, city)
                    .subscribe(new Action1<LineListResponse>() {

                                   @Override
                                   public void call(LineListResponse response) {
                                       onLinesLoaded(response);
                                   }

                                   public void onLinesLoaded(LineListResponse response) {


                                       // Stays 0 for a null or empty response. On a page load, 0
                                       // counts as fewer than 10 lines and ends paging.
                                       int linesSize = 0;
                                       // A null or empty response leaves lines, cursorId,
                                       // lastTimestamp and the stored timestamps untouched, so a
                                       // refresh that brings no data keeps any cached lines on
                                       // screen.
                                       if (response != null && response.getLines().size() > 0) {

                                           linesSize = response.getLines().size();
                                           boolean isLocal = mode != 0;
                                           // Hands the response to the data manager with a flag
                                           // that is true for page loads and false for refreshes.
                                           dataManager.setLocalBusLines(response, isLocal, direction);
                                           // The preference key follows the direction, so
                                           // loadLocalLines later reads back the timestamp saved
                                           // for that same direction.
                                           if (direction == Direction.TO_WORK.ordinal())
                                               preferences.setIntValue("bus_line_timestamp_work", response.getTimestamp());
                                           else
                                               preferences.setIntValue("bus_line_timestamp_home", response.getTimestamp());
                                           lastTimestamp = response.getTimestamp();

                                           // A refresh replaces the list: clearing before addAll
                                           // drops cached lines and earlier pages, so this
                                           // response becomes the whole list.
                                           if (mode == 0) {
                                               lines.clear();

                                               lastTimestamp = response.getTimestamp();
                                           }


                                           lines.addAll(response.getLines());
                                           // After addAll, the last line in the list is the last
                                           // line of this response, so its cursor marks where the
                                           // next page starts.
                                           LineBean lastLine = lastLine();
                                           if (lastLine != null)
                                               cursorId = lastLine.getCursorId();
                                       }
                                       dataManager.dismissProcessDialog();


                                       // View updates are skipped when the view has detached
                                       // before the response arrives.
                                       if (mView != null) {
                                           // After a refresh, paging is switched back on because
                                           // the list starts over.
                                           if (mode == 0) {
                                               ((LineListContract.View2) mView).startRefresh();
                                               ((LineListContract.View2) mView).setHasMore(true);
                                           } else {
                                               ((LineListContract.View2) mView).finishLoading();

                                               // A page with fewer than 10 lines is treated as the
                                               // last one. For example, a page of 7 lines, or an
                                               // empty page with linesSize 0, turns off load-more
                                               // and shows the end-of-list toast.
                                               if (linesSize < 10) {
                                                   ((LineListContract.View2) mView).setHasMore(false);
                                                   ToastUtil.shortShow(mContext.getString(R.string.line_page_end));
                                               }

                                           }

                                           ((LineListContract.View2) mView).showLines(lines);
                                       }
                                   }

                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onLinesError(throwable);
                                }

                                public void onLinesError(Throwable throwable) {
                                    // The error path ends the view's refresh or loading state with
                                    // the same mode split as the success path. It leaves lines and
                                    // cursorId as they were, so a retry asks for the same page.
                                    handleNetworkThrowable(throwable);
                                    if (mView != null) {
                                        if (mode == 0) {
                                            ((LineListContract.View2) mView).startRefresh();
                                            ((LineListContract.View2) mView).setHasMore(true);
                                        } else {
                                            ((LineListContract.View2) mView).finishLoading();

                                        }
                                        dataManager.dismissProcessDialog();
                                    }
                                }
                            });
        } else {
            // Same flow as the to-work branch, using the to-home query.
            loadSubscription = dataManager.getBusLinesForHome(lastTimestamp, cursorId, mode, direction, city)
                    .subscribe(new Action1<LineListResponse>() {
                                   @Override
                                   public void call(LineListResponse lineListResponse) {
                                       onLinesLoaded(lineListResponse);
                                   }

                                   public void onLinesLoaded(LineListResponse response) {


                                       int linesSize = 0;
                                       if (response != null && response.getLines().size() > 0) {

                                           linesSize = response.getLines().size();
                                           boolean isLocal = mode != 0;
                                           dataManager.setLocalBusLines(response, isLocal, direction);
                                           if (direction == Direction.TO_WORK.ordinal())
                                               preferences.setIntValue("bus_line_timestamp_work", response.getTimestamp());
                                           else
                                               preferences.setIntValue("bus_line_timestamp_home", response.getTimestamp());
                                           lastTimestamp = response.getTimestamp();

                                           if (mode == 0) {
                                               lines.clear();

                                               lastTimestamp = response.getTimestamp();
                                           }


                                           lines.addAll(response.getLines());
                                           LineBean lastLine = lastLine();
                                           if (lastLine != null)
                                               cursorId = lastLine.getCursorId();
                                       }
                                       dataManager.dismissProcessDialog();


                                       if (mView != null) {
                                           if (mode == 0) {
                                               ((LineListContract.View2) mView).startRefresh();
                                               ((LineListContract.View2) mView).setHasMore(true);
                                           } else {
                                               ((LineListContract.View2) mView).finishLoading();

                                               // Same 10-line page-end rule as the to-work branch.
                                               if (linesSize < 10) {
                                                   ((LineListContract.View2) mView).setHasMore(false);
                                                   ToastUtil.shortShow(mContext.getString(R.string.line_page_end));
                                               }

                                           }

                                           ((LineListContract.View2) mView).showLines(lines);
                                       }
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onLinesError(throwable);
                                }

                                public void onLinesError(Throwable throwable) {
                                    handleNetworkThrowable(throwable);
                                    dataManager.dismissProcessDialog();
                                    if (mView != null) {
                                        if (mode == 0) {
                                            ((LineListContract.View2) mView).startRefresh();
                                            ((LineListContract.View2) mView).setHasMore(true);
                                        } else {
                                            ((LineListContract.View2) mView).finishLoading();

                                        }
                                    }
                                }
                            });
        }


    }

    /**
     * Does nothing for a null subscription or one that is already unsubscribed, so it can be
     * called repeatedly.
     */
    private void cancelSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    /**
     * Restores the per-direction timestamp and shows whatever lines the local store holds for that
     * direction. It then continues to locateThenLoad whether the cache query yields lines or an
     * error, so a network refresh follows.
     */
    private void loadLocalLines() {
        if (direction == Direction.TO_WORK.ordinal()) {
            // Reads back the timestamp saved by the last non-empty network response in this
            // direction. It goes into the next request together with cursorId.
            lastTimestamp = preferences.getIntValue("bus_line_timestamp_work");
            localLoadSubscription = dataManager.getLocalBusLinesForWork(direction)
                    .subscribe(new Action1<List<LineBean>>() {
                                   @Override
                                   public void call(List<LineBean> localLines) {
                                       onLocalLinesLoaded(localLines);
                                   }

                                   public void onLocalLinesLoaded(List<LineBean> localLines) {
                                       // The cache subscription is released once its result
                                       // arrives, before the network load starts.
                                       cancelSubscription(localLoadSubscription);
                                       if (localLines != null) {
                                           if (localLines.size() != 0) {
                                               lines.addAll(localLines);
                                               // lastLine() is non-null here because localLines was
                                               // non-empty and has just been appended.
                                               cursorId = lastLine().getCursorId();
                                               if (mView != null)
                                                   ((LineListContract.View2) mView).showLines(lines);
                                           }

                                       }

                                       // Runs even when the cache is null or empty, so a first
                                       // launch with no cached lines still fetches from the
                                       // network.
                                       locateThenLoad();
                                   }

                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onLocalLinesError(throwable);
                                }

                                public void onLocalLinesError(Throwable throwable) {
                                    cancelSubscription(localLoadSubscription);
                                    // A cache failure is only logged; the network load still goes
                                    // ahead.
                                    if (throwable != null)
                                        throwable.printStackTrace();
                                    locateThenLoad();
                                }
                            });
        } else {
            lastTimestamp = preferences.getIntValue("bus_line_timestamp_home");
            localLoadSubscription = dataManager.getLocalBusLinesForHome(direction)
                    .subscribe(new Action1<List<LineBean>>() {
                                   @Override
                                   public void call(List<LineBean> localLines) {
                                       onLocalLinesLoaded(localLines);
                                   }

                                   public void onLocalLinesLoaded(List<LineBean> localLines) {
                                       cancelSubscription(localLoadSubscription);
                                       if (localLines != null) {
                                           if (localLines.size() != 0) {
                                               lines.addAll(localLines);
                                               cursorId = lastLine().getCursorId();
                                               if (mView != null)
                                                   ((LineListContract.View2) mView).showLines(lines);
                                           }

                                       }

                                       locateThenLoad();
                                   }

                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onLocalLinesError(throwable);
                                }

                                public void onLocalLinesError(Throwable throwable) {
                                    cancelSubscription(localLoadSubscription);
                                    if (throwable != null)
                                        throwable.printStackTrace();
                                    locateThenLoad();
                                }
                            });
        }

    }

    /**
     * Entry point for switching direction. The list is cleared before the new direction's cached
     * lines are added, so the old direction's lines are dropped.
     */
    public void setDirection(Direction direction) {
        this.direction = direction.ordinal();
        lines.clear();
        loadLocalLines();

    }

    private LineBean lastLine() {
        // Returns null on an empty list so callers can skip updating cursorId.
        return lines.size() == 0 ? null : lines.get(lines.size() - 1);
    }

    private void locateThenLoad() {

        // Uses the most recent fix from the shared location manager. With no fix yet, city keeps
        // its previous value, which may be null.
        BDLocation lastLocation = LocationManager.getInstance().getLastLocation();
        if (lastLocation != null)
            city = lastLocation.getCity();
        // Always a refresh (mode 0), which replaces the cached lines once the network answers with
        // data.
        loadLines(0);
    }

    @Override
    public void refresh() {
        // mView is used here without a null check, so refresh must only be called while a view is
        // attached.
        loadLines(0);
        ((LineListContract.View2) mView).setHasMore(true);
    }

    @Override
    public void loadMore() {
        // Mode 1 appends the next page after cursorId and shows the process dialog.
        loadLines(1);
    }


    @Override
    public synchronized void reserveTicket(LineBean lineBean) {
        if (lineBean == null || !reserving)
            return;

        reserving = false;


        // A signed-out user goes to the account screen with the reservation screen's class name
        // and the line id in the extras. No pre-order is requested, and the gate reopens at once.
        if (!dataManager.isUserEffective()) {
            Bundle args = new Bundle();
            args.putString("line_id", lineBean.getLineId());
            AccountActivity.start(mContext, "cn.com.calvelor.www.ui.hollobus.activity.ReserveTicketActivity", args);
            reserving = true;
        } else {

            dataManager.showProcessDialog(mContext);
            // Fetches the pre-order for the chosen line. The dialog stays up until success or
            // failure, and both paths reopen the gate.
            dataManager.getPreOrderMulti(lineBean.getLineId()).subscribe(new Action1<PreOrderMulti>() {
                @Override
                public void call(PreOrderMulti preOrderMulti) {
                    onPreOrderLoaded(preOrderMulti);
                }

                public void onPreOrderLoaded(PreOrderMulti preOrderMulti) {
                    reserving = true;
                    dataManager.dismissProcessDialog();
                    ReserveTicketActivity.start(mContext, preOrderMulti);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onPreOrderError(throwable);
                }

                public void onPreOrderError(Throwable throwable) {
                    reserving = true;
                    handleNetworkThrowable(throwable);
                    dataManager.dismissProcessDialog();
                }
            });
        }
    }


}
