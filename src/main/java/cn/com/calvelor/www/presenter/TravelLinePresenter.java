/*
 * Drives a pull-to-refresh list of TravelLine items for one line group and filter, fetching pages
 * through the activity's LineManager and merging the answers into the inherited dataList.
 * onRefreshBegin and onRefreshMore each start at most one request at a time. The request is held
 * in refreshRequest or loadMoreRequest, and that field is cleared when onRefreshEndHandler
 * receives the TravelLineListEvent. An isNext of zero marks a first-page answer, which replaces
 * the list; any other value marks a page to append. Lines are appended under the presenter's lock
 * and read back as copies through getDataArray.
 */
package cn.com.calvelor.www.presenter;

import android.support.annotation.NonNull;

import cn.com.calvelor.www.event.TravelLineListEvent;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.model.TravelLine;
import cn.com.calvelor.www.response.TravelLineListResponse;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.DataView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.tools.volley.Request;

public class TravelLinePresenter extends PullRefreshPresenter<TravelLine, TravelLineListEvent> {


    /**
     * Both filter and lineGroupKey are passed unchanged to every travelLineList call; lineGroupKey
     * also selects the locally stored lines.
     */
    private String filter;
    private String lineGroupKey;

    public TravelLinePresenter(DataView dataView, String lineGroupKey, String filter) {
        super(dataView);
        this.filter = filter;
        this.lineGroupKey = lineGroupKey;
    }

    /**
     * Non-null while a first-page request is outstanding, so onRefreshBegin issues nothing new
     * until handleFirstPage sets it back to null; loadMoreRequest plays the same role for
     * onRefreshMore and handleNextPage.
     */
    private Request refreshRequest = null;
    private Request loadMoreRequest = null;

    @Override
    public void onRefreshEndHandler(@NonNull TravelLineListEvent response, PresenterFunction callBack) {
        // A zero isNext marks the answer to a refresh; anything else answers a load-more.
        if (response.getIsNext() == 0) {
            handleFirstPage(response);
        } else {
            handleNextPage(response);
        }

        // The callback runs only after the list and view have been updated, on success and error
        // alike.
        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    private void handleFirstPage(@NonNull TravelLineListEvent response) {
        // Cleared before the body is inspected, so a later pull can start a new request even when
        // this answer carries an error.
        refreshRequest = null;
        TravelLineListResponse listResponse = response.getResponse();
        if (listResponse != null) {
            List<TravelLine> lineList = listResponse.getLines();
            // A missing or empty page counts as the end: the old rows are kept and the view is
            // told nothing more is available.
            boolean hasMore = lineList != null && !lineList.isEmpty();
            if (hasMore) {
                // Old rows are dropped only when new ones arrived, so an empty refresh leaves the
                // screen as it was.
                dataList.clear();
                clearLocData();
                // The first page's timestamp is kept; onRefreshBegin later sends it as the second
                // argument of travelLineList.
                timestamp = listResponse.getTimestamp();
                addDataCollection(lineList);
                cacheDataList(lineList);
            }

            view.setHasMore(hasMore);
        } else {
            // With no body, the error message is shown as a toast if there is one, and the list
            // stays unchanged.
            if (response.getError() != null) {
                NormenexViewUtils.showToast(getActivity(), response.getError().getMessage());
            }
        }
        // loadComplete is reached on every path, so the view hears that the load ended for data,
        // an empty page and an error.
        view.loadComplete();
    }

    private void handleNextPage(@NonNull TravelLineListEvent response) {
        // Unlike the first page, a further page is appended without clearing rows or touching the
        // timestamp.
        loadMoreRequest = null;
        TravelLineListResponse listResponse = response.getResponse();
        if (listResponse != null) {
            List<TravelLine> lineList = listResponse.getLines();
            boolean hasMore = lineList != null && !lineList.isEmpty();
            if (hasMore) {
                addDataCollection(lineList);
                cacheDataList(lineList);
            }

            view.setHasMore(hasMore);
        } else {
            if (response.getError() != null) {
                NormenexViewUtils.showToast(getActivity(), response.getError().getMessage());
            }
        }
        view.loadComplete();
    }


    @Override
    public synchronized ArrayList<TravelLine> getDataArray() {
        ArrayList<TravelLine> dataArray = new ArrayList<>();
        if (dataList != null) {
            dataArray.addAll(dataList);
        }
        return dataArray;
    }

    @Override
    public synchronized void addDataCollection(Collection<TravelLine> lineCollection) {
        if (lineCollection != null && dataList != null) {
            dataList.addAll(lineCollection);
        }
    }

    @Override
    public void getLocDataList(int limit, TaskListener<ArrayList<TravelLine>> listener) {


        getLineManager().getLocalTraveLineList(lineGroupKey, new TaskListener<List<TravelLine>>() {
            @Override
            public void onTaskResult(List<TravelLine> result, TaskError error) {
                handleResult(result, error);
            }

            public void handleResult(List<TravelLine> result, TaskError error) {
                if (result != null) {
                    addDataCollection(result);
                    view.loadComplete();
                }
            }
        });
    }

    @Override
    public void clearLocData() {
        // TODO: add clear cache
    }

    @Override
    public void cacheDataList(@NonNull Collection<TravelLine> lines) {
        // TODO: add local cache
    }

    @Override
    public void onRefreshBegin(PresenterFunction callBack) {
        if (refreshRequest == null) {
            // A refresh sends the stored timestamp in the second position and zeros after it,
            // while load-more sends zero there and the caller's timestamp and offset after it.
            refreshRequest = getLineManager().travelLineList(lineGroupKey, timestamp, 0, 0, filter);
        }

        // The callback fires as soon as the request has been issued, not when its answer arrives;
        // the answer is handled later in onRefreshEndHandler.
        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    @Override
    public void onRefreshMore(long timeStamp, int offset, PresenterFunction callBack) {
        if (loadMoreRequest == null) {
            loadMoreRequest = getLineManager().travelLineList(lineGroupKey, 0, timeStamp, offset, filter);
        }

        if (callBack != null) {
            callBack.onCallBack();
        }
    }

    public LineManager getLineManager() {
        // The manager is looked up from the activity on each call rather than being held by the
        // presenter.
        return getActivity().getLineManger();
    }
}
