/*
 * Serializable value holder for a certificate tied to a TaxRegistrationTaxType, holding a rate
 * class, a sequence number, issue and expiration dates and a DecimalNumber percentage. Setters
 * store the references they receive and getters return them directly, so a Date passed in is
 * shared with the caller. equals and hashCode both cover all six fields, so two certificates are
 * equal only when every field matches, with null equal only to null.
 */
package com.norvimex.bridge.bcore.entities.party.taxes;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.Date;

public class TaxCertificate implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private TaxRateClass rateClass;
	private Integer sequenceNumber;
	private Date certificateIssueDate;
	private Date certificateExpirationDate;
	private DecimalNumber percentage;
	private TaxRegistrationTaxType registrationTaxType;
	
	public TaxRegistrationTaxType getRegistrationTaxType() {
		return registrationTaxType;
	}
	public void setRegistrationTaxType(TaxRegistrationTaxType registrationTaxType) {
		this.registrationTaxType = registrationTaxType;
	}
	public Integer getSequenceNumber() {
		return sequenceNumber;
	}
	public void setSequenceNumber(Integer sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
	public Date getCertificateIssueDate() {
		return certificateIssueDate;
	}
	public void setCertificateIssueDate(Date certificateIssueDate) {
		this.certificateIssueDate = certificateIssueDate;
	}
	public Date getCertificateExpirationDate() {
		return certificateExpirationDate;
	}
	public void setCertificateExpirationDate(Date certificateExpirationDate) {
		this.certificateExpirationDate = certificateExpirationDate;
	}
	public DecimalNumber getPercentage() {
		return percentage;
	}
	public void setPercentage(DecimalNumber percentage) {
		this.percentage = percentage;
	}
	public TaxRateClass getRateClass() {
		return rateClass;
	}
	public void setRateClass(TaxRateClass rateClass) {
		this.rateClass = rateClass;
	}
	/**
	 * Folds each field's hash into the result with multiplier 31, using 0 for a null field. For
	 * example, with all six fields null, result goes 1, 31, 961 and so on up to 31^6, which is
	 * 887503681. The result stays consistent with equals because both use the same six fields.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((certificateExpirationDate == null) ? 0
						: certificateExpirationDate.hashCode());
		result = prime
				* result
				+ ((certificateIssueDate == null) ? 0 : certificateIssueDate
						.hashCode());
		result = prime * result
				+ ((percentage == null) ? 0 : percentage.hashCode());
		result = prime * result
				+ ((rateClass == null) ? 0 : rateClass.hashCode());
		result = prime
				* result
				+ ((registrationTaxType == null) ? 0 : registrationTaxType
						.hashCode());
		result = prime * result
				+ ((sequenceNumber == null) ? 0 : sequenceNumber.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		// A same-reference check returns true before any field is read.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class comparison, so an instance of a subclass never equals a
		// TaxCertificate, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		TaxCertificate other = (TaxCertificate) obj;
		// Each field block treats two nulls as equal and otherwise delegates to that field's own
		// equals. The first mismatch returns false.
		if (certificateExpirationDate == null) {
			if (other.certificateExpirationDate != null)
				return false;
		} else if (!certificateExpirationDate
				.equals(other.certificateExpirationDate))
			return false;
		if (certificateIssueDate == null) {
			if (other.certificateIssueDate != null)
				return false;
		} else if (!certificateIssueDate.equals(other.certificateIssueDate))
			return false;
		if (percentage == null) {
			if (other.percentage != null)
				return false;
		} else if (!percentage.equals(other.percentage))
			return false;
		if (rateClass == null) {
			if (other.rateClass != null)
				return false;
		} else if (!rateClass.equals(other.rateClass))
			return false;
		if (registrationTaxType == null) {
			if (other.registrationTaxType != null)
				return false;
		} else if (!registrationTaxType.equals(other.registrationTaxType))
			return false;
		if (sequenceNumber == null) {
			if (other.sequenceNumber != null)
				return false;
		} else if (!sequenceNumber.equals(other.sequenceNumber))
			return false;
		// Every compared field can be changed through a setter. If that happens after the object
		// is stored in a HashSet or used as a HashMap key, the object is left in the wrong bucket.
		return true;
	}
	
}
