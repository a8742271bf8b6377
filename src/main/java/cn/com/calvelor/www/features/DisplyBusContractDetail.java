/*
 * Opens the detail screen that matches a bus contract's ticket status. diaplay stores the contract
 * and, if it is not null, openDetail builds an intent naming the host fragment
 * ContractMultiDetailFragment and the inner fragments it should show. It then starts
 * MyProfileActivity or MyProfileCategoryActivity with that intent. Statuses without a case start
 * nothing.
 */
package cn.com.calvelor.www.features;

import android.content.Context;
import android.content.Intent;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.MyProfileActivity;
import cn.com.calvelor.www.activity.MyProfileCategoryActivity;
import cn.com.calvelor.www.fragment.AwaitPayContracDetailMultiFragment;
import cn.com.calvelor.www.fragment.BusEstimateFragment;
import cn.com.calvelor.www.fragment.ContractMultiAvailableAttachFragment;
import cn.com.calvelor.www.fragment.ContractMultiBaseDetailFragment;
import cn.com.calvelor.www.fragment.ContractMultiDetailFragment;
import cn.com.calvelor.www.fragment.TicketMultiRefundInfoFragment;
import cn.com.calvelor.www.model.ContractItem;
import cn.com.calvelor.www.model.ContractMulti;

/**
 * 城际专线列表提交进入各个状态界面对应的activity/fragment
 *
 */
public class DisplyBusContractDetail {

	private Context context;
	/**
	 * Set on each diaplay call and read by openDetail.
	 */
	private ContractMulti contractMulti;

	
	/**
	 * construct
	 * @param context
	 */
	public DisplyBusContractDetail(Context context) {
		this.context = context;
	}
	
	
	/**
	 * 展示该合约
	 * @param contractMulti
	 */
	public void diaplay(ContractMulti contractMulti){
		this.contractMulti = contractMulti;
		if(contractMulti != null){
			this.openDetail();
		}
	}

	
	/**
	 * 打开该合约
	 */
	private void openDetail() {
		// The contract item must be non-null here, since its ticket status picks the screen.
		ContractItem contract = this.contractMulti.getContract();
		Intent intent = null;
		
		switch (contract.getTicketStatus()) {
		// Unpaid: the detail gets a title and the await-pay fragment, with no attached fragment.
		case ContractItem.TICKET_STATUS_UNPAID:
			intent = new Intent(this.context, MyProfileActivity.class);
			intent.putExtra("fragment_intent", ContractMultiDetailFragment.class.getName());
			intent.putExtra("argument_contract_multi_id", contract.getContractId());
			intent.putExtra("argument_title", this.context.getString(R.string.contract_detail_title));
			intent.putExtra("argument_fragment_intent", AwaitPayContracDetailMultiFragment.class.getName());
			break;
		// Unused: the base detail is shown with the available-ticket attachment, and the contract
		// type is passed along too.
		case ContractItem.TICKET_STATUS_UNUSED:
			intent = new Intent(this.context, MyProfileActivity.class);
			intent.putExtra("fragment_intent", ContractMultiDetailFragment.class.getName());
			intent.putExtra("argument_contract_multi_id", contract.getContractId());
			intent.putExtra("argument_fragment_intent",ContractMultiBaseDetailFragment.class.getName());
			intent.putExtra("argument_attach_fragment_intent", ContractMultiAvailableAttachFragment.class.getName());
			intent.putExtra("argument_contract_multi_id", contract.getContractId());
			intent.putExtra("argument_contract_multi_type", this.contractMulti.getType());
			break;
		case ContractItem.TICKET_STATUS_UNESTIMATE:
			// Only this case uses MyProfileCategoryActivity. It differs from the
			// TICKET_STATUS_FINISHED case in the host activity and in IsEditable.
			intent = new Intent(this.context, MyProfileCategoryActivity.class);
			intent.putExtra("fragment_intent", ContractMultiDetailFragment.class.getName());
			intent.putExtra("argument_contract_multi_id", contract.getContractId());
			intent.putExtra("argument_fragment_intent", ContractMultiBaseDetailFragment.class.getName());
			intent.putExtra("argument_attach_fragment_intent", BusEstimateFragment.class.getName());
			intent.putExtra("ContractId", contract.getContractId());
			intent.putExtra("IsEditable", true);
			intent.putExtra("EstimateViewId", R.layout.fragment_bus_estimate);
			break;
		case ContractItem.TICKET_STATUS_FINISHED:
			intent = new Intent(this.context, MyProfileActivity.class);
			intent.putExtra("fragment_intent", ContractMultiDetailFragment.class.getName());
			intent.putExtra("argument_contract_multi_id", contract.getContractId());
			intent.putExtra("argument_fragment_intent", ContractMultiBaseDetailFragment.class.getName());
			intent.putExtra("argument_attach_fragment_intent", BusEstimateFragment.class.getName());
			intent.putExtra("ContractId", contract.getContractId());
			intent.putExtra("IsEditable", false);
			intent.putExtra("EstimateViewId",R.layout.fragment_bus_estimate);

			break;
		// Refunded: the refund information fragment is attached instead of the estimate one, and
		// no ContractId or IsEditable extras are set.
		case ContractItem.TICKET_STATUS_REFUNDED:
			intent = new Intent(this.context, MyProfileActivity.class);
			intent.putExtra("fragment_intent", ContractMultiDetailFragment.class.getName());
			intent.putExtra("argument_contract_multi_id", contract.getContractId());
			intent.putExtra("argument_fragment_intent", ContractMultiBaseDetailFragment.class.getName());
			intent.putExtra("argument_attach_fragment_intent",TicketMultiRefundInfoFragment.class.getName());
			break;
		default:
			break;
		}
		
		// The intent stays null for any status outside the five cases, so nothing is started.
		if(intent != null){
			this.context.startActivity(intent);
		}
		
	}
}
