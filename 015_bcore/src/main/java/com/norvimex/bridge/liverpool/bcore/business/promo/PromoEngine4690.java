/*
 * A promo engine that records whether initialization is still under way, and that loads its
 * configuration through `ResourceConfigurationManager4690`. The map file path is resolved relative
 * to the framework, checked for existence and turned into a URL. The configuration is then read
 * together with the rules file name, and the condition is created from it.
 */
package com.norvimex.bridge.liverpool.bcore.business.promo;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.ResourceConfigurationManager;
import com.norvimex.promo.engine.config.ConfigurationFeatures;
import com.norvimex.promo.exception.PromoException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class PromoEngine4690 extends PromoEngine {
    /**
     * This is true from construction until `initialize` returns or throws.
     */
    private boolean initializing = true;
    
    /**
     * Initializes the promo engine.
     *
     * @throws PromoException - exception de negocio sin identificar
     */
    public void initialize() throws PromoException {
    	// The `finally` block clears the flag even when the base initialization throws, so callers
    	// never see it stuck at true.
    	try {
    		super.initialize();	
    	} finally {
    		setInitializing(false);
    	}
    }        
    
    /**
     * Reads the engine configuration from the map file and the rules file.
     *
     * @throws ConfigurationException
     */
    protected void readConfiguration() throws ConfigurationException {
        ResourceConfigurationManager _resourceConfigurationManager = new ResourceConfigurationManager4690();        
        URL _engineURL = null;
        try {
			// A missing map file throws inside the `try` block. That exception is then caught by
			// the general handler below and rethrown with the "(1)" message prefix.
			File theMap = FileUtilities.getFrameworkRelativePath(promoEngineFileName);
			if (!theMap.exists()) {
	   			throw new ConfigurationException("[4690 Java 1.6] Error reading map file.");
	   		}
			_engineURL = FileUtilities.toURL(theMap);
			
		} catch (MalformedURLException e) {
			throw new ConfigurationException(e);
			
		}catch (Exception e) {
			throw new ConfigurationException("[4690 Java 1.6] Error reading map file (1): "+e.getMessage());
		}
   		
   		// `condition` is created from `configuration`, so the configuration must be read first.
   		configuration = _resourceConfigurationManager.readConfigurationFor(new ConfigurationFeatures(), 
        																_engineURL, 
        																promoEngineRulesFileName);
   		condition = configuration.createCondition();    	
    }
    public boolean isInitializing() {
    	return initializing;
    }

    public void setInitializing(boolean initializing) {
    	this.initializing = initializing;
    }    
}
