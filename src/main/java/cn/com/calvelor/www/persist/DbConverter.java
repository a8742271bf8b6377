/*
 * Converts app model objects to and from SQLite rows, using Android ContentValues for writes and a
 * Cursor positioned on a row for reads. Line and TicketMulti are mapped column by column, and
 * their boolean flags and nested objects are turned into integers or Gson JSON text. Contract,
 * ticket and travel-line objects are stored whole as Gson JSON in one text column, with a few key
 * fields copied into their own columns. For those, the read helpers return only the raw JSON, and
 * the caller must deserialize it into the class that was written. Several writers replace a null
 * uid with the text "null".
 */
package cn.com.calvelor.www.persist;

import android.content.ContentValues;
import android.database.Cursor;

import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.ContractMultiDetail;
import cn.com.calvelor.www.model.Line;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.model.Notification;
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.model.TicketContractInfo;
import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.model.TravelLine;
import cn.com.calvelor.www.model.TravelTicketInfo;
import cn.com.calvelor.www.model.VehicleEntity;
import cn.com.calvelor.www.utils.GeneralUtils;

import com.google.gson.Gson;

/**
 * Stateless set of static helpers. Column names are plain string literals, so they must match the
 * table schemas exactly.
 */
public class DbConverter {

	/*---线路--*/
	public static final int IS_LINE_FAV_GROUP=1;
	public static final int IS_LINE_COMMON_GROUP=0;
	
	/**
	 * Reads the row at the cursor's current position, so the caller must have moved the cursor
	 * onto a valid row. Every column named below must be in the query's projection.
	 */
	public static Line toLine(Cursor cursor) {
		String lineId = cursor.getString(cursor
				.getColumnIndex("line_id"));
		String lineCode = cursor.getString(cursor
				.getColumnIndex("line_code"));
		int cursorId = cursor.getInt(cursor
				.getColumnIndex("cursor_id"));
		String deptName = cursor.getString(cursor
				.getColumnIndex("departure_name"));
		String destName = cursor.getString(cursor
				.getColumnIndex("destination_name"));
		float price = cursor.getFloat(cursor
				.getColumnIndex("price"));
		int isDiscount = cursor.getInt(cursor
				.getColumnIndex("is_discount"));
		float discountPrice = cursor.getFloat(cursor
				.getColumnIndex("discount_price"));
		String deptTime = cursor.getString(cursor
				.getColumnIndex("dept_at"));
		String destTime = cursor.getString(cursor
				.getColumnIndex("dest_at"));
		int status = cursor.getInt(cursor
				.getColumnIndex("status"));
		int cansChooseSeat = cursor.getInt(cursor
				.getColumnIndex("can_choose_seat"));
		int reserveStartTime = cursor.getInt(cursor
				.getColumnIndex("reserve_start_time"));
		int isMine = cursor.getInt(cursor
				.getColumnIndex("is_mine"));
		int type = cursor.getInt(cursor
				.getColumnIndex("type"));
		int favStatues = cursor.getInt(cursor
				.getColumnIndex("fav_status"));
		int favGroup = cursor.getInt(cursor
				.getColumnIndex("fav_group"));
		int monthlySupport=cursor.getInt(cursor
				.getColumnIndex("monthly_support"));
		
		Line line = new Line();
		line.setLineId(lineId);
		line.setLineCode(lineCode);
		line.setCursorId(cursorId);
		line.setDeptName(deptName);
		line.setDestName(destName);
		line.setPrice(price);
		// Integer flags become booleans only when exactly 1, so a stored 0 or 2 both give false.
		line.setIsDiscount(isDiscount == 1 ? true : false);
		line.setDiscountPrice(discountPrice);
		line.setDeptTime(deptTime);
		line.setDestTime(destTime);
		line.setStatus(status);
		line.setCanChooseSeat(cansChooseSeat == 1 ? true : false);
		line.setReserveStartTime(reserveStartTime);
		line.setIsMine(isMine);
		line.setType(type);
		line.setFavStatus(favStatues);
		line.setFavGroup(favGroup);
		line.setMonthlySuppor(monthlySupport);
		return line;
	}

