/*
 * Kinds of tab view; TabTaxiView reports MAP, as its content sits over a shared map.
 */
package cn.com.calvelor.www.ui.home;

public enum ViewType {NORMAL, MAP, WEB}
