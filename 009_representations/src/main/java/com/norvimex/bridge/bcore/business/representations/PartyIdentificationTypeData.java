/*
 * Keeps the id and description set by the two-argument constructor or by the setters; the
 * no-argument constructor leaves both null.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

/**
 * A kind of party identification (e.g. national id, tax number): its id and description.
 */
public class PartyIdentificationTypeData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private String description;

    public PartyIdentificationTypeData() {
    }

    public PartyIdentificationTypeData(Integer id, String description) {
        this.id = id;
        this.description = description;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns only the description, so the id does not appear in string output, and the result is
     * null when no description is set.
     */
    public String toString() {
        return description;
    }
}
