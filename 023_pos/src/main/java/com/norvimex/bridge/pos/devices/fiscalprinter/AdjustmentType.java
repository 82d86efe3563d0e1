package com.norvimex.bridge.pos.devices.fiscalprinter;

/**
 *
 * Enumeracion que define los diferentes tipos de ajustes (ejs. descuento, recargo).
 *
 */
public class AdjustmentType extends com.norvimex.bridge.bcore.core.util.Enum {

    private static final long serialVersionUID = 1L;

    protected AdjustmentType(){
        // Made protected so that no more elements can be added to the list
    }

    /**
     * Each constant is its own instance, so compare adjustment types by reference.
     */
    public static final AdjustmentType DISCOUNT = new AdjustmentType();
    public static final AdjustmentType SURCHARGE = new AdjustmentType();

}
