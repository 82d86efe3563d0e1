/*
 * Ties a customer account card to a period and a status: the CustomerAccountCardData, effective
 * and expiration dates, an id and a status code.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.Date;
import java.io.Serializable;

public class CustomerAccountCardAssignmentData implements Serializable {

    private static final long serialVersionUID = 1L;

    private CustomerAccountCardData card;

    public CustomerAccountCardData getCard() {
        return card;
    }

    public void setCard(CustomerAccountCardData card) {
        this.card = card;
    }

    /**
     * java.util.Date is mutable and the getter and setter pass the same reference, so changing a
     * date obtained here changes this object too.
     */
    private Date effectiveDate;

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    private Date expirationDate;

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Status kept as a free-text code.
     */
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
