/*
 * Holds one bus line as Jackson reads it from snake_case keys: route names, departure and arrival
 * times as strings, a list price with an optional discount price, a status code, schedules and
 * favourite flags. Derived getters turn the status code into string and color resource ids and
 * choose the payable amount from isDiscount. LineList collects these objects, matching them by
 * lineId and ordering them by cursorId.
 */
package cn.com.calvelor.www.model;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.jackson.BooleanJsonDeserializer;
import cn.com.calvelor.www.utils.NormenexStringUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.ArrayList;

public class Line implements Serializable {

	@JsonProperty("line_id")
	private String lineId;
	
	@JsonProperty("departure_name")
	private String deptName;
	
	@JsonProperty("destination_name")
	private String destName;

	/**
	 * No JSON name annotation here, so it binds by its property name, price. It is the amount used
	 * whenever isDiscount is false.
	 */
	private float price;
	
	/**
	 * Boxed Float, so a missing discount_price stays null. getDiscountPrice gives 0 for it; the
	 * other getters below unbox it.
	 */
	@JsonProperty("discount_price")
	private Float discountPrice;

	/**
	 * Drives getStatusRes and the three color getters: only 1, 2 and 3 have their own entries, and
	 * every other value falls to the default.
	 */
	private int status;

	@JsonProperty("dept_at")
	private String deptTime;

	@JsonProperty("dest_at")
	private String destTime;
	
	@JsonProperty("line_code")
	private String lineCode;
	
	/**
	 * LineList sorts normal lines by this value and reads the last one back as the paging cursor.
	 */
	@JsonProperty("cursor_id")
	private int cursorId;
	
	@JsonProperty("reserve_start_time")
	private int reserveStartTime;
	
	/**
	 * Stays null when the key is absent from the JSON.
	 */
	@JsonProperty("line_schedules")
	private ArrayList<LineSchedules> lineSchedules;
	
	@JsonProperty("can_choose_seat")
	@JsonDeserialize(using = BooleanJsonDeserializer.class)
	private boolean canChooseSeat;
	
	@JsonProperty("is_discount")
	@JsonDeserialize(using = BooleanJsonDeserializer.class)
	private boolean isDiscount;

	private int isMine;
	
	/**
	 * LineList.addLines admits only lines with 0 here, and filterFavLineInLines drops those with
	 * 1.
	 */
	@JsonProperty("fav_status")
	private int favStatus;

	
	public int getFavStatus() {
		return favStatus;
	}
	
	public void setFavStatus(int favStatus) {
		this.favStatus = favStatus;
	}
	
	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDestName() {
		return destName;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}
	
	/**
	 * Boxing and unboxing leave the value unchanged, so this returns the same number as
	 * getPriceNoFormat.
	 */
	public float getPrice() {
		return Float.valueOf(price);
	}
	
	public float getPriceNoFormat() {
		return price;
	}

