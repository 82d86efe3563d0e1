// Stand-in for a serial fiscal printer driver: answers each command on a simulated printer and tells the status listeners.
package com.norvimex.devices.fiscalprinter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.norvimex.devices.fiscalprinter.exceptions.PrinterException;

import org.apache.log4j.Logger;

public class SimulatedFiscalPrinter implements IFiscalPrinter {

    private static final Logger logger = Logger.getLogger(SimulatedFiscalPrinter.class);

    private final FiscalPrinterSimulator simulator = new FiscalPrinterSimulator();
    private final List listeners = new ArrayList();
    private String port;
    private boolean opened;
    private boolean claimed;

    protected FiscalPrinterSimulator getSimulator() {
        return simulator;
    }

    public void open(String port, int baudRate, int timeout) {
        this.port = port;
        opened = true;
        logger.info("Fiscal printer opened on " + port + " (" + baudRate + " bps)");
    }

    public void claim(int timeout) {
        if (!opened) {
            throw new PrinterException("Fiscal printer not opened");
        }
        claimed = true;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public void release() {
        claimed = false;
    }

    public void close() {
        claimed = false;
        opened = false;
        logger.info("Fiscal printer closed on " + port);
    }

    public synchronized Response send(Command command) {
        if (!claimed) {
            throw new PrinterException("Fiscal printer not claimed");
        }
        Response response;
        try {
            response = command.execute(simulator);
        } catch (PrinterException e) {
            logger.warn("Command refused: " + command + ": " + e.getMessage());
            response = command.rejected(e);
        }
        command.setAcknowledged(true);
        response.setCommand(command);
        response.capture(simulator);
        fireStatusUpdate(new StatusUpdateEvent(this, command, response, false, false));
        return response;
    }

    protected void fireStatusUpdate(StatusUpdateEvent event) {
        List copy;
        synchronized (listeners) {
            copy = new ArrayList(listeners);
        }
        for (Iterator i = copy.iterator(); i.hasNext();) {
            ((StatusUpdateListener) i.next()).statusUpdateOccurred(event);
        }
    }

    public void addStatusUpdateListener(StatusUpdateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeStatusUpdateListener(StatusUpdateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
