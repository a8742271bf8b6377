package unnamed;

/**
 * 支付状态: GET /pay/search.
 * Query: pay_sn.
 */
public class SearchPayStatusRequest extends CheckStatusRequest {

	public SearchPayStatusRequest(String paySN) {
		super("/pay/search", paySN);
	}
}
