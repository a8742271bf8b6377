/*
 * Recharge items reply; it reads only balance and has no getter.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.remote.DataResponse;

public class RechargeItemsResponse extends DataResponse {

    private float balance;
}
