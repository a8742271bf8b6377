/*
 * Requests the line enrollment list for a given page mode through the activity's line manager and
 * passes the reply straight to the view.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.model.LineEnrollList;
import cn.com.calvelor.www.view.LineEnrollView;

public class LineEnrollPresenter extends NormenexPresenter<LineEnrollView>{

    private long cursorId;
    private int page;
    private LineEnrollList enrollList;

    public LineEnrollPresenter(LineEnrollView view) {
        super(view);
    }

    /**
     * The cursor is reset and the view told there is more before the request; if the view has no
     * activity, no line manager is found and nothing is requested.
     */
    public void onRefreshBegin(int pageMode){
        cursorId = 0;
        view.setHasMore(true);
        LineManager lineManager = getLineManager();
        if (lineManager != null){
            lineManager.getLineEnroll(pageMode, new NormenexRequestListener<LineEnrollList>() {
                @Override
                public void onResponse(LineEnrollList object, AttachData attach, NormenexError error) {
                    // Here this is the anonymous listener, so the call goes to onEnrollLoaded
                    // below, which hands the list to the view whatever the error.
                    this.onEnrollLoaded(object, attach, error);
                }
                public void onEnrollLoaded(LineEnrollList enrollList, AttachData attach, NormenexError error){
                    view.setData(enrollList);
                }
            });
        }
    }

    private LineManager getLineManager(){
        NormenexActivity acitvity = getActivity();
        if (acitvity != null){
            return acitvity.getLineManger();
        }
        return null;
    }

}
