/*
 * Model contract for the MSR device: claim and release calls, a credit-mode flag set before them,
 * and registration methods for data, credit-data, status, error, exception, printer-command and
 * audit handlers. Device errors come from IDeviceModel. MSRPresenter subscribes to every
 * registration method here except whenMSRException.
 */
package com.norvimex.bridge.pos.devices.msr;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.IDeviceModel;

public interface IMSRModel extends IDeviceModel {
    /**
     * Error-kind codes; as interface fields they are implicitly public static final.
     */
    public static final String ERROR_START = "START";
    public static final String ERROR_END = "END";
    public static final String ERROR_PARITY = "PARITY";
    public static final String ERROR_LRC = "LRC";


    public void claimMSR();

    public void releaseMSR();

    /**
     * MSRPresenter passes false before a credit claim, and true before a plain claim and before a
     * credit release.
     */
    public void setNotTypeCredit(boolean notTypeCredit);

    public void whenMSRDataOccurred(EventHandler eventHandler);

    public void whenMSRStatusUpdated(EventHandler eventHandler);

    public void whenMSRErrorOccurred(EventHandler eventHandler);

    public void whenMSRException(EventHandler eventHandler);

    public void whenExecutePOSPrinterCommand(EventHandler eventHandler);

    public void whenMSRCreditDataOccurred(EventHandler eventHandler);

    public void whenElectronicAudit(EventHandler eventHandler);
}
