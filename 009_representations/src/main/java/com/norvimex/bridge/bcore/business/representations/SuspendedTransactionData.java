/*
 * Carries a summary of one suspended transaction: date-time text, terminal, transaction number,
 * customer and amount. It is filled either through the five-argument constructor or through the
 * no-argument constructor followed by setters. The fields are protected, so subclasses and classes
 * in the same package can read and write them directly, bypassing the accessors.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class SuspendedTransactionData {

    protected String dateTime;

    protected String terminal;

    /**
     * A primitive int, unlike the other fields, so it reads 0 rather than null when it was never
     * set.
     */
    protected int numberTransaction;

    protected String customer;

    protected DecimalNumber amount;

    public SuspendedTransactionData() {

    }

    public SuspendedTransactionData( String dateTime, String terminal,
            int numberTransaction, String customer, DecimalNumber amount ) {
        this.dateTime = dateTime;
        this.numberTransaction = numberTransaction;
        this.terminal = terminal;
        this.customer = customer;
        this.amount = amount;
    }

    public DecimalNumber getAmount() {
        return amount;
    }

    public void setAmount(  DecimalNumber amount ) {
        this.amount = amount;
    }

    public String toString() {
        return "";
    }


    public String getDatetime() {
        return this.dateTime;
    }

    public void setDateTime( String datetime ) {
        this.dateTime = datetime;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal( String terminal) {
        this.terminal = terminal;
    }

    public int getNumberTransaction() {
        return numberTransaction;
    }

    /**
     * Accepts any int, including zero and negative values.
     */
    public void setNumberTransaction( int integer ) {
        this.numberTransaction = integer;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer( String customer ) {
        this.customer = customer;
    }

}
