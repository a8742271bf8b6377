package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * What the server offers before booking a line: the line, its stops, monthly offer and the
 * tiered month prices with the tickets already paid this and next month.
 */
public class PreOrderMulti implements Serializable {

    @SerializedName("line_bean")
    private LineBean lineBean;
    private List<StationBean> departure;
    private List<StationBean> destination;
    @SerializedName("all_valid_stations")
    private List<StationBean> allValidStations;
    @SerializedName("monthly_schedule")
    private ScheduleMonthlyBean monthlySchedule;
    @SerializedName("apply_monthly_price_rule")
    private int applyMonthlyPriceRule;
    @SerializedName("month_price_rule")
    private MonthPriceRule monthPriceRule;
    @SerializedName("paied_ticket_count_bean")
    private PaiedTicketCount paiedTicketCountBean;

    public LineBean getLineBean() {
        return lineBean;
    }

    public List<StationBean> getDeparture() {
        return departure;
    }

    public void setDeparture(List<StationBean> departure) {
        this.departure = departure;
    }

    public List<StationBean> getDestination() {
        return destination;
    }

    public void setDestination(List<StationBean> destination) {
        this.destination = destination;
    }

    public List<StationBean> getAllValidStations() {
        return allValidStations;
    }

    public ScheduleMonthlyBean getMonthlySchedule() {
        return monthlySchedule;
    }

    public void setMonthlySchedule(ScheduleMonthlyBean monthlySchedule) {
        this.monthlySchedule = monthlySchedule;
    }

    public int getApplyMonthlyPriceRule() {
        return applyMonthlyPriceRule;
    }

    public MonthPriceRule getMonthPriceRule() {
        return monthPriceRule;
    }

    public PaiedTicketCount getPaiedTicketCountBean() {
        return paiedTicketCountBean;
    }

    public static class MonthPriceRule implements Serializable {

        private List<LinePriceRuleBean> current;
        private List<LinePriceRuleBean> next;

        public List<LinePriceRuleBean> getCurrent() {
            return current;
        }

        public void setCurrent(List<LinePriceRuleBean> current) {
            this.current = current;
        }

        public List<LinePriceRuleBean> getNext() {
            return next;
        }

        public void setNext(List<LinePriceRuleBean> next) {
            this.next = next;
        }
    }

    public static class PaiedTicketCount implements Serializable {

        private int current;
        private int next;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getNext() {
            return next;
        }

        public void setNext(int next) {
            this.next = next;
        }
    }
}
