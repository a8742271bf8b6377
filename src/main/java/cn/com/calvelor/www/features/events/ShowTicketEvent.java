/*
 * Untyped holder for ticket data; receivers must cast eventData to whatever the poster stored.
 */
package cn.com.calvelor.www.features.events;

/**
 * 显示车票事件
 */
public class ShowTicketEvent {
    private Object eventData;

    public Object getEventData() {
        return eventData;
    }

    public void setEventData(Object eventData) {
        this.eventData = eventData;
    }
}
