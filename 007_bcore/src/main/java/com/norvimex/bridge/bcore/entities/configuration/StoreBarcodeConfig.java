package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class StoreBarcodeConfig extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
