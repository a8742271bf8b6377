/*
 * Event wrapping one HeartBeat object; it has no setter, so the object is fixed at construction.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.model.HeartBeat;

public class HeartBeatEvent {

    private HeartBeat heartBeat;

    public HeartBeatEvent(HeartBeat heartBeat) {
        this.heartBeat = heartBeat;
    }

    public HeartBeat getHeartBeat() {
        return heartBeat;
    }
}
