/*
 * Abstract per-account strategy used by AccountFragment: each subclass fixes the layout, header
 * icon and title, action label, empty-state text and image, whether the list loads in pages, and
 * its type, and supplies the adapter, JSON parsing, header text and request URL. Besides these
 * fixed settings it holds paging state, firstRefresh and currentPage, that the fragment reads and
 * updates around every load.
 */
package cn.com.calvelor.www.account;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐户接口,封装了不同帐户的差异
 *
 */
public abstract class AccountBrain<T> {

	private final int accountViewLayoutId;
	private final int accountLogoResId;
	private final int accountTitleResId;
	private final int actionDisplayResId;
	private final int emptyDescriptionResId;
	private final int emptyDrawableResId;
	/**
	 * When true the fragment fetches further pages as the list is scrolled to its end; when false
	 * only refreshes load data.
	 */
	private final boolean stepwise;
	private final AccountBrain.AccountType accountType;

	/**
	 * True until the first request is queued; the fragment uses it to keep the swipe spinner off
	 * on the initial load.
	 */
	private boolean firstRefresh = true;
	/**
	 * Page passed to getStepwiseUrl next: reset to 0 on refresh and set to page + 1 after each
	 * parsed response, so loading page 0 leaves it at 1.
	 */
	private int currentPage = 0;

	AccountBrain(int accountViewLayoutId, int accountLogoResId, int accountTitleResId, int actionDisplayResId, int emptyDescriptionResId, int emptyDrawableResId, boolean stepwise, AccountType accountType) {
		this.accountViewLayoutId = accountViewLayoutId;
		this.accountLogoResId = accountLogoResId;
		this.accountTitleResId = accountTitleResId;
		this.actionDisplayResId = actionDisplayResId;
		this.emptyDescriptionResId = emptyDescriptionResId;
		this.emptyDrawableResId = emptyDrawableResId;
		this.stepwise = stepwise;
		this.accountType = accountType;
	}

	public abstract ArrayAdapter<T> getAccountAdapter(Activity context);

	public abstract List<T> getDetailsFromJsonObject(JSONObject json) throws JSONException;

	public abstract String getHeaderAmountDisplay(JSONObject json) throws JSONException;

	public abstract String getStepwiseUrl(int nextPage);

	public int getAccountViewLayoutId() {
		return accountViewLayoutId;
	}

	public int getAccountLogoResId() {
		return accountLogoResId;
	}

	public int getAccountTitleResId() {
		return accountTitleResId;
	}

	public int getActionDisplayResId() {
		return actionDisplayResId;
	}

	public int getEmptyDescriptionResId() {
		return emptyDescriptionResId;
	}

	public int getEmptyDrawableResId() {
		return emptyDrawableResId;
	}

	public boolean isStepwise() {
		return stepwise;
	}

	public AccountType getAccountType() {
		// A null type is reported as unknown, so callers switching on the result never see null.
		return accountType == null ? AccountType.unknown : accountType;
	}

	public boolean isFirstRefresh() {
		return firstRefresh;
	}

	public void setFirstRefresh(boolean firstRefresh) {
		this.firstRefresh = firstRefresh;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public enum AccountType {
		donation,
		coupon,
		mileage,
		mission,
		unknown;

		/**
		 * Builds the local broadcast action that asks fragments of this type to refresh: the enum
		 * class name, a colon and the constant name, such as "...AccountBrain$AccountType:coupon".
		 */
		public String getAccountIntentAction() {
			return getClass().getName() + ":" + toString();
		}
	}
}
