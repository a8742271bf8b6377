package cn.com.calvelor.www.response;

import cn.com.calvelor.www.model.CashAccount;
import cn.com.calvelor.www.model.Contract;
import cn.com.calvelor.www.model.CouponAccount;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.model.Station;

import java.io.Serializable;

/**
 * Payment summary for one booking. Only part of it reaches the PaymentContract built by
 * generatePaymentContract.
 */
public class PayContractMultiSummaryResponse implements Serializable {

	/**
	 * 约车时间戳
	 */
	private long timestamp;

	/**
	 * 线路编码
	 */
	private String lineCode;
	
	/**
	 * 出发地点名称
	 */
	private String departureName;
	
	/**
	 * 到达地点名称
	 */
	private String destinationName;
	
	/**
	 * 出发地点
	 */
	private Station departure;
	
	/**
	 * 到达地点
	 */
	private Station destination;
	
	/**
	 * 约车实体
	 */
	private Contract contract;
	
	/**
	 * 最高车票价格
	 */
	private double maxTicketPrice;
	
	/**
	 * 现金账户
	 */
	private CashAccount cashAccount;
	
	/**
	 * 可选优惠券
	 */
	private int canChooseCoupont;
	
	/**
	 * 优惠券账户
	 */
	private CouponAccount coupons;
	
	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the lineCode
	 */
	public String getLineCode() {
		return lineCode;
	}

	/**
	 * @return the departureName
	 */
	public String getDepartureName() {
		return departureName;
	}

	/**
	 * @return the destinationName
	 */
	public String getDestinationName() {
		return destinationName;
	}

	/**
	 * @return the departure
	 */
	public Station getDeparture() {
		return departure;
	}

	/**
	 * @return the destination
	 */
	public Station getDestination() {
		return destination;
	}

	/**
	 * @return the contract
	 */
	public Contract getContract() {
		return contract;
	}

	/**
	 * @return the maxTicketPrice
	 */
	public double getMaxTicketPrice() {
		return maxTicketPrice;
	}

	/**
	 * @return the cashAccount
	 */
	public CashAccount getCashAccount() {
		return cashAccount;
	}

	/**
	 * @return the canChooseCoupont
	 */
	public int getCanChooseCoupont() {
		return canChooseCoupont;
	}

	/**
	 * @return the coupons
	 */
	public CouponAccount getCoupons() {
		return coupons;
	}
	
	/**
	 * 约车对象转成付款摘要
	 * @return 付款记录
	 */
	public PaymentContract generatePaymentContract() {
		// Copies the contract, both accounts, timestamp, max price and coupon flag. Line code,
		// place names and stations are not carried over.
		PaymentContract paymentContract = new PaymentContract();
		paymentContract.setContract(this.getContract());
		paymentContract.setCashAccount(this.getCashAccount());
		paymentContract.setCouponAccount(this.getCoupons());
		paymentContract.setTimestamp(this.getTimestamp());
		// Narrowed from double to float, so digits beyond float precision (about seven
		// significant) are dropped.
		paymentContract.setMaxTicketPrice((float) this.getMaxTicketPrice());
		paymentContract.setCanChooseCoupons(this.getCanChooseCoupont());
		
		return paymentContract;
	}
}
