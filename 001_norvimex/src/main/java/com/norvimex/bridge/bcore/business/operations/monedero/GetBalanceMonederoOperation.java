/*
 * Performs a balance inquiry on a card with the fixed kind "Consulta". It loads the operator
 * session, resolves the card prefix and the selected card payment, validates card data, fires a
 * ProcessingPaymentEvent and runs the remote validation. Any returned VtolCode is queued on the
 * session transaction. Unlike the shared transactional flow, it does no operation approval or role
 * check, and it runs the card prefix rule without conditions. The transaction is put into the
 * Context only at the end, just before the response is added and the session saved.
 */
package com.norvimex.bridge.bcore.business.operations.monedero;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.ProcessingPaymentEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetBalanceMonederoOperation extends BaseTransactionalOperation{
    
    protected static final Logger logger = LoggerFactory.getLogger( GetBalanceMonederoOperation.class.getName() );
    
    

    protected Rule loadOperatorSessionRule;
    
    protected Rule monederoRemoteValidationRule;
    protected Rule validateMonederoDataRule;
    protected Rule getCardPrefixRule;
    protected Rule getSelectedCardPaymentRule;
    protected Rule validateDestinationCardRule;
    
    protected Rule addResponseVtolRule;
    protected Rule determineTransactionRule;
    protected Rule createTransactionRule;
    protected Rule saveOperatorSessionRule;
    
    
    private String vtolFieldTrxType;

    @Override
    protected Object doitTransacted( Context context ) {
        // Set on each call, so the value put into the Context below is "Consulta" whatever was set
        // before.
        this.setVtolFieldTrxType("Consulta");

        loadOperatorSessionRule.execute( context );

        OperatorSession session = (OperatorSession) context.get( "session" );        
        Transaction tx = session.getSerializedTransaction().getTransaction(); 
        
        getCardPrefixRule.execute( context );

        getSelectedCardPaymentRule.execute( context );
        
        
        validateMonederoDataRule.execute( context );
        
        if(this.vtolFieldTrxType.equals("Transferencia")){
            validateDestinationCardRule.execute( context );
        }

        setVtolTrxType( context );              
        try {            
            context.fire( new ProcessingPaymentEvent( context ) );
            monederoRemoteValidationRule.execute( context );
            VtolCode vtolCode = (VtolCode)context.get( "vtolCodeResponse" );
            // A null response code leaves the transaction's pending codes unchanged.
            if ( null != vtolCode ){
                tx.addPendingVtolCode( vtolCode );
            }
        } catch ( BcBusinessException e ) {
            throw e;
        }
        // Placed in the Context after the remote call, so that addResponseVtolRule and the session
        // save can read it from this key.
        context.put( "transaction", tx );
        addResponseVtolRule.execute( context );
        saveOperatorSessionRule.execute( context );   
        
        return null;
    }
    
    
    private void setVtolTrxType( Context context ) {
        context.put( "vtolFieldTrxType", getVtolFieldTrxType() );
    }

    public String getVtolFieldTrxType() {
        return vtolFieldTrxType;
    }

    public void setVtolFieldTrxType( String vtolFieldTrxType ) {
        this.vtolFieldTrxType = vtolFieldTrxType;
    }
}
