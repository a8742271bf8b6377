/*
 * Persists contract records for the current account through ContractProxy. Each ContractMulti is
 * serialized to JSON with Gson and wrapped in a ContractVo with the uid captured at construction,
 * the CATEGORY_BUS ordinal and a caller-supplied status. Every save, remove, update and find goes
 * through buildContractVo, so all requests share the same key fields. Removals and lookups pass no
 * JSON, and when no id is given they pass no contract id either. Reads parse the stored JSON back
 * into ContractMulti.
 */
package cn.com.calvelor.www.features.datarecord;

import android.content.Context;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.providers.proxy.ContractProxy;
import cn.com.calvelor.www.providers.vo.ContractVo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ContractRecorder {


    private Context context;
    private Gson gson = new Gson();
    private ContractProxy contractProxy;
    private String uid;

    /**
     * The uid is read once here. A later login or logout is not seen by this instance, and no
     * account gives "". The application context must be a NormenexApplication, or the cast throws.
     */
    public ContractRecorder(Context context){
        this.context = context.getApplicationContext();
        contractProxy = new ContractProxy(this.context);
        AccountManager accountManager = ((NormenexApplication)this.context).getAccountManager();
        this.uid = accountManager.getAccount() != null ? accountManager.getAccount().getUid():"";
    }


    /**
     * Null input is ignored. The contract's voucher id becomes the record's contract id, so two
     * saves with the same voucher id hand the proxy two records with the same key fields.
     */
    public void saveContractMulti(ContractMulti contractMulti,Status status){
        if (contractMulti != null){

            ContractVo contractVo = buildContractVo(gson.toJson(contractMulti),contractMulti.getVoucherId(),
                    Category.CATEGORY_BUS,status);
            this.contractProxy.add(contractVo);
        }
    }


    /**
     * Null or empty lists make no proxy call. Otherwise the whole list goes to the proxy in one
     * add call rather than one call per element.
     */
    public void saveContractMulti(List<ContractMulti> contractMultis,Status status){
        if (contractMultis != null && contractMultis.size() != 0){

            List<ContractVo>  contractVoList = new ArrayList<ContractVo>();
            for(ContractMulti cm:contractMultis){
                contractVoList.add(buildContractVo(gson.toJson(cm),cm.getVoucherId(),
                        Category.CATEGORY_BUS,status));
            }

            this.contractProxy.add(contractVoList);
        }
    }


    /**
     * Deletes by key only: the request carries uid, category, status and the given id, but no JSON
     * value.
     */
    public void removContractMulti(String voucherId,Status status){
        if (voucherId != null){

            ContractVo contractVo = buildContractVo(null,voucherId,
                    Category.CATEGORY_BUS,status);
            contractProxy.delete(contractVo);
        }
    }

    /**
     * Unlike the single-id overload, each request here also carries the contract's JSON, because
     * buildContractVo is given it.
     */
    public void removContractMulti(List<ContractMulti> contractMultis,Status status){

        if (contractMultis != null && contractMultis.size() != 0){

            List<ContractVo> contractVoList = new ArrayList<ContractVo>();
            for (ContractMulti cm:contractMultis){
                contractVoList.add(buildContractVo(gson.toJson(cm),cm.getVoucherId(),
                                                        Category.CATEGORY_BUS,status));
            }

            contractProxy.delete(contractVoList);
        }

    }


    /**
     * No contract id is set, so the delete request names only uid, CATEGORY_BUS and the status.
     */
    public void removeContractMultis(Status status){

        ContractVo cv = buildContractVo(null,null,Category.CATEGORY_BUS,status);
        contractProxy.delete(cv);
    }


    public void updateContractMulti(ContractMulti contractMulti,Status status){
        if (contractMulti != null){

            ContractVo contractVo = buildContractVo(gson.toJson(contractMulti),contractMulti.getVoucherId(),
                                                        Category.CATEGORY_BUS,status);
            contractProxy.update(contractVo);
        }
    }


    public void updateContractMulti(List<ContractMulti> contractMultis,Status status){

        if (contractMultis != null && contractMultis.size() != 0){

            List<ContractVo> contractVoList = new ArrayList<ContractVo>();
            for(ContractMulti cm:contractMultis){
                contractVoList.add(buildContractVo(gson.toJson(cm),cm.getVoucherId(),
                        Category.CATEGORY_BUS,status));
            }
            contractProxy.update(contractVoList);
        }

    }


    /**
     * Returns null when the proxy finds nothing. Otherwise the stored JSON is parsed back into a
     * new ContractMulti.
     */
    public ContractMulti findContractMulti(String contractId,Status status){

        ContractMulti contractMulti = null;
        ContractVo contractVo = buildContractVo(null,contractId,Category.CATEGORY_BUS,status);
        ContractVo cv = contractProxy.find(contractVo);
        if (cv != null){
            contractMulti = gson.fromJson(cv.getValue(),ContractMulti.class);
        }

        return contractMulti;

    }


    /**
     * Returns null only when the proxy returns null. An empty proxy list gives an empty list, and
     * the order follows the proxy's list.
     */
    public List<ContractMulti> findContractMulti(Status status){

        List<ContractMulti> cms = null;

        ContractVo contractVo = buildContractVo(null,null,Category.CATEGORY_BUS,status);
        List<ContractVo> cvs  = contractProxy.finds(contractVo);
        if (cvs != null){
            cms = new ArrayList<ContractMulti>();
            for (ContractVo cv:cvs){
                cms.add(gson.fromJson(cv.getValue(),ContractMulti.class));
            }

        }
        return cms;
    }


    /**
     * A null argument leaves the matching field unset rather than writing null, which is how
     * removals and finds leave out the value and id. Category and status are stored as enum
     * ordinals, for example CATEGORY_BUS as 0 and FINISHED as 1. Reordering or inserting constants
     * therefore changes what existing rows mean.
     */
    private ContractVo buildContractVo(String contractStr,String contractId,Category category,Status status){

        ContractVo contractVo = new ContractVo();
        contractVo.setUid(this.uid);
        if (contractStr != null){
            contractVo.setValue(contractStr);
        }

        if (contractId != null){
            contractVo.setContractid(contractId);
        }

        if (category != null){
            contractVo.setCategory(category.ordinal());
        }

        if (status != null){
            contractVo.setStatus(status.ordinal());
        }

        return contractVo;
    }




    public enum  Category{
        CATEGORY_BUS,
        CATEGORY_SHUTTLE,
        CATEGORY_TRAVEL
    }


    /**
     * Stored as USABLE 0 and FINISHED 1; the same names in the other recorders' Status enums do
     * not share these numbers.
     */
    public enum  Status{
        USABLE,
        FINISHED
    }

}
