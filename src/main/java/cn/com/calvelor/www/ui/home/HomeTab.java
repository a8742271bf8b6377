/*
 * Identifies the home screen tabs: bus, shuttle, bike, web and react.
 */
package cn.com.calvelor.www.ui.home;

public enum HomeTab {
    TAB_BUS,
    TAB_SHUTTLE,
    TAB_BIKE, //共享单车
    TAB_WEB,
    TAB_REACT
}
