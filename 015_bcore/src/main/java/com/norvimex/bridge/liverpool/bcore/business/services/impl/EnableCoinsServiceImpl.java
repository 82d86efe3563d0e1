/*
 * Runs selectEnableCoinsOperation on the shared context and returns whatever that operation stored
 * under exchangeCurrencyList, cast to ExchangeCurrencyRepresentation.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.EnableCoinsService;

public class EnableCoinsServiceImpl extends AbstractService implements
        EnableCoinsService {

    public ExchangeCurrencyRepresentation selectEnableCoins() {
        Operations.doit("selectEnableCoinsOperation", getContext());
        // No factory call or check runs here, so the stored value must already have this type or
        // the cast fails.
        ExchangeCurrencyRepresentation rep = (ExchangeCurrencyRepresentation)getContext().
                get("exchangeCurrencyList");
        return rep;
    }
}
