package com.norvimex.bridge.deviceinterface;

/**
 * Keyboard Device Service Service Interface
 */
public interface IPOSKeyboard extends IPOSDevice {
    /**
     * Sets the operation mode of the device.
     * 
     * @param alphaMode
     *            True if Alphabetic entry mode otherwise false.
     */
    void setAlphaEntryMode(boolean alphaMode);

    /**
     * Turns individual keylock lamps on or off. The lamp is specified by its location number--its
     * position on the keyboard, as opposed to its index in the KeylockLights collection.
     * 
     * @param lightLocation
     *            Number of the lamp.
     * @param lightOn
     *            Light status.
     */
    void processLight(int lightLocation, int lightOn);

    /**
     * Turns on the "wait" light.
     */
    void turnOnWaitLight();

    /**
     * Turns off the "wait" light.
     */
    void turnOffWaitLight();

}
