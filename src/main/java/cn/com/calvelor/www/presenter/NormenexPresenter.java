/*
 * Base presenter that holds its view and reaches the activity through it, plus callback interfaces
 * that subclasses accept.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.view.NormenexView;

import java.util.List;

public class NormenexPresenter<T extends NormenexView> {

    public boolean viewAlive = true;
    public T view;

    public NormenexPresenter(T view) {
        this.view = view;
    }

    /**
     * Returns whatever activity the view reports; subclasses check it for null before using it.
     */
    public NormenexActivity getActivity() {
        return view.getNormenexActivity();
    }


    public static interface PresenterFunction {
        void onCallBack();
    }

    public static interface PresenterFunctionWithMessage {
        void onCallBack(Boolean result, List<String> messageList);
    }

    public static interface PresenterFunctionWithReturn {
        void onCallBack(Boolean result);
    }
}
