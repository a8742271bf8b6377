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

    public static class MonthPriceRule implements Serializable {

        private List<LinePriceRuleBean> current;
        private List<LinePriceRuleBean> next;
    }

    public static class PaiedTicketCount implements Serializable {

        private int current;
        private int next;
    }
}
