/*
 * Describes one API call for NormenexRequest: subclasses give the HTTP method, path and
 * parameters, and the base class builds the full URL and JSON body. The base URL is a single
 * static value shared by all subclasses, so changeHost affects every getUrl call made after it.
 */
package cn.com.calvelor.www.core;

import cn.com.calvelor.www.ServerConfig;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.model.Location;

import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NormenexRequestInfo {
	private static final String AND_SEPARATOR = "&";
	private static final String QUESTION_MARK = "?";
	private static final String EQUALS_SIGN = "=";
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
		// Base URL and path are joined with no separator added, so one of them must supply the
		// slash between them.
		urlBuilder.append(baseUrl);
		urlBuilder.append(getPath());
		String url = urlBuilder.toString();

		Logger.i("URL=" + url);
		return url;
	}

	public abstract String getPath();

	/**
	 * A non-null getPostParams wins; otherwise the map from getPostParamsMap is wrapped. When both
	 * are null the body is null, and NormenexRequest then sends no body.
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

	/**
	 * Null by default, so getPostParamsMap decides the body unless a subclass overrides this.
	 */
	public JSONObject getPostParams() {
		return null;
	}

	public abstract Map<String, Object> getPostParamsMap();
	
	public static void changeHost(String baseUrl) {
		NormenexRequestInfo.baseUrl = baseUrl;
	}

	/**
	 * The location as {lat, lng, name}, or null when there is none.
	 */
	protected static JSONObject locationJson(Location location) {
		if (location == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("lat", location.getLat());
			json.put("lng", location.getLng());
			json.put("name", location.getName());
		} catch (JSONException e) {
			// A failed put keeps the keys already set, and the object is still returned.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Each schedule under the model's own JSON names, in list order; null when there is no list.
	 */
	protected static JSONArray schedulesJson(List<LineSchedules> schedules) {
		if (schedules == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		// One object per schedule; a failed put still appends the partly filled object, so list
		// positions match the input.
		for (LineSchedules schedule : schedules) {
			JSONObject json = new JSONObject();
			try {
				json.put("line_schedule_id", schedule.getLineScheduleId());
				json.put("line_schedule_date", schedule.getLineScheduleDate());
				json.put("line_schedule_status", schedule.getLineScheduleStatus());
				json.put("bus_schedule_id", schedule.getBusScheduleId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(json);
		}
		return array;
	}
}
