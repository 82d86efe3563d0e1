package com.norvimex.bridge.liverpool.pos.special.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Adds a tender in a special transaction: units (cantidad), amount (monto) and tender.
 */
public class AddTenderEvent extends Event {

    private String cantidad;
    private String monto;
    private String tender;

    /**
     * Units and amount stay as the raw typed strings, in argument order; this event does no
     * parsing or range check.
     */
    public AddTenderEvent(String cantidad, String monto, String tender) {
        this.cantidad = cantidad;
        this.monto = monto;
        this.tender = tender;
    }

    public String getCantidad() {
        return cantidad;
    }

    public String getMonto() {
        return monto;
    }

    public String getTender() {
        return tender;
    }
}
