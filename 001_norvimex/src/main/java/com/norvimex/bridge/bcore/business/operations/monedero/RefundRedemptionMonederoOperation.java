/*
 * Records the refund of a redemption. After the shared flow sends a "DevolucionRedencion" request,
 * it adds a CHRG item marked with voidItems and priced at paymentAmount, then adds the response
 * and saves the session again. Unlike the refund of a recharge, no subtotal, tax, total or balance
 * rules run.
 */
package com.norvimex.bridge.bcore.business.operations.monedero;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class RefundRedemptionMonederoOperation extends BaseTransactionalMonederoOperation {
    
    protected Rule addItemTicketRule;
    protected Rule addPaymentRule;
    protected Rule validateItemRule;
    protected Rule getItemRule;
    protected Rule addResponseVtolRule;  
    
    @Override
    protected Object doitTransacted( Context context ) {       
        
        super.setVtolFieldTrxType("DevolucionRedencion");
        
        super.doitTransacted(context);
        
        context.put( "insertionMode", ItemInsertionMode.SALE );
        context.put( "itemBarcode", "CHRG" );
        context.put( "itemEntryMethod", EntryMethodData.SYS );
        context.put( "itemQty", new DecimalNumber( 1 ) );
        // Flags the item as a void while the insertion mode stays SALE. Price and extended price
        // both equal paymentAmount, since quantity is one.
        context.put( "voidItems", Boolean.TRUE );
        context.put( "itemPrice", context.get( "paymentAmount" ) );
        context.put( "itemExtendedPrice", context.get( "paymentAmount" ) );
        
        
        getItemRule.execute( context );
        validateItemRule.execute( context );       
        addItemTicketRule.execute( context );
                
        
        addResponseVtolRule.execute( context );
        saveOperatorSessionRule.execute( context ); 
        
        return null;
    }
}