	/**
	 * The type and fav_group columns come from the isCommon and isFavGroup arguments, not from the
	 * Line. The same Line can therefore be saved into different groups, and toLine restores those
	 * arguments as the Line's type and favGroup.
	 */
	public static ContentValues putLineValues(int isCommon, Line line,int isFavGroup) {
		ContentValues values = new ContentValues();
		values.put("line_id", line.getLineId());
		values.put("line_code", line.getLineCode());
		values.put("cursor_id", line.getCursorId());
		values.put("departure_name", line.getDeptName());
		values.put("destination_name", line.getDestName());
		// The unformatted price is stored so the float column can be read back by toLine's
		// getFloat.
		values.put("price", line.getPriceNoFormat());
		// Booleans are put as Boolean, which SQLite stores as 1 or 0. toLine maps that back
		// through its == 1 check.
		values.put("is_discount", line.isDiscount());
		values.put("discount_price", line.getDiscountPrice());
		values.put("dept_at", line.getDeptTime());
		values.put("dest_at", line.getDestTime());
		values.put("status", line.getStatus());
		values.put("can_choose_seat",
				line.isCanChooseSeat());
		values.put("reserve_start_time",
				line.getReserveStartTime());
		values.put("is_mine", line.getIsMine());
		values.put("type", isCommon);
		values.put("fav_status", line.getFavStatus());
		values.put("fav_group", isFavGroup);
		values.put("monthly_support",line.getMonthlySuppor());
		return values;
	}

	/*---线路表--end*/
	public static ContentValues putScheduleValues(String lineId,
			LineSchedules schedules) {
		// One row per schedule, linked to its line by the lineId passed in rather than by anything
		// inside LineSchedules.
		ContentValues values = new ContentValues();
		values.put("line_id", lineId);
		values.put("schedules_id",
				schedules.getLineScheduleId());
		values.put("schedules_time",
				schedules.getLineScheduleDate());
		return values;
	}
	
