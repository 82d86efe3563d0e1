/*
 * Contract for registering EventHandlers to be called when claim and release events occur.
 */
package com.norvimex.bridge.pos.devices.msr;

import com.norvimex.bridge.mvp.EventHandler;

public interface IGenericMSRActivation {
	/**
	 * activate event
	 */
	public void whenClaimMSR(EventHandler eventHandler);

	/**
	 * deactivate event
	 */
	public void whenReleaseMSR(EventHandler eventHandler);
}
