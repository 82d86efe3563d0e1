/*
 * Describes one customer account: identity and type codes, validity dates, a loyalty program link
 * and totals, frequent shopper points, discount figures, credit risk and limit, plus a lazily
 * created list of cards. Almost every accessor just stores or returns its field. There are three
 * exceptions: the loyalty sales amount setter ignores null and keeps the result of newScale(), the
 * card list is created on first read, and addCard grows that list. getCardsMetadata returns a
 * fresh one-entry map that names a class under the key listElementType.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.HashMap;
import java.util.Map;

public class CustomerAccountData
{
    private Integer id;                
    
    private String type;
    
    private String name;
    
    private Boolean customerIdentityRequired;
    
    private java.util.Date effectiveDate;
    
    private java.util.Date expirationDate;
    
    private String typeCode;
    
    private String customerIdentityType;
    
    private String customerIdentityTypeCode;
    
    /**
     * The loyalty program is held three ways (id, name string and LoyaltyProgramData), and the
     * setters never sync them; each changes only its own field.
     */
    private Integer loyaltyProgramId;
    
    private String loyaltyProgram;
    
    private LoyaltyProgramData loyaltyProgramData;
    
    /**
     * Starts null and, once set, can only be replaced by another non-null value, because the
     * setter skips null.
     */
    private DecimalNumber loyaltyCumulativeNetSalesAmount;
    
    private Integer frequentShopperPoints;
    
    private String frequentShopperPointsType;
    
    private java.util.List cards;
    
    private Float discountAmount;
    
    private Float discountPercent;
    
    private String code;
    
    private String creditRiskType;
    
    private DecimalNumber limitAmount;

	public Integer getId()
	{
		return this.id;
	}

	public void setId(Integer id)
	{
		this.id = id;
    }
    
    public String getType()
    {
        return this.type;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public void setName(String value)
    {
        this.name = value;
    }
    
    /**
     * Returns the boxed field as is, so it is null until setCustomerIdentityRequired runs, and a
     * caller that unboxes it must handle that.
     */
    public Boolean isCustomerIdentityRequired()
    {
        return this.customerIdentityRequired;
    }
    
    public void setCustomerIdentityRequired(Boolean value)
    {
        this.customerIdentityRequired = value;
    }
    
    public String getCustomerIdentityType()
    {
        return this.customerIdentityType;
    }
    
    public void setCustomerIdentityType(String value)
    {
        this.customerIdentityType = value;
    }
    
    public String getLoyaltyProgram()
    {
        return this.loyaltyProgram;
    }
    
    public void setLoyaltyProgram(String value)
    {
        this.loyaltyProgram = value;
    }
	
    public DecimalNumber getLoyaltyCumulativeNetSalesAmount()
    {
        return this.loyaltyCumulativeNetSalesAmount;
    }
    
    // Stores a rescaled copy; a null value leaves the current amount unchanged.
    public void setLoyaltyCumulativeNetSalesAmount(DecimalNumber value)
    {
        // Because of this check a caller cannot clear the amount through the setter; a non-null
        // value is replaced by the result of value.newScale(), not by the argument object.
        if ( value != null )
            this.loyaltyCumulativeNetSalesAmount = value.newScale();
    }
	
    public Integer getLoyaltyProgramId()
    {
        return this.loyaltyProgramId;
    }
    
    public void setLoyaltyProgramId(Integer value)
    {
        this.loyaltyProgramId = value;
    }
	
    public java.util.List getCards()
    {
    	// Lazy creation lets callers add to the returned list directly, and because it also runs
    	// after setCards(null), getCards never returns null.
    	if( this.cards == null )
    		this.cards = new java.util.ArrayList();
    	
        return this.cards;
    }
    
    public void setCards(java.util.List value)
    {
        // Stores the caller's list itself, so later changes the caller makes show through
        // getCards; null is accepted and replaced on the next read.
        this.cards = value; 
    } 
    
    public void addCard(CustomerAccountCardData card)
    {
    	// Null cards are dropped silently; adding goes through getCards so that the list exists
    	// first.
    	if(card !=null)
    		getCards().add(card);
    } 

    public String getTypeCode()
    {
        return this.typeCode;
    }
    
    public void setTypeCode(String value)
    {
        this.typeCode = value;
    }
    
    public String getCustomerIdentityTypeCode()
    {
        return this.customerIdentityTypeCode;
    }
    
    public void setCustomerIdentityTypeCode(String value)
    {
        this.customerIdentityTypeCode = value;
    }
    
    public Integer getFrequentShopperPoints()
    {
        return this.frequentShopperPoints;
    }
    
    public void setFrequentShopperPoints(Integer value)
    {
        this.frequentShopperPoints = value;
    }
    
    public String getFrequentShopperPointsType()
    {
        return this.frequentShopperPointsType;
    }
    
    public void setFrequentShopperPointsType(String value)
    {
        this.frequentShopperPointsType = value;
    }
    
    public java.util.Date getEffectiveDate()
    {
        return this.effectiveDate;
    }
    
    public void setEffectiveDate(java.util.Date value)
    {
        this.effectiveDate = value;
    }
    
    public java.util.Date getExpirationDate()
    {
        return this.expirationDate;
    }
    
    public void setExpirationDate(java.util.Date value)
    {
        this.expirationDate = value;
    }
    
    public LoyaltyProgramData getLoyaltyProgramData()
    {
        return this.loyaltyProgramData;
    }
    
    public void setLoyaltyProgramData(LoyaltyProgramData value)
    {
        this.loyaltyProgramData = value;
    }
    
    public Float getDiscountAmount()
    {
        return this.discountAmount;
    }
    
    public void setDiscountAmount(Float value)
    {
        this.discountAmount = value;
    }

    public Float getDiscountPercent()
    {
        return this.discountPercent;
    }
    
    public void setDiscountPercent(Float value)
    {
        this.discountPercent = value;
    }
    
    public String getCode()
    {
        return this.code;
    }
    
    public void setCode(String value)
    {
        this.code = value;
    }
    
    public String getCreditRiskType()
    {
        return this.creditRiskType;
    }
    
    public void setCreditRiskType(String value)
    {
        this.creditRiskType = value;
    }
    
    public DecimalNumber getLimitAmount()
    {
        return this.limitAmount;
    }
    
    public void setLimitAmount(DecimalNumber value)
    {
        // Unlike the loyalty amount, the limit is stored exactly as given, null included, with no
        // newScale() call.
        this.limitAmount = value;
    }

    // Describes the element type of the cards list.
    public Map getCardsMetadata()
    {
        // A new map is built on every call, so a caller may modify the result without affecting
        // later calls.
        Map map = new HashMap();
        map.put("listElementType", CustomerAccountCardAssignmentData.class);
        return map;
    }
	
	
}
