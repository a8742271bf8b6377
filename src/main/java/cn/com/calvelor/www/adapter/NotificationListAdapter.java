/*
 * Shows a list of notifications in a refreshable RecyclerView and turns a tap on a row into
 * navigation chosen by the notification's numeric type. The adapter keeps the NotificationList it
 * is given and changes its inner list in place. reset, addNewDatas, addLocDatas and addMore do
 * this directly, while the insert, remove, clear and swap helpers hand that list to the base
 * class. onBindViewHolder fills the content, the time and a type icon from setNotifyTypeIcon, and
 * wires a click to openNotification. Type 13 goes through the network first: requestBasicInfo
 * shows a progress dialog and asks the account manager for basic info, then basicInfoListener
 * closes the dialog and opens company verification or shows the error.
 */
package cn.com.calvelor.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.CompanyVerifyActivity;
import cn.com.calvelor.www.activity.ContractListActivity;
import cn.com.calvelor.www.activity.LineCustomActivity;
import cn.com.calvelor.www.activity.LineDetailActivity;
import cn.com.calvelor.www.activity.MyProfileActivity;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.features.routable.ViewRoutable;
import cn.com.calvelor.www.fragment.CompanyVerifyFragment;
import cn.com.calvelor.www.fragment.MyProfileRewardFragment;
import cn.com.calvelor.www.fragment.MyProfileWalletCashFragment;
import cn.com.calvelor.www.fragment.MyProfileWalletCouponFragment;
import cn.com.calvelor.www.fragment.MyProfileWalletMileageFragment;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.model.Notification;
import cn.com.calvelor.www.model.NotificationList;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import halo.views.halo.HaloProgressDialog;

import yolu.tools.log.L;
import yolu.tools.utils.DeviceUtils;

/*
 *Notificationlist related adapter
 */
public class NotificationListAdapter extends RefreshViewAdapter {

    /**
     * Values compared with Notification.getType() in setNotifyTypeIcon and openNotification. Type
     * 3 is named but handled by neither switch, so it gets the default icon and a tap does
     * nothing; types 13 and 15 are matched only as literals in openNotification.
     */
    private static final int TYPE_WALLET_CASH = 1;  //现金
    private static final int TYPE_LINE_DETAIL = 2;  //行程详情
    private static final int TYPE_UNUSED_3 = 3;     //公司认证  去掉
    private static final int TYPE_WEB_PAGE = 4;     //H5页面
    private static final int TYPE_CONTRACT_LIST = 5; //合同列表
    private static final int TYPE_REWARD = 6;       //红包
    private static final int TYPE_MILEAGE = 7;      //公里数
    private static final int TYPE_COUPON = 8;       // 优惠券
    private static final int TYPE_CONTRACT_REMINDER = 9;    // 合同任务变更提醒
    private static final int TYPE_CONTRACT_NOTICE = 10;     //合同变更通知
    private static final int TYPE_LINE_CUSTOM = 11;     //包车详情
    private static final int TYPE_ACTIVITY = 12;     //活动
    private static final int TYPE_SHUTTLE_TICKET = 14; //包车票
    
    private int scrollDuration = 300;
    /*Linear interpolator: constant-speed animation.*/
    private Interpolator interpolator = new LinearInterpolator();
    private int pageSize = 5;
    private boolean animationEnabled = true;

    /**
     * Shared between requestBasicInfo, which creates and shows it, and basicInfoListener, which
     * cancels it and sets it back to null when the response arrives.
     */
    private HaloProgressDialog progressDialog = null;

    private Context context;
    /**
     * The very object passed to the constructor; every add, reset and removal changes its inner
     * list, so the caller sees the same changes.
     */
    private NotificationList notificationList;//notification set
    /**
     * Replaces the contents rather than the object: the held inner list is cleared and refilled
     * with the given items, so the NotificationList returned by getNotifications stays the same
     * instance, and then the whole view is redrawn.
     */
    public void reset(NotificationList list) {
        this.notificationList.getNotifications().clear();
        this.notificationList.getNotifications().addAll(list.getNotifications());
        notifyDataSetChanged();
    }

