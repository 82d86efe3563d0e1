/*
 * One electronic journal entry: free-text details, a timestamp, the terminal code, the transaction
 * number and the user name.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.sql.Timestamp;
import java.io.Serializable;

public class ElectronicJournalData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String details;

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * java.sql.Timestamp keeps fractions of a second beyond a plain Date; the reference is shared,
     * not copied.
     */
    private Timestamp ejDate;

    public Timestamp getEjDate() {
        return ejDate;
    }

    public void setEjDate(Timestamp ejDate) {
        this.ejDate = ejDate;
    }

    /**
     * Terminal given as a text code here, whereas TransactionId holds its terminal as an Integer
     * id.
     */
    private String terminalCode;

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    private Integer transactionNumber;

    public Integer getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(Integer transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
