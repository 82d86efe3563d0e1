package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class CustomerOrderState extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
