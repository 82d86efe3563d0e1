/*
 * Holds one gateway transaction as a mutable bean that extends Representation. Nearly every value
 * is kept as a String, including amount and datetime, and the setters store what they are given
 * without checking or converting it. The class builds three text forms from its fields: toString
 * always prints the same five fields, toNewString prints only those of eleven fields that are
 * non-null, and getUniqueTrxId joins two identifiers into one key. Every other method reads or
 * writes a single field, and nothing requires the calls to come in any particular order.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.Date;
import java.util.List;

/**
 * The class adds no constructor, so every reference field starts as null and configurationVersion
 * starts at 0 until a setter is called.
 */
public class GatewayInformationData extends Representation 
{

	private Integer id;
	
	private String terminal;
	
	private String trxId;
	
	private String trxNumber;
	
	private String vtolServerId;

	private String datetime;

	private String ticket;

	private String state;

	private String authorizationCode;

	private String authorizationMode;

	private String host;

	private String node;

	private String store;

	private String lotNumber;

	private String referenceNumber;

	private String message;

	/**
	 * The amount is kept as text, so no rounding or number parsing happens here, and the value
	 * comes back exactly as it was set.
	 */
	private String amount;
    
	private String isoCode;
	
    private Integer accountTypeCode;
    
    private String accountTypeDescription;
    
    private String paymentPlanDescription;
    
    private String responseAuth;
    
    private String paymentPlanCode;
    
    /**
     * Unlike datetime, this field is a java.util.Date. The setter keeps the reference it is
     * passed, so any later change to that Date object shows through the getter.
     */
    private Date originalTrxDate;
    
    private Integer originalTrxNumber;

    private String currencyCode;
    
    private String trxType;
    
    private String accountNumber;

    private String accountNumberNew;

	private String provider;
	
	/**
	 * This is a raw List with no element type, so nothing checks what it holds. The setter stores
	 * the caller's list itself, and later changes made through either reference are shared.
	 */
	private List providerList;
	
	private String cardContextId;
	
	/**
	 * The Boolean wrapper lets the value be null, which stays different from false, and the getter
	 * returns null until the setter is called.
	 */
	private Boolean cardIsDebit;
    
	private String currentSessionId;
	private String lastDigits;
	
	private String configurationEncodedData;
	/**
	 * Because this is a primitive long, it cannot be null, and an unset version cannot be told
	 * apart from a version that was set to 0.
	 */
	private long configurationVersion;
	
	public Integer getId()
	{
		return this.id;
	}
	
	public void setId(Integer id)
	{
		this.id = id;
	}
	
    public String getTrxId() 
    {
        return trxId;
    }
    
    public void setTrxId(String trxId) 
    {
        this.trxId = trxId;
    }
    
    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
    
    public void setState(String state)
    {
        this.state = state;
    }
    
    public String getState()
    {
        return this.state;
    }

    /**
     * String concatenation writes null fields as the text null. For example, terminal T1 with all
     * else unset gives {terminal:T1; trxId:null; datetime:null; state:null; vtolServerId:null}.
     */
    public String toString()
    {
        return "{terminal:"+this.terminal+"; trxId:"+this.trxId+"; datetime:"+this.datetime+
        		"; state:"+this.state+"; vtolServerId:"+this.vtolServerId+"}";
    }

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public String getAuthorizationMode() {
		return authorizationMode;
	}

	public void setAuthorizationMode(String authorizationMode) {
		this.authorizationMode = authorizationMode;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}
	
	/**
	 * @return only the non-null fields, separated by "; "
	 */
	public String toNewString()
	{
		// The buffer starts as "{", which has length 1. A length above 1 therefore means some
		// field has already been written, so the next field needs a "; " separator in front of it.
		StringBuffer retorno = new StringBuffer(); 
		retorno.append("{");
		
		// The id is checked first, so it never needs a separator.
		retorno.append( this.id!=null ? 
				"id:"+this.id.toString() 
				: "" ) ;
		
		// Trace: with id null, terminal T1 and trxId 9, terminal is written as "terminal:T1",
		// which brings the length to 12. trxId then takes the "; " branch, giving {terminal:T1;
		// trxId:9}.
		retorno.append( this.terminal!=null ? 
				( retorno.length()>1 ? ("; terminal:"+this.terminal)
						: ("terminal:"+this.terminal) ) 
				: "" ) ;
		
		retorno.append( this.trxId!=null ? 
				( retorno.length()>1 ? ("; trxId:"+this.trxId)
						: ("trxId:"+this.trxId) ) 
				: "" ) ;
		
		retorno.append( this.datetime!=null ? 
				( retorno.length()>1 ? ("; datetime:"+this.datetime)
						: ("datetime:"+this.datetime) ) 
				: "" ) ;
		
		retorno.append( this.ticket!=null ? 
				( retorno.length()>1 ? ("; ticket:"+this.ticket)
						: ("ticket:"+this.ticket) ) 
				: "" ) ;
		
		retorno.append( this.state!=null ? 
				( retorno.length()>1 ? ("; state:"+this.state)
						: ("state:"+this.state) ) 
				: "" ) ;
		
		// Only these eleven fields are ever considered. Values such as host, vtolServerId, amount
		// and message never appear in this output, even when they are set.
		retorno.append( this.authorizationCode!=null ? 
				( retorno.length()>1 ? ("; authorizationCode:"+this.authorizationCode)
						: ("authorizationCode:"+this.authorizationCode) ) 
				: "" ) ;
		
		retorno.append( this.node!=null ? 
				( retorno.length()>1 ? ("; node:"+this.node)
						: ("node:"+this.node) ) 
				: "" ) ;
		
		retorno.append( this.store!=null ? 
				( retorno.length()>1 ? ("; store:"+this.store)
						: ("store:"+this.store) ) 
				: "" ) ;
		
		retorno.append( this.lotNumber!=null ? 
				( retorno.length()>1 ? ("; lotNumber:"+this.lotNumber)
						: ("lotNumber:"+this.lotNumber) ) 
				: "" ) ;
		
		retorno.append( this.referenceNumber!=null ? 
				( retorno.length()>1 ? ("; referenceNumber:"+this.referenceNumber)
						: ("referenceNumber:"+this.referenceNumber) ) 
				: "" ) ;
		
		
		// If all eleven fields are null, the result is "{}".
		retorno.append("}");
		
		return retorno.toString();
	}

