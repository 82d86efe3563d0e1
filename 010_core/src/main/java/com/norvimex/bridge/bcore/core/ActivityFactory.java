package com.norvimex.bridge.bcore.core;

import com.norvimex.bridge.bcore.core.activity.Activity;
import com.norvimex.bridge.bcore.core.config.ActivityConfig;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;

import java.lang.reflect.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Se implementa el patrón Factory instanciando los objetos activity.
 */
final class ActivityFactory {

    private ActivityFactory() {
    }

    /**
     * Instancia un {@link com.norvimex.bridge.bcore.core.activity.Activity} definido en su
     * configuración.
     *
     * @param bc BridgeCore
     * @param conf ActivityConfig
     * @return {@link com.norvimex.bridge.bcore.core.activity.Activity}
     */
    static Activity create(BridgeCore bc, ActivityConfig conf) {
        // log de la operación
        long startTime = System.currentTimeMillis();

        // creación de la instancia de implementación de la activity
        Object activityImpl = null;
        try {
            // Needs a public no-argument constructor; any failure, including a constructor
            // exception, becomes a 1003 error naming both classes.
            activityImpl = conf.getImplClass().newInstance();
        } catch (Exception e) {
            throw BcExceptionFactory.create(1003, e)
                    .arg(conf.getImplClass().getName())
                    .arg(conf.getInterface().getName());
        }

        // creación del dynamic proxy
        Activity activity = (Activity) Proxy.newProxyInstance(bc.getClass().getClassLoader(),
                new Class[]{conf.getInterface()}, new ActivityInvocationHandler(bc, activityImpl));

        // fin del log
        if (logger.isDebugEnabled()) {
            long elapsedTime = System.currentTimeMillis() - startTime;
            logger.debug("Activity '{}' created in {} [ms]", conf.getInterface().getName(),
                    elapsedTime);
        }

        return activity;
    }

    private static final Logger logger = LoggerFactory.getLogger(ActivityFactory.class.getName());

}
