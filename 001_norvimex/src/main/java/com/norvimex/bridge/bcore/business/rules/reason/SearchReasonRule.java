package com.norvimex.bridge.bcore.business.rules.reason;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.audit.events.CreatingAuditEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Finds the reasons of a given type, page by page
 */
public abstract class SearchReasonRule extends BusinessAbstractRule implements Rule
{
    /**
     * @param context
     * @return Always null
     *
     * @see com.norvimex.bridge.bcore.operations.base.Rule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
    public String doIt( Context context )
    {
        //asserts
        new ContextAssertions( context ).
                mandatory( "rowsPage", java.lang.Integer.class ).
                mandatory( "resultPage", java.lang.Integer.class );
        // lendo os parâmetros do request
        Integer rowsPage = (Integer)context.get( "rowsPage" );
        // Both values are mandatory Integers, so the assertions above fail before any null reaches
        // getReasons.
        Integer resultPage = (Integer)context.get( "resultPage" );

        // Any failure, including a malformed result array, is wrapped with the subclass error
        // code, audited, then rethrown.
        try
        { 
            //execução da regra
            Object[] result = getReasons( resultPage, rowsPage );
            //atualizando o contexto
            if ( result != null )
            {
                // A null result leaves the context untouched; a non-null one must hold the row
                // list at index 0 and the page count at index 1.
                context.put( "reasonList", result[0] );
                context.put( "pageCount", result[1] );
            }
            return null;
        }
        catch ( Exception e )
        {
            BcException bBE = BcBusinessExceptionFactory.create( getBusinessAccessExceptionCode(), e );
            // The audit event is fired before the throw so the failure is recorded even though the
            // rule aborts.
            context.fire( new CreatingAuditEvent( bBE, context ) );
            throw bBE;
        }
    }
    /**
     * Primitive operation to be implemented by subclasses
     * 
     * @param resultPage the index of the page to return in case of multiple pages range
     * @param rowsPage number of rows per page
     * @return Object[]{List rows, Integer pageCount} containing search result
     */
    protected abstract Object[] getReasons( Integer resultPage, Integer rowsPage );
    /**
     * Primitive operation to be implemented by subclasses
     * 
     * @return Specific error code for each reason type
     */
    protected abstract int getBusinessAccessExceptionCode(); 
}
