/*
 * Adds two role name strings to the constants inherited from RoleConstants, so implementers see
 * both sets.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.RoleConstants;

public interface RoleConstantsLiverpool extends RoleConstants {
	
	public static final String POS_CIERRE_TERMINAL = "pos-cierre-terminal";
	public static final String POS_CANCELACION = "pos-cancelacion";
}
