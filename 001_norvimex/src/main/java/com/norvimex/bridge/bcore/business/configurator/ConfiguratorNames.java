/*
 * Holds the bridge configurator's name constant; the class cannot be instantiated.
 */
package com.norvimex.bridge.bcore.business.configurator;

public final class ConfiguratorNames {

    public static final String BRIDGE_CONFIGURATOR = "bridgeConfigurator";

    private ConfiguratorNames() {
    }

}
