/*
 * Holds six integer badge counters and converts them to and from a flat JSON object keyed version,
 * coupon, notification, refresh_profile, verify and bicycle. getJsonString writes every field
 * under those keys and setJsonString reads the same keys back, so a string from one restores all
 * six values through the other.
 */
package cn.com.calvelor.www.ui.common.badge;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeEntity implements Serializable {
    private int version;
    private int coupon;
    private int notification;
    private int refreshProfile;
    private int verify;
    private int bicycle;

    public int getVersion() {
        return version;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(final int coupon) {
        this.coupon = coupon;
    }

    public int getNotification() {
        return notification;
    }

    public void setNotification(final int notification) {
        this.notification = notification;
    }

    public int getRefreshProfile() {
        return refreshProfile;
    }

    public void setRefreshProfile(final int refreshProfile) {
        this.refreshProfile = refreshProfile;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(final int verify) {
        this.verify = verify;
    }

    public int getBicycle() {
        return bicycle;
    }

    public void setBicycle(final int bicycle) {
        this.bicycle = bicycle;
    }

    /**
     * Each int becomes a JSON number; a JSONException is only printed, so the method still returns
     * whatever object was built up to that point.
     */
    public String getJsonString(){
        JSONObject object = new JSONObject();
        try {
            object.put("version",version);
            object.put("coupon",coupon);
            object.put("notification",notification);
            object.put("refresh_profile",refreshProfile);
            object.put("verify",verify);
            object.put("bicycle",bicycle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Updates fields in place rather than resetting them: a null or empty string changes nothing,
     * and a key that is absent or JSON null keeps the current value. For example
     * {"coupon":2,"verify":null} sets coupon to 2 and leaves the other five fields as they were.
     */
    public void setJsonString(String jsonString){
        if(jsonString != null && !"".equals(jsonString)){
            try {
                JSONObject object = new JSONObject(jsonString);
                if(!object.isNull("version"))
                    version = object.getInt("version");
                if(!object.isNull("coupon"))
                    coupon = object.getInt("coupon");
                if(!object.isNull("notification"))
                    notification = object.getInt("notification");
                if(!object.isNull("refresh_profile"))
                    refreshProfile = object.getInt("refresh_profile");
                if(!object.isNull("verify"))
                    verify = object.getInt("verify");
                if(!object.isNull("bicycle"))
                    bicycle = object.getInt("bicycle");
            } catch (JSONException e) {
                // A malformed string or a non-integer value stops parsing at that key, and fields
                // assigned before it keep their new values.
                e.printStackTrace();
            }
        }
    }
}
