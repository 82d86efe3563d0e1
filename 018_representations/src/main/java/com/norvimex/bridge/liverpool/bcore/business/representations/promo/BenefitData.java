/*
 * Extends the base promo benefit data with a concatenated printer message, a minimum limit, a
 * new-price flag and a discount value. Each is a plain field with a getter and setter, and no
 * value here is derived from or checked against another.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations.promo;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class BenefitData extends com.norvimex.bridge.bcore.business.representations.promo.BenefitData
{
    private String concatPrinterMessage;

    private DecimalNumber minLimit;

    /**
     * This is a boxed Boolean, so it has three states: null when never set, true, or false. Code
     * that unboxes it must handle null first.
     */
    private Boolean isNewPrice;
    
    private DecimalNumber discountValue;

    /**
     * @return the concatPrinterMessage
     */
    public String getConcatPrinterMessage()
    {
        return concatPrinterMessage;
    }

    /**
     * @param concatPrinterMessage the concatPrinterMessage to set
     */
    public void setConcatPrinterMessage( String concatPrinterMessage )
    {
        this.concatPrinterMessage = concatPrinterMessage;
    }

    public Boolean getIsNewPrice()
    {
        return isNewPrice;
    }

    public void setIsNewPrice( Boolean isNewPrice )
    {
        this.isNewPrice = isNewPrice;
    }

    public DecimalNumber getMinLimit()
    {
        return minLimit;
    }

    public void setMinLimit( DecimalNumber minLimit )
    {
        this.minLimit = minLimit;
    }

    /**
     * @return the discountValue
     */
    public DecimalNumber getDiscountValue()
    {
        return discountValue;
    }

    /**
     * @param discountValue the discountValue to set
     */
    public void setDiscountValue( DecimalNumber discountValue )
    {
        this.discountValue = discountValue;
    }

}
