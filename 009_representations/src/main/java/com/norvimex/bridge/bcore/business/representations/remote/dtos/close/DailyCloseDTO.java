/*
 * Holds one daily close report for a branch and workstation. It has string identifiers and report
 * numbers, a Z-information date with a separate time string, and a large set of float totals and
 * tax figures. All fields are plain properties. No total is computed or cross-checked here, so
 * callers must keep related figures consistent themselves.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.close;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.util.Date;

public class DailyCloseDTO extends DTO {

	/**
	 * Unlike the other DTOs here, this class uses a fixed non-default serialVersionUID. Java
	 * serialization compares this value when reading an instance, so changing it makes instances
	 * written with the old value unreadable.
	 */
	private static final long serialVersionUID = 5902909588586727111L;

	private String idBranch;
	
	private String idWorkstation;
	
	private Date dtMovement;
	
	/**
	 * Report, point-of-sale and information numbers are kept as strings. A value such as "0012"
	 * therefore keeps its leading zeros.
	 */
	private String numReport;
	
	private String pdvNumber;
	
	private String pdvSeries;

	private String numInformation;
	
	/**
	 * Float primitives default to 0.0f, so unset figures read as zero. Float holds whole numbers
	 * exactly only up to 16,777,216; for example, 16,777,217 is stored as 16,777,216. This applies
	 * to the numeric counters and totals below.
	 */
	private float initialTot;
	
	private float finalTot;
	
	/**
	 * The fiscal start and end numbers are floats, unlike the string numbers above. Above
	 * 16,777,216 consecutive numbers can collapse to the same value.
	 */
	private float initNumFiscal;
	
	private float finalNumFiscal;
	
	private float cancVl;
	
	private float accntVl;
	
	private float taxSubst;
	
	private float discount;
	
	private float exempt;
	
	private float notTaxed;
	
	private String remarks;
	
	/**
	 * The Z-information date and its time are held separately: a Date here and a String in
	 * hrInformationZ. Nothing here parses or joins them.
	 */
	private Date dtInformationZ;
	
	private String hrInformationZ;
	
	/**
	 * This group has two strings followed by four floats. The nccBc group below repeats the same
	 * shape.
	 */
	private String lastBc;
	
	private String lastA;
	
	private float valueDoc;
	
	private float valueVat;
	
	private float valueInt;
	
	private float valuePerc;
	
	/**
	 * Second group with the same shape as lastBc through valuePerc. Each field is set
	 * independently, and nothing links the two groups.
	 */
	private String nccBc;
	
	private String nccA;
	
	private float nccValue;
	
	private float ivaNcc;
	
	private float intNcc;
	
	private float percNcc;
	
	private String lastRemit;
	
	private float issBase;
	
	/**
	 * Kept as a string even though the name suggests a count, so no arithmetic is done on it here.
	 */
	private String operOrderCount;
	
	private float otherRec;
	
	private String restartTransac;

	public String getIdBranch() {
		return idBranch;
	}

	public void setIdBranch(String idBranch) {
		this.idBranch = idBranch;
	}

	public String getIdWorkstation() {
		return idWorkstation;
	}

	public void setIdWorkstation(String idWorkstation) {
		this.idWorkstation = idWorkstation;
	}

	public Date getDtMovement() {
		return dtMovement;
	}

	public void setDtMovement(Date dtMovement) {
		this.dtMovement = dtMovement;
	}

	public String getNumReport() {
		return numReport;
	}

	public void setNumReport(String numReport) {
		this.numReport = numReport;
	}

	public String getPdvNumber() {
		return pdvNumber;
	}

	public void setPdvNumber(String pdvNumber) {
		this.pdvNumber = pdvNumber;
	}
	
	public String getPdvSeries() {
		return pdvSeries;
	}

	public void setPdvSeries(String pdvSeries) {
		this.pdvSeries = pdvSeries;
	}

	public String getNumInformation() {
		return numInformation;
	}

	public void setNumInformation(String numInformation) {
		this.numInformation = numInformation;
	}

	public float getInitialTot() {
		return initialTot;
	}

	public void setInitialTot(float initialTot) {
		this.initialTot = initialTot;
	}

	public float getFinalTot() {
		return finalTot;
	}

	public void setFinalTot(float finalTot) {
		this.finalTot = finalTot;
	}

	public float getInitNumFiscal() {
		return initNumFiscal;
	}

	public void setInitNumFiscal(float initNumFiscal) {
		this.initNumFiscal = initNumFiscal;
	}

	public float getFinalNumFiscal() {
		return finalNumFiscal;
	}

	public void setFinalNumFiscal(float finalNumFiscal) {
		this.finalNumFiscal = finalNumFiscal;
	}

	public float getCancVl() {
		return cancVl;
	}

	public void setCancVl(float cancVl) {
		this.cancVl = cancVl;
	}

	public float getAccntVl() {
		return accntVl;
	}

	public void setAccntVl(float accntVl) {
		this.accntVl = accntVl;
	}

	public float getTaxSubst() {
		return taxSubst;
	}

	public void setTaxSubst(float taxSubst) {
		this.taxSubst = taxSubst;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public float getExempt() {
		return exempt;
	}

	public void setExempt(float exempt) {
		this.exempt = exempt;
	}

	public float getNotTaxed() {
		return notTaxed;
	}

	public void setNotTaxed(float notTaxed) {
		this.notTaxed = notTaxed;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public Date getDtInformationZ() {
		return dtInformationZ;
	}

	public void setDtInformationZ(Date dtInformationZ) {
		this.dtInformationZ = dtInformationZ;
	}

	public String getHrInformationZ() {
		return hrInformationZ;
	}

	public void setHrInformationZ(String hrInformationZ) {
		this.hrInformationZ = hrInformationZ;
	}

	public String getLastBc() {
		return lastBc;
	}

	public void setLastBc(String lastBc) {
		this.lastBc = lastBc;
	}

	public String getLastA() {
		return lastA;
	}

	public void setLastA(String lastA) {
		this.lastA = lastA;
	}

	public float getValueDoc() {
		return valueDoc;
	}

	public void setValueDoc(float valueDoc) {
		this.valueDoc = valueDoc;
	}

	public float getValueVat() {
		return valueVat;
	}

	public void setValueVat(float valueVat) {
		this.valueVat = valueVat;
	}

	public float getValueInt() {
		return valueInt;
	}

	public void setValueInt(float valueInt) {
		this.valueInt = valueInt;
	}

	public float getValuePerc() {
		return valuePerc;
	}

	public void setValuePerc(float valuePerc) {
		this.valuePerc = valuePerc;
	}

	public String getNccBc() {
		return nccBc;
	}

	public void setNccBc(String nccBc) {
		this.nccBc = nccBc;
	}

	public String getNccA() {
		return nccA;
	}

	public void setNccA(String nccA) {
		this.nccA = nccA;
	}

	public float getNccValue() {
		return nccValue;
	}

	public void setNccValue(float nccValue) {
		this.nccValue = nccValue;
	}

	public float getIvaNcc() {
		return ivaNcc;
	}

	public void setIvaNcc(float ivaNcc) {
		this.ivaNcc = ivaNcc;
	}

	public float getIntNcc() {
		return intNcc;
	}

	public void setIntNcc(float intNcc) {
		this.intNcc = intNcc;
	}

	public float getPercNcc() {
		return percNcc;
	}

	public void setPercNcc(float percNcc) {
		this.percNcc = percNcc;
	}

	public String getLastRemit() {
		return lastRemit;
	}

	public void setLastRemit(String lastRemit) {
		this.lastRemit = lastRemit;
	}

	public float getIssBase() {
		return issBase;
	}

	public void setIssBase(float issBase) {
		this.issBase = issBase;
	}

	public String getOperOrderCount() {
		return operOrderCount;
	}

	public void setOperOrderCount(String operOrderCount) {
		this.operOrderCount = operOrderCount;
	}

	public float getOtherRec() {
		return otherRec;
	}

	public void setOtherRec(float otherRec) {
		this.otherRec = otherRec;
	}

	public String getRestartTransac() {
		return restartTransac;
	}

	public void setRestartTransac(String restartTransac) {
		this.restartTransac = restartTransac;
	}
	
}
