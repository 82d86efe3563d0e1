package com.norvimex.bridge.bcore.operations.base;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.config.util.OperationsProviderKey;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Operations - the classe that is responsible to manage operations.<br>
 * 
 * Mantiene un mapa de providers de operaciones indexado por su clave.
 */
public final class Operations {

    private static Logger logger = LoggerFactory.getLogger(Operations.class);
    /**
     * The unique instance of Operations.
     */
    private static Operations instance = null;
    /**
     * Context key under which the id of the running operation is stored.
     */
    public static String CURRENT_OPERATION_ID_KEY = "__operationId__";

    /**
     * The map of providers to use.
     */
    private Map providers = null;
    
    /**
     * Private constructor.
     */
    private Operations() {
        // The map is created once per instance, so reload drops every registered provider together
        // with the old instance.
        this.providers = Collections.synchronizedMap(new HashMap());
    }
    
    /**
     * Gets the unique instance of Operations.
     * 
     * @return the unique instance
     */
    private static synchronized Operations getInstance() {
        // The check runs under the class lock, so concurrent first calls still create a single
        // instance.
        if (instance == null) {
            instance = new Operations();
        }
        return instance;
    }
     
    /**
     * Gets the provider.
     * @param operationsProviderKey the operationsProviderKey
     * @return the provider
     */
    private OperationsProvider getProvider(OperationsProviderKey operationsProviderKey) {

        //O.O comprobando null
        if (Operations.getInstance().providers.get(operationsProviderKey)== null) {
            // An unknown provider key is reported as error 1013, never as a null provider.
            throw BcExceptionFactory.create(1013).arg(operationsProviderKey.toString());
        }
        return (OperationsProvider) Operations.getInstance().providers.get(operationsProviderKey);
    }

    /**
     * Register one operations provider.
     * 
     * @param operationsProviderKey the operations provider key
     * @param operationsProvider the operations provider
     */
    public static void register(OperationsProviderKey operationsProviderKey, OperationsProvider operationsProvider) {

        // Registering the same key twice fails with error 1031; to replace a provider, unregister
        // it first.
        Map providers = Operations.getInstance().providers;
        synchronized (providers) {
            if (providers.containsKey(operationsProviderKey)) {
                throw BcExceptionFactory.create(1031).arg(operationsProviderKey.toString());
            }
            providers.put(operationsProviderKey, operationsProvider);
        }
    }

    /**
     * Unregister some operations provider.
     * 
     * @param operationsProviderKey the operations provider key
     */
    public static void unregister(OperationsProviderKey operationsProviderKey) {

        // O.O primero hay que sacarlo del mapa de providers
        Operations.getInstance().providers.remove(operationsProviderKey);
    }

    /**
     * Do an operation.<br>
     * 
     * @param operationId the operation id
     * @param context the context
     * @return the object
     */
    public static Object doit(String operationId, Context context) {
        return doit(operationId, context, null);
    }

    /**
     * Do an operation.<br>
     * 
     * El parametro providerKey indica cual es el provider donde recuperar la operacion. Si
     * es null, entonces se toma el provider por defecto.
     * 
     * @param operationId the operation id
     * @param context the context
     * @param providerKey the operations provider key
     * @return the object
     */
    public static Object doit(String operationId, Context context, OperationsProviderKey providerKey) {
        long startTime = System.currentTimeMillis();

        // Argument checks come before any lookup, so a null id or context fails with 2002 or 2003
        // even if no provider exists.
        if (operationId == null) {
            throw BcExceptionFactory.create(2002);
        }
        if (context == null) {
            throw BcExceptionFactory.create(2003);
        }
        // A null key means the default provider, so the two-argument doit always uses
        // OperationsProvider DEFAULT.
        if (providerKey == null) {
            providerKey = OperationsProviderKey.DEFAULT;
        }
        Operation operation = Operations.getInstance().getProvider(providerKey).getOperation(operationId);
        if (operation != null) {

            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("Do Operation '{}' = {}", operationId, operation.getClass().getName());
                }
                // The id is written into the context before the operation runs, so rules and
                // nested code can read it; a nested doit overwrites it and does not restore it.
                context.put(CURRENT_OPERATION_ID_KEY, operationId);
                return operation.doit(context);
            } catch (Exception e) {
                // BcException passes through unchanged; any other exception is wrapped with error
                // id -1 so callers only see BcException from here.
                if (e instanceof BcException) {
                    throw (BcException) e;
                } else {
                    throw BcExceptionFactory.create(-1, e);
                }
            } finally {
                // The finally block logs the time on success and on failure alike.
                if (logger.isDebugEnabled()) {
                    long period = System.currentTimeMillis() - startTime;
                    logger.debug(new StringBuffer().append("Operation '{}' done in ").append(period).append(" [ms]").toString(), operationId);
                }
                
            }
        } else {
            // A provider returning null, as EmptyOperationsProvider always does, ends in error
            // 2004 with the id.
            throw BcExceptionFactory.create(2004).arg(operationId);
        }
    }
    
    /**
     * Restarts Operations, dropping all providers that were already registered.
     */
    public static synchronized void reload() {

        // Dropping the instance discards every registration; providers must be registered again
        // after reload.
        instance = null;
        getInstance();
    }

}
