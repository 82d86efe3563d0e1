/*
 * Holds the data of one payment: tender identifiers, local and foreign amounts, count and
 * denomination, status flags, franking settings, a balance, gateway details and a free-form
 * key/value map. Four setters (amount, foreignAmount, denomination, balance) store the result of
 * DecimalNumber.newScale() and skip null, while the other DecimalNumber setters store the argument
 * as given. Several flags have both primitive and wrapper setter overloads. The flags that start
 * as false can still be set to null through the wrapper overload.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PaymentData implements Serializable {

    /**
     * Raw HashMap of extra values keyed by string. put, putAll and get all work on whatever map
     * this field currently references, so a map passed to setAdditionalData must not be null.
     */
    private Map additionalData = new HashMap();
    private Integer idTenderType;
    private Integer optionNumber;
    private Integer idTender;
    private String description;
    private DecimalNumber amount;
    private DecimalNumber foreignAmount;
    private DecimalNumber count;
    private DecimalNumber denomination;
    /**
     * Has no default, unlike the other Boolean flags, so it reads null until set. getIsForeign and
     * isForeign both read it, and setIsForeign and setForeign both write it.
     */
    private Boolean isForeign;
    private DecimalNumber surcharge;
    private Boolean isOwnCredit = false;
    /**
     * voided and isVoid are separate flags: getVoided reads voided while getVoid reads isVoid, so
     * setting one leaves the other unchanged.
     */
    private Boolean voided = false;
    private Boolean isVoid = false;
    private Boolean isNew = false;
    private Boolean frankingRequired = false;
    private String frankingFormat;
    private DecimalNumber amountCurrency;
    private String tenderTypeCode;
    private DecimalNumber balance;
    private GatewayInformationData gatewayInformationData;


    public Integer getIdTenderType() {
        return idTenderType;
    }

    public void setIdTenderType(Integer idTenderType) {
        this.idTenderType = idTenderType;
    }

    public Integer getOptionNumber() {
        return optionNumber;
    }

    public void setOptionNumber(Integer optionNumber) {
        this.optionNumber = optionNumber;
    }

    public Integer getIdTender() {
        return idTender;
    }

    public void setIdTender(Integer idTender) {
        this.idTender = idTender;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DecimalNumber getAmount() {
        return amount;
    }

    /**
     * Stores amount.newScale() rather than the argument itself. A null argument leaves the
     * previous amount in place, so this setter cannot clear the field.
     */
    public void setAmount(DecimalNumber amount) {
        if (amount != null) {
            this.amount = amount.newScale();
        }
    }

    public DecimalNumber getForeignAmount() {
        return foreignAmount;
    }

    public void setForeignAmount(DecimalNumber foreignAmount) {
        if (foreignAmount != null) {
            this.foreignAmount = foreignAmount.newScale();
        }
    }

    public DecimalNumber getCount() {
        return count;
    }

    /**
     * Stored as given, without the newScale() step that setAmount applies.
     */
    public void setCount(DecimalNumber count) {
        this.count = count;
    }

    public DecimalNumber getDenomination() {
        return denomination;
    }

    public void setDenomination(DecimalNumber denomination) {
        if (denomination != null){
            this.denomination = denomination.newScale();
        }
    }

    public Boolean getIsForeign() {
        return isForeign;
    }

    public void setIsForeign(Boolean isForeign) {
        this.isForeign = isForeign;
    }

    public Boolean isForeign() {
        return isForeign;
    }

    public void setForeign(Boolean isforeign) {
        this.isForeign = isforeign;
    }

    public DecimalNumber getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(DecimalNumber surcharge) {
        this.surcharge = surcharge;
    }

    public Boolean getVoided() {
        return voided;
    }

    public void setVoided(boolean voided) {
        this.voided = voided;
    }

    /**
     * This overload can store null, so getVoided may return null even though the field starts as
     * false. The boolean overload always stores true or false.
     */
    public void setVoided(Boolean voided) {
        this.voided = voided;
    }

    public Boolean getVoid() {
        return isVoid;
    }

    public void setVoid(boolean isVoid) {
        this.isVoid = isVoid;
    }

    public void setVoid(Boolean isVoid) {
        this.isVoid = isVoid;
    }

    public Boolean getOwnCredit() {
        return isOwnCredit;
    }

    public void setIsOwnCredit(boolean isOwnCredit) {
        this.isOwnCredit = isOwnCredit;
    }

    public void setIsOwnCredit(Boolean isOwnCredit) {
        this.isOwnCredit = isOwnCredit;
    }

    public Boolean getNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNew(Boolean aNew) {
        isNew = aNew;
    }

    /**
     * Replaces the map reference instead of merging. Later put calls write into the supplied map,
     * and earlier entries are no longer reachable here.
     */
    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }

    /**
     * Returns this so calls can be chained, as in put("a", x).put("b", y). A repeated key
     * overwrites the earlier value.
     */
    public PaymentData put(String key, Object value) {
        additionalData.put(key, value);
        return this;
    }

    /**
     * Null input is skipped. Otherwise every entry is copied in, and incoming values win: existing
     * a=1 merged with a=2 leaves a=2.
     */
    public PaymentData putAll(Map data) {
        if (data != null) {
            additionalData.putAll(data);
        }
        return this;
    }

    public Object get(String key) {
        return additionalData.get(key);
    }

    /**
     * Returns the live map, so changes made through it are seen by get and put.
     */
    public Map getAdditionalData() {
        return additionalData;
    }

    public Boolean getFrankingRequired() {
		return frankingRequired;
	}

	public void setFrankingRequired(boolean frankingRequired) {
		this.frankingRequired = frankingRequired;
	}

	  public void setFrankingRequired(Boolean frankingRequired) {
		this.frankingRequired = frankingRequired;
	    }

	public String getFrankingFormat() {
		return frankingFormat;
	}

	public void setFrankingFormat(String fFormat) {
		this.frankingFormat = fFormat;
	}

    public DecimalNumber getAmountCurrency() {
        return amountCurrency;
    }

    public void setAmountCurrency(DecimalNumber amountCurrency) {
        this.amountCurrency = amountCurrency;
    }

    public void setTenderTypeCode(String tenderTypeCode) {
        this.tenderTypeCode = tenderTypeCode;
    }

    public String getTenderTypeCode() {
        return tenderTypeCode;
    }

    public DecimalNumber getBalance() {
        return balance;
    }

    /**
     * Same rule as setAmount: null is ignored and the previous balance is kept.
     */
    public void setBalance(DecimalNumber balance) {
        if(balance != null) {
            this.balance = balance.newScale();
        }
    }

    public GatewayInformationData getGatewayInformationData() {
        return gatewayInformationData;
    }

    public void setGatewayInformationData(GatewayInformationData gatewayInformationData) {
        this.gatewayInformationData = gatewayInformationData;
    }
}
