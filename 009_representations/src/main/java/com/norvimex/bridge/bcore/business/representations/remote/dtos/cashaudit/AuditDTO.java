/*
 * Holds one cash audit record to be passed between layers: the close and movement dates, the
 * branch, cashier and station identifiers, the ecfCode string, and a list of payment entries.
 * Callers fill the scalar fields through setters and build the payment list one entry at a time
 * with addMethodPay, or replace it whole with setMethodPays.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AuditDTO extends DTO {

	private static final long serialVersionUID = 1L;

	private Date dtClose;

	private Date dtMovement;

	private String ecfCode;

	private String idBranch;
	
	private String idCashier;

	private String idStation;
	
	/**
	 * Starts as an empty list, so addMethodPay works without calling the setter first. The list is
	 * raw, so setMethodPays accepts any element type, while addMethodPay only adds PayDTO.
	 */
	private List methodPays = new ArrayList();

	public Date getDtClose() {
		return dtClose;
	}

	public void setDtClose(Date dtClose) {
		this.dtClose = dtClose;
	}

	public Date getDtMovement() {
		return dtMovement;
	}

	public void setDtMovement(Date dtMovement) {
		this.dtMovement = dtMovement;
	}

	public String getEcfCode() {
		return ecfCode;
	}

	public void setEcfCode(String ecfCode) {
		this.ecfCode = ecfCode;
	}

	public String getIdBranch() {
		return idBranch;
	}

	public void setIdBranch(String idBranch) {
		this.idBranch = idBranch;
	}

	public String getIdCashier() {
		return idCashier;
	}

	public void setIdCashier(String idCashier) {
		this.idCashier = idCashier;
	}

	public String getIdStation() {
		return idStation;
	}

	public void setIdStation(String idStation) {
		this.idStation = idStation;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller change this object.
	 */
	public List getMethodPays() {
		return methodPays;
	}

	/**
	 * Replaces the list reference; passing null makes a later addMethodPay throw
	 * NullPointerException.
	 */
	public void setMethodPays(List methodPays) {
		this.methodPays = methodPays;
	}
	
	public void addMethodPay(PayDTO methodPay) {
		this.methodPays.add(methodPay);
	}	

}
