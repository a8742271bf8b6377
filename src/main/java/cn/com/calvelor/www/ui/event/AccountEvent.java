/*
 * Carries one account bean to bus subscribers; the reference is set once in the constructor and
 * never replaced.
 */
package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.data.model.AccountBean;

public class AccountEvent {

    private AccountBean account;

    public AccountEvent(AccountBean account) {
        this.account = account;
    }

    public AccountBean getAccount() {
        return account;
    }

}
