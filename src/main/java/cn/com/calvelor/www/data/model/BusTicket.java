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
    @SerializedName("date_seat")
    private List<DateSeat> dateSeat;
    private boolean upload;

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

        public void setTicketId(String ticketId) {
            this.ticketId = ticketId;
        }

        public int getSeatNum() {
            return seatNum;
        }

        public void setSeatNum(int seatNum) {
            this.seatNum = seatNum;
        }

        public long getDeptAt() {
            return deptAt;
        }

        public void setDeptAt(long deptAt) {
            this.deptAt = deptAt;
        }

        public long getDestAt() {
            return destAt;
        }

        public void setDestAt(long destAt) {
            this.destAt = destAt;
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
