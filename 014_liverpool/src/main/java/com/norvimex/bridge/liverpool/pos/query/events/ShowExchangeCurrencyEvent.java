/*
 * Event holding one ExchangeCurrencyRepresentation, fixed at construction because no setter
 * exists, and returned unchanged by its getter.
 */
package com.norvimex.bridge.liverpool.pos.query.events;

import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;
import com.norvimex.bridge.mvp.Event;

public class ShowExchangeCurrencyEvent extends Event{

    /**
     * Private and written only in the constructor; a null argument is stored as given.
     */
    private ExchangeCurrencyRepresentation exchangeCurrencyRepresentation;

    public ShowExchangeCurrencyEvent(ExchangeCurrencyRepresentation exchangeCurrencyRepresentation) {
        this.exchangeCurrencyRepresentation = exchangeCurrencyRepresentation;
    }

    public ExchangeCurrencyRepresentation getExchangeCurrencyRepresentation() {
        return this.exchangeCurrencyRepresentation;
    }

}
