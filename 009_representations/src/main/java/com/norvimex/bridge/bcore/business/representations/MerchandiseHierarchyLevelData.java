/*
 * Describes one level through a code, a description, a numeric level, an active flag and an id,
 * each a plain property with no checks.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class MerchandiseHierarchyLevelData implements Serializable {

    private static final long serialVersionUID = 1L;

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

    private Integer level;

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * Boolean wrapper with an is-style getter, so it can be null; unboxing it in a condition
     * throws NullPointerException when unset.
     */
    private Boolean active;

    public Boolean isActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
