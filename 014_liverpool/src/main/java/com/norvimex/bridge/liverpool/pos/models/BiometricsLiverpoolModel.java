/*
 * Satisfies IBiometricsModel with methods that all do nothing. The handler registrations keep no
 * reference to the handler, so no biometrics, printer-command or audit event is ever delivered
 * through this model. Claim, release, capture and identify act on no device, so callers must not
 * wait for a callback from it.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.biometrics.IBiometricsModel;

public class BiometricsLiverpoolModel implements IBiometricsModel {

	/**
	 * Nothing is ever queued, so there is nothing to fire.
	 */
	@Override
	public void fireQueuedEvents() {

	}

	@Override
	public void whenDeviceError(EventHandler eventHandler) {

	}

	@Override
	public void whenNotification(EventHandler eventHandler) {

	}

	@Override
	public void whenErrorOccurred(EventHandler eventHandler) {

	}

	@Override
	public void claimBiometrics() {

	}

	@Override
	public void releaseBiometrics() {

	}

	@Override
	public void beginEnrollCapture() {

	}

	@Override
	public void endCapture() {

	}

	@Override
	public void identify() {

	}

	@Override
	public void whenBiometricsDataOccurred(EventHandler handler) {

	}

	@Override
	public void whenBiometricsStatusUpdated(EventHandler handler) {

	}

	@Override
	public void whenBiometricsErrorOccurred(EventHandler handler) {

	}

	@Override
	public void whenBiometricsException(EventHandler handler) {

	}

	@Override
	public void whenBiometricsIdentificationSuccessful(EventHandler handler) {

	}

	@Override
	public void whenBiometricsEnrollmentAdded(EventHandler handler) {

	}

	@Override
	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {

	}

	@Override
	public void whenElectronicAudit(EventHandler eventHandler) {

	}

}
