package com.norvimex.bridge.bcore.entities.electronic;

import java.io.Serializable;

public class ElectronicDetail implements Serializable {
	private static final long serialVersionUID = 1L;

}
