/*
 * Holds one mileage-and-price entry and uses Gson to turn a JSON array into a list of them, with
 * JSON keys matching the public field names as written.
 */
package cn.com.calvelor.www.models.recharge;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class MoneyInfo implements Serializable {
    @Override
    public String toString() {
        return "_id="+_id+"; mileage="+mileage+"; price"+ price;
    }

    public int _id;
    /**
     * 公里数
     */
    public int       mileage;
    public float     price;

    public static List<MoneyInfo> parserMoneyInfo(String json) {
        // An anonymous TypeToken subclass keeps the generic List type, so Gson builds MoneyInfo
        // elements instead of maps.
        Type type = new TypeToken<List<MoneyInfo>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }
}
