/*
 * Shows a bus-fare payment screen and builds the PayParam that says how to pay: by coupon, by
 * account balance, by a third-party channel, or by a mix of these. updatePaymentView reads the
 * PaymentContract from the fragment arguments, then fills the labels, sets visibility and builds
 * payParam. It runs once the view is created, and again whenever a CouponEvent arrives over the
 * event bus, after the event's coupon has been stored into the arguments. The balance switch and
 * the two channel radio buttons then adjust payParam in place, and getPayParam hands it to
 * callers.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.features.DisplayCouponList;
import cn.com.calvelor.www.features.coupon.CouponList;
import cn.com.calvelor.www.features.events.CouponEvent;
import cn.com.calvelor.www.model.CashAccount;
import cn.com.calvelor.www.model.Contract;
import cn.com.calvelor.www.model.Coupon;
import cn.com.calvelor.www.model.CouponAccount;
import cn.com.calvelor.www.model.PayParam;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.model.Suggest;
import cn.com.calvelor.www.utils.GeneralUtils;
import cn.com.calvelor.www.utils.NormenexStringUtils;

import com.google.common.eventbus.Subscribe;

import halo.views.widget.UISwitchButton;

/**
 * Handles its own clicks and checked changes; both handlers switch on the view id.
 */
public class PaymentFragment extends NormenexFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * PaymentFragment$$ViewInjector.inject sets these fields during onCreateView; they stay null
	 * until then.
	 */
	@InjectView(R.id.choose_coupon_btn) View chooseCouponBtn;
	@InjectView(R.id.ali_pay_view) View alipayView;
	@InjectView(R.id.payment_container) View payContainer;
	@InjectView(R.id.weixin_pay_view) View weixinPayView;
	@InjectView(R.id.coupon_size) TextView couponSize;
	@InjectView(R.id.coupon_type) TextView couponType;
	@InjectView(R.id.balance_pay_container) View balancePayContainer;
	@InjectView(R.id.account_balance) TextView accountBalance;
	@InjectView(R.id.balance_money_text) TextView balanceMoney;
	@InjectView(R.id.pay_on_off) UISwitchButton payOnOff;
	@InjectView(R.id.need_money_text) TextView needMoney;

	@InjectView(R.id.alipay_radio_btn) RadioButton alipayRadioBtn;
	@InjectView(R.id.weixin_radio_btn) RadioButton weixinRadioBtn;

	/**
	 * Set by the latest updatePaymentView run; onCheckedChanged reads cashAccount, coupon and
	 * payParam, so the switch only works after that run.
	 */
	private CashAccount cashAccount;
	private Coupon coupon;
	private CouponAccount couponAccount;
	private Contract contract;
	/**
	 * A new object is created on each updatePaymentView call, so switch or radio changes made
	 * before a refresh do not survive it.
	 */
	private PayParam payParam;

	@Override public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Pairs with the unregister in onDestroy; without this, onEvent is never delivered.
		getEventBus().register(this);
	}

	@Override public void onDestroy() {
		super.onDestroy();
		getEventBus().unregister(this);
	}

	/**
	 * Stores the event's coupon as the contract's suggested coupon, creating an empty Suggest
	 * first when none exists, then redraws. It expects the contract to have a CouponAccount. The
	 * contract is put back into the arguments because updatePaymentView reads only from there.
	 */
	@Subscribe public void onEvent(CouponEvent couponEvent) {
		Bundle arg = getArguments();
		if (arg != null && arg.containsKey("PaymentContract")) {
			PaymentContract contract = (PaymentContract) arg.getSerializable("PaymentContract");
			CouponAccount couponAccount = contract.getCouponAccount();
			if (couponAccount.getSuggest() == null) {
				couponAccount.setSuggest(new Suggest());
			}
			couponAccount.getSuggest().setCoupon(couponEvent.getCoupon());

			arg.putSerializable("PaymentContract", contract);
			updatePaymentView();
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay, null);
		// Fills the @InjectView fields from the inflated layout; onViewCreated relies on them
		// being set.
		Views.inject(this, view);
		return view;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		chooseCouponBtn.setOnClickListener(this);
		payOnOff.setOnCheckedChangeListener(this);
		alipayRadioBtn.setOnCheckedChangeListener(this);
		weixinRadioBtn.setOnCheckedChangeListener(this);
		alipayView.setOnClickListener(this);
		weixinPayView.setOnClickListener(this);
		// First draw. It returns early, leaving payParam null, when the arguments lack a
		// PaymentContract.
		updatePaymentView();
	}

	@Override public void onStart() {
		super.onStart();
	}

	/**
	 * Chooses one case from the bus cost, the coupon and the balance, and for each case sets the
	 * switch, both containers, the labels and the matching payParam flags together. The checks run
	 * in this order: cost of zero or less; type-0 coupon, worth the contract's max ticket price;
	 * any other coupon, worth its value; no coupon. Within each coupon case, a balance of zero or
	 * less means third party only, a balance plus discount that covers the cost means balance
	 * only, and anything else means both.
	 */
	private void updatePaymentView() {
		Bundle arg = getArguments();
		if (arg == null || !arg.containsKey("PaymentContract")) {
			return;
		}

		// Flags that are not set below keep whatever a new PayParam starts with.
		payParam = new PayParam();

		PaymentContract contract = (PaymentContract) arg.getSerializable("PaymentContract");

		// onClick also passes this id as the bus line id when it opens the coupon list.
		payParam.contractId = contract.getContract().getContractId();

		couponAccount = contract.getCouponAccount();
		if (couponAccount != null) {
			if (couponAccount.getSuggest() != null) {
				coupon = couponAccount.getSuggest().getCoupon();
			}
			couponSize.setText(couponAccount.getCount() + "张");
		} else {
			couponSize.setText("0张");
		}

		cashAccount = contract.getCashAccount();

		// Nothing to charge: the switch is forced on and locked, the third-party block is hidden,
		// the coupon button is disconnected, and only useBalance is set, even when a coupon is
		// shown. Returning here skips the channel radio buttons at the end.
		if (cashAccount.getBusCost() <= 0) {
			accountBalance.setText("余额" + GeneralUtils.formatAmount(cashAccount.getMyBalance()) + "元 ");
			payOnOff.setEnabled(false);
			payOnOff.setChecked(true);
			balancePayContainer.setVisibility(View.VISIBLE);
			balanceMoney.setText("");
			payContainer.setVisibility(View.INVISIBLE);
			chooseCouponBtn.setOnClickListener(null);

			if (coupon != null) {
				if (coupon.getType() == 0) {
					couponType.setText("免费乘车券");
					// 0表示免费乘车券
				} else {
					couponType.setText(NormenexStringUtils.formatPrice(getActivity(), R.string.price_yuan_pattern, coupon.getValue()) + "优惠券");
				}
			}

			payParam.useBalance = 1;
			return;
		}

		// take out coupon
		if (coupon != null) {

			// Both values are floats; the checks below compare them with getBusCost and
			// getMaxTicketPrice.
			float balance = cashAccount.getMyBalance();
			float couponPrice = coupon.getValue();

			// set params
			payParam.useCoupon = 1;
			payParam.couponId = coupon.getCounponId();

			String balanceStr = NormenexStringUtils.formatPrice(getActivity(), R.string.price_yuan_pattern, balance);
			accountBalance.setText("余额" + balanceStr);

			if (coupon.getType() == 0) {
				couponType.setText("免费乘车券");
				// 0表示免费乘车券
				if (contract.getMaxTicketPrice() >= cashAccount.getBusCost()) {
					payOnOff.setEnabled(false);
					payOnOff.setChecked(false);
					balancePayContainer.setVisibility(View.INVISIBLE);
					balanceMoney.setText("");
					payContainer.setVisibility(View.INVISIBLE);
					payParam.use3rdTrade = 0;

				} else {
					// Example: max 3, cost 5, balance 0. The switch is locked off and the third
					// party is asked for 5 - 3 = 2.
					if (balance <= 0) {
						// open third party pay

						payContainer.setVisibility(View.VISIBLE);
						String needMoneyStr = formatPriceText(cashAccount.getBusCost() - contract.getMaxTicketPrice());
						needMoney.setText(needMoneyStr);
						balancePayContainer.setVisibility(View.VISIBLE);
						payOnOff.setEnabled(false);
						payOnOff.setChecked(false);
						balanceMoney.setText("");

						// set params
						payParam.use3rdTrade = 1;
						payParam.tradeChannel = 0;
					} else if (balance + contract.getMaxTicketPrice() >= cashAccount.getBusCost()) {
						// no need 3rd party pay
						payOnOff.setEnabled(true);
						payOnOff.setChecked(true);
						balancePayContainer.setVisibility(View.VISIBLE);

						// Balance pays only what the coupon leaves. Example: max 3, cost 5,
						// balance 4 shows 2 taken from the balance.
						String balanceString = getResources().getString(R.string.travel_price_pattern, NormenexStringUtils
								.formatPrice(getActivity(), R.string.line_enroll_price, cashAccount.getBusCost() - contract.getMaxTicketPrice()));
						balanceMoney.setText(balanceString);

						payContainer.setVisibility(View.INVISIBLE);

						// set params
						payParam.useBalance = 1;

					} else {
						// The balance is spent in full and the rest goes to the third party.
						// Example: max 3, cost 5, balance 1 shows 1 from the balance and 5 - 3 - 1
						// = 1 still to pay.
						payOnOff.setEnabled(true);
						payOnOff.setChecked(true);
						balancePayContainer.setVisibility(View.VISIBLE);

						String balanceString = getResources().getString(R.string.travel_price_pattern, NormenexStringUtils
								.formatPrice(getActivity(), R.string.line_enroll_price, balance));
						balanceMoney.setText(balanceString);

						payContainer.setVisibility(View.VISIBLE);
						String needMoneyStr = formatPriceText(cashAccount.getBusCost() - contract.getMaxTicketPrice() - balance);
						needMoney.setText(needMoneyStr);

						// set params
						payParam.use3rdTrade = 1;
						payParam.useBalance = 1;
						payParam.tradeChannel = 0;
					}
				}
			} else {
				// non free coupon
				// check coupon value with total price
				// if coupon's value greater than total price
				// then  do below things
				if (coupon.getValue() >= cashAccount.getBusCost()) {

					// The coupon is worth its value; with value 5 and cost 4 nothing else is paid.
					// Both branches set the same coupon label.
					couponType.setText(NormenexStringUtils.formatPrice(getActivity(), R.string.price_yuan_pattern, couponPrice) + "优惠券");

					payOnOff.setEnabled(false);
					payOnOff.setChecked(false);
					balancePayContainer.setVisibility(View.INVISIBLE);
					balanceMoney.setText("");
					payContainer.setVisibility(View.INVISIBLE);
					payParam.use3rdTrade = 0;
				} else {

					couponType.setText(NormenexStringUtils.formatPrice(getActivity(), R.string.price_yuan_pattern, couponPrice) + "优惠券");

					// check balance value with (total coupon)
					if (balance <= 0) {
						// open third party pay
						payContainer.setVisibility(View.VISIBLE);

						// Example: value 2, cost 5, balance 0 leaves 3 to pay by third party.
						String needMoneyStr = formatPriceText(cashAccount.getBusCost() - couponPrice);
						needMoney.setText(needMoneyStr);

						payOnOff.setEnabled(false);
						payOnOff.setChecked(false);
						balancePayContainer.setVisibility(View.VISIBLE);
						balanceMoney.setText("");

						// set params
						payParam.use3rdTrade = 1;
						payParam.tradeChannel = 0;
					} else if (balance + couponPrice >= cashAccount.getBusCost()) {
						// no need 3rd party pay
						payOnOff.setEnabled(true);
						payOnOff.setChecked(true);
						balancePayContainer.setVisibility(View.VISIBLE);

						// Example: value 2, cost 5, balance 4 takes 3 from the balance.
						String balanceString = getResources().getString(R.string.travel_price_pattern, NormenexStringUtils
								.formatPrice(getActivity(), R.string.line_enroll_price, cashAccount.getBusCost() - couponPrice));
						balanceMoney.setText(balanceString);

						payContainer.setVisibility(View.INVISIBLE);

						// set params
						payParam.useBalance = 1;

					} else {
						payOnOff.setEnabled(true);
						payOnOff.setChecked(true);
						balancePayContainer.setVisibility(View.VISIBLE);

						String balanceString = getResources().getString(R.string.travel_price_pattern, NormenexStringUtils
								.formatPrice(getActivity(), R.string.line_enroll_price, balance));
						balanceMoney.setText(balanceString);

						payContainer.setVisibility(View.VISIBLE);
						// Example: value 2, cost 5, balance 1 takes 1 from the balance and leaves
						// 2 for the third party.
						String needMoneyStr = formatPriceText(cashAccount.getBusCost() - couponPrice - balance);
						needMoney.setText(needMoneyStr);

						// set params
						payParam.use3rdTrade = 1;
						payParam.useBalance = 1;
						payParam.tradeChannel = 0;
					}

				}
			}

		} else {
			//if support coupon
			if (contract.getCanChooseCoupons() == 1) {

				// Both branches show the same label; only whether the choose button is enabled
				// depends on having any coupon.
				if (couponAccount != null && couponAccount.getCount() > 0) {
					chooseCouponBtn.setEnabled(true);
					couponType.setText("不使用优惠券");
				} else {
					couponType.setText("不使用" + "优惠券");
					chooseCouponBtn.setEnabled(false);
				}
			} else {
				couponType.setText(getResources().getString(R.string.not_support_use_coupon));
				chooseCouponBtn.setEnabled(false);
			}

			float balance = cashAccount.getMyBalance();
			String balanceStr = NormenexStringUtils.formatPrice(getActivity(), R.string.price_yuan_pattern, balance);
			accountBalance.setText("余额" + balanceStr);

			if (balance <= 0) {
				// open 3rd party pay
				balancePayContainer.setVisibility(View.VISIBLE);
				payOnOff.setEnabled(false);
				payOnOff.setChecked(false);

				balanceMoney.setText("");
				payContainer.setVisibility(View.VISIBLE);
				// The whole cost goes to the third party; a cost of 5 shows 5.
				String needMoneyStr = formatPriceText(cashAccount.getBusCost());
				needMoney.setText(needMoneyStr);

				// set params
				payParam.use3rdTrade = 1;
				payParam.tradeChannel = 0;
			} else if (balance >= cashAccount.getBusCost()) {
				payOnOff.setEnabled(true);
				payOnOff.setChecked(true);

				// Example: cost 5 and balance 8 take 5 from the balance, with no third party.
				String balanceString = getResources().getString(R.string.travel_price_pattern, NormenexStringUtils
						.formatPrice(getActivity(), R.string.line_enroll_price, cashAccount.getBusCost()));
				balanceMoney.setText(balanceString);

				balancePayContainer.setVisibility(View.VISIBLE);
				payContainer.setVisibility(View.INVISIBLE);

				// set params
				payParam.useBalance = 1;
			} else {
				payOnOff.setEnabled(true);
				payOnOff.setChecked(true);

				String balanceString = getResources().getString(R.string.travel_price_pattern, NormenexStringUtils
						.formatPrice(getActivity(), R.string.line_enroll_price, balance));
				balanceMoney.setText(balanceString);

				balancePayContainer.setVisibility(View.VISIBLE);
				payContainer.setVisibility(View.VISIBLE);
				// Example: cost 5 and balance 2 take 2 from the balance and leave 3 for the third
				// party.
				String needMoneyStr = formatPriceText(cashAccount.getBusCost() - balance);
				needMoney.setText(needMoneyStr);

				// set params
				payParam.tradeChannel = 0;
				payParam.useBalance = 1;
				payParam.use3rdTrade = 1;
			}

		}

		// The checked radio button sets the final channel, replacing the 0 set in the branches
		// above. When neither button is checked, the value the branch left stays.
		if (alipayRadioBtn.isChecked()) {
			payParam.tradeChannel = 0;
		} else if (weixinRadioBtn.isChecked()) {
			payParam.tradeChannel = 1;
		}
	}

	/**
	 * Null until updatePaymentView has run with a PaymentContract. The switch and radio handlers
	 * later change this same object, so callers see the latest choices.
	 */
	public PayParam getPayParam() {
		return payParam;
	}

	/**
	 * Recomputes the split when the balance switch flips, using the coupon and cashAccount stored
	 * by updatePaymentView. The radio cases keep the two channels exclusive and copy the choice
	 * into payParam.
	 */
	@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.pay_on_off:
			float balance = cashAccount.getMyBalance();
			if (coupon != null) {

				payParam.useCoupon = 1;

				float couponPrice = 0;
				// Here type 1 uses the coupon's value, and every other type uses the contract's
				// max ticket price.
				if (coupon.getType() == 1) {
					couponPrice = coupon.getValue();
				}
				else {
					// free coupon
					couponPrice = ((PaymentContract)getArguments().getSerializable("PaymentContract")).getMaxTicketPrice();
				}

				if (isChecked) {
					// Switch on. Example: coupon 2, cost 5, balance 4 takes 3 from the balance
					// with no third party. With balance 1 instead, it takes 1 from the balance and
					// asks the selected channel for 2.
					if (balance + couponPrice >= cashAccount.getBusCost()) {
						String balanceString = getResources().getString(R.string.travel_price_pattern, NormenexStringUtils
								.formatPrice(getActivity(), R.string.line_enroll_price, cashAccount.getBusCost() - couponPrice));
						balanceMoney.setText(balanceString);
						payContainer.setVisibility(View.INVISIBLE);

						payParam.tradeChannel = 0;
						payParam.use3rdTrade = 0;
						payParam.useBalance = 1;
					} else {
						String balanceString = getResources().getString(R.string.travel_price_pattern, NormenexStringUtils
								.formatPrice(getActivity(), R.string.line_enroll_price, balance));
						balanceMoney.setText(balanceString);

						String needMoneyStr = formatPriceText(cashAccount.getBusCost() - balance - couponPrice);
						needMoney.setText(needMoneyStr);
						payContainer.setVisibility(View.VISIBLE);

						payParam.tradeChannel = weixinRadioBtn.isChecked() ? 1 : 0;
						payParam.use3rdTrade = 1;
						payParam.useBalance = 1;
					}
				} else {
					// Switch off: the balance is unused and cost minus coupon goes to the third
					// party, for example 5 - 2 = 3.
					balanceMoney.setText("");
					String needMoneyStr = formatPriceText(cashAccount.getBusCost() - couponPrice);
					needMoney.setText(needMoneyStr);
					payContainer.setVisibility(View.VISIBLE);

					payParam.tradeChannel = weixinRadioBtn.isChecked() ? 1 : 0;
					payParam.use3rdTrade = 1;
					payParam.useBalance = 0;

				}
			} else {
				payParam.useCoupon = 0;
				if (isChecked) {
					if (balance >= cashAccount.getBusCost()) {
						String balanceString = getResources().getString(R.string.travel_price_pattern, NormenexStringUtils
								.formatPrice(getActivity(), R.string.line_enroll_price, cashAccount.getBusCost()));
						balanceMoney.setText(balanceString);
						payContainer.setVisibility(View.INVISIBLE);

						payParam.tradeChannel = 0;
						payParam.use3rdTrade = 0;
						payParam.useBalance = 1;
					} else {
						String balanceString = getResources().getString(R.string.travel_price_pattern, NormenexStringUtils
								.formatPrice(getActivity(), R.string.line_enroll_price, balance));
						balanceMoney.setText(balanceString);
						String needMoneyStr = formatPriceText(cashAccount.getBusCost() - balance);
						needMoney.setText(needMoneyStr);
						payContainer.setVisibility(View.VISIBLE);

						payParam.tradeChannel = weixinRadioBtn.isChecked() ? 1 : 0;
						payParam.use3rdTrade = 1;
						payParam.useBalance = 1;
					}
				} else {
					// Switch off without a coupon: the whole cost goes to the third party and the
					// channel goes back to Alipay. The radio listener then sets tradeChannel to 0
					// again.
					balanceMoney.setText("");
					String needMoneyStr = formatPriceText(cashAccount.getBusCost());
					needMoney.setText(needMoneyStr);
					payContainer.setVisibility(View.VISIBLE);
					weixinRadioBtn.setChecked(false);
					alipayRadioBtn.setChecked(true);

					payParam.tradeChannel = 0;
					payParam.use3rdTrade = 1;
					payParam.useBalance = 0;

				}

			}
			break;
		case R.id.alipay_radio_btn:
			// Checking one button unchecks the other. The nested setChecked(false) calls this
			// method again with isChecked false, which changes nothing.
			if (isChecked && weixinRadioBtn.isChecked()) {
				weixinRadioBtn.setChecked(false);
			}
			if (isChecked) {
				// switch tradeChannel to alipay
				payParam.tradeChannel = 0;
			}
			break;
		case R.id.weixin_radio_btn:
			if (isChecked && alipayRadioBtn.isChecked()) {
				alipayRadioBtn.setChecked(false);
			}

			if (isChecked) {
				// switch tradeChannel to weixin
				payParam.tradeChannel = 1;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Formats an amount with the travel price pattern; every needMoney text uses it.
	 */
	private String formatPriceText(float price) {
		String str = NormenexStringUtils.formatPrice(getActivity(), R.string.travel_price_pattern, price);
		return str;
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		// Tapping a channel row checks its radio button and unchecks the other; onCheckedChanged
		// then updates tradeChannel.
		case R.id.ali_pay_view:
			if (!alipayRadioBtn.isChecked()) {
				alipayRadioBtn.setChecked(true);
				weixinRadioBtn.setChecked(false);
			}
			break;
		case R.id.weixin_pay_view:
			if (!weixinRadioBtn.isChecked()) {
				weixinRadioBtn.setChecked(true);
				alipayRadioBtn.setChecked(false);
			}
			break;
		case R.id.choose_coupon_btn:
			// Passes the current coupon's id and the contract id held in payParam; either is null
			// when not yet set.
			String couponId = coupon == null ? null : coupon.getCounponId();
			String busLineId = payParam == null ? null : payParam.getContractId();
			DisplayCouponList.openCouponList(getActivity(), busLineId, null, CouponList.CouponType.TYPE_BUS, couponId);

			break;
		}

	}

	}
