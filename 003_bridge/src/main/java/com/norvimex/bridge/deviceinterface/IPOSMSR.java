package com.norvimex.bridge.deviceinterface;

/**
 * Magnetic Stripe Reader Device Service Service Interface
 */
public interface IPOSMSR extends IPOSDevice {

    /**
     * The method specifies if the MSR device is on line and the event handlers should be called.
     * 
     * @param deviceEnabled
     *            True to enable the device otherwise False.
     */
    void setDeviceEnabled(boolean deviceEnabled);

}
