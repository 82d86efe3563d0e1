/*
 * Additional-data request carrying one untyped list with the caller's callback; the callback goes
 * to the parent constructor after two null arguments.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;

import java.util.List;

public class ShowVentaCruzadaListEvent extends AdditionalDataRequestEvent {

    private List ventaCruzadaList;

    public ShowVentaCruzadaListEvent(List ventaCruzadaList, AdditionalDataCallback additionalDataCallback) {
        super(null, null, additionalDataCallback);
        // Stored through the setter as given, without copying, so null is accepted.
        this.setVentaCruzadaList(ventaCruzadaList);
    }

    public List getVentaCruzadaList() {
        return ventaCruzadaList;
    }

    public void setVentaCruzadaList(List ventaCruzadaList) {
        this.ventaCruzadaList = ventaCruzadaList;
    }
}
