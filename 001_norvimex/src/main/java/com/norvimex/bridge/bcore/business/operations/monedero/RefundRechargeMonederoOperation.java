/*
 * Records the refund of a recharge. After the shared flow sends a "DevolucionRecarga" request, it
 * adds an item with voidItems set and priced at paymentAmount. It then recomputes subtotals,
 * taxes, totals, perceptions and balance before adding the response and saving the session again.
 */
package com.norvimex.bridge.bcore.business.operations.monedero;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class RefundRechargeMonederoOperation extends BaseTransactionalMonederoOperation {
    
    protected Rule addItemTicketRule;
    protected Rule addPaymentRule;
    protected Rule validateItemRule;
    protected Rule getItemRule;
    protected Rule calculateSubtotalsForTicketRule;
    protected Rule calculateTaxesForTicketRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule calculateTaxesPerceptionsRule;
    protected Rule calculateBalanceRule;
    protected Rule addResponseVtolRule;  
    
    @Override
    protected Object doitTransacted( Context context ) {           
        
        // Set before the super call, which reads it. Since the value is not "Transferencia", the
        // flow goes through the gift card amount check.
        super.setVtolFieldTrxType("DevolucionRecarga");
        
        super.doitTransacted(context);
        
        
        // No itemBarcode is put here, so getItemRule sees whatever value that key already holds in
        // the Context.
        context.put( "insertionMode", ItemInsertionMode.SALE );
        context.put( "itemEntryMethod", EntryMethodData.SYS );
        context.put( "itemQty", new DecimalNumber( 1 ) );
        // Marks the added item as a void, although the insertion mode stays SALE.
        context.put( "voidItems", Boolean.TRUE );       
        context.put( "itemPrice", context.get( "paymentAmount" ) );
        context.put( "itemExtendedPrice", context.get( "paymentAmount" ) );
                
        
        getItemRule.execute( context );
        validateItemRule.execute( context );
        addItemTicketRule.execute( context );
        calculateSubtotalsForTicketRule.execute( context );
        calculateTaxesForTicketRule.execute( context );
        calculateTotalsForTicketRule.execute( context );
        calculateTaxesPerceptionsRule.execute( context );
        calculateBalanceRule.execute( context );
        
        
        addResponseVtolRule.execute( context );
        saveOperatorSessionRule.execute( context ); 
        
        return null;
    }
}
