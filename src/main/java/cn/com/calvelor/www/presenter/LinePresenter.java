/*
 * Keeps one in-memory LineList for a single route type, holding ordinary and favourite lines, and
 * fills it either from the local store or from paged network requests made through the activity's
 * line manager. A refresh starts from cursor 0 and replaces both lists, while loading more sends
 * the last cursor and appends; the refreshing flag keeps the two from overlapping. Every network
 * response ends by posting message 0 to uiHandler, which tells the view that loading has finished.
 * The timestamp from a non-empty refresh is saved to preferences under a key picked by route type,
 * and getLocLineList puts it back onto locally loaded data.
 */
package cn.com.calvelor.www.presenter;

import android.os.Handler;
import android.os.Message;

import cn.com.calvelor.www.adapter.LineListAdapter;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.model.Line;
import cn.com.calvelor.www.model.LineList;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.LineView;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.tools.volley.Request;

/**
 * 上车离车站点列表逻辑处理类 <br/>
 * 该类主要实现基本的功能方法
 **/
public class LinePresenter extends NormenexPresenter<LineView> implements
        LineListAdapter.PreOrderDetail {

    /**
     * A Handler built with no Looper runs its messages on the thread that created the presenter;
     * only message 0 is used, and it ends the view's loading state.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                view.loadComplete();
            }
        }

    };
    private LineList lineList;
    /**
     * Sent with every request; set from the last non-empty refresh and reset to 0 before each
     * load-more.
     */
    private int timestamp = 0;

    private EventBus eventBus;

    private SharedPreferencesSetting settings;
    /**
     * Route type 0 uses this key, and any other route type uses busOffTimestampKey, in both
     * saveTimestamp and getLocLineList.
     */
    private final static String busOnTimestampKey = "bus_on_timestamp";
    private final static String busOffTimestampKey = "bus_off_timestamp";

    //load request
    Request loadRequest;
    /**
     * True from the start of a network load until its response is handled, so a refresh and a
     * load-more never run at the same time.
     */
    private boolean refreshing = false;
    private int lineType;

    /**
     * Paging cursor: 0 on refresh, then taken from each non-empty response so the next load-more
     * continues after it.
     */
    private long cursorId;

    public LinePresenter(LineView view, int route, EventBus bus) {
        super(view);
        lineType = route;
        eventBus = bus;
        lineList = new LineList();
        // The preferences file is named after the view's class, so each view class keeps its own
        // saved timestamps.
        settings = new SharedPreferencesSetting(view.getNormenexActivity(), view.getClass().getName());
    }

    public ArrayList<Line> getDataArray() {
        return lineList.getAllDisplayLines();
    }

    public ArrayList<Line> getLines() {
        return lineList.getLines();
    }

    public LineList getLineList() {
        return lineList;
    }

    public void removeFavLine(Line line) {
        lineList.removeFavLine(line);
    }

    /**
     * 删除Line
     *
     * @param line
     */
    public void removeLine(Line line) {

        lineList.removeNormalLine(line);
    }

    //将新的line加入到收藏列表的最前面（已存在则不加）
    //
    public void addFavLine(Line line) {
        // Linear scan comparing line ids with equals; a line whose id is already a favourite is
        // not added again.
        boolean isInFav = false;
        for (Line fav : lineList.getFavLines()) {
            if (fav.getLineId().equals(line.getLineId())) {
                isInFav = true;
                break;
            }
        }

        if (!isInFav) {
            // Inserts at index 0 of the list that getFavLines returns, so the newest favourite
            // comes first in that list.
            lineList.getFavLines().add(0, line);
        }
    }

    public void addNewFavLine(int position, Line element) {
        lineList.addFavLine(position, element);
    }

    public void addLine(Line line) {
        lineList.addLine(line);
    }

    //更新到数据库
    //

    public void updateToDabase() {
        // Passes a null listener, so the caller is not told when the write finishes or whether it
        // failed.
        getLineManager().insertOrUpdateLine(lineType, lineList, null);
    }

    /**
     * The routetype argument, not the presenter's lineType, decides which saved timestamp key is
     * read.
     */
    public void getLocLineList(final int routetype, final TaskListener<ArrayList<Line>> listener) {
        getLineManager().getLineList(routetype, new TaskListener() {
            @Override
            public void onTaskResult(Object token, TaskError error) {
                handleResult((LineList) token, error);
            }

            public void handleResult(LineList token, TaskError error) {
                try {
                    if (routetype == 0) {
                        // Reads the saved refresh timestamp, which defaults to 0 when none has
                        // been stored yet.
                        token.setTimestamp(settings.getInt(busOnTimestampKey, 0));
                    } else {
                        token.setTimestamp(settings.getInt(busOffTimestampKey, 0));
                    }
                    // Keeps the stored cursor so that a later onRefreshMore continues from the
                    // locally loaded data.
                    cursorId = token.getCursorId();
                    lineList.setLines(token.getLines());
                    lineList.setFavLines(token.getFavLines());
                    if (listener != null) {
                        listener.onTaskResult(token.getAllDisplayLines(), error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onRefreshBegin() {
        if (!refreshing) {
            refreshing = true;
            // Cursor 0 asks for the first page, and hasMore is reopened before the response
            // decides it again.
            cursorId = 0L;
            view.setHasMore(true);
            // A new request starts only when none is pending; the response clears loadRequest.
            if (loadRequest == null) {
                // The third argument is 0 here and 1 in onRefreshMore, which separates a refresh
                // from a load-more.
                loadRequest = getLineManager().getLines(timestamp, cursorId, 0,
                        lineType, null, new NormenexRequestListener() {
                            @Override
                            public void onResponse(Object token, AttachData attachData,
                                                   NormenexError error) {
                                handleResponse((LineList) token, attachData, error);
                            }

                            public void handleResponse(LineList token, AttachData attachData,
                                                       NormenexError error) {
                                loadRequest = null;
                                if (token != null) {
                                    // A count of 0 leaves the current lines, cursor and timestamp
                                    // untouched, so the old data stays on screen.
                                    if (token.getCount() != 0) {
                                        timestamp = token.getTimestamp();
                                        cursorId = token.getCursorId();
                                        // Saving the timestamp lets getLocLineList attach it to
                                        // cached data on the next start.
                                        saveTimestamp(token.getTimestamp());
                                        lineList.setLines(token.getLines());
                                        lineList.setFavLines(token.getFavLines());
                                    }

                                    // Fewer than 10 items marks the last page: a count of 7 turns
                                    // hasMore off, while a count of 10 leaves it on.
                                    if (token.getCount() < 10) {
                                        view.setHasMore(false);
                                    }

                                    view.refreshTime();
                                } else {
                                    // With a null token, error is expected to be non-null; a toast
                                    // is shown only when it carries a message.
                                    if (error.getMessage() != null) {
                                        NormenexViewUtils.showToast(view.getNormenexActivity(),
                                                error.getMessage());
                                    }
                                }
                                // Runs on both the success path and the failure path, so the
                                // loading indicator always stops.
                                uiHandler.sendEmptyMessage(0);
                                refreshing = false;
                            }
                        });

            }
        }
    }

    public void onRefreshMore(int pageNumber) {
        if (!refreshing) {
            // After a load-more, a later refresh sends timestamp 0 unless a non-empty refresh
            // response has set it again.
            timestamp = 0;
            refreshing = true;
            // The request is not kept in loadRequest; only the refreshing flag keeps load-mores
            // from overlapping.
            getLineManager().getLines(timestamp, cursorId, 1, lineType,
                    null, new NormenexRequestListener() {
                        @Override
                        public void onResponse(Object token, AttachData attachData,
                                               NormenexError error) {
                            handleResponse((LineList) token, attachData, error);
                        }

                        public void handleResponse(LineList token, AttachData attachData,
                                                   NormenexError error) {
                            if (token != null) {
                                // The end of paging is decided with getSize here, but with
                                // getCount in onRefreshBegin.
                                if (token.getSize() < 10) {
                                    view.setHasMore(false);
                                }
                                if (token.getCount() != 0) {
                                    cursorId = token.getCursorId();
                                    // New lines and favourites are appended to the existing lists
                                    // instead of replacing them.
                                    lineList.addLines(token.getLines());
                                    lineList.addFavLines(token.getFavLines());
                                }

                                view.refreshTime();

                            } else {
                                // Unlike refresh, the error message is shown without first being
                                // checked for null.
                                NormenexViewUtils.showToast(getActivity(), error.getMessage());
                            }
                            uiHandler.sendEmptyMessage(0);
                            refreshing = false;
                        }
                    });

        }
    }

    private void saveTimestamp(int timestamp) {
        if (lineType == 0) {
            settings.setInt(busOnTimestampKey, timestamp);
        } else {
            settings.setInt(busOffTimestampKey, timestamp);
        }
    }

    @Override
    public void getPreOrderDetail(String lineId) {
        // The adapter callback is passed straight to the line manager.
        getLineManager().getPreOrderDetail(lineId);
    }

    /**
     * 获取lineManager
     *
     * @return mLineManager
     */
    public LineManager getLineManager() {
        // The manager is looked up on the activity at every call and is not cached.
        return getActivity().getLineManger();
    }
}
