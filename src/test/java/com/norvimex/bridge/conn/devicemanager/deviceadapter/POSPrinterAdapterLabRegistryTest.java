/*
 * Runs the printer adapter built from the lab configuration, with the posprinter.file system
 * property pointing its output at a temporary file that labSuite creates. The first test installs
 * a listener on the JavaInterpreter's communicator to collect the messages sent back to the POS.
 * It then hands the adapter one MessageBean holding a printer transaction around a receipt line
 * plus a cut, checks the file, and waits for event status 9999. The second test closes the adapter
 * before printing and expects nothing to be written within its timeout. clear removes the property
 * and the file after each test.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.actioncommand.posprinter.POSPrinterCutPaperCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintNormalCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterTransactionPrintCommand;
import com.norvimex.bridge.conn.adapter.comunication.JavaComunicator;
import com.norvimex.bridge.conn.adapter.interpreter.JavaInterpreter;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.DigesterConfigurator;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.deviceevent.POSPrinterEventBean;
import com.norvimex.fwk.communication.ICommunicationListener;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The lab instance's printer: the device layer builds it from src/main/config/bc.xml and opens it
 * by its driver name in the JavaPOS registry src/main/config/jpos.xml; a receipt sent as a printer
 * transaction lands in the printer's file and the POS hears that the print finished.
 */
public class POSPrinterAdapterLabRegistryTest {

    /**
     * Set by labSuite to the file the printer writes to, and deleted in clear.
     */
    private File paper;

    @After
    public void clear() {
        System.clearProperty("posprinter.file");
        // paper is null if labSuite was never reached.
        if (paper != null) {
            paper.delete();
        }
    }

    @Test
    public void receiptOfATransactionIsPrintedToThePrinterFile() throws Exception {
        Suite suite = labSuite();
        JavaInterpreter interpreter = new JavaInterpreter(suite);
        final BlockingQueue delivered = new ArrayBlockingQueue(50);
        ((JavaComunicator) interpreter.getComunicator()).setApplication(new ICommunicationListener() {
            public Object messageReceived(Object message) {
                // The queue holds at most 50 messages, and add throws once it is full.
                delivered.add(message);
                return null;
            }
        });
        POSPrinterAdapter adapter = new POSPrinterAdapter(suite);

        MessageBean msg = new MessageBean();
        msg.setDeviceType("PRINTER_DEVICE");
        msg.setDirection("TO_DEVICE");
        msg.setSuiteId(suite);
        // The begin (control 11) and end (control 12) transaction commands on station 2 wrap the
        // receipt line, and the cut follows them.
        POSPrinterTransactionPrintCommand begin = new POSPrinterTransactionPrintCommand();
        begin.station = 2;
        begin.control = 11;
        msg.addActionCommand(begin);
        POSPrinterPrintNormalCommand line = new POSPrinterPrintNormalCommand();
        line.station = 2;
        line.data = "CAMISA            100.00";
        msg.addActionCommand(line);
        POSPrinterTransactionPrintCommand end = new POSPrinterTransactionPrintCommand();
        end.station = 2;
        end.control = 12;
        msg.addActionCommand(end);
        POSPrinterCutPaperCommand cut = new POSPrinterCutPaperCommand();
        cut.station = 2;
        cut.percentage = 100;
        msg.addActionCommand(cut);
        // The message goes straight to the adapter, with no interpreter in between.
        adapter.handdleMessage(msg);

        // The file is read as UTF-8 once handdleMessage returns. The line must come first and end
        // with a newline, and the cut must show up as "corte".
        String printed = new String(Files.readAllBytes(paper.toPath()), "UTF-8");
        assertTrue(printed, printed.startsWith("CAMISA            100.00\n"));
        assertTrue(printed, printed.contains("corte"));
        int status = 0;
        // Each poll waits up to 5 seconds and other events are skipped, until one carries status
        // 9999 or nothing more arrives. status keeps the last value seen, so a failure reports
        // that value.
        for (MessageBean answer; status != 9999 && (answer = (MessageBean) delivered.poll(5, TimeUnit.SECONDS)) != null;) {
            status = ((POSPrinterEventBean) answer.getNativeMessage()).getStatus();
        }
        assertEquals("print finished", 9999, status);
    }

    /**
     * The timeout fails the test if a call on the closed printer blocks for more than 5 seconds.
     */
    @Test(timeout = 5000)
    public void printingOnAClosedPrinterGivesUp() throws Exception {
        Suite suite = labSuite();
        // Built before the adapter, as in the first test, though the reference is not kept.
        new JavaInterpreter(suite);
        POSPrinterAdapter adapter = new POSPrinterAdapter(suite);

        adapter.close();
        // Calls are made on the adapter after close, and the file must stay empty.
        adapter.transactionPrint(2, 12);
        adapter.printNormal(2, "CAMISA            100.00");
        assertEquals(0, paper.length());
    }

    /** The lab's bc.xml, its printer writing to a fresh temporary file. */
    private Suite labSuite() throws Exception {
        // The file is created and the property set before the configuration is read, so paper is
        // known to clear even if reading fails.
        paper = File.createTempFile("receipt", ".txt");
        System.setProperty("posprinter.file", paper.getPath());
        DigesterConfigurator configurator = new DigesterConfigurator("BC-Conf-rules.xml");
        // The path is relative to the working directory, so the test has to run from the project
        // root.
        configurator.setInput(new FileInputStream("src/main/config/bc.xml"));
        return (Suite) configurator.readDocument();
    }
}
