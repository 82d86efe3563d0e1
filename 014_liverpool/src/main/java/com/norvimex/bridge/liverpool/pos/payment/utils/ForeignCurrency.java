package com.norvimex.bridge.liverpool.pos.payment.utils;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Utility for the check out.
 */
public class ForeignCurrency {
    /**
     * The exchage currency identifier.
     */
    private Integer id;

    /**
     * Exchange currency name.
     */
    private String name;

    /**
     * Is disabled or not.
     */
    private boolean isDisabled;

    /**
     * Exchage rate
     */
    private DecimalNumber exchangeRate;

    /**
     * Every field starts null or false; id, name and rate must be set through the setters before
     * the descriptor or payment method code are read.
     */
    public ForeignCurrency() {
    }

    /**
     * Foreign currency id.
     *
     * @return Foreign currency id.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Set the foreign currency id.
     *
     * @param id Foreign currency id.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Get the foreign currency name.
     *
     * @return Foreign currency name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the foreign currency name.
     *
     * @param name Foreign currency name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the foreign currency descriptor.
     *
     * @return Foreign currency descriptor.
     */
    public String getDescriptor() {
        // Builds the name, a newline, then the rate, e.g. name "USD" and rate 17.50 give
        // "USD\nT/C: $17.50". A null name or rate is appended as the text "null" rather than
        // failing.
        return new StringBuffer().append(getName()).append("\nT/C: $").append(getExchangeRate()).toString();
    }

    /**
     * Get the payment method code.
     *
     * @return Payment method code.
     */
    public String getPaymentMethodCode() {
        // The code is "P" followed by the id, so id 3 gives "P3". A null id yields "Pnull", so the
        // id must be set before this is used as a payment method code.
        return new StringBuffer().append("P").append(getId()).toString();
    }

    /**
     * Is the foreign currency disabled?
     *
     * @return isDisabled
     */
    public boolean getDisabled() {
        // Defaults to false, so a currency is enabled until setDisabled(true) is called.
        return isDisabled;
    }

    /**
     * Set foreign currency disabled.
     *
     * @param disabled Foreign currency disabled.
     */
    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    /**
     * Get exchange rate.
     *
     * @return Exchange rate.
     */
    public DecimalNumber getExchangeRate() {
        return exchangeRate;
    }

    /**
     * Set exchange rate.
     *
     * @param exchangeRate Exchange rate.
     */
    public void setExchangeRate(DecimalNumber exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

}
