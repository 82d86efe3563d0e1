package com.norvimex.bridge.bcore.business.operations.shipment;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

/**
 * <p><b>AddShipmentOperation</b></p>
 * <p>Stores a <code>Shipment</code> in the database</p>
 * <ol>
 * <li> Loads operator's <code>Session</code></li>
 * <li> Validates <code>Shipment</code> fields data and inserts
 * it in the database</li>
 * <li> Saves updated operator's <code>Session</code></li>
 * </ol>
 *
 * Parameters <strong>OUT</strong> to the operation: None.
 *
 */
public class AddShipmentOperation extends BaseTransactionalOperation {
    /**
     * Rule that loads operator's session. Uses
     * LoadSessionRule::execute(Context)
     */
    protected Rule loadOperatorSessionRule;
    /**
     * Rule that saves operator's session. Uses
     * SaveSessionRule::execute(Context)
     */
    protected Rule saveOperatorSessionRule;
    /**
     * Rule that validates and inserts operator's <code>Shipment</code> in the
     * database. Uses AddShipmentDataRule::execute(Context)
     */
    protected Rule addShipmentDataRule;

    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation#doitTransacted(com.norvimex.bridge.bcore.core.Context)
     */
    protected Object doitTransacted(final Context context) {
        // load the operator Session
        loadOperatorSessionRule.execute(context);

        // validates Shipment data and inserts it in the database
        try {
            // Only a BcBusinessException is caught here, so any other runtime failure from this
            // rule skips both session saves below and leaves the operation.
            addShipmentDataRule.execute(context);
        } catch (final BcBusinessException e) {
            // With code 10428 the session is saved here before the exception is rethrown; every
            // other business code is rethrown without a save.
            if (e.getCode() == 10428) {
                // on this error code the session is saved before rethrowing
                saveOperatorSessionRule.execute(context);
            }
            throw e;
        }

        // save the operator Session
        saveOperatorSessionRule.execute(context);

        // operation does not return results
        return null;
    }
}
