package com.norvimex.bridge.bcore.entities.security;

/**
 * A user of the business core, with the account states its security layer checks.
 */
public class User extends com.norvimex.fwk.security.User {

	private static final long serialVersionUID = 1L;

	/**
	 * A deleted user's account has expired.
	 */
	public boolean isAccountExpired() {
		return isDeleted();
	}

	/**
	 * Locked while a lock time is running.
	 */
	public boolean isAccountLocked() {
		// Null, zero or a negative lock time all count as unlocked; for example 0 is unlocked and
		// 15 is locked.
		return getLockTime() != null && getLockTime().intValue() > 0;
	}

	/**
	 * Exposes the inherited isPasswordExpire() under the isPasswordExpired name.
	 */
	public boolean isPasswordExpired() {
		return isPasswordExpire();
	}
}
