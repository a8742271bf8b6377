/*
 * Refund reply carrying the balance as a float, 0 if missing.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.remote.DataResponse;

public class RefundBalanceResponse extends DataResponse {

    private float balance;

    public float getBalance() {
        return balance;
    }
}
