/*
 * Collects a customer's party identifiers, demographic fields, store code, flags and five
 * collections: identifications, roles, taxes, accounts and contact methods. Every collection
 * getter creates an empty ArrayList when its field is null, and each add method drops null and
 * appends through that getter. The address, e-mail and telephone getters fall back to the first
 * contact method when their own field is null and keep what they find, so later changes to the
 * contact method list do not alter a value already held. Two metadata methods return one-entry
 * maps naming the element classes of the accounts and contact methods lists.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerData extends Representation
{
    private Integer customerId;
    private Integer partyId;
    private PartyData partyData;
    private java.util.List identifications;
    private java.util.List roles;
    private String partyType;
    private String description;
    private AddressData address;
    private EmailAddressData email;
    private TelephoneData telephone;
    private java.util.List taxes;
    private java.util.List accounts;
    private String highestEducationLevelName;
    private String lifeCycleType;
    private Float annualIncomeAmount;
    private String maritalStatusCode;
    private String religiousAffiliationName;
	/**
	 * Defaults to -1 until setPromoSequence is called; it is a primitive int, so it is never null.
	 */
	private int promoSequence = -1;
    /**
     * Defaults to Boolean.FALSE, so getDisabled returns a non-null value unless setDisabled(null)
     * is called.
     */
    private Boolean disabled = Boolean.FALSE;
	private String storeCode;
	private String code;
    private List contactMethods;
	private Integer itemSellingPriceNumber;
   
	public Integer getItemSellingPriceNumber() {
		return itemSellingPriceNumber;
	}

	public void setItemSellingPriceNumber(Integer itemSellingPriceNumber) {
		this.itemSellingPriceNumber = itemSellingPriceNumber;
	}

    public Integer getPartyId()
    {
        return this.partyId;
    } 
    public void setPartyId(Integer value)
    {
        partyId = value;
    }     
	
	public Integer getCustomerId() {
		return customerId;
	}
	public void setCustomerId(Integer id) {
		this.customerId = id;
	}
	
	public java.util.List getIdentifications()
	{
		if( this.identifications == null )
			this.identifications = new java.util.ArrayList();
		
		return identifications;
	}
	public void setIdentifications(java.util.List identifications)
	{
		this.identifications = identifications;
	}
	
	public void addIdentification(PartyIdentificationData identification)
	{
		if( identification != null )
			getIdentifications().add(identification);
	}
	
	public java.util.List getRoles()
	{
		if( this.roles == null )
			this.roles = new java.util.ArrayList();
		
		return roles;
	}
	public void setRoles(java.util.List roles)
	{
		this.roles = roles;
	}
	
	public void addRole(PartyRoleData role)
	{
		if( role != null )
			getRoles().add(role);
	}
		
	
	public String getPartyType()
	{
		return partyType;
	}
	public void setPartyType(String partyType)
	{
		this.partyType = partyType;
	}
	
	// Falls back to the first contact method when no address was set.
	public AddressData getAddress()
	{
		// Fills the field only while it is null, so once an address is set or picked up, the
		// contact methods are not consulted again. If the first contact method has no address, the
		// field stays null and the lookup repeats on the next call.
		if (address == null)
		{
			// Going through getContactMethods creates the list if needed, so this check is safe
			// when no contact methods exist, and an empty list makes the method return null.
			if (this.getContactMethods().size() > 0)
			{
				// Only the first entry is used; because setContactMethods takes a raw List, an
				// element of another type throws ClassCastException here.
				ContactMethodData contactMethod = (ContactMethodData)this.getContactMethods().get(0);
				address = contactMethod.getAddress();
			}
		}
		return address;		
	}
	/**
	 * Setting null makes the next getAddress call fall back to the first contact method again.
	 */
	public void setAddress(AddressData address)
	{
		this.address = address;
	}	
	
	// Falls back to the first contact method when no e-mail was set.
	public EmailAddressData getEmail()
	{
		// Same first-entry fallback as getAddress, applied to the e-mail.
		if (email == null)
		{
			if (this.getContactMethods().size() > 0)
			{
				ContactMethodData contactMethod = (ContactMethodData)this.getContactMethods().get(0);
				email = contactMethod.getEmail();
			}
		}
		return email;

		
	}
	public void setEmail(EmailAddressData email)
	{
		this.email = email;
	}	
	
	// Falls back to the first contact method when no telephone was set.
	public TelephoneData getTelephone()
	{
		// The three fallback getters read the same first entry but each stores its result
		// separately, so they may pick it up at different times.
		if (telephone == null)
		{
			if (this.getContactMethods().size() > 0)
			{
				ContactMethodData contactMethod = (ContactMethodData)this.getContactMethods().get(0);
				telephone = contactMethod.getTelephone();
			}
		}
		return telephone;		
	}
	public void setTelephone(TelephoneData telephone)
	{
		this.telephone = telephone;
	}
	
	
	public java.util.List getTaxes()
	{
		if( this.taxes == null )
			this.taxes = new java.util.ArrayList();
		
		return taxes;
	}
	public void setTaxes(java.util.List taxes)
	{
		this.taxes = taxes;
	}
	
	public void addTax(TaxRegistrationData tax)
	{
		if( tax != null )
			getTaxes().add(tax);
	}
	
	
	public java.util.List getAccounts()
	{
		if( this.accounts == null )
			this.accounts = new java.util.ArrayList();
		
		return accounts;
	}
	public void setAccounts(java.util.List accounts)
	{
		this.accounts = accounts;
	}
	
	public void addAccount(CustomerAccountData account)
	{
		if( account != null )
			getAccounts().add(account);
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public PartyData getPartyData() {
		return partyData;
	}
	public void setPartyData(PartyData partyData) {
		this.partyData = partyData;
	}
	
	
	public String getHighestEducationLevelName()
	{
		return highestEducationLevelName;
	}
	public void setHighestEducationLevelName(String highestEducationLevelName)
	{
		this.highestEducationLevelName = highestEducationLevelName;
	}
	
	public String getLifeCycleType()
	{
		return lifeCycleType;
	}
	public void setLifeCycleType(String lifeCycleType)
	{
		this.lifeCycleType = lifeCycleType;
	}
	
	public Float getAnnualIncomeAmount()
	{
		return annualIncomeAmount;
	}
	public void setAnnualIncomeAmount(Float annualIncomeAmount)
	{
		this.annualIncomeAmount = annualIncomeAmount;
	}
	
	public String getMaritalStatusCode()
	{
		return maritalStatusCode;
	}
	public void setMaritalStatusCode(String maritalStatusCode)
	{
		this.maritalStatusCode = maritalStatusCode;
	}

	public String getReligiousAffiliationName()
	{
		return religiousAffiliationName;
	}
	
	public int getPromoSequence() {
		return promoSequence;
	}

	public void setPromoSequence(int promoSequence) 
	{
		this.promoSequence = promoSequence;
	}
	
	public void setReligiousAffiliationName(String religiousAffiliationName)
	{
		this.religiousAffiliationName = religiousAffiliationName;
	}

	public String getCode()
	{
		return code;
	}
	public void setCode(String code)
	{
		this.code = code;
	}
	
	// Describes the element type of the accounts list.
    public Map getAccountsMetadata()
    {
        // Built fresh on each call; its single listElementType entry names CustomerAccountData,
        // the type addAccount accepts.
        Map map = new HashMap();
        map.put("listElementType", CustomerAccountData.class);
        return map;
    }
    
    // Describes the element type of the contact methods list.
    public Map getContactMethodsMetadata()
    {
        // Names ContactMethodData, the type that addContactMethod takes and that the fallback
        // getters cast to.
        Map map = new HashMap();
        map.put("listElementType", ContactMethodData.class);
        return map;
    }	   
	
	public String getStoreCode()
	{ return storeCode;		
	}
	public void setStoreCode(String storeCode)
	{ this.storeCode = storeCode;		
	}
	
	public Boolean getDisabled()
	{
		return disabled;
	}
	public void setDisabled(Boolean disabled)
	{
		this.disabled = disabled;
	}

	public List getContactMethods()
	{
		if (contactMethods == null)
		{
			// Lazy creation keeps the fallback getters and addContactMethod away from a null list,
			// even after setContactMethods(null).
			contactMethods = new ArrayList();
		}
		return contactMethods;
	}
	public void setContactMethods(List contactMethods)
	{
		this.contactMethods = contactMethods;
	}
	
	public void addContactMethod(ContactMethodData contactMethod)
	{
		if( contactMethod != null )
			getContactMethods().add(contactMethod);
	}
	
	   
}
