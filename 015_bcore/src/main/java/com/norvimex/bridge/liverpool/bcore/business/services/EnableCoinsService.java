package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;

/**
 * Returns All coins information according to bcore_param PayWithCurrency coins.
 */
public interface EnableCoinsService extends Service {

    /**
     * Gives only the currencies enabled through the PayWithCurrency parameter.
     */
    ExchangeCurrencyRepresentation selectEnableCoins();

}
