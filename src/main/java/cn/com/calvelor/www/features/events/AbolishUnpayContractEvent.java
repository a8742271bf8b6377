/*
 * Public-field event carrying whether a contract abolish succeeded, plus its contract id and type.
 */
package cn.com.calvelor.www.features.events;

public class AbolishUnpayContractEvent {
    //订单废除是否成功
    public boolean isAbolishSuccess;
    //订单id
    public String contractId;

    // 订单废除的类型
    public int type;

}
