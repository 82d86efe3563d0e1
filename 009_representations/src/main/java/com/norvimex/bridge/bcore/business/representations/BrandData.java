/*
 * Brand record with a name, a description and an active flag.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class BrandData implements Serializable {

    private static final long serialVersionUID = 1L;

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

    /**
     * Boxed Boolean with an is-getter, so isActiveFlag may return null; unboxing that in a
     * condition throws NullPointerException.
     */
    private Boolean activeFlag;

    public Boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(Boolean activeFlag) {
        this.activeFlag = activeFlag;
    }
}
