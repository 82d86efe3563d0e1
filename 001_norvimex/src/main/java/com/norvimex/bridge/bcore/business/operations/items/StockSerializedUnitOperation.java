/*
 * Runs five Rule fields, none of which is assigned in this class, one after another against the
 * same Context and returns null, so any result is left in that context.
 */
package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class StockSerializedUnitOperation extends BaseTransactionalOperation {

    protected Rule validateStockSerializedUnitConditionsRule;

    protected Rule stockSerializedUnitERPInformationRule;

    protected Rule stockSerializedUnitCentralInformationRule;

    protected Rule stockSerializedUnitLocalUniqueInformationRule;

    protected Rule stockSerializedUnitLocalInformationRule;

    @Override
    protected Object doitTransacted(Context context) {
        // The order is fixed, and an exception from any rule skips every rule after it.
        validateStockSerializedUnitConditionsRule.execute(context);
        stockSerializedUnitERPInformationRule.execute(context);
        stockSerializedUnitCentralInformationRule.execute(context);
        stockSerializedUnitLocalUniqueInformationRule.execute(context);
        stockSerializedUnitLocalInformationRule.execute(context);

        return null;
    }
}
