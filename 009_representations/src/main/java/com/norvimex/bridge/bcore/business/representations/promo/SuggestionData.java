/*
 * Serializable suggestion with a text descriptor and an id kept as a String, both null until their
 * setters are called.
 */
package com.norvimex.bridge.bcore.business.representations.promo;

import java.io.Serializable;

public class SuggestionData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String descriptor;

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
