/*
 * Turns server replies for seat locking, bus contracts, multi-date tickets, shuttle tickets and
 * payments into typed results, and keeps a local SQLite cache of contracts and tickets in step
 * with some of them. Remote methods return the Request from NormenexApi. The getLocal* methods and
 * the update and delete helpers return a Task queued on the shared TaskQueue, and every one of
 * them uses the single SQLiteOpenHelper built in the constructor. Where a remote reply also
 * refreshes the cache, the transaction is queued first and the matching event is posted straight
 * after, without waiting on the queued task. Several payment replies that carry chat_group_id also
 * post a join_group FragmentResult before the caller's listener runs.
 */
package cn.com.calvelor.www.manager;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.ContractMultiDetailEvent;
import cn.com.calvelor.www.event.ContractMultiResponseEvent;
import cn.com.calvelor.www.event.PayContractMultiSummaryEvent;
import cn.com.calvelor.www.event.RefundTicketEvent;
import cn.com.calvelor.www.event.ShuttlePayInfoEvent;
import cn.com.calvelor.www.event.TicketMultiListResponseEvent;
import cn.com.calvelor.www.event.TransferTicketResultEvent;
import cn.com.calvelor.www.features.datarecord.VoucherRecorder;
import cn.com.calvelor.www.features.extra.ExtraData;
import cn.com.calvelor.www.features.extra.OnResponseExtraListener;
import cn.com.calvelor.www.features.tickets.CheckEntity;
import cn.com.calvelor.www.models.regularbus.RedPacket;
import cn.com.calvelor.www.model.BookingFormEntity;
import cn.com.calvelor.www.model.BusInfo;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.ContractMultiDetail;
import cn.com.calvelor.www.model.Coupon;
import cn.com.calvelor.www.model.FragmentResult;
import cn.com.calvelor.www.model.HistoryContractList;
import cn.com.calvelor.www.model.LineDetail;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.model.PayParam;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.model.ResponseResultType;
import cn.com.calvelor.www.model.SeatDate;
import cn.com.calvelor.www.model.ShuttleTicketList;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.model.TravelPayFruitInfo;
import cn.com.calvelor.www.model.ValidTicket;
import cn.com.calvelor.www.model.Voucher;
import cn.com.calvelor.www.persist.NormenexDb;
import cn.com.calvelor.www.response.ContractMultiResponse;
import cn.com.calvelor.www.response.PayContractMultiSummaryResponse;
import cn.com.calvelor.www.response.TicketMultiListResponse;
import cn.com.calvelor.www.transaction.DeleteContractMultiTransaction;
import cn.com.calvelor.www.transaction.DeleteContractTicketMultiTransaction;
import cn.com.calvelor.www.transaction.DeleteTicketMultiTransaction;
import cn.com.calvelor.www.transaction.GetContractMultiDetailTransaction;
import cn.com.calvelor.www.transaction.GetContractMultiTransaction;
import cn.com.calvelor.www.transaction.GetContractSeatDateTransaction;
import cn.com.calvelor.www.transaction.GetWillSeatDateTransaction;
import cn.com.calvelor.www.transaction.UpdateContractMultiDetailTransaction;
import cn.com.calvelor.www.transaction.UpdateContractMultiListTransaction;
import cn.com.calvelor.www.transaction.UpdateContractMultiTransaction;
import cn.com.calvelor.www.transaction.UpdateWillTicketMultiTransaction;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.storm.Storm;
import yolu.tools.task.Task;
import yolu.tools.task.TaskListener;
import yolu.tools.task.TaskQueue;
import yolu.tools.volley.Request;

/**
 * Wraps NormenexApi calls for bus contracts, shuttle tickets and payments. Each wrapper parses the
 * reply with jsonManager and then either calls the given listener or posts to the event bus;
 * several also queue writes to the local "ticket_list" database on taskQueue. A null response is
 * treated as no data, and normenexError is forwarded as received except where noted.
 */
public class ContractManager {

    /**
     * Shared parser for every reply handled here. It is also handed to GetContractMultiTransaction
     * when cached contracts are read back.
     */
    private JsonManager jsonManager;
    /**
     * Receives the results of the methods that take no listener (BusInfo, LineDetail and the
     * *Event classes) and the join_group FragmentResult. Events are posted from inside the reply
     * callbacks.
     */
    private EventBus eventBus;
    private NormenexApi normenexApi;
    private Context context;
    /**
     * Runs every cache read and write. Methods here add transactions to it, and for remote replies
     * they do not wait on the returned Task before posting or calling back.
     */
    private TaskQueue taskQueue;
    /**
     * Helper for the "ticket_list" database. It is created once in the constructor and passed to
     * every transaction, so all cached contracts, details and tickets live in that one database.
     */
    private SQLiteOpenHelper openHelper;
    private AccountManager accountManager;

    /**
     * Collaborators are stored as given, with no null checks. The context is used right away to
     * open the helper and later by getShuttleTickets to build a VoucherRecorder.
     */
    public ContractManager(Context context,NormenexApi normenexApi,EventBus eventBus,JsonManager jsonManager,TaskQueue taskQueue,AccountManager accountManager) {
        this.context = context;
        this.normenexApi = normenexApi;
        this.eventBus = eventBus;
        this.jsonManager = jsonManager;
        this.taskQueue = taskQueue;
        this.accountManager = accountManager;

        openHelper = Storm.getOpenHelper(context, NormenexDb.class, "ticket_list");
    }

