/*
 * Carries no data; its type alone tells subscribers what happened.
 */
package cn.com.calvelor.www.ui.event;

public class DismissEvent {
}
