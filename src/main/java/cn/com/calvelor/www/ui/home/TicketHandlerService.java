/*
 * A bound service that keeps in-memory bus and shuttle ticket lists in step with the local data
 * managers and posts them on the event bus. onBind registers for events, requests available
 * tickets and starts a main-thread Handler loop that runs this object. On each tick it uploads
 * stored checked tickets when the network is up, then rebuilds both lists if a user is logged in.
 * Login, logout, ticket-list and bus-ticket-update events change stored tickets and trigger
 * rebuilds. The first rebuild of each list also deletes expired records, gated by busInitialized
 * and shuttleInitialized.
 */
package cn.com.calvelor.www.ui.home;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.manager.ShuttleDataManager;
import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.data.model.Ticket;
import cn.com.calvelor.www.data.model.UserBean;
import cn.com.calvelor.www.http.response.TicketResponse;
import cn.com.calvelor.www.ticket.BusTicketUploader;
import cn.com.calvelor.www.ticket.ShuttleTicketUploader;
import cn.com.calvelor.www.ui.event.BusTicketEvent;
import cn.com.calvelor.www.ui.event.BusTicketEventHandler;
import cn.com.calvelor.www.ui.event.BusTicketUpdateEvent;
import cn.com.calvelor.www.ui.event.BusTicketUpdateEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;
import cn.com.calvelor.www.ui.event.LogoutEvent;
import cn.com.calvelor.www.ui.event.LogoutEventHandler;
import cn.com.calvelor.www.ui.event.ShuttleTicketEvent;
import cn.com.calvelor.www.ui.event.ShuttleTicketEventHandler;
import cn.com.calvelor.www.ui.event.TicketListEvent;
import cn.com.calvelor.www.ui.event.TicketListEventHandler;
import cn.com.calvelor.www.ui.event.TicketListUpdateEvent;
import cn.com.calvelor.www.ui.home.event.BusTicketsEvent;
import cn.com.calvelor.www.ui.home.event.ShuttleTicketsEvent;
import cn.com.calvelor.www.util.DateUtil;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.LogUtil;
import cn.com.calvelor.www.util.NetUtil;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Runnable so the service itself is the task the Handler reposts.
 */
public class TicketHandlerService extends Service implements BusTicketEventHandler, BusTicketUpdateEventHandler, TicketListEventHandler, LoginEventHandler, LogoutEventHandler, ShuttleTicketEventHandler, Runnable {

    /**
     * Each field holds only the latest subscription of its kind. A new call overwrites it, and the
     * result and error callbacks unsubscribe through these fields.
     */
    private Subscription ticketSubscription;
    private Subscription availableSubscription;
    private Subscription saveSubscription;

    private Handler handler;

    /**
     * Delay between ticks while logged in. Logged-out ticks use 5000 ms instead.
     */
    private int pollInterval = 3000;//ms

    /**
     * The same list instances are cleared, refilled and passed to every BusTicketsEvent and
     * ShuttleTicketsEvent posted here.
     */
    private List<BusTicket> busTickets = new ArrayList<>();
    private List<ShuttleTicket> shuttleTickets = new ArrayList<>();

    /**
     * Seconds after a check time during which a checked ticket stays listed: 600.
     */
    private int graceSeconds = 10 * 60;//seconds

    /**
     * False until the first rebuild of that list. While false, the rebuild also deletes stored
     * expired records.
     */
    private boolean busInitialized;
    private boolean shuttleInitialized;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // onBind runs on the main thread, so the Handler made below posts the loop to the main
        // looper.
        EventBusUtil.register(this);
        loadAvailableTickets();

        handler = new Handler();
        handler.postDelayed(this, 500);
        // Clients get no binder. Binding only serves to create the service and start its loop.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        EventBusUtil.unregister(this);
        // Pending runs are removed before the handler is dropped, because run reposts itself
        // through the handler.
        handler.removeCallbacks(this);
        handler = null;

