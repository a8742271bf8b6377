/*
 * Reply with uid, sid and account, read from JSON keys named exactly like the fields, since none
 * of them is mapped.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.AccountBean;
import cn.com.calvelor.www.data.remote.DataResponse;

public class AccountResponse extends DataResponse {

    private String uid;
    private String sid;
    private AccountBean account;

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public AccountBean getAccount() {
        return account;
    }
}
