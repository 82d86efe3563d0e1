/*
 * Holds device configuration: a list of Device entries, one RemoteDevice and the BridgeGUI
 * settings, all filled through plain adders and setters.
 */
package com.norvimex.bridge.conn.core.config.digester;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
    
    private BridgeGUI bridgeGui= null;
    
    private List devices = new ArrayList();
    
    private RemoteDevice remoteDevice= null;
    
    public DeviceManager() {
    }

    /**
     * @param _device Object to add to the list
     */
    public void addDevice(Device _device) {
        this.devices.add(_device);
    }
	
    /**
     * @return the list of devices
     */
    public List getDevices() {
        // Returns the live list, not a copy.
        return this.devices;
    }
    
    public void printDevices() {
        System.out.println("-----devices-----");
        int i= 0;
        for (i= 0; i < this.devices.size(); i++) {
            System.out.println(this.devices.get(i).toString());
        }
    }

    /**
     * @return the remoteDevice
     */
    public RemoteDevice getRemoteDevice()
    {
        return this.remoteDevice;
    }
    /**
     * @param remoteDevice the remoteDevice to set
     */
    public void setRemoteDevice(RemoteDevice remoteDevice)
    {
        this.remoteDevice = remoteDevice;
    }
    
    /**
     * Boolean.valueOf gives true only for "true" in any letter case; null or any other text gives
     * false. bridgeGui is used directly, so setBridgeGui must have run first, or this throws
     * NullPointerException.
     */
    public boolean isBridgeGuiRequired() {
        return Boolean.valueOf(bridgeGui.getRequired()).booleanValue();
    }
    
	public BridgeGUI getBridgeGui() {
		return bridgeGui;
	}
	public void setBridgeGui(BridgeGUI bridgeGui) {
		this.bridgeGui = bridgeGui;
	}
}
