/*
 * Holds one tax record for a customer as a mutable bean with no superclass. Getters return fields
 * as stored and setters overwrite them, with no checks among the dates or codes. The two Float
 * fields are boxed, so they can be null when unset.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.customer;

import java.util.Date;

/**
 * Represents a customer tax.
 */
public class CustomerTaxDTO {


	private String categoryCode;

	/**
	 * Each Date is kept as the caller's mutable instance, and nothing checks that the issue date
	 * comes before expiration or that the effective date comes before the expiration date.
	 */
	private Date certificateExpirationDate;

	private Date certificateissueDate;

	private Date efectiveDate;

	private Date expirationDate;

	private String jurisdictionCode;

	/**
	 * A boxed Float starts null, so float p = tax.getPercentCertificate() on an object never given
	 * a value throws NullPointerException during unboxing; check for null first.
	 */
	private Float percentCertificate;

	private String registrationNumber;

	private String taxRateClassCode;

	private String taxTypeCode;

	/**
	 * The same null rule as for percentCertificate applies to unifiedFactor.
	 */
	private Float unifiedFactor;

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public Date getCertificateExpirationDate() {
		return certificateExpirationDate;
	}

	public void setCertificateExpirationDate(Date certificateExpirationDate) {
		this.certificateExpirationDate = certificateExpirationDate;
	}

	public Date getCertificateissueDate() {
		return certificateissueDate;
	}

	public void setCertificateissueDate(Date certificateissueDate) {
		this.certificateissueDate = certificateissueDate;
	}

	public Date getEfectiveDate() {
		return efectiveDate;
	}

	public void setEfectiveDate(Date efectiveDate) {
		this.efectiveDate = efectiveDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getJurisdictionCode() {
		return jurisdictionCode;
	}

	public void setJurisdictionCode(String jurisdictionCode) {
		this.jurisdictionCode = jurisdictionCode;
	}

	public Float getPercentCertificate() {
		return percentCertificate;
	}

	public void setPercentCertificate(Float percentCertificate) {
		this.percentCertificate = percentCertificate;
	}

	public String getRegistrationNumber() {
		return registrationNumber;
	}

	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}

	public String getTaxRateClassCode() {
		return taxRateClassCode;
	}

	public void setTaxRateClassCode(String taxRateClassCode) {
		this.taxRateClassCode = taxRateClassCode;
	}

	public String getTaxTypeCode() {
		return taxTypeCode;
	}

	public void setTaxTypeCode(String taxTypeCode) {
		this.taxTypeCode = taxTypeCode;
	}

	public Float getUnifiedFactor() {
		return unifiedFactor;
	}

	public void setUnifiedFactor(Float unifiedFactor) {
		this.unifiedFactor = unifiedFactor;
	}
}
