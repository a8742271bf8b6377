/*
 * Response event typed to PayContractMultiSummaryResponse; the constructor adds no fields and
 * passes response, error and isNext to ResponseEvent.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.response.PayContractMultiSummaryResponse;

public class PayContractMultiSummaryEvent extends ResponseEvent<PayContractMultiSummaryResponse> {

    public PayContractMultiSummaryEvent(PayContractMultiSummaryResponse response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }
}
