/*
 * Builds a POST to /tickets/check whose body holds one key, check_contract_list, made from the
 * CheckEntity list given to the constructor. The list is read only when getPostParamsMap runs, so
 * changes made to it after construction still reach the body.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.features.tickets.CheckEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.volley.Request;

/**
 * 探巴 发起退款检查接口: POST /tickets/check.
 * Body: check_contract_list.
 */
public class CheckBusTicketsRequest extends NormenexRequestInfo {
	private List<CheckEntity> checkContractList;

	public CheckBusTicketsRequest(List<CheckEntity> checkContractList) {
		super(Request.Method.POST);
		this.checkContractList = checkContractList;
	}

	@Override
	public String getPath() {
		return "/tickets/check";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("check_contract_list", toJson(checkContractList));
		return params;
	}

	/**
	 * Each entry as {contract_id, depart_at}, in list order; null when there is no list.
	 */
	private static JSONArray toJson(List<CheckEntity> entities) {
		// A null list gives a null array, which is then stored under check_contract_list rather
		// than an empty array.
		if (entities == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		for (CheckEntity entity : entities) {
			JSONObject json = new JSONObject();
			try {
				json.put("contract_id", entity.getContractId());
				json.put("depart_at", entity.getDepartAt());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// One object is added per entity, so two entities give an array of length 2, in list
			// order.
			array.put(json);
		}
		return array;
	}
}
