/*
 * A plain data holder for one contract record with getters and setters. The category and status
 * fields start at -1, while id starts at 0 and the strings start at null.
 */
package cn.com.calvelor.www.providers.vo;

public class ContractVo {
    private long id;
    private String uid;
    private String  contractid;
    /**
     * Starts at -1, not 0, so a fresh object differs from one explicitly set to category 0.
     */
    private int category = -1;
    private int   status = -1;
    private String  value;

     public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContractid() {
        return contractid;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
