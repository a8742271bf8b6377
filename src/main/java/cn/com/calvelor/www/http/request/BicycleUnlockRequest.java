package cn.com.calvelor.www.http.request;

import cn.com.calvelor.www.data.model.LocationBean;

import com.google.gson.annotations.SerializedName;

/**
 * Asks to unlock a bicycle, named by its bicycle id or by the id of its lock.
 */
public class BicycleUnlockRequest {

    @SerializedName("bicycle_id")
    private String bicycleId;
    @SerializedName("lock_id")
    private String lockId;
    private LocationBean location;

    public void setBicycleId(String bicycleId) {
        this.bicycleId = bicycleId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }
}
