/*
 * Holds one tax registration of a Party: a name, a registration number kept as text so leading
 * zeros survive, and a raw list of tax types.
 */
package com.norvimex.bridge.bcore.entities.party.taxes;

import com.norvimex.bridge.bcore.entities.party.Party;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaxRegistration extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Party party;
	private String name;
	private String number;
	/**
	 * Starts empty, so a new registration never returns null here until setTaxTypes is given null.
	 * The getter hands out the live list and the setter keeps the caller's list, so changes
	 * through either reference show on this registration. Nothing checks the element type.
	 */
	private List taxTypes = new ArrayList();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Party getParty() {
		return party;
	}

	public void setParty(Party party) {
		this.party = party;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public List getTaxTypes() {
		return taxTypes;
	}

	public void setTaxTypes(List taxTypes) {
		this.taxTypes = taxTypes;
	}
}
