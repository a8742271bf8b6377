/*
 * A bus ticket as read from a reply: contract and line identity, a status, and a list of DateSeat
 * entries, one seat on one dated run each. After Gson fills it, callers can replace the seat list,
 * change each entry's check time and use state, and flip the upload flag. The other fields have no
 * setters.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A paid bus contract with its dated seats. upload marks tickets whose check was reported.
 */
public class BusTicket extends Ticket {

    @SerializedName("contract_id")
    private String contractId;
    @SerializedName("line_id")
    private String lineId;
    @SerializedName("line_code")
    private String lineCode;
    @SerializedName("line_name")
    private String lineName;
    private int status;
    /**
     * Null when the reply has no date_seat key, so code that walks the list has to check for it.
     */
    @SerializedName("date_seat")
    private List<DateSeat> dateSeat;
    /**
     * Has no SerializedName, so Gson maps it from a key named upload; it is false when no such key
     * is sent.
     */
    private boolean upload;

    public String getContractId() {
        return contractId;
    }

    public String getLineCode() {
        return lineCode;
    }

    public String getLineName() {
        return lineName;
    }

    public List<DateSeat> getDateSeat() {
        return dateSeat;
    }

    public void setDateSeat(List<DateSeat> dateSeat) {
        this.dateSeat = dateSeat;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    /**
     * One seat on one run. deptAt, destAt and checkTime are kept as the longs the server sends.
     * Only checkTime and useStatus have setters, so an entry can be changed in place while the
     * rest stays as read.
     */
    public static class DateSeat implements Serializable {

        @SerializedName("ticket_id")
        private String ticketId;
        @SerializedName("seat_num")
        private int seatNum;
        @SerializedName("dept_at")
        private long deptAt;
        @SerializedName("dest_at")
        private long destAt;
        @SerializedName("check_time")
        private long checkTime;
        @SerializedName("use_status")
        private int useStatus;

        public String getTicketId() {
            return ticketId;
        }

        public int getSeatNum() {
            return seatNum;
        }

        public long getDeptAt() {
            return deptAt;
        }

        public long getDestAt() {
            return destAt;
        }

        public long getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(long checkTime) {
            this.checkTime = checkTime;
        }

        public int getUseStatus() {
            return useStatus;
        }

        public void setUseStatus(int useStatus) {
            this.useStatus = useStatus;
        }
    }
}
