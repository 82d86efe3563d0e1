/*
 * Serializable link between a TaxRegistration and a TaxJurisdictionTaxType. It holds two effective
 * and expiration date pairs (insc and aliq), an aliquot, a unified factor and a raw List of
 * certificates. The getter creates the certificate list lazily, so callers can add to it without a
 * null check, while the setter can still store null or any List. equals and hashCode use id,
 * registration, jurisdiction pair, the insc dates, unified factor and certificates, but not the
 * aliq dates or the aliquot, so two records that differ only in those three fields compare equal
 * and hash alike.
 */
package com.norvimex.bridge.bcore.entities.party.taxes;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaxRegistrationTaxType implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer id; 
	private TaxRegistration taxRegistration;
	private TaxJurisdictionTaxType jurisdictionAndType;
	private Date inscEffectiveDate;
	private Date inscExpirationDate;
	private DecimalNumber unifiedFactor;
	private Date aliqEffectiveDate;
	private Date aliqExpirationDate;
	private DecimalNumber aliquot;
	/**
	 * Raw List with no element type, so the compiler does not restrict what is added. The rest of
	 * this class never reads the elements, but the list itself takes part in equals and hashCode.
	 */
	private List certificates;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public TaxRegistration getTaxRegistration() {
		return taxRegistration;
	}

	public void setTaxRegistration(TaxRegistration taxRegistration) {
		this.taxRegistration = taxRegistration;
	}

	public TaxJurisdictionTaxType getJurisdictionAndType() {
		return jurisdictionAndType;
	}

	public void setJurisdictionAndType(TaxJurisdictionTaxType jurisdictionAndType) {
		this.jurisdictionAndType = jurisdictionAndType;
	}

	public Date getInscEffectiveDate() {
		return inscEffectiveDate;
	}

	public void setInscEffectiveDate(Date effectiveDate) {
		this.inscEffectiveDate = effectiveDate;
	}

	public Date getInscExpirationDate() {
		return inscExpirationDate;
	}

	public void setInscExpirationDate(Date expirationDate) {
		this.inscExpirationDate = expirationDate;
	}

	public DecimalNumber getUnifiedFactor() {
		return unifiedFactor;
	}

	public void setUnifiedFactor(DecimalNumber unifiedFactor) {
		this.unifiedFactor = unifiedFactor;
	}

	public Date getAliqEffectiveDate() {
		return aliqEffectiveDate;
	}

	public void setAliqEffectiveDate(Date aliqEffectiveDate) {
		this.aliqEffectiveDate = aliqEffectiveDate;
	}

	public Date getAliqExpirationDate() {
		return aliqExpirationDate;
	}

	public void setAliqExpirationDate(Date aliqExpirationDate) {
		this.aliqExpirationDate = aliqExpirationDate;
	}

	public DecimalNumber getAliquot() {
		return aliquot;
	}

	public void setAliquot(DecimalNumber aliquot) {
		this.aliquot = aliquot;
	}

	/**
	 * On the first call after construction or after a null was set, creates an empty ArrayList and
	 * stores it, so the returned list is the live field. Adding to it changes this object,
	 * including its hashCode and equals results.
	 */
	public List getCertificates() {
		if (certificates == null) {
			this.certificates = new ArrayList();
		}
		return certificates;
	}

	/**
	 * Stores the given reference as it is, including null. After a null is set, the next getter
	 * call replaces it with a new empty list.
	 */
	public void setCertificates(List certificates) {
		this.certificates = certificates;
	}

	/**
	 * Combines seven fields with multiplier 31, using 0 for a null field. aliqEffectiveDate,
	 * aliqExpirationDate and aliquot are left out, which matches equals. The certificates term
	 * delegates to List.hashCode, which hashes every element, so adding a certificate changes this
	 * value.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((certificates == null) ? 0 : certificates.hashCode());
		result = prime
				* result
				+ ((inscEffectiveDate == null) ? 0 : inscEffectiveDate
						.hashCode());
		result = prime
				* result
				+ ((inscExpirationDate == null) ? 0 : inscExpirationDate
						.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime
				* result
				+ ((jurisdictionAndType == null) ? 0 : jurisdictionAndType
						.hashCode());
		result = prime
				* result
				+ ((taxRegistration == null) ? 0 : taxRegistration.hashCode());
		result = prime * result
				+ ((unifiedFactor == null) ? 0 : unifiedFactor.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance is never equal to this type even with the
		// same fields.
		if (getClass() != obj.getClass())
			return false;
		TaxRegistrationTaxType other = (TaxRegistrationTaxType) obj;
		// A null list and an empty list are not equal here. For example, an instance whose
		// getCertificates was called (field now an empty list) is unequal to an otherwise
		// identical instance whose field is still null, so calling a getter can change equality.
		if (certificates == null) {
			if (other.certificates != null)
				return false;
		} else if (!certificates.equals(other.certificates))
			return false;
		if (inscEffectiveDate == null) {
			if (other.inscEffectiveDate != null)
				return false;
		} else if (!inscEffectiveDate.equals(other.inscEffectiveDate))
			return false;
		if (inscExpirationDate == null) {
			if (other.inscExpirationDate != null)
				return false;
		} else if (!inscExpirationDate.equals(other.inscExpirationDate))
			return false;
		// id is compared like every other field and does not short-circuit. Two records with the
		// same id but different dates or factors are unequal, and two with null ids can still be
		// equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (jurisdictionAndType == null) {
			if (other.jurisdictionAndType != null)
				return false;
		} else if (!jurisdictionAndType.equals(other.jurisdictionAndType))
			return false;
		if (taxRegistration == null) {
			if (other.taxRegistration != null)
				return false;
		} else if (!taxRegistration.equals(other.taxRegistration))
			return false;
		if (unifiedFactor == null) {
			if (other.unifiedFactor != null)
				return false;
		} else if (!unifiedFactor.equals(other.unifiedFactor))
			return false;
		// Reached only when all seven compared fields matched, each null only against null.
		return true;
	}
	
}
