package com.norvimex.bridge.bcore.entities.party;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class PartyIdentification extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
