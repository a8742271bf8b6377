/*
 * Runs a line search for a keyword and location through the activity's line manager, then handles
 * the ResponseEvent in onRefreshEnd. A non-empty result replaces the held lines; an empty one
 * keeps them; a failure shows the error message. Searches are not paged, and the adapter's
 * pre-order request is passed on to the manager.
 */
package cn.com.calvelor.www.presenter;

import android.support.annotation.NonNull;

import cn.com.calvelor.www.adapter.LineListAdapter;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.event.ResponseEvent;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.model.Line;
import cn.com.calvelor.www.model.Location;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.LineView;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SearchedLinePresenter extends NormenexPresenter<LineView> implements LineListAdapter.PreOrderDetail {
    final String keyword;
    final Location location;

    SharedPreferencesSetting settings;
    //line list
    List<Line> lines = new ArrayList<Line>();

    public SearchedLinePresenter(LineView view, String word, Location loc) {
        super(view);
        settings = new SharedPreferencesSetting(view.getNormenexActivity(), view.getClass().getName());
        keyword = word;
        location = loc;
    }

    public ArrayList<Line> getDataArray() {
        // Returns a copy, so callers cannot change the held list through it.
        ArrayList<Line> lineArrayList = new ArrayList<>();
        if (lines != null) {
            lineArrayList.addAll(lines);
        }
        return lineArrayList;
    }

    private void appendLines(List<Line> newLines) {
        if (lines != null && newLines != null) {
            lines.addAll(newLines);
        }
    }

    public List<Line> getLineList() {
        return lines;
    }

    public void onRefreshBegin() {
        // Paging is turned off before each search, because results arrive in a single response.
        view.setHasMore(false);
        getLineManager().searchedBusLine(keyword, location);
    }


    @Subscribe
    public void onRefreshEnd(@NonNull ResponseEvent<List<Line>> event, @NonNull PresenterFunction function) {
        if (event.getResponse() != null) {
            // An empty result keeps the previous lines on screen.
            if (event.getResponse().size() > 0) {
                lines.clear();
                appendLines(event.getResponse());
            } else {
                view.setHasMore(false);
            }
            view.loadComplete();
        } else {
            // Both the error and its message are checked before the toast is shown.
            if (event.getError() != null && event.getError().getMessage() != null) {
                NormenexViewUtils.showToast(view.getNormenexActivity(), event.getError().getMessage());
            }
        }
        // The callback runs on every path, so function must not be null.
        function.onCallBack();
    }

    public LineManager getLineManager() {
        return getActivity().getLineManger();
    }

    @Override
    public void getPreOrderDetail(String lineId) {
        getLineManager().getPreOrderDetail(lineId);
    }
}