    /**
     * Stores the list without copying, so later calls that change the adapter's data also change
     * the caller's NotificationList.
     */
    public NotificationListAdapter(Context context,NotificationList notificationList) {
        this.notificationList = notificationList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        L.get().d("onBindViewHolder onBindViewHolder onBindViewHolder onBindViewHolder onBindViewHolder");
        // Positions at or past the list size bind nothing, so such a row keeps whatever the holder
        // showed before.
        if (position < notificationList.getNotifications().size()) {
            L.get().d(position + "");
            //get single notificaton item
            final Notification notification = notificationList.getNotifications().get(position);
            //notification content
            ((ViewHolder) holder).contentView.setText(notification.getContent());

            // The stored time is treated as seconds and scaled to milliseconds for DateUtils, e.g.
            // 1500 becomes 1500000.
            long timeStamp = Long.valueOf(notification.getTime()) * 1000;
            //notification time
            ((ViewHolder) holder).timeView.setText(DateUtils.formatDateForNotification(timeStamp));

             //notification ID show different icons
            setNotifyTypeIcon(notification.getType(), holder);

            //item click event listener
            ((ViewHolder) holder).notifyItemLayout.setOnClickListener(new View.OnClickListener() {
                // The listener is replaced on every bind and captures this row's notification, so
                // a recycled row opens the item it currently shows.
                @Override
                public void onClick(View v) {
                    openNotification(notification);
                }
            });
        }
    }

    /*
    * Based on the type of notification, the message logo has different
    *
    * */
    private void setNotifyTypeIcon(final int notifyType, final RecyclerView.ViewHolder holder) {


        // Only the icon changes per type, and several types share a drawable, e.g. types 2, 5, 9,
        // 10 and 14 all use ic_notify_3.
        switch (notifyType) {
            //1:现金
            case TYPE_WALLET_CASH:
                ((ViewHolder) holder).notifyTypeImg.setImageResource(R.drawable.ic_notify_2);
                break;
            //2:行程详情
            case TYPE_LINE_DETAIL:
            	((ViewHolder) holder).notifyTypeImg.setImageResource(R.drawable.ic_notify_3);
            	break;
            //4:H5页面
            case TYPE_WEB_PAGE:
                ((ViewHolder) holder).notifyTypeImg.setImageResource(R.drawable.ic_notify_2);
                break;
            //5:合同列表
            case TYPE_CONTRACT_LIST:
            	//contract icon
                ((ViewHolder) holder).notifyTypeImg.setImageResource(R.drawable.ic_notify_3);
                break;
            //6:红包
            case TYPE_REWARD:
            	// reward icon		
                ((ViewHolder) holder).notifyTypeImg.setImageResource(R.drawable.ic_notify_1);
                break;
            //7,8:行驶公里   ## 8:coupon   
            case TYPE_MILEAGE:
            case TYPE_COUPON:
            	//mileage and coupon icon
                ((ViewHolder) holder).notifyTypeImg.setImageResource(R.drawable.ic_notify_4);
            	break;
            //9:合同任务变更提醒     //10:合同变更通知
            case TYPE_CONTRACT_REMINDER:
            case TYPE_CONTRACT_NOTICE:
            	((ViewHolder) holder).notifyTypeImg.setImageResource(R.drawable.ic_notify_3);
            	break;
            //11:big van
            case TYPE_LINE_CUSTOM:
            	((ViewHolder) holder).notifyTypeImg.setImageResource(R.drawable.ic_notify_5);
            	break;
            //12:事件/活动
            case TYPE_ACTIVITY:
            	((ViewHolder) holder).notifyTypeImg.setImageResource(R.drawable.ic_notify_2);
            	break;
            // shuttle ticket
            case TYPE_SHUTTLE_TICKET:
            	((ViewHolder) holder).notifyTypeImg.setImageResource(R.drawable.ic_notify_3);
            	break;
            // Covers type 3, the literal types 13 and 15 and any unknown value, all shown with
            // ic_notify_2.
            default:
                ((ViewHolder) holder).notifyTypeImg.setImageResource(R.drawable.ic_notify_2);
                break;
        }
    }

