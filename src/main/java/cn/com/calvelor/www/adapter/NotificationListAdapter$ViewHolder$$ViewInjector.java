/*
 * Copies the four notification-row views into a NotificationListAdapter.ViewHolder by looking up
 * each id in source through the given finder, using the same ids as the holder's @InjectView
 * fields; reset sets those fields back to null.
 */
package cn.com.calvelor.www.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

/**
 * Notification ViewHolder Bond View
 *    @Bond TextView / ImageView / LinearLayout
 */
public class NotificationListAdapter$ViewHolder$$ViewInjector {

	public static void inject(Views.Finder finder, final NotificationListAdapter.ViewHolder target, Object source) {
		target.contentView = (TextView) finder.findById(source, R.id.content);
		target.timeView = (TextView) finder.findById(source, R.id.time);
		target.notifyTypeImg = (ImageView) finder.findById(source, R.id.notify_type_img);
		target.notifyItemLayout = (LinearLayout) finder.findById(source, R.id.notify_item);
	}

	/**
	 * Drops all four references that inject set.
	 */
	public static void reset(NotificationListAdapter.ViewHolder target) {
		target.contentView = null;
		target.timeView = null;
		target.notifyTypeImg = null;
		target.notifyItemLayout = null;
	}

}
