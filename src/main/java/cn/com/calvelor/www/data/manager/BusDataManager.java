package cn.com.calvelor.www.data.manager;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.TicketCheckInfo;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.features.tickets.CheckEntity;
import cn.com.calvelor.www.http.request.CheckBusTicketRequest;
import cn.com.calvelor.www.http.request.SeatForDayRequest;
import cn.com.calvelor.www.http.request.SeatForMonthRequest;
import cn.com.calvelor.www.http.response.LineDetailResponse;
import cn.com.calvelor.www.http.response.LineRealLocResponse;
import cn.com.calvelor.www.http.response.TicketResponse;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.util.RxUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import unnamed.BusRealLocRequest;
import unnamed.CheckBusTicketsRequest;
import unnamed.ContractCancelPayRequest;
import unnamed.LineDetailRequest;
import unnamed.LockSeatsForDayRequest;
import unnamed.LockSeatsForMonthRequest;
import unnamed.VouchersRequest;

/**
 * Bus lines, seat locks, contracts and the bus tickets kept on the device. A call with the same job as
 * one of the app's own sends that same request.
 *
 * Kept tickets are stored one per date seat, keyed by its ticket id; their use status is 2 (valid)
 * or 3 (checked on the device).
 */
@Singleton
public class BusDataManager extends BaseDataManager {

    private static final int LOCK = 1;
    private static final int UNLOCK = 0;

    private Gson gson = new Gson();

