package com.norvimex.bridge.bcore.entities.party;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A person or an organization the store deals with: its identifications, roles and tax registrations.
 */
public abstract class Party extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String typeCode;
	private Boolean disabled;
	/**
	 * The lists start empty, never null, but their setters store whatever list is passed, null
	 * included, and the getters return that same list for the caller to change.
	 */
	private List identifications = new ArrayList();
	private List roleAssignments = new ArrayList();
	private List taxRegistrations = new ArrayList();

	/**
	 * Code of the kind of party: "PRS" for a person, "OGN" for an organization.
	 */
	public abstract String getDiscriminator();

	/**
	 * Name to show for the party.
	 */
	public abstract String getDescription();

	public boolean isPerson() {
		// The kind is decided by the subclass, not by typeCode, so a party given some other type
		// code still answers by its class.
		return this instanceof Person;
	}

	public boolean isOrganization() {
		return this instanceof Organization;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTypeCode() {
		// A party that was given no type code has the code of its kind.
		return typeCode != null ? typeCode : getDiscriminator();
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public List getIdentifications() {
		return identifications;
	}

	public void setIdentifications(List identifications) {
		this.identifications = identifications;
	}

	public List getRoleAssignments() {
		return roleAssignments;
	}

	public void setRoleAssignments(List roleAssignments) {
		this.roleAssignments = roleAssignments;
	}

	public List getTaxRegistrations() {
		return taxRegistrations;
	}

	public void setTaxRegistrations(List taxRegistrations) {
		this.taxRegistrations = taxRegistrations;
	}
}
