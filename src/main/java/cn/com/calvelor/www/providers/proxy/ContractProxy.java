/*
 * Builds a ContractDaoImpl from the Context's ContentResolver and forwards each contract operation
 * to it. Null or empty input is dropped before the forward: writes then do nothing, and both find
 * methods return null.
 */
package cn.com.calvelor.www.providers.proxy;

import android.content.ContentResolver;
import android.content.Context;

import cn.com.calvelor.www.providers.dao.ContractDaoImpl;
import cn.com.calvelor.www.providers.dao.IContractDao;
import cn.com.calvelor.www.providers.vo.ContractVo;

import java.util.List;

public class ContractProxy implements IContractDao {

    /**
     * Created once in the constructor; all calls go through it.
     */
    private IContractDao delegate;

    public ContractProxy(Context context){
        ContentResolver resolver = context.getContentResolver();

        this.delegate = new ContractDaoImpl(resolver);
    }

    @Override
    public void add(ContractVo contract) {
        if(contract != null){
            delegate.add(contract);
        }
    }

    @Override
    public void add(List<ContractVo> contracts) {
        // A null or empty list never reaches the delegate, so the call silently does nothing.
        if(contracts != null && contracts.size() != 0){
            delegate.add(contracts);
        }
    }

    @Override
    public void delete(ContractVo contract) {
        if(contract != null){
            delegate.delete(contract);
        }
    }

    @Override
    public void delete(List<ContractVo> contracts) {
        if(contracts != null && contracts.size() != 0){
            delegate.delete(contracts);
        }
    }

    @Override
    public void update(ContractVo contract) {
        if(contract != null){
            delegate.update(contract);
        }
    }

    @Override
    public void update(List<ContractVo> contracts) {
        if(contracts != null && contracts.size() != 0){
            delegate.update(contracts);
        }
    }

    @Override
    public ContractVo find(ContractVo contract) {
        // A null query contract gives null, the same result a caller would see for no match if the
        // delegate returns null for that.
        return contract == null?null:delegate.find(contract);
    }


    @Override
    public List<ContractVo> finds(ContractVo contract) {
        return contract == null?null:delegate.finds(contract);
    }


}
