/*
 * Holds the summary of a suspended sale as a mutable entity: date-time text, terminal, transaction
 * number, customer and amount. The constructor copies its arguments and routes amount through
 * setAmount. toString returns an empty string, so printing or logging an instance shows nothing
 * about it.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

/**
 * Entidad que representa una transaccion suspendida.
 */
public class SuspendedTransaction extends ExtensibleEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as unparsed text; no format is checked here.
     */
    private String dateTime;

    private int terminal;

    private int numberTransaction;

    private String customer;

    private DecimalNumber amount;

    /**
     * Callers must handle the declared PromoClientException even though the body itself makes no
     * promotion call.
     */
    public SuspendedTransaction(String dateTime, int terminal,
            int numberTransaction, String customer, DecimalNumber amount)
            throws PromoClientException {
        super();
        this.dateTime = dateTime;
        this.numberTransaction = numberTransaction;
        this.terminal = terminal;
        this.customer = customer;
        // Goes through setAmount rather than a direct assignment, so a subclass override of
        // setAmount also runs during construction.
        setAmount(amount);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "";
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public int getNumberTransaction() {
        return numberTransaction;
    }

    public void setNumberTransaction(int numberTransaction) {
        this.numberTransaction = numberTransaction;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public DecimalNumber getAmount() {
        return amount;
    }

    public void setAmount(DecimalNumber amount) {
        this.amount = amount;
    }

}
