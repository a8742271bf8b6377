/*
 * Reuses every field of OrderStatusDriverTo without adding any, giving a distinct type.
 */
package cn.com.calvelor.www.data.model;

@SuppressWarnings("unused")
public class OrderStatusExecute extends OrderStatusDriverTo
{
}
