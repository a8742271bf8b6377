/*
 * Base class for pull-to-refresh presenters that hold items of type T and receive results as
 * response events of type K. It keeps dataList, a timestamp and a balance, with preference keys
 * and a preferences file that are unique to each view class. onRefreshEnd routes every finished
 * response: two error codes close the activity, and any other event goes to the subclass handler.
 * Subclasses provide loading, appending, local caching and cache clearing.
 */
package cn.com.calvelor.www.presenter;

import android.support.annotation.NonNull;

import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.event.ResponseEvent;
import cn.com.calvelor.www.view.DataView;

import java.util.ArrayList;
import java.util.Collection;

import yolu.tools.task.TaskListener;

public abstract class PullRefreshPresenter<T,K extends ResponseEvent> extends NormenexPresenter<DataView> {

     static final String defaultTimestampKey ="timestamp";
     static final String defaultBalanceKey ="balance";

    /**
     * The constructor appends the view's class name, so a view class a.b.V gives the key
     * "timestampa.b.V".
     */
    protected String timestampKey =defaultTimestampKey;

    protected String balanceKey=defaultBalanceKey;

    SharedPreferencesSetting settings;

    protected long timestamp=0l;
    protected float balance=0.0f;
    protected ArrayList<T> dataList=new ArrayList<>();

    public PullRefreshPresenter(DataView view) {
        super(view);
        String className=view.getClass().getName();
        // The preferences file is named after the view's class as well, which keeps one view's
        // values apart from another's.
        settings=new SharedPreferencesSetting(view.getNormenexActivity(),className);
        timestampKey+=className;
        balanceKey+=className;
    }

    public abstract ArrayList<T> getDataArray();
    /**
     * 添加集合数据
     * @param collection
     */
    public abstract void addDataCollection(Collection<T> collection);
    public abstract void getLocDataList(int flag,TaskListener<ArrayList<T>> listener);
    public abstract void onRefreshBegin(PresenterFunction callback);

    public void onRefreshEnd(@NonNull K event, PresenterFunction callback){
        // token errors close the current activity
        if(event.getError()!=null
                && (event.getError().getCode()== -10001
                ||event.getError().getCode() == -10002)){
            // Skips the call when there is no activity or it is already finishing.
            if(getActivity()!=null && !getActivity().isFinishing()){
                getActivity().finish();
            }
        }else{
            onRefreshEndHandler(event,callback);
        }
    }
    public abstract void onRefreshEndHandler(@NonNull K event, PresenterFunction callback);
    public abstract void onRefreshMore(long timestamp,int cursor, PresenterFunction callback);

    /**
     * 当网络数据加载完毕之后，需要清除本地缓存的数据
     */
    public abstract void clearLocData();

    /**
     * 将集合中的数据保存至本地
     * @param data
     */
    public abstract void cacheDataList(@NonNull Collection<T> data);

}
