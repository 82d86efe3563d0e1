/*
 * Keyboard device model contract: a presenter registers one EventHandler per keyboard event kind,
 * and for printer-command and electronic-audit events, on top of what IDeviceModel supplies.
 */
package com.norvimex.bridge.pos.devices.keyboard;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.IDeviceModel;

/**
 * Keyboard Device model interface
 * 
 * @file IKeyboardModel.java
 */
public interface IKeyboardModel extends IDeviceModel
{

    void whenKeyboardDataOccurred(EventHandler eventHandler);
    void whenKeyboardStatusUpdated(EventHandler eventHandler);
    void whenKeyboardErrorOccurred(EventHandler eventHandler);
    /**
     * KeyboardPresenter registers no handler through this method or whenElectronicAudit.
     */
    void whenKeyboardException(EventHandler eventHandler);
    void whenExecutePOSPrinterCommand(EventHandler eventHandler);
    void whenElectronicAudit(EventHandler eventHandler);
} /* end of interface IKeyboardModel */
