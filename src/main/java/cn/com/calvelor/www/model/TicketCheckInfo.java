/*
 * Carries the two identifiers, contractId and lienId, with plain getters and setters and no
 * validation.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class TicketCheckInfo implements Serializable{

	private String contractId;
	private String lienId;
	public String getLienId() {
		return lienId;
	}
	public void setLienId(String lienId) {
		this.lienId = lienId;
	}
	public String getContractId() {
		return contractId;
	}
	public void setContractId(String contractId) {
		this.contractId = contractId;
	}
}
