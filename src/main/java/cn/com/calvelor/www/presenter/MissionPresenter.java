/*
 * Loads the mission list for a pull-to-refresh view with a single profile-manager request, and
 * handles the result in onRefreshEndHandler, which receives a ResponseEvent. A successful response
 * replaces dataList and turns paging off; a failure stops loading and shows the error message.
 * Local loading, loading more, caching and cache clearing have empty bodies here. updateMission
 * changes a status in place and redraws the view.
 */
package cn.com.calvelor.www.presenter;

import android.support.annotation.NonNull;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.event.ResponseEvent;
import cn.com.calvelor.www.manager.ProfileManager;
import cn.com.calvelor.www.model.Mission;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.DataView;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import yolu.tools.task.TaskListener;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;

public class MissionPresenter extends PullRefreshPresenter<Mission,ResponseEvent<List<Mission>>>{

    /**
     * Non-null while a request is in flight, so onRefreshBegin does not start a second one;
     * cleared when the response is handled.
     */
    private Request loadRequest=null;
    public MissionPresenter(DataView view) {
        super(view);
    }


    @Override
    public ArrayList<Mission> getDataArray() {
        // Returns a copy, so callers can change the array without touching dataList.
        ArrayList<Mission> array=new ArrayList<>();
        if (dataList != null) {
            array.addAll(dataList);
        }
        return array;
    }

    @Override
    public void addDataCollection(Collection<Mission> collection) {
        if(collection!=null){
            if(dataList!=null){
                dataList.addAll(collection);
            }
        }
    }

    @Override
    public void getLocDataList(int flag, TaskListener<ArrayList<Mission>> listener) {

    }

    @Override
    public void onRefreshBegin(PresenterFunction callback) {
        // With no network only a toast is shown, and the callback is not run.
        if(!DeviceUtils.isNetworkAvailable(getActivity())){
            NormenexViewUtils.showToast(getActivity(),getActivity().getString(R.string.network_isnot_available));
        }else{
            if(loadRequest ==null){
                loadRequest=getProfileManager().getMissionList();
            }
            // The callback runs as soon as the request is issued, not when its response arrives.
            if(callback!=null){
                callback.onCallBack();
            }
        }
    }

    @Override
    @Subscribe
    public void onRefreshEndHandler(@NonNull ResponseEvent<List<Mission>> event, PresenterFunction callback) {
        List<Mission> missions=event.getResponse();
        loadRequest=null;
        if(missions!=null){
            // Cleared before adding, so a response replaces the old missions instead of extending
            // them.
            dataList.clear();
            addDataCollection(missions);
            // The whole list arrives in one response, so paging is switched off.
            view.setHasMore(false);
            view.loadComplete();
            // The cache is cleared first and then refilled with the fresh list.
            clearLocData();
            cacheDataList(missions);
        }else{
            view.loadComplete();
            // A null response is expected to come with a non-null error.
            NormenexViewUtils.showToast(getActivity(),event.getError().getMessage());
        }
        if(callback!=null){
            callback.onCallBack();
        }
    }

    @Override
    public void onRefreshMore(long timestamp, int page, PresenterFunction callback) {

    }

    @Override
    public void clearLocData() {

    }

    @Override
    public void cacheDataList(@NonNull Collection<Mission> data) {

    }

    /**
     * 获取profileManager
     * @return
     */
    public ProfileManager getProfileManager(){
        return getActivity().getToken().getProfileManager();
    }

    /**
     * 更新任务状态
     * @param id
     */
    public void updateMission(@NonNull String id,int status){
        // Every mission with a matching id is updated, not only the first; with no match nothing
        // changes, but the view still redraws.
        for(Mission mission:dataList){
            if(id.equals(mission.getId())){
                mission.setStatus(status);
            }
        }
        view.loadComplete();
    }
}
