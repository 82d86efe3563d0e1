/*
 * Records a card recharge. After the shared flow validates the card and sends a "Recarga" request,
 * it adds a CHRG sale item priced at paymentAmount to the ticket. It then recomputes subtotals,
 * taxes, totals, perceptions and balance, adds the response and saves the session again.
 */
package com.norvimex.bridge.bcore.business.operations.monedero;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class RechargeMonederoOperation extends BaseTransactionalMonederoOperation {
    
    protected Rule addItemTicketRule;
    protected Rule addPaymentRule;
    protected Rule validateItemRule;
    protected Rule getItemRule;    
    /**
     * Hides the inherited field of the same name. The shared flow uses the inherited field and
     * this method uses this one, so both must be set.
     */
    protected Rule addResponseVtolRule;    
    
    protected Rule calculateSubtotalsForTicketRule;
    protected Rule calculateTaxesForTicketRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule calculateTaxesPerceptionsRule;
    protected Rule calculateBalanceRule;
    
    @Override
    protected Object doitTransacted( Context context ) {
        
        // Must come before the super call, which branches on this value.
        super.setVtolFieldTrxType("Recarga");
        
        super.doitTransacted(context);
        
        context.put( "insertionMode", ItemInsertionMode.SALE );
        context.put( "itemBarcode", "CHRG" );
        context.put( "itemEntryMethod", EntryMethodData.SYS );
        // Quantity is one, so price and extended price both equal paymentAmount; for a payment of
        // 50, itemPrice and itemExtendedPrice are both 50.
        context.put( "itemPrice", context.get( "paymentAmount" ) );
        context.put( "itemQty", new DecimalNumber( 1 ) );
        context.put( "itemExtendedPrice", context.get( "paymentAmount" ) );
        
        getItemRule.execute( context );
        validateItemRule.execute( context );
        
        addItemTicketRule.execute( context );
        // Runs in this order: subtotals, taxes, totals, perceptions, then balance.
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
