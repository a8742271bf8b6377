/*
 * Contract detail reply with an id and a BusTicket contract; only the id has a getter.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.remote.DataResponse;

public class ContractDetailResponse extends DataResponse {

    private String id;
    private BusTicket contract;

    public String getId() {
        return id;
    }
}
