/*
 * Serializable record that pairs an id with a Date.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.Date;

public class BusinessDay extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * The setter keeps the caller's Date object itself, so a later change to that Date also
	 * changes this record.
	 */
	private Date date;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
