package com.norvimex.bridge.bcore.business.configurator;

import com.norvimex.bridge.bcore.business.providers.DefaultConfiguratorProvider;
import com.norvimex.bridge.bcore.core.exceptions.BcConfigurationException;
import com.norvimex.fwk.config.IConfigurator;

/**
 * Registro de configuradores.
 */
public final class Configurators {
    /**
     * Clave usuada para definir el provider de Configuador por system properties.
     */
    public static final String PROVIDER_KEY = "bridgecore.ConfiguratorsProvider";

    // Instancia del singleton.
    private static Configurators instance = null;

    // Provider de configuradores.
    private ConfiguratorProvider provider;

    /**
     * Constructor él singleton de Configurators.
     */
    private Configurators() {
        // The provider is chosen once per instance; changing the property only takes effect after
        // reload().
        String providerClassName = System.getProperty(PROVIDER_KEY);
        if (providerClassName == null) {
            this.provider = new DefaultConfiguratorProvider();
        } else {
            try {
                // Any failure here, including a class that is not a ConfiguratorProvider, becomes
                // a BcConfigurationException with code 10004 that carries the class name.
                this.provider = (ConfiguratorProvider) Class.forName(providerClassName).newInstance();
            } catch (Exception ex) {
                throw new BcConfigurationException("error.CONFIGURATOR_PROVIDER_ERROR", ex, 10004).arg(providerClassName);
            }
        }
    }

    /**
     * Obtiene la instancia del singleton de Configurators.
     */
    private synchronized static Configurators getInstance() {
        // Lazy creation under the class lock, so at most one instance is built even with
        // concurrent callers.
        if (instance == null) {
            instance = new Configurators();
        }
        return instance;
    }

    /**
     * Obtiene el configurador por nombre.
     */
    public static IConfigurator get(String name) {
        // Instance lookup is synchronized, but the provider's get call runs outside that lock.
        return getInstance().provider.get(name);
    }

    /**
     * Obliga al inicializador a releer la configuración.
     */
    public synchronized static void reload() {
        // Drops the current instance and builds a new one at once, so a bad provider class fails
        // here rather than on the next get.
        instance = null;
        getInstance();
    }
}
