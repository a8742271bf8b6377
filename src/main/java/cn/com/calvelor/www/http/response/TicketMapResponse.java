package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.TicketMapBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TicketMapResponse extends DataResponse {

    @SerializedName("ticket_map")
    private List<TicketMapBean> ticketMap;

    public List<TicketMapBean> getTicketMap() {
        return ticketMap;
    }
}
