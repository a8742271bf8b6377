/*
 * Holds a system message with a timestamp and an action type, and can generate random mock
 * messages for display.
 */
package cn.com.calvelor.www.models.app;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SystemInformation implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

    private long timemillis;

    public long getTimemillis() {
        return timemillis;
    }

    private int actionType;

    public int getActionType() {
        return actionType;
    }

    public static List<SystemInformation> mockInformations(){
        List<SystemInformation> reval = new ArrayList<>();

        // Builds 0 to 9 entries from the first strings of mock_string_info, so that array needs at
        // least nine items. Entry i is stamped i hours after now (i = 2 adds 7,200,000 ms) and
        // gets action type i.
        int c = (int)(10 * Math.random());
        String[] arr = App.get().getResources().getStringArray(R.array.mock_string_info);
        long t = System.currentTimeMillis();
        for(int i = 0; i< c; i++){
            SystemInformation info = new SystemInformation();
            info.message = arr[i];
            info.timemillis = i * 1000 * 60 * 60 + t;
            info.actionType = i;
            reval.add(info);
        }
        return reval;
    }

}
