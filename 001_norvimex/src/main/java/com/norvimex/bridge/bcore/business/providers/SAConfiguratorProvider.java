/*
 * Hands out a new BridgeSAConfigurator on every call, whatever name is passed, and never returns
 * null.
 */
package com.norvimex.bridge.bcore.business.providers;

import com.norvimex.bridge.bcore.business.configurator.BridgeSAConfigurator;
import com.norvimex.bridge.bcore.business.configurator.ConfiguratorProvider;
import com.norvimex.fwk.config.IConfigurator;

public class SAConfiguratorProvider implements ConfiguratorProvider {
    public IConfigurator get(String name){
        return new BridgeSAConfigurator();
    }
}
