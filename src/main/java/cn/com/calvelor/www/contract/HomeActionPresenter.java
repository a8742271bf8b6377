/*
 * Drives the home screen's action button. It tracks the selected tab, the user's bus and shuttle
 * tickets and the chosen shuttle line, and redraws the button whenever any of them changes. State
 * arrives through event-bus callbacks after bindView registers the presenter, and detachView
 * unregisters it. refreshLine picks the bus, shuttle or bicycle look by the tab's name or, for
 * other tabs, by its action type. loadPaymentInfo performs the matching click: showing tickets,
 * starting a shuttle purchase or routing into the bicycle flow. Text and string events fetch paid
 * tickets after a short timer and open the ticket display when any come back.
 */
package cn.com.calvelor.www.contract;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BadgeManager;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.manager.ShuttleDataManager;
import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.ShuttleLineBean;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.data.model.TabBean;
import cn.com.calvelor.www.data.model.TabMitAction;
import cn.com.calvelor.www.data.model.UserBean;
import cn.com.calvelor.www.ui.account.activity.AccountActivity;
import cn.com.calvelor.www.ui.common.activitys.TicketDisplayActivity;
import cn.com.calvelor.www.ui.common.event.TabChangeEvent;
import cn.com.calvelor.www.ui.event.ShuttleLineEvent;
import cn.com.calvelor.www.ui.event.ShuttleLineEventHandler;
import cn.com.calvelor.www.ui.event.StringEvent;
import cn.com.calvelor.www.ui.event.StringEventHandler;
import cn.com.calvelor.www.ui.event.TextEvent;
import cn.com.calvelor.www.ui.event.TextEventHandler;
import cn.com.calvelor.www.ui.home.event.BusTicketsEvent;
import cn.com.calvelor.www.ui.home.event.BusTicketsSubscriber;
import cn.com.calvelor.www.ui.home.event.ShuttleTicketsEvent;
import cn.com.calvelor.www.ui.home.event.ShuttleTicketsSubscriber;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleCaptureActivity;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleChargingActivity;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleLockedActivity;
import cn.com.calvelor.www.ui.profile.activity.NormenexRechargeActivity;
import cn.com.calvelor.www.ui.profile.activity.ProfileUniversalActivity;
import cn.com.calvelor.www.ui.profile.fragment.NormenexBicycleDepositFragment;
import cn.com.calvelor.www.ui.shuttlebus.activity.ShuttleBuyActivity;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.RxTimer;
import cn.com.calvelor.www.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * Description: <HomeActionPresenter><br>
 */

