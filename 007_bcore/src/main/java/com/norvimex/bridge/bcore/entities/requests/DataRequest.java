package com.norvimex.bridge.bcore.entities.requests;

import java.io.Serializable;

public abstract class DataRequest implements Serializable {
	private static final long serialVersionUID = 1L;

}
