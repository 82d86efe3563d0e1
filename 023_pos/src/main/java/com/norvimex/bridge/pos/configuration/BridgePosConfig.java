package com.norvimex.bridge.pos.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of the POS application: the devices present, by device key
 * (FISCAL_PRINTER_DEVICE, PINPAD_DEVICE...).
 */
public class BridgePosConfig {

	private Map<String, DeviceConfig> deviceConfigs = new HashMap<String, DeviceConfig>();

	public void setDeviceConfigs(Map<String, DeviceConfig> deviceConfigs) {
		// Replaces the whole map. After a null, every getDeviceConfig call throws
		// NullPointerException.
		this.deviceConfigs = deviceConfigs;
	}

	/**
	 * @return the configuration of the device, or null when the device is not present
	 */
	public DeviceConfig getDeviceConfig(String deviceKey) {
		// A device key not in the map gives null.
		return deviceConfigs.get(deviceKey);
	}
}
