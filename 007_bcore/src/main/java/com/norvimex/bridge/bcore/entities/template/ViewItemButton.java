package com.norvimex.bridge.bcore.entities.template;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class ViewItemButton extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
