/*
 * Starts a search for enrollable lines by keyword and location through the activity's line
 * manager; this class issues the request but does not handle its results.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.model.LineEnrollList;
import cn.com.calvelor.www.model.Location;
import cn.com.calvelor.www.view.LineEnrollView;

/***
 * 搜索上下车站点列表逻辑处理类
 *********/
public class SearchedLineEnrollPresenter extends NormenexPresenter<LineEnrollView> {
    final String keyword;
    final Location location;

    /**
     * Field initializers run after the super(view) call, so getActivity() is called once the base
     * constructor has finished.
     */
    SharedPreferencesSetting settings = new SharedPreferencesSetting(getActivity(), SearchedLineEnrollPresenter.class.getName());
    //line list
    private LineEnrollList enrollList;
    private int pageNumber;
    private long cursorId;

    public SearchedLineEnrollPresenter(LineEnrollView view, String word, Location loc) {
        super(view);
        keyword = word;
        location = loc;
    }

    public void onRefreshBegin(int pageNumber) {
        // Resets the cursor and reopens paging before each search.
        cursorId = 0;
        view.setHasMore(true);
        LineManager manager = getLineManager();
        // When there is no activity there is no manager, and the search is skipped without any
        // message.
        if (manager != null) {
            manager.searchEnrollLine(keyword, location);
        }
    }

    private LineManager getLineManager() {
        return view.getNormenexActivity() == null ? null : view.getNormenexActivity().getLineManger();
    }
}
