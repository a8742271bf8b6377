/*
 * Holds one snapshot of badge counts and converts it to and from a flat JSON object with one
 * integer key per count. BadgeManager saves the JSON string and rebuilds entities from it, while
 * BadgeReceiver fills the package-visible fields directly. When parsing, any count whose key is
 * absent or JSON null keeps its previous value.
 */
package cn.com.calvelor.www.view.badge;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeEntity implements Serializable {

	// 版本更新提示
	int appNewVersion;
	// 系统公告
	int systemNotice;
	// 待使用
	int ticketUnUse;
	// 待支付
	int ticketUnPay;
	// 我的等级
	int rank;
	// 我的红包
	int bonus;
	// 优惠券
	int coupon;
	// 我的里程
	int mileage;
	// 集团申报
	int company;
	// 购票通勤车
	int buyTicketShuttle;
	
	public int getAppNewVersion() {
		return appNewVersion;
	}

	public int getSystemNotice() {
		return systemNotice;
	}

	public int getTicketUnUse() {
		return ticketUnUse;
	}

	public int getTicketUnPay(){
		return ticketUnPay;
	}
	
	
	public int getRank() {
		return rank;
	}

	public int getBonus() {
		return bonus;
	}

	public int getCoupon() {
		return coupon;
	}

	public int getMileage() {
		return mileage;
	}

	public int getCompany() {
		return company;
	}

	public int getBuyTicketShuttle() {
		return buyTicketShuttle;
	}

	/**
	 * Package-private, used when saving. A JSONException from put is caught and logged, and the
	 * keys put before it are still returned.
	 */
	String getJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("app_new_version", appNewVersion);
			json.put("system_notice", systemNotice);
			json.put("ticket_un_use", ticketUnUse);
			json.put("ticket_un_pay", ticketUnPay);
			json.put("rank", rank);
			json.put("bonus", bonus);
			json.put("coupon", coupon);
			json.put("mileage", mileage);
			json.put("company", company);
			json.put("buy_ticket_shuttle", buyTicketShuttle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Null or empty input changes nothing, so a fresh entity keeps every count at 0. If getInt
	 * cannot convert a value, the exception ends parsing: earlier fields keep their new values and
	 * later ones keep their old ones.
	 */
	public void setJsonString(String jsonStr) {
		if (jsonStr != null && !"".equals(jsonStr)) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				if (!json.isNull("app_new_version")) {
					appNewVersion = json.getInt("app_new_version");
				}
				if (!json.isNull("system_notice")) {
					systemNotice = json.getInt("system_notice");
				}
				if (!json.isNull("ticket_un_use")) {
					ticketUnUse = json.getInt("ticket_un_use");
				}
				if (!json.isNull("ticket_un_pay")){
					ticketUnPay=json.getInt("ticket_un_pay");
				}
				if (!json.isNull("rank")){
					rank=json.getInt("rank");
				}
				if (!json.isNull("bonus")) {
					bonus = json.getInt("bonus");
				}
				if (!json.isNull("coupon")) {
					coupon = json.getInt("coupon");
				}
				if (!json.isNull("mileage")) {
					mileage = json.getInt("mileage");
				}
				if (!json.isNull("company")) {
					company = json.getInt("company");
				}
				if (!json.isNull("buy_ticket_shuttle")) {
					buyTicketShuttle = json.getInt("buy_ticket_shuttle");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
