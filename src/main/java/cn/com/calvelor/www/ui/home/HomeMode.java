package cn.com.calvelor.www.ui.home;

/**
 * Display mode of the home screen, as returned by HomeView.getMode.
 */
public enum HomeMode {
    NORMAL, //常规
    MAP, //地图
    WEB //网页
}
