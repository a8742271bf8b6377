/*
 * Keeps a single registry that maps badge slots to views and pushes counts to them. A BadgeEntity
 * passed to dispatchEntity is first saved as JSON in per-account shared preferences, then turned
 * into one number for each registered view; a view registered later is filled at once from the
 * saved copy. Chat notices reach views through a Handler, so they run on the thread that created
 * the manager. Heartbeat models go out as an app-wide broadcast under the same "Data" key that
 * BadgeReceiver reads.
 */
package cn.com.calvelor.www.view.badge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.HeartBeat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class BadgeManager {
	private static BadgeManager instance;
	private Context appContext;
	/**
	 * One view per type; registering a second view for a type replaces the first.
	 */
	private Map<BadgeViewType, IBadge> badgeViews;

	public static enum BadgeViewType {
		TYPE_SYSTEM_NOTICE, TYPE_TAB_MESSAGE, TYPE_TAB_PROFILE, TYPE_MY_TICKET, TYPE_MY_WALLET, TYPE_TICKET_UNUSE, TYPE_TICKET_UNPAY, TYPE_MILEAGE, TYPE_COUPON, TYPE_BONUS, TYPE_BUY_TICKET_SHUTTLE;

		/**
		 * Gives each type a fixed lowercase key instead of its enum name; every current constant
		 * has a case, so the default branch is not reached.
		 */
		@Override
		public String toString() {
			String ret;
			switch (this) {
			case TYPE_TAB_MESSAGE:
				ret = "tab_messsage";
				break;
			case TYPE_SYSTEM_NOTICE:
				ret = "system_notice";
				break;
			case TYPE_TICKET_UNUSE:
				ret = "ticket_unuse";
				break;
			case TYPE_TICKET_UNPAY:
				ret = "ticket_unpay";
				break;
			case TYPE_MILEAGE:
				ret = "mileage";
				break;
			case TYPE_COUPON:
				ret = "coupon";
				break;
			case TYPE_BONUS:
				ret = "bonus";
				break;
			case TYPE_BUY_TICKET_SHUTTLE:
				ret = "buy_ticket_shuttle";
				break;
			case TYPE_MY_TICKET:
				ret = "my_ticket";
				break;
			case TYPE_MY_WALLET:
				ret = "my_wallet";
				break;
			case TYPE_TAB_PROFILE:
				ret = "tab_profile";
				break;
			default:
				ret = "";
				break;
			}
			return ret;
		}
	}

	private BadgeManager(Context context) {
		// Keeping the application context stops the singleton from holding on to an Activity.
		this.appContext = context.getApplicationContext();
		badgeViews = new HashMap<BadgeViewType, IBadge>();
	}

	/**
	 * Lazily creates the single instance; the context is used only on the first call, and later
	 * calls return the same object.
	 */
	public static BadgeManager getInstance(Context context) {
		if (instance == null) {
			instance = new BadgeManager(context);
		}
		return instance;
	}

	/**
	 * Returns null until getInstance has run once.
	 */
	public static BadgeManager getBadgeManager() {
		return instance;
	}

	/**
	 * Each call reads a fresh entity from preferences instead of a cached copy.
	 */
	public BadgeEntity getBadgeEntity() {
		return loadEntity();
	}

	public void unRegisterAllBadgeViews() {
		badgeViews.clear();
	}

	/**
	 * A null view is ignored; otherwise the view gets the last saved counts right away instead of
	 * waiting for the next dispatch.
	 */
	public void registerBadgeView(BadgeViewType type, IBadge badgeView) {
		if (badgeView != null) {
			badgeViews.put(type, badgeView);
			BadgeEntity entity = loadEntity();
			updateBadge(type, badgeView, entity);
		}
	}

	/**
	 * 清空BadgeView 显示
	 */

	public void clearAllBadeView() {
		// Hides every registered view but keeps the registrations and saved counts, so the next
		// dispatch or chat notice can show them again.
		Iterator<Entry<BadgeViewType, IBadge>> iter = badgeViews.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<BadgeViewType, IBadge> entry = iter.next();
			IBadge badgeView = entry.getValue();
			if (badgeView != null) {
				badgeView.hiddenBadge();
			}
		}
	}

	public void unRegisterBadgeView(BadgeViewType type) {
		badgeViews.remove(type);
	}

	/**
	 * A null model sends nothing; otherwise the model travels as a Serializable extra.
	 */
	public void sendHeartBeat(HeartBeat model) {
		if(model!=null){
			Bundle extras=new Bundle();
			extras.putSerializable("Data",model);
			Intent intent=new Intent("app.heart.beat");
			intent.putExtras(extras);
			appContext.sendBroadcast(intent);
		}
	}

	/**
	 * Only a view already registered for the type gets the notice, otherwise it is dropped. The
	 * view is captured now, so unregistering it before the message runs does not stop the update.
	 */
	public void sendChatNotice(int chatNotice, BadgeViewType type) {
		IBadge badgeView = badgeViews.get(type);
		if (badgeView != null) {
			Message msg = handler.obtainMessage();
			msg.arg1 = chatNotice;
			msg.obj = badgeView;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Bound to the looper of the thread that builds the manager, so setChatNotice runs on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int chatNotice = msg.arg1;
			IBadge badgeView = (IBadge) msg.obj;
			badgeView.setChatNotice(chatNotice);
		}
	};

	/**
	 * Package-private entry point used by BadgeReceiver. Saving first means views registered later
	 * see these counts.
	 */
	void dispatchEntity(BadgeEntity entity) {
		saveEntity(entity);
		Iterator<Entry<BadgeViewType, IBadge>> iter = badgeViews.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<BadgeViewType, IBadge> entry = iter.next();
			BadgeViewType key = entry.getKey();
			IBadge badgeView = entry.getValue();
			updateBadge(key, badgeView, entity);
		}
	}

	/**
	 * Combined slots add up their parts. Example: mileage 1, coupon 2 and bonus 0 give 3 for both
	 * TYPE_MY_WALLET and TYPE_TAB_PROFILE, and ticketUnUse 1 with ticketUnPay 1 gives
	 * TYPE_MY_TICKET 2, while TYPE_TAB_MESSAGE shows the same count as TYPE_SYSTEM_NOTICE.
	 */
	private void updateBadge(BadgeViewType type, IBadge badgeView, BadgeEntity entity) {
		switch (type) {
		case TYPE_TAB_MESSAGE:
			badgeView.setBadgeNum(entity.systemNotice);
			break;
		case TYPE_SYSTEM_NOTICE:
			badgeView.setBadgeNum(entity.systemNotice);
			break;
		case TYPE_TICKET_UNUSE:
			badgeView.setBadgeNum(entity.ticketUnUse);
			break;
		case TYPE_TICKET_UNPAY:
			badgeView.setBadgeNum(entity.ticketUnPay);
			break;
		case TYPE_MILEAGE:
			badgeView.setBadgeNum(entity.mileage);
			break;
		case TYPE_COUPON:
			badgeView.setBadgeNum(entity.coupon);
			break;
		case TYPE_BONUS:
			badgeView.setBadgeNum(entity.bonus);
			break;
		case TYPE_BUY_TICKET_SHUTTLE:
			badgeView.setBadgeNum(entity.buyTicketShuttle);
			break;
		case TYPE_MY_TICKET:
			badgeView.setBadgeNum(entity.ticketUnUse + entity.ticketUnPay);
			break;
		case TYPE_MY_WALLET:
			badgeView.setBadgeNum(entity.mileage + entity.coupon + entity.bonus);
			break;
		case TYPE_TAB_PROFILE:
			badgeView.setBadgeNum(entity.mileage + entity.coupon + entity.bonus);
			break;
		default:
			break;
		}
	}

	private void saveEntity(BadgeEntity entity) {
		SharedPreferences sharedPreferences = getPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("BadgeEntity", entity.getJsonString());
		// commit writes synchronously, so the counts are stored before dispatchEntity updates the
		// views.
		editor.commit();
	}

	private BadgeEntity loadEntity() {
		SharedPreferences pref = getPreferences();
		BadgeEntity entity = new BadgeEntity();
		// With nothing saved, null is passed on and the entity keeps all counts at 0.
		String json = pref.getString("BadgeEntity", null);
		entity.setJsonString(json);
		return entity;
	}

	/**
	 * One preferences file per logged-in uid and one shared file when no account is present, so
	 * counts do not carry over between users.
	 */
	private SharedPreferences getPreferences() {
		NormenexApplication app = (NormenexApplication) appContext.getApplicationContext();
		Account account = app.getAccountManager().getAccount();
		if (account != null) {
			return appContext.getSharedPreferences(account.getUid() + "-BedgeEntity", Context.MODE_PRIVATE);
		} else {
			return appContext.getSharedPreferences("visitor-BedgeEntity", Context.MODE_PRIVATE);
		}
	}
}
