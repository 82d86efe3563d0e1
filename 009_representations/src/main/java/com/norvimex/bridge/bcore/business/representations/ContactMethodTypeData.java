/*
 * Pairs an id with the name of a contact method type; nothing here checks either value.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class ContactMethodTypeData implements Serializable {

    private static final long serialVersionUID = 1L;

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

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
