/*
 * Adds to the shared store tender settings one optional flag telling whether an expiration date is
 * required, stored as a nullable Boolean.
 */
package com.norvimex.bridge.bcore.entities.configuration;

public class StoreNccConfig extends StoreTenderConfig {

	private static final long	serialVersionUID			= 4909566673572313696L;

	private Boolean expirationDateRequired;

	public boolean isExpirationDateRequired() {
		
		// Null and FALSE both give false here, so an unset flag reads as not required, while
		// getExpirationDateRequired still returns the raw null.
		return null != this.expirationDateRequired
				&& Boolean.TRUE.equals(this.expirationDateRequired);
	}

	public Boolean getExpirationDateRequired() {
		return this.expirationDateRequired;
	}

	public void setExpirationDateRequired(Boolean expirationDateRequired) {
		this.expirationDateRequired = expirationDateRequired;
	}
	
}
