package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.CashCountBean;
import cn.com.calvelor.www.data.model.CouponsBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

/**
 * A bus contract created for payment, with the balance, the usable coupons and the highest
 * ticket price a whole-ticket coupon pays.
 */
public class ContractResponse extends DataResponse {

    private BusTicket contract;
    @SerializedName("cash_count_bean")
    private CashCountBean cashCountBean;
    @SerializedName("coupons_bean")
    private CouponsBean couponsBean;
    @SerializedName("can_choose_coupons")
    private int canChooseCoupons;
    @SerializedName("max_ticket_price")
    private double maxTicketPrice;
    @SerializedName("can_create_contract")
    private int canCreateContract;

    public BusTicket getContract() {
        return contract;
    }
}
