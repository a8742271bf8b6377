/*
 * Declares no members; it has every field of OrderStatusWaitPay, the fee fields included.
 */
package cn.com.calvelor.www.data.model;

@SuppressWarnings("unused")
public class OrderStatusInfo extends OrderStatusWaitPay
{
}
