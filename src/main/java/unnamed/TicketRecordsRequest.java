package unnamed;

/**
 * 探巴 拉取当前用户购票记录: GET /contracts/history.
 * Query: last_id (left out when Long.MIN_VALUE), last_updated (left out when Long.MIN_VALUE),
 * page_size.
 */
public class TicketRecordsRequest extends BillHistoryRequest {

	public TicketRecordsRequest(long lastId, long lastUpdated, int pageSize) {
		super("/contracts/history", lastId, lastUpdated, pageSize);
	}
}
