package com.norvimex.vtol.direct.configurator;

import com.norvimex.vtol.direct.util.PropertiesConfigurator;

import java.util.Map;

/**
 * Configuration of the payment terminal: the properties of the configurator file (originalMap),
 * the device classes (deviceConfiguration), and where and which version it runs.
 */
public class PosConfiguratorVtolDirect {

	/** Port held while the terminal runs so that only one instance starts; 0 or less: no check. */
	public static final String INITIAL_PORT = "vtolDirect.initialPort";

	private Map originalMap;

	private PropertiesConfigurator deviceConfiguration;

	private String filePath;

	private String version;

	public PosConfiguratorVtolDirect(Map originalMap) {
		this.originalMap = originalMap;
	}

	public Map getOriginalMap() {
		return originalMap;
	}

	/**
	 * The raw value, not trimmed and not converted; null when absent.
	 */
	public Object get(String key) {
		return originalMap.get(key);
	}

	public String getString(String key) {
		Object value = originalMap.get(key);
		// Trimmed, so " 8080 " is read as "8080".
		return value != null ? value.toString().trim() : null;
	}

	/** True only for the text "true", case ignored; false when absent. */
	public boolean getBoolean(String key) {
		// Boolean.valueOf(null) is false, so an absent key reads as false.
		return Boolean.valueOf(getString(key)).booleanValue();
	}

	/** The default when the key is absent or not a number. */
	public int getInt(String key, int defaultValue) {
		try {
			// parseInt(null) throws NumberFormatException, so an absent key gives the default like
			// a non-number; "12.5" also gives the default.
			return Integer.parseInt(getString(key));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public int getInitialPort() {
		// With no port set this is 0, which skips the single-instance check.
		return getInt(INITIAL_PORT, 0);
	}

	public PropertiesConfigurator getDeviceConfiguration() {
		return deviceConfiguration;
	}

	public void setDeviceConfiguration(PropertiesConfigurator deviceConfiguration) {
		this.deviceConfiguration = deviceConfiguration;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
