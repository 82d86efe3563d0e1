/*
 * Selects exchange currencies through selectExchangeCurrencyOperation and returns them as an
 * ExchangeCurrencyRepresentation. Both public methods run the operation on the shared context and
 * then call validateCurrencyResult. That method builds the representation, rejects an empty result
 * when a currency symbol was requested, and stores the representation under exchangeCurrencyList,
 * where the caller reads it back. The map overload first merges its extra arguments into the
 * context so they reach the operation.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.ExchangeCurrencyService;

import java.util.List;
import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ExchangeCurrencyServiceImpl extends AbstractService implements
        ExchangeCurrencyService {

    public ExchangeCurrencyRepresentation selectExchangeCurrency(Map extraArgs) {
        Context ctx = getContext();
        ctx.putAll(extraArgs);
        Operations.doit("selectExchangeCurrencyOperation", getContext());

        // get the data and return the rep in the correct format
        validateCurrencyResult(getContext());

        ExchangeCurrencyRepresentation rep = (ExchangeCurrencyRepresentation)getContext().
                get("exchangeCurrencyList");
        return rep;
    }

    public ExchangeCurrencyRepresentation selectExchangeCurrency() {
        Operations.doit("selectExchangeCurrencyOperation", getContext());

        // get the data and return the rep in the correct format
        validateCurrencyResult(getContext());

        ExchangeCurrencyRepresentation rep = (ExchangeCurrencyRepresentation)getContext().
                get("exchangeCurrencyList");
        return rep;
    }

    /**
     * A currency symbol that matches nothing is an error, but with no symbol an empty list is
     * accepted. For example, a symbol such as ABC with zero rows throws INVALID_CURRENCY_SYMBOL,
     * while no symbol with zero rows returns the empty representation.
     */
    private void validateCurrencyResult(Context context) {
        String currencySymbol = (String)context.get("currencySymbol");

        // get the data and return the rep in the correct format
        ExchangeCurrencyRepresentation resultado =
                RepresentationsLiverpoolFactory.createForExchangeCurrencies(context);
        List lista = resultado.getExchangeCurrencyListData();
        if (currencySymbol!=null && lista.size()==0) {
            throw
                BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CURRENCY_SYMBOL,
                    new String[] {"CurrencySymbol ["+currencySymbol+"] is not allowed"});
        }

        // The put happens only after the check passes, so when the error is thrown this call
        // stores no new list.
        context.put("exchangeCurrencyList", resultado);
    }
}
