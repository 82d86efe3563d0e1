/*
 * Defines two fixed operations provider keys that hold no data of their own, so they differ only
 * as separate constant instances.
 */
package com.norvimex.bridge.bcore.core.config.util;

import com.norvimex.bridge.bcore.core.util.Enum;

public class OperationsProviderKey extends Enum {

	private static final long serialVersionUID = 1L;

	protected OperationsProviderKey() {
		super();
	}

	public static final OperationsProviderKey DEFAULT = new OperationsProviderKey();
	public static final OperationsProviderKey VTOL_CLIENT_LIB = new OperationsProviderKey();
}
