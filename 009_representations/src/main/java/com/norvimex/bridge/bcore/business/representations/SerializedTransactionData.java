/*
 * Carries a transaction in stored form: ids of the transaction, terminal, user and store, business
 * day and timestamp, integer type and status codes, customer name, retail total, and the
 * transaction itself as a String. Every field except type starts null, and no value is parsed or
 * checked. The Date setters keep the caller's references, so later changes to those objects show
 * through.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class SerializedTransactionData extends Representation {

    /**
     * The only field with a default; setType replaces it, and setType(null) leaves it null.
     */
    private String type = "bean";
    private Integer id;
    private Integer transactionNumber;
    private Integer idTerminal;
    private Integer idUser;
    private Integer idStore;
    private Date businessDayDate;
    private Date dateTimestamp;
    private Integer transactionType;
    private Integer transactionStatus;
    /**
     * Public, so it can be used directly as well as through getSerializedTransaction and
     * setSerializedTransaction; both routes reach the same field.
     */
    public String serializedTransaction;
    private String customerName;
    /**
     * Stored as given, with no rescaling, unlike the amounts in PaymentData.
     */
    private DecimalNumber retailTransactionTotal;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(Integer transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public Integer getIdTerminal() {
        return idTerminal;
    }

    public void setIdTerminal(Integer idTerminal) {
        this.idTerminal = idTerminal;
    }

    public Integer getIdUser() {
        return idUser;
    }

    public void setIdUser(Integer idUser) {
        this.idUser = idUser;
    }

    public Integer getIdStore() {
        return idStore;
    }

    public void setIdStore(Integer idStore) {
        this.idStore = idStore;
    }

    public Date getBusinessDayDate() {
        return businessDayDate;
    }

    public void setBusinessDayDate(Date businessDayDate) {
        this.businessDayDate = businessDayDate;
    }

    public Date getDateTimestamp() {
        return dateTimestamp;
    }

    public void setDateTimestamp(Date dateTimestamp) {
        this.dateTimestamp = dateTimestamp;
    }

    public Integer getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    public Integer getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(Integer transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getSerializedTransaction() {
        return serializedTransaction;
    }

    public void setSerializedTransaction(String serializedTransaction) {
        this.serializedTransaction = serializedTransaction;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public DecimalNumber getRetailTransactionTotal() {
        return retailTransactionTotal;
    }

    public void setRetailTransactionTotal(DecimalNumber retailTransactionTotal) {
        this.retailTransactionTotal = retailTransactionTotal;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
