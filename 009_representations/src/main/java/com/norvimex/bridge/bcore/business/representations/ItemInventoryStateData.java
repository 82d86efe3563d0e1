/*
 * Holds a code, an Integer id and a name with plain getters and setters, none of them validated.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class ItemInventoryStateData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Boxed, so null means the id is unset.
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
