/*
 * Holds one e-mail address and its id, with no format check on the address.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class EmailAddressData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Boxed, so it may be null.
     */
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
