package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.mvp.NoSuperclassHandledEvent;

/**
 *
 * Evento para cerrar la jornada de cierre de la impresora fiscal.
 *
 */
public class DailyCloseEvent extends DailyReportEvent implements NoSuperclassHandledEvent {

    //**************************************************************
    //
    // Private memebers
    //
    //**************************************************************
    private int zNumber;

    //**************************************************************
    //
    // Constructors
    //
    //**************************************************************
    public DailyCloseEvent(int zNumber) {
        // The Z number is fixed here and has no setter, unlike the report data inherited from
        // FiscalReportEvent.
        this.zNumber = zNumber;
    }

    /**
     * @return the zNumber
     */
    public int getzNumber() {
        return zNumber;
    }

}
