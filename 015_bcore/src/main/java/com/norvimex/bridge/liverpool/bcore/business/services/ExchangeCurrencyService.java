/*
 * Declares a service contract that returns exchange currency data as an
 * ExchangeCurrencyRepresentation, with two overloads.
 */
package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;

import java.util.Map;

/**
 * Returns All currencies information (except USD)
 */
public interface ExchangeCurrencyService extends Service {

    /**
     * Overload that takes an untyped parameter Map from the caller.
     */
    ExchangeCurrencyRepresentation selectExchangeCurrency(Map parameters);

    ExchangeCurrencyRepresentation selectExchangeCurrency();

}
