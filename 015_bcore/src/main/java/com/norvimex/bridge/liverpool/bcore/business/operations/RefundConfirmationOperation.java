/*
 * Runs the refund confirmation in a fixed order: configuration, validation, then an EIC request
 * whose response processResponseEICRefundOMSRule handles.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Valida que exista suficiente efectivo para proceder con el Refund anticipado
 */
public class RefundConfirmationOperation extends BaseTransactionalOperation {

    protected Rule loadConfigurationRule;

    protected Rule contactEICModuleRule;

    protected Rule processResponseEICRefundOMSRule;
    
    protected Rule validateRefundConfirmationRule;

    @Override
    protected Object doitTransacted(Context context) {
        loadConfigurationRule.execute(context);
        
        validateRefundConfirmationRule.execute(context);
        
        // The request type is placed in the context right before contactEICModuleRule runs, and
        // only after validateRefundConfirmationRule has executed.
        context.put("eicRequestType", new Integer(46));

        contactEICModuleRule.execute(context);
        
        processResponseEICRefundOMSRule.execute(context);
        
        return null;
    }
}
