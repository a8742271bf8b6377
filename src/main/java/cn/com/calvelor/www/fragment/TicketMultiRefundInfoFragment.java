/*
 * Shows when a multi-ticket contract was refunded, taken from a ContractMultiDetail passed in the
 * arguments. onCreate pulls the refund time out of the detail, and onCreateView inflates and
 * injects the text view. onActivityCreated then writes the refund tip, after the view exists. Back
 * navigation closes the whole host activity.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.ContractMultiDetail;
import cn.com.calvelor.www.utils.DateUtils;

public class TicketMultiRefundInfoFragment extends InteractiveDataFragment {

    public static final String ARGUMENT_DETAIL_REFUND_TIME = "argument_detail_refund_time";

    @InjectView(R.id.refund_info_text)
    TextView refundInfoText;

    private ContractMultiDetail contractDetail;

    private long refundTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // The key is a literal string, not a constant declared on this class, so callers must
            // use the same spelling.
            contractDetail = (ContractMultiDetail) args.getSerializable("argument_content_multi_detail");
            // With no arguments or no detail, refundTime stays 0 and no tip is written.
            refundTime = contractDetail == null ? 0 : contractDetail.getRefundAt();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_refund_info, container, false);
        Views.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Zero or negative times leave the text as the layout defines it.
        if (this.refundTime > 0) {
            // refund time is in seconds
            long refundMillis = refundTime * 1000;
            // The month, day of week and time of day are filled into the refund_tip format in that
            // order.
            refundInfoText.setText(getString(R.string.refund_tip, DateUtils.formatMonth(refundMillis), DateUtils.formatDayOfWeek(refundMillis), DateUtils.formatTime(refundMillis)));
        }
    }

    @Override
    public boolean onBackEvent() {
        // Returning true marks back as handled, and finishing the activity closes the screen
        // rather than popping this fragment.
        getActivity().finish();
        return true;
    }
}
