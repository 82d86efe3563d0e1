/*
 * Serializable link between two items with a name and a kind of relation; the pair has two
 * distinct sides, item and itemRelated.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class RelatedItemAssociation extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private IItem item;
	/**
	 * Nothing prevents this from being the same item as item, or a pair from being stored twice.
	 */
	private IItem itemRelated;
	/**
	 * The relation kind as a full ItemAssociationType; this class does not compare its code with
	 * that type's constants.
	 */
	private ItemAssociationType relationType;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IItem getItem() {
		return item;
	}

	public void setItem(IItem item) {
		this.item = item;
	}

	public IItem getItemRelated() {
		return itemRelated;
	}

	public void setItemRelated(IItem itemRelated) {
		this.itemRelated = itemRelated;
	}

	public ItemAssociationType getRelationType() {
		return relationType;
	}

	public void setRelationType(ItemAssociationType relationType) {
		this.relationType = relationType;
	}
}
