package cn.com.calvelor.www.core;

import cn.com.calvelor.www.ServerConfig;

import com.logger.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * The URL is baseUrl plus getPath() with nothing between them.
 */
public abstract class NormenexRequestInfo {
	private static final String AND_SEPARATOR = "&";
	private static final String QUESTION_MARK = "?";
	private static final String EQUALS_SIGN = "=";
	/**
	 * Static, so changeHost changes the URL of every request built afterwards.
	 */
	private static String baseUrl = ServerConfig.HOST;

	private int method;

	public NormenexRequestInfo(int method) {
		this.method = method;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(baseUrl);
		urlBuilder.append(getPath());
		String url = urlBuilder.toString();

		Logger.i("URL=" + url);
		return url;
	}

	public abstract String getPath();

	/**
	 * getPostParams wins and is called twice, so it must return the same value each time. If both
	 * are null, there is no body.
	 */
	public JSONObject getRequestBody() {
		JSONObject requestBody = null;
		if (getPostParams() != null) {
			requestBody = getPostParams();
		} else {
			Map<String, Object> postParams = getPostParamsMap();
			if (postParams != null) {
				requestBody = new JSONObject(postParams);
				Logger.i("PARAM=" + postParams.toString());
			}
		}

		return requestBody;
	}

	public JSONObject getPostParams() {
		return null;
	}

	public abstract Map<String, Object> getPostParamsMap();
	
	public static void changeHost(String baseUrl) {
		NormenexRequestInfo.baseUrl = baseUrl;
	}
}
