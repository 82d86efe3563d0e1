/*
 * Serializable holder that pairs an IItem with a type code string and an Integer id; each accessor
 * only stores or returns its field, with no checks or defaults.
 */
package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;

public class AggregateItem implements Serializable
{
	
	private static final long serialVersionUID = 2373694827543578518L;

	private Integer id;

	private String typeCode;
    private IItem item;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public IItem getItem() {
        return item;
    }

    public void setItem(IItem item) {
        this.item = item;
    }

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
