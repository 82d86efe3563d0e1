package com.norvimex.bridge.bcore.core;

import com.norvimex.bridge.bcore.core.config.ServiceConfig;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.core.service.Service;

import java.lang.reflect.Proxy;

/**
 * Utiliza proxys para la implementacion de los servicios.
 */
final class ServiceFactory {

    private ServiceFactory() {
    }

    /**
     * Crea un proxy para el servicio.
     *
     * @param bridgeCore Instancia BridgeCore
     * @param config Configuracion
     * @return Nueva instancia con dynamic proxy
     */
    static Service create(BridgeCore bridgeCore, ServiceConfig config) {
        if (config == null) {
            // An unknown interface yields null rather than an error, so callers must check the
            // result.
            return null;
        }

        // se crea la instancia de implementación del servicio
        Object serviceImpl = null;
        try {
            // Each service proxy gets its own new instance; constructor failures become error 1003
            // naming both classes.
            serviceImpl = config.getImplClass().newInstance();
        } catch (Exception e) {
            throw BcExceptionFactory.create(1003, e)
                    .arg(config.getImplClass().getName())
                    .arg(config.getInterface().getName());
        }


        // creación del dynamic proxy
        Service service = (Service) Proxy
            .newProxyInstance(bridgeCore.getClass().getClassLoader(),
                new Class[]{config.getInterface()}, new ServiceInvocationHandler(bridgeCore,
                    serviceImpl));

        return service;
    }
}
