/*
 * Fetches the user's custom lines through the activity's line manager and passes the reply to the
 * view.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.model.CustomLineList;
import cn.com.calvelor.www.view.LineMineView;

public class LineMinePresenter extends NormenexPresenter<LineMineView>{
    public LineMinePresenter(LineMineView view) {
        super(view);
    }

    public void getCustomMineLine(PresenterFunction function){
        LineManager lineManager = getLineManager();
        // With no activity there is no line manager, and the request is not made.
        if (lineManager != null){
            lineManager.getCustomMineLine(new NormenexRequestListener<CustomLineList>() {
                @Override
                public void onResponse(CustomLineList object, AttachData attach, NormenexError error) {
                    // Here this is the anonymous listener, so the list goes to onCustomLinesLoaded
                    // and then to the view as received, whatever the error.
                    this.onCustomLinesLoaded(object, attach, error);
                }

                public void onCustomLinesLoaded(CustomLineList customLineList, AttachData attach, NormenexError error){
                    view.setData(customLineList);
                }
            });
        }
    }

    private LineManager getLineManager(){
        return getActivity() != null ? getActivity().getLineManger() : null;
    }

}