	/**
	 * @return the trxNumber
	 */
	public String getTrxNumber() {
		return trxNumber;
	}

	/**
	 * @param trxNumber the trxNumber to set
	 */
	public void setTrxNumber(String trxNumber) {
		this.trxNumber = trxNumber;
	}

    public void setAccountTypeCode(Integer accountTypeCode)
    {
        this.accountTypeCode = accountTypeCode;
    }

    public Integer getAccountTypeCode()
    {
        return accountTypeCode;
    }

    public void setAccountTypeDescription(String accountTypeDescription)
    {
        this.accountTypeDescription = accountTypeDescription;
    }

    public String getAccountTypeDescription()
    {
        return accountTypeDescription;
    }

    public void setPaymentPlanDescription(String paymentPlanDescription)
    {
        this.paymentPlanDescription = paymentPlanDescription;
    }

    public String getPaymentPlanDescription()
    {
        return paymentPlanDescription;
    }

    public void setResponseAuth(String responseAuth)
    {
        this.responseAuth = responseAuth;
    }

    public String getResponseAuth()
    {
        return responseAuth;
    }

    public void setPaymentPlanCode(String paymentPlanCode)
    {
        this.paymentPlanCode = paymentPlanCode;
    }

    public String getPaymentPlanCode()
    {
        return paymentPlanCode;
    }

    public void setOriginalTrxDate(Date originalTrxDate)
    {
        this.originalTrxDate = originalTrxDate;
    }

    public Date getOriginalTrxDate()
    {
        return originalTrxDate;
    }

    public void setOriginalTrxNumber(Integer originalTrxNumber)
    {
        this.originalTrxNumber = originalTrxNumber;
    }

    public Integer getOriginalTrxNumber()
    {
        return originalTrxNumber;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    /**
     * @param accountNumber the accountNumber to set
     */
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * @return the accountNumber
     */
    public String getAccountNumber() {
        return accountNumber;
    }

	/**
	 * @return the vtolServerId
	 */
	public String getVtolServerId() {
		return vtolServerId;
	}

	/**
	 * @return the accountNumberNew
	 */
	public String getAccountNumberNew() {
		return accountNumberNew;
	}

	/**
	 * @param accountNumberNew the accountNumberNew to set
	 */
	public void setAccountNumberNew(String accountNumberNew) {
		this.accountNumberNew = accountNumberNew;
	}

	/**
	 * @param vtolServerId the vtolServerId to set
	 */
	public void setVtolServerId(String vtolServerId) {
		this.vtolServerId = vtolServerId;
	}
	
	

	/**
	 * @return the trxType
	 */
	public String getTrxType() {
		return trxType;
	}

	/**
	 * @param trxType the trxType to set
	 */
	public void setTrxType(String trxType) {
		this.trxType = trxType;
	}

	/**
	 * 
	 * @return trxId concatenado con el vtolServerId
	 */
	public String getUniqueTrxId()
	{
		// Neither part is checked for null. For example, vtolServerId S1 with trxId unset gives
		// S1-null, and with both unset the result is null-null.
		return this.vtolServerId + "-" + this.trxId; 
	}
	
	public String getProvider() {
	    return provider;
	}

	public void setProvider(String provider) {
	    this.provider = provider;
	}
	
	public void setCardContextId(String cardContextId)
    {
        this.cardContextId = cardContextId;
    }

    public String getCardContextId()
    {
        return cardContextId;
    }

    public void setCardIsDebit(Boolean cardIsDebit)
    {
        this.cardIsDebit = cardIsDebit;
    }

    public Boolean getCardIsDebit()
    {
        return cardIsDebit;
    }
    
    public void setCurrentSessionId(String sessionId)
    {
    	// The parameter is named sessionId, but it is stored in currentSessionId, which is the
    	// field the getter reads.
    	this.currentSessionId = sessionId;
    }
    
    public String getCurrentSessionId()
    {
    	return this.currentSessionId;
    }

	/**
	 * @return the providerList
	 */
	public List getProviderList() {
		return providerList;
	}

	/**
	 * @param providerList the providerList to set
	 */
	public void setProviderList(List providerList) {
		this.providerList = providerList;
	}

	/**
	 * @return the lastDigits
	 */
	public String getLastDigits() {
		return lastDigits;
	}

	/**
	 * @param lastDigits the lastDigits to set
	 */
	public void setLastDigits(String lastDigits) {
		this.lastDigits = lastDigits;
	}

	/**
	 * @param configurationEncodedData the configurationEncodedData to set
	 */
	public void setConfigurationEncodedData(String configurationEncodedData) {
		this.configurationEncodedData = configurationEncodedData;
	}

	/**
	 * @return the configurationEncodedData
	 */
	public String getConfigurationEncodedData() {
		return configurationEncodedData;
	}

	/**
	 * @param configurationVersion the configurationVersion to set
	 */
	public void setConfigurationVersion(long configurationVersion) {
		// Setting 0 here leaves the object in the same state as never having set it.
		this.configurationVersion = configurationVersion;
	}

	/**
	 * @return the configurationVersion
	 */
	public long getConfigurationVersion() {
		return configurationVersion;
	}
	
}
