/*
 * Shows the rating form for one bus contract, in an editable or a read-only mode chosen by the
 * IsEditable argument. In editable mode, the three rating bars, the comment box limited to 60
 * characters and the commit button take input. onClick sends that input through the contract
 * manager, and a successful reply posts the rating events and closes the activity. In read-only
 * mode the inputs are locked and filled from OrderInfo, from onPutOrderInfo or from the detail's
 * comment. The fragment stays registered on the event bus from onCreateView until onDestroyView.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.ContractActionEvent;
import cn.com.calvelor.www.event.ScrollIntentEvent;
import cn.com.calvelor.www.features.events.EvaluateEvent;
import cn.com.calvelor.www.model.CommentInfo;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.ContractMultiDetail;
import cn.com.calvelor.www.model.OrderInfo;
import cn.com.calvelor.www.model.ResponseResultType;
import cn.com.calvelor.www.utils.DateUtils;

import com.google.common.eventbus.EventBus;
import com.litesuits.common.utils.ToastUtil;

public class BusEstimateFragment extends InteractiveDataFragment implements
		View.OnClickListener, View.OnTouchListener, RatingBar.OnRatingBarChangeListener {

	/**
	 * Keys read from getArguments(); the detail and ContractMulti instead use the literal keys
	 * argument_content_multi_detail and ContractMulti.
	 */
	public static final String ARGUMENT_CONTRACT_ID = "ContractId";
	public static final String ARGUMENT_LAYOUT_ID = "EstimateViewId";
	public static final String ARGUMENT_IS_EDITABLE = "IsEditable";
	public static final String ARGUMENT_ORDER_INFO = "OrderInfo";
	private static final int MAX_COMMENT_LENGTH = 60;

	@InjectView(R.id.comment_message_container)
	View commentMessageContainer;

	@InjectView(R.id.title_text)
	TextView commentTitle;

	@InjectView(R.id.comment_warn_text)
	TextView commentWarnText;

	@InjectView(R.id.bus_environment_rb)
	RatingBar busEnvironmentRB;

	@InjectView(R.id.driver_service_rb)
	RatingBar driverServiceRB;

	@InjectView(R.id.multiple_estimate_rb)
	RatingBar multipleEstimateRB;

	@InjectView(R.id.estimate_commit_btn)
	Button estimateCommitBtn;

	@InjectView(R.id.edit_estimate_text)
	EditText editEstimateText;

	@InjectView(R.id.edit_text_length)
	TextView editTextLegth;

	@InjectView(R.id.edit_area_view)
	View editAreaView;

	private ContractMultiDetail contractDetail;

    /**
     * Reused buffer for getLocationInWindow: index 0 receives x, index 1 receives y.
     */
    private int[] location = new int[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((NormenexActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.text_estimate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The caller picks the layout through the arguments; it is inflated with no parent.
		View view = inflater.inflate(args.getInt(ARGUMENT_LAYOUT_ID), null);
		Views.inject(this, view);
		// Paired with unregister in onDestroyView, so no events arrive once the views are gone.
		getEventBus().register(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle args = getArguments();

		// A missing key reads as false, which selects read-only mode.
		boolean isEditable = args.getBoolean(ARGUMENT_IS_EDITABLE);

		contractDetail = (ContractMultiDetail) args
				.getSerializable("argument_content_multi_detail");

		ContractMulti contractMulti = (ContractMulti) args
				.getSerializable("ContractMulti");

		if (isEditable) {
			busEnvironmentRB.setOnRatingBarChangeListener(this);
			driverServiceRB.setOnRatingBarChangeListener(this);
			multipleEstimateRB.setOnRatingBarChangeListener(this);

			estimateCommitBtn.setOnClickListener(this);

			editEstimateText.addTextChangedListener(textWatcher);
			editEstimateText.setOnTouchListener(this);

			// ContractMulti wins over the detail. Stamps are seconds scaled to milliseconds, e.g.
			// 1,500 becomes 1,500,000.
			if (contractMulti != null) {
				commentTitle.setText(DateUtils.formatDateBonusMdd(contractMulti
						.getContract().getCommentStamp() * 1000L));
			} else if (contractDetail != null
					&& contractDetail.getComment() != null) {
				commentTitle.setText(DateUtils.formatDateBonusMdd(contractDetail.getComment()
						.getCommentStamp() * 1000L));
			}

		} else {

			commentTitle.setText(getString(R.string.contract_my_review));

			commentWarnText.setVisibility(View.GONE);

			busEnvironmentRB.setIsIndicator(true);
			driverServiceRB.setIsIndicator(true);
			multipleEstimateRB.setIsIndicator(true);

			estimateCommitBtn.setVisibility(View.GONE);
			editEstimateText.setEnabled(false);

			editTextLegth.setVisibility(View.GONE);

			editAreaView.setBackgroundResource(0);

			// Without OrderInfo the detail's comment is shown, so the detail must be present in
			// that case.
			if (args.containsKey(ARGUMENT_ORDER_INFO)) {
				OrderInfo orderInfo = (OrderInfo) args
						.getSerializable(ARGUMENT_ORDER_INFO);
				bindOrderInfo(orderInfo);
			} else {
				bindComment(contractDetail.getComment());
			}
		}

	}

	@Override
	public void onDestroyView() {
		getEventBus().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Lets order info that arrives later fill the read-only view; in editable mode it is ignored.
	 */
	public void onPutOrderInfo(OrderInfo orderInfo) {
		boolean isEditable = getArguments().getBoolean(ARGUMENT_IS_EDITABLE);
		if (!isEditable) {
			bindOrderInfo(orderInfo);
		}
	}

	private void bindOrderInfo(OrderInfo orderInfo) {
		bindComment(orderInfo.getComment());
	}

	/**
	 * A null comment leaves the views untouched; a null or empty message hides the whole message
	 * container.
	 */
	private void bindComment(CommentInfo commentInfo) {
		if (commentInfo != null) {
			busEnvironmentRB.setRating(commentInfo.getBusEnvLevel());
			driverServiceRB.setRating(commentInfo.getDriverSvcLevel());
			multipleEstimateRB.setRating(commentInfo.getLevel());
			
			if (commentInfo.getComment() == null
					|| "".equals(commentInfo.getComment())) {
				commentMessageContainer.setVisibility(View.GONE);
			} else {
				editEstimateText.setText(commentInfo.getComment());
			}
		}
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Keeps user ratings at 1 or more, e.g. dragging to 0.5 snaps to 1. The listener's own
		// setRating call reports fromUser as false, so it does not loop.
		if (rating < 1 && fromUser) {
			ratingBar.setRating((float) 1);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Cuts text past 60 characters, e.g. pasting 75 leaves 60 and shows 60/60. The delete
			// fires this watcher again, and that pass finds 60 and stops.
			if (s.length() > MAX_COMMENT_LENGTH) {
				s.delete(MAX_COMMENT_LENGTH, s.length());
			}

			editTextLegth.setText(s.length() + "/" + MAX_COMMENT_LENGTH);
		}
	};

	@Override
	public void onClick(View view) {
		Bundle args = getArguments();

		// Ratings are truncated to whole numbers, e.g. 3.5 is sent as 3.
		int level = (int) multipleEstimateRB.getRating();
		int busEnvLevel = (int) busEnvironmentRB.getRating();
		int driverSvcLevel = (int) driverServiceRB.getRating();
		String comment = editEstimateText.getText().toString();
		final String contractId = args.getString(ARGUMENT_CONTRACT_ID);
		// Blocks repeat commits while the request runs; any reply, success or error, enables the
		// button again.
		estimateCommitBtn.setEnabled(false);
		// Taken now: the reply may come after the fragment is detached.
		final EventBus eventBus = getEventBus();
		getApp().getContractManager().commitContractComment(contractId,
				comment, level, busEnvLevel, driverSvcLevel, 0L,
				new NormenexRequestListener() {
					@Override
					public void onResponse(Object t, AttachData data,
							NormenexError error) {
						handleResponse((String) t, data, error);
					}

					public void handleResponse(String response,
							AttachData attachData,
							NormenexError error) {
						estimateCommitBtn.setEnabled(true);
						if (error == null) {
							// The activity is checked before each use because the reply can arrive
							// after the fragment is detached.
							if (getActivity() != null)
								ToastUtil.getInstance().showToastLong(
										getActivity(),
										R.string.contract_review_success);
							// A subscribed contract list handles EvaluateEvent by marking the
							// contract as rated.
							eventBus.post(
									new EvaluateEvent(contractId));
							eventBus.post(
									new ContractActionEvent(
											ContractActionEvent.ContractActionType.estimate,
											ResponseResultType.defaultSuccess,
											contractId));
							if (getActivity() != null)
								getActivity().finish();
						} else {
							// Errors with code 500 show no toast; other errors show their message.
							if (error.getCode() != 500 && getActivity() != null)
								ToastUtil.getInstance()
										.showToastLong(getActivity(),
												error.getMessage());
						}
					}
				});
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// On finger lift, the commit button's y position in the window is posted in a
		// ScrollIntentEvent. Returning false lets the EditText still handle the touch.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			estimateCommitBtn.getLocationInWindow(location);
			getEventBus().post(
					new ScrollIntentEvent(motionEvent.getAction(), location[1]));
		}
		return false;
	}

	@Override
	public boolean onBackEvent() {
		// Back closes the whole activity and returns true so the event counts as handled.
		getActivity().finish();
		return true;
	}

}
