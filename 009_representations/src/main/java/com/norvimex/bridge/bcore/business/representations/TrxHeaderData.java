/*
 * Plain holder for a transaction's header: its number, terminal, customer id and name, store code,
 * total amount and date. Each field has one getter and one setter that store and return the value
 * unchanged, with no validation; fields are protected, so subclasses may set them directly.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class TrxHeaderData {

    protected String trxNumber;
    protected String idTerminal;
    protected Integer trxCustomerId;
    protected String trxCustomerName;
    protected String trxStoreCode;
    protected DecimalNumber trxTotalAmount;
    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    protected String date;

    public String getTrxNumber() {
        return trxNumber;
    }

    /**
     * Stores the argument as trxNumber, the value getTrxNumber returns.
     */
    public void setTrxNumber(String trxId) {
        this.trxNumber = trxId;
    }

    public String getIdTerminal() {
        return idTerminal;
    }

    public void setIdTerminal(String idTerminal) {
        this.idTerminal = idTerminal;
    }

    public Integer getTrxCustomerId() {
        return trxCustomerId;
    }

    public void setTrxCustomerId(Integer trxCustomerId) {
        this.trxCustomerId = trxCustomerId;
    }

    public String getTrxStoreCode() {
        return trxStoreCode;
    }

    public void setTrxStoreCode(String trxStoreCode) {
        this.trxStoreCode = trxStoreCode;
    }

    public DecimalNumber getTrxTotalAmount() {
        return trxTotalAmount;
    }

    public void setTrxTotalAmount(DecimalNumber trxTotalAmount) {
        this.trxTotalAmount = trxTotalAmount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTrxCustomerName() {
        return trxCustomerName;
    }

    public void setTrxCustomerName(String trxCustomerName) {
        this.trxCustomerName = trxCustomerName;
    }
}
