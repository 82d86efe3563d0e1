/*
 * Defines the scale model contract: timer control, weight reading and registration of handlers for
 * each scale event the model raises. ScalePresenter subscribes to these events and drives the
 * model through them.
 */
package com.norvimex.bridge.pos.devices.scale;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.IDeviceModel;

public interface IScaleModel extends IDeviceModel {

    /**
     * ScalePresenter passes the application's terminal and store codes here, then calls
     * startWeight straight after.
     */
    void startTimer(String terminalCode, String storeCode);

    void reStartTimer();

    void stopTimer();

    void refreshTimer();

    void readWeight();

    void whenScaleStatusUpdated(EventHandler handler);

    void whenScaleErrorOccurred(EventHandler handler);

    void whenScaleDataOccurred(EventHandler handler);

    void whenScaleException(EventHandler handler);

    void whenExecutePOSPrinterCommand(EventHandler handler);

    void whenReadScaleWeight(EventHandler handler);

    void whenElectronicAudit(EventHandler handler);

    void whenStartScaleTimer(EventHandler handler);

    void whenStopScaleTimer(EventHandler handler);

    void setLastWeight(Float lastWeight);

    void setActualWeight(Float actualWeight);

    void startWeight();
}
