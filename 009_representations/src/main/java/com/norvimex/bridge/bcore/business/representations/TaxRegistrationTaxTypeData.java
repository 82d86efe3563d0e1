/*
 * Describes one tax type within a registration: jurisdiction and category codes, inscription and
 * rate validity dates, a unified factor, a rate, and a raw list of certificates. Accessors read
 * and write fields directly. addCertificates appends to the list already set, and
 * getCertificatesMetadata reports that list's element class under "listElementType". The class is
 * loaded by name once and cached in a static field, in the same way TaxRegistrationData handles
 * its tax types.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaxRegistrationTaxTypeData
{
	private Integer id;
	private String jurisdictionCode;
	/**
	 * The date setters store the given Date reference, so later changes to that object show
	 * through the getters.
	 */
	private Date inscEffectiveDate;
	private Date inscExpirationDate;
	private String categoryCode;
	/**
	 * Raw List that addCertificates appends to; it stays null until setCertificates is called.
	 */
	private List certificates;
	private DecimalNumber unifiedFactor;
	private Date aliqEffectiveDate;
	private Date aliqExpirationDate;
	private DecimalNumber aliquot;
	
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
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
	
	public List getCertificates() {
		return certificates;
	}
	
	public void setCertificates(List certificates) {
		this.certificates = certificates;
	}
	
	public void addCertificates(TaxCertificateData certificate) {
		// Needs setCertificates to have been given a modifiable list first, since add is called on
		// the field directly; while the field is null this throws NullPointerException.
		this.certificates.add(certificate);
	}
	
	public DecimalNumber getUnifiedFactor() {
		return unifiedFactor;
	}
	
	public void setUnifiedFactor(DecimalNumber unifiedFactor) {
		this.unifiedFactor = unifiedFactor;
	}
	
    static Class certificateDataClass;

	public Map getCertificatesMetadata()
    {
     	Map metadata = new HashMap();
    	// Loads the certificate class on the first call only and keeps it in certificateDataClass
    	// for all instances.
    	metadata.put("listElementType", certificateDataClass != null ? certificateDataClass : (certificateDataClass = loadClass("com.norvimex.bridge.bcore.business.representations.TaxCertificateData")));
    	return metadata;
    }
    
	public String getJurisdictionCode()
    {
        return jurisdictionCode;
    }
    
	public void setJurisdictionCode(String jurisdictionCode)
    {
        this.jurisdictionCode = jurisdictionCode;
    }

	public String getCategoryCode()
    {
        return categoryCode;
    }

	public void setCategoryCode(String categoryCode)
    {
        this.categoryCode = categoryCode;
    }

	public Date getAliqEffectiveDate()
    {
        return aliqEffectiveDate;
    }

	public void setAliqEffectiveDate(Date aliqEffectiveDate)
    {
        this.aliqEffectiveDate = aliqEffectiveDate;
    }

	public Date getAliqExpirationDate()
    {
        return aliqExpirationDate;
    }

	public void setAliqExpirationDate(Date aliqExpirationDate)
    {
        this.aliqExpirationDate = aliqExpirationDate;
    }

	public DecimalNumber getAliquot()
    {
        return aliquot;
    }

	public void setAliquot(DecimalNumber aliquot)
    {
        this.aliquot = aliquot;
    }
	
	/**
	 * Same by-name lookup as in TaxRegistrationData: a ClassNotFoundException becomes a
	 * NoClassDefFoundError with the original exception attached as its cause.
	 */
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
