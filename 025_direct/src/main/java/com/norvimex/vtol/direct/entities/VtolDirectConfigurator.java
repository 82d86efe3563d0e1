package com.norvimex.vtol.direct.entities;

import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;

/**
 * Holds the terminal's configurator for the code that is not handed one (models, jobs, views).
 */
public class VtolDirectConfigurator {

	/**
	 * Null until setConfigurator is called; the last setter wins.
	 */
	private static PosConfiguratorVtolDirect configurator;

	public static PosConfiguratorVtolDirect getConfigurator() {
		return configurator;
	}

	public static void setConfigurator(PosConfiguratorVtolDirect configurator) {
		VtolDirectConfigurator.configurator = configurator;
	}
}