public class HomeActionPresenter extends RxPresenter implements ShuttlePaymentViewContract.Presenter,
        TextEventHandler, ShuttleLineEventHandler,StringEventHandler ,BusTicketsSubscriber,ShuttleTicketsSubscriber{

    /**
     * Currently selected tab; null until the first TabChangeEvent, and while it is null both
     * refreshLine and loadPaymentInfo do nothing.
     */
    private TabBean tab;
    /**
     * Latest tickets from BusTicketsEvent; never null, so size checks need no guard, and its
     * contents are replaced on each event.
     */
    private List<BusTicket> busTickets = new ArrayList<>();
    /**
     * Same rules as busTickets, fed by ShuttleTicketsEvent; a non-empty list makes the shuttle
     * action show tickets instead of buying.
     */
    private List<ShuttleTicket> shuttleTickets =  new ArrayList<>();
    /**
     * Shuttle line chosen through ShuttleLineEvent; null means no line is selected, which blocks a
     * purchase.
     */
    private ShuttleLineBean shuttleLine;
    private UserBean user;
    private BusDataManager busDataManager;
    private ShuttleDataManager shuttleDataManager;
    private BadgeManager badgeManager;


    @Inject
    HomeActionPresenter(BadgeManager badgeManager,BusDataManager busDataManager,
                        ShuttleDataManager shuttleDataManager) {
        super();
        this.busDataManager = busDataManager;
        this.shuttleDataManager = shuttleDataManager;
        this.badgeManager = badgeManager;
        // Calls getAccount twice; user is null when there is no account at construction, and
        // nothing here reassigns it later.
        this.user =busDataManager.getAccount()== null ? null : busDataManager.getAccount().getUser();
    }

    @Override
    public void attachView(BaseContractView ShuttlePaymentView, Context context) {
        // Casts to ShuttlePaymentViewContract.View2, so the attached view must implement that
        // interface or a ClassCastException is thrown.
        bindView((ShuttlePaymentViewContract.View2) ShuttlePaymentView,context);
    }

    @SuppressWarnings("unchecked")
    public void bindView(ShuttlePaymentViewContract.View2 ShuttlePaymentView,Context context) {
        super.attachView(ShuttlePaymentView,context);
        // From here on, ticket, line, tab and text events reach this presenter; it stays
        // registered until detachView.
        EventBusUtil.register(this);
    }


    @Override
    public void detachView() {
        // Unregistering before the base detach means no further bus events are delivered to a
        // presenter whose view is being released.
        EventBusUtil.unregister(this);
        super.detachView();
    }


    @Override
    public void onBusTickets(BusTicketsEvent event) {
        // Clear then copy: a null ticket list in the event leaves the list empty, which
        // refreshLine shows as the no-ticket state.
        busTickets.clear();
        if(null != event.getTickets()){
            busTickets.addAll(event.getTickets());
        }
        refreshLine();
    }

    @Override
    public void onShuttleTickets(ShuttleTicketsEvent event) {
        // Same replace-and-refresh rule as onBusTickets, applied to shuttle tickets.
        shuttleTickets.clear();
        if(null != event.getTickets()){
            shuttleTickets.addAll(event.getTickets());
        }
        refreshLine();
    }

    /**
     * When the timer fires, fetches paid shuttle tickets for the event's value and opens the
     * ticket display only if at least one comes back. A null or empty result shows nothing, and
     * failures go to handleNetworkThrowable.
     */
    @Override
    public void onStringEvent(final StringEvent event) {
        //TODO 这里为什么要等500ms？
        new RxTimer(500).start(new RxTimer.OnRxTimerTickListener() {
            @Override
            public void onRxTimerTick() {
                shuttleDataManager.getPaidShuttleTickets(event.getValue())
                        .subscribe(new Action1<List<ShuttleTicket>>() {
                            @Override
                            public void call(List<ShuttleTicket> shuttleTickets) {
                                // The callback parameter shadows the shuttleTickets field, so
                                // these fetched tickets are only displayed and do not change the
                                // button state.
                                if(null != shuttleTickets && 0 != shuttleTickets.size()){
                                    TicketDisplayActivity.showShuttleTickets(mContext,shuttleTickets);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleNetworkThrowable(throwable);
                            }
                        });
            }
        });
    }

    /**
     * Like onStringEvent, but for bus tickets keyed by the event's text; a null event or empty
     * text skips both the timer and the request.
     */
    @Override
    public void onTextEvent(TextEvent event) {
        if(null != event && !TextUtils.isEmpty(event.getText())){
            new RxTimer(500).start(new RxTimer.OnRxTimerTickListener() {
                @Override
                public void onRxTimerTick() {

                    busDataManager.getPaidBusTickets(event.getText()).subscribe(new Action1<List<BusTicket>>() {
                        @Override
                        public void call(List<BusTicket> busTickets) {
                            // This parameter shadows the busTickets field too, so a result here
                            // does not feed refreshLine.
                            if(null != busTickets && 0 != busTickets.size()){
                                TicketDisplayActivity.showBusTickets(mContext,busTickets);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if(null != throwable){
                                throwable.printStackTrace();
                            }
                            handleNetworkThrowable(throwable);
                        }
                    });
                }
            });
        }
    }


    @Override
    public void onShuttleLineEvent(ShuttleLineEvent event) {
        // Storing the line and refreshing lets the shuttle action switch between its dark and
        // light buy looks without another click.
        shuttleLine = event.getLine();
        refreshLine();
    }

    @Subscribe
    public void setTab(TabChangeEvent event){
        tab = event.getTab();
        refreshLine();
    }

    /**
     * Handles a tap on the current tab's action. Tabs named bus and shuttle require
     * busDataManager.isUserEffective() and otherwise open AccountActivity; the bicycle tab relies
     * on BicycleAction's own account check. Other tabs use the action type: 1 shows bus tickets, 2
     * starts the shuttle purchase, 3 the bicycle flow, and 4 to 6 call the reserved click
     * handlers. These action-type paths skip the isUserEffective check.
     */
    @Override
    public void loadPaymentInfo() {
        if(null != tab){
            if("bus".equals(tab.getAndroidName())){
                if(busDataManager.isUserEffective()){
                    showBusTickets();
                }else{
                    AccountActivity.launch(mContext,false);
                }
            }else if("shuttle".equals(tab.getAndroidName())) {
                if(busDataManager.isUserEffective()) {
                    // Constructing ShuttleBuyAction runs the whole purchase decision inside its
                    // constructor; the instance itself is not kept.
                    new ShuttleBuyAction();
                }else {
                    AccountActivity.launch(mContext,false);
                }
            }else if("bicycle".equals(tab.getAndroidName())) {
                new BicycleAction();
            }else if(null != tab.getMitAction()) {
                // An action type outside 1 to 6 falls to default and does nothing.
                switch (tab.getMitAction().getActiontype()) {
                    case 1:
                        showBusTickets();
                        break;
                    case 2:
                        new ShuttleBuyAction();
                        break;
                    case 3:
                        new BicycleAction();
                        break;
                    case 4:
                        onReservedAction4Click();
                        break;
                    case 5:
                        onReservedAction5Click();
                        break;
                    case 6:
                        onReservedAction6Click();
                        break;
                    default:
                        break;
                }
            }
        }
    }



    /**
     * Redraws the action button from the current tab and ticket state. Named tabs also send their
     * name to showPaymentMessage after updating. For other tabs, the action type picks the same
     * updaters as the click path. Example: a tab named other with action type 2, no shuttle
     * tickets and a line whose status is 0 ends in updateShuttleAction's last branch, a light buy
     * button.
     */
    private void refreshLine(){
        if(null != tab){
            String AndroidName = tab.getAndroidName();
            if("bus".equals(AndroidName)){
                updateBusAction();
                ((ShuttlePaymentViewContract.View2) mView).showPaymentMessage("bus");
            }else if("bicycle".equals(AndroidName)){
                updateBicycleAction();
                ((ShuttlePaymentViewContract.View2) mView).showPaymentMessage("bicycle");
            }else if("shuttle".equals(AndroidName)){
                updateShuttleAction();
                ((ShuttlePaymentViewContract.View2) mView).showPaymentMessage("shuttle");
            }else{
                TabMitAction mitAction = tab.getMitAction();
                // With no action on an unnamed tab, the detail is hidden and the default ticket
                // icon is shown, and the method returns before the switch.
                if(null == mitAction){
                    ((ShuttlePaymentViewContract.View2) mView).showPaymentDetail(false,"",ContextCompat.getColor(mContext,R.color.skinHomeActionTextColor1));
                    ((ShuttlePaymentViewContract.View2) mView).showPaymentState(true,R.mipmap.skin_action_func_ticket_default);
                    return;
                }
                switch (mitAction.getActiontype()) {
                    case 1:
                        updateBusAction();
                        break;
                    case 2:
                        updateShuttleAction();
                        break;
                    case 3:
                        updateBicycleAction();
                        break;
                    case 4:
                        onReservedAction4();
                        break;
                    case 5:
                        onReservedAction5();
                        break;
                    case 6:
                        onReservedAction6();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Any held bus ticket gives the second text colour, the light ticket icon and the light
     * background; none gives the first colour, the default icon and the dark background. Nothing
     * is drawn when no view is attached.
     */
    private void updateBusAction(){
        TabMitAction mitAction = tab.getMitAction();
        if(mView != null){
            if(busTickets.size() != 0){
                ((ShuttlePaymentViewContract.View2) mView).showPaymentDetail(true,"车票", ContextCompat.getColor(mContext,R.color.skinHomeActionTextColor2));
                ((ShuttlePaymentViewContract.View2) mView).showPaymentState(true,R.mipmap.skin_action_func_ticket_light);
                ((ShuttlePaymentViewContract.View2) mView).showPaymentType(R.drawable.skin_home_main_action_light_button);
            }else {
                ((ShuttlePaymentViewContract.View2) mView).showPaymentDetail(true,"车票", ContextCompat.getColor(mContext,R.color.skinHomeActionTextColor1));
                ((ShuttlePaymentViewContract.View2) mView).showPaymentState(true,R.mipmap.skin_action_func_ticket_default);
                ((ShuttlePaymentViewContract.View2) mView).showPaymentType(R.drawable.skin_home_main_action_dark_button);
            }
        }
    }

    /**
     * Branches in priority order. Held shuttle tickets give a light ticket look; otherwise no
     * selected line, or a line with status 1, gives a dark buy look, and any other line status
     * gives a light buy look. Example: no tickets and a line with status 1 stay dark, matching
     * ShuttleBuyAction refusing that purchase.
     */
    private void updateShuttleAction(){
        TabMitAction mitAction = tab.getMitAction();
        if(shuttleTickets.size() != 0){
            ((ShuttlePaymentViewContract.View2) mView).showPaymentDetail(true,"车票",ContextCompat.getColor(mContext,R.color.skinHomeActionTextColor2));
            ((ShuttlePaymentViewContract.View2) mView).showPaymentState(true,R.mipmap.skin_action_func_buy_light);
            ((ShuttlePaymentViewContract.View2) mView).showPaymentType(R.drawable.skin_home_main_action_light_button);
        }else if(null == shuttleLine){
            ((ShuttlePaymentViewContract.View2) mView).showPaymentDetail(true,"购票",ContextCompat.getColor(mContext,R.color.skinHomeActionTextColor1));
            ((ShuttlePaymentViewContract.View2) mView).showPaymentState(true,R.mipmap.skin_action_func_buy_default);
            ((ShuttlePaymentViewContract.View2) mView).showPaymentType(R.drawable.skin_home_main_action_dark_button);
        }else if(1 == shuttleLine.getStatus()){
            ((ShuttlePaymentViewContract.View2) mView).showPaymentDetail(true,"购票",ContextCompat.getColor(mContext,R.color.skinHomeActionTextColor1));
            ((ShuttlePaymentViewContract.View2) mView).showPaymentState(true,R.mipmap.skin_action_func_buy_default);
            ((ShuttlePaymentViewContract.View2) mView).showPaymentType(R.drawable.skin_home_main_action_dark_button);
        }else{
            ((ShuttlePaymentViewContract.View2) mView).showPaymentDetail(true,"购票",ContextCompat.getColor(mContext,R.color.skinHomeActionTextColor2));
            ((ShuttlePaymentViewContract.View2) mView).showPaymentState(true,R.mipmap.skin_action_func_buy_light);
            ((ShuttlePaymentViewContract.View2) mView).showPaymentType(R.drawable.skin_home_main_action_light_button);
        }
    }

    /**
     * The bicycle action always uses the dark background. Without a tab action it shows a fixed
     * unlock label. With one, it uses the action's title with -1 as the colour argument, sets the
     * default unlock icon and, for a non-empty icon URL, loads that icon asynchronously.
     */
    private void updateBicycleAction(){
        TabMitAction mitAction = tab.getMitAction();
        ((ShuttlePaymentViewContract.View2) mView).showPaymentType(R.drawable.skin_home_main_action_dark_button);
        if(null == mitAction){
            ((ShuttlePaymentViewContract.View2) mView).showPaymentDetail(true,"扫码开锁",-1);
            ((ShuttlePaymentViewContract.View2) mView).showPaymentState(true,R.mipmap.ic_unlock_flag);
        }else{
            ((ShuttlePaymentViewContract.View2) mView).showPaymentDetail(true,mitAction.getTitle(),-1);
            ((ShuttlePaymentViewContract.View2) mView).showPaymentState(true,R.mipmap.ic_unlock_flag);
            if(TextUtils.isEmpty(mitAction.getIcon())){
                ((ShuttlePaymentViewContract.View2) mView).showPaymentState(true,R.mipmap.ic_unlock_flag);
            }else{
                // The loaded bitmap reaches the view only if the tab still carries the same icon
                // URL when loading finishes.
                new IconLoader(mitAction.getIcon()).loadIcon();
            }
        }
    }

    private void onReservedAction4(){

    }

    private void onReservedAction5(){

    }

    private void onReservedAction6(){

    }

    private void onReservedAction4Click(){

    }

    private void onReservedAction5Click(){

    }

    private void onReservedAction6Click(){

    }

    /**
     * Shows the cached bus tickets when any are held; otherwise only a short toast appears.
     */
    private void showBusTickets(){
        if(busTickets.size() > 0){
            TicketDisplayActivity.showBusTickets(mContext,busTickets);
        }else {
            ToastUtil.shortShow("您没有可用车票");
        }
    }

    /**
     * Runs the shuttle purchase decision once, from its constructor, reading the presenter's
     * ticket and line state at that moment.
     */
    private class ShuttleBuyAction{

        private ShuttleBuyAction(){
            // Without an account the user is sent to sign in first: a toast, the account screen,
            // and no purchase.
            if(null == shuttleDataManager.getAccount()){
                ToastUtil.show("请您登陆后再购票");
                AccountActivity.launch(mContext,false);
                return;
            }
            // Held tickets take priority over buying. Then a line must be selected, and its status
            // must not be 1, before a purchase contract is requested.
            if(0 != shuttleTickets.size()){
                TicketDisplayActivity.showShuttleTickets(mContext,shuttleTickets);
            }else if(null == shuttleLine){
                ToastUtil.show("请选择要乘坐的线路!");
            }else if(1 == shuttleLine.getStatus()){
                ToastUtil.show("您所选择线路暂未运营!");
            }else{
                buyShuttleTicket(shuttleLine.getLindId());
            }
        }

        /**
         * Requests a payment contract for the line and opens ShuttleBuyActivity with it on
         * success; failures go to the shared handler.
         */
        private void buyShuttleTicket(String lineId){
            // The progress dialog is opened before the contract request; both paths close it.
            shuttleDataManager.showProcessDialog(mContext);
            shuttleDataManager.createContractShuttle(lineId)
                    .subscribe(new Action1<ShuttlePaymentContractBean>() {
                        @Override
                        public void call(ShuttlePaymentContractBean shuttlePaymentContractBean) {
                            shuttleDataManager.dismissProcessDialog();
                            ShuttleBuyActivity.launch(mContext,shuttlePaymentContractBean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleNetworkThrowable(throwable);
                            shuttleDataManager.dismissProcessDialog();
                        }
                    });
        }
    }

    /**
     * As with ShuttleBuyAction, all work happens in the constructor. A missing account, a missing
     * user or an empty uid opens AccountActivity; otherwise the bicycle flow starts.
     */
    public class BicycleAction{

        /**
         * Badge bicycle status that routes to the locked screen.
         */
        private final int state = 2;

        private BicycleAction(){
            if(busDataManager.getAccount() == null
                    || busDataManager.getAccount().getUser() == null
                    || TextUtils.isEmpty(busDataManager.getAccount().getUser().getUid())){
                AccountActivity.launch(mContext,false);
            }else{
                openBicycleFlow();
            }
        }

        /**
         * Chooses the bicycle screen in order. A verify status of 0 opens the deposit page.
         * Otherwise the badge's bicycle status is read, or 0 when no badge entity exists: 3 opens
         * charging and 2 the locked screen. Any other status opens recharge when the balance is
         * negative, or the scanner when it is zero or more. Example: badge status 1 with balance
         * -5 leads to NormenexRechargeActivity.
         */
        private void openBicycleFlow(){
            if(busDataManager.getAccount().getBicycle().getVerifyStatus() == 0){
                ProfileUniversalActivity.launch(mContext,NormenexBicycleDepositFragment.class.getName());
            }else {
                int status = 0;
                if(badgeManager.getBadgeEntity() != null){
                    status = badgeManager.getBadgeEntity().getBicycle();
                }
                if(status ==3){
                    BicycleChargingActivity.launch(mContext);
                }else if(status == state){
                    BicycleLockedActivity.launch(mContext);
                } else if(busDataManager.getAccount().getBalance() < 0){
                    NormenexRechargeActivity.launch(mContext);
                } else{
                    BicycleCaptureActivity.launch(mContext);
                }
            }
        }
    }

    /**
     * Remembers which icon URL a load was started for, so a bitmap that arrives after the tab
     * changed can be ignored.
     */
    private class IconLoader extends SimpleTarget<Bitmap>{

        private String iconUrl;

        // Only the target created in loadIcon() updates the view.
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        }

        private IconLoader(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        private void loadIcon(){
                // A fresh anonymous target receives the bitmap and forwards it to onIconReady.
                Glide.with(mContext).load(iconUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        onIconReady(resource,glideAnimation);
                    }
                });
        }

        /**
         * Drops the result when the bitmap is null, no tab or tab action is set, or the current
         * action's icon differs from iconUrl; otherwise passes the bitmap to showQrCode.
         */
        public void onIconReady(Bitmap icon, GlideAnimation<? super Bitmap> glideAnimation){
            if(null != icon && null!= tab && null != tab.getMitAction()
                    && iconUrl.equals(tab.getMitAction().getIcon())){
                ((ShuttlePaymentViewContract.View2) mView).showQrCode(true,icon);
            }
        }
    }

}
