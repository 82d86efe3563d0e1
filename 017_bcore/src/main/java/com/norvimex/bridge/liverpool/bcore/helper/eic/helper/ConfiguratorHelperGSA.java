/*
 * Builds and caches the configuration helper for the BC_GSA application behind a synchronized
 * accessor. The main method loads the MARKETPLACE configuration through that accessor.
 */
package com.norvimex.bridge.liverpool.bcore.helper.eic.helper;

import com.norvimex.bridge.liverpool.bcore.helper.ConfiguratorHelper;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLMarketPlaceConfigurator;

public class ConfiguratorHelperGSA extends ConfiguratorHelper {

    /**
     * Set to true only after initializeFiles returns. While it is false, each getInstance call
     * creates and initializes a new helper, so a failing initializeFiles is retried on the next
     * call.
     */
    static boolean  initializeBCconfig = false;

    /**
     * unico metodo que debe utilizar la  implementacion de configuradores
     */
    public static synchronized ConfiguratorHelper getInstance() {

        if (null == instance || !initializeBCconfig) {
            app = "BC_GSA";
            instance = new ConfiguratorHelper();
            initializeFiles(app);

            initializeBCconfig = true;
        }

        return instance;

    }

    /**
     * Carga la configuracion del marketplace.
     */
    public static void main(String[] args) {

        IConfigurator conf = ConfiguratorHelperGSA.getInstance().getConfig("MARKETPLACE");
        // The cast requires the MARKETPLACE entry to be an XMLMarketPlaceConfigurator; any other
        // type throws ClassCastException.
        XMLMarketPlaceConfigurator marketPlaceConfigurator = (XMLMarketPlaceConfigurator) conf;
        marketPlaceConfigurator.getConfig();
    }
}