    /**
     * Exposes the queue and helper so other code can run its own transactions against the same
     * "ticket_list" database.
     */
    public TaskQueue getTaskQueue(){
        return taskQueue;
    }

    public SQLiteOpenHelper getOpenHelper(){
        return openHelper;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }


    /**
     * Fetches the passengers for a schedule. When a reply arrives, the parsed BusInfo is posted to
     * the event bus and the listener is not called. Only a null reply reaches the listener, with a
     * null value and the error, so a caller needs both a bus subscriber and the listener to see
     * every outcome.
     */
    public Request getPassengers(String token, final String schedule_id, final NormenexRequestListener<String> listener) {
        return normenexApi.getPassengers(token, schedule_id, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                // As in every wrapper here, the untyped response is cast to JSONObject and passed
                // to a local handle method together with the attach data and error.
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json, final AttachData attachData, final NormenexError normenexError){
                // The catch covers parsing, posting and the listener call, so a failure in any of
                // them is only printed and nothing else reports it.
                try {
                    if (json!=null){
                        BusInfo info = jsonManager.parserBusInfo(json);
                        eventBus.post(info);
                    }else {
                        if (listener!=null)
                            listener.onResponse(null,attachData,normenexError);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Releases a locked seat price. The listener receives the whole reply as a JSON string, or
     * null when there is no reply.
     */
    public Request unLockSeat(String token, int price_id, final NormenexRequestListener<String> listener){
        return normenexApi.unLockSeat(token, price_id, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json, AttachData attachData, NormenexError normenexError){
                String data = null;
                if (json!=null)
                    data=json.toString();
                // There is no null check or try around this call, so a listener is required and
                // any exception it throws leaves this callback.
                listener.onResponse(data,attachData,normenexError);
            }
        });
    }

    /**
     * Locks a seat price and hands the listener only the "data" string field of the reply.
     */
    public Request lockingSeat(String token, final int price_id, final NormenexRequestListener<String> listener) {
        return normenexApi.lockingSeat(token, price_id, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json, AttachData attachData, NormenexError normenexError){
                String data = null;
                try {
                    // If the reply has no "data" key, getString throws JSONException, which is
                    // printed and leaves data null. The listener still runs, so a reply without
                    // that field looks like an empty result paired with whatever error came in.
                    if (json!=null)
                        data = json.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (listener!=null)
                        listener.onResponse(data,attachData,normenexError);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a contract for a schedule, price, seat date and count with a free-text note, and
     * passes the parsed PaymentContract to the listener.
     */
    public Request createContract(String schedule_id, String price_id, String seat_date, String token, int count,String note, final NormenexRequestListener<PaymentContract> listener) {
        return normenexApi.createContract(schedule_id, price_id, seat_date, token, count,note, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json, AttachData attachData, NormenexError normenexError){
                PaymentContract paymentContract = null;
                if (json!=null) {
                    // Parsing happens before the try, so if parserPaymentContract throws, the
                    // exception is not caught here and the listener is not called.
                    paymentContract = jsonManager.parserPaymentContract(json);
                }
                try {
                    if (listener!=null)
                        listener.onResponse(paymentContract,attachData,normenexError);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists the coupons usable for a schedule. The listener is not null-checked on either call.
     */
    public Request getCoupons(String token,String schedule_id,final NormenexRequestListener<List<Coupon>> listener){
        return normenexApi.getCoupons(token, schedule_id, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(final JSONObject json, final AttachData attachData, final NormenexError normenexError) {
                List<Coupon> coupons = null;
                if (json!=null){
                    coupons = jsonManager.parserCoupons(json);
                }
                try {
                    listener.onResponse(coupons,attachData,normenexError);
                }catch (Exception e){
                    // If the listener throws on the first call, it is called a second time with
                    // null coupons and the same error, so one reply can produce two calls. An
                    // exception from that second call is not caught.
                    e.printStackTrace();
                    listener.onResponse(null,attachData,normenexError);
                }
            }
        });
    }

    /**
     * Loads the line detail for a schedule and posts the parsed LineDetail to the event bus. There
     * is no listener, and a null reply posts nothing, so subscribers only hear of successes and a
     * failed request gives no signal here.
     */
    public Request getBusLineDetail(String schedule_id) {
        return normenexApi.getLineDetail(schedule_id,new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json, AttachData attachData, NormenexError normenexError){
                if (json!=null){
                    LineDetail lineDetail = jsonManager.parserLineDetail(json);
                    try {
                        eventBus.post(lineDetail);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Submits payment parameters for a bus contract. The reply is parsed with parserPaymentEntity,
     * whose result type is not fixed here, so the listener gets a plain Object.
     */
    public Request payContract(PayParam param, final NormenexRequestListener<Object> listener) {
        return normenexApi.payConrtact(param, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json, AttachData attachData, NormenexError normenexError){
                Object o = null;
                if (json!=null){
                    o = jsonManager.parserPaymentEntity(json);
                    // A reply with chat_group_id also posts a FragmentResult flagged "join_group"
                    // carrying that id. It is posted before the listener call, so bus subscribers
                    // see it first, and a JSONException while reading the id is printed and does
                    // not stop the listener call.
                    if (json.has("chat_group_id")){
                        try {
                            String chat_group_id = json.getString("chat_group_id");
                            FragmentResult fragmentResult = new FragmentResult();
                            fragmentResult.setFlag("join_group");
                            fragmentResult.setValue(chat_group_id);
                            eventBus.post(fragmentResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    if (listener!=null)
                        listener.onResponse(o,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This overload handles the reply the same way as the NormenexRequestListener overload, and also
     * forwards the ExtraData delivered with the response.
     */
    public Request payContract(PayParam param, final OnResponseExtraListener<Object> listener) {
        return normenexApi.payConrtact(param, new OnResponseExtraListener() {
            @Override
            public void onResponseExtra(Object response, ExtraData extraData, NormenexError normenexError, AttachData attachData) {
                handle((JSONObject) response, extraData, normenexError, attachData);
            }

            public void handle(JSONObject json, ExtraData extraData, NormenexError normenexError,AttachData attachData){
                Object o = null;
                if (json!=null){
                    o = jsonManager.parserPaymentEntity(json);
                    if (json.has("chat_group_id")){
                        try {
                            String chat_group_id = json.getString("chat_group_id");
                            FragmentResult fragmentResult = new FragmentResult();
                            fragmentResult.setFlag("join_group");
                            fragmentResult.setValue(chat_group_id);
                            eventBus.post(fragmentResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    if (listener!=null)
                        listener.onResponseExtra(o,extraData,normenexError,attachData);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a WeChat payment as finished. The reply is parsed and join_group is handled as in
     * payContract, and then the parsed entity is handed to the listener as a RedPacket.
     */
    public Request wechatPayFinish(String token, final NormenexRequestListener<RedPacket> listener) {
        return normenexApi.wechatPayFinish(token, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(final JSONObject json, final AttachData attachData, final NormenexError normenexError){
                Object o = null;
                if (json!=null){
                    o = jsonManager.parserPaymentEntity(json);
                    if (json.has("chat_group_id")){
                        try {
                            String chat_group_id = json.getString("chat_group_id");
                            FragmentResult fragmentResult = new FragmentResult();
                            fragmentResult.setFlag("join_group");
                            fragmentResult.setValue(chat_group_id);
                            eventBus.post(fragmentResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A null entity, from a null reply or a null parse, stays null. The cast sits
                // outside the try block.
                RedPacket packageInfo = o != null ? (RedPacket) o : null;
                try {
                    if (listener!=null) {
                        listener.onResponse(packageInfo, attachData, normenexError);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Overload for extra listeners. The reply is used only for the join_group event, and the
     * listener always receives null as its value along with the ExtraData, error and attach data,
     * so it must use those to tell success from failure.
     */
    public Request wechatPayFinish(String token, final OnResponseExtraListener<Object> listener) {
        return normenexApi.wechatPayFinish(token, new OnResponseExtraListener() {
            @Override
            public void onResponseExtra(Object response, ExtraData extraData, NormenexError normenexError, AttachData attachData) {
                handle((JSONObject) response, extraData, normenexError, attachData);
            }

            public void handle(final JSONObject json, final ExtraData extraData, final NormenexError normenexError, final AttachData attachData){
                if (json!=null){
                    if (json.has("chat_group_id")){
                        try {
                            String chat_group_id = json.getString("chat_group_id");
                            FragmentResult fragmentResult = new FragmentResult();
                            fragmentResult.setFlag("join_group");
                            fragmentResult.setValue(chat_group_id);
                            eventBus.post(fragmentResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    if (listener!=null) {
                        listener.onResponseExtra(null,extraData,normenexError,attachData);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports an Alipay payment as finished, sending the payment info string and token. The reply
     * is handled the same way as in the NormenexRequestListener overload of wechatPayFinish.
     */
    public Request aliPayFinish(String info, String token, final NormenexRequestListener<RedPacket> listener) {
        return normenexApi.aliPayFinish(info, token, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(final JSONObject json, final AttachData attachData, final NormenexError normenexError){
                Object o = null;
                if (json!=null){
                    o = jsonManager.parserPaymentEntity(json);
                    if (json.has("chat_group_id")){
                        try {
                            String chat_group_id = json.getString("chat_group_id");
                            FragmentResult fragmentResult = new FragmentResult();
                            fragmentResult.setFlag("join_group");
                            fragmentResult.setValue(chat_group_id);
                            eventBus.post(fragmentResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                RedPacket packageInfo = o != null ? (RedPacket) o : null;
                try {
                    if (listener!=null) {
                        listener.onResponse(packageInfo, attachData, normenexError);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handled like the extra-listener overload of wechatPayFinish: only the join_group event uses
     * the reply, and the listener is passed null as its value.
     */
    public Request aliPayFinish(String info, String token, final OnResponseExtraListener<Object> listener) {
        return normenexApi.aliPayFinish(info, token, new OnResponseExtraListener() {
            @Override
            public void onResponseExtra(Object response, ExtraData extraData, NormenexError normenexError, AttachData attachData) {
                handle((JSONObject) response, extraData, normenexError, attachData);
            }

            public void handle(final JSONObject json, final ExtraData extraData, final NormenexError normenexError, final AttachData attachData){
                if (json!=null){
                    if (json.has("chat_group_id")){
                        try {
                            String chat_group_id = json.getString("chat_group_id");
                            FragmentResult fragmentResult = new FragmentResult();
                            fragmentResult.setFlag("join_group");
                            fragmentResult.setValue(chat_group_id);
                            eventBus.post(fragmentResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    if (listener!=null) {
                        listener.onResponseExtra(null,extraData,normenexError,attachData);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the cached contracts for the token from the local database on the task queue. The
     * listener is called through the Task, not through the event bus.
     */
    public Task getLocalContractMulti(String token, TaskListener<ArrayList<ContractMulti>> listener) {
        return taskQueue.add(new GetContractMultiTransaction(token,openHelper,jsonManager,listener));
    }

    /**
     * Fetches a page of contracts near the given coordinates and posts the outcome as a
     * ContractMultiResponseEvent tagged with pullType. page is only sent to the server, and token
     * is only used as the key for the local write.
     */
    public Request getContractMultiList(long altitude, long longitude, final int pullType, final int page, final String token){
        return normenexApi.getContractMultiList(altitude, longitude, pullType, page, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response,attachData,normenexError);
            }

            public void handle(JSONObject jsonObject, AttachData attachData, NormenexError normenexError){
                if (jsonObject!=null){
                    // When a reply arrives, the parsed contracts are queued for an UPDATE write
                    // together with pullType, and the event is posted right after queueing. A null
                    // reply posts an event with null data and the error, and writes nothing.
                    ContractMultiResponse contractMultiListResponse = jsonManager.parseSpecObject(jsonObject,ContractMultiResponse.class);
                    taskQueue.add(
                            new UpdateContractMultiListTransaction(UpdateContractMultiListTransaction.OP.UPDATE,pullType,contractMultiListResponse.getContracts(),token,openHelper,null)
                    );
                    eventBus.post(new ContractMultiResponseEvent(contractMultiListResponse,normenexError,pullType));
                }else
                    eventBus.post(new ContractMultiResponseEvent(null,normenexError,pullType));
            }
        });
    }

    /**
     * Makes the same request as the overload above but reports to a listener and writes nothing to
     * the local database. Only the event-bus overload refreshes the cached contract list.
     */
    public Request getContractMultiList(long altitude, long longitude, int pullType, int page, final NormenexRequestListener<ContractMultiResponse> listener){
        return normenexApi.getContractMultiList(altitude, longitude, pullType, page, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json, final AttachData attachData, final NormenexError normenexError){
                ContractMultiResponse contractMultiListResponse = null;
                if (json!=null){
                    contractMultiListResponse = jsonManager.parseSpecObject(json,ContractMultiResponse.class);
                }
                try {
                    if (listener!=null)
                        listener.onResponse(contractMultiListResponse,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queues a write of one contract for the token. The listener receives a Boolean from the
     * transaction.
     */
    public Task updateContractMulti(ContractMulti contractMulti,String token,TaskListener<Boolean> listener){
        return taskQueue.add(new UpdateContractMultiTransaction(contractMulti,token,openHelper,listener));
    }

    /**
     * Reads one cached contract detail, keyed by token and contract_contact, and hands it to the
     * listener when the task completes.
     */
    public Task getLocalContractMultiDetail(final String contract_contact,final String token,TaskListener<ContractMultiDetail> listener){
        return taskQueue.add(new GetContractMultiDetailTransaction(token,contract_contact,openHelper,null,listener));
    }

    /**
     * Fetches the full detail for contract_contact. When a reply arrives, the detail is queued to
     * be written under the token and a ContractMultiDetailEvent is posted. A null reply only posts
     * an event with a null detail and the error. quickFlag is not sent to the server; it is only
     * echoed in the event, and refundTicketMultiList passes 0.
     */
    public Request getContractMultiDetail(final String token, final String contract_contact,final int quickFlag){
        return normenexApi.getContractMultiDetail(contract_contact, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                if (json!=null){
                    ContractMultiDetail detail = jsonManager.parseSpecObject(json,ContractMultiDetail.class);
                    taskQueue.add(new UpdateContractMultiDetailTransaction(detail,token,openHelper,null));
                    eventBus.post(new ContractMultiDetailEvent(detail,normenexError,quickFlag));
                }else {
                    eventBus.post(new ContractMultiDetailEvent(null,normenexError,quickFlag));
                }
            }
        });
    }

    /**
     * Builds one TicketMulti per SeatDate of the detail, each pairing the seat date with its
     * parent detail. A null detail or a null seat list gives an empty list rather than null. With
     * three seat dates, the list has three entries in the same order.
     */
    private List<TicketMulti> toTicketMultiList(ContractMultiDetail detail){
        List<TicketMulti> ticketMultiList = new ArrayList<>();
        if (detail!=null&&detail.getDateSeats()!=null){
            for (SeatDate dateSeats : detail.getDateSeats()) {
                ticketMultiList.add(new TicketMulti(dateSeats,detail));
            }
        }
        return ticketMultiList;
    }

    /**
     * Reads the cached upcoming tickets for contract_contact on the task queue.
     */
    public Task getLocalWillSeatDate(String contract_contact,TaskListener<List<TicketMulti>> listener){
        return taskQueue.add(new GetWillSeatDateTransaction(contract_contact, openHelper, listener));
    }

    /**
     * Fetches the ticket list from the server. The request takes no contract id, so
     * contract_contact only decides which cached entry the result is written under.
     */
    public Request getRemoteWillSeatDate(final String contract_contact){
       return normenexApi.getTicketMultiList(new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                if (json!=null){
                    TicketMultiListResponse response = jsonManager.parseSpecObject(json,TicketMultiListResponse.class);
                    taskQueue.add(new UpdateWillTicketMultiTransaction(response.getTickets(),contract_contact,openHelper,null));
                    // The event flag is always 0 here. A null reply posts null data with the error
                    // and leaves the cache untouched.
                    eventBus.post(new TicketMultiListResponseEvent(response,normenexError,0));
                }else {
                    eventBus.post(new TicketMultiListResponseEvent(null,normenexError,0));
                }
            }
        });
    }

    /**
     * Listener overload of the ticket fetch. Unlike the listener overload of getContractMultiList,
     * this one still queues the cache write when a reply arrives, before calling the listener.
     */
    public Request getRemoteWillSeatDate(final String contract_contact, final NormenexRequestListener<TicketMultiListResponse> listener) {
        return normenexApi.getTicketMultiList(new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json, AttachData attachData, NormenexError normenexError){
                TicketMultiListResponse response=null;
                if (json!=null){
                    response = jsonManager.parseSpecObject(json,TicketMultiListResponse.class);
                    taskQueue.add(new UpdateWillTicketMultiTransaction(response.getTickets(),contract_contact,openHelper,null));
                }
                try {
                    if (listener!=null)
                        listener.onResponse(response,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Transfers the given seats, authorised with pwd. Only seatIds, token and pwd are sent to the
     * server; detail and contract_contact are used for the local writes.
     */
    public Request transferTicketMultiList(final ContractMultiDetail detail, final long[] seatIds, final String token, final String contract_contact, final String pwd){
       return normenexApi.transferTicketMultiList(seatIds, token, pwd,new NormenexRequestListener() {
           @Override
           public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
               handle((JSONObject) response, attachData, normenexError);
           }

           public void handle(JSONObject json,AttachData attachData,NormenexError normenexError) {
               if (json!=null){
                   // Two writes are queued in this order: the transferred seats are deleted from
                   // the cached tickets, and then the detail with those seats removed is saved.
                   // detail must be non-null when a reply arrives, because removeSeatDate is
                   // called on it here.
                   taskQueue.add(new DeleteTicketMultiTransaction(seatIds,token,contract_contact,openHelper,null));
                   taskQueue.add(new UpdateContractMultiDetailTransaction(detail.removeSeatDate(seatIds),contract_contact,openHelper,null));
                   // The success event carries defaultSuccess and no error. The failure branch
                   // posts defaultFail with the error and leaves the cache unchanged.
                   eventBus.post(new TransferTicketResultEvent(seatIds,token, ResponseResultType.defaultSuccess,null));
               }else {
                   eventBus.post(new TransferTicketResultEvent(seatIds,token, ResponseResultType.defaultFail,normenexError));
               }
           }
       });
    }

    /**
     * Fetches the payment summary for a schedule and posts a PayContractMultiSummaryEvent carrying
     * quickFlag, which is not sent to the server.
     */
    public Request getPayContractSummaryInfo(final String schedule_id, final int quickFlag){
        return normenexApi.getPayContractMultiSummaryInfo(schedule_id, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject response,AttachData attachData,NormenexError normenexError) {
                if (response!=null){
                    // On success the event carries a null error even if normenexError was set. Only a
                    // null response forwards normenexError.
                    eventBus.post(new PayContractMultiSummaryEvent(jsonManager.parseSpecObject(response,PayContractMultiSummaryResponse.class),null,quickFlag));
                }else {
                    eventBus.post(new PayContractMultiSummaryEvent(null, normenexError, quickFlag));
                }
            }
        });
    }

    /**
     * Listener overload of the summary fetch. Unlike the event version, the error is passed along
     * even when the reply parses.
     */
    public Request getPayContractSummaryInfo(final String schedule_id,final NormenexRequestListener<PayContractMultiSummaryResponse> listener){
        return normenexApi.getPayContractMultiSummaryInfo(schedule_id, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject response,AttachData attachData,NormenexError normenexError) {
                PayContractMultiSummaryResponse data= null;
                if (response!=null) {
                    data = jsonManager.parseSpecObject(response,PayContractMultiSummaryResponse.class);
                }
                try {
                    if (listener!=null)
                        listener.onResponse(data,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the cached ticket for one seat date and token on the task queue.
     */
    public Task getLocalContractSeatDate(String seatdate,String token,TaskListener<TicketMulti> listener){
        return taskQueue.add(new GetContractSeatDateTransaction(token,seatdate,openHelper,listener));
    }

    /**
     * Refunds the given seats by id.
     */
    public Request refundTicketMultiList(final long[] seat_ids, final String token, final String seatdate){
       return normenexApi.refundTicketMultiList(seat_ids, token, new NormenexRequestListener() {
           @Override
           public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
               handle((JSONObject) response, attachData, normenexError);
           }

           public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
               RefundTicketEvent event;
               if (json!=null){
                   // When a reply arrives, a fresh contract detail request is started first with
                   // quickFlag 0, so a ContractMultiDetailEvent comes later from that request's
                   // own reply. The RefundTicketEvent posted now carries defaultSuccess and the
                   // raw reply. A null reply posts defaultFail with the error and starts no
                   // refresh.
                   getContractMultiDetail(seatdate,token,0);
                   event = new RefundTicketEvent(seat_ids,token,ResponseResultType.defaultSuccess,null);
                   event.setResponse(json);
               }else {
                   event = new RefundTicketEvent(seat_ids,token,ResponseResultType.defaultFail,normenexError);
               }
               eventBus.post(event);
           }
       });
    }

    /**
     * Submits ratings for line service, driver service and car condition plus a start time. The
     * listener gets the raw reply as a JSON string.
     */
    public Request commitContractComment(String token, String name, int line_service, int driver_service, int car_condition, long begin_at, final NormenexRequestListener<String> listener){
        return normenexApi.commitContractComment(token, name, line_service, driver_service, car_condition, begin_at, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                String data = null;
                if (json!=null)
                    data = json.toString();
                try {
                    if (listener!=null)
                        listener.onResponse(data,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels payment for the token. The listener receives the contract id read by
     * parserContractId, or null when there is no reply.
     */
    public Request contractCancelPay(String token,final NormenexRequestListener<String> listener){
        return normenexApi.contractCancelPay(token, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                String contract_contact = null;
                if (json!=null)
                    contract_contact = jsonManager.parserContractId(json);
                try {
                    if (listener!=null)
                        listener.onResponse(contract_contact,attachData,normenexError);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queues removal of the cached contract for token and contract_contact. The listener gets a
     * Boolean from the transaction.
     */
    public Task deleteContractMulti(String token,String contract_contact,TaskListener<Boolean> listener){
        return taskQueue.add(new DeleteContractMultiTransaction(token,contract_contact,openHelper,listener));
    }

    /**
     * Fetches the contract summary for the token and hands the listener a parsed PaymentContract.
     */
    public Request getContractSummary(String token, final NormenexRequestListener<PaymentContract> listener){
        return normenexApi.getContractSummary(token, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                PaymentContract data = null;
                if (json!=null) {
                    data = jsonManager.parserPaymentContract(json);
                }
                try {
                    if (listener!=null)
                        listener.onResponse(data,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Refunds a contract. Only the token is sent to the server; contract_contact is only used to
     * delete that contract's cached tickets.
     */
    public Request refunContract(final String token, final String contract_contact, final NormenexRequestListener<String> listener){
        return normenexApi.refunContract(token, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                String data = null;
                if (json!=null)
                    data = jsonManager.parserContractId(json);
                // The local delete is queued only when a listener is given, and it is queued
                // whether or not a reply arrived. With a listener, a null reply still clears the
                // cached tickets for that contract. Without a listener, nothing is deleted or
                // reported.
                if (listener!=null){
                    taskQueue.add(new DeleteContractTicketMultiTransaction(token,contract_contact,openHelper,null));
                    listener.onResponse(data,attachData,normenexError);
                }
            }
        });
    }

    /**
     * Loads the line detail for a contract and tags every departure station with type 0 and every
     * destination station with type 1.
     */
    public Request getLineDetailByContractId(String contractId,final NormenexRequestListener<LineDetail> listener){
        return normenexApi.getLineDetailByContractId(contractId, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject response,AttachData attachData,NormenexError normenexError){
                LineDetail lineDetail = null;
                if (response!=null){
                    lineDetail = jsonManager.parserLineDetail(response);
                    // Both station lists are iterated outside the try, so a parsed reply must have
                    // non-null departure and destination lists.
                    for (Station station : lineDetail.getDeparture()) {
                        station.setType(0);
                    }
                    for (Station station : lineDetail.getDestination()) {
                        station.setType(1);
                    }
                }
                try {
                    if (listener!=null)
                        listener.onResponse(lineDetail,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes the banner reply through unparsed. The listener gets the JSONObject itself, or null.
     */
    public Request getBanners(final NormenexRequestListener<JSONObject> listener){
        return normenexApi.getBanners(new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject response,AttachData attachData,NormenexError normenexError){
                try {
                    if (listener!=null)
                        listener.onResponse(response,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Requests seat locks for a list of schedules with a page and flag. The listener receives the
     * string extracted by parserLockSeatsFruit.
     */
    public Request setLockSeatsForday(final List<LineSchedules> schedules, final int page, final int flag, final NormenexRequestListener<String> listener) {
        return normenexApi.requestLockSeatsForday(schedules, page, flag, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                String data = null;
                if (json!=null){
                    data =  jsonManager.parserLockSeatsFruit(json);
                }
                try {
                    // The listener is not null-checked. A null listener causes a
                    // NullPointerException inside the try, which is printed, so the reply is
                    // dropped.
                    listener.onResponse(data,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Monthly variant: locks seats for one schedule using month_name and month_flag. Reply
     * handling and the listener requirement are the same as for the per-day request.
     */
    public Request setLockSeatsFormonth(final String scheduld_id, final int month_name, final int month_flag, final int page, final int flag, final NormenexRequestListener<String> listener){
        return normenexApi.requestLockSeatsFormonth(scheduld_id, month_name, month_flag, page, flag, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                String data = null;
                if (json!=null){
                    data =  jsonManager.parserLockSeatsFruit(json);
                }
                try {
                    listener.onResponse(data,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a contract from a booking form plus an int phone number and passes the parsed
     * PaymentContract on. The listener is not null-checked, as with the seat-lock requests.
     */
    public Request createContractMulti(BookingFormEntity formEntity, int phoneNumber, final NormenexRequestListener<PaymentContract> listener){
        return normenexApi.requestCreateContractMulti(formEntity, phoneNumber, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json, AttachData attachData, NormenexError normenexError) {
                PaymentContract paymentContract = null;
                if (json!=null){
                    paymentContract = jsonManager.parserPaymentContract(json);
                }
                try {
                    listener.onResponse(paymentContract,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a shuttle contract for a station and passes the parsed PaymentContract to the
     * listener.
     */
    public Request createContractShuttle(String station_id, final NormenexRequestListener<PaymentContract> listener){
        return normenexApi.createShuttleContract(station_id, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json, AttachData attachData, NormenexError normenexError) {
                // ShuttlePayInfoEvent is posted first, on every reply including a null one. It
                // carries no data, so subscribers only learn that the request finished.
                eventBus.post(new ShuttlePayInfoEvent());
                PaymentContract paymentContract = null;
                if (json!=null){
                    paymentContract = jsonManager.parserPaymentContract(json);
                }
                try {
                    listener.onResponse(paymentContract,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Confirms an Alipay shuttle payment by trade number. The reply is parsed directly into a
     * RedPacket rather than through parserPaymentEntity, and no join_group event is posted.
     */
    public Request shuttleNotificationAlipay(String out_trade_no, String token, final NormenexRequestListener<RedPacket> listener){
        return normenexApi.setShuttleNotificationAlipay(out_trade_no, token, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json, AttachData attachData, NormenexError normenexError) {
                RedPacket packageInfo = null;
                if (json!=null){
                    packageInfo =jsonManager.parseSpecObject(json, RedPacket.class);
                }
                try {
                    listener.onResponse(packageInfo,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Extra-listener overload: the raw JSONObject, or null, goes to the listener unparsed,
     * together with the ExtraData, error and attach data.
     */
    public Request shuttleNotificationAlipay(String out_trade_no, String token, final OnResponseExtraListener<Object> listener){
        return normenexApi.setShuttleNotificationAlipay(out_trade_no, token, new OnResponseExtraListener() {
            @Override
            public void onResponseExtra(Object response, ExtraData extraData, NormenexError normenexError, AttachData attachData) {
                handle((JSONObject) response, extraData, normenexError, attachData);
            }

            public void handle(JSONObject json,final ExtraData extraData,final NormenexError normenexError,final AttachData attachData){
                try {
                    listener.onResponseExtra(json,extraData,normenexError,attachData);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * WeChat counterpart of shuttleNotificationAlipay, sending only the token. The reply is parsed
     * into a RedPacket in the same way.
     */
    public Request shuttleNotificationWechat(String token, final NormenexRequestListener<RedPacket> listener){
        return normenexApi.setShuttleNotificationWechat(token, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                RedPacket packageInfo = null;
                if (json!=null){
                    packageInfo =jsonManager.parseSpecObject(json, RedPacket.class);
                }
                try {
                    listener.onResponse(packageInfo,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * WeChat counterpart of the extra-listener Alipay notification. The raw reply is forwarded
     * unparsed.
     */
    public Request shuttleNotificationWechat(String token, final OnResponseExtraListener<Object> listener){
        return normenexApi.setShuttleNotificationWechat(token, new OnResponseExtraListener() {
            @Override
            public void onResponseExtra(Object response, ExtraData extraData, NormenexError normenexError, AttachData attachData) {
                handle((JSONObject) response, extraData, normenexError, attachData);
            }

            public void handle(JSONObject json,final ExtraData extraData,final NormenexError normenexError,final AttachData attachData){
                try {
                    listener.onResponseExtra(json,extraData,normenexError,attachData);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Submits shuttle payment parameters and passes the parsed payment entity on. Unlike
     * payContract, a chat_group_id in the reply posts nothing.
     */
    public Request payShuttle(PayParam param, final NormenexRequestListener<Object> listener) {
        return normenexApi.payShuttle(param, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response,attachData,normenexError);
            }

            public void handle(JSONObject json, AttachData attachData, NormenexError normenexError){
                Object o = null;
                if (json!=null){
                    o = jsonManager.parserPaymentEntity(json);
                }
                try {
                    if (listener!=null)
                        listener.onResponse(o,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Extra-listener form of payShuttle with the same parsing. ExtraData is forwarded as received.
     */
    public Request payShuttle(PayParam param, final OnResponseExtraListener<Object> listener) {
        return normenexApi.payShuttle(param, new OnResponseExtraListener() {
            @Override
            public void onResponseExtra(Object response, ExtraData extraData, NormenexError normenexError, AttachData attachData) {
                handle((JSONObject) response,extraData,normenexError,attachData);
            }

            public void handle(JSONObject json,final ExtraData extraData,final NormenexError normenexError,final AttachData attachData){
                Object o = null;
                if (json!=null){
                    o = jsonManager.parserPaymentEntity(json);
                }
                try {
                    if (listener!=null)
                        listener.onResponseExtra(o,extraData,normenexError,attachData);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches a page of shuttle tickets near the coordinates, records them in VoucherRecorder as
     * usable shuttle vouchers, and then passes the parsed list to the listener.
     */
    public Request getShuttleTickets(long altitude, long longitude, final int pullType, int page, final NormenexRequestListener<ShuttleTicketList> listener){
        return normenexApi.getShuttleTicketList(altitude, longitude, pullType, page, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                ShuttleTicketList data = null;
                if (json!=null){
                    data =jsonManager.parseSpecObject(json, ShuttleTicketList.class);
                    // A new VoucherRecorder is built from the stored context on every reply.
                    VoucherRecorder recorder = new VoucherRecorder(context);
                    // When pullType is 0, the usable shuttle vouchers are removed first, so that
                    // page replaces the stored set; any other pullType only appends. For example,
                    // a pullType 0 reply with three tickets clears the usable shuttle vouchers and
                    // adds those three, while a pullType 1 reply with three tickets only adds
                    // them.
                    if (pullType==0)
                        recorder.removeVouchers(VoucherRecorder.Category.CATEGORY_SHUTTLE,VoucherRecorder.Status.USABLE);
                    // An empty or missing ticket list adds nothing, so with pullType 0 no usable
                    // shuttle vouchers remain stored. The recorder work is outside the try, so an
                    // exception there skips the listener call.
                    if (data.getShuttleTickets()==null||data.getShuttleTickets().size()==0)
                        ;
                    else {
                        List<Voucher> vouchers = new ArrayList<>();
                        vouchers.addAll(data.getShuttleTickets());
                        recorder.addVouchers(vouchers,VoucherRecorder.Category.CATEGORY_SHUTTLE,VoucherRecorder.Status.USABLE);
                    }
                }
                try {
                    if (listener!=null)
                        listener.onResponse(data,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks shuttle vouchers by id. The listener gets the "data" value read by parserMsg.
     */
    public Request checkShuttleTickets(List<String> voucherIds,final NormenexRequestListener<String> listener){
        return normenexApi.checkShuttleTicket(voucherIds, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                String data = null;
                if (json!=null){
                    data = jsonManager.parserMsg(json,"data");
                }
                try {
                    if (listener!=null)
                        listener.onResponse(data,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Refunds the shuttle ticket for a station. The listener gets the "contract_id" value read by
     * parserMsg.
     */
    public Request refundShuttleTickets(final String station_id, final NormenexRequestListener<String> listener){
        return normenexApi.refundShuttleTicket(station_id, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                String data = null;
                if (json!=null)
                    data = jsonManager.parserMsg(json,"contract_id");
                try {
                    if (listener!=null)
                        listener.onResponse(data,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches a page of past contracts near the coordinates, parsed with
     * parserHistoryContractList.
     */
    public Request getTicketRecords(long altitude, long longitude, int page, final NormenexRequestListener<HistoryContractList> listener){
        return normenexApi.getTicketRecords(altitude, longitude, page, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                HistoryContractList data = null;
                if (json!=null)
                    data = jsonManager.parserHistoryContractList(json);
                try {
                    if (listener!=null)
                        listener.onResponse(data,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches vouchers and parses the reply into a single ValidTicket object.
     */
    public Request getVouchers(final NormenexRequestListener<ValidTicket> listener){
        return normenexApi.getVouchers(new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                ValidTicket data = null;
                if (json!=null)
                    data = jsonManager.parseSpecObject(json,ValidTicket.class);
                try {
                    if (listener!=null)
                        listener.onResponse(data,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks bus tickets from a list of CheckEntity items. The listener gets the "data" value read
     * by parserMsg.
     */
    public Request checkBusTickets(List<CheckEntity> checkEntities,final NormenexRequestListener<String> listener){
        return normenexApi.checkBusTickets(checkEntities, new NormenexRequestListener() {
            @Override
            public void onResponse(Object response, AttachData attachData, NormenexError normenexError) {
                handle((JSONObject) response, attachData, normenexError);
            }

            public void handle(JSONObject json,AttachData attachData,NormenexError normenexError){
                String data = null;
                if (json!=null){
                    data = jsonManager.parserMsg(json,"data");
                }
                try {
                    if (listener!=null)
                        listener.onResponse(data,attachData,normenexError);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries the payment status for a bus contract. A chat_group_id in the reply posts the
     * join_group FragmentResult, and then the raw JSONObject goes to the listener unparsed.
     */
    public Request searchPayStatusForBus(String token, final OnResponseExtraListener<Object> listener) {
        return normenexApi.searchPayStatus(token, new OnResponseExtraListener() {
            @Override
            public void onResponseExtra(Object response, ExtraData extraData, NormenexError normenexError, AttachData attachData) {
                handle((JSONObject) response,extraData,normenexError,attachData);
            }

            public void handle(JSONObject json,final ExtraData extraData,final NormenexError normenexError,final AttachData attachData){
                if (json!=null){
                    if (json.has("chat_group_id")){
                        try {
                            String chat_group_id = json.getString("chat_group_id");
                            FragmentResult fragmentResult = new FragmentResult();
                            fragmentResult.setFlag("join_group");
                            fragmentResult.setValue(chat_group_id);
                            eventBus.post(fragmentResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    if (listener!=null)
                        listener.onResponseExtra(json,extraData,normenexError,attachData);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shuttle variant of the same status query. There is no join_group event, and the raw reply
     * goes straight to the listener, which is not null-checked.
     */
    public Request searchPayStatusForShuttle(String token, final OnResponseExtraListener<Object> listener) {
        return normenexApi.searchPayStatus(token, new OnResponseExtraListener() {
            @Override
            public void onResponseExtra(Object response, ExtraData extraData, NormenexError normenexError, AttachData attachData) {
                handle((JSONObject) response,extraData,normenexError,attachData);
            }

            public void handle(JSONObject json,final ExtraData extraData,final NormenexError normenexError,final AttachData attachData){
                try {
                    listener.onResponseExtra(json,extraData,normenexError,attachData);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Travel variant of the same status query. The reply is parsed into TravelPayFruitInfo, and
     * the listener gets null with the error when there is no reply.
     */
    public Request searchPayStatusForTravel(String token, final OnResponseExtraListener<Object> listener) {
        return normenexApi.searchPayStatus(token, new OnResponseExtraListener() {
            @Override
            public void onResponseExtra(Object response, ExtraData extraData, NormenexError normenexError, AttachData attachData) {
                handle((JSONObject) response,extraData,normenexError,attachData);
            }

            public void handle(JSONObject json,final ExtraData extraData,final NormenexError normenexError,final AttachData attachData){
                TravelPayFruitInfo travelPayFruitInfo = null;
                if (json!=null){
                    travelPayFruitInfo = jsonManager.parserTravelPayFruitInfo(json);

                }
                try {
                    if (listener!=null)
                        listener.onResponseExtra(travelPayFruitInfo,extraData,normenexError,attachData);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}
