/*
 * Holds one tax registration as plain mutable properties: identifiers, a registration number and
 * name, tax, category and jurisdiction keys, dates and a ratio kept as strings, and a raw list of
 * tax type entries. Every accessor just reads or writes its field, with no checks or copies, so a
 * null that is set stays null. getTaxTypesMetadata goes with the taxTypes list: it reports that
 * list's element class under the key "listElementType". It resolves the class by name once and
 * caches it in a static field that all instances share.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaxRegistrationData
{
	private Integer id;
	private String  registrationNumber;
	private String  registrationName;
	
	private Integer taxId;
	
	private String taxType;
	
	/**
	 * Raw List; its elements are meant to be of the class named in getTaxTypesMetadata, but
	 * nothing here checks what is stored.
	 */
	private List taxTypes;
	private Integer taxCategoryId;
	private String  taxTypeCode;
	
	private Integer taxJurisdictionId;
	
	/**
	 * Issue and expiration dates and the ratio are kept as strings, so setting them does no
	 * parsing, format check or range check.
	 */
	private String taxIssueDate;
	private String taxExpirationDate;
	private String unifiedRatio;
	
	// Return the taxRegistration Id
	public Integer getId()
	{
	    return id;
	}
	
	public void setId(Integer id)
	{
		this.id = id;
	}
	
	// Return the taxRegistration number
	public String getRegistrationNumber()
	{
	    return registrationNumber;
	}
	
	public void setRegistrationNumber(String registrationNumber)
	{
		this.registrationNumber = registrationNumber;
	}
	
	// Return the taxRegistration name
	public String getRegistrationName()
	{
	    return registrationName;
	}
	
	public void setRegistrationName(String registrationName)
	{
		this.registrationName = registrationName;
	}
	
	// Return the tax register Id
	public Integer getTaxId()
	{
	    return taxId;
	}
	
	/**
	 * @param taxId
	 */
	public void setTaxId(Integer taxId)
	{
		this.taxId = taxId;
	}
	
	// Return the tax type
	public String getTaxType()
	{
	    return taxType;
	}
	
	public void setTaxType(String taxType)
	{
		this.taxType = taxType;
	}
	
	/**
     * @return list of TaxRegistrationTaxTypeData
     */
	public List getTaxTypes()
    {
        return taxTypes;
    }
    
    /**
     * Static cache for the class that getTaxTypesMetadata reports; it is null until the first
     * call, then every instance reuses it.
     */
    static Class taxTypeDataClass;

	public void setTaxTypes(List taxTypes)
    {
        this.taxTypes = taxTypes;
    }
    
    public Map getTaxTypesMetadata()
    {
     	// A new map is built on each call, so a caller may change the returned map without
     	// affecting later results.
     	Map metadata = new HashMap();
    	// The conditional loads the class only while the cache is null, and the assignment inside
    	// it stores the result so later calls skip Class.forName.
    	metadata.put("listElementType", taxTypeDataClass != null ? taxTypeDataClass : (taxTypeDataClass = loadClass("com.norvimex.bridge.bcore.business.representations.TaxRegistrationTaxTypeData")));
    	return metadata;
    }
	
	/**
	 * 
	 * @param taxCategoryId the taxCategoryId to set
	 */
	public void setTaxCategoryId(Integer taxCategoryId)
	{
		this.taxCategoryId = taxCategoryId;
	}
	
	/**
	 * 
	 * @return the taxCategoryId
	 */
	public Integer getTaxCategoryId()
	{
		return taxCategoryId;
	}

	/**
	 * 
	 * @return the taxTypeCode
	 */
	public String getTaxTypeCode()
	{
		return taxTypeCode;
	}

	/**
	 * 
	 * @param taxTypeCode the taxTypeCode to set
	 */
	public void setTaxTypeCode(String taxTypeCode)
	{
		this.taxTypeCode = taxTypeCode;
	}

	/**
	 * 
	 * @return the taxJurisdictionId
	 */
	public Integer getTaxJurisdictionId()
	{
		return taxJurisdictionId;
	}

	/**
	 * 
	 * @param taxJurisdictionId the taxJurisdictionId to set
	 */
	public void setTaxJurisdictionId(Integer taxJurisdictionId)
	{
		this.taxJurisdictionId = taxJurisdictionId;
	}

	public String getTaxIssueDate()
    {
        return taxIssueDate;
    }

	public void setTaxIssueDate(String taxIssueDate)
    {
        this.taxIssueDate = taxIssueDate;
    }

	public String getTaxExpirationDate()
    {
        return taxExpirationDate;
    }

	public void setTaxExpirationDate(String taxExpirationDate)
    {
        this.taxExpirationDate = taxExpirationDate;
    }

	public String getUnifiedRatio()
    {
        return unifiedRatio;
    }

	public void setUnifiedRatio(String unifiedRatio)
    {
        this.unifiedRatio = unifiedRatio;
    }
    
    
    /**
     * Looks up a class by its fully qualified name. A missing class becomes a NoClassDefFoundError
     * whose cause is the original ClassNotFoundException, so callers need no checked-exception
     * handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
