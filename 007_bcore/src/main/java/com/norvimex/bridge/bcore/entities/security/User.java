package com.norvimex.bridge.bcore.entities.security;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class User extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
