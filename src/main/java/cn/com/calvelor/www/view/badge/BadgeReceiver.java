/*
 * Turns a heartbeat broadcast into badge counts: it reads the HeartBeat from the "Data" extra,
 * copies each flag into a new BadgeEntity and passes it to BadgeManager, which saves it and
 * updates the registered views.
 */
package cn.com.calvelor.www.view.badge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import cn.com.calvelor.www.model.HeartBeat;

public class BadgeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getAction();
		Serializable data=intent.getSerializableExtra("Data");
		applyHeartBeat(context,(HeartBeat)data);
	}

	private void applyHeartBeat(Context context,HeartBeat model){
		// getInstance creates the manager with this context if none exists yet, so a heartbeat can
		// be stored before any view registers.
		BadgeManager badgeManager=BadgeManager.getInstance(context);
		BadgeEntity entity=new BadgeEntity();
		// Every count is overwritten from the model, so each heartbeat replaces the whole saved
		// snapshot instead of merging with it.
		entity.appNewVersion = model.getCheckupdateFlag();
		entity.systemNotice=model.getNotificationFlag();
		entity.ticketUnUse=model.getTicketUnuseFlag();
		entity.ticketUnPay=model.getTicketUnpayFlag();
		entity.rank=model.getRankFlag();
		entity.bonus=model.getProfileRedpaperFlag();
		entity.coupon=model.getProfileCouponFlag();
		entity.mileage=model.getProfileMileageFlag();
		entity.company=model.getProfileCompanyFlag();
		entity.buyTicketShuttle=model.getBuyTicketShuttle();
		badgeManager.dispatchEntity(entity);
	}
}
