/*
 * Event carrying either a URL string or a BrowserUrlData object, depending on which constructor
 * built it. The other field stays null until its setter is called, so readers must expect one of
 * the two getters to return null.
 */
package com.norvimex.bridge.liverpool.pos.events;

import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserUrlData;
import com.norvimex.bridge.mvp.Event;

/**
 * Se utiliza solo para Sastrería
 * Cuando se termina una transacción y se quiere imprimir la sastrería
 */
public class TransactionFinishedSastreriaEvent extends Event {

    private String sastreriaUrl;

    private BrowserUrlData urlData;

    /**
     * Leaves urlData null; the BrowserUrlData constructor below likewise leaves sastreriaUrl null.
     */
    public TransactionFinishedSastreriaEvent(String sastreriaUrl) {
        this.sastreriaUrl = sastreriaUrl;
    }


    public TransactionFinishedSastreriaEvent(BrowserUrlData urlData) {
        this.urlData = urlData;
    }

    public String getSastreriaUrl() {
        return sastreriaUrl;
    }

    public void setSastreriaUrl(String sastreriaUrl) {
        this.sastreriaUrl = sastreriaUrl;
    }

    public BrowserUrlData getUrlData() {
        return urlData;
    }

    public void setUrlData(BrowserUrlData urlData) {
        this.urlData = urlData;
    }
}
