/*
 * Builds a benefit record for a line from a promotion client's response, then serves as a mutable
 * entity. Both argument constructors run createItemBenefit, which copies the benefit type and
 * three messages and parses value from the response line. It then tries four optional numeric
 * attributes, each in its own try block, so one failure does not stop the rest. That path never
 * fills netAmount, vatAmount, taxAmount or grossAmount, which stay null until set. toString builds
 * a fixed-width line from the first non-null message followed by the value.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import org.apache.commons.lang.StringUtils;

public class ItemBenefit extends ExtensibleEntity {

    private static final long serialVersionUID = 1L;
	private String promoId;
	private String benefitType;
	private String displayMessage;
	private String printerMessage;
	private String tlogMessage;
	/**
	 * Taken from the response line rather than from the benefit; toString needs it set.
	 */
	private DecimalNumber value;
	private DecimalNumber newPrice;
	private DecimalNumber discountPercentage;
	private DecimalNumber baseAmount;
	private DecimalNumber loyaltyFactor;
	private DecimalNumber grossAmount;
	private String promoNumber;
    private String benefitNumber;
    private DecimalNumber netAmount;
    private DecimalNumber vatAmount;
    private DecimalNumber taxAmount;
    private String account;
    
    
    
    /**
     * The reads outside the try blocks are unguarded, so any exception while reading the messages,
     * value, nro or account escapes to the caller and the constructor returns no object.
     */
    protected void createItemBenefit(String promoId, IBenefit benefit, IResponseLine responseLine, String promoNumber) throws PromoClientException {
        this.promoId = promoId;
        benefitType = benefit.getBenefitType();
        displayMessage = benefit.getAttributeValueByName("displayMessage").getValue();
        printerMessage = benefit.getAttributeValueByName("printerMessage").getValue();
        tlogMessage = benefit.getAttributeValueByName("TLOGMessage").getValue();
        // value is read from the response line, not the benefit, and is cast straight to String;
        // an attribute of another type raises ClassCastException, and the DecimalNumber parse has
        // no catch around it.
        value = new DecimalNumber(((String)responseLine.getAttributeValueByName("value")));
        // Optional attributes: missing or malformed values leave the field null
        try {
        	// Catching Exception here also swallows PromoClientException, so a client error on
        	// these four attributes looks the same as an absent attribute.
        	baseAmount = new DecimalNumber(benefit.getAttributeValueByName("baseAmount").getValue());
        } catch (Exception e) {}
        try {
        	newPrice = new DecimalNumber(benefit.getAttributeValueByName("newPrice").getValue());
        } catch (Exception e) {}
        try {
        	discountPercentage = new DecimalNumber(benefit.getAttributeValueByName("discountPercentage").getValue());
        } catch (Exception e) {}
        try {
        	// The benefit attribute is named factor but is stored as loyaltyFactor.
        	loyaltyFactor = new DecimalNumber(benefit.getAttributeValueByName("factor").getValue());
        } catch (Exception e) {}
        
        // Puede ser NULL
        this.promoNumber = promoNumber;
        // These two reads have no guard, like the mandatory ones above, so their failure aborts
        // construction even after every optional field parsed.
        benefitNumber = benefit.getAttributeValueByName("nro").getValue();
        account = benefit.getAttributeValueByName("account").getValue();
    }    

    public ItemBenefit(String promoId, IBenefit benefit, IResponseLine responseLine) throws PromoClientException {
        // Delegates with a null promoNumber, giving the same result as the four-argument form
        // called with null.
        this.createItemBenefit(promoId, benefit, responseLine, null);
    }
    
    public ItemBenefit(String promoId, IBenefit benefit, IResponseLine responseLine, String promoNumber) throws PromoClientException {
        this.createItemBenefit(promoId, benefit, responseLine, promoNumber);

    }    
    
    /**
     * Leaves every field null; toString needs value set first, since it calls value.toString().
     */
    public ItemBenefit() {
    }

    public String getPromoId() {
        return promoId;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public String getBenefitType() {
        return benefitType;
    }

    public void setBenefitType(String benefitType) {
        this.benefitType = benefitType;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public String getPrinterMessage() {
        return printerMessage;
    }

    public void setPrinterMessage(String printerMessage) {
        this.printerMessage = printerMessage;
    }

    public String getTlogMessage() {
        return tlogMessage;
    }

    public void setTlogMessage(String tlogMessage) {
        this.tlogMessage = tlogMessage;
    }

    public String toString() {
        // Picks displayMessage, else tlogMessage, else printerMessage, else promoId. It right-pads
        // that text to 50 characters, adds a space and left-pads value to 10. For example, "2x1"
        // becomes "2x1" plus 47 spaces, a space, then the value right-aligned in 10 columns, 61
        // characters in all. Longer text is not cut, so the line grows past 61. If every candidate
        // is null, rightPad returns null and the line starts with the text null.
        String description = null;
        if (displayMessage != null) {
            description = displayMessage;
        } else if (tlogMessage != null) {
            description = tlogMessage;
        } else if (printerMessage != null) {
            description = printerMessage;
        } else {
            description = promoId;
        }
        
        description = StringUtils.rightPad(description, 50);
        description += " ";
        String strValue = StringUtils.leftPad(value.toString(), 10);
        description += strValue;
        return description;
    }

	/**
	 * @return the value
	 */
	public DecimalNumber getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */	
	public void setValue(DecimalNumber value) {
		this.value = value;
	}

	/**
	 * @return the newPrice
	 */
	public DecimalNumber getNewPrice() {
		return newPrice;
	}

	/**
	 * @param newPrice the newPrice to set
	 */
	public void setNewPrice(DecimalNumber newPrice) {
		this.newPrice = newPrice;
	}

	/**
	 * @return the discountPercentage
	 */
	public DecimalNumber getDiscountPercentage() {
		return discountPercentage;
	}

	/**
	 * @param discountPercentage the discountPercentage to set
	 */
	public void setDiscountPercentage(DecimalNumber discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	/**
	 * @return the baseAmount
	 */
	public DecimalNumber getBaseAmount() {
		return baseAmount;
	}

	/**
	 * @param baseAmount the baseAmount to set
	 */
	public void setBaseAmount(DecimalNumber baseAmount) {
		this.baseAmount = baseAmount;
	}

	/**
	 * @return the loyaltyFactor
	 */
	public DecimalNumber getLoyaltyFactor() {
		return loyaltyFactor;
	}

	/**
	 * @param loyaltyFactor the loyaltyFactor to set
	 */
	public void setLoyaltyFactor(DecimalNumber loyaltyFactor) {
		this.loyaltyFactor = loyaltyFactor;
	}

	/**
	 * @return the promoNumber
	 */
	public String getPromoNumber() {
		return promoNumber;
	}

	/**
	 * @param promoNumber the promoNumber to set
	 */
	public void setPromoNumber(String promoNumber) {
		this.promoNumber = promoNumber;
	}

    /**
     * @return the benefitNumber
     */
    public String getBenefitNumber() {
        return benefitNumber;
    }

    /**
     * @param benefitNumber the benefitNumber to set
     */
    public void setBenefitNumber(String benefitNumber) {
        this.benefitNumber = benefitNumber;
    }

    /**
     * @return the netAmount
     */
    public DecimalNumber getNetAmount() {
        // Returns null unless setNetAmount was called, because createItemBenefit does not touch
        // the net, VAT, tax or gross amounts.
        return netAmount;
    }

    /**
     * @param netAmount the netAmount to set
     */
    public void setNetAmount(DecimalNumber netAmount) {
        this.netAmount = netAmount;
    }

    /**
     * @return the vatAmount
     */
    public DecimalNumber getVatAmount() {
        return vatAmount;
    }

    /**
     * @param vatAmount the vatAmount to set
     */
    public void setVatAmount(DecimalNumber vatAmount) {
        this.vatAmount = vatAmount;
    }

    /**
     * @return the taxAmount
     */
    public DecimalNumber getTaxAmount() {
        return taxAmount;
    }

    /**
     * @param taxAmount the taxAmount to set
     */
    public void setTaxAmount(DecimalNumber taxAmount) {
        this.taxAmount = taxAmount;
    }

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @param account the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @return the grossAmount
	 */
	public DecimalNumber getGrossAmount() {
		return grossAmount;
	}

	/**
	 * @param grossAmount the grossAmount to set
	 */
	public void setGrossAmount(DecimalNumber grossAmount) {
		this.grossAmount = grossAmount;
	}
    

}
