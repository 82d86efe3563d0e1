// Stand-in for the fiscal printer driver interface: open, claim and send commands to a fiscal printer.
package com.norvimex.devices.fiscalprinter;

import com.norvimex.devices.fiscalprinter.exceptions.PrinterException;

public interface IFiscalPrinter {

    void open(String port, int baudRate, int timeout) throws PrinterException;

    void claim(int timeout) throws PrinterException;

    boolean isClaimed();

    void release();

    void close();

    Response send(Command command) throws PrinterException;

    void addStatusUpdateListener(StatusUpdateListener listener);

    void removeStatusUpdateListener(StatusUpdateListener listener);
}
