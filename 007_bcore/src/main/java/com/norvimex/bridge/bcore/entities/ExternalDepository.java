package com.norvimex.bridge.bcore.entities;

/**
 * A tender repository outside the store (bank, armoured-car company) that receives pickups.
 */
public class ExternalDepository extends TenderRepository {

	private static final long serialVersionUID = 1L;

	/**
	 * Sets the type code on construction, so callers never set it themselves.
	 */
	public ExternalDepository() {
		this.typeCode = Types.EXTERNAL_DEPOSITORY;
	}
}
