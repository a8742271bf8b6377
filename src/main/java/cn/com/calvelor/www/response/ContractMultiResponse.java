/*
 * Serializable response holding a timestamp and a list of ContractMulti; with no setters, the
 * private fields are only filled from inside the class, by reflection or by deserialization.
 */
package cn.com.calvelor.www.response;

import cn.com.calvelor.www.model.ContractMulti;

import java.io.Serializable;
import java.util.List;

public class ContractMultiResponse implements Serializable {

	/**
	 * 时间戳
	 */
	private long timestamp;
	
	/**
	 * 约车列表
	 */
	private List<ContractMulti> contracts;

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the contracts
	 */
	public List<ContractMulti> getContracts() {
		return contracts;
	}
	
}
