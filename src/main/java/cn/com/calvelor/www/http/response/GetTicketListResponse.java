/*
 * Ticket list reply whose tickets arrive as ContractBean items under the JSON key contracts.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.ContractBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import java.util.List;

public class GetTicketListResponse extends DataResponse {

    private List<ContractBean> contracts;

    public List<ContractBean> getContracts() {
        return contracts;
    }
}
