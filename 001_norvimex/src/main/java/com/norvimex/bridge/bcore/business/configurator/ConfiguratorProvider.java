package com.norvimex.bridge.bcore.business.configurator;

import com.norvimex.fwk.config.IConfigurator;

/**
 * Implementations are built by reflection in Configurators, so they need a public no-argument
 * constructor.
 */
public interface ConfiguratorProvider {

    /**
     * Obtiene el configurador por nombre.
     */
    public IConfigurator get(String name);
}
