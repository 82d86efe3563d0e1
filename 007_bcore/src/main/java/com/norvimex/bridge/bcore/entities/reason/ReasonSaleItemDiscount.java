package com.norvimex.bridge.bcore.entities.reason;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class ReasonSaleItemDiscount extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
