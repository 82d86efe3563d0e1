/*
 * Event pairing an untyped list with an untyped index list, both stored as given and replaceable
 * through setters; nothing here checks that the two agree in size or content.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

public class FinishVentaCruzadaEvent extends Event {

    private List ventaCruzadaList;
    private List listaIndices;

    /**
     * Either list may be null; no check is made before storing.
     */
    public FinishVentaCruzadaEvent(List ventaCruzadaList, List listaIndices) {
        this.ventaCruzadaList = ventaCruzadaList;
        this.listaIndices = listaIndices;
    }

    public List getVentaCruzadaList() {
        return ventaCruzadaList;
    }

    public void setVentaCruzadaList(List ventaCruzadaList) {
        this.ventaCruzadaList = ventaCruzadaList;
    }

    public List getListaIndices() {
        return listaIndices;
    }

    public void setListaIndices(List listaIndices) {
        this.listaIndices = listaIndices;
    }
}
