package com.norvimex.bridge.bcore.entities.session;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class OperatorSessionId extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
