/*
 * Builds and shows custom toasts. Each public method resolves text resources and picks an icon,
 * then hands off to a builder: buildToast inflates the centered layout and buildTopToast the top
 * layout. The builder fills in text and icon, configures a Toast and shows it at once. Resource
 * ids and the two pixel sizes are read once in the constructor. Passing an existing Toast reuses
 * it instead of creating one, and every path returns the toast that was shown.
 */
package halo.views.halo;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.normenex.www.R;

public final class HaloToast {

	private Context context;
	private int layoutRes;
	private int successIconRes;
	private int failIconRes;
	private int minWidth;
	private int topMargin;

	private int iconViewId;
	private int textViewId;

	public HaloToast(Context context) {
		this.context = context;
		layoutRes = R.layout.halo_toast;
		successIconRes = R.drawable.halo_ic_toast_success;
		failIconRes = R.drawable.halo_ic_toast_fail;
		iconViewId = R.id.icon;
		textViewId = R.id.text;
		// Truncated to whole pixels. The centered toast uses it for both minimum width and minimum
		// height.
		minWidth = (int) this.context.getResources().getDimension(
				R.dimen.center_toast_min_width);
		topMargin = (int) context.getResources().getDimension(R.dimen.top_toast_tmargin);
	}

	public Toast show(int textRes) {
		// -1 stands for no icon; the builders hide the icon for any id of zero or less.
		return buildToast(-1, context.getString(textRes));
	}

	public Toast show(String text) {
		return buildToast(-1, text);
	}

	public Toast show(int iconRes, String text) {
		return buildToast(iconRes, text);
	}

	public Toast show(int iconRes, int textRes) {
		return buildToast(iconRes, context.getString(textRes));
	}

	public Toast show(int iconRes, int textRes, Toast toast) {
		return buildToast(iconRes, context.getString(textRes), toast);
	}

	/**
	 * showTop always passes -1, so top toasts never show an icon.
	 */
	public Toast showTop(String text) {
		return buildTopToast(-1, text, null);
	}

	public Toast showTop(String text, Toast toast) {
		return buildTopToast(-1, text, toast);
	}

	public Toast showSuccess(int textRes) {
		return buildToast(successIconRes, context.getString(textRes));
	}

	public Toast showSuccess(String text) {
		return buildToast(successIconRes, text);
	}

	public Toast showFail(int textRes) {
		return buildToast(failIconRes, context.getString(textRes));
	}

	public Toast showFail(String text) {
		return buildToast(failIconRes, text);
	}

	private Toast buildToast(int iconRes, String text) {
		return buildToast(iconRes, text, null);
	}

	private Toast buildToast(int iconRes, String text, Toast toast) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastView = inflater.inflate(layoutRes, null);
		View contentView = toastView.findViewById(R.id.content);
		// The same value for height and width keeps even a short message in a box at least
		// minWidth on each side.
		contentView.setMinimumHeight(minWidth);
		contentView.setMinimumWidth(minWidth);
		TextView textView = (TextView) toastView.findViewById(textViewId);
		textView.setText(text);
		// TextUtils.isEmpty is true for null or empty text, so such toasts hide the text view and
		// show only the icon.
		if (!TextUtils.isEmpty(text)) {
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

		ImageView iconView = (ImageView) toastView.findViewById(iconViewId);
		if (iconRes > 0) {
			iconView.setImageResource(iconRes);
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
		}

		if (toast == null) {
			// A toast passed in keeps its identity but gets a new view, gravity and duration each
			// time before being shown again.
			toast = new Toast(context);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
		return toast;
	}

	private Toast buildTopToast(int iconRes, String text, Toast toast) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastView = inflater.inflate(R.layout.halo_top_toast, null);
		toastView.findViewById(R.id.content).setMinimumWidth(minWidth);
		TextView textView = (TextView) toastView.findViewById(textViewId);
		textView.setText(text);
		if (!TextUtils.isEmpty(text)) {
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

		ImageView iconView = (ImageView) toastView.findViewById(iconViewId);
		if (iconRes > 0) {
			iconView.setImageResource(iconRes);
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
		}

		if (toast == null) {
			toast = new Toast(context);
		}
		// Top toasts hang from the top edge, offset by topMargin pixels, and only their minimum
		// width is set.
		toast.setGravity(Gravity.TOP, 0, topMargin);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
		return toast;
	}
}
