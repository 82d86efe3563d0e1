/*
 * One group in a hierarchy: its code, description, level, the code of its parent group, a
 * departamentalItemCode, a disabled flag and an id.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class HierarchyGroupData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String departamentalItemCode;

    public String getDepartamentalItemCode() {
        return departamentalItemCode;
    }

    public void setDepartamentalItemCode(String departamentalItemCode) {
        this.departamentalItemCode = departamentalItemCode;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Level is text, so ordering levels by string comparison puts 10 before 9.
     */
    private String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Parent is referred to by code, not by id or object, so walking up the tree takes a lookup
     * per level.
     */
    private String parentGroup;

    public String getParentGroup() {
        return parentGroup;
    }

    public void setParentGroup(String parentGroup) {
        this.parentGroup = parentGroup;
    }

    /**
     * Boxed with an is-getter; a null flag unboxed in a condition throws NullPointerException.
     */
    private Boolean disabled;

    public Boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
