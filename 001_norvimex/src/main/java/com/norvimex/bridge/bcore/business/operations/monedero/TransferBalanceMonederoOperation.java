/*
 * Transfers balance by running the shared flow with the kind "Transferencia", which selects the
 * destination card check instead of the amount check. It then adds the response and saves the
 * session again.
 */
package com.norvimex.bridge.bcore.business.operations.monedero;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class TransferBalanceMonederoOperation extends BaseTransactionalMonederoOperation {
    
    protected Rule addResponseVtolRule;  
    
    @Override
    protected Object doitTransacted( Context context ) {
        
        super.setVtolFieldTrxType("Transferencia");
        
        super.doitTransacted(context);
        
        addResponseVtolRule.execute( context );
        saveOperatorSessionRule.execute( context ); 
        
        return null;
    }
}
