/*
 * Holds one stored e-mail address with its integer id. PartyContactMethod can point at it through
 * its emailAddress field. The setter accepts any string and does no format check, so text that is
 * not an address is kept as given.
 */
package com.norvimex.bridge.bcore.entities.party.contact;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class EmailAddress extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String emailAddress;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