    /**
     * Based on case types of the message, jump to the corresponding interface
     * @param notification single notifiction Item
     *
     */
    private void openNotification(Notification notification) {
        // Each case either builds an Intent from the adapter's context and starts it, routes
        // through ViewRoutable, or starts the basic-info request; the MyProfileActivity cases pass
        // the target fragment's class name in the fragment_intent extra.
        switch (notification.getType()) {
            case TYPE_WALLET_CASH:
                Intent mIntent = new Intent(context, MyProfileActivity.class);
                mIntent.putExtra("fragment_intent", MyProfileWalletCashFragment.class.getName());
                context.startActivity(mIntent);
                break;
            case TYPE_CONTRACT_NOTICE://合同变更通知   10
                Intent intent10 = new Intent(context, ContractListActivity.class);
                context.startActivity(intent10);
                break;
            case TYPE_CONTRACT_REMINDER://合同任务变更提醒   9
                Intent intent = new Intent(context, ContractListActivity.class);
                context.startActivity(intent);

                break;
            case TYPE_REWARD://  6  红包
                mIntent = new Intent(context, MyProfileActivity.class);
                mIntent.putExtra("fragment_intent", MyProfileRewardFragment.class.getName());
                context.startActivity(mIntent);
                break;
            case TYPE_LINE_DETAIL:   //2  行程详情
                Intent intent2 = new Intent(context,LineDetailActivity.class);
                Bundle b = new Bundle();
                // Passes the id from the notification's other info as line_id, together with
                // LineDetailActivity's detail type.
                b.putString("line_id", notification.getOtherInfo().getId());
                b.putString("type", LineDetailActivity.TYPE_LINE_DETAIL);
                intent2.putExtras(b);
                context.startActivity(intent2);
                break;
            case TYPE_WEB_PAGE:
                mIntent = new Intent(context, WebviewActivity.class);
                // The notification's URL is handed to WebviewActivity unchanged as web_url.
                mIntent.putExtra("web_url",notification.getUrl());
                context.startActivity(mIntent);

                break;
            case TYPE_CONTRACT_LIST:  // 5 合同列表
                Intent intent5 = new Intent(context, ContractListActivity.class);
                context.startActivity(intent5);

                break;
            case TYPE_MILEAGE:   // 7 里程（公里数）
                mIntent = new Intent(context, MyProfileActivity.class);
                mIntent.putExtra("fragment_intent", MyProfileWalletMileageFragment.class.getName());
                context.startActivity(mIntent);
                break;
            case TYPE_COUPON: // coupon
                mIntent = new Intent(context, MyProfileActivity.class);
                mIntent.putExtra("fragment_intent", MyProfileWalletCouponFragment.class.getName());
                context.startActivity(mIntent);
                break;
            case TYPE_LINE_CUSTOM: // 11
                Intent intent11 = new Intent(context, LineCustomActivity.class);
                context.startActivity(intent11);

                break;
            case TYPE_ACTIVITY:  //12
            	// Routing happens only when the other info and its activity URL are both present;
            	// otherwise the tap is ignored.
            	if (notification.getOtherInfo()!=null && notification.getOtherInfo().getActUrl()!= null){
            		ViewRoutable.viewRoutable(context, notification.getOtherInfo().getActUrl());
            	}
            	break;
            // Fetches basic info first; basicInfoListener opens the verification screen only after
            // a non-null response.
            case 13:   // 公司认证通过通知   13
            	requestBasicInfo();
                break;
            case TYPE_SHUTTLE_TICKET: // shuttle ticket
            	// Uses a fixed route name instead of a URL taken from the notification.
            	ViewRoutable.viewRoutable(context, "shuttle_ticket_list");
            	break;
            case 15:  //15  drop or rise place
                Intent intent15 = new Intent(context, ContractListActivity.class);
                context.startActivity(intent15);
                break;
            // Unknown types, including 3, do nothing on tap.
            default:
            	break;
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only notifications; getCount is the variant that returns 0 when no list is held.
        return notificationList.getNotifications().size();
    }

    /**
     * return Notification list
     *
     */
    public NotificationList getNotifications(){

        // Returns the held object itself, so changes made through it are not shown until the
        // caller triggers a refresh.
        return this.notificationList;
    }

    /*
    * Notifications ViewHolder
    * @Bond notificaton content(content/time)
    *
    */
    class ViewHolder extends RefreshRecyclerviewViewHolder {
        /**
         * These ids match the ones the holder's ViewInjector looks up when the constructor calls
         * Views.inject.
         */
        @InjectView(R.id.content)
        TextView contentView;

        @InjectView(R.id.time)
        TextView timeView;

        @InjectView(R.id.notify_type_img)
        ImageView notifyTypeImg;

        @InjectView(R.id.notify_item)
        LinearLayout notifyItemLayout;

        public ViewHolder(View v) {
            super(v);
            Views.inject(this, v);
        }
    }

    /**
     * Inflates one notification item.
     *
     * @param parent ViewGroup the item is inflated into
     * @return RefreshRecyclerviewViewHolder for the item
     */
    @Override
    public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates with attachToRoot false, so the RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View singleItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        NotificationListAdapter.ViewHolder vh = new NotificationListAdapter.ViewHolder(singleItem);
        return vh;
    }

    /**
     * Add New Data
     */
    public void addNewDatas(NotificationList mNewLine) {
        // Null, missing or empty input is ignored; otherwise the new items are inserted at index
        // 0, ahead of the existing ones, e.g. [c] on top of [a,b] gives [c,a,b].
        if (mNewLine != null && mNewLine.getNotifications() != null && mNewLine.getNotifications().size() != 0) {
            notificationList.getNotifications().addAll(0, mNewLine.getNotifications());
            notifyDataSetChanged();
        }

    }

