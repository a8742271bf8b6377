/*
 * Opens the estimate screens for a bus contract and reports back when an evaluation is completed.
 * evaluate, evaluateFull and showEvaluate each remember the contract and start a profile activity
 * with the contract serialized under ContractMulti, plus fragment names and estimate options. The
 * constructor registers on the application event bus; any EvaluateEvent then calls the listener
 * with the last remembered contract. destroy unregisters and drops the references, after which the
 * instance must not be used again.
 */
package cn.com.calvelor.www.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.MyProfileActivity;
import cn.com.calvelor.www.activity.MyProfileCategoryActivity;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.features.events.EvaluateEvent;
import cn.com.calvelor.www.fragment.BusEstimateFragment;
import cn.com.calvelor.www.fragment.ContractFinishedDetailFragment;
import cn.com.calvelor.www.fragment.ContractMultiBaseDetailFragment;
import cn.com.calvelor.www.fragment.ContractMultiDetailFragment;
import cn.com.calvelor.www.model.ContractMulti;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

/**
 * 专线评价
 */
public class EvaluateBusContract {

	private EventBus eventBus;
	private Activity activity;
	/**
	 * The contract from the latest evaluate, evaluateFull or showEvaluate call; onEvent passes it
	 * to the listener, and it stays null if none of them has run.
	 */
	private Object evaluatedContract;
	private OnEvaluateListener listener;

	/**
	 * 评价完成的回调接口
	 *
	 */
	public interface OnEvaluateListener {
		public void onEvaluated(Object contract);
	}


	/**
	 * construct
	 * @param activity
	 */
	public EvaluateBusContract(Activity activity) {
		super();
		this.activity = activity;
		this.eventBus = ((NormenexApplication) this.activity.getApplicationContext()).getEventBus();
		this.eventBus.register(this);
	}


	/**
	 * 评论该合约
	 * @param contractMulti
	 */
	public void evaluate(ContractMulti contractMulti){
		if(contractMulti != null){
			this.evaluatedContract = contractMulti;

			Bundle bundle = new Bundle();
			// The whole contract is sent serialized, and its id is also put under two separate
			// keys.
			bundle.putSerializable("ContractMulti", contractMulti);

			Intent intent = new Intent(this.activity, MyProfileCategoryActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("fragment_intent", ContractMultiDetailFragment.class.getName());
			intent.putExtra("argument_contract_multi_id", contractMulti.getContract().getContractId());
			// Unlike evaluateFull, the estimate fragment is the main inner fragment here and uses
			// the especial bus estimate layout, with no attached fragment.
			intent.putExtra("argument_fragment_intent",BusEstimateFragment.class.getName());
			intent.putExtra("ContractId", contractMulti.getContract().getContractId());
			intent.putExtra("IsEditable", true);
			intent.putExtra("EstimateViewId", R.layout.fragment_especial_bus_estimate);
			this.activity.startActivity(intent);
		}

	}


	/**
	 * 详细评论项
	 * @param contractMulti
	 */
	public void evaluateFull(ContractMulti contractMulti){
		if(contractMulti != null){
			this.evaluatedContract = contractMulti;

			Bundle bundle = new Bundle();
			bundle.putSerializable("ContractMulti", contractMulti);

			Intent intent = new Intent(this.activity, MyProfileCategoryActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("fragment_intent", ContractMultiDetailFragment.class.getName());
			intent.putExtra("argument_contract_multi_id", contractMulti.getContract().getContractId());
			// The base detail is the main fragment, with the editable estimate attached to it.
			intent.putExtra("argument_fragment_intent",ContractMultiBaseDetailFragment.class.getName());
			intent.putExtra("argument_attach_fragment_intent", BusEstimateFragment.class.getName());
			intent.putExtra("ContractId", contractMulti.getContract().getContractId());
			intent.putExtra("IsEditable", true);
			intent.putExtra("EstimateViewId", R.layout.fragment_bus_estimate);
			this.activity.startActivity(intent);
		}

	}

	
	/**
	 * 显示评价
	 * @param contractMulti
	 */
	public void showEvaluate(ContractMulti contractMulti){
		if(contractMulti != null){
			this.evaluatedContract = contractMulti;

			Bundle bundle = new Bundle();
			bundle.putSerializable("ContractMulti", contractMulti);

			// Read-only view: hosted by MyProfileActivity with the finished-detail fragment and
			// IsEditable set to false.
			Intent intent = new Intent(this.activity, MyProfileActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("fragment_intent", ContractFinishedDetailFragment.class.getName());
			intent.putExtra("argument_contract_multi_id", contractMulti.getContract().getContractId());
			intent.putExtra("argument_fragment_intent",ContractMultiBaseDetailFragment.class.getName());
			intent.putExtra("argument_attach_fragment_intent", BusEstimateFragment.class.getName());
			intent.putExtra("ContractId", contractMulti.getContract().getContractId());
			intent.putExtra("IsEditable", false);
			intent.putExtra("EstimateViewId", R.layout.fragment_bus_estimate);
			this.activity.startActivity(intent);
		}
	}

	
	/**
	 * 设置评价完成的回调接口
	 * @param listener
	 */
	public void setOnEvaluateListener(OnEvaluateListener listener){
		this.listener = listener;
	}

	
	/**
	 * 当评价完成的事件回调时
	 * @param event
	 */
	@Subscribe
	public void onEvent(EvaluateEvent event){
		if(this.listener != null){
			// The event's contents are not read; any EvaluateEvent posted on the bus reports the
			// remembered contract.
			this.listener.onEvaluated(this.evaluatedContract);
		}
	}

	
	/**
	 * 销毁
	 */
	public void destroy(){
		this.eventBus.unregister(this);
		// Once these references are cleared, this instance must not be used again.
		this.eventBus = null;
		this.activity = null;
	}
}
