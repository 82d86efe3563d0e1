/*
 * Maps each property file name through SystemProp.fileForAppEnvType before passing it to the
 * parent configurator.
 */
package com.norvimex.fwk.config.impl;

import com.norvimex.bridge.bcore.util.SystemProp;

public class SpringPropertiesConfiguratorEx extends SpringPropertiesConfigurator {

    public void setPropertyFile(String propertyFile) {
        super.setPropertyFile(SystemProp.fileForAppEnvType(propertyFile));
    }
}
