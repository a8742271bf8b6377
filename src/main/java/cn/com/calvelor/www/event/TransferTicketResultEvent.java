/*
 * Result of a ticket transfer: a long array response, the contract id and a ResponseResultType.
 * isNext is always passed to ResponseEvent as 0.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.model.ResponseResultType;

/**
 * 转票的结果.
 */
public class TransferTicketResultEvent extends ResponseEvent<long[]> {

    private final ResponseResultType type;
    private final String contractId;

    public TransferTicketResultEvent(long[] response, String contractId, ResponseResultType type, NormenexError error) {
        super(response, error, 0);
        this.contractId = contractId;
        this.type = type;
        this.error = error;
    }

    public String getContractId() {
        return contractId;
    }

    public ResponseResultType getType() {
        return type;
    }

    /**
     * This class keeps its own copy of the error and overrides getError to return it. Callers
     * therefore get the value passed to this constructor.
     */
    private final NormenexError error;

    @Override
    public NormenexError getError() {
        return error;
    }
}
