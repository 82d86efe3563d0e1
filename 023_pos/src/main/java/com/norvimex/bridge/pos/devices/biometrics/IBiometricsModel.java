/*
 * Declares the biometrics device operations callers can invoke: claim, release, enrollment
 * capture, ending capture and identification. It also declares the when methods that register an
 * EventHandler for each event the device raises.
 */
package com.norvimex.bridge.pos.devices.biometrics;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.IDeviceModel;

public interface IBiometricsModel
    extends IDeviceModel {

    public void claimBiometrics();

    public void releaseBiometrics();

    public void beginEnrollCapture();

    public void endCapture();

    public void identify();

    public void whenBiometricsDataOccurred(EventHandler handler);

    public void whenBiometricsStatusUpdated(EventHandler handler);

    public void whenBiometricsErrorOccurred(EventHandler handler);

    public void whenBiometricsException(EventHandler biometricsExceptionEvent);

    public void whenBiometricsIdentificationSuccessful(EventHandler eventHandler);

    public void whenBiometricsEnrollmentAdded(EventHandler eventHandler);

    public void whenExecutePOSPrinterCommand(EventHandler eventHandler);

    public void whenElectronicAudit(EventHandler eventHandler);
}
