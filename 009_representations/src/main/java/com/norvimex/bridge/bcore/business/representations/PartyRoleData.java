/*
 * Holds one party role: idPartyRole, name, description, and an effective and an expiration date,
 * all plain properties.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.Date;
import java.io.Serializable;

public class PartyRoleData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * No order between effectiveDate and expirationDate is checked, and either date may be null.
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

    /**
     * Boxed Integer; null means the role id is unset.
     */
    private Integer idPartyRole;

    public Integer getIdPartyRole() {
        return idPartyRole;
    }

    public void setIdPartyRole(Integer idPartyRole) {
        this.idPartyRole = idPartyRole;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
