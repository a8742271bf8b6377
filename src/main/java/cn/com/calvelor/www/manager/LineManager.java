/*
 * Wraps the line, enrollment, custom-line, travel, seat, shuttle and complaint calls of
 * NormenexApi, and most public methods return the Request or Task created for the call. Each
 * network method hands the api an anonymous JSONObject listener whose onResponse forwards to its
 * own handleResponse. That method parses the reply with the shared JsonManager, adjusts the result
 * (for example station types or cursor fields) and delivers it to the caller's listener or the
 * shared EventBus. Some replies are also stored: line lists and travel lines through transactions
 * added to taskQueue against the single openHelper built in the constructor, shuttle lines through
 * ShuttlePresenter, and simple lines through the content resolver.
 */
package cn.com.calvelor.www.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.LineEvent;
import cn.com.calvelor.www.event.SearchedLineEvent;
import cn.com.calvelor.www.event.ShuttleLineListEvent;
import cn.com.calvelor.www.event.ShuttleRealTimePositionResponseEvent;
import cn.com.calvelor.www.event.SimpleResponseEvent;
import cn.com.calvelor.www.event.TravelLineDetailEvent;
import cn.com.calvelor.www.event.TravelLineListEvent;
import cn.com.calvelor.www.model.CustomLineList;
import cn.com.calvelor.www.model.EnrollResult;
import cn.com.calvelor.www.model.Line;
import cn.com.calvelor.www.model.LineDetail;
import cn.com.calvelor.www.model.LineEnrollList;
import cn.com.calvelor.www.model.LineList;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.model.Location;
import cn.com.calvelor.www.model.PreOrderMultiInfo;
import cn.com.calvelor.www.model.RealLocInfo;
import cn.com.calvelor.www.model.RealTime;
import cn.com.calvelor.www.model.ReserveSeatInfo;
import cn.com.calvelor.www.model.ShuttleLineList;
import cn.com.calvelor.www.model.SimpleLine;
import cn.com.calvelor.www.model.SimpleLines;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.model.TravelLine;
import cn.com.calvelor.www.persist.NormenexDb;
import cn.com.calvelor.www.presenter.ShuttlePresenter;
import cn.com.calvelor.www.providers.ContextContentProvider;
import cn.com.calvelor.www.response.ShuttleRealTimePositionResponse;
import cn.com.calvelor.www.response.TravelLineListResponse;
import cn.com.calvelor.www.transaction.AddLineListTransaction;
import cn.com.calvelor.www.transaction.GetLineListTransaction;
import cn.com.calvelor.www.transaction.GetTravelLineDetailTransaction;
import cn.com.calvelor.www.transaction.GetTravelLineListTransaction;
import cn.com.calvelor.www.transaction.UpdateLineListTransaction;
import cn.com.calvelor.www.transaction.UpdateTravelDetailTransaction;
import cn.com.calvelor.www.transaction.UpdateTravelLineTransaction;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.storm.Storm;
import yolu.tools.task.Task;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.tools.task.TaskQueue;
import yolu.tools.volley.Request;

/**
 * Front end for line-related calls on NormenexApi. Each method turns the JSON reply into a model
 * object and hands it on, either to the caller's listener or as an event on the shared EventBus,
 * never both unless noted. Some results are also written to the "line_list" database through
 * transactions queued on taskQueue.
 */
public class LineManager {
    /**
     * Used only for toasts, for building ShuttlePresenter and for the content resolver when
     * storing simple lines.
     */
    private final Context context;
    private final NormenexApi api;
    /**
     * Receives the results of every method that takes no listener, and also the LineDetail from
     * getLineDetail, which notifies its listener as well.
     */
    private EventBus eventBus;
    /**
     * Does all JSON-to-model parsing, both whole replies and single array elements.
     */
    private JsonManager jsonManager;
    /**
     * Every database transaction created here is added to this queue, and the returned Task comes
     * from it.
     */
    private TaskQueue taskQueue;
    /**
     * Built once from NormenexDb under the name "line_list" and passed to every transaction, so
     * they all work on one helper.
     */
    private SQLiteOpenHelper openHelper;


