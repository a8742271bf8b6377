/*
 * Builds a POST that creates contracts from a booking form. The entity's fields are copied into
 * the body when getPostParamsMap runs, together with the interval.
 */
package unnamed;

import cn.com.calvelor.www.core.NormenexRequestInfo;
import cn.com.calvelor.www.model.BookingFormEntity;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.volley.Request;

/**
 * 生成合同: POST /contracts/multi.
 * Body: the BookingFormEntity fields (year, month, departure_station_id, destination_station_id,
 * line_id, seat, schedules), interval.
 */
public class CreateContractMultiRequest extends NormenexRequestInfo {
	/**
	 * Must be non-null by the time getPostParamsMap runs, since its getters are called there
	 * without a check.
	 */
	private BookingFormEntity entity;
	private int interval;

	public CreateContractMultiRequest(BookingFormEntity entity, int interval) {
		super(Request.Method.POST);
		this.entity = entity;
		this.interval = interval;
	}

	@Override
	public String getPath() {
		return "/contracts/multi";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("year", entity.getYear());
		params.put("month", entity.getMonth());
		params.put("departure_station_id", entity.getDepartureStationId());
		params.put("destination_station_id", entity.getDestinationStationId());
		params.put("line_id", entity.getLineId());
		params.put("seat", entity.getSeat());
		// The schedule list goes through schedulesJson before it is put in the body, while the
		// other entity values go in as returned.
		params.put("schedules", schedulesJson(entity.getSchedules()));
		params.put("interval", interval);
		return params;
	}
}
