/*
 * A TextView used as a badge marker: it is visible while its badge count plus its chat-notice
 * count is above zero, and gone otherwise.
 */
package cn.com.calvelor.www.view.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class BadgeView extends TextView implements IBadge {

	/**
	 * Both counts are kept so that either setter can recheck visibility from their sum; for
	 * example badge 0 with chat 2 stays visible, and setting chat back to 0 hides it.
	 */
	private int badgeNum;
	private int chatNotice;

	public BadgeView(Context context) {
		super(context);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * displayBadge and hiddenBadge change visibility without touching the counts, so the next
	 * setter call decides visibility again.
	 */
	@Override
	public void displayBadge() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hiddenBadge() {
		setVisibility(View.GONE);

	}

	@Override
	public void setBadgeNum(int num) {
		badgeNum = num;
		if (badgeNum + chatNotice > 0) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void setChatNotice(int num) {
		chatNotice = num;
		if (badgeNum + chatNotice > 0) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
		System.out.println("====setChatNotice======");
	}
}
