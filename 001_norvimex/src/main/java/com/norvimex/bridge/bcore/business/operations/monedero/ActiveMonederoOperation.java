/*
 * Sets the parent's VTOL transaction type to "Activacion" before delegating to the parent's
 * transacted flow, then returns null.
 */
package com.norvimex.bridge.bcore.business.operations.monedero;

import com.norvimex.bridge.bcore.core.Context;

public class ActiveMonederoOperation extends BaseTransactionalMonederoOperation {

    @Override
    protected Object doitTransacted(Context context) {
        super.setVtolFieldTrxType("Activacion");
        super.doitTransacted(context);
        return null;
    }
}