        /**
         * 手动释放内存
         */
        busTickets.clear();
        shuttleTickets.clear();
        // Returning true makes the system call onRebind, not onBind, when clients bind again.
        return true;
    }


    /**
     * Shared by bind and unbind, because unbindService must receive the same connection object
     * that bindService was given.
     */
    public static ServiceConnection busConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static void bind(Activity activity){
        Intent service=new Intent(activity, TicketHandlerService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        activity.bindService(service, busConnection, Context.BIND_AUTO_CREATE);
    }

    public static void unbind(Activity activity){
        activity.unbindService(busConnection);
    }
    /**
     * Runs on the main thread. The upload happens before the rebuild in each tick. Every path
     * reposts the task, so the loop runs until onUnbind removes it.
     */
    @Override
    public void run() {
        if(NetUtil.isNetworkAvalible(getApplicationContext())) {
            cleanupBusTickets();
            cleanupShuttleTickets();
        }
        final boolean logined = isLoggedIn();
        if(!logined) {
            // Logged out: no rebuild, just a check again after 5 s.
            handler.postDelayed(this,5*1000);
        }else {
            refreshBusTickets();
            refreshShuttleTickets();
            handler.postDelayed(this, pollInterval);
        }
    }

    @Override
    public void onBusTicketEvent(BusTicketEvent event) {
    }

    @Override
    public void onShuttleTicketEvent(ShuttleTicketEvent event) {

    }

    /**
     * Deletes the stored ticket id of the event ticket's first DateSeat, then rebuilds the bus
     * list. A null ticket, or one with no DateSeat, is ignored.
     */
    @Override
    public void onBusTicketUpdateEvent(BusTicketUpdateEvent event) {
        if(event.getTicket() == null || event.getTicket().getDateSeat() == null || event.getTicket().getDateSeat().size() == 0)
            return ;

        final List<String> ids = new ArrayList<>();
        ids.add(event.getTicket().getDateSeat().get(0).getTicketId());

        BaseApplication.getAppComponent().busDataManager().deleteBusTicketByIds(ids).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResult((Integer) o);
             }

            public void handleResult(Integer result){
                // Rebuilds only after the delete reports back, so the deleted ticket does not
                // reappear.
                TicketHandlerService.this.refreshBusTickets();//发起删除后立即刷新列表
            }

        }, new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable error){
                if(error != null) {
                    error.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs only while logged in. A successful event with a response replaces the bus list and
     * saves both ticket kinds. Any other event falls back to loadAvailableTickets.
     */
    @Override
    public void onLoginEvent(LoginEvent event) {
        if(isLoggedIn()) {
            if(event.getSuccess() && event.getResponse() != null) {
                // observeOn comes before map, so processResponse runs on the main thread, the same
                // thread as the poll loop that also changes busTickets.
                Observable.just(event.getResponse())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .map(new Func1() {
                            @Override
                            public Object call(Object o) {
                                return processResponse((TicketResponse) o);
                            }

                            public Boolean processResponse(TicketResponse response){
                                BusDataManager busDataManager = BaseApplication.getAppComponent().busDataManager();
                                busTickets.clear();
                                // The split may return null, which leaves busTickets empty before
                                // the save.
                                List<BusTicket> tickets =  busDataManager.splitBusTickets(response.getBusTickets());
                                if(null!=tickets) busTickets.addAll(tickets);
                                saveBusTickets(busDataManager, busTickets);
                                saveShuttleTickets(response.getShuttleTickets());
                                return true;
                            }
                        })
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                handleResult((Boolean) o);
                            }

                            public void handleResult(Boolean response){
                                // Rebuilds both lists from the managers once the response has been
                                // saved.
                                refreshBusTickets();
                                refreshShuttleTickets();
                            }

                        }, new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                handleError((Throwable) o);
                            }

                            public void handleError(Throwable error){
                                if(error != null) {
                                    error.printStackTrace();
                                }
                            }
                        });
            }else {
                loadAvailableTickets();
            }
        }
    }

    @Override
    public void onLogoutEvent(LogoutEvent event) {
        // Clears the lists and posts them empty, so subscribers see no tickets after logout.
        busTickets.clear();
        shuttleTickets.clear();
        EventBusUtil.post(new BusTicketsEvent(busTickets));
        EventBusUtil.post(new ShuttleTicketsEvent(shuttleTickets));
    }

    @Override
    public void onTicketListEvent(TicketListEvent event) {
        verifyTickets(event.getTickets());
    }

    /**
     * Logged in means the account manager, account and user all exist and the uid is not empty.
     */
    private boolean isLoggedIn(){
        AccountDataManager accountDataManager = BaseApplication.getAppComponent().accountDataManager();
        return !(accountDataManager == null || accountDataManager.getAccount() == null || accountDataManager.getAccount().getUser() == null || TextUtils.isEmpty(accountDataManager.getAccount().getUser().getUid()));
    }

    private void verifyTickets(final List<Ticket> items){
        // A one-element array lets the result callback reach its own subscription, which is only
        // assigned once subscribe returns.
        final Subscription[] ownSubscription = new Subscription[1];
        // map follows observeOn, so checkTickets runs on the main thread.
        ticketSubscription = ownSubscription[0] = Observable.just((Object) items).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new Func1() {
            @Override
            public Object call(Object tickets) {
                return checkTickets((List<Ticket>) tickets);
            }

            public List<Ticket> checkTickets(List<Ticket> checkedTickets){
                // Null or empty input is passed through unchanged and still posted.
                if(checkedTickets == null || checkedTickets.size() == 0)
                    return checkedTickets;
                BusDataManager busDataManager = BaseApplication.getAppComponent().busDataManager();
                if(busDataManager != null){
                    // Stored bus records fetched with argument 3, keyed by contract id. If two
                    // records share a contract id, the later one wins.
                    List<BusTicket> usedTickets = busDataManager.getBusTicket(3);
                    if(usedTickets != null && usedTickets.size() != 0) {
                        Map<String, BusTicket> usedTicketMap = new HashMap<String, BusTicket>();
                        for (BusTicket ticket : usedTickets) {
                            usedTicketMap.put(ticket.getContractId(), ticket);
                        }
                        for (Ticket ticket : checkedTickets) {
                            if (ticket instanceof BusTicket) {
                                BusTicket busTicket = (BusTicket) ticket;
                                BusTicket usedTicket = usedTicketMap.get(busTicket.getContractId());
                                // A matching bus ticket gets use status 3 and the stored record's
                                // first check time. Only its first DateSeat is changed.
                                if (usedTicket != null && busTicket.getDateSeat() != null && busTicket.getDateSeat().size() != 0) {
                                    BusTicket.DateSeat dateSeat = busTicket.getDateSeat().get(0);
                                    dateSeat.setUseStatus(3);
                                    dateSeat.setCheckTime(usedTicket.getDateSeat().get(0).getCheckTime());
                                }
                            }
                        }
                        usedTicketMap.clear();
                    }
                    // Sits inside the bus-manager check, so shuttle marking is skipped when the
                    // bus manager is null.
                    ShuttleDataManager shuttleDataManager = BaseApplication.getAppComponent().shuttleDataManager();
                    if(shuttleDataManager != null){
                        List<ShuttleTicket> checkingTickets = shuttleDataManager.getShuttleTickets(2);
                        if(checkingTickets != null && checkingTickets.size() != 0){
                            Map<String, ShuttleTicket> checkingTicketMap = new HashMap<String, ShuttleTicket>();
                            for(ShuttleTicket ticket : checkingTickets){
                                checkingTicketMap.put(ticket.getTicketId(), ticket);
                            }
                            for(Ticket ticket : checkedTickets){
                                if(ticket instanceof ShuttleTicket){
                                    ShuttleTicket shuttleTicket = (ShuttleTicket) ticket;
                                    ShuttleTicket checkingTicket = checkingTicketMap.get(shuttleTicket.getTicketId());
                                    // A shuttle ticket whose id is among the stored records
                                    // fetched with 2 gets status 2 and that record's check time.
                                    if(checkingTicket != null){
                                        shuttleTicket.setStatus(2);
                                        shuttleTicket.setCheckTime(checkingTicket.getCheckTime());
                                    }
                                }
                            }
                            checkingTicketMap.clear();
                        }
                    }
                }
                // Returns the same list it was given, changed in place.
                return checkedTickets;
            }
        }).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResult((List<Ticket>) o);
            }

            public void handleResult(List<Ticket> response) {
                // Unsubscribes through the local array, not ticketSubscription, which a later call
                // may have overwritten.
                TicketHandlerService.this.unsubscribe(ownSubscription[0]);
                EventBusUtil.post(new TicketListUpdateEvent(response));
            }

        }, new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadAvailableTickets(){
        // Skipped while logged out, because saving needs the user's uid.
        if(!isLoggedIn()) return ;
        final BusDataManager manager = BaseApplication.getAppComponent().busDataManager();
        if(manager != null){
            availableSubscription = manager.getAvailableTickets().subscribe(new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    handleResult((TicketResponse) o);
                }

                public void handleResult(TicketResponse response) {
                    TicketHandlerService.this.unsubscribe(TicketHandlerService.this.availableSubscription);
                    // Only saves. No rebuild happens here, so the next poll tick rereads the
                    // managers.
                    TicketHandlerService.this.saveBusTicketsSplit(manager, response.getBusTickets());
                    TicketHandlerService.this.saveShuttleTickets(response.getShuttleTickets());
                }

            }, new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    handleError((Throwable) o);
                }

                public void handleError(Throwable e) {
                    TicketHandlerService.this.unsubscribe(TicketHandlerService.this.availableSubscription);
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void saveBusTicketsSplit(BusDataManager busDataManager, List<BusTicket> busTickets){
        // Null or empty input is dropped before splitting.
        if(busTickets == null || busTickets.size() == 0) return ;
        List<BusTicket> result = busDataManager.splitBusTickets(busTickets);
        saveBusTickets(busDataManager, result);
    }

    /**
     * Hands stored bus records fetched with 3 to a BusTicketUploader. run calls this only while
     * the network is up.
     */
    private void cleanupBusTickets(){
        BusDataManager busDataManager = BaseApplication.getAppComponent().busDataManager();
        if (busDataManager != null) {
            List<BusTicket> busTickets = busDataManager.getBusTicket(3);
            if (busTickets != null && busTickets.size() != 0) {
                BusTicketUploader uploader = new BusTicketUploader(busTickets);
                uploader.upload();
            }
        }
    }

    private void saveBusTickets(BusDataManager busDataManager, List<BusTicket> busTickets){
        // Empty lists and logged-out state skip the save. Stored tickets are saved under the
        // current uid.
        if(busTickets != null && busTickets.size() != 0) {
            String uid = "";
            if (!isLoggedIn()) return ;
            uid = BaseApplication.getAppComponent().accountDataManager().getAccount().getUser().getUid();

            saveSubscription = busDataManager.saveBusTickets(uid, busTickets).subscribe(new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    handleResult((Integer) o);
                }

                public void handleResult(Integer response) {
                    TicketHandlerService.this.unsubscribe(TicketHandlerService.this.saveSubscription);
                    // Logs the integer the save reports.
                    LogUtil.i("保存班车车票：" + response);
                }

            }, new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    handleError((Throwable) o);
                }

                public void handleError(Throwable e) {
                    TicketHandlerService.this.unsubscribe(TicketHandlerService.this.saveSubscription);
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds busTickets from two queries. Every record fetched with 2 is listed. Records fetched
     * with 3 are listed only while they are within the grace window and before their arrival time.
     * It reads the account user without checks, and run calls it only after isLoggedIn.
     */
    private void refreshBusTickets(){
        BusDataManager busDataManager = BaseApplication.getAppComponent().busDataManager();
        if(busDataManager != null){
            UserBean userBean = BaseApplication.getAppComponent().accountDataManager().getAccount().getUser();
            busTickets.clear();
            List<BusTicket> usedOverdueTicket = busDataManager.getBusTicket(userBean.getUid(),2);
            if(usedOverdueTicket != null && usedOverdueTicket.size() != 0){
                // The filtered overdue records are deleted only on the first rebuild, but all
                // records fetched with 2 are still listed.
                List<BusTicket> overdueTicket = busDataManager.filterOverdueBusTickets(usedOverdueTicket);
                if(!busInitialized) {//忽略刚启动时的过期车票
                    removeBusTickets(overdueTicket);
                }
                busTickets.addAll(usedOverdueTicket);
            }

            List<BusTicket> activeTickets = busDataManager.getBusTicket(userBean.getUid(), 3);
            if(activeTickets != null && activeTickets.size() != 0){
                // extractActiveBusTickets cuts activeTickets down to its expired entries, so the
                // delete below removes only those. It must run before the delete.
                List<BusTicket> usedTickets = extractActiveBusTickets(activeTickets);
                busTickets.addAll(usedTickets);
                if(!busInitialized) {//忽略刚启动时的过期车票
                    removeBusTickets(activeTickets);
                }
            }
            busInitialized = true;

            EventBusUtil.post(new BusTicketsEvent(busTickets));
        }
    }

    /**
     * 去除已检票且在规定时间内的车票
     */
    private List<BusTicket> extractActiveBusTickets(List<BusTicket> tickets){
        // Times are in seconds. With checkTime 1000 and destAt 5000, now 1500 keeps the ticket
        // (1600 > 1500), while now 1700 moves it to overdue. Each ticket must have at least one
        // DateSeat.
        List<BusTicket> newTickets = new ArrayList<>();
        List<BusTicket> overdueTickets = new ArrayList<>();

        long now = System.currentTimeMillis() / 1000;
        for(BusTicket ticket : tickets){
            BusTicket.DateSeat dateSeat = ticket.getDateSeat().get(0);
            if(dateSeat.getCheckTime() + graceSeconds > now && now < dateSeat.getDestAt()){
                newTickets.add(ticket);
            }else{
                overdueTickets.add(ticket);
            }
        }
        // Leaves only the expired tickets in the caller's list and returns the ones still active.
        tickets.clear();
        tickets.addAll(overdueTickets);
        return newTickets;
    }

    private void removeBusTickets(List<BusTicket> busTickets){
        BusDataManager busDataManager = BaseApplication.getAppComponent().busDataManager();
        if(busDataManager != null){
            // Does nothing if the manager is missing.
            busDataManager.deleteBusTickets(busTickets);
        }
    }

    /**
     * Hands stored shuttle records with status 2 to a ShuttleTicketUploader. It runs only while
     * the network is up.
     */
    private void cleanupShuttleTickets(){
        ShuttleDataManager shuttleDataManager = BaseApplication.getAppComponent().shuttleDataManager();
        if(shuttleDataManager != null){
            List<ShuttleTicket> shuttleTickets = shuttleDataManager.getShuttleTicketsByStatus(2);
            if(shuttleTickets != null && shuttleTickets.size() != 0){
                ShuttleTicketUploader uploader = new ShuttleTicketUploader(shuttleTickets);
                uploader.upload();
            }
        }
    }

    /**
     * Rebuilds shuttleTickets from two queries. Records fetched with 1 are listed if they were
     * created today and the line's business end has not passed. Records fetched with 2 are listed
     * while their check time is within the grace window.
     */
    private void refreshShuttleTickets(){
        ShuttleDataManager shuttleDataManager = BaseApplication.getAppComponent().shuttleDataManager();
        if(shuttleDataManager != null){
            UserBean user = BaseApplication.getAppComponent().accountDataManager().getAccount().getUser();
            shuttleTickets.clear();
            List<ShuttleTicket> todayTickets = shuttleDataManager.getShuttleTickets(user.getUid(), 1);
            if(todayTickets != null && todayTickets.size() != 0){
                // usedTickets holds the expired records returned by the extract, while
                // todayTickets keeps the valid ones. This is the reverse of the bus helper.
                List<ShuttleTicket> usedTickets = extractActiveShuttleTickets(todayTickets);
                shuttleTickets.addAll(todayTickets);
                if(!shuttleInitialized){//只在第一次加载时过滤今天已失效车票
                    shuttleDataManager.deleteShuttleTickets(usedTickets);
                }
            }
            List<ShuttleTicket> overdueTickets = shuttleDataManager.getShuttleTickets(user.getUid(), 2);
            if(overdueTickets != null && overdueTickets.size() != 0){
                // useTickets are the recently checked records. overdueTickets is left with the
                // rest, and only the rest is deleted below on the first rebuild.
                List<ShuttleTicket> useTickets = extractRecentShuttleTickets(overdueTickets);
                shuttleTickets.addAll(useTickets);
                if(!shuttleInitialized){//只在第一次加载时删除已失效车票
                    shuttleDataManager.deleteShuttleTickets(overdueTickets);
                }
            }

            shuttleInitialized = true;
            EventBusUtil.post(new ShuttleTicketsEvent(shuttleTickets));
        }
    }

    /**
     * 去除不在有效时间内的班车车票
     * @return 去除的车票
     */
    private List<ShuttleTicket> extractActiveShuttleTickets(List<ShuttleTicket> tickets){
        List<ShuttleTicket> newTickets = new ArrayList<>();
        List<ShuttleTicket> overdueTickets = new ArrayList<>();
        // Seconds. If the ticket was created today and the business end is 18:00, now at 17:00
        // keeps it and 18:30 makes it expired. Tickets from earlier days always count as expired.
        Long now = System.currentTimeMillis() / 1000;
        Long endTime;

        for(ShuttleTicket ticket : tickets){
            // The long literal makes the product a long.
            if(DateUtil.isToday(ticket.getCreateTime() * 1000L)){
                endTime = DateUtil.timeStringToLong(ticket.getShuttleLine().getBusinessEnd()) / 1000;
                if(now < endTime) {
                    newTickets.add(ticket);
                }else {
                    overdueTickets.add(ticket);
                }
            }else{
                overdueTickets.add(ticket);
            }
        }
        // Leaves the valid tickets in the caller's list and returns the expired ones.
        tickets.clear();
        tickets.addAll(newTickets);
        return overdueTickets;
    }

    /**
     * 过滤校车车票记录
     * @param tickets 过滤后为需要删除的记录
     * @return 检票时间在规定时间内的车票
     */
    private List<ShuttleTicket> extractRecentShuttleTickets(List<ShuttleTicket> tickets){
        List<ShuttleTicket> usedTickets = new ArrayList<>();
        List<ShuttleTicket> unUseTickets = new ArrayList<>();

        // With checkTime 1000, now 1500 keeps the ticket (1600 > 1500), and now 1601 moves it to
        // the list to delete.
        long now = System.currentTimeMillis() / 1000;
        for(ShuttleTicket ticket : tickets){
            if(ticket.getCheckTime() + graceSeconds > now){
                usedTickets.add(ticket);
            }else{
                unUseTickets.add(ticket);
            }
        }
        // Leaves the tickets outside the window in the caller's list for deletion.
        tickets.clear();
        tickets.addAll(unUseTickets);
        return usedTickets;
    }

    private void saveShuttleTickets(List<ShuttleTicket> tickets){
        // Empty input, a missing manager or logged-out state skip the save. The save is a direct
        // call with no subscription.
        if(tickets == null || tickets.size() == 0) return;
        ShuttleDataManager shuttleDataManager = BaseApplication.getAppComponent().shuttleDataManager();
        if(shuttleDataManager != null) {
            String uid = "";
            if(!isLoggedIn()) return;
            uid = BaseApplication.getAppComponent().accountDataManager().getAccount().getUser().getUid();
            shuttleDataManager.saveShuttleTickets(uid, tickets);
        }
    }

    /**
     * Synchronized, and skips null or already unsubscribed subscriptions, so calling it twice is
     * harmless.
     */
    private synchronized void unsubscribe(Subscription subscription){
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

}
