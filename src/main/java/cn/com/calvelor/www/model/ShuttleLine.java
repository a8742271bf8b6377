/*
 * Describes a shuttle line: identifiers, name, business hours and interval text, departure and
 * arrival times in seconds, a price, a status, a lead time for showing the ticket color, an
 * optional purchase contract and its stations. The static generateShuttleTicket turns a line that
 * has a contract into a ShuttleTicket. It copies line fields and contract fields into the ticket
 * and fixes the ticket's status and checked flag. Lines without a contract produce no ticket.
 * Because the nested Contract class shares its simple name with the package's top-level Contract,
 * every mention of Contract in this file refers to the nested one.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class ShuttleLine implements Serializable {

    /**
     * This nested class is separate from the top-level Contract held by PaymentContract. Only
     * contractId and ticketColor have snake_case keys here.
     */
    public static class Contract implements Serializable {
        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public String getContractId() {
            return contractId;
        }

        public void setTicketColor(String ticketColor) {
            this.ticketColor = ticketColor;
        }

        public String getTicketColor() {
            return ticketColor;
        }

        @JsonProperty("contract_id")
        private String contractId;

        @JsonProperty("ticket_color")
        private String ticketColor;

        public long getContractCreatedAt() {
            return contractCreatedAt;
        }

        public void setContractCreatedAt(long contractCreatedAt) {
            this.contractCreatedAt = contractCreatedAt;
        }

        /**
         * Has no JsonProperty annotation, so it binds under the key "contractCreatedAt".
         * generateShuttleTicket copies it into the ticket's createTime.
         */
        private long contractCreatedAt;

        public long getCursorId() {
            return cursorId;
        }

        public void setCursorId(long cursorId) {
            this.cursorId = cursorId;
        }

        /**
         * Also has no annotation, so it binds as "cursorId", whereas ShuttleTicket reads the same
         * value from "cursor_id".
         */
        private long cursorId;
    }

    @JsonProperty("line_id")
    private String lineId;

    @JsonProperty("line_code")
    private String lineCode;

    @JsonProperty("line_name")
    private String lineName;

    @JsonProperty("business_hour")
    private String businessHour;//营业时间

    @JsonProperty("next_time")
    private String nextTime;//下一班次时间

    @JsonProperty("interval_time")
    private String intervalTime;//两班次间隔时间

    @JsonProperty("dept_at")
    private long deptAt; //时间戳(秒)

    @JsonProperty("dest_at")
    private long destAt; //时间戳(秒)

    private float price;

    private int status;

    private int showColorAheadInSeconds; //N秒以前显示颜色

    private Contract contract;

    private List<ShuttleStation> stations;

    /**
     * Calls trim, so lineId must be non-null when this is read. For example, " L1 " becomes "L1",
     * and this trimmed form is what generateShuttleTicket copies.
     */
    public String getLineId() {
        return lineId.trim();
    }

    public String getLineCode() {
        return lineCode;
    }

    public String getLineName() {
        return lineName;
    }

    public String getBusinessHour() {
        return businessHour;
    }

    public String getNextTime() {
        return nextTime;
    }

    public float getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public String getIntervalTime() {
        return intervalTime;
    }

    public long getDeptAt() {
        return deptAt;
    }

    public long getDestAt() {
        return destAt;
    }

    public List<ShuttleStation> getStations() {
        return stations;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShowColorAheadInSeconds() {
        return showColorAheadInSeconds;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public void setBusinessHour(String businessHour) {
        this.businessHour = businessHour;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setDeptAt(long deptAt) {
        this.deptAt = deptAt;
    }

    public void setDestAt(long destAt) {
        this.destAt = destAt;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setShowColorAheadInSeconds(int showColorAheadInSeconds) {
        this.showColorAheadInSeconds = showColorAheadInSeconds;
    }

    public void setStations(List<ShuttleStation> stations) {
        this.stations = stations;
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    /**
     * Returns null when the line is null or has no contract. Otherwise it builds a new ticket on
     * each call.
     */
    public static ShuttleTicket generateShuttleTicket(ShuttleLine shuttleLine) {
        // 由线路及其合同信息构造一张班车票
        ShuttleTicket shuttleTicket = null;

        if (shuttleLine != null && shuttleLine.getContract() != null) {
            shuttleTicket = new ShuttleTicket();
            // Goes through getLineId, so the ticket receives the trimmed id.
            shuttleTicket.setLineId(shuttleLine.getLineId());
            shuttleTicket.setLineCode(shuttleLine.getLineCode());
            shuttleTicket.setLineName(shuttleLine.getLineName());
            // Times are copied unchanged in seconds; ShuttleTicket multiplies them by 1000 only
            // when formatting.
            shuttleTicket.setDeptAt(shuttleLine.getDeptAt());
            shuttleTicket.setDestAt(shuttleLine.getDestAt());
            shuttleTicket.setPrice(shuttleLine.getPrice());
            // The line's own status is not copied; every generated ticket starts with status 1 and
            // checked 0.
            shuttleTicket.setStatus(1); // 默认是1，表示有效
            shuttleTicket.setChecked(0);// 默认为未报到
            // From here to the cursor id, the values come from the line's contract, which the
            // guard above has already checked for null.
            shuttleTicket.setTicketColor(shuttleLine.getContract().getTicketColor());
            shuttleTicket.setContractId(shuttleLine.getContract().getContractId());
            shuttleTicket.setCreateTime(shuttleLine.getContract().getContractCreatedAt());
            shuttleTicket.setCursorId(shuttleLine.getContract().getCursorId());
            shuttleTicket.setShowColorAheadInSeconds(shuttleLine.getShowColorAheadInSeconds());
            shuttleTicket.setBusinessHour(shuttleLine.getBusinessHour());
            // nextTime and stations are not copied, so the ticket's nextTime stays null.
            shuttleTicket.setIntervalTime(shuttleLine.getIntervalTime());
        }

        return shuttleTicket;
    }
}
