package com.norvimex.bridge.bcore.entities.auditory;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class ServiceInvocationLog extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
