/*
 * Provides a configuration helper singleton loaded for the "BPOS_GSA" application, replacing the
 * inherited static instance the first time this class's getInstance runs.
 */
package com.norvimex.bridge.liverpool.pos.utils;

import com.norvimex.bridge.liverpool.bcore.helper.ConfiguratorHelper;

import org.apache.log4j.Logger;

public class ConfiguratorHelperPOS extends ConfiguratorHelper {

    private static final Logger logger = Logger.getLogger(ConfiguratorHelperPOS.class);
    static boolean initializeBPOSconfig = false;

    public static synchronized ConfiguratorHelper getInstance() {
        // The flag forces one rebuild even when the parent already holds an instance, so a helper
        // loaded for another app is replaced. Later calls return the same object, and synchronized
        // stops two threads from both initializing.
        if(instance == null || !initializeBPOSconfig) {
            app = "BPOS_GSA";
            instance = new ConfiguratorHelper();
            ConfiguratorHelper.initializeFiles(app);
            initializeBPOSconfig = true;
        }

        return instance;
    }

}
