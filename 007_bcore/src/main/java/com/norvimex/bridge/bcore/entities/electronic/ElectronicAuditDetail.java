package com.norvimex.bridge.bcore.entities.electronic;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class ElectronicAuditDetail extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
