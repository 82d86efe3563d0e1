/*
 * Declares the audit model that the presenter drives, with one log overload per audited event
 * type, so the presenter's typed handlers pick the right overload at compile time. The presenter
 * sets the terminal and store codes once, while it is being built, then calls log for each
 * subscribed event. On a pos log commit it compares getInactivityPeriod with getEAuditTimeout to
 * decide whether to call forceTLogGeneration. The interface extends IModel so it can be passed to
 * Presenter and recovered by casting getModel().
 */
package com.norvimex.bridge.pos.audit;

import com.norvimex.bridge.bcore.business.rules.audit.events.CreatingAuditEvent;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;

public interface IElectronicAuditModel extends IModel
{
    void log(ErrorOccurredEvent errorOccurredEvent);

    void log(AuthorizationRequestEvent authorizationRequestEvent);

    void log(DeviceErrorEvent deviceErrorEvent);

    void log(ExecutePOSPrinterCommandEvent executePOSPrinterCommandEvent);

    /**
     * The presenter compares this value with getInactivityPeriod, so both must use the same unit;
     * generation is forced only when inactivity is strictly greater.
     */
    long getEAuditTimeout();

    long getInactivityPeriod();

    void forceTLogGeneration();

    void log(ElectronicAuditEvent posLogEvent);

    void log(CreatingAuditEvent audittxLogEvent);

    void log(ClaimMSREvent claimMSREvent);

    void log(ReleaseMSREvent releaseMSREvent);

    void log(ClaimScannerEvent claimScannerEvent);

    void log(ReleaseScannerEvent releaseScannerEvent);

    void log(MSRDataOccurredEvent msrDataOccurredEvent);

    void log(ScannerDataOccurredEvent scannerDataOccurredEvent);

    void log(LogoffPerformedEvent logoffPerformedEvent);

    void setTerminalCode(String terminalCode);

    void setStoreCode(String storeCode);

    boolean isScreenSaverActive();

    Integer getOptionId();

    boolean isTransactionInCourse();
}
