/*
 * Puts a service object behind a dynamic proxy handler. Each proxy call is matched to the
 * same-named public method on the implementation and gets a new Context. The call then runs
 * through the configured filter chain or, when the context's "_async_" flag is set, goes to the
 * AsyncService save method. Wrapped target failures become BcException, and every exception is
 * logged and rethrown. Bridge data is cleared on every exit.
 */
package com.norvimex.bridge.bcore.core;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.core.filters.FiltersChain;
import com.norvimex.bridge.bcore.core.service.AsyncService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Intercept calls to the Service associated with this Invocation Handler
 * in order to apply the configured service filters and log the invocation.
 */
public class ServiceInvocationHandler implements InvocationHandler
{
    private static final Logger logger = LoggerFactory.getLogger(ServiceInvocationHandler.class.getName());
    private BridgeCore bc;
    private Object serviceImpl;

    /**
     * Code given to target failures that are not BcException; being negative, their stack traces
     * are always logged below.
     */
    private static final int EXCEPTION_DESCONOCIDA = -1;



    ServiceInvocationHandler(BridgeCore bc, Object serviceImpl)
    {
        super();
        this.bc = bc;
        this.serviceImpl = serviceImpl;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable 
    {
        Object result = null;
        long inicio = System.currentTimeMillis();
        try 
        {
            try 
            {
                Method implMethod = null;
                try 
                {
                    // The lookup uses the interface method's name and parameter types against the
                    // runtime class's public methods; no match gives code 1006.
                    implMethod = serviceImpl.getClass().getMethod(method.getName(), method.getParameterTypes());
                }
                catch (NoSuchMethodException e) 
                {
                    logger.error(ServiceInvocationHandler.class.getName()+".invoke()", e);
                    throw BcExceptionFactory.create(1006, e).arg(method.toString());
                }

                // The Context is built before the async check because "_async_" is read from it,
                // and AbstractService implementations receive the same instance the chain gets.
                Context context = new Context(bc);
                if (serviceImpl instanceof AbstractService) {
                    ((AbstractService)serviceImpl).setContext(context);
                }
                boolean isAsync = context.getBool("_async_", false);
                if (!isAsync) 
                {
                    // The chain is looked up by the implementation method, while doFilter receives
                    // the interface method.
                    FiltersChain chain = (bc.getConfiguration()).getServiceFilters().getChain(implMethod);
                    result = chain.doFilter(context, serviceImpl, method, args);
                } 
                else 
                {
                    if (serviceImpl instanceof AsyncService) 
                    {
                        result = ((AsyncService)serviceImpl).save(context, method, args);
                    } 
                    else 
                    {
                        // An async request to a service that is not an AsyncService fails with
                        // code 2600.
                        throw BcExceptionFactory.create(2600).arg(method.toString()).arg(AsyncService.class.getName());
                    }
                }
            } 
            catch (InvocationTargetException ite) 
            {
                Throwable t = ite.getTargetException();
                // A BcException from the target is tagged with the method name and
                // serviceImpl.toString() as operation id before it is rethrown.
                if (t instanceof BcException) 
                {
                    ((BcException)ite.getTargetException()).setMethodName(method.getName());
                    ((BcException)ite.getTargetException()).setOperationId(serviceImpl.toString());
                    throw (BcException)t;
                } 
                else 
                {
                    // Other throwables become code -1, keeping the message when it is non-empty
                    // and otherwise building one through the factory.
                    String msg = t.getMessage();
                    if (msg != null && !"".equals(msg)) {
                        throw new BcException(msg, t, EXCEPTION_DESCONOCIDA);
                    } else {
                        throw BcExceptionFactory.create(EXCEPTION_DESCONOCIDA,t);
                    }
                }
            }
        } 
        catch(BcException bce) 
        {
            logger.warn("CODE "+bce.getCode()+" - "+bce.getMessage());
            // ===================================================================
            //  Only log the stack trace for system exceptions
            //  (codes that are zero or negative).
            // ===================================================================
            if (bce.getCode() <= 0) {
       		    logger.error(bce.getMessage(), bce);
            }
            
            throw bce;
        } 
        catch(Exception e) 
        {
            // Non-BcException failures, such as reflection errors, are logged and rethrown
            // unchanged, which invoke allows since it declares Throwable.
            logger.error(e.getMessage(), e);
            throw e;
        } 
        finally 
        {
            // This runs in finally, so the bridge's additional data is cleared after success and
            // after failure.
            bc.clearAdditionalData();
            if (logger.isDebugEnabled()) {
                long fin = System.currentTimeMillis();
                // For example, a start of 1000 ms and an end of 1045 ms log 45 [ms].
                long tiempo = fin - inicio;
                logger.debug("Time elapsed for service '"+method.getName()+"' "+tiempo+" [ms]");
            }
        }
        return result;
        
    }



}
