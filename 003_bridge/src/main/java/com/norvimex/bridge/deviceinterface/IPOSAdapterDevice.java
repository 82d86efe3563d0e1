package com.norvimex.bridge.deviceinterface;

/**
 * Device reached through an adapter link; open takes no logical device name and close throws no
 * checked exception.
 */
public interface IPOSAdapterDevice extends IDevice {
    /**
     * Abre una comunicacion
     */
    void open();

    /**
     * Cierra una comunicacion iniciada
     */
    void close();
}
