package com.norvimex.vtol.direct.util;

import java.util.Map;

/**
 * The file configurator of the department-store layer, whose configuration is read here as a Map.
 */
public class FilesConfigurator extends com.norvimex.bridge.liverpool.bcore.helper.configurator.FilesConfigurator {

	public FilesConfigurator(String fileName) {
		super(fileName);
	}

	/**
	 * Narrows the return type to Map; a non-Map config throws ClassCastException here.
	 */
	@Override
	public Map getConfig() {
		return (Map) super.getConfig();
	}
}
