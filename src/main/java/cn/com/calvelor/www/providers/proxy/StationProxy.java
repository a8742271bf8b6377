/*
 * Wraps a StationDaoImpl built from the Context's ContentResolver. Each write method drops null or
 * empty input before forwarding. queryData forwards its input unchecked, null included.
 */
package cn.com.calvelor.www.providers.proxy;

import android.content.ContentResolver;
import android.content.Context;

import cn.com.calvelor.www.providers.dao.IStationDao;
import cn.com.calvelor.www.providers.dao.StationDaoImpl;
import cn.com.calvelor.www.providers.vo.StationVo;

import java.util.List;

public class StationProxy implements IStationDao {

    private IStationDao delegate;

    public StationProxy(Context context){
        ContentResolver resolver = context.getContentResolver();
        delegate = new StationDaoImpl(resolver);
    }

    @Override
    public void addData(List<StationVo> vos) {
        // A null or empty list returns without touching the delegate.
        if(vos != null && vos.size() != 0){
            delegate.addData(vos);
        }
    }

    @Override
    public void addData(StationVo vo) {
        if(vo != null){
            delegate.addData(vo);
        }
    }

    @Override
    public void deleteData(StationVo vo) {
        if(vo != null){
            delegate.deleteData(vo);
        }
    }

    @Override
    public void updateData(List<StationVo> vos) {
        if(vos != null && vos.size() != 0){
            delegate.updateData(vos);
        }
    }

    @Override
    public void updateData(StationVo vo) {
        if(vo != null){
            delegate.updateData(vo);
        }
    }

    @Override
    public List<StationVo> queryData(StationVo input) {
        // Unlike the write methods, there is no null check here, so null input reaches the
        // delegate as is.
        return delegate.queryData(input);
    }
}
