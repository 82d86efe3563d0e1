/*
 * Presents a MICR check-reader interface backed by the shared POSPrinter. Most control and
 * property calls do nothing or return null or 0. beginInsertion does the real work: it reads raw
 * data through the printer and stores it for getRawData. It then notifies the data listener and,
 * when the data contains a '?', the error listener.
 */
package com.norvimex.jpos;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateListener;

import org.apache.log4j.Logger;

public class MICR implements JposConst {

    private static Logger logger = Logger.getLogger(MICR.class);

    private String rawData;
    /**
     * Holds a single error listener; addErrorListener replaces it and removeErrorListener leaves
     * it set.
     */
    ErrorListener errorListener = null;
    DataListener dataListener = null;
    /**
     * Taken from the printer singleton when this object is built.
     */
    POSPrinter printer = POSPrinter.getInstance();

    public void addErrorListener(ErrorListener l)
    {
        errorListener = l;
    }

    public void open(String s) throws JposException {
    }

    public int getState() {
        // Device is always online.
        return JPOS_S_IDLE;
    }

    public void claim(int i) {
        // Since device is always online, do nothing.
    }

    /**
     * Returns what the last beginInsertion read, or null before any insertion.
     */
    public String getRawData() throws JposException {
        return rawData;
    }

    /**
     * Parsed check fields are never extracted from rawData; these getters return null or 0
     * whatever was read.
     */
    public String getTransitNumber() {
        return null;
    }

    public String getAccountNumber() {
        return null;
    }

    public String getSerialNumber() {
        return null;
    }

    public String getBankNumber() {
        return null;
    }

    public int getCheckType() {
        return 0;
    }

    public int getCountryCode() {
        return 0;
    }

    public String getAmount() {
        return null;
    }

    public String getEPC() {
        return null;
    }

    public void setDataEventEnabled(boolean aflag) {
        //empty
    }

    public void clearInput() {
    }

    /**
     * The argument is ignored; the read always waits with 5000. addDataListener must have been
     * called first, and an error listener added too whenever the data holds a '?'.
     */
    public void beginInsertion(int i) throws JposException {
        rawData = printer.readMICR(5000);

        logger.debug("MICR raw Data:" + rawData);
        // Logs the position of the first '?', or -1 when there is none.
        logger.debug("MICR raw Data:" + rawData.indexOf('?'));


        // The data event is sent even when the read contains '?', so any error event always
        // follows it.
        DataEvent ev = new DataEvent(this, 0);
        dataListener.dataOccurred(ev);


        // a '?' in the raw data marks an unreadable character
        if (rawData.indexOf('?') != -1) {
            ErrorEvent evErr = new ErrorEvent(this, JPOS_E_FAILURE, 0, 0, 0);
            errorListener.errorOccurred(evErr);
        }
    }

    public void endInsertion() throws JposException {
    }

    public void beginRemoval(int i) throws JposException {
    }

    public void endRemoval() throws JposException {
    }

    public void removeStatusUpdateListener(StatusUpdateListener StatusUpdateListener) {
    }

    public void removeDataListener(DataListener dataListener) {
    }

    public void removeErrorListener(ErrorListener errorListener) {
    }

    public void close() {
    }

    public String getDeviceControlVersion() {
        return null;
    }

    public String getDeviceControlDescription() {
        return null;
    }

    public String getDeviceServiceVersion() {
        return null;
    }

    public String getDeviceServiceDescription() {
        return null;
    }

    public int getCapPowerReporting() {
        return 0;
    }

    public String getCapValidationDevice() {
        return null;
    }

    /**
     * Returns a String, null here, rather than a flag.
     */
    public String getDataEventEnabled() {
        return null;
    }

    public String getClaimed() {
        return null;
    }

    public String getDeviceEnabled() {
        return null;
    }

    public void addStatusUpdateListener(StatusUpdateListener statusUpdateListener) {
    }

    /**
     * Replaces any earlier data listener; removeDataListener does not clear it.
     */
    public void addDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setAutoDisable(boolean b) {
    }

    public void setDeviceEnabled(boolean b) {
    }
}
