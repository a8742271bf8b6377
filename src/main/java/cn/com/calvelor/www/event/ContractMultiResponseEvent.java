/*
 * Response event typed to ContractMultiResponse; all three constructor arguments go unchanged to
 * ResponseEvent.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.response.ContractMultiResponse;

public class ContractMultiResponseEvent extends ResponseEvent<ContractMultiResponse> {

    public ContractMultiResponseEvent(ContractMultiResponse response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }
}
