package com.norvimex.vtol.direct.entities;

/**
 * The packed field of the department-store layer, used here to pack dates and times for the pinpad.
 */
public class Pack extends com.norvimex.bridge.liverpool.bcore.util.Pack {

	private static final long serialVersionUID = 1L;

	/**
	 * The string is passed to the parent unchanged.
	 */
	public Pack(String string) {
		super(string);
	}
}
