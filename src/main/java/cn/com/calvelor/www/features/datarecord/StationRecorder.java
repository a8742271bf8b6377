/*
 * Stores and reads stations per account, line and category through StationProxy. Each Station is
 * serialized to JSON with Gson and wrapped in a StationVo that also carries the uid read once at
 * construction, the line id, the category ordinal and the station's type. findStations queries by
 * uid, line id and category and parses the JSON back into Station objects.
 */
package cn.com.calvelor.www.features.datarecord;

import android.content.Context;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.providers.proxy.StationProxy;
import cn.com.calvelor.www.providers.vo.StationVo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class StationRecorder {


    private Context context;
    private StationProxy stationProxy;
    private Gson gson = new Gson();
    private String uid ;

    /**
     * The uid is fixed here, so later account changes are not seen; with no account it is the
     * empty string. The application context must be a NormenexApplication, or the cast throws.
     */
    public StationRecorder(Context context){
        this.context = context.getApplicationContext();
        stationProxy = new StationProxy(this.context);
        AccountManager accountManager = ((NormenexApplication)this.context).getAccountManager();
        this.uid = accountManager.getAccount() == null ? "":accountManager.getAccount().getUid();
    }


    public void addStation(Station station,String lineUid,Category category){
        if (station != null){
            StationVo stationVo = buildStationVo(station,lineUid,category);
            stationProxy.addData(stationVo);
        }
    }

    /**
     * One addData call covers the whole list, and null or empty input makes no call. A null
     * element throws in buildStationVo.
     */
    public void addStations(List<Station> stations,String lineUid,Category category){
        if (stations != null && stations.size() != 0){
            List<StationVo> stationVos  = new ArrayList<>();
            for(Station s:stations){
                StationVo sv = buildStationVo(s,lineUid,category);
                stationVos.add(sv);
            }

            stationProxy.addData(stationVos);
        }
    }


    /**
     * category must not be null, since its ordinal is taken unconditionally. Returns null both
     * when the proxy returns null and when it returns an empty list, so it never returns an empty
     * list.
     */
    public List<Station> findStations(String lineUid,Category category){

        List<Station> stations = null;
        StationVo vo = new StationVo();
        vo.setUid(this.uid);
        vo.setLineId(lineUid);
        vo.setCategory(category.ordinal());
        List<StationVo> stationVos = stationProxy.queryData(vo);
        if (stationVos != null && stationVos.size() != 0){
            stations = new ArrayList<Station>();
            for(StationVo vs:stationVos){
                stations.add(gson.fromJson(vs.getValue(),Station.class));
            }
        }

        return stations;
    }

    public void updateStation(Station station,String lineUid,Category category){
        if (station != null){
            StationVo vo = buildStationVo(station,lineUid,category);
            stationProxy.updateData(vo);
        }

    }

    public void updateStations(List<Station> stations,String lineUid,Category category){

        if (stations != null && stations.size() != 0){
            List<StationVo> vos = new ArrayList<StationVo>();
            for (Station s:stations){
                vos.add(buildStationVo(s,lineUid,category));
            }

            stationProxy.updateData(vos);
        }

    }


    /**
     * Unlike the contract builder, every field is set unconditionally. A null lineUid is written
     * as is, while a null station or category throws.
     */
    private StationVo buildStationVo(Station station,String lineUid,Category category){

        StationVo vo  =new StationVo();
        vo.setUid(this.uid);
        vo.setCategory(category.ordinal());
        vo.setLineId(lineUid);
        vo.setType(station.getType());
        vo.setValue(gson.toJson(station));

        return vo;

    }


    /**
     * Stored by ordinal: STATION_TYPE_BUS is 0 and STATION_TYPE_TRAVEL is 2, so the order of the
     * constants must stay fixed.
     */
    public enum Category{
        STATION_TYPE_BUS,
        STATION_TYPE_SHUTTLE,
        STATION_TYPE_TRAVEL,
    }


}
