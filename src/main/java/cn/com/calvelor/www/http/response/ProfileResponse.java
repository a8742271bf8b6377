/*
 * Profile reply that carries only the AccountBean under the key account.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.remote.DataResponse;

public class ProfileResponse extends DataResponse {

    private AccountBean account;

    public AccountBean getAccount() {
        return account;
    }
}
