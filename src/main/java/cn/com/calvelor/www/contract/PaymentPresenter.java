/*
 * Presenter for a payment screen that splits a price between a coupon, the account balance and a
 * third-party channel, then starts and tracks the payment. handleContractResponse or applyContract
 * make the PaymentDelegate install a contract or shuttle strategy and run refresh. Balance
 * toggles, coupon events and count changes go to that strategy, which pushes amounts and texts to
 * the view. confirmPay turns the strategy state into PayContractParams for PayManager. payCallback
 * marks a payment as in flight from contract creation until an outcome; a ConnectedEvent in that
 * window can lead to cancelPay, which queries the trade's status. attachView must run first,
 * because mView and mContext are used throughout.
 */
package cn.com.calvelor.www.contract;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.profile.presenter.CouponContract;
import cn.com.calvelor.www.data.model.CashCountBean;
import cn.com.calvelor.www.data.model.CouponBean;
import cn.com.calvelor.www.data.model.CouponsBean;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.data.model.SuggestBean;
import cn.com.calvelor.www.data.remote.ApiException;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.http.response.ContractResponse;
import cn.com.calvelor.www.http.response.PayContractResponse;
import cn.com.calvelor.www.ui.common.PayCallback;
import cn.com.calvelor.www.ui.common.PayContractParams;
import cn.com.calvelor.www.ui.common.PayManager;
import cn.com.calvelor.www.ui.common.TipsDialog;
import cn.com.calvelor.www.ui.event.ConnectedEvent;
import cn.com.calvelor.www.ui.event.CouponEvent;
import cn.com.calvelor.www.ui.event.CouponEventHandler;
import cn.com.calvelor.www.ui.profile.activity.NormenexCouponListActivity;
import cn.com.calvelor.www.ui.stencil.StencilEvent;
import cn.com.calvelor.www.util.CommonUtil;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.PriceFormatUtils;
import cn.com.calvelor.www.util.RxTimer;
import cn.com.calvelor.www.util.RxUtil;

import com.google.common.eventbus.Subscribe;

import normenex.payment.result.PayOrder;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Keeps the in-flight payment state here and hands every amount calculation to one
 * PaymentDelegate. View calls cast mView to ShuttlePaymentContract.View, so the attached view must
 * implement it.
 */
public class PaymentPresenter extends RxPresenter implements ShuttlePaymentContract.Presenter, CouponEventHandler {

	/**
	 * Assigned only in the constructor; the delegate swaps its own inner strategy instead.
	 */
	private PaymentContract.PaymentRouter      strategy;
	/**
	 * Non-null from PayManager's contract-created callback until success, result, error or
	 * cancelPay clears it; isPaying reads nothing else.
	 */
	private PayContractResponse                payContractResponse;
	/**
	 * Set only by confirmPay; pay and removePayment leave it unchanged, and cancelPay needs it
	 * non-null before doing anything.
	 */
	private PayContractParams                  paymentInfo;
	/**
	 * Stops the reconnect dialog from stacking; set when the dialog is shown and cleared only by
	 * its action listener.
	 */
	private boolean                            paymentDialogShown;
	/**
	 * May be null, so every forward to it is guarded.
	 */
	private PayCallback                        payCallBackListener;
	private RetrofitHelper                     retrofitHelper;
	/**
	 * Status query started by cancelPay; while it is active no second query starts, and detachView
	 * unsubscribes it.
	 */
	private Subscription                       searchSubscription;
	/**
	 * Given to every PayManager built here. It tracks whether a payment is in flight and relays
	 * outcomes to payCallBackListener. Errors are the exception: they go to the view.
	 */
	private PayCallback                        payCallback = new PayCallback() {

		@Override
		public void onContractSuccess(PayContractResponse response) {
			payContractResponse = response;
		}

		@Override
		public void onPaySuccess(boolean success, Object data, String order) {
			// Cleared before forwarding, so the listener already sees isPaying() as false.
			payContractResponse = null;
			if (payCallBackListener != null) {
				payCallBackListener.onPaySuccess(success, data, order);
			}
		}

		@Override
		public void onPayResult(boolean success, String title, String msg) {
			payContractResponse = null;
			if (payCallBackListener != null) {
				payCallBackListener.onPayResult(success, title, msg);
			}
		}


		@Override
		public void onWechatPayResult(int resultCode, PayOrder payOrder, String extendLogisticsDetailUrl) {
			payContractResponse = null;
			if (payCallBackListener != null) {
				payCallBackListener.onWechatPayResult(resultCode, payOrder, extendLogisticsDetailUrl);
			}
		}

		@Override
		public void onPayError(String error) {
			payContractResponse = null;
			if (mView != null) {
				((ShuttlePaymentContract.View) mView).showError(error);
			}
		}
	};


	/**
	 * The delegate exists from construction, so strategy is never null, but it has no active
	 * strategy until handleContractResponse or applyContract runs.
	 */
	@Inject
	public PaymentPresenter(RetrofitHelper retrofitHelper) {
		this.retrofitHelper = retrofitHelper;
		this.strategy = new PaymentDelegate();
	}