	/**
	 * getOtherInfo() must be non-null, because its id and index are flattened into the notify_id
	 * and page_index columns.
	 */
	public static ContentValues putNotificationValues(String uid,Notification notification) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("type", notification.getType());
		values.put("time", notification.getTime());
		values.put("content",
				notification.getContent());
		values.put("url", notification.getUrl());
		values.put("page_index",
				notification.getOtherInfo().getIndex());
		values.put("notify_id",
				notification.getOtherInfo().getId());
		values.put("id",
				notification.getId());
		return values;
	}
	
	/*将数据库中的cursor转化成通知*/
	public static Notification getNotification(Cursor cursor){
		String uid=cursor.getString(cursor.getColumnIndex("uid"));
		int type=cursor.getInt(cursor.getColumnIndex("type"));
		int time=cursor.getInt(cursor.getColumnIndex("time"));
		String content=cursor.getString(cursor.getColumnIndex("content"));
		String url=cursor.getString(cursor.getColumnIndex("url"));
		String id=cursor.getString(cursor.getColumnIndex("id"));
		int index=cursor.getInt(cursor.getColumnIndex("page_index"));
		Notification notification=new Notification();
		notification.setType(type);
		notification.setTime(time);
		notification.setContent(content);
		notification.setUrl(url);
		notification.setId(id);
		// Rebuilds the nested otherInfo from notify_id and page_index. This requires a freshly
		// constructed Notification to return a non-null otherInfo.
		notification.getOtherInfo().setId(cursor.getString(cursor.getColumnIndex("notify_id")));
		notification.getOtherInfo().setIndex(index);
		return notification;
	}
	
	/**
	 * The whole ticket is serialized as Gson JSON into value, and cursor_id is copied out as its
	 * own column. Unlike some writers below, a null uid is not replaced here.
	 */
	public static ContentValues putTicketValues(TicketContractInfo ticket,String uid){
		long id=ticket.getCursorId();
		String json=new Gson().toJson(ticket);
		ContentValues values=new ContentValues();
		values.put("uid", uid);
		values.put("value", json);
		values.put("cursor_id", id);
		return values;
	}
	
	public static ContentValues putContractMultiValues(ContractMulti contractMulti,String uid) {
		 long cursorId = contractMulti.getCursorId() ;
		 // A null uid becomes the text "null", not SQL NULL. Reads of such rows must match that
		 // text.
		 if (uid == null) {
			uid ="null";
		}
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		String json=new Gson().toJson(contractMulti);
		values.put("value", json);
		values.put("cursor_id", cursorId);
		// getContract() must be non-null. Its id and ticket status are copied out of the JSON into
		// their own columns.
		values.put("contract_id", contractMulti.getContract().getContractId());
		values.put("status", contractMulti.getContract().getTicketStatus());
		values.put("type", contractMulti.getType());
		return values;
		
	}

	public static ContentValues putContractMultiDetailValues(ContractMultiDetail cmd,String uid) {
		
		
		 if (uid == null) {
			uid ="null";
		}
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		String json=new Gson().toJson(cmd);
		values.put("value", json);
		values.put("type", cmd.getType());
		// The contract_id column is filled from the detail's own getId().
		values.put("contract_id", cmd.getId());
		return values;
	}
	
	
	/**
	 * The literal type "ContractMulti" tells a reader which class to use when deserializing value.
	 * The ShuttleTicket overload below writes the same columns with type "ShuttleTicket".
	 */
	public static ContentValues putHistoryContract(ContractMulti contractMulti,String uid) {
		ContentValues values = new ContentValues();
		values.put("uid",uid);
		values.put("type","ContractMulti");
		values.put("cursor_id",contractMulti.getCursorId());
		values.put("contract_id", contractMulti.getContract().getContractId());
		String json=new Gson().toJson(contractMulti);
		values.put("value", json);
		return values;
	}
	
	public static ContentValues putHistoryContract(ShuttleTicket shuttleTicket,String uid) {
		ContentValues values = new ContentValues();
		values.put("uid",uid);
		values.put("type","ShuttleTicket");
		// Writes the same columns as the ContractMulti overload. Here the contract id comes
		// straight from the ticket, not from a nested contract.
		values.put("cursor_id",shuttleTicket.getCursorId());
		values.put("contract_id", shuttleTicket.getContractId());
		String json=new Gson().toJson(shuttleTicket);
		values.put("value", json);
		return values;
	}
	
	/**
	 * 存储 出行产品合约 ValueS
	 * 
	 */
	public static ContentValues putTravelContractValue(TravelTicketInfo travelTicketInfo,
			String uid) {
		long id = travelTicketInfo.getCursorId();
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("cursor_id", id);
		String json = new Gson().toJson(travelTicketInfo);
		values.put("value", json);
		values.put("contract_id",
				travelTicketInfo.getContractId());
		return values;
	}
	
	/**
	 * Returns the stored JSON unparsed, or null if the column is SQL NULL. The caller deserializes
	 * it with Gson into the class that was written.
	 */
	public static String getTicketValues(Cursor cursor){
		String json=cursor.getString(cursor.getColumnIndex("value"));
		return json;
	}

	/**
	 * The column is a parameter because the two travel-line writers store their JSON under
	 * different column names. The caller must pass the name exactly as the writer spelled it.
	 */
	public static String getTravelLine(Cursor cursor, String columnName) {
		String json = cursor.getString(cursor.getColumnIndex(columnName));
		return json;
	}

	/**
	 * Stores the JSON under "tavel_line_info", the spelling the table must use. travel_line_id and
	 * cursor_id sit beside it as their own columns.
	 */
	public static ContentValues putTravelLineValues(TravelLine travelLine,
			String uid) {
		long id = travelLine.getCursorId();
		String json = new Gson().toJson(travelLine);
		ContentValues values = new ContentValues();
		if (uid != null) {
			values.put("uid", uid);
		} else {
			values.put("uid", "null");

		}
		values.put("travel_line_id", travelLine.getLineId());
		values.put("cursor_id", id);
		values.put("tavel_line_info", json);
		return values;
	}

	/**
	 * Same shape as putTravelLineValues, but the JSON goes into travel_line_detail.
	 */
	public static ContentValues putTravelLineDetailValues(
			TravelLine travelLine, String uid) {
		long id = travelLine.getCursorId();
		String json = new Gson().toJson(travelLine);
		ContentValues values = new ContentValues();
		if (uid != null) {
			values.put("uid", uid);
		} else {
			values.put("uid", "null");

		}

		values.put("travel_line_id", travelLine.getLineId());
		values.put("cursor_id", id);
		values.put("travel_line_detail", json);
		return values;

	}
	
	/**
	 * Null text fields are skipped by putValidString, so on insert their columns get the table
	 * default. Nested objects go through gson.toJson, which turns a null object into the text
	 * "null". That text is therefore still stored, and toTicketMulti's fromJson turns it back into
	 * null.
	 */
	public static ContentValues putTicketMultiValues(TicketMulti ticketMulti,String uid){
		ContentValues values=new ContentValues();
		Gson gson=new Gson();
		values.put("uid", noNullString(uid,"null"));
		values.put("contract_id", noNullString(ticketMulti.getContractId(),"null"));
		// ticket_id and price are put directly, without the null check used for the text fields.
		values.put("ticket_id", ticketMulti.getTicketId());
		values.put("type", ticketMulti.getType());
		putValidString(values, "departure_name", ticketMulti.getDepartureName());
		putValidString(values, "destination_name", ticketMulti.getDestinationName());
		putValidString(values, "bus_schedule_id", ticketMulti.getBusScheduleId());
		values.put("dept_at", ticketMulti.getDeptAt());
		values.put("dest_at", ticketMulti.getDestAt());
		putValidString(values,"seat", ticketMulti.getSeat());
		putValidString(values, "vehicle_info", gson.toJson(ticketMulti.getBus()));
		putValidString(values, "departure_site", gson.toJson(ticketMulti.getDeparture()));
		putValidString(values, "destination_site", gson.toJson(ticketMulti.getDestination()));
		putValidString(values, "ticket_color", ticketMulti.getTicketColor());
		values.put("price", ticketMulti.getPrice());
		return values;
	}
	
	public static TicketMulti toTicketMulti(Cursor cursor){
		Gson gson=new Gson();
		TicketMulti ticketMulti=new TicketMulti();
		
		// contract_id may hold the text "null" written by noNullString; it is returned as that
		// text, not converted back to null.
		ticketMulti.setContractId(cursor.getString(cursor.getColumnIndex("contract_id")));
		ticketMulti.setType(cursor.getInt(cursor.getColumnIndex("type")));
		ticketMulti.setTicketColor(cursor.getString(cursor.getColumnIndex("ticket_color")));
		ticketMulti.setDepartureName(cursor.getString(cursor.getColumnIndex("departure_name")));
		ticketMulti.setDestinationName(cursor.getString(cursor.getColumnIndex("destination_name")));
		ticketMulti.setBusScheduleId(cursor.getString(cursor.getColumnIndex("bus_schedule_id")));
		// The times are read as long, matching the numeric getDeptAt and getDestAt values written
		// by putTicketMultiValues.
		ticketMulti.setDeptAt(cursor.getLong(cursor.getColumnIndex("dept_at")));
		ticketMulti.setDestAt(cursor.getLong(cursor.getColumnIndex("dest_at")));
		ticketMulti.setSeat(cursor.getString(cursor.getColumnIndex("seat")));
		ticketMulti.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
		String bus=cursor.getString(cursor.getColumnIndex("vehicle_info"));
		// Skips deserialization when the column is SQL NULL, for example when the row was written
		// without this column. The Bus field then keeps its default.
		if (bus!=null) {
			ticketMulti.setBus(gson.fromJson(bus,VehicleEntity.class));
		}
		String deparutre=cursor.getString(cursor.getColumnIndex("departure_site"));
		if (deparutre!=null) {
			ticketMulti.setDeparture(gson.fromJson(deparutre,Station.class));
		}
		String destination=cursor.getString(cursor.getColumnIndex("destination_site"));
		if (destination!=null) {
			ticketMulti.setDestination(gson.fromJson(destination,Station.class));
		}
		return ticketMulti;
		
	}
	
	/**
	 * Leaves the key out entirely when value is null. On an insert the column default applies, and
	 * on an update that column is left unchanged.
	 */
	public static void putValidString(ContentValues values,String key,String value){
		if (value!=null) {
			values.put(key,value);
		}
	}
	
	/**
	 * Delegates to GeneralUtils.noNullString. Callers in this class pass "null" as the fallback.
	 */
	public static String noNullString(String str,String dft){
		return GeneralUtils.noNullString(str,dft);
	}

}
