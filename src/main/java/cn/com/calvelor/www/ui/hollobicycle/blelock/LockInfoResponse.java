/*
 * Gson-mapped lock information reply carrying the bicycle id, code, mobile number, message,
 * timestamp and a nested LockInfoBean. The annotated fields read snake_case JSON keys, while
 * mobile, msg and timestamp use their field names as keys. Being Serializable, it can be stored in
 * a Bundle. Each field has a plain getter and setter.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock;

import cn.com.calvelor.www.data.model.LockInfoBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LockInfoResponse extends DataResponse implements Serializable {

    @SerializedName("bicycle_id")
    private String bicycleId;
    private String mobile;
    @SerializedName("bicycle_code")
    private String bicycleCode;

    private String msg;

    private long timestamp;

    @SerializedName("lock_info")
    private LockInfoBean lockInfo;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public LockInfoBean getLockInfo() {
        return lockInfo;
    }

    public void setLockInfo(LockInfoBean lockInfoBean) {
        this.lockInfo = lockInfoBean;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getBicycleId() {
        return bicycleId;
    }

    public void setBicycleId(String bicycleId) {
        this.bicycleId = bicycleId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBicycleCode() {
        return bicycleCode;
    }

    public void setBicycleCode(String bicycleCode) {
        this.bicycleCode = bicycleCode;
    }
}
