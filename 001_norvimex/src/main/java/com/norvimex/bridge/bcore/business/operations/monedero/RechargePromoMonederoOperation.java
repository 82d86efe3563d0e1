/*
 * Records a promotional recharge. It loads the session, approves the operation and runs the promo
 * benefit control before anything else. Only when paymentAmount is present and above zero does it
 * run the shared "Recarga" flow and add a CHRG sale item for that amount. No ticket totals are
 * recalculated here.
 */
package com.norvimex.bridge.bcore.business.operations.monedero;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class RechargePromoMonederoOperation extends BaseTransactionalMonederoOperation {
    
    protected Rule addItemTicketRule;
    protected Rule addPaymentRule;
    protected Rule validateItemRule;
    protected Rule getItemRule;    
    protected Rule addResponseVtolRule;
    
    //Code Promo
    protected Rule controlBenefitPromoRule;
    

    @Override
    protected Object doitTransacted( Context context ) {

        // The session load and the approval run again inside the super call when the amount check
        // below passes.
        loadOperatorSessionRule.execute( context );
      
        approveOperationsRule.execute( context );
        
        OperatorSession session = (OperatorSession) context.get( "session" );        
        Transaction tx = session.getSerializedTransaction().getTransaction();        
        context.put( "transaction", tx );
        
        super.setVtolFieldTrxType("Recarga");   
        
        controlBenefitPromoRule.execute( context );
                
        // A null, zero or negative paymentAmount skips the remote request and the item, and this
        // method then saves no session; for example, an amount of 0 returns at once.
        if(context.get( "paymentAmount" )!=null && ((DecimalNumber)context.get( "paymentAmount" )).greater(DecimalNumber.ZERO) ){
            
            super.doitTransacted(context);
            
            context.put( "insertionMode", ItemInsertionMode.SALE );
            context.put( "itemBarcode", "CHRG" );
            context.put( "itemEntryMethod", EntryMethodData.SYS );
            context.put( "itemQty", new DecimalNumber( "1" ) );
            context.put( "itemPrice", context.get( "paymentAmount" ) );
            // With quantity 1 the extended price equals the price, and both come from
            // paymentAmount.
            context.put( "itemExtendedPrice", context.get( "paymentAmount" ) );
        
            getItemRule.execute( context );
            validateItemRule.execute( context );
            addItemTicketRule.execute( context );
            

            addResponseVtolRule.execute( context );
            saveOperatorSessionRule.execute( context ); 
        }
        
        
        return null;
    }  
}
