/*
 * Has no fields or methods, so instances carry nothing beyond their type.
 */
package cn.com.calvelor.www.event;

public class BusTicketBuyEvent {
}
