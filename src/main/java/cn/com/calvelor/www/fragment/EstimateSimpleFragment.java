/*
 * Lets the user rate a contract on three star bars, add a comment of at most 60 characters and
 * submit it. The contract comes in the arguments under "ContractMulti", and its comment stamp
 * gives the title date. Submitting disables the button and sends the scores, text and stamp
 * through the contract manager. On success it posts an EvaluateEvent and a ContractActionEvent on
 * the event bus and finishes the activity. On failure it enables the button again and shows the
 * error message unless the code is 500.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import cn.com.calvelor.www.features.events.EvaluateEvent;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.ResponseResultType;
import cn.com.calvelor.www.utils.DateUtils;

import com.google.common.eventbus.EventBus;
import com.litesuits.common.utils.ToastUtil;

public class EstimateSimpleFragment extends InteractiveDataFragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener
{

	/**
	 * The counter suffix "/60" in afterTextChanged is written out separately, so both must change
	 * together.
	 */
	private final static int MAX_LENGTH = 60;
	@InjectView(R.id.title_text)
	TextView titleText;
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

	private ContractMulti contract;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		((NormenexActivity) getActivity()).getSupportActionBar().setTitle(R.string.sstimate_title_text_0);
		getEventBus().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = View.inflate(getActivity(), R.layout.fragment_especial_bus_estimate, null);
		// Fills the @InjectView fields from the inflated layout through the generated injector.
		Views.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Precondition: the arguments must exist and hold a ContractMulti under this key;
		// otherwise the next lines throw.
		contract = (ContractMulti) getArguments().getSerializable("ContractMulti");

		busEnvironmentRB.setOnRatingBarChangeListener(this);
		driverServiceRB.setOnRatingBarChangeListener(this);
		multipleEstimateRB.setOnRatingBarChangeListener(this);
		estimateCommitBtn.setOnClickListener(this);
		editEstimateText.addTextChangedListener(textWatcher);

		// The stamp is in seconds; 1000L forces long arithmetic, so an int seconds value cannot
		// overflow. Example: 1,500,000,000 s becomes 1,500,000,000,000 ms.
		String dateStr = DateUtils.formatDateBonusMdd(contract.getContract().getCommentStamp() * 1000L);

		titleText.setText(dateStr);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
	{
		// Keeps user ratings at 1 star or more: a drag to 0.5 becomes 1.0. The setRating call
		// fires this listener again with fromUser false, so it does not loop.
		if (rating < 1.0f && fromUser)
		{
			ratingBar.setRating(1.0f);
		}
	}

	@Override
	public void onClick(final View v)
	{
		// The cast truncates, so a rating of 3.5 is sent as 3.
		int busScore = (int) multipleEstimateRB.getRating();
		int environmentScore = (int) busEnvironmentRB.getRating();
		int serviceScore = (int) driverServiceRB.getRating();
		String message = editEstimateText.getText().toString();
		final String contractId = contract.getContract().getContractId();
		long stamp = contract.getContract().getCommentStamp();
		// Disabled until the reply comes back, so a second tap cannot send a duplicate comment.
		estimateCommitBtn.setEnabled(false);
		// Taken now: the reply may come after the fragment is detached.
		final EventBus eventBus = getEventBus();

		getApp().getContractManager().commitContractComment(contractId, message, busScore,
				environmentScore, serviceScore, stamp,
				new NormenexRequestListener<String>() {
					@Override
					public void onResponse(String sign, AttachData attachData, NormenexError error)
					{
						handleResponse(sign, attachData, error);
					}

					public void handleResponse(String sign, AttachData attachData, final NormenexError error)
					{
						// Enabled again on every reply, success included.
						estimateCommitBtn.setEnabled(true);

						if (error == null)
						{
							// getActivity is null once the fragment is detached, so each UI step
							// checks it; the bus posts do not need it.
							if (getActivity() != null)
							{
								ToastUtil.getInstance().showToastLong(getActivity(), R.string.contract_review_success);
							}
							eventBus.post(new EvaluateEvent(contractId));
							eventBus.post(new ContractActionEvent(ContractActionEvent.ContractActionType.estimate, ResponseResultType.defaultSuccess, contractId));
							if (getActivity() != null)
							{
								getActivity().finish();
							}
						}
						else
						{
							// Errors with code 500 are not shown to the user; any other error
							// shows its message.
							if (!(error.getCode() == 500) && getActivity() != null)
							{
								ToastUtil.getInstance().showToastLong(getActivity(), error.getMessage());
							}
						}
					}
				});
	}

	@Override
	public boolean onBackEvent()
	{
		// Back always closes the whole activity.
		getActivity().finish();
		return true;
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Text past 60 characters is cut off. The delete fires afterTextChanged once more, at
			// length 60, which does nothing. Example: pasting 75 characters keeps the first 60 and
			// shows "60/60".
			if (s.length() > MAX_LENGTH)
			{
				s.delete(MAX_LENGTH, s.length());
			}

			editTextLegth.setText(s.length() + "/60");
		}
	};

}
