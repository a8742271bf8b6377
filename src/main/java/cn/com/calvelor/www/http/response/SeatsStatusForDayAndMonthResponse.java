/*
 * Seat status reply for day and month bookings: the schedules, the seats, the total seat count
 * from total_seat and the bus type from bus_type_info.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.BusSchedulesMap;
import cn.com.calvelor.www.data.model.BusTypeInfo;
import cn.com.calvelor.www.data.model.SeatBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeatsStatusForDayAndMonthResponse extends DataResponse {

    private List<BusSchedulesMap> schedules;
    private List<SeatBean> seats;
    /**
     * An int, so it stays 0 when the reply has no total_seat key.
     */
    @SerializedName("total_seat")
    private int totalSeat;
    @SerializedName("bus_type_info")
    private BusTypeInfo busTypeInfo;

    public List<BusSchedulesMap> getSchedules() {
        return schedules;
    }

    public List<SeatBean> getSeats() {
        return seats;
    }

    public int getTotalSeat() {
        return totalSeat;
    }

    public BusTypeInfo getBusTypeInfo() {
        return busTypeInfo;
    }
}
