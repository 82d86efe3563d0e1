package com.norvimex.bridge.bcore.business.operations;

import com.norvimex.bridge.bcore.business.exceptions.BcRemoteServiceException;
import com.norvimex.bridge.bcore.business.operations.events.FinishingOperationEvent;
import com.norvimex.bridge.bcore.cache.MyCacheOperatorSession;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.operations.base.TransactionalOperation;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Super super clase para poder "Envolver" una Operacion con una transaccion
 * <p>
 *
 */
public abstract class BaseTransactionalOperation extends
        TransactionalOperation {
    protected static final Logger logger = LoggerFactory
            .getLogger(BaseTransactionalOperation.class);

    /**
     * Abre una transaccion (la persistente) e invoca al metodo {@link #doitTransacted(Context)}
     * Se indica el ID de la operacion en ejecucion
     * Si finaliza con exito llama a commit a la DB
     * En caso de error lanza una BcException con el contexto auditado
     *
     * @param context
     * @return el objeto retornado por doItTransacted
     */
    protected Object commit(Context context) {
        // The persistence transaction begins first so everything doitTransacted writes is covered
        // by one commit; no rollback is called here on failure, each catch only wraps and
        // rethrows.
        try {
            // Begins transaction
            PersistenceComponent.getPersistenceManager().begin();

            long initialTime = System.currentTimeMillis();
            Object result = doitTransacted(context);

            if (logger.isDebugEnabled()) {
                long totalTime = System.currentTimeMillis() - initialTime;

                logger
                        .debug("'"
                                + context
                                .get(Operations.CURRENT_OPERATION_ID_KEY)
                                + "' executed in " + totalTime + " [ms]");
            }

            // The finishing event fires before the database commit, so listeners still run inside
            // the open transaction and a failure in them lands in the catch blocks below.
            context.fire(new FinishingOperationEvent(context, result));


            initialTime = System.currentTimeMillis();
            PersistenceComponent.getPersistenceManager().commit();

            // The session memory cache is committed only after the database commit has succeeded,
            // so a failed database commit never reaches it.
            if (SystemProp.isMemorySession()) {
                // Commiteo el MemoryCache de la session.
                MyCacheOperatorSession.getInstance().commit(
                        (Integer) context.get("terminalId"));
            }

            if (logger.isDebugEnabled()) {
                long totalTime = System.currentTimeMillis() - initialTime;

                logger
                        .debug("'"
                                + context
                                .get(Operations.CURRENT_OPERATION_ID_KEY)
                                + "' commited in " + totalTime + " [ms]");
            }

            return result;
        }

        catch (BcException e) {
            onException(context, e);
            throw e;
        }


        // case remote call
        catch (BcRemoteServiceException e) {
            // Remote service failures are wrapped as code 300000 with the audited context
            // attached; onException is not called on this path.
            BcException be = BcExceptionFactory.create(
                    300000, e);
            be.setContextString(contextToString(context));

            throw be;
        }
        // Qualify all Persistence Layer Exceptions...
        catch (PersistenceException e) {
            // Persistence failures are wrapped as code 200000 without calling onException.
            BcException bce = BcExceptionFactory.create(
                    200000, e);

            // The cause message is logged when one exists, otherwise the exception's own message.
            logger.error(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
            bce.setContextString(contextToString(context));
            throw bce;
        }
        // Qualify all other Exceptions...
        catch (Exception e) {
            // Any other exception is wrapped with code -1 after onException runs; the cause
            // message is preferred for the log when one exists.
            onException(context, e);
            BcException bce = BcExceptionFactory.create(-1, e);

            String msg;
            if (e.getCause() != null)
                msg = e.getCause().getMessage();
            else
                msg = e.getMessage();

            logger.error(msg);
            bce.setContextString(contextToString(context));
            throw bce;
        }
    }

    /*
     * This functionality is called only in cases when a Non-BcExcpetion occurs. Here context object properties are fetched and
     * Stringed.
     */
    private String contextToString(Context context) {
        // Produces the audited properties and the extra audit data as two labelled lists of values
        // only, with keys left out.
        String strReturn = " Properties:: ";
        // Getting Properties from Context.
        Map map = (HashMap) context.getPropertiesToAudit();

        strReturn += mapToString(map) + " Additional Data:: ";

        // Getting Extra Properties from Context.
        map = (HashMap) context.getDataToAudit();

        strReturn += mapToString(map);

        return strReturn;
    }

    /**
     * A null map yields an empty string; null values print as "null" and each value is followed by
     * a space.
     */
    private String mapToString(Map map) {
        String strTemp = "";

        if (map != null) {
            Collection collection = map.values();
            Iterator iterator = collection.iterator();
            try {
                while (iterator.hasNext()) {
                    Object listElement = iterator.next();
                    if (listElement == null)
                        strTemp += "null ";
                    else
                        strTemp += listElement.toString() + " ";
                }
            } catch (Exception e) {
                throw new RuntimeException("Exception Occured", e);
            }
        }

        return strTemp;
    }

    /**
     * Logs the full stack trace only at debug level, otherwise just the message, then rolls back
     * the persistence transaction.
     */
    protected void rollback(Context context, Exception e) {
        if (logger.isDebugEnabled()) {
            logger.debug(e.getMessage(), e);
        } else {
            logger.info(e.getMessage());
        }

        PersistenceComponent.getPersistenceManager().rollback();
    }

    /**
     * Metodo a implementar por las clases que extiendan esta clase
     * con la implementacion de la operacion.
     *
     * @param context
     * @return
     */
    protected abstract Object doitTransacted(Context context);

    /**
     * Invocado ante errores en la ejecucion de la operacion
     *
     * @param context
     * @param e
     */
    protected void onException(Context context, Exception e) {
    }

    protected void cleanup(Context context) {
    }
}
