/*
 * Holds the raw required flag text, which DeviceManager turns into a boolean.
 */
package com.norvimex.bridge.conn.core.config.digester;

public class BridgeGUI {

    private String required = null;

    public String getRequired()
    {
        return required;
    }

    public void setRequired(String string)
    {
        required= string;
    }

}
