/*
 * Serializable record of one transaction, identified by store, terminal and two transaction
 * numbers, with its date and amount as text, the customer's first and last name and a party type
 * code. Every field is boxed or a String, so each reads null until set.
 */
package com.norvimex.bridge.bcore.business.representations.reprint;

import java.io.Serializable;

public class ReprintData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String; nothing here parses it or checks its format, so the code that writes it
     * and the code that reads it must agree on one.
     */
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private String store;

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    private String terminal;

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    /**
     * Integer caps at 2,147,483,647, while transnum below is a Long capped at
     * 9,223,372,036,854,775,807; the two are separate fields and neither is derived from the
     * other.
     */
    private Integer transactionID;

    public Integer getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(Integer transactionID) {
        this.transactionID = transactionID;
    }

    /**
     * Held as text rather than a number, so this class applies no rounding or scale to it.
     */
    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    private String customerFirstName;

    public String getCustomerFirstName() {
        return customerFirstName;
    }

    public void setCustomerFirstName(String customerFirstName) {
        this.customerFirstName = customerFirstName;
    }

    private String customerLastName;

    public String getCustomerLastName() {
        return customerLastName;
    }

    public void setCustomerLastName(String customerLastName) {
        this.customerLastName = customerLastName;
    }

    private Long transnum;

    public Long getTransnum() {
        return transnum;
    }

    public void setTransnum(Long transnum) {
        this.transnum = transnum;
    }

    private String partyTypeCode;

    public String getPartyTypeCode() {
        return partyTypeCode;
    }

    public void setPartyTypeCode(String partyTypeCode) {
        this.partyTypeCode = partyTypeCode;
    }
}
