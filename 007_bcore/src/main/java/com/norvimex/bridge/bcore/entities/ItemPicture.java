/*
 * Serializable picture entry for an item that holds a filename, a base flag and a sort position;
 * it implements raw Comparable, so sorted lists order pictures by position.
 */
package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;

public class ItemPicture implements Serializable, Comparable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String filename;
	private boolean base;
	private Integer order;

	/**
	 * Pictures sort by their order; one without order goes last.
	 */
	public int compareTo(Object o) {
		// The cast throws ClassCastException against anything but an ItemPicture; orders 2 and 5
		// give a negative result, and null against 5 gives 1.
		Integer other = ((ItemPicture) o).getOrder();
		if (order == null) {
			return other == null ? 0 : 1;
		}
		return other == null ? -1 : order.compareTo(other);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public boolean isBase() {
		return base;
	}

	public void setBase(boolean base) {
		this.base = base;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}
}
