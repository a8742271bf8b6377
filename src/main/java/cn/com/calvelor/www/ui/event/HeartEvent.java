/*
 * Carries one DataResponse.Heart value, fixed at construction, to subscribers of this event type.
 */
package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.data.remote.DataResponse;

public class HeartEvent {

    private DataResponse.Heart heart;

    public HeartEvent(DataResponse.Heart heart) {
        this.heart = heart;
    }

    public DataResponse.Heart getHeart() {
        return heart;
    }

}
