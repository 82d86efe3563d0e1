/*
 * Holds one identification: the identifier, its issue and expiration dates, and its type as both
 * an Integer typeId and a String type.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.Date;
import java.io.Serializable;

public class PartyIdentificationData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing checks that expirationDate falls after issueDate; either may be null.
     */
    private Date expirationDate;

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    private Date issueDate;

    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * typeId and type are set separately, so nothing keeps them in agreement; a caller that
     * changes one must also change the other.
     */
    private Integer typeId;

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
