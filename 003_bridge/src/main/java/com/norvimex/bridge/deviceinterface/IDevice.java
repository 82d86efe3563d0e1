/*
 * Declares an empty marker interface that adds no methods to the types extending it.
 */
package com.norvimex.bridge.deviceinterface;

/**
 * The device interfaces here extend this type, directly or through IPOSDevice.
 */
public interface IDevice {
}
