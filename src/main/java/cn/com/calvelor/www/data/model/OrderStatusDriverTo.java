/*
 * Reuses every field of OrderStatusDriverFrom without adding any, giving a distinct type.
 */
package cn.com.calvelor.www.data.model;

@SuppressWarnings("unused")
public class OrderStatusDriverTo extends OrderStatusDriverFrom
{
}
