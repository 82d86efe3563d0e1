/*
 * Carries one status snapshot of a POS printer as five flags: cover, receipt paper, journal paper,
 * slip paper and power. Values are fixed when the event is built, and only getters follow. isAllOK
 * folds them into one answer.
 */
package com.norvimex.bridge.pos.devices.posprinter.events;

import com.norvimex.bridge.mvp.Event;

/**
 * This event is used to indicate a change in status for the POSPrinter.
 *
 */
public class POSPrinterStatusUpdatedEvent extends Event {

    //------------------------------ INSTANCE VARIABLES ----------------------------------------
    private boolean coverOK;
    private boolean receiptPaperOK;
    private boolean journalPaperOK;
    private boolean slipPaperOK;
    private boolean powerOK;
    //------------------------------ CONSTRUCTORS ----------------------------------------------

    public POSPrinterStatusUpdatedEvent(boolean coverOk, boolean receiptPaperOk, boolean journalPaperOk,
                                        boolean slipPaperOk) {
        this.coverOK = coverOk;
        this.receiptPaperOK = receiptPaperOk;
        this.journalPaperOK = journalPaperOk;
        this.slipPaperOK = slipPaperOk;
        // The four-argument form has no power reading, so power is taken as OK. isAllOK then
        // depends only on the cover and paper flags.
        powerOK = true;
    }

    /**
     * Use this form when the device reports power. Passing false for powerOK makes isAllOK false
     * whatever the other flags are.
     */
    public POSPrinterStatusUpdatedEvent(boolean coverOk, boolean receiptPaperOk, boolean journalPaperOk,
                                        boolean slipPaperOk,boolean powerOK) {
        this.coverOK = coverOk;
        this.receiptPaperOK = receiptPaperOk;
        this.journalPaperOK = journalPaperOk;
        this.slipPaperOK = slipPaperOk;
        this.powerOK = powerOK;
    }
    //------------------------------ STATIC METHODS --------------------------------------------

    //------------------------------ OVERRIDDEN METHODS ----------------------------------------

    //------------------------------ GETTERS/SETTERS -------------------------------------------

    public boolean isCoverOK() {
        return coverOK;
    }

    public boolean isReceiptPaperOK() {
        return receiptPaperOK;
    }

    public boolean isJournalPaperOK() {
        return journalPaperOK;
    }

    public boolean isSlipPaperOK() {
        return slipPaperOK;
    }

    public boolean isPowerOK() {
        return powerOK;
    }

    /**
     * True only when the cover, receipt paper, journal paper and power flags are all true. Slip
     * paper is not part of this result, so read it through isSlipPaperOK. For example, the
     * four-argument form with (true, true, true, false) gives isAllOK true: power defaults to true
     * and the slip flag is not checked.
     */
    public boolean isAllOK() {
        return isCoverOK() && isReceiptPaperOK() && isJournalPaperOK() && isPowerOK();
    }

    //------------------------------ INTERFACE IMPLEMENTATION ----------------------------------

    //------------------------------ INSTANCE METHODS ------------------------------------------

}
