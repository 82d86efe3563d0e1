/*
 * Runs a subclass's commit step as one unit of work: any exception from commit triggers rollback
 * with that exception and is then rethrown, and cleanup runs afterward in every case through
 * finally. A BcException keeps its own type, while any other exception leaves wrapped in a
 * RuntimeException. doit is final, so subclasses supply only commit, rollback and cleanup.
 */
package com.norvimex.bridge.bcore.operations.base;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TransactionalOperation - this class should be implemented by business operations.<br>
 */
public abstract class TransactionalOperation extends Operation {

    private static final Logger logger = LoggerFactory.getLogger(TransactionalOperation.class);

    public final Object doit(Context context) {
        Object result = null;

        try {
            result = commit(context);
        } catch (BcException e) {
            try {
                rollback(context, e);
            } catch (Exception e1) {
                logger.error("Error al Ejecutar el rollback. Se Registra el error al no poder realizar el Rollback Correspondiente y se lanza la exception Original");
                // If rollback itself fails, its exception is discarded and the original
                // BcException propagates; cleanup still runs.
                throw e;
            }

            if (logger.isDebugEnabled()) {
                // A BcException is logged with its stack trace only at debug level, otherwise as
                // an info message without the trace.
                logger.debug(e.getMessage(), e);
            } else {
                logger.info(e.getMessage());
            }

            throw e;

        } catch (Exception e) {
            try {
                rollback(context, e);
            } catch (Exception e1) {
                logger.error("Error al Ejecutar el rollback. Se Registra el error al no poder realizar el Rollback Correspondiente y se lanza la exception Original");
                throw new RuntimeException(e);
            }

            logger.error(e.getMessage(), e);
            throw new RuntimeException(e);

        } finally {
            // Tanto en caso de exito como de error, se cierra la transaccion.
            cleanup(context);
        }

        return result;
    }

    protected abstract Object commit(Context context);

    protected abstract void rollback(Context context, Exception e);

    protected abstract void cleanup(Context context);

}
