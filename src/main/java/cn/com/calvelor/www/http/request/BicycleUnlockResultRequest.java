package cn.com.calvelor.www.http.request;

import cn.com.calvelor.www.data.model.LocationBean;

import com.google.gson.annotations.SerializedName;

/**
 * How an unlock attempt went on the lock.
 */
public class BicycleUnlockResultRequest {

    @SerializedName("lock_id")
    private String lockId;
    @SerializedName("unlock_state")
    private int unlockState;
    @SerializedName("unlock_type")
    private int unlockType;
    private String password;
    @SerializedName("set_new_pw")
    private int setNewPw;
    @SerializedName("battery_power")
    private Double batteryPower;
    private LocationBean loc;

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public void setUnlockState(int unlockState) {
        this.unlockState = unlockState;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSetNewPw(int setNewPw) {
        this.setNewPw = setNewPw;
    }

    public void setBatteryPower(Double batteryPower) {
        this.batteryPower = batteryPower;
    }

    public void setLoc(LocationBean loc) {
        this.loc = loc;
    }
}