    @Inject
    public BusDataManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper,
                          PreferencesHelper preferencesHelper) {
        super(retrofitHelper, databaseHelper, preferencesHelper);
    }

    // ------------------------------------------------------------------------------------------
    // lines

    /**
     * A line with its stations (departure stations, then destination stations).
     */
    public Observable<LineDetailResponse> getBusLineDetail(String lineId) {
        return mRetrofitHelper.fetch(new LineDetailRequest(lineId), new Func1<JSONObject, LineDetailResponse>() {
            @Override
            public LineDetailResponse call(JSONObject json) {
                if (!json.has("stations")) {
                    JSONArray stations = new JSONArray();
                    append(stations, json.optJSONArray("departure"));
                    append(stations, json.optJSONArray("destination"));
                    put(json, "stations", stations);
                }
                return mRetrofitHelper.readObject(json, null, LineDetailResponse.class);
            }
        });
    }

    /**
     * Where the bus of a line is now (the first bus the server reports); -20003/-20004 when it is
     * not known.
     */
    public Observable<LineRealLocResponse> getLineRealLoc(String lineId) {
        return mRetrofitHelper.fetch(new BusRealLocRequest(lineId), new Func1<JSONObject, LineRealLocResponse>() {
            @Override
            public LineRealLocResponse call(JSONObject json) {
                JSONArray reals = json.optJSONArray("real_locs");
                if (!json.has("loc") && reals != null && reals.length() > 0) {
                    JSONObject real = reals.optJSONObject(0);
                    JSONObject car = real.optJSONObject("car");
                    put(json, "bus_id", car == null ? null : car.opt("id"));
                    put(json, "loc", real.opt("cur_loc"));
                    put(json, "angle", real.opt("angle"));
                }
                return mRetrofitHelper.readObject(json, null, LineRealLocResponse.class);
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // seats

    /**
     * Holds a seat on the chosen day schedules; answers what the server returns for the lock.
     */
    public Observable<String> lockSeat(SeatForDayRequest request) {
        return mRetrofitHelper.fetch(new LockSeatsForDayRequest(toSchedules(request.getBusScheduleIds()),
                request.getSeat(), LOCK), lockReader());
    }

    /**
     * Holds a seat of a line for a month.
     */
    public Observable<String> lockSeat(SeatForMonthRequest request) {
        return mRetrofitHelper.fetch(new LockSeatsForMonthRequest(request.getLineId(), request.getYear(),
                request.getMonth(), request.getSeat(), LOCK), lockReader());
    }

    public Observable<String> unLockSeats(SeatForDayRequest request) {
        return mRetrofitHelper.fetch(new LockSeatsForDayRequest(toSchedules(request.getBusScheduleIds()),
                request.getSeat(), UNLOCK), lockReader());
    }

    public Observable<String> unLockSeats(SeatForMonthRequest request) {
        return mRetrofitHelper.fetch(new LockSeatsForMonthRequest(request.getLineId(), request.getYear(),
                request.getMonth(), request.getSeat(), UNLOCK), lockReader());
    }

    private static List<LineSchedules> toSchedules(List<String> busScheduleIds) {
        if (busScheduleIds == null) {
            return null;
        }
        List<LineSchedules> schedules = new ArrayList<>();
        for (String id : busScheduleIds) {
            LineSchedules schedule = new LineSchedules();
            schedule.setBusScheduleId(id);
            schedules.add(schedule);
        }
        return schedules;
    }

    /**
     * The seat of the reply, else its msg, else its data text (as the app reads a lock reply).
     */
    private static Func1<JSONObject, String> lockReader() {
        return new Func1<JSONObject, String>() {
            @Override
            public String call(JSONObject json) {
                if (json.has("seat")) {
                    return json.optString("seat");
                }
                if (json.has("msg")) {
                    return json.optString("msg");
                }
                return json.optString("data", null);
            }
        };
    }

    // ------------------------------------------------------------------------------------------
    // contracts

    /**
     * Withdraws an unpaid contract; answers its id.
     */
    public Observable<String> cancelContract(final String contractId) {
        return mRetrofitHelper.fetch(new ContractCancelPayRequest(contractId), new Func1<JSONObject, String>() {
            @Override
            public String call(JSONObject json) {
                return json.optString("contract_id", contractId);
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // tickets

    /**
     * The valid bus and shuttle tickets of the user.
     */
    public Observable<TicketResponse> getAvailableTickets() {
        return mRetrofitHelper.fetch(new VouchersRequest(), TicketResponse.class);
    }

    /**
     * Reports tickets checked on the device (each as its ticket and check time).
     */
    public Observable<DataResponse> checkBusTicket(CheckBusTicketRequest request) {
        List<CheckEntity> entities = new ArrayList<>();
        if (request.getTickets() != null) {
            for (TicketCheckInfo info : request.getTickets()) {
                CheckEntity entity = new CheckEntity();
                entity.setContractId(info.getTicketId());
                entity.setDepartAt(info.getCheckTime());
                entities.add(entity);
            }
        }
        return mRetrofitHelper.fetch(new CheckBusTicketsRequest(entities), DataResponse.class);
    }

    /**
     * One ticket per date seat, so each can be kept and checked on its own.
     */
    public List<BusTicket> splitBusTickets(List<BusTicket> tickets) {
        List<BusTicket> result = new ArrayList<>();
        if (tickets == null) {
            return result;
        }
        for (BusTicket ticket : tickets) {
            if (ticket == null || ticket.getDateSeat() == null) {
                continue;
            }
            for (BusTicket.DateSeat seat : ticket.getDateSeat()) {
                BusTicket single = gson.fromJson(gson.toJson(ticket), BusTicket.class);
                single.setDateSeat(new ArrayList<>(Collections.singletonList(seat)));
                result.add(single);
            }
        }
        return result;
    }

    /**
     * Keeps tickets of a user; answers how many were stored.
     */
    public Observable<Integer> saveBusTickets(final String uid, final List<BusTicket> tickets) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return mDatabaseHelper.saveBusTickets(uid, tickets);
            }
        }).compose(RxUtil.<Integer>rxSchedulerHelper());
    }

    public void updateBusTickets(List<BusTicket> tickets) {
        if (tickets != null && tickets.size() > 0) {
            mDatabaseHelper.updateBusTickets(tickets);
        }
    }

    /**
     * Kept tickets of the signed-in user with this use status.
     */
    public List<BusTicket> getBusTicket(int status) {
        return mDatabaseHelper.getBusTickets(currentUid(), status);
    }

    public List<BusTicket> getBusTicket(String uid, int status) {
        return mDatabaseHelper.getBusTickets(uid, status);
    }

    /**
     * Kept tickets of a user with this status departing between two times (Unix seconds).
     */
    public List<BusTicket> getBusTicketByStatusAndDate(String uid, int status, long first, long last) {
        return mDatabaseHelper.getBusTickets(uid, status, first, last);
    }

    /**
     * The tickets whose trip has ended (arrival time passed).
     */
    public List<BusTicket> filterOverdueBusTickets(List<BusTicket> tickets) {
        List<BusTicket> overdue = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (BusTicket ticket : tickets) {
            if (ticket.getDateSeat() != null && ticket.getDateSeat().size() != 0
                    && ticket.getDateSeat().get(0).getDestAt() < now) {
                overdue.add(ticket);
            }
        }
        return overdue;
    }

    public void deleteBusTickets(List<BusTicket> tickets) {
        List<String> ids = new ArrayList<>();
        for (BusTicket ticket : tickets) {
            if (ticket.getDateSeat() != null && ticket.getDateSeat().size() != 0) {
                ids.add(ticket.getDateSeat().get(0).getTicketId());
            }
        }
        mDatabaseHelper.deleteBusTicketsByIds(ids);
    }

    /**
     * Deletes kept tickets by ticket id; answers how many went.
     */
    public Observable<Integer> deleteBusTicketByIds(final List<String> ticketIds) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return mDatabaseHelper.deleteBusTicketsByIds(ticketIds);
            }
        }).compose(RxUtil.<Integer>rxSchedulerHelper());
    }

    // ------------------------------------------------------------------------------------------

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void append(JSONArray target, JSONArray source) {
        if (source != null) {
            for (int i = 0; i < source.length(); i++) {
                target.put(source.opt(i));
            }
        }
    }
}
