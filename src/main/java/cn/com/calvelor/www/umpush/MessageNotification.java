/*
 * Builds a system notification from a PushInfo as soon as it is constructed; showNotification then
 * posts it. Every post and cancel uses notification id 0, so a new message replaces the one shown
 * before and cancelNotification removes whichever is current. Tapping the notification starts the
 * activity registered for the action information.activity, and the notification dismisses itself.
 */
package cn.com.calvelor.www.umpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.com.calvelor.www.R;

public class MessageNotification {
	private Notification notification;
	private Context context;
	private PushInfo pushInfo;

	public MessageNotification(Context ctx, PushInfo pushInfo) {
		// Keeps the application context, so the object holds no activity.
		context = ctx.getApplicationContext();
		this.pushInfo = pushInfo;
		buildNotification();
	}

	public void showNotification () {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 manager.notify(0, notification);
	}

	private void buildNotification () {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setContentTitle(pushInfo.getTitle());
		builder.setContentText(pushInfo.getText());
		builder.setTicker(pushInfo.getTicker());
		builder.setDefaults(Notification.DEFAULT_ALL);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(pushInfo.getText());
		builder.setStyle(bigTextStyle);

		Intent intent = new Intent("information.activity");
		// Request code 0 together with FLAG_UPDATE_CURRENT means every build reuses one
		// PendingIntent and updates it in place.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);

		notification = builder.getNotification();
		// The log fires when the notification is built, before showNotification has posted it.
		Log.i("===Notification", "已经发出一条通知");
	}

	public static void cancelNotification (Context cont) {
		NotificationManager manager = (NotificationManager) cont.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(0);
	}
}
