/*
 * Serializable menu item with an id, a description and a price. It is built through the
 * three-argument constructor, which is the only one declared, so there is no no-argument
 * constructor.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.io.Serializable;

/**
 * Item of the employee breakfast menu.
 */
public class MenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String description;
	private DecimalNumber itemPrice;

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

	public DecimalNumber getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(DecimalNumber itemPrice) {
		this.itemPrice = itemPrice;
	}

	public MenuItem(int id, String description, DecimalNumber itemPrice) {
		// Boxes the primitive id, so the Integer field always starts non-null; setId can still set
		// null later.
		this.id = new Integer(id);
		this.description = description;
		this.itemPrice = itemPrice;
	}
}
