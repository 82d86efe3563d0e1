/*
 * Package-private holder for terminal options, store options and the store's ivas map; it has no
 * methods.
 */
package com.norvimex.bridge.bcore.daos.gsa.providers;

import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;

import java.util.HashMap;

public class Configuration {

	TerminalOptions to;
	StoreOptions so;
	
	// IVas de la tienda
	HashMap ivas;
}
