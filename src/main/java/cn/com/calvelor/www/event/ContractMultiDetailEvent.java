/*
 * Response event whose payload is a ContractMultiDetail; the constructor passes response, error
 * and isNext to ResponseEvent unchanged.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.model.ContractMultiDetail;

public class ContractMultiDetailEvent extends ResponseEvent<ContractMultiDetail> {

    public ContractMultiDetailEvent(ContractMultiDetail response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }
}