    /**
     * Stores the collaborators and opens the helper right away, so the context must be usable at
     * construction time.
     */
    public LineManager(final Context context, final NormenexApi api, final TaskQueue taskQueue,
    		final EventBus eventBus, final JsonManager jsonMgr) {

        this.context = context;
        this.api = api;
        this.eventBus = eventBus;
        this.jsonManager = jsonMgr;
        this.taskQueue = taskQueue;
        this.openHelper = Storm.getOpenHelper(context, NormenexDb.class, "line_list");
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    /**
     * Returns the same helper the queued transactions use, so direct reads by callers see the same
     * database.
     */
    public SQLiteOpenHelper getOpenHelper() {
        return openHelper;
    }

    /**
     * Fetches a page of lines around a cursor, stores it and hands the parsed LineList to l. A
     * cursorType of 1 stores the page through addLine. Any other cursorType stores it through
     * insertOrUpdateLine, and only when the page holds at least one line.
     */
    public Request getLines(final int cursorType, final long cursorId,
            final int cursorDirection, final int sizeRequest,
            final Location location,
            final NormenexRequestListener<LineList> l) {
        String requestTag = "";

        return api.getLines(requestTag, cursorType, cursorId, cursorDirection,
                sizeRequest, location, new NormenexRequestListener<JSONObject>() {
                    // The listeners in this class follow this same shape: onResponse only forwards
                    // to handleResponse, where the work is done.
                    @Override
                    public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                        handleResponse(response, attach, error);
                    }

                    public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                        // Stays null when the reply is null, so l then receives null together with
                        // the api's error.
                        LineList lines = null;
                        if (response != null) {
                            // The cursor id and size are copied from the server's values before
                            // the list is stored or handed on, so the queued transaction and l see
                            // the same fields.
                            lines = jsonManager.parseLine(response);
                            lines.setCursorId(lines.getNewCursorId());
                            lines.setSize(lines.getCount());
                            lines.filterFavLineInLines();

                            // Example: cursorType 1 with zero lines still queues an
                            // AddLineListTransaction, while cursorType 2 with zero lines writes
                            // nothing and l gets the empty list.
                            if (cursorType == 1) {
                                // No listener is passed, so nobody learns whether the write
                                // succeeded.
                                addLine(sizeRequest, lines, null);

                            } else if (lines.getCount() > 0) {
                                insertOrUpdateLine(sizeRequest, lines, null);
                            }
                        }

                        // The write was queued before this point, so it happens even when l is
                        // null.
                        if (l != null)
                            l.onResponse(lines, attach, error);
                    }
                });
    }

    /**
     * Queues an UpdateLineListTransaction for the list with the given size. The Boolean result
     * goes to l, which may be null, as getLines passes.
     */
    public Task insertOrUpdateLine(int size, LineList lineList,
            TaskListener<Boolean> l) {
        return taskQueue.add(new UpdateLineListTransaction(
                size, openHelper, lineList, l));
    }

    /**
     * Same as insertOrUpdateLine but with AddLineListTransaction, which getLines uses for
     * cursorType 1.
     */
    public Task addLine(int size, LineList lineList,
                        TaskListener<Boolean> l) {

        return taskQueue.add(new AddLineListTransaction(
                size, openHelper, lineList, l));
    }

    /**
     * Reads the stored list through a queued GetLineListTransaction; the LineList arrives at l,
     * not as a return value.
     */
    public Task getLineList(int size, TaskListener<LineList> l) {
        return taskQueue.add(new GetLineListTransaction(size, openHelper, l));
    }

    /**
     * Runs directly on the calling thread rather than through taskQueue. With a null where clause,
     * SQLiteDatabase.delete removes every row of the "line_detail_list" table.
     */
    public void deleteAllLineList() {

        openHelper.getWritableDatabase().delete("line_detail_list", null, null);
    }

    /**
     * Loads a line's detail, marks departure stations with type 0 and destination stations with
     * type 1, then both posts the LineDetail on the bus and passes it to l.
     */
    public Request getLineDetail(String lineId,
            final NormenexRequestListener<LineDetail> l) {

        return api.getLineDetail(lineId, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {
                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                // An exception from parsing is passed to l as an error; one thrown by l itself is
                // swallowed.
                boolean delivered = false;
                try {
                    if (response != null) {
                        LineDetail line = null;
                        line = jsonManager.parserLineDetail(response);
                        // A null departure or destination list throws inside the try, and that
                        // reaches l as a null result with error code -1.
                        for (Station s : line.getDeparture()) {
                            s.setType(0);
                        }
                        for (Station s : line.getDestination()) {
                            s.setType(1);
                        }

                        // Set before the post, so an exception raised by the post or by l is not
                        // reported to l a second time.
                        delivered = true;
                        eventBus.post(line);

                        if (l != null) {
                            l.onResponse(line, attach, error);
                        }
                    } else {
                        // A null reply is still a delivery: l gets null with the api's error, and
                        // nothing is posted.
                        delivered = true;
                        if (l != null) {
                            l.onResponse(null, attach, error);
                        }
                    }
                } catch (Exception ex) {
                    if (!delivered && l != null) {
                        // Code -1 with the exception's message marks errors raised while handling
                        // the reply, as opposed to errors from the api.
                        l.onResponse(null, attach, new NormenexError(-1, ex.getMessage()));
                    }
                }
            }

        });

    }

    /**
     * Uses the same api call and station typing as getLineDetail, but delivers only to l, posts
     * nothing and has no try, so a parsing exception propagates out of handleResponse.
     */
    public Request getStationList(String lineId,
                               final NormenexRequestListener<LineDetail> l) {

        return api.getLineDetail(lineId, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {
                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                // Null when there is no reply; l then receives null and the api's error.
                LineDetail line = null;
                if (response != null) {

                    line = jsonManager.parserLineDetail(response);
                    for (Station s : line.getDeparture()) {
                        s.setType(0);
                    }
                    for (Station s : line.getDestination()) {
                        s.setType(1);
                    }
                }

                if (l != null)
                    l.onResponse(line, attach, error);
            }

        });
    }

    /**
     * Sends lineId and step to lineFav and passes the reply to the listener as its raw JSON text,
     * without parsing it.
     */
    public Request lineFave(final String lineId, final int step,
                            final NormenexRequestListener<String> listener) {

        return api.lineFav(lineId, step, new NormenexRequestListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(final JSONObject response, final AttachData attach, final NormenexError error) {
                String tmp = null;

                if (response != null) {
                    // The whole reply object is serialised, not a single field.
                    tmp = response.toString();
                }
                // An exception thrown by the listener is printed and then dropped.
                try {
                    if (listener != null) {
                        listener.onResponse(tmp, attach, error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the enroll list for a direction and tags the parsed list with that same direction, so
     * a listener that receives several lists can tell them apart.
     */
    public Request getLineEnroll(int direction, final NormenexRequestListener<LineEnrollList> l) {

        return api.getLineEnroll(direction,  new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {
                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                LineEnrollList enroll = null;
                if (response != null) {

                    enroll = jsonManager.parseLineEnroll(response);
                    enroll.setEnrollType(direction);
                }
                // An exception from l is swallowed without any trace.
                try {
                    if (l != null) {
                        l.onResponse(enroll, attach, error);
                    }
                } catch (Exception ex) {
                }
            }

        });

    }

    /**
     * On success the parsed detail goes only to the EventBus, with stations typed as in
     * getLineDetail. l is called only when the reply is null, and then with null and the api's
     * error.
     */
    public Request getLineEnrollDetail(String uniqueId, final NormenexRequestListener<LineDetail> l) {

        return api.getLineEnrollDetail(uniqueId, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {
                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                if (response != null) {
                    LineDetail line = null;
                    line = jsonManager.parserLineDetail(response);
                    for (Station s : line.getDeparture()) {
                        s.setType(0);
                    }
                    for (Station s : line.getDestination()) {
                        s.setType(1);
                    }
                    eventBus.post(line);
                } else {
                    if (l != null) {
                        l.onResponse(null, attach, error);
                    }
                }
            }
        });
    }

    /**
     * Enrolls or cancels, depending on enrollType, and reports the outcome through a toast. Only a
     * successful reply also posts an EnrollResult.
     */
    public Request postLineEnrollUpdate(final String lineId, final int enrollType) {

        return api.postLineEnrollUpdate(lineId, enrollType, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {
                if (response != null) {
                    EnrollResult result = null;
                    if (enrollType == 1) {
                        // enrollType 1 selects the first toast text; any other value, including 0
                        // or -1, selects the second.
                        NormenexViewUtils.showToast(context, "\u62a5\u540d\u6210\u529f");
                        
                    } else {
                        NormenexViewUtils.showToast(context, "\u5df2\u7ecf\u53d6\u6d88\u62a5\u540d");
                    }
                    
                    // Built only on success, carrying the caller's enrollType and status 0.
                    result = new EnrollResult();
                    result.setType(enrollType);
                    result.setStatus(0);

                    eventBus.post(result);

                } else {
                    // On a null reply the error's message is shown as a toast and nothing is
                    // posted, so subscribers hear only of successes.
                    if (enrollType == 1) {
                        NormenexViewUtils.showToast(context, error.getMessage());
                        
                    } else {
                        NormenexViewUtils.showToast(context, error.getMessage());
                    }

                }

            }
        });

    }

    /**
     * The listener is called without a null check, so callers must pass one.
     */
    public Request getCustomMineLine(final NormenexRequestListener<CustomLineList> listener) {

        return api.getCustomMineLine(new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {
                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                if (response != null) {
                    CustomLineList customLineList = null;
                    customLineList = jsonManager.parseCustomLines(response);

                    // On success the error argument is always null, whatever the api reported.
                    listener.onResponse(customLineList, attach, null);
                } else {
                    listener.onResponse(null, attach, error);
                }

            }
        });

    }

    /**
     * Takes no listener. A successful reply posts the plain String "update" on the bus, and a
     * failure posts nothing.
     */
    public Request postCustomUpdateLine(Location startLoc, Location endLoc,
    		String oldUniqueId, String newUniqueId) {

        return  api.customUpdateLine(startLoc, endLoc, oldUniqueId, newUniqueId, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {
                if (response != null) {
                    // Subscribers must accept String events and compare the text to tell this
                    // apart from "delete".
                    eventBus.post("update");
                }
            }
        });
    }

    /**
     * Like postCustomUpdateLine, except that success posts the String "delete".
     */
    public Request postCustomDeleteLine(String uniqueId) {

    	return api.customDeleteLine(uniqueId, new NormenexRequestListener<JSONObject>() {
    		@Override
    		public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

    			handleResponse(response, attach, error);
    		}

    		public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {
    			if (response != null) {
    				eventBus.post("delete");
    			}
    		}
    	});
    }

    public Request getCustomSimilarLine(String uniqueId) {

        return api.customSimilarLine(uniqueId, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {
            }
        });
    }
    
    public Request getCustomEnrollSimilarLine(String uniqueId) {

    	return api.customEnrollSimilarLine(uniqueId, new NormenexRequestListener<JSONObject>() {
    	@Override
    	public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

    		handleResponse(response, attach, error);
    	}

    	public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {
        }
    });
    }

    public Request getCustomMapCluster(String mileId) {

    	return api.customMapCluster(mileId, new NormenexRequestListener<JSONObject>() {
    		@Override
    		public void onResponse(JSONObject response, AttachData attach, NormenexError error) {
    			handleResponse(response, attach, error);
    		}

    		public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {
    		}
    	});

    }


    /**
     * Parses the pre-order reply as a LineDetail but leaves station types unset, unlike
     * getLineDetail. It posts a LineEvent holding either the line or the error.
     */
    public Request getPreOrderDetail(String tradeNo) {

        return api.preOrderDetail(tradeNo, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                LineDetail preOrderLine = null;
                if (response != null) {
                    preOrderLine = jsonManager.parserLineDetail(response);

                    // The error slot is null on success, so subscribers can branch on which of the
                    // two fields is set.
                    eventBus.post(new LineEvent(preOrderLine, null));
                    
                } else {
                    eventBus.post(new LineEvent(null, error));
                }


            }
        });


    }

    /**
     * Searches bus lines by text. Results are posted as a SearchedLineEvent with 0 as its last
     * argument, and the method returns null if the request could not be built.
     */
    public Request searchedBusLine(String busLine, Location location) {
        Request result = null;
        // JSONObject.put declares JSONException. If it is thrown, no request is sent, an error
        // event is posted and null is returned.
        try {
            JSONObject loc = null;
            // With no location, a null loc is passed and the search is not tied to a position.
            if (location != null) {
                loc = new JSONObject();
                loc.put("lat", location.getLat());
                loc.put("lng", location.getLng());
            }

            result = api.searchBusLines(busLine, loc, new NormenexRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, AttachData attach, NormenexError error) {
                    handleResponse(response, attach, error);
                }

                public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                    List<Line> lines = null;
                    try {
                        // A reply without a "lines" key posts a null list with the api's error,
                        // just as a missing reply does.
                        if (response != null && response.has("lines")) {
                            JSONArray linesArray = null;

                            linesArray = response.getJSONArray("lines");
                            // The array is turned back into text so that it can be parsed with a
                            // TypeReference, which keeps the element type Line.
                            lines = jsonManager.parseSpecObject(linesArray.toString(), new TypeReference<List<Line>>() {
                            });
                            eventBus.post(new SearchedLineEvent(lines, error, 0));
                        } else {
                            eventBus.post(new SearchedLineEvent(null, error, 0));
                        }
                    } catch (JSONException ex) {
                        // getJSONArray throws when "lines" is not an array, which posts an error
                        // with code -1.
                        eventBus.post(new SearchedLineEvent(null, new NormenexError(-1, ex.getMessage()), 0));
                    }
                }
            });

        } catch (JSONException ex) {
            eventBus.post(new SearchedLineEvent(null, new NormenexError(-1, ex.getMessage()), 0));
        }
        return result;
    }

    /**
     * The listener is called without a null check. On success it gets the parsed RealTime with a
     * null error.
     */
    public Request getRealTimePosition(String lineId, final NormenexRequestListener<RealTime> listener) {

        return api.realTimePosition(lineId, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                if (response != null) {
                    RealTime realTime = null;
                    realTime = jsonManager.parseRealTime(response);
                    
                    listener.onResponse(realTime, attach, null);

                } else {
                    listener.onResponse(null, attach, error);
                }

            }
        });

    }

    /**
     * Builds the location the same way as searchedBusLine but posts a SimpleResponseEvent of
     * LineEnrollList. Unlike getLineEnroll, it does not set an enroll type on the list.
     */
    public Request searchEnrollLine(String busLine, Location location) {
        Request result = null;
        try {
            JSONObject loc = null;
            if (location != null) {
                loc = new JSONObject();
                loc.put("lat", location.getLat());
                loc.put("lng", location.getLng());
            }

            result = api.searchEnrollLine(busLine, loc, new NormenexRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, AttachData attach, NormenexError error) {
                    handleResponse(response, attach, error);
                }

                public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                    LineEnrollList enroll = null;
                    if (response != null) {

                        enroll = jsonManager.parseLineEnroll(response);

                        // The api's error is passed along even on success, and the event's third
                        // argument is always null.
                        eventBus.post(new SimpleResponseEvent<LineEnrollList>(enroll, error, null));
                    } else {
                        eventBus.post(new SimpleResponseEvent<LineEnrollList>(null, error, null));
                    }

                }
            });

        } catch (JSONException ex) {
            eventBus.post(new SimpleResponseEvent<LineEnrollList>(null, new NormenexError(-1, ex.getMessage()), null));
        }
        return result;

    }


    /**
     * uid and target key the stored rows, and target is also sent to the api. On success the lines
     * are queued for saving, then a TravelLineListEvent carrying target is posted.
     */
    public Request travelLineList(final String uid, long startTime,
    		long endTime, final int target, String device) {

        return  api.travelLineList(startTime, endTime, target, device, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                if (response != null) {
                    TravelLineListResponse line = null;
                    line = jsonManager.parseSpecObject(response, TravelLineListResponse.class);

                    // The save is queued before the event is posted; whether it has finished when
                    // subscribers run depends on taskQueue.
                    taskQueue.add(new UpdateTravelLineTransaction(uid, target, openHelper, line.getLines(), null));
                    eventBus.post(new TravelLineListEvent(line, null, target));
                } else {
                    eventBus.post(new TravelLineListEvent(null, error ,target));
                }
            }

        });


    }

    /**
     * Fetches one travel line, queues its save under uid and posts a TravelLineDetailEvent.
     * uniqueId is sent to the api but is not given to the save transaction.
     */
    public Request travelLineDetail(final String uid, String uniqueId) {

        return api.travelLineDetail(uniqueId, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {
                if (response != null) {
                    TravelLine travelLine = null;

                    travelLine = jsonManager.parseSpecObject(response, TravelLine.class);
                    // No listener is passed, so a failed save reaches no one.
                    taskQueue.add(new UpdateTravelDetailTransaction(uid, openHelper, travelLine, null));
                    eventBus.post(new TravelLineDetailEvent(travelLine, null, 0));
                } else {
                    eventBus.post(new TravelLineDetailEvent(null, error, 0));
                }
            }
        });


    }

    /**
     * Reads stored travel lines for uid and widens the ArrayList result to the List the caller
     * expects. A non-null result is always delivered with a null error.
     */
    public Task getLocalTraveLineList(final String uid, final TaskListener<List<TravelLine>> l) {

    	return taskQueue.add(new GetTravelLineListTransaction(uid, openHelper, new TaskListener<ArrayList<TravelLine>>() {
    		@Override
    		public void onTaskResult(ArrayList<TravelLine> response, TaskError error) {

    			handleResponse(response, error);
    		}

    		public void handleResponse(ArrayList<TravelLine> response, TaskError error) {

    			if (response != null) {
    				// l is called without a null check, so callers must pass one.
    				l.onTaskResult(response, null);
    			} else {
    				l.onTaskResult(null, error);
    			}
    		}
    	}));
    }

    /**
     * Passes the listener straight to the transaction, with no wrapping.
     */
    public Task getLocalTravelLineDetail(String uid, String uniqueId, TaskListener<TravelLine> listener) {

    	return taskQueue.add(new GetTravelLineDetailTransaction(uid, uniqueId, openHelper, listener));
    }

    /**
     * 按天计划方式获得线路座位余量信息
     * @param lineSchedulesList
     * @param listener
     * @return
     */
    public Request getSeatsStatusForday(List<LineSchedules> lineSchedulesList,
                                        final NormenexRequestListener<ReserveSeatInfo> listener) {

        // The listener gets null and the api's error when there is no reply. An exception from the
        // listener is printed and dropped.
        return api.requestSeatsStatusForday(lineSchedulesList, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                ReserveSeatInfo seatsInfo = null;
                if (response != null) {
                    seatsInfo = jsonManager.parserSeatFordayInfo(response);
                }

                try {
                    listener.onResponse(seatsInfo, attach, error);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 按月计划方式获得线路座位余量信息
     * @param year
     * @param month
     * @param lineId
     * @param listener
     * @return
     */
    public Request getSeatsStatusFormonth(int year, int month,
    		String lineId, final NormenexRequestListener<ReserveSeatInfo> listener) {

        // Parses the monthly reply with the same parserSeatFordayInfo that getSeatsStatusForday
        // uses, and delivers it in the same way.
        return api.requestSeatsStatusFormonth(year, month, lineId, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                ReserveSeatInfo seatsInfo = null;
                if (response != null) {
                    seatsInfo = jsonManager.parserSeatFordayInfo(response);
                }

                try {
                    listener.onResponse(seatsInfo, attach, error);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses pre-order information and marks each destination station with type 1. Departure
     * stations are left as parsed.
     */
    public Request getPreOrderMulti(String code,
                                    final NormenexRequestListener<PreOrderMultiInfo> listener) {

        return api.requestPreOrderMulti(code, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {

                PreOrderMultiInfo multiInfo = null;
                boolean delivered = false;
                try {
                    if (response != null) {
                        multiInfo = jsonManager.parserPreOrderMultiInfo(response);

                        if (multiInfo != null) {
                            List<Station> destination = multiInfo.getDestination();
                            // A null or empty destination list skips the typing, and the result is
                            // still delivered.
                            if (destination != null && destination.size() != 0) {
                                for (Station s : destination) {
                                    s.setType(1);
                                }
                            }
                        }
                    }

                    // If parsing throws, the listener gets a null result and an error; an
                    // exception from the listener itself is swallowed.
                    delivered = true;
                    listener.onResponse(multiInfo, attach, error);

                } catch (Exception ex) {
                    if (!delivered) {
                        listener.onResponse(null, attach, new NormenexError(-1, ex.getMessage()));
                    }
                }

            }
        });

    }
    
    /**
     * On success, replaces the stored shuttle lines with the new ones and posts the parsed
     * ShuttleLineList itself. Failures post a ShuttleLineListEvent instead.
     */
    public Request getShuttleLineList(long timeStamp, Location location) {
    	
    	return api.getShuttleLineList(timeStamp, location, new NormenexRequestListener<JSONObject>() {
    		@Override
    		public void onResponse(JSONObject response, AttachData attach, NormenexError error) {
    			handleResponse(response, attach, error);
    		} 
    		
    		public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {
    			
    			try {
    				if (response != null) {
    					ShuttleLineList shuttleLineList = null;
    				  				
    					shuttleLineList = jsonManager.parseSpecObject(response, ShuttleLineList.class);
    					
    					// A new presenter is built for each reply from the stored context.
    					ShuttlePresenter presenter = new ShuttlePresenter(context);
    					//清空数据表
    					presenter.deleteShuttleLines();
    					//插入新数据
    					presenter.insertShuttleLines(shuttleLineList.getLines());
    					
    		    		// Success posts a ShuttleLineList while failure posts a
    		    		// ShuttleLineListEvent, so subscribers need handlers for both types.
    		    		eventBus.post(shuttleLineList);
    					
    				}
    				else {
    					/* Post到EventBus */
    					eventBus.post(new ShuttleLineListEvent(null, error, 0)); 
    				}
    						
    				
    			}  catch (Exception ex) {
    				ex.printStackTrace();
    				// Any exception, whether from parsing or from storing, ends up as an error
    				// event with code -1.
    				eventBus.post(new ShuttleLineListEvent(null, new NormenexError(-1, ex.getMessage()), 0));
 	     	    }
    		}
    		
       });
    	
    	
    }

    /**
     * Sends linecode and location to the api. The event always carries the caller's source, so
     * subscribers can match a reply to its requester, even when the reply is null.
     */
    public Request getShuttleRealTimePosition(String uuid, String linecode, Location location, final int source) {
    	
    	return api.getShuttleRealTimePosition(linecode, location, new NormenexRequestListener<JSONObject>() {
    		@Override
    		public void onResponse(JSONObject response, AttachData attach, NormenexError error) {
    			handleResponse(response, attach, error);
    		} 
    		
    		public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {
    			
    			ShuttleRealTimePositionResponse shuttlePositionResponse = null;
    			if (response != null) {					  				
    				shuttlePositionResponse = jsonManager.parseSpecObject(response, ShuttleRealTimePositionResponse.class);			
    			}

    			eventBus.post(new ShuttleRealTimePositionResponseEvent(shuttlePositionResponse, error, source));
    		}
    	});
    }

    /**
     * Submits a complaint with its images. The listener receives only the "msg" field of the
     * reply, or null when there is no reply.
     */
    public Request userComplain(SimpleLine simpleLine,
                                String phoneNo, String content,
                                String complainType, List<Integer> images,
                                final NormenexRequestListener<String> listener) {

        return api.userComplain(simpleLine, phoneNo, content, complainType, images, new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(JSONObject response, AttachData attach, NormenexError error) {
                String message = null;
                if (response != null) {
                	message = jsonManager.parserMsg(response, "msg");
                }

                // An exception from the listener is swallowed without any trace.
                try {
                    if (listener != null)
                        listener.onResponse(message, attach, error);

                } catch (Exception ex) {

                }
            }
        });
    }
    
    /**
     * Loads every simple line and hands it to the listener first, then rewrites the simple-line
     * table of the content provider. The rewrite happens only when the list is non-empty, so an
     * empty reply keeps the old rows.
     */
    public Request obtainAllLine(final NormenexRequestListener<SimpleLines> listener) {

        return api.obtainAllLine(new NormenexRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, AttachData attach, NormenexError error) {

                handleResponse(response, attach, error);
            }

            public void handleResponse(final JSONObject response, final AttachData attach, final NormenexError error) {

                SimpleLines simpleLines = null;
                if (response != null) {
                	simpleLines = jsonManager.parseSpecObject(response, SimpleLines.class);		
                }

                // The listener call and the rewrite share one try, so an exception thrown by the
                // listener skips the rewrite and is swallowed.
                try {
                    if (listener != null)
                        listener.onResponse(simpleLines, attach, error);
                    
                    if (simpleLines != null) {
                        if (simpleLines.getSimpleLines() != null && simpleLines.getSimpleLines().size() != 0) {
                            List<SimpleLine> simpleLineList =  simpleLines.getSimpleLines();
                            // One ContentValues is reused and cleared after each insert, so no
                            // field carries over. Example: three lines give one delete and three
                            // inserts.
                            ContentValues values = new ContentValues();
                            //先删除已经存在的数据
                            context.getContentResolver().delete(ContextContentProvider.URI_SIMPLE_LINE, null, null);
                            //插入新的数据
                            for (SimpleLine simpleLine : simpleLineList) {
                                values.put("line_id", simpleLine.getLineId());
                                values.put("line_code", simpleLine.getLineCode());
                                values.put("line_name", simpleLine.getLineName());
                                context.getContentResolver().insert(ContextContentProvider.URI_SIMPLE_LINE, values);
                                values.clear();
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }
        });
    }
    
    /**
     * request bus real location
     * @param unique
     * @param listener
     * @return
     */
	public Request obtainBusRealLoc(String unique,
			final NormenexRequestListener<List<RealLocInfo>> listener) {
		
		 // Builds a list of real locations only when there is a reply and its attach code is 0.
		 // The listener gets an empty list when "real_locs" is missing or null, and null
		 // otherwise.
		 return api.obtainBusRealLoc(unique, new NormenexRequestListener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response, AttachData attach,
					NormenexError error) {
				handleResponse(response, attach, error);
			}
			
	            public void handleResponse(final JSONObject response, final AttachData attach, final NormenexError error) {

	            List<RealLocInfo> realLocList = null;
	            
	                if (response != null) {
	                    // attach is read whenever a reply exists, so the api must supply it with
	                    // every non-null reply.
	                    if (attach.getCode() == 0) {
	                    	realLocList = new ArrayList<RealLocInfo>();
	                    	if (response.has("real_locs") && !response.isNull("real_locs")) {
	                    		// A JSONException stops the loop. Entries added before it stay in
	                    		// the list, so the listener then gets a partial list.
	                    		try {
	                    			JSONArray locArray = response.getJSONArray("real_locs");
	                    			int len = locArray.length();
	                    			for (int i = 0; i < len; i++) {
	                    				JSONObject curLoc = locArray.getJSONObject(i);
	                    				// Each element is parsed on its own as a RealLocInfo and
	                    				// appended in array order.
	                    				RealLocInfo realLocInfo = jsonManager.parseSpecObject(curLoc, RealLocInfo.class);
	                    				realLocList.add(realLocInfo);
		                    		}
						    	  } catch (JSONException e2) {
								    	 e2.printStackTrace();
							     }
	                    	}
			
	                    }
	                }
			
	                // An exception from the listener is swallowed without any trace.
	                try {
	                   if (listener != null) {
	                       listener.onResponse(realLocList, attach, error);
	                   }	
	                } catch (Exception e) {
	                }
	            }
		 });
	}

}
