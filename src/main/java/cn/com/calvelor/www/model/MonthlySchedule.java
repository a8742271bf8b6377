/*
 * Holds one monthly package: year, month, day count, current price, original price (origin_price),
 * description, deadline and a purchasable status. It exposes getters only and has no setters.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MonthlySchedule implements Serializable {

	private int year;
	private int month;
	private int days;
	private float price;
	
	@JsonProperty("origin_price")
	private float originPrice;//原价
	
	private String desc;
	private String deadline;//套餐截止时间
	private int status;//当前是否支持购买

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDays() {
		return days;
	}

	public float getPrice() {
		return price;
	}

	public float getOriginPrice() {
		return originPrice;
	}

	public String getDesc() {
		return desc;
	}
	
	public String getDeadline() {
		return deadline;
	}
	
	
	public int getStatus() {
		return status;
	}
	
}
