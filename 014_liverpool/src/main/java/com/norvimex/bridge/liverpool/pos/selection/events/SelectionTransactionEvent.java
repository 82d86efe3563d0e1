/*
 * Event naming the selected transaction as a string. A raw map in tiendaReconocimientoResponse can
 * be attached after construction; it stays null until its setter is called.
 */
package com.norvimex.bridge.liverpool.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class SelectionTransactionEvent extends Event {

    private String trxSelected;

    /**
     * Raw map with no key or type rules enforced here; it is null unless
     * setTiendaReconocimientoResponse is called.
     */
    private Map tiendaReconocimientoResponse;

    public SelectionTransactionEvent(String trxSelected) {
        this.trxSelected = trxSelected;
    }

    public String getTrxSelected() {
        return trxSelected;
    }

    public void setTrxSelected(String trxSelected) {
        this.trxSelected = trxSelected;
    }

    public Map getTiendaReconocimientoResponse() {
        return tiendaReconocimientoResponse;
    }

    public void setTiendaReconocimientoResponse(Map tiendaReconocimientoResponse) {
        this.tiendaReconocimientoResponse = tiendaReconocimientoResponse;
    }
}
