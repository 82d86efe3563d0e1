package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class UserExit extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
