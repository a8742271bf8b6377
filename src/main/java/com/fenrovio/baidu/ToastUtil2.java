package com.fenrovio.baidu;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil2 {
	
	/**
	 * Both methods share one Toast, so a new message replaces the one showing instead of queueing.
	 */
	private static Toast toast;

	/**
	 * 短时间显示Toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showShort(Context context, String msg) {
		
		if(toast == null) {
			// Built from the first caller's application context and kept; the duration is reset on every call.
			toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
		}

		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showLong(Context context, String msg) {
		
		if(toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
		}

		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
