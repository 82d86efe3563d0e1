package com.norvimex.bridge.deviceinterface;

import jpos.JposException;

/**
 * Device service contract with open, claim and release steps; close may throw JposException.
 */
public interface IPOSDevice extends IDevice {
    /**
     * Initialize a device
     * 
     * @param logicalDeviceName
     *            Name of the device
     */
    void open(String logicalDeviceName);

    /**
     * Closes a device
     */
    void close() throws JposException;

    /**
     * Perform a claim for a device
     * 
     * @param timeout
     *            Time for claiming device
     */
    void claim(int timeout);

    /**
     * Clears the input of a device
     */
    void clearInput();

    /**
     * Resets the contents of the queue used for asynchronous output
     */
    void clearOutput();

    /**
     * Release a device
     */
    void release();

    /**
     * Handles data received from the device.
     * 
     * @param event
     *            Data event from the device.
     */
    void dataOcurred(Object event);
}
