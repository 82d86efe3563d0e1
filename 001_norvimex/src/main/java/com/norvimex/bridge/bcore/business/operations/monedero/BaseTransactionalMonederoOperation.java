/*
 * Drives the common sequence for card-balance operations. It loads the operator session, approves
 * the operation and checks the operator's role for payment or void. It then resolves the card
 * prefix and the selected card payment, validates card data, and checks either a destination card
 * or an amount, depending on vtolFieldTrxType. Finally it fires a ProcessingPaymentEvent, runs the
 * remote validation, queues any returned VtolCode on the session transaction, adds the response
 * and saves the session. Rules share state only through Context keys. Subclasses set
 * vtolFieldTrxType before calling doitTransacted and add their own steps afterwards.
 */
package com.norvimex.bridge.bcore.business.operations.monedero;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.ProcessingPaymentEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseTransactionalMonederoOperation extends BaseTransactionalOperation {
    
    protected static final Logger logger = LoggerFactory.getLogger( BaseTransactionalMonederoOperation.class.getName() );

    /**
     * Operation kind sent with the remote request. It must be set before doitTransacted runs,
     * because the branch below calls equals on it and a null value throws NullPointerException.
     */
    private String vtolFieldTrxType;
    
    
    protected Rule saveOperatorSessionRule;
    protected Rule loadOperatorSessionRule;
    
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    
    protected Rule monederoRemoteValidationRule;
    protected Rule validateMonederoDataRule;
    protected Rule getCardPrefixRule;
    protected Rule getSelectedCardPaymentRule;
    protected Rule validateDestinationCardRule;
    
    protected Rule validateMonederoGiftCardAmountRule;    
    
    protected Rule addResponseVtolRule;
    
    @Override
    protected Object doitTransacted( Context context ) {

        loadOperatorSessionRule.execute( context );
        OperatorSession session = (OperatorSession) context.get( "session" );
        // The rule above is what makes "session" available, so it must run first. The transaction
        // taken from the session is shared with later rules through the "transaction" key.
        Transaction tx = session.getSerializedTransaction().getTransaction();   
        //Add transaction data to context
        context.put( "transaction", tx );            
        approveOperationsRule.execute( context );
        
        Boolean voidFlag = (Boolean) context.get("voidFlag");
        // A missing voidFlag counts as false, so only an explicit TRUE selects the cancel-payment
        // role and the voidPayment request.
        if (Boolean.TRUE.equals(voidFlag)) {
            context.put( "userRole", "pos-cancel-payment-transaction" );
            context.put( "userAuthorizationRequest", "voidPayment" );
        }
        else {
            context.put( "userRole", "pos-payment-transaction" );
            context.put( "userAuthorizationRequest", "addPaymentToTransaction" );
        }
        validateOperatorRoleRule.execute( context );         
        
        
        
           
        // The card prefix lookup is skipped for BUDGET transactions and for transactions whose
        // contingency flag is set.
        if ( !session.getSerializedTransaction().getTransaction().getType().equals( TransactionSubtype.BUDGET ) && 
             !session.getSerializedTransaction().getTransaction().getContigencyFlag() )
        {
            getCardPrefixRule.execute( context );
        }

        getSelectedCardPaymentRule.execute( context );
        
        validateMonederoDataRule.execute( context );
               
        
        // Only "Transferencia" checks a destination card; every other kind, such as "Recarga" or
        // "DevolucionRecarga", goes through the gift card amount check.
        if(vtolFieldTrxType.equals("Transferencia")){
            validateDestinationCardRule.execute( context );
        }else{
            validateMonederoGiftCardAmountRule.execute( context );
        }

        setVtolTrxType( context );              
        try {            
            context.fire( new ProcessingPaymentEvent( context ) );
            monederoRemoteValidationRule.execute( context );
            VtolCode vtolCode = (VtolCode)context.get( "vtolCodeResponse" );
            if ( null != vtolCode ){
                tx.addPendingVtolCode( vtolCode );
            }
        } catch ( BcBusinessException e ) {
            // A business failure propagates unchanged, so neither the response rule nor the
            // session save below runs.
            throw e;
        }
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
