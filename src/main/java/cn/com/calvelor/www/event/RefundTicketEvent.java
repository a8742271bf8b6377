/*
 * Response event whose payload is a ResponseResultType. It adds a contract id, a departAt array
 * and a JSON body that can be set later.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.model.ResponseResultType;

import org.json.JSONObject;

public class RefundTicketEvent extends ResponseEvent<ResponseResultType> {

    private final String contractId;

    private final long[] departAtArray;

    private JSONObject responseJson;

    public RefundTicketEvent(long[] departAtArray, String contractId, ResponseResultType response, NormenexError error) {
        // isNext is always 0 for this event.
        super(response, error, 0);

        this.departAtArray = departAtArray;
        this.contractId = contractId;
    }

    public String getContractId() {
        return contractId;
    }

    /**
     * Returns the same array that was passed in, so a caller that writes to it changes what the
     * event holds.
     */
    public long[] getDepartAtArray() {
        return departAtArray;
    }

    /**
     * setResponse must be called first; responseJson starts null and toString on it throws
     * NullPointerException.
     */
    public String getMessage() {
        return responseJson.toString();
    }

    public void setResponse(JSONObject response) {
        this.responseJson = response;
    }
}
