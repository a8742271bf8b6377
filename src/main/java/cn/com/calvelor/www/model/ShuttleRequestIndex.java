package cn.com.calvelor.www.model;

/**
 * Shuttle 的请求 index
 */
public enum  ShuttleRequestIndex {
    /**
     * Keys the two shuttle requests so a caller can tell which one a result belongs to.
     */
    confirm_path, // 检测乘客线路的有效性
    get_ticket //购买线路
}
