/*
 * Event naming, by contract id, the contract an evaluation concerns; the id is passed at
 * construction and can be changed through the setter.
 */
package cn.com.calvelor.www.features.events;

/**
 * 评价事件
 */
public class EvaluateEvent {
    private String contractId;

    public EvaluateEvent(String contractId) {

        this.contractId = contractId;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }
}
