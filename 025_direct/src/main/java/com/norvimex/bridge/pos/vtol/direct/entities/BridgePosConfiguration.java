/*
 * Holds the bridge's settings, read once from a raw key/value map plus an installation path and
 * changeable afterwards through setters. The constructor reads each string setting by a fixed key,
 * splits the properties-file setting on semicolons, and parses the two timing values as longs,
 * falling back to 100 and 5000. A key missing from the map leaves its string field null.
 */
package com.norvimex.bridge.pos.vtol.direct.entities;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BridgePosConfiguration {
	Logger logger = Logger.getLogger(getClass());

	private String instalationPath;
	private String providerClass;
	private String deviceProviderClass;
	private List<String> propertiesFiles;
	private String deviceProperties;
	private String posConfigurator;
	private String pinpadInjection;
	private long sleepTime;
	private long inactivityTime;

	public BridgePosConfiguration(Map<?, ?> config, String path) {
		this.setInstalationPath(path);
		// Each value is cast to String, so a non-String value stored under one of these keys
		// throws ClassCastException while the object is being built.
		this.providerClass = (String) config.get("providerClass");
		this.deviceProviderClass = (String) config.get("deviceProviderClass");
		// "a.properties;b.properties" becomes a two-element list; a missing key leaves the list
		// null, not empty.
		this.propertiesFiles = this.getList((String) config.get("propertiesFiles"));
		this.deviceProperties = (String) config.get("deviceProperties");
		this.posConfigurator = (String) config.get("posConfigurator");
		this.pinpadInjection = (String) config.get("pinpadInjection");

		// A missing key reaches getLong as null, which also lands in the catch, so an error is
		// logged even when the setting was simply left out.
		this.setSleepTime(getLong((String) config.get("sleepTime"), 100));
		this.setInactivityTime(getLong((String) config.get("inactivityTime"), 5000));
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the split array, so add or remove on it
	 * throws UnsupportedOperationException. String.split drops trailing empty pieces: "a;b;" gives
	 * [a, b], but "" gives one empty string.
	 */
	private List<String> getList(String value) {
		if (value == null) {
			return null;
		}
		String[] files = value.split(";");
		return Arrays.asList(files);

	}
	
	/**
	 * Any parse failure, including null or text such as "abc", logs an error and returns the
	 * default; the int default is widened to long.
	 */
	private long getLong(String value, int defaultValue) {
		long result = defaultValue;
		try {
			result = Long.valueOf(value);
		} catch (Exception e) {
			logger.error("Par\ufffdmetro no es entero:" + value);
		}
		return result;
	}

	public String getProviderClass() {
		return providerClass;
	}

	public void setProviderClass(String providerClass) {
		this.providerClass = providerClass;
	}

	public String getDeviceProviderClass() {
		return deviceProviderClass;
	}

	public void setDeviceProviderClass(String deviceProviderClass) {
		this.deviceProviderClass = deviceProviderClass;
	}

	public List<String> getPropertiesFiles() {
		return propertiesFiles;
	}

	public void setPropertiesFiles(List<String> propertiesFiles) {
		this.propertiesFiles = propertiesFiles;
	}

	public String getDeviceProperties() {
		return deviceProperties;
	}

	public void setDeviceProperties(String deviceProperties) {
		this.deviceProperties = deviceProperties;
	}

	public String getPosConfigurator() {
		return posConfigurator;
	}

	public void setPosConfigurator(String posConfigurator) {
		this.posConfigurator = posConfigurator;
	}

	public String getPinpadInjection() {
		return pinpadInjection;
	}

	public void setPinpadInjection(String pinpadInjection) {
		this.pinpadInjection = pinpadInjection;
	}

	public String getInstalationPath() {
		return instalationPath;
	}

	public void setInstalationPath(String instalationPath) {
		this.instalationPath = instalationPath;
	}

	public long getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	public long getInactivityTime() {
		return inactivityTime;
	}

	public void setInactivityTime(long inactivityTime) {
		this.inactivityTime = inactivityTime;
	}

}