    /**
     * Same guard as addNewDatas, but appends at the end, e.g. [c] after [a,b] gives [a,b,c].
     */
    public void addLocDatas(NotificationList mNewLine) {
        if (mNewLine != null && mNewLine.getNotifications() != null && mNewLine.getNotifications().size() != 0) {
            notificationList.getNotifications().addAll(mNewLine.getNotifications());
            notifyDataSetChanged();
        }

    }

    /**
     * Returns 0 when no list is held; otherwise the same count as getAdapterItemCount.
     */
    public int getCount() {

        return notificationList==null? 0 : notificationList.getNotifications().size();
    }

    /**
     * Behaves exactly like addLocDatas: a guarded append followed by a full refresh.
     */
    public void addMore(NotificationList mNewLine) {
        if (mNewLine != null && mNewLine.getNotifications() != null && mNewLine.getNotifications().size() != 0) {
            notificationList.getNotifications().addAll(mNewLine.getNotifications());
            notifyDataSetChanged();
        }

    }

    /**
     * insert one Notification Item
     */
    public void insert(Notification item, int position) {
        // Delegates to the base class helper with the held inner list, so the change also lands in
        // the caller's NotificationList.
        insert(notificationList.getNotifications(), item, position);
    }

    /**
     * delete certain place notification
     */
    public void remove(int position) {
        // Delegates removal at position to the base class helper on the same inner list.
        remove(notificationList.getNotifications(), position);
    }

    /**
     * delete whole notification list
     */
    public void clear() {
        // Empties the held list through the base class helper.
        clear(notificationList.getNotifications());
    }

    @Override
    public void toggleSelection(int pos) {
        super.toggleSelection(pos);

    }



    @Override
    public void setSelected(int startPos) {

        super.setSelected(startPos);
    }

    @Override
    public void clearSelection(int pos) {

        super.clearSelection(pos);
    }



    public void swapPositions(int from, int to) {
        // Swaps two entries of the held list through the base class helper.
        swapPositions(notificationList.getNotifications(), from, to);
    }


    @Override
    public long generateHeaderId(int pos) {

        // -1 is returned for every position, so all items report the same header id.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup mHeader) {
        // Inflates view_header and wraps it in an empty anonymous holder; onBindHeaderViewHolder
        // leaves it unchanged.
        View item = LayoutInflater.from(mHeader.getContext()).inflate(R.layout.view_header, mHeader, false);
        Views.inject(NotificationListAdapter.this, item);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * When customHeaderView is set, the first adapter position is the header and positions shift
     * down by one, e.g. position 3 returns item 2; positions at or past the list size return null.
     */
    public Notification getItem(int position) {
        position = customHeaderView != null ? position - 1 : position;
        return position < notificationList.getNotifications().size() ? notificationList.getNotifications().get(position) : null;
    }

    private AccountManager getAccountManager() {
        // Relies on the application object being a NormenexApplication.
        NormenexApplication application = (NormenexApplication) context.getApplicationContext();
        return application.getAccountManager();
    }

    /**
     * Callback for requestBasicInfo: onResponse forwards straight to handleBasicInfo, which does
     * all the work.
     */
    private NormenexRequestListener<BasicInfo> basicInfoListener = new NormenexRequestListener<BasicInfo>() {
        @Override
        public void onResponse(BasicInfo response, AttachData attachData, NormenexError error) {
            handleBasicInfo(response, attachData, error);
        }

        public void handleBasicInfo(final BasicInfo basicInfo, AttachData attachData, NormenexError error) {
            if (context != null) {
                // Closes and forgets the dialog first, so it goes away on success and failure
                // alike and the next request creates a fresh one.
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }

                // A non-null result opens CompanyVerifyActivity with the fragment name in
                // fragment_intent; a null result is treated as a failure and its error message is
                // shown in a toast.
                if (basicInfo != null) {
                    Intent intent = new Intent(context, CompanyVerifyActivity.class);
                    intent.putExtra("fragment_intent", CompanyVerifyFragment.class.getName());

                    context.startActivity(intent);

                } else {
                    error.printStackTrace();
                    NormenexViewUtils.showToast(context, error.getMessage());
                }
            }
        }
    };

    /**
     * Without a network connection it only shows a toast, with no dialog and no request; otherwise
     * it reuses a dialog that is still held or creates one.
     */
    private void requestBasicInfo() {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            NormenexViewUtils.showToast(context, context.getString(R.string.network_isnot_available));
        } else {
            if(progressDialog == null) {
                progressDialog = new HaloProgressDialog(context);
            }
            progressDialog.show();
            // Fires the request after showing the dialog; the result arrives in basicInfoListener.
            getAccountManager().getBasicInfo(basicInfoListener);
        }
    }
}
