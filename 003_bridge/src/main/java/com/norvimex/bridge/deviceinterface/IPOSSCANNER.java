package com.norvimex.bridge.deviceinterface;

/**
 * Scanner Device Service Service Interface
 */
public interface IPOSSCANNER extends IPOSDevice {

    /**
     * Enables or disables the scanner device.
     * 
     * @param enabled
     *            True to enable the device otherwise False.
     */
    void setDeviceEnabled(boolean enabled);

}
