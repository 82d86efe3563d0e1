package com.norvimex.vtol.direct.util;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * The properties configurator of the department-store layer, whose configuration is read here as
 * the Properties it holds.
 */
public class PropertiesConfigurator extends com.norvimex.bridge.liverpool.bcore.helper.configurator.PropertiesConfigurator {

	/**
	 * Both constructors only pass the source on; reading happens in the parent.
	 */
	public PropertiesConfigurator(String fileName) {
		super(fileName);
	}

	public PropertiesConfigurator(FileInputStream file) {
		super(file);
	}

	/**
	 * Answers with getProperties(), typed as Properties rather than the parent's return type.
	 */
	@Override
	public Properties getConfig() {
		return getProperties();
	}
}
