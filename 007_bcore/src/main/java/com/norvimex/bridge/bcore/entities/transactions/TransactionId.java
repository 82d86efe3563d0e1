package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class TransactionId extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
