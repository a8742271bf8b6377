/*
 * Holds the contract id and departure time of one ticket to check, collected into the list that
 * submitCheck sends.
 */
package cn.com.calvelor.www.features.tickets;

public class CheckEntity {
    private String contractId;
    private long departAt;

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public long getDepartAt() {
        return departAt;
    }

    public void setDepartAt(long departAt) {
        this.departAt = departAt;
    }
}
