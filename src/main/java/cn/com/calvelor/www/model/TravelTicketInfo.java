/*
 * Models one travel order as Jackson maps it from JSON: contract id and number, line, departure
 * and pay dates, departure stations, extra items, a TravelTickets breakdown of the three fixed
 * fare categories, and a few numeric fields. Apart from plain accessors, three methods derive
 * values. getContractComponent and getContractNoAndDate build display text from Android string
 * resources, and getTotalTicketNum adds up ticket counts. The first and last both read tickets and
 * return an empty or zero result while it is null, so tickets must be set before they give
 * anything.
 */
package cn.com.calvelor.www.model;

import android.content.Context;
import android.content.res.Resources;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.utils.NormenexStringUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class TravelTicketInfo implements Serializable {
    @JsonProperty("contract_id")
    private String contractId;

    @JsonProperty("contract_no")
    private String contractNo;

    @JsonProperty("dept_date")
    private String deptDate;

    @JsonProperty("line_id")
    private String lineId;

    @JsonProperty("line_name")
    private String lineName;

    @JsonProperty("pay_date")
    private String payDate;

    /**
     * Bound from the departure_station key as a list of Station objects; nothing here reads it
     * beyond its accessors.
     */
    @JsonProperty("departure_station")
    private List<Station> dept;

    /**
     * Extra purchasable items; only getContractComponent reads them, and only when tickets is
     * non-null.
     */
    @JsonProperty("additional")
    private List<TravelAdditional> additionals;

    /**
     * Has no JsonProperty, so Jackson binds it under the property name tickets.
     */
    private TravelTickets tickets;

    @JsonProperty("cursor_id")
    private long cursorId;

    @JsonProperty("trade_channel")
    private int tradeChannel;

    /**
     * Has no JsonProperty, so it binds as status; no method here interprets its value.
     */
    private int status;


    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public long getCursorId() {
        return cursorId;
    }

    public void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }

    public int getTradeChannel() {
        return tradeChannel;
    }

    public void setTradeChannel(int tradeChannel) {
        this.tradeChannel = tradeChannel;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDeptDate(String deptDate) {
        this.deptDate = deptDate;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    /**
     * Bound like the other fields; neither getContractComponent nor getTotalTicketNum is derived
     * from it.
     */
    private float total;

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public TravelTickets getTickets() {
        return tickets;
    }

    public void setTickets(TravelTickets tickets) {
        this.tickets = tickets;
    }

    public List<Station> getDept() {
        return dept;
    }

    public void setDept(List<Station> dept) {
        this.dept = dept;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getContractId() {
        return contractId;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getDeptDate() {
        return deptDate;
    }

    public List<TravelAdditional> getAdditionals() {
        return additionals;
    }

    public void setAdditionals(List<TravelAdditional> additionals) {
        this.additionals = additionals;
    }

    /**
     * Builds the fare summary: the normenex, kid and vip entries in that order, then any extras on a
     * new line. Returns an empty string when tickets is null, even if additionals are set.
     */
    public String getContractComponent(Context context) {
        StringBuilder builder = new StringBuilder();
        if (null != tickets) {
            TravelPrice normenex = tickets.getNormenex();
            // A category is left out when it is null or its count is 0 or less, even if a price is
            // set.
            if (null != normenex && normenex.getCount() > 0) {
                builder.append(context.getString(R.string.travel_ticket_normenex));
                // Each entry is the category label, then the shared pattern filled with the count
                // and the price formatted with the yuan pattern, then two spaces as a separator.
                builder.append((String.format(context.getString(R.string.travel_contract_total_price1), normenex.getCount(),
                        NormenexStringUtils.formatPrice(context, R.string.travel_price_yuan_pattern, normenex.getPrice()))) + "  ");
            }
            TravelPrice kid = tickets.getKid();
            if (null != kid && kid.getCount() > 0) {
                builder.append(context.getString(R.string.travel_ticket_kid));
                builder.append((String.format(context.getString(R.string.travel_contract_total_price1), kid.getCount(),
                        NormenexStringUtils.formatPrice(context, R.string.travel_price_yuan_pattern, kid.getPrice()))) + "  ");
            }
            TravelPrice vip = tickets.getVip();
            if (null != vip && vip.getCount() > 0) {
                builder.append(context.getString(R.string.travel_ticket_vip));
                // The vip entry ends with a single space instead of two.
                builder.append((String.format(context.getString(R.string.travel_contract_total_price1), vip.getCount(),
                        NormenexStringUtils.formatPrice(context, R.string.travel_price_yuan_pattern, vip.getPrice()))) + " ");
            }

            if (additionals != null && additionals.size() != 0) {
                StringBuilder sb = new StringBuilder();
                for (TravelAdditional additional : additionals) {
                    // Extras with a count of 0 or less are skipped entirely.
                    if (additional.getCount() > 0) {
                        int count = additional.getCount();
                        float price = additional.getPrice();
                        // The name and a full-width colon go in front of the formatted pattern, so the count
                        // and the formatted price fill the same slots as in the fixed categories.
                        sb.append(additional.getName() + "：" + String.format(
                                context.getString(R.string.travel_contract_total_price1), count,
                                NormenexStringUtils.formatPrice(context, R.string.travel_price_yuan_pattern, price)) + " ");
                    }
                }
                if (sb.length() > 0) {
                    // Runs only if at least one extra was added: it drops the trailing space of
                    // the last entry, then prefixes a line break and the extras label. For
                    // example, extras with counts 1 and 0 yield one line break, the label and one
                    // entry; if every count is zero nothing is added, so no empty label appears.
                    sb.deleteCharAt(sb.length() - 1);
                    sb.insert(0, "\n" + context.getString(R.string.travel_ticket_other));
                }
                builder.append(sb.toString());
            }
        }
        return builder.toString();
    }

    /**
     * Joins the order number and pay date with their labels and two spaces; a null contractNo or
     * payDate shows as the text null through string concatenation.
     */
    public String getContractNoAndDate(Resources res) {
        return res.getString(R.string.travel_order_no) + contractNo + "  " +
                res.getString(R.string.travel_pay_date) + payDate;
    }

    /**
     * Sums only the three fixed categories. Additionals are not counted, and a null category adds
     * 0. For example, 2 normenex, 1 kid and no vip gives 3.
     */
    public int getTotalTicketNum() {
        int num = 0;
        // With tickets null the method returns 0 without reading any category.
        if (null != tickets) {
            if (null != tickets.getNormenex())
                num += tickets.getNormenex().getCount();
            if (null != tickets.getKid())
                num += tickets.getKid().getCount();
            if (null != tickets.getVip())
                num += tickets.getVip().getCount();
        }
        return num;
    }

}
