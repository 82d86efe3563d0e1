package com.norvimex.bridge.bcore.entities.party.customer.account;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class CustomerAccountCardAssignment extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
