package com.norvimex.bridge.bcore.entities.party;

/**
 * A party that is an organization; getDiscriminator returns "OGN".
 */
public class Organization extends Party {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getDescription() {
		// The name doubles as the description, so a party with no name shows as null.
		return name;
	}

	public String getDiscriminator() {
		return "OGN";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
