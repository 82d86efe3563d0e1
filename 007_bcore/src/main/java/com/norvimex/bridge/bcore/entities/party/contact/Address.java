package com.norvimex.bridge.bcore.entities.party.contact;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class Address extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
