/*
 * Response event whose payload is a raw JSONObject, forwarded to ResponseEvent together with error
 * and isNext.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;

import org.json.JSONObject;

public class ModifyPasswordEvent extends ResponseEvent<JSONObject> {

    public ModifyPasswordEvent(JSONObject response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }
}