	@Override
	public void attachView(BaseContractView view, Context context) {
		bindView((ShuttlePaymentContract.View) view, context);
	}

	public void bindView(ShuttlePaymentContract.View view, Context context) {
		super.attachView(view, context);
		EventBusUtil.register(this);
	}

	@Override
	public void detachView() {
		EventBusUtil.unregister(this);
		if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
			searchSubscription.unsubscribe();
		}
		super.detachView();
		strategy.release();
	}

	@Subscribe
	public void onPaymentEvent(ConnectedEvent event) {
		if (isPaying()) {
			RxTimer rxTimer = new RxTimer(2000);
			rxTimer.start(new RxTimer.OnRxTimerTickListener() {

				@Override
				public void onRxTimerTick() {

					if (isPaying()) {
						// The dialog needs a context, no dialog of its own already up, no
						// PayManager dialog showing, and the app in the foreground.
						if (mContext != null && !paymentDialogShown && !PayManager.isDialogShowing) {
							boolean isBackground = CommonUtil.isBackground(mContext);
							if (!isBackground) {
								paymentDialogShown = true;
								TipsDialog tipsDialog = new TipsDialog(mContext);
								tipsDialog.setMessageRes(R.string.common_dialog_permission_text_4);
								tipsDialog.setPositiveTextRes(R.string.common_dialog_permission_text_5);
								tipsDialog.setNegativeTextRes(R.string.common_dialog_permission_text_6);
								// The listener ignores buttonType, so any button cancels the
								// payment, closes the dialog and allows it to appear again.
								tipsDialog.setOnActionListener((dialog, buttonType) -> {
									cancelPay();
									dialog.cancel();
									paymentDialogShown = false;
								});


								tipsDialog.show();

							}
						}
					}

				}
			});
		}
	}

	@Override
	public void handleContractResponse(ContractResponse response) {
		if (response != null) {
			strategy.selectContract(response);
			strategy.refresh();
		}
	}

	@Override
	public void applyContract(ShuttlePaymentContractBean contract) {
		if (contract != null) {
			strategy.selectShuttle(contract);
			strategy.refresh();
		}
	}

	@Override
	public void setPayEnabled(boolean enable) {
		strategy.useBalance(enable);
	}


	@Override
	public void requestContract() {
		CouponBean selectedCoupon = strategy.getSelectedCoupon();
		String contractId = strategy.getContractId();
		NormenexCouponListActivity.start(mContext,CouponContract.CouponType.TYPE_OTHER,contractId,selectedCoupon==null?null:selectedCoupon.getCouponId());
	}

	@Override
	public void onCouponEvent(CouponEvent event) {
		strategy.chooseCoupon(event.getCoupon());
	}

	@Override
	public void setOnPayCallBackListener(PayCallback listener) {
		payCallBackListener = listener;
	}

	@Override
	public void selectPayment(int count) {
		strategy.setCount(count);
	}


	@Override
	public boolean isPaying() {
		return payContractResponse != null;
	}

	@Override
	public void cancelPay() {
		if (payContractResponse == null || paymentInfo == null) {
			return;
		}
		// The trade number comes from the WeChat sign when present, otherwise from the Alipay
		// bean; with neither, only local state is cleared.
		String outTradeNo = null;
		if (payContractResponse.getWechatPayBean() != null) {
			outTradeNo = payContractResponse.getWechatPayBean().getSign().getOutTradeNo();
		} else if (payContractResponse.getAlipayBean() != null) {
			outTradeNo = payContractResponse.getAlipayBean().getOutTradeNo();
		}
		// Cleared before the query starts, so isPaying() turns false at once and a pending
		// reconnect timer shows no dialog.
		payContractResponse = null;
		if (!TextUtils.isEmpty(outTradeNo)) {

			if (searchSubscription == null || searchSubscription.isUnsubscribed()) {
				searchSubscription = retrofitHelper.searchPayStatus(0, outTradeNo)
						.compose(RxUtil.rxSchedulerHelper())
						.compose(RxUtil.handleResult())
						.subscribe(new Action1() {
							@Override
							public void call(Object entity) {
								onSuccess((DataResponse) entity);
							}

							public void onSuccess(DataResponse s) {

								// Marks the finished subscription as unsubscribed so the guard in
								// cancelPay lets a later query through.
								if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
									searchSubscription.unsubscribe();
								}
								if (payCallBackListener != null) {
									payCallBackListener.onPaySuccess(true, null, paymentInfo.getContractId());
								}
								EventBusUtil.post(new StencilEvent());
							}
						}, new Action1() {
							@Override
							public void call(Object entity) {
								onError((Throwable) entity);
							}

							public void onError(Throwable e) {

								if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
									searchSubscription.unsubscribe();
								}
								// Errors that are not ApiException, and ApiException codes other
								// than -51103 and -1, end silently.
								if (e instanceof ApiException) {
									ApiException t = (ApiException) e;
									if (t.getErrCode() == -51103) {
										new PayManager().showErrorDialog(mContext, t.getMessage());
									} else if (t.getErrCode() == -1) {
										if (mView != null) {
											((ShuttlePaymentContract.View) mView).showError("支付失败!");
										}
									}
								}

							}
						});
			}
		}
	}


	@Override
	public void pay(String orderId, int payType) {
		PayContractParams payContractParams = new PayContractParams();
		payContractParams.setType(3);
		payContractParams.setItemId(orderId);
		payContractParams.setTradeChannel(payType);
		payContractParams.setUse3rdTrade(1);
		new PayManager(payContractParams).requestContract(mContext, payCallback);
	}

	@Override
	public void removePayment(int categoryId) {
		PayContractParams payContractParams=new PayContractParams();
		payContractParams.setType(4);
		payContractParams.setTradeChannel(categoryId);
		payContractParams.setUse3rdTrade(1);
		new PayManager(payContractParams).requestContract(mContext, payCallback);
	}


	@Override
	public void confirmPay() {
		paymentInfo = strategy.buildPayRequest();
		if (paymentInfo.getUse3rdTrade() == 1) {
			paymentInfo.setTradeChannel(((ShuttlePaymentContract.View) mView).getPayType());
		}
		new PayManager(paymentInfo).requestContract(mContext, payCallback);
	}


	/**
	 * A count of 0 or less gives an empty toast text.
	 */
	private void showCouponCount(int count) {
		String text = count > 0 ? mContext.getResources()
				.getString(R.string.common_payment_method_format_1, count) : "";
		((ShuttlePaymentContract.View) mView).showToast(text);
	}

	/**
	 * The button is enabled only for a positive balance, but the formatted balance is shown even
	 * at zero.
	 */
	private void showBalance(double count) {
		String num = PriceFormatUtils.formatPrice(count);
		String text = mContext.getResources().getString(R.string.common_payment_method_format_7, num);
		((ShuttlePaymentContract.View) mView).setButtonEnabled(count > 0);
		((ShuttlePaymentContract.View) mView).showPrice(text);

	}

	/**
	 * An empty hint shows the default text_15 with the first colour and loading off; any other
	 * hint is shown as given with the second colour and loading on.
	 */
	private void showCashHint(String hintMessage) {
		int color;
		String hintResultMessage;
		if (TextUtils.isEmpty(hintMessage)) {
			color = 0xFF999999;
			hintResultMessage = mContext.getString(R.string.common_payment_method_text_15);
			((ShuttlePaymentContract.View) mView).showLoading(false);
		} else {
			color = 0xFFFCB131;
			hintResultMessage = hintMessage;
			((ShuttlePaymentContract.View) mView).showLoading(true);
		}

		((ShuttlePaymentContract.View) mView).showPayResult(hintResultMessage, color);
	}

	/**
	 * Shows the balance share; 0 or less gives empty text. For example, 12.5 is formatted into
	 * format_8.
	 */
	private void showPayAmount(double payAmount) {
		int color;
		String text;
		if (payAmount <= 0) {
			color = 0xFF999999;
			text = "";
		} else {
			String num = PriceFormatUtils.formatPrice(payAmount);
			text = mContext.getResources()
					.getString(R.string.common_payment_method_format_8, num);
			color = 0xFFFCB131;
		}
		((ShuttlePaymentContract.View) mView).showPriceWithType(text, color);
	}

	/**
	 * Shows the third-party remainder; progress is visible and format_2 filled only when it is
	 * positive.
	 */
	private void showAmountText(double restToPay) {

		String amount = "";
		if (restToPay <= 0) {
			((ShuttlePaymentContract.View) mView).setProgressVisible(false);
		} else {
			((ShuttlePaymentContract.View) mView).setProgressVisible(true);
			String num = PriceFormatUtils.formatPrice(restToPay);
			amount = mContext.getResources().getString(R.string.common_payment_method_format_2, num);
		}

		((ShuttlePaymentContract.View) mView).showDate(amount);
	}

	/**
	 * This helper and the two below map balance check state, balance row visibility and coupon row
	 * visibility onto the view's setRefreshing, setVisible and setEmptyViewVisible.
	 */
	private void setBalanceChecked(boolean selected) {
		((ShuttlePaymentContract.View) mView).setRefreshing(selected);
	}

	private void setBalanceVisible(boolean visible) {
		((ShuttlePaymentContract.View) mView).setVisible(visible);
	}

	private void setCouponVisible(boolean visible) {
		((ShuttlePaymentContract.View) mView).setEmptyViewVisible(visible);
	}



	/**
	 * Holds at most one active strategy and forwards every call to it. With none active, commands
	 * do nothing and queries return null. The command methods except release swallow any
	 * exception; the three queries and release do not.
	 */
	public class PaymentDelegate implements PaymentContract.PaymentRouter {

		private PaymentContract.PaymentStrategy current;

		@Override
		public void selectContract(ContractResponse response) {
			// The new strategy is installed before binding, so it stays active even if binding
			// throws.
			current = new ContractPaymentStrategy();
			try {
				((ContractPaymentStrategy) current).bindContract(response);
			} catch (Exception e) {
			}

		}

		@Override
		public void selectShuttle(ShuttlePaymentContractBean shuttleContract) {
			try {
				// If the constructor throws, the assignment never happens and the previous
				// strategy stays active.
				current = new ShuttlePaymentStrategy(shuttleContract);
			} catch (Exception e) {
			}

		}

		@Override
		public void useBalance(boolean use) {
			try {
				if (current != null) {
					current.useBalance(use);
				}
			} catch (Exception e) {
			}

		}

		@Override
		public void chooseCoupon(Object o) {
			try {
				if (current != null) {
					current.chooseCoupon(o);
				}
			} catch (Exception e) {
			}

		}

		@Override
		public void setCount(int count) {
			try {
				if (current != null) {
					current.setCount(count);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public PayContractParams buildPayRequest() {
			return current != null ? current.buildPayRequest() : null;
		}

		@Override
		public CouponBean getSelectedCoupon() {
			return current != null ? current.getSelectedCoupon() : null;
		}

		@Override
		public String getContractId() {
			return current != null ? current.getContractId() : null;
		}

		@Override
		public void refresh() {
			try {
				if (current != null) {
					current.refresh();
				}
			} catch (Exception e) {
			}

		}

		@Override
		public void release() {
			if (current != null) {
				current.release();
			}
		}


		/**
		 * Splits the contract's bus cost into a coupon share, a balance share and a remainder for
		 * a third-party channel.
		 */
		public class ContractPaymentStrategy implements PaymentContract.PaymentStrategy {

			private ContractResponse contract;
			/**
			 * Each recompute leaves coupon plus balance plus remainder covering the cost, with the
			 * balance share never above myBalance.
			 */
			private double           couponAmount;
			private double           balanceAmount;
			private double           remainingAmount;
			/**
			 * balanceSelected feeds setBalanceChecked, balanceApplied feeds setBalanceVisible and
			 * couponApplied feeds setCouponVisible.
			 */
			private boolean          balanceSelected;
			private boolean          balanceApplied;
			private boolean          couponApplied;
			/**
			 * Set by refresh when the cost is not positive; buildPayRequest then sends only the
			 * balance flag.
			 */
			private boolean          noPayNeeded;
			private String           payText;

			/**
			 * Only stores the response and draws the header; amounts wait for the refresh that the
			 * delegate's caller issues next.
			 */
			private void bindContract(ContractResponse contractResponse) {
				contract = contractResponse;
				updateHeader();
			}

			/**
			 * Missing coupon or cash beans count as zero.
			 */
			private void updateHeader() {

				if (contract != null) {
					CouponsBean couponsBean = contract.getCouponsBean();
					int couponCount = couponsBean == null ? 0 : couponsBean.getCount();
					showCouponCount(couponCount);
					CashCountBean cashCountBean = contract.getCashCountBean();
					double myBalance = cashCountBean == null ? 0 : cashCountBean.getMyBalance();
					showBalance(myBalance);
				}
			}

			@Override
			public void refresh() {

				// Without cash data nothing changes, not even the view.
				if (contract == null || contract.getCashCountBean() == null) {
					return;
				}

				payText = "";
				couponAmount = 0d;
				balanceAmount = 0d;
				remainingAmount = 0d;
				balanceSelected = false;
				balanceApplied = false;
				couponApplied = false;

				CashCountBean cashCountBean = contract.getCashCountBean();
				// A cost of 0 or less skips the coupon and balance logic and sets noPayNeeded.
				if (cashCountBean.getBusCost() > 0) {
					CouponsBean couponsBean = contract.getCouponsBean();
					if (couponsBean != null && couponsBean.getCount() != 0) {
						// When coupons exist but may not be chosen, only the text_7 hint is set
						// and the coupon share stays 0.
						if (contract.getCanChooseCoupons() != 0) {
							SuggestBean suggestBean = couponsBean.getSuggestBean();
							if (suggestBean != null && suggestBean.getCounponBean() != null) {
								couponApplied = true;
								CouponBean couponBean = suggestBean.getCounponBean();
								// With canPay 1 the coupon share becomes the whole cost, and the
								// method returns with balance and remainder at 0 and the balance
								// row hidden.
								if (suggestBean.getCanPay() == 1) {
									couponAmount = cashCountBean.getBusCost();
									if (couponBean.getType() == 1) {
										String num = PriceFormatUtils.formatPrice(couponAmount);
										payText = mContext.getResources()
												.getString(R.string.common_payment_method_format_6, num);
									} else {
										payText = mContext.getResources().getString(R.string.common_payment_method_text_14);
									}
									// the coupon pays the whole cost, so no balance is used
									showCashHint(payText);
									showPayAmount(balanceAmount);
									showAmountText(remainingAmount);
									setBalanceChecked(balanceSelected);
									setBalanceVisible(balanceApplied);
									setCouponVisible(couponApplied);
									return;

								} else {

									// Type 0 coupons count as the contract's maximum ticket price,
									// others as getValue(). If that reaches the cost, the method
									// stops with no balance used.
									if (couponBean.getType() == 0) {
										couponAmount = contract.getMaxTicketPrice();
										payText = mContext.getResources().getString(R.string.common_payment_method_text_14);
									} else {
										couponAmount = couponBean.getValue();
										String num = PriceFormatUtils.formatPrice(couponAmount);
										payText = mContext.getResources()
												.getString(R.string.common_payment_method_format_6, num);
									}
									if (couponAmount >= cashCountBean.getBusCost()) {
										showCashHint(payText);
										showPayAmount(balanceAmount);
										showAmountText(remainingAmount);
										setBalanceChecked(balanceSelected);
										setBalanceVisible(balanceApplied);
										setCouponVisible(couponApplied);
										return;
									}


								}
							} else {
								// Coupons exist but none is suggested, so the coupon row is still
								// shown with the text_3 hint and a zero share.
								couponApplied = true;
								payText = mContext.getResources().getString(R.string.common_payment_method_text_3);

							}

						} else {
							payText = mContext.getResources().getString(R.string.common_payment_method_text_7);
						}


					} else {
						payText = "";

					}


					// A positive balance is always checked here and covers as much of the rest as
					// it can. Example: cost 20, coupon 5, balance 30 gives a balance share of 15
					// and a remainder of 0.
					if (cashCountBean.getMyBalance() > 0) {

						balanceApplied = true;
						balanceSelected = true;

						if (couponAmount + cashCountBean.getMyBalance() >= cashCountBean.getBusCost()) {
							balanceAmount = cashCountBean.getBusCost() - couponAmount;
						} else {
							balanceAmount = cashCountBean.getMyBalance();
							remainingAmount = cashCountBean.getBusCost() - (balanceAmount + couponAmount);
						}
					} else {
						remainingAmount = cashCountBean.getBusCost() - (balanceAmount + couponAmount);
					}

				} else {
					noPayNeeded = true;
					balanceAmount = 0d;
					balanceSelected = false;
					balanceApplied = false;

				}

				showCashHint(payText);
				showPayAmount(balanceAmount);
				showAmountText(remainingAmount);
				setBalanceChecked(balanceSelected);
				setBalanceVisible(balanceApplied);

				setCouponVisible(couponApplied);


			}


			@Override
			public void useBalance(boolean use) {
				if (contract == null || contract.getCashCountBean() == null) {
					return;
				}
				CashCountBean cashCountBean = contract.getCashCountBean();
				balanceSelected = use;
				if (balanceSelected) {
					if (couponAmount + cashCountBean.getMyBalance() >= cashCountBean.getBusCost()) {
						balanceAmount = cashCountBean.getBusCost() - couponAmount;
					} else {
						balanceAmount = cashCountBean.getMyBalance();
					}
				} else {
					balanceAmount = 0d;
				}


				if (couponAmount + balanceAmount >= cashCountBean.getBusCost()) {
					remainingAmount = 0d;
				} else {
					remainingAmount = cashCountBean.getBusCost() - (couponAmount + balanceAmount);
				}
				showPayAmount(balanceAmount);
				showAmountText(remainingAmount);
			}

			@Override
			public void chooseCoupon(Object coupon) {

				if (contract == null || contract.getCashCountBean() == null) {
					return;
				}
				CashCountBean cashCountBean = contract.getCashCountBean();

				CouponBean couponBean = (CouponBean) coupon;
				if (couponBean == null) {
					couponAmount = 0;
					payText = mContext.getResources().getString(R.string.common_payment_method_text_3);
				} else {


					if (couponBean.getType() == 0) {
						couponAmount = contract.getMaxTicketPrice();
						payText = mContext.getResources().getString(R.string.common_payment_method_text_14);
					} else {
						couponAmount = couponBean.getValue();
						String num = PriceFormatUtils.formatPrice(couponAmount);
						payText = mContext.getResources()
								.getString(R.string.common_payment_method_format_6, num);
					}
				}

				// A coupon covering the whole cost clears and hides the balance.
				if (couponAmount >= cashCountBean.getBusCost()) {
					balanceAmount = 0d;
					remainingAmount = 0d;
					balanceSelected = false;
					balanceApplied = false;
				} else {
					// A positive balance is switched back on here even if the user had turned it
					// off.
					if (cashCountBean.getMyBalance() > 0) {
						balanceSelected = true;
						balanceApplied = true;
					}
					if (balanceSelected) {
						if (couponAmount + cashCountBean.getMyBalance() >= cashCountBean.getBusCost()) {
							balanceAmount = cashCountBean.getBusCost() - couponAmount;
						} else {
							balanceAmount = cashCountBean.getMyBalance();
						}
					}


					if (couponAmount + balanceAmount >= cashCountBean.getBusCost()) {
						remainingAmount = 0d;
					} else {
						remainingAmount = cashCountBean.getBusCost() - (couponAmount + balanceAmount);
					}

				}
				if (couponBean == null) {
					contract.getCouponsBean().setSuggestBean(null);
				} else {
					SuggestBean suggestBean = new SuggestBean();
					suggestBean.setCounponBean(couponBean);

					contract.getCouponsBean().setSuggestBean(suggestBean);

				}
				// setCouponVisible is not called, so the coupon row keeps its visibility.
				showCashHint(payText);
				showPayAmount(balanceAmount);
				showAmountText(remainingAmount);
				setBalanceChecked(balanceSelected);
				setBalanceVisible(balanceApplied);

			}

			@Override
			public void setCount(int count) {
			}

			@Override
			public PayContractParams buildPayRequest() {
				if (contract == null) {
					return null;
				} else {
					PayContractParams payContractParams = new PayContractParams();
					payContractParams.setContractId(contract.getContract().getContractId());
					if (noPayNeeded) {
						payContractParams.setUseBalance(1);

					} else {
						if (couponAmount > 0) {
							payContractParams.setCouponId(contract.getCouponsBean().getSuggestBean().getCounponBean().getCouponId());
							payContractParams.setUseCoupon(1);
						}
						if (balanceAmount > 0) {
							payContractParams.setUseBalance(1);
						}
						if (remainingAmount > 0) {
							payContractParams.setUse3rdTrade(1);
						}

					}

					return payContractParams;
				}

			}

			@Override
			public CouponBean getSelectedCoupon() {
				if (contract == null || contract.getCouponsBean() == null || contract.getCouponsBean().getSuggestBean() == null) {
					return null;
				}
				return contract.getCouponsBean().getSuggestBean().getCounponBean();
			}

			@Override
			public String getContractId() {
				return contract.getContract().getContractId();
			}

			@Override
			public void release() {
			}
		}

		/**
		 * Same split as the contract strategy, but the cost is unit price times count. It also
		 * remembers the user's balance choice across coupon and count changes through userToggled
		 * and firstRun.
		 */
		private class ShuttlePaymentStrategy implements PaymentContract.PaymentStrategy {

			private ShuttlePaymentContractBean shuttleContract;
			private double                     couponAmount;
			private double                     balanceAmount;
			private double                     remainingAmount;
			private boolean                    balanceSelected;
			private boolean                    balanceApplied;
			private boolean                    couponApplied;
			private boolean                    noPayNeeded;
			private String                     payText;
			/**
			 * Always getPrice() times count; the constructor and setCount keep it in step.
			 */
			private double                     totalPrice;
			/**
			 * Set by any balance toggle. While set, chooseCoupon and setCount do not auto-check
			 * the balance; setCount clears it when the coupon covers the total while the balance
			 * was checked.
			 */
			private boolean                    userToggled;
			private int                        count = 1;
			/**
			 * Lets chooseCoupon auto-check the balance only on its first call that leaves
			 * something to pay.
			 */
			private boolean                    firstRun = true;

			/**
			 * Field initializers run first, so count is 1 and totalPrice starts as one unit price;
			 * amounts wait for refresh.
			 */
			private ShuttlePaymentStrategy(ShuttlePaymentContractBean shuttlePaymentContractBean) {
				this.shuttleContract = shuttlePaymentContractBean;
				totalPrice = shuttleContract.getPrice() * count;
				updateHeader();
			}

			private void updateHeader() {

				if (shuttleContract != null) {
					CouponsBean couponsBean = shuttleContract.getCoupons();

					int couponCount = couponsBean == null ? 0 : couponsBean.getCount();
					showCouponCount(couponCount);
					CashCountBean cashCountBean = shuttleContract.getCashCountBean();
					double myBalance = cashCountBean == null ? 0 : cashCountBean.getMyBalance();
					showBalance(myBalance);
				}
			}

			/**
			 * Follows the contract refresh with totalPrice as the cost, but values a type 0 coupon
			 * at one unit price. Example: price 8, count 3, type 0 coupon, balance 10 gives total
			 * 24, coupon 8, balance 10 and remainder 6.
			 */
			@Override
			public void refresh() {

				if (shuttleContract != null) {
					payText = "";
					couponAmount = 0d;
					balanceAmount = 0d;
					remainingAmount = 0d;
					balanceSelected = false;
					balanceApplied = false;
					couponApplied = false;

					CashCountBean cashCountBean = shuttleContract.getCashCountBean();
					// A total of 0 or less only sets noPayNeeded; payText stays empty and every
					// amount stays 0.
					if (totalPrice > 0) {
						CouponsBean couponsBean = shuttleContract.getCoupons();
						if(couponsBean!=null&&couponsBean.getCount()!=0) {
							if (shuttleContract.getCanChooseCoupons() == 0) {
								payText = mContext.getResources().getString(R.string.common_payment_method_text_7);
							} else {
								SuggestBean suggestBean = couponsBean.getSuggestBean();
								if (suggestBean != null && suggestBean.getCounponBean() != null) {
									couponApplied = true;
									CouponBean couponBean = suggestBean.getCounponBean();
									if (suggestBean.getCanPay() == 1) {
										couponAmount = totalPrice;
										if (couponBean.getType() == 1) {
											String num = PriceFormatUtils.formatPrice(couponAmount);
											payText = mContext.getResources()
													.getString(R.string.common_payment_method_format_6, num);
										} else {
											payText = mContext.getResources().getString(R.string.common_payment_method_text_14);
										}
										// the coupon pays the whole price, so no balance is used
										showCashHint(payText);
										showPayAmount(balanceAmount);
										showAmountText(remainingAmount);
										setBalanceChecked(balanceSelected);
										setBalanceVisible(balanceApplied);
										setCouponVisible(couponApplied);
										return;

									} else {

										if (couponBean.getType() == 0) {
											couponAmount = shuttleContract.getPrice();
											payText = mContext.getResources().getString(R.string.common_payment_method_text_14);
										} else {
											couponAmount = couponBean.getValue();
											String num = PriceFormatUtils.formatPrice(couponAmount);
											payText = mContext.getResources()
													.getString(R.string.common_payment_method_format_6, num);
										}
										if (couponAmount >= totalPrice) {
											showCashHint(payText);
											showPayAmount(balanceAmount);
											showAmountText(remainingAmount);
											setBalanceChecked(balanceSelected);
											setBalanceVisible(balanceApplied);
											setCouponVisible(couponApplied);
											return;
										}


									}
								} else {
									couponApplied = true;
									payText = mContext.getResources().getString(R.string.common_payment_method_text_3);

								}
							}
						} else {
							payText = "";
						}
						// refresh checks a positive balance without looking at userToggled or
						// firstRun, neither of which it resets.
						if (cashCountBean.getMyBalance() > 0) {

							balanceApplied = true;
							balanceSelected = true;

							if (couponAmount + cashCountBean.getMyBalance() >= totalPrice) {
								balanceAmount = totalPrice - couponAmount;
							} else {
								balanceAmount = cashCountBean.getMyBalance();
								remainingAmount = totalPrice - (balanceAmount + couponAmount);
							}
						} else {
							remainingAmount = totalPrice - (balanceAmount + couponAmount);
						}

					} else {
						noPayNeeded = true;

					}

					showCashHint(payText);
					showPayAmount(balanceAmount);
					showAmountText(remainingAmount);
					setBalanceChecked(balanceSelected);
					setBalanceVisible(balanceApplied);

					setCouponVisible(couponApplied);

				}
			}


			@Override
			public void useBalance(boolean use) {
				if (shuttleContract != null) {

					if (!userToggled) {
						userToggled = true;
					}

					CashCountBean cashCountBean = shuttleContract.getCashCountBean();
					balanceSelected = use;
					if (balanceSelected) {
						if (couponAmount + cashCountBean.getMyBalance() >= totalPrice) {
							balanceAmount = totalPrice - couponAmount;
						} else {
							balanceAmount = cashCountBean.getMyBalance();
						}
					} else {
						balanceAmount = 0d;
					}


					if (couponAmount + balanceAmount >= totalPrice) {
						remainingAmount = 0d;
					} else {
						remainingAmount = totalPrice - (couponAmount + balanceAmount);
					}


					showPayAmount(balanceAmount);
					showAmountText(remainingAmount);
				}
			}

			@Override
			public void chooseCoupon(Object coupon) {

				if (shuttleContract != null) {
					CashCountBean cashCountBean = shuttleContract.getCashCountBean();

					CouponBean couponBean = (CouponBean) coupon;
					if (couponBean == null) {
						couponAmount = 0;
						payText = mContext.getResources().getString(R.string.common_payment_method_text_3);
					} else {


						if (couponBean.getType() == 0) {
							couponAmount = shuttleContract.getPrice();
							payText = mContext.getResources().getString(R.string.common_payment_method_text_14);
						} else {
							couponAmount = couponBean.getValue();
							String num = PriceFormatUtils.formatPrice(couponAmount);
							payText = mContext.getResources()
									.getString(R.string.common_payment_method_format_6, num);
						}
					}

					// A coupon covering the total clears and hides the balance.
					if (couponAmount >= totalPrice) {
						balanceAmount = 0d;
						remainingAmount = 0d;
						balanceSelected = false;
						balanceApplied = false;
					} else {

						if (firstRun) {
							firstRun = false;

							if (cashCountBean.getMyBalance() > 0 && !userToggled) {
								balanceSelected = true;
								balanceApplied = true;
							}

						}
						if (balanceSelected) {
							if (couponAmount + cashCountBean.getMyBalance() >= totalPrice) {
								balanceAmount = totalPrice - couponAmount;
							} else {
								balanceAmount = cashCountBean.getMyBalance();
							}
						}


						if (couponAmount + balanceAmount >= totalPrice) {
							remainingAmount = 0d;
						} else {
							remainingAmount = totalPrice - (couponAmount + balanceAmount);
						}

						// Remainders under 0.005, less than half of 0.01, are set to 0 so
						// floating-point leftovers do not request a third-party payment.
						if (remainingAmount < 0.005) {
							remainingAmount = 0;
						}

						// The balance row is shown whenever a balance exists, even while
						// unchecked.
						if (cashCountBean.getMyBalance() > 0) {
							balanceApplied = true;
						}

					}
					if (couponBean == null) {
						shuttleContract.getCoupons().setSuggestBean(null);
					} else {

						SuggestBean suggestBean = new SuggestBean();
						suggestBean.setCounponBean(couponBean);

						shuttleContract.getCoupons().setSuggestBean(suggestBean);
					}
					showCashHint(payText);
					showPayAmount(balanceAmount);
					showAmountText(remainingAmount);
					setBalanceChecked(balanceSelected);
					setBalanceVisible(balanceApplied);
				}

			}

			@Override
			public void setCount(int count) {
				if (shuttleContract != null && count >= 1) {
					CashCountBean cashCountBean = shuttleContract.getCashCountBean();

					this.count = count;
					totalPrice = shuttleContract.getPrice() * this.count;
					if (totalPrice - couponAmount > 0) {
						if (cashCountBean != null) {
							if (cashCountBean.getMyBalance() > 0) {
								setBalanceVisible(true);
								if (!userToggled) {
									balanceSelected = true;
									balanceApplied = true;
								}


							} else {
								setBalanceVisible(false);
							}
						}
					} else {

						// Clearing userToggled here lets a later larger count auto-check the
						// balance again.
						if (balanceSelected) {
							userToggled = false;
						}
						balanceSelected = false;
						setBalanceVisible(false);
						setBalanceChecked(false);

					}


					if (balanceSelected) {
						setBalanceChecked(true);
						if (cashCountBean != null) {
							if (cashCountBean.getMyBalance() >= totalPrice - couponAmount) {
								balanceAmount = totalPrice - couponAmount;
							} else {
								balanceAmount = cashCountBean.getMyBalance();
							}

						}
					} else {
						setBalanceChecked(false);
						balanceAmount = 0d;
					}
					// The else branch caps the balance share at what the coupon leaves, with 0 as
					// the floor.
					if (balanceAmount <= totalPrice - couponAmount) {
						remainingAmount = totalPrice - balanceAmount - couponAmount;

					} else {
						balanceAmount = Math.max(0d, totalPrice - couponAmount);
						remainingAmount = 0d;
					}
					if (remainingAmount < 0.005) {
						remainingAmount = 0;

					}


					showPayAmount(balanceAmount);
					showAmountText(remainingAmount);
				}
			}

			@Override
			public PayContractParams buildPayRequest() {
				if (shuttleContract == null) {
					return null;
				} else {
					PayContractParams payContractParams = new PayContractParams();
					payContractParams.setType(1);
					payContractParams.setContractId(shuttleContract.getContractId());
					if (noPayNeeded) {
						payContractParams.setUseBalance(1);

					} else {
						if (couponAmount > 0) {
							payContractParams.setCouponId(shuttleContract.getCoupons().getSuggestBean().getCounponBean().getCouponId());
							payContractParams.setUseCoupon(1);
						}
						if (balanceAmount > 0) {
							payContractParams.setUseBalance(1);
						}
						if (remainingAmount > 0) {
							payContractParams.setUse3rdTrade(1);
						}
						payContractParams.setBuyCount(count);

					}

					return payContractParams;
				}

			}

			@Override
			public CouponBean getSelectedCoupon() {
				if (shuttleContract == null || shuttleContract.getCoupons() == null || shuttleContract.getCoupons().getSuggestBean() == null) {
					return null;
				}
				return shuttleContract.getCoupons().getSuggestBean().getCounponBean();
			}

			@Override
			public String getContractId() {
				// Requires a shuttle contract; it is not checked for null.
				return shuttleContract.getContractId();
			}

			@Override
			public void release() {
			}
		}
	}


	/**
	 * PaymentRouter extends PaymentStrategy, so the presenter drives the delegate like a single
	 * strategy plus the two methods that choose which strategy is active.
	 */
	public interface PaymentContract {

		interface PaymentRouter extends PaymentStrategy {

			void selectShuttle(ShuttlePaymentContractBean shuttlePaymentContractBean);

			void selectContract(ContractResponse contractResponse);
		}

		interface PaymentStrategy {

			void useBalance(boolean b);

			/**
			 * Both implementations cast the argument to CouponBean, so any other type throws
			 * ClassCastException, which the delegate swallows.
			 */
			void chooseCoupon(Object coupon);

			void setCount(int count);

			PayContractParams buildPayRequest();

			CouponBean getSelectedCoupon();

			String getContractId();

			void refresh();

			void release();
		}
	}

}
