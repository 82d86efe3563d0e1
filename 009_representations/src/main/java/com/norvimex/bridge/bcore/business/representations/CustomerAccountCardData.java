/*
 * Card of a customer account: its primary account number and a separate number, an issue sequence
 * number, an id and an expiration date.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.Date;
import java.io.Serializable;

public class CustomerAccountCardData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A full Date, unlike AccountCardData, which keeps its expiration date as text; the reference
     * is shared with callers, not copied.
     */
    private Date expirationDate;

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    private Integer issueSequenceNumber;

    public Integer getIssueSequenceNumber() {
        return issueSequenceNumber;
    }

    public void setIssueSequenceNumber(Integer issueSequenceNumber) {
        this.issueSequenceNumber = issueSequenceNumber;
    }

    /**
     * Both primaryAccountNumber and number are text, so leading zeros survive; nothing here keeps
     * the two in step.
     */
    private String primaryAccountNumber;

    public String getPrimaryAccountNumber() {
        return primaryAccountNumber;
    }

    public void setPrimaryAccountNumber(String primaryAccountNumber) {
        this.primaryAccountNumber = primaryAccountNumber;
    }

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
