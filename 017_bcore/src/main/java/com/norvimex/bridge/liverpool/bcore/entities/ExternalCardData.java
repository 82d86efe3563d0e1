package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * External card data: authorization number, payment plan, card and balance.
 */
public class ExternalCardData {

    /**
     * Authorization number.
     */
    private String authNumber;

    /**
     * Code of the payment plan selected.
     */
    private String paymentPlan;

    /**
     * Card number.
     */
    private String card;
    
    /**
     * Balance of the card.
     */
    private DecimalNumber balance;

    /**
     * Gets the value of the <code>authNumber</code> field.
     *
     * @return the data field <code>authNumber</code> of the object.
     */
    public String getAuthNumber() {
        return authNumber;
    }

    /**
     * Sets the value of the <code>authNumber</code> field.
     *
     * @param authNumber
     *            the new value.
     */
    public void setAuthNumber(String authNumber) {
        this.authNumber = authNumber;
    }

    /**
     * Get the payment plan
     * 
     * @return the paymentPlan
     */
    public String getPaymentPlan() {
        return paymentPlan;
    }

    /**
     * Sets the payment plan
     * 
     * @param paymentPlan
     *            Code of the payment plan selected
     */
    public void setPaymentPlan(String paymentPlan) {
        this.paymentPlan = paymentPlan;
    }

    /**
     * Get the card number.
     * 
     * @return the card
     */
    public String getCard() {
        // The card number is kept in full as given, and no masking is done here.
        return card;
    }

    /**
     * Set the card number.
     * 
     * @param card
     *            the card number
     */
    public void setCard(String card) {
        this.card = card;
    }

    /**
     * Get the balance of the card.
     * 
     * @return the balance
     */
    public DecimalNumber getBalance() {
        // Returns the same DecimalNumber instance that was stored, so changes to it by the caller
        // are seen here.
        return balance;
    }
    
    /**
     * Set the balance of the card.
     * 
     * @param balance the balance
     */
    public void setBalance(DecimalNumber balance) {
        // Stored as a reference; null is accepted and stays null until set again.
        this.balance = balance;
    }

}
