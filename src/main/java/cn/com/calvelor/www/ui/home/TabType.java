/*
 * Identifies the home tabs; TabTaxiView reports TAB_TAXI as its own.
 */
package cn.com.calvelor.www.ui.home;

public enum TabType{
    TAB_BUS,TAB_SHUTTLE,TAB_BIKE,TAB_WEB,TAB_TAXI,TAB_REACT,
}
