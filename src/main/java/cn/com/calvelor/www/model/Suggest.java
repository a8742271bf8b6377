/*
 * Pairs an optional coupon with an integer canPay value; neither is checked or derived here.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class Suggest implements Serializable {

	private Coupon coupon;
	private int canPay;
	public int getCanPay() {
		return canPay;
	}
	public void setCanPay(int canPay) {
		this.canPay = canPay;
	}
	public Coupon getCoupon() {
		return coupon;
	}
	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
	
}
