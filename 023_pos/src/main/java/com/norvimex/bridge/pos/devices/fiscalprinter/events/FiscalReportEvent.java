/*
 * Event carrying a POS number, controller number and XZReportData, all set through setters after
 * construction. DailyReportEvent extends it, and DailyCloseEvent extends that, adding a Z number.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

/**
 *
 * Evento de publicacion del reporte fiscal (de cierre diario).
 *
 */
public class FiscalReportEvent extends FiscalPrinterEventsSourceEvent {

    //**************************************************************
    //
    // Private members
    //
    //**************************************************************
    private int posNumber;
    /**
     * controllerNumber is null until set, while posNumber reads 0 until set.
     */
    private String controllerNumber;
    /**
     * Same XZReportData type that IFiscalPrinterModel's getDailyReport, printZReport and
     * printXReport return; null until setData.
     */
    private XZReportData data;

    //**************************************************************
    //
    // Public interface - getters / setters
    //
    //**************************************************************
    public int getPosNumber() {
        return posNumber;
    }

    public void setPosNumber(int posNumber) {
        this.posNumber = posNumber;
    }

    public String getControllerNumber() {
        return controllerNumber;
    }

    public void setControllerNumber(String controllerNumber) {
        this.controllerNumber = controllerNumber;
    }

    public XZReportData getData() {
        return data;
    }

    public void setData(XZReportData data) {
        this.data = data;
    }
}
