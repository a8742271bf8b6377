/*
 * Factory plus the four concrete AccountBrain strategies. Each call to getAccountBrainInstance
 * creates a new brain, so no two fragments share paging state, and unknown falls back to donation.
 * Every brain pairs an adapter with the JSON key holding its list ("details", "bills" or
 * "missions"), a header string built from "balance" or "count", and a relative URL. Donation,
 * mileage and coupon page by appending the page number to the path, while the mission brain is not
 * stepwise and always requests one fixed path.
 */
package cn.com.calvelor.www.account;

import android.app.Activity;
import android.widget.ArrayAdapter;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.models.account.Bill;
import cn.com.calvelor.www.models.account.Donation;
import cn.com.calvelor.www.models.account.Mission;
import cn.com.calvelor.www.models.account.PromoCode;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BillAdapter;

public class AccountBrainUtils {
	public static AccountBrain getAccountBrainInstance(AccountBrain.AccountType type) {
		AccountBrain brain;
		// The type must not be null, because a switch on a null enum throws NullPointerException.
		switch (type) {
			case donation:
				brain = new DonationBrain();
				break;
			case coupon:
				brain = new CouponBrain();
				break;
			case mileage://跑腿币
				brain = new MileageBrain();
				break;
			case mission:
				brain = new MissionBrain();
				break;
			// Only unknown reaches here, and it is shown as a donation account.
			default:
				brain = new DonationBrain();
				break;
		}
		return brain;
	}

	static class DonationBrain extends AccountBrain<Donation> {

		DonationBrain() {
			// Constructor arguments in order: layout, logo, title, action label, empty text, empty
			// image, stepwise, type.
			super(R.layout.fragment_account, R.drawable.ic_account_cash_56dp, R.string.label_my_balance, R.string.label_recharge, R.string.empty_donation, R.drawable.ic_tag_outline_grey250_48dp, true, AccountType.donation);
		}

		@Override public ArrayAdapter<Donation> getAccountAdapter(Activity context) {
			return new DonationAdapter(context);
		}

		@Override public List<Donation> getDetailsFromJsonObject(JSONObject json) throws JSONException {
			// The list under "details" is read as text and handed to the Donation parser;
			// getString also returns a nested array as its JSON text.
			return Donation.fromJsonArrayString(json.getString("details"));
		}

		@Override public String getHeaderAmountDisplay(JSONObject json) throws JSONException {
			//余额显示
			double balance = json.getDouble("balance");
			android.util.Log.i("===JSONObject",json.toString());
			// The balance is rounded to two decimals before insertion, so 12.5 is shown as
			// "12.50".
			return  App.get().getString(R.string.pattern_cash_balance,String.format("%.2f",balance));
		}

		@Override public String getStepwiseUrl(int nextPage) {
			// Page numbers go straight into the path, for example page 2 requests "/donations/2".
			return "/donations/" + nextPage;
		}
	}

	static class MileageBrain extends AccountBrain<Bill> {

		MileageBrain() {
			super(R.layout.fragment_account, R.drawable.ic_account_mileage_56dp, R.string.label_my_mileage, R.string.label_obtain, R.string.empty_mileage, R.drawable.ic_tag_outline_grey250_48dp, true, AccountType.mileage);
		}

		@Override public ArrayAdapter<Bill> getAccountAdapter(Activity context) {
			return new BillAdapter(context);
		}

		@Override public List<Bill> getDetailsFromJsonObject(JSONObject json) throws JSONException {
			// Mileage entries come from the "bills" key and are modelled as Bill items.
			return Bill.fromJsonString(json.getString("bills"));
		}

		@Override public String getHeaderAmountDisplay(JSONObject json) throws JSONException {
			// The mileage balance is read as a whole number and passed directly to the format
			// pattern.
			int balance = json.getInt("balance");
			return App.get().getString(R.string.pattern_mileage_balance, balance);
		}

		@Override public String getStepwiseUrl(int nextPage) {
			return "/users/mileage/" + nextPage;
		}
	}

	static class CouponBrain extends AccountBrain<PromoCode> {

		CouponBrain() {
			super(R.layout.fragment_account_coupon, R.drawable.ic_account_coupon_56dp, R.string.label_available_coupon, R.string.label_exchange, R.string.empty_coupon, R.drawable.ic_tag_outline_grey250_48dp, true, AccountType.coupon);
		}

		@Override public ArrayAdapter<PromoCode> getAccountAdapter(Activity context) {
			return new CouponAdapter(context);
		}

		@Override public List<PromoCode> getDetailsFromJsonObject(JSONObject json) throws JSONException {
			return PromoCode.fromJsonString(json.getString("details"));
		}

		@Override public String getHeaderAmountDisplay(JSONObject json) throws JSONException {
			// The coupon header shows how many codes exist, read from "count".
			int count = json.getInt("count");
			return App.get().getString(R.string.pattern_coupon_count, count);
		}

		@Override public String getStepwiseUrl(int nextPage) {
			return "/users/promo_code/" + nextPage;
		}
	}

	static class MissionBrain extends AccountBrain<Mission> {

		MissionBrain() {
			// Not stepwise, so scrolling never loads more; the fragment also hides the header for
			// this type, leaving the empty header string unseen.
			super(R.layout.fragment_account_coupon, R.drawable.ic_account_coupon_56dp, R.string.label_coupon, R.string.label_exchange, R.string.empty_missions, R.drawable.ic_tag_outline_grey250_48dp, false, AccountType.mission);
		}

		@Override public List<Mission> getDetailsFromJsonObject(JSONObject json) throws JSONException {
			return Mission.fromJsonArrayString(json.getString("missions"));
		}

		@Override public String getHeaderAmountDisplay(JSONObject json) throws JSONException {
			return "";
		}

		@Override public String getStepwiseUrl(int nextPage) {
			// Ignores nextPage, so every load, including page 0 refreshes, fetches the same full
			// list.
			return "/users/missions";
		}

		@Override public ArrayAdapter<Mission> getAccountAdapter(Activity activity) {
			return new MissionsAdapter(activity);
		}
	}
}
