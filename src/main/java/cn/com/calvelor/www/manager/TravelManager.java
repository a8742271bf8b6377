/*
 * Every request method hands NormenexApi its own listener, which turns the raw JSONObject into a
 * model and forwards it. Each method returns the Request, so callers can keep it or cancel it. The
 * listener gets the error and the AttachData (or ExtraData) unchanged, so a reply that comes with
 * an error can still carry a parsed object. The constructor sets up the contract-list database
 * helper once, and the getters hand the queue, the account manager and that helper to the code
 * that does the mirroring.
 */
package cn.com.calvelor.www.manager;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.features.extra.ExtraData;
import cn.com.calvelor.www.features.extra.OnResponseExtraListener;
import cn.com.calvelor.www.model.TravelAdditional;
import cn.com.calvelor.www.model.TravelContract;
import cn.com.calvelor.www.model.TravelPayFruitInfo;
import cn.com.calvelor.www.model.TravelPreOrderInfo;
import cn.com.calvelor.www.model.TravelTickets;
import cn.com.calvelor.www.persist.NormenexDb;

import com.google.common.eventbus.EventBus;

import java.util.List;

import org.json.JSONObject;

import yolu.tools.storm.Storm;
import yolu.tools.task.TaskQueue;
import yolu.tools.volley.Request;

/**
 * Wraps NormenexApi calls for travel lines: pre-order, payment and its notification, the
 * contract list and refunds. Each wrapper parses the reply with jsonManager and calls the given
 * listener with the parsed object (null when there is no reply) and the error as received. The
 * contract list is mirrored by the caller into the "travel_contract_list" database on taskQueue.
 */
public class TravelManager {

    private Context context;
    private NormenexApi api;
    private EventBus eventBus;
    private JsonManager jsonManager;
    private TaskQueue taskQueue;
    private AccountManager accountManager;
    private SQLiteOpenHelper openHelper;

    /**
     * Only stores collaborators; apart from the database helper, no work or request starts here.
     */
    public TravelManager(Context context, NormenexApi api, EventBus eventBus, JsonManager jsonManager,
                         TaskQueue taskQueue, AccountManager accountManager) {
        this.context = context;
        this.api = api;
        this.eventBus = eventBus;
        this.jsonManager = jsonManager;
        this.taskQueue = taskQueue;
        this.accountManager = accountManager;

        // Obtained once with the NormenexDb schema under the name "travel_contract_list" and
        // handed out by getSQLiteOpenHelper, so every user of it shares one helper.
        openHelper = Storm.getOpenHelper(context, NormenexDb.class, "travel_contract_list");
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    /**
     * Returns the same helper instance on every call, the one obtained in the constructor.
     */
    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return openHelper;
    }

    /**
     * One page of the user's travel contracts.
     */
    public Request loadTravelContracts(long timestamp, long cursorId, int loadMode,
                                       final NormenexRequestListener<TravelContract> listener) {
        // timestamp, cursorId and loadMode go to the API unchanged; this layer does no paging of
        // its own.
        return api.loadTravelContracts(timestamp, cursorId, loadMode, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attachData, NormenexError error) {
                // Parsing happens only when a reply came back; on a failed request the listener
                // gets null with the error, so it must check both.
                TravelContract contract = response == null ? null : jsonManager.parserTravelContracts(response);
                listener.onResponse(contract, attachData, error);
            }
        });
    }

    public Request loadTravelPreOrder(String lineId, final NormenexRequestListener<TravelPreOrderInfo> listener) {
        return api.travelPreOrer(lineId, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attachData, NormenexError error) {
                // As above, a missing reply gives a null TravelPreOrderInfo.
                TravelPreOrderInfo info = response == null ? null : jsonManager.parserTravelPreOrder(response);
                listener.onResponse(info, attachData, error);
            }
        });
    }

    /**
     * Orders and pays travel tickets; the listener gets the payment entity of the chosen channel.
     */
    public Request payTravel(String lineId, String couponId, int channel, TravelTickets tickets,
                             List<TravelAdditional> additionals, final NormenexRequestListener<Object> listener) {
        return api.payTravel(lineId, couponId, channel, tickets, additionals, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attachData, NormenexError error) {
                // parserPaymentEntity's result is passed on as Object, so the listener casts it to
                // the type that parser built.
                Object entity = response == null ? null : jsonManager.parserPaymentEntity(response);
                listener.onResponse(entity, attachData, error);
            }
        });
    }

    public Request travelNotificationAlipay(String paySN, String result, final OnResponseExtraListener<Object> listener) {
        // The Alipay notice also sends the payment result string; the WeChat one below sends only
        // paySN.
        return api.travelNotificationAlipay(paySN, result, new OnResponseExtraListener<JSONObject>() {
            @Override
            public void onResponseExtra(JSONObject response, ExtraData extra, NormenexError error, AttachData attach) {
                // Both notices parse through deliverPayFruit, so their listeners receive the same
                // TravelPayFruitInfo type.
                deliverPayFruit(response, extra, error, attach, listener);
            }
        });
    }

    public Request travelNotificationWechat(String paySN, final OnResponseExtraListener<Object> listener) {
        return api.travelNotificationWechat(paySN, new OnResponseExtraListener<JSONObject>() {
            @Override
            public void onResponseExtra(JSONObject response, ExtraData extra, NormenexError error, AttachData attach) {
                deliverPayFruit(response, extra, error, attach, listener);
            }
        });
    }

    /**
     * On success the listener gets the id of the refunded contract.
     */
    public Request travelTicketRefund(final String contractId, final NormenexRequestListener<String> listener) {
        return api.refundTravelTicket(contractId, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attachData, NormenexError error) {
                // When the reply has no "contract_id", the requested id is used instead. For
                // example, refunding "C42" with the reply {} gives "C42", while a null reply still
                // gives null.
                String id = response == null ? null : response.optString("contract_id", contractId);
                listener.onResponse(id, attachData, error);
            }
        });
    }

    private void deliverPayFruit(JSONObject response, ExtraData extra, NormenexError error, AttachData attach,
                                 OnResponseExtraListener<Object> listener) {
        // ExtraData and AttachData pass through untouched; only the JSON body is parsed.
        TravelPayFruitInfo info = response == null ? null : jsonManager.parserTravelPayFruitInfo(response);
        listener.onResponseExtra(info, extra, error, attach);
    }
}
