/*
 * Contract for device models. It defines the shared error codes, a way to register a device-error
 * handler, and fireQueuedEvents, which AbstractDevicePresenter calls when the app becomes ready.
 */
package com.norvimex.bridge.pos.devices;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;

public interface IDeviceModel extends IModel {
    /**
     * Error codes are plain strings whose values repeat the part of the name after ERROR_; for
     * example, ERROR_BUSY is BUSY.
     */
    public final static String ERROR_CLOSED = "CLOSED";
    public final static String ERROR_CLAIMED = "CLAIMED";
    public final static String ERROR_NOTCLAIMED = "NOTCLAIMED";
    public final static String ERROR_NOSERVICE = "NOSERVICE";
    public final static String ERROR_DISABLED = "DISABLED";
    public final static String ERROR_ILLEGAL = "ILLEGAL";
    public final static String ERROR_NOHARDWARE = "NOHARDWARE";
    public final static String ERROR_OFFLINE = "OFFLINE";
    public final static String ERROR_EXISTS = "EXISTS";
    public final static String ERROR_FAILURE = "FAILURE";
    public final static String ERROR_TIMEOUT = "TIMEOUT";
    public final static String ERROR_BUSY = "BUSY";

    public void whenDeviceError(EventHandler error_cb);

    public void fireQueuedEvents();
}
