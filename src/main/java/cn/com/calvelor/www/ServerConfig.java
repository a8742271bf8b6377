/*
 * Central constants for the server addresses and web pages the app uses, all fixed when the class
 * is loaded. The API host and the image upload host can be overridden through JVM system
 * properties, while every static page URL is built by joining one page host with a fixed path.
 */
package cn.com.calvelor.www;

public class ServerConfig {
	/**
	 * Read from the "normenex.host" system property once, when the class loads, with the release
	 * address as the fallback. The field is not final, but SIMILAR_URL copies its value during
	 * class initialisation, so reassigning HOST later does not change that URL.
	 */
	public static String HOST = System.getProperty("normenex.host", "http://api.transit.example");			// 线上
	
	public static final String HOST_DEBUG = "http://203.0.113.10:8088";			// 开发调试
	public static final String HOST_TEST = "http://203.0.113.10:80";		//测试环境
	public static final String HOST_RELEASE = "http://api.transit.example";		// 发布上线
	
	// 检查更新的间隔时间
	public static final int CHECK_UPDATE_TIME = 60 * 60 * 4;
	
	/**
	 * Every page URL below is concatenated from this value when the class loads, so changing this
	 * one constant moves all of them together.
	 */
	public static final String STATIC_WEB_PAGE_HOST = "http://m.transit.example";
	public static final String USER_ISSUE_URL = STATIC_WEB_PAGE_HOST + "/notice/user_issue.html";
	public static final String PATH_ISSUE_URL = STATIC_WEB_PAGE_HOST + "/notice/path_issue.html";
	public static final String PAY_ISSUE_URL = STATIC_WEB_PAGE_HOST + "/notice/pay_issue.html";
	public static final String TICKET_ISSUE_URL = STATIC_WEB_PAGE_HOST + "/notice/ticket_issue.html";
	public static final String BUS_ISSUE_URL = STATIC_WEB_PAGE_HOST + "/notice/bus_issue.html";
	public static final String BUS_RIDE_URL = STATIC_WEB_PAGE_HOST + "/notice/bus_ride.html";
	public static final String TRAVEL_TOUR_RIDE = STATIC_WEB_PAGE_HOST + "/notice/tour_ride.html";
	public static final String SHUTTLE_RIDE_URL = STATIC_WEB_PAGE_HOST + "/notice/shuttle_ride.html";
	public static final String INSTRUCTIONS_URL = STATIC_WEB_PAGE_HOST + "/notice/instructions.html";
	public static final String TICKET_URL = STATIC_WEB_PAGE_HOST + "/notice/ticket.html";
	public static final String SHUTTLE_TICKET_URL = STATIC_WEB_PAGE_HOST + "/notice/shuttle_ticket.html";
	public static final String TICKET_REFUND_URL = STATIC_WEB_PAGE_HOST + "/notice/ticket_refund.html";
	public static final String APPLY_REFUND_URL = STATIC_WEB_PAGE_HOST + "/notice/apply_refund.html";
	public static final String RECHARGE_URL = STATIC_WEB_PAGE_HOST + "/notice/recharge.html";
	public static final String COUPON_URL = STATIC_WEB_PAGE_HOST + "/notice/coupon.html";
	public static final String INVITATION_ACTION = STATIC_WEB_PAGE_HOST + "/notice/invitation_action.html";
	public static final String MESSAGE_NOTIFY_URL = STATIC_WEB_PAGE_HOST + "/notice/message_notify.html";
	public static final String CONTACT_CUSTOMER_SERVICE_URL = STATIC_WEB_PAGE_HOST + "/notice/contact_service.html";
	
	/**
	 * These pages sit under the about path, unlike the notice pages above.
	 */
	public static final String ACCOUNT_POLICY_URL = STATIC_WEB_PAGE_HOST + "/about/eula.html";
	public static final String COPYRIGHT_URL = STATIC_WEB_PAGE_HOST + "/about/copyright.html";
	public static final String USAGE_URL = STATIC_WEB_PAGE_HOST + "/about/usage.html";
	public static final String BUSINESS_URL = STATIC_WEB_PAGE_HOST + "/about/business.html";
	
	//遇到问题等需要的IM昵称
	public static final String IM_NAME = "im_name";
	/**
	 * Unlike its neighbours, this value and IM_NAME are short literal strings with no host in
	 * them.
	 */
	public static final String IM_AVATAR = "im_avatar";
	
	// 又拍云存储服务，上传图片
	public static final String UP_YUN_PUT_HOST = System.getProperty("normenex.upyun.host", "http://v0.api.upyun.com");
	/**
	 * Uploaded photos are read back from this separate host rather than from UP_YUN_PUT_HOST,
	 * which can also be overridden by a system property.
	 */
	public static final String UP_YUN_GET_HOST = "http://photos.transit.example";
	// 获取条线路名相似路线
	public static final String SIMILAR_URL = ServerConfig.HOST + "/custom/map/cluster/%s";
}
