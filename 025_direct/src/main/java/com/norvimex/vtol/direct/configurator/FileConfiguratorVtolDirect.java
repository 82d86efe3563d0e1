package com.norvimex.vtol.direct.configurator;

import com.norvimex.vtol.direct.util.PropertiesConfigurator;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the terminal's properties file and builds the configurator from it.
 */
public class FileConfiguratorVtolDirect {

	private PropertiesConfigurator properties;

	/**
	 * The file must exist; reading it fails with IOException otherwise.
	 */
	public FileConfiguratorVtolDirect(String fileName) throws IOException {
		// The stream is closed in the finally even when building the configurator fails.
		FileInputStream file = new FileInputStream(fileName);
		try {
			properties = new PropertiesConfigurator(file);
		} finally {
			file.close();
		}
	}

	public PropertiesConfigurator getProperties() {
		return properties;
	}

	/**
	 * A new configurator over a copy of the properties as they are now, so merges done earlier on
	 * getProperties are included.
	 */
	public PosConfiguratorVtolDirect getConfiguration() {
		// A shallow copy: putting or removing keys on the new configurator does not change these
		// properties, and the reverse.
		Map map = new HashMap();
		// With no config the new configurator starts from an empty map.
		if (properties.getConfig() != null) {
			map.putAll(properties.getConfig());
		}
		return new PosConfiguratorVtolDirect(map);
	}
}
