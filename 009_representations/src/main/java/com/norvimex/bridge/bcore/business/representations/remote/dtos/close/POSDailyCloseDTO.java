/*
 * Describes one point-of-sale daily close for a branch: the point-of-sale number, operator,
 * station and series, plus the open and close moments and the initial and final numbers. Each
 * moment is split into a Date and a separate time string. An int type completes the record.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.close;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.util.Date;

public class POSDailyCloseDTO extends DTO {

	private static final long serialVersionUID = 1L;

	private String idBranch;

	private String pdvNumber;
	
	private String idOperator;
	
	/**
	 * The open and close dates are stored as given, without copying. The matching time strings are
	 * never parsed or checked against the dates.
	 */
	private Date dtOpen;
	
	private String timeOpen;
	
	private String series;
	
	/**
	 * The initial and final numbers are strings, so leading zeros survive. Nothing here checks
	 * that the final number is at least the initial one.
	 */
	private String initialNumber;
	
	private String idStation;
	
	private Date dtClose;
	
	private String timeClose;
	
	private String finalNumber;
	
	/**
	 * Defaults to 0 when never set. No values are defined for it in this class.
	 */
	private int type;
	
	public String getIdBranch() {
		return idBranch;
	}

	public void setIdBranch(String idBranch) {
		this.idBranch = idBranch;
	}

	public String getPdvNumber() {
		return pdvNumber;
	}

	public void setPdvNumber(String pdvNumber) {
		this.pdvNumber = pdvNumber;
	}

	public String getIdOperator() {
		return idOperator;
	}

	public void setIdOperator(String idOperator) {
		this.idOperator = idOperator;
	}

	public Date getDtOpen() {
		return dtOpen;
	}

	public void setDtOpen(Date dtOpen) {
		this.dtOpen = dtOpen;
	}

	public String getTimeOpen() {
		return timeOpen;
	}

	public void setTimeOpen(String timeOpen) {
		this.timeOpen = timeOpen;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getInitialNumber() {
		return initialNumber;
	}

	public void setInitialNumber(String initialNumber) {
		this.initialNumber = initialNumber;
	}

	public String getIdStation() {
		return idStation;
	}

	public void setIdStation(String idStation) {
		this.idStation = idStation;
	}

	public Date getDtClose() {
		return dtClose;
	}

	public void setDtClose(Date dtClose) {
		this.dtClose = dtClose;
	}

	public String getTimeClose() {
		return timeClose;
	}

	public void setTimeClose(String timeClose) {
		this.timeClose = timeClose;
	}

	public String getFinalNumber() {
		return finalNumber;
	}

	public void setFinalNumber(String finalNumber) {
		this.finalNumber = finalNumber;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
