/*
 * Reports a login result holding a user plus either a ticket response or an explicit success flag.
 */
package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.data.model.UserBean;
import cn.com.calvelor.www.http.response.TicketResponse;

public class LoginEvent {

    private UserBean user;

    private TicketResponse response;

    /**
     * Defaults to true, so the (user, response) constructor always reports success, while the
     * (user, success) constructor leaves response null.
     */
    private boolean success = true;

    public LoginEvent(UserBean user, TicketResponse response) {
        this.user = user;
        this.response = response;
    }

    public LoginEvent(UserBean user, boolean success) {
        this.user = user;
        this.success = success;
    }

    public UserBean getUser() {
        return user;
    }

    public TicketResponse getResponse() {
        return response;
    }

    public boolean getSuccess() {
        return success;
    }

}
