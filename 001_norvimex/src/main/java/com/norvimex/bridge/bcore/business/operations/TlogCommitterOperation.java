package com.norvimex.bridge.bcore.business.operations;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Clase que commitea el tlog
 * <p>
 *
 */
public abstract class TlogCommitterOperation extends BaseTransactionalOperation {

    protected Rule commitTlogRule;

    protected Rule commitEJRule;



    /**
     * Se sobreescribe comit de BaseTransactionalOperation para commitear al final en el log
     */
    protected Object commit(Context context) {
        // The tlog is committed only after the database transaction has already been committed, so
        // a tlog failure cannot undo the database work.
        Object result = super.commit(context);

        try{
            commitTlogRule.execute(context);
            return result;
        }catch(BcException e){
            onException(context,e);
            throw e;
        }catch(Exception e){
            onException(context,e);
            throw BcExceptionFactory.create(
                    -1, e);
        }
    }

    /**
     * Ejecuta el commit de BaseTransactionalOperation y commitea al final en el Electronic Journal
     */
    protected Object commitEJ(Context context) {
        // Same order as commit: the electronic journal rule runs only after a successful database
        // commit.
        Object result = super.commit(context);

        try{
            commitEJRule.execute(context);
            return result;
        }catch(BcException e){
            onException(context,e);
            throw e;
        }catch(Exception e){
            onException(context,e);
            throw BcExceptionFactory.create(
                    -1, e);
        }
    }

    /**
     * Metodo a implementar que ejecuta la operacion dentro de una transaccion
     *
     * @param context
     * @return
     */
    protected abstract Object doitTransacted(Context context);
}
