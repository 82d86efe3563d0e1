/*
 * Color record with a code, a name and a description, each stored and returned unchanged with no
 * validation.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class ColorData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Code is text and kept apart from the display name below.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
