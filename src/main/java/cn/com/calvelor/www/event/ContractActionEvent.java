/*
 * Immutable, serializable event about an action on one contract. It holds the action kind, the
 * response result type and the contract id, all fixed by the constructor with no null checks.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.model.ResponseResultType;

import java.io.Serializable;

/**
 * desc   : 对合同的操作
 */

public class ContractActionEvent implements Serializable {

    private final ContractActionType type;
    private final ResponseResultType resultType;
    private final String contractId;

    public ContractActionEvent(ContractActionType type, ResponseResultType resultType,
                               String contractId) {
        this.type = type;
        this.resultType = resultType;
        this.contractId = contractId;
    }

    public ContractActionType getType() {
        return type;
    }

    public String getContractId() {
        return contractId;
    }

    public ResponseResultType getResultType() {
        return resultType;
    }

    /**
     * Action kinds; the constructor does not map null to unknown.
     */
    public enum ContractActionType {

        refunded,
        timeout,
        estimate,
        paid,
        unknown,
    }
}
