/*
 * Carries the result of an unlock request: the DataResponse base plus a timestamp, lock info, a
 * message, a mobile number and a bicycle id and code. Each field has a plain getter and setter.
 * Fields without @SerializedName are read by Gson under their own names.
 */
package cn.com.calvelor.www.ui.hollobicycle.blelock;

import cn.com.calvelor.www.data.model.LockInfoBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnlockInfo extends DataResponse implements Serializable {
    private long timestamp;

    /**
     * Gson fills this from the JSON key lock_info rather than lockInfo.
     */
    @SerializedName("lock_info")
    private LockInfoBean lockInfo;

    private String msg;

    private String mobile;

    /**
     * Mapped from bicycle_id, as bicycleCode below is from bicycle_code.
     */
    @SerializedName("bicycle_id")
    private String bicycleId;

    @SerializedName("bicycle_code")
    private String bicycleCode;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public LockInfoBean getLockInfo() {
        return lockInfo;
    }

    public void setLockInfo(LockInfoBean lockInfo) {
        this.lockInfo = lockInfo;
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
