package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

/**
 * The identification types for the combo of the customer search.
 */
public class GetIdentificationTypesComboDataSuccessfulEvent extends Event {

    private List data;

    /**
     * A raw list, held as given and not copied. Its elements fill the combo.
     */
    public GetIdentificationTypesComboDataSuccessfulEvent(List data) {
        this.data = data;
    }

    public List getData() {
        return data;
    }
}