	/**
	 * price+"" uses Float.toString, so 12f reaches formatPrice as "12.0" and 12.5f as "12.5".
	 */
	public String getPriceFormat() {
		return NormenexStringUtils.formatPrice(price+"");
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getDeptTime() {
		return deptTime;
	}

	public void setDeptTime(String deptTime) {
		this.deptTime = deptTime;
	}

	public String getDestTime() {
		return destTime;
	}

	public void setDestTime(String destTime) {
		this.destTime = destTime;
	}
    
	public float getDiscountPrice()
	{
		return discountPrice == null ? 0f : discountPrice;
	}
	
	/**
	 * Same choice as getEffectivePrice and getPayPrice: with price 10, discount 8 and isDiscount
	 * true it gives 8; with isDiscount false it gives 10, even though a discount price is set.
	 */
	public float getDiscountPriceNum()
	{
		return isDiscount?discountPrice:price;
	}
	
	public void setDiscountPrice(float discountPrice)
	{
		this.discountPrice = discountPrice;
	}

	public int getStatus() {
		return status;
	}
	
	/**
	 * A status of 0, a negative value or any code above 3 all get bus_status_0.
	 */
	public int getStatusRes() {
		int ret =R.string.bus_status_0;
		switch (status) {
		case 1:
			ret = R.string.bus_status_1;
			break;
		case 2:
			ret = R.string.bus_status_2;
			break;
		case 3:
			ret = R.string.bus_status_3;
			break;
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Statuses 2 and 3 share color4; anything outside 1 to 3 gets color12.
	 */
	public int getStatusBackgroundColor() {
		int ret =R.color.color12;
		switch (status) {
		case 1:
			ret = R.color.color6;
			break;
		case 2:
			ret = R.color.color4;
			break;
		case 3:
			ret = R.color.color4;
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Currently uses the same status-to-color mapping as getStatusBackgroundColor.
	 */
	public int getStatusPriceBackgroundColor() {
		int ret =R.color.color12;
		switch (status) {
		case 1:
			ret = R.color.color6;
			break;
		case 2:
			ret = R.color.color4;
			break;
		case 3:
			ret = R.color.color4;
			break;
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Anything outside 1 to 3 falls back to text9.
	 */
	public int getStatusTextColor() {
		int ret =R.color.text9;
		switch (status) {
		case 1:
			ret = R.color.text15;
			break;
		case 2:
			ret = R.color.text21;
			break;
		case 3:
			ret = R.color.text16;
			break;
		default:
			break;
		}
		return ret;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLineCode() {
        // A missing code reads as "", so callers can display it without a null check.
        return lineCode == null ? "" : lineCode;
	}

	public void setLineCode(String lineCode) {
		this.lineCode = lineCode;
	}

	public int getCursorId() {
		return cursorId;
	}

	public void setCursorId(int cursorId) {
		this.cursorId = cursorId;
	}

	public int getReserveStartTime() {
		return reserveStartTime;
	}

	public void setReserveStartTime(int reserveStartTime) {
		this.reserveStartTime = reserveStartTime;
	}

	public ArrayList<LineSchedules> getLineSchedules() {
		return lineSchedules;
	}

	public void setLineSchedules(ArrayList<LineSchedules> lineSchedules) {
		this.lineSchedules = lineSchedules;
	}

	public boolean isCanChooseSeat() {
		return canChooseSeat;
	}

	public void setCanChooseSeat(boolean canChooseSeat) {
		this.canChooseSeat = canChooseSeat;
	}

	public boolean isDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(boolean isDiscount) {
		this.isDiscount = isDiscount;
	}
	
	public String getLineName()
	{
		// Joins the names with a full-width dash, e.g. "A－B"; a null name prints as "null" through
		// string concatenation.
		return getDeptName() + "－" + getDestName();
	}

	public String getPayPrice()
	{
		// The chosen float is turned into a string with ""+ before formatting, as in
		// getPriceFormat.
		return NormenexStringUtils.formatPrice(""+ (isDiscount?discountPrice:price));
	}
	
	public float getEffectivePrice()
	{
		return isDiscount?discountPrice:price;
	}
	
	public int getIsMine() {
		return isMine;
	}

	public void setIsMine(int isMine) {
		this.isMine = isMine;
	}

	/**
	 * type, favGroup and isMine carry no JSON annotation and bind by their property names.
	 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	private int favGroup;

	public int getFavGroup() {
		return favGroup;
	}

	public void setFavGroup(int favGroup) {
		this.favGroup = favGroup;
	}
	
	/**
	 * Read from the JSON key monthly_support.
	 */
	@JsonProperty("monthly_support")
	private int monthlySuppor;

	public int getMonthlySuppor() {
		return monthlySuppor;
	}

	public void setMonthlySuppor(int monthlySuppor) {
		this.monthlySuppor = monthlySuppor;
	}
	
	



}
