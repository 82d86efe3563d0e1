/*
 * View contract: it runs a timer from a timeout, reports start and finish to registered handlers,
 * closes through finish, and adds scanner activation.
 */
package com.norvimex.bridge.pos.screensaver;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.pos.devices.scanner.IGenericScannerActivation;

public interface IScreenSaverView extends IView, IGenericScannerActivation {

    void startTimer(Integer timeout);
    void whenStartScreenSaver(EventHandler handler);
    void whenFinishScreenSaver(EventHandler handler);

    void finish();
}
