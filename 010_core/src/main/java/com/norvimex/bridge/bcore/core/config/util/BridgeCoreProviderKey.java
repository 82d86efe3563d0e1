/*
 * Defines fixed provider keys, each a shared constant carrying a display name; getName substitutes
 * an empty string when the name is null, which only a subclass passing null could cause.
 */
package com.norvimex.bridge.bcore.core.config.util;

import com.norvimex.bridge.bcore.core.util.Enum;

public class BridgeCoreProviderKey extends Enum {

	private static final long serialVersionUID = 1L;

	private String name;
	
	protected BridgeCoreProviderKey( String name ) {
		this.name = name;		
	}
	
	public String getName( ) {
		if (name == null) name = "";
		return name;
	}	

	public static final BridgeCoreProviderKey POS = new BridgeCoreProviderKey("POS Workflow");
	public static final BridgeCoreProviderKey VTOL_CLIENT_LIB = new BridgeCoreProviderKey("VTOL_CLIENT_LIB Workflow");
	public static final BridgeCoreProviderKey SERVER = new BridgeCoreProviderKey("SERVER Workflow");
	
	
}
