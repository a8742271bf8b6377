/*
 * Station persistence operations: add one or many StationVo, delete or update a station given by a
 * value object, and query the matching stations.
 */
package cn.com.calvelor.www.providers.dao;

import cn.com.calvelor.www.providers.vo.StationVo;

import java.util.List;

public interface IStationDao {

    void addData(List<StationVo> stationVos);

    void addData(StationVo stationVo);

    void deleteData(StationVo stationVo);

    void updateData(List<StationVo> stationVos);

    void updateData(StationVo stationVo);

    List<StationVo> queryData(StationVo stationVo);

}
