package com.norvimex.bridge.pos.models.devices;

import ar.com.synthesis.xml.XPath;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerExceptionEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterModelException;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterUnsupportedOperationException;
import com.norvimex.bridge.pos.devices.fiscalprinter.IFiscalPrinterModel;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.devices.fiscalprinter.Command;
import com.norvimex.devices.fiscalprinter.IFiscalPrinter;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.StatusUpdateListener;
import com.norvimex.devices.fiscalprinter.exceptions.PrinterException;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Base for the fiscal printer models driven through a fiscal printer driver: reads the setup file
 * of the model (port, baud rate, timeout and the model's own parameters), claims the printer on
 * first use, sends the commands keeping the last two answers, and holds the data of the receipt
 * being closed.
 */
public abstract class AbstractFiscalPrinterModel extends AbstractModel implements IFiscalPrinterModel,
        StatusUpdateListener {

    private static final Logger log = LoggerFactory.getLogger(AbstractFiscalPrinterModel.class);

    protected static final int DEFAULT_BAUD_RATE = 9600;

    protected IFiscalPrinter printer;

    protected Node setupFile;

    protected String port;

    protected int baudRate;

    protected int timeout;

    /**
     * Bill type of the document being printed ("FC A", "TF B", "NC B"...).
     */
    protected String ticketBillType;

    protected String closedReceiptInCourseNumber;

    protected DecimalNumber closedReceiptInCourseTotal;

    protected DecimalNumber closedReceiptInCourseIVATotal;

    private Response lastResponse;

    private Response previousResponse;

    /**
     * A printer that cannot be set up or claimed does not stop the construction: the failure is
     * reported through deferred device error events, and each later operation claims again.
     */
    public AbstractFiscalPrinterModel(IFiscalPrinter printer) {
        super(null);
        this.printer = printer;
        // Order matters: the config reads need the parsed setup file, and claim needs the port,
        // baud rate and timeout already loaded.
        try {
            this.setupFile = loadSetupFile();
            loadStartupConfig();
            claim();
        } catch (Throwable e) {
            log.error("### The FISCAL PRINTER device has NOT been initialized ###", e);
            fireLater(new DeviceErrorEvent(Messages.get("error.fiscalprinter.initialization")));
            fireLater(new ElectronicAuditEvent("ERROR DEVICE", "DEVICE", Messages.get("error.fiscalprinter.initialization")));
        }
    }

    /**
     * Path of the setup file of the model, relative to the application environment.
     */
    public abstract String getSetupFilePath();

    /**
     * Command that asks the printer for its status.
     */
    public abstract Command getStatusCommandImpl();

    protected IFiscalPrinter getPrinter() {
        return printer;
    }

    protected Node loadSetupFile() {
        // The path is resolved for the current application environment type; any parse or I/O
        // failure becomes a FiscalPrinterModelException naming the file.
        String fileName = SystemProp.fileForAppEnvType(getSetupFilePath());
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
        } catch (Exception e) {
            throw new FiscalPrinterModelException("Error reading fiscal printer setup file '" + fileName + "'.", e);
        }
    }

    /**
     * Reads the connection parameters of the printer from the setup file.
     */
    protected void loadStartupConfig() {
        // port and timeout must be present, timeout as an integer; a missing or blank baudRate
        // falls back to 9600.
        port = getMandatoryTextValue(setupFile, "/config/param[@name='port']/@value");
        timeout = getMandatoryIntValue(setupFile, "/config/param[@name='timeout']/@value");
        baudRate = getOptionalIntValue(setupFile, "/config/param[@name='baudRate']/@value", DEFAULT_BAUD_RATE);
    }

    /**
     * Opens and claims the printer when it is not claimed yet, and listens to its status.
     */
    protected void claim() {
        // When the printer is already claimed nothing is reopened, so send can call this before
        // every command.
        if (printer.isClaimed()) {
            return;
        }
        try {
            // Open, claim, then listen: a failure at any step skips the remaining steps, leaves
            // the listener unregistered and is rethrown wrapped.
            printer.open(port, baudRate, timeout);
            printer.claim(timeout);
            printer.addStatusUpdateListener(this);
        } catch (PrinterException e) {
            throw new FiscalPrinterModelException(e);
        }
    }

    /**
     * Sends the command to the printer, claiming it first when needed.
     */
    protected Response send(Command command) {
        // A printer that could not be claimed in the constructor is claimed here; a claim failure
        // throws before anything is sent.
        claim();
        try {
            Response response = printer.send(command);
            // The history shifts only on success; a failed send leaves both kept responses as they
            // were.
            previousResponse = lastResponse;
            lastResponse = response;
            return response;
        } catch (PrinterException e) {
            throw new FiscalPrinterModelException(e);
        }
    }

    protected Response getLastResponse() {
        return lastResponse;
    }

    protected Response getPreviousResponse() {
        return previousResponse;
    }

    /**
     * Documents of the B and C series take the prices with taxes included.
     */
    protected boolean isBSeries() {
        // Only the last letter counts: "TF B" and "FC C" are in the series, "FC A" is not, and a
        // null type is not.
        return ticketBillType != null && (ticketBillType.endsWith("B") || ticketBillType.endsWith("C"));
    }

    protected boolean isSaleTransaction(TransactionSubtype transactionSubtype) {
        // Bill budgets and contingency loads count as sales; a null subtype is neither a sale nor
        // a return.
        return transactionSubtype != null
                && (transactionSubtype.is(TransactionSubtype.SALE) || transactionSubtype.is(TransactionSubtype.BILL_BUDGET)
                        || transactionSubtype.is(TransactionSubtype.CONTINGENCY_LOAD));
    }

    protected boolean isReturnTransaction(TransactionSubtype transactionSubtype) {
        return transactionSubtype != null && transactionSubtype.is(TransactionSubtype.RETURN);
    }

    /**
     * The first identification of the customer; an empty one when there is none.
     */
    public static PartyIdentificationData getPartyIdentificationData(CustomerData customerData) {
        // Never returns null: a missing customer, a null list or an empty list all give a fresh
        // empty identification; with several, only the first is used.
        if (customerData == null || customerData.getIdentifications() == null
                || customerData.getIdentifications().isEmpty()) {
            return new PartyIdentificationData();
        }
        return (PartyIdentificationData) customerData.getIdentifications().get(0);
    }

    protected static String getMandatoryTextValue(Node node, String expression) {
        String value = getOptionalTextValue(node, expression);
        // Only absence fails; an empty text is returned as it is.
        if (value == null) {
            throw new FiscalPrinterModelException("Missing value '" + expression + "' in fiscal printer setup file.");
        }
        return value;
    }

    protected static int getMandatoryIntValue(Node node, String expression) {
        String value = getMandatoryTextValue(node, expression);
        try {
            // Surrounding spaces are allowed, so " 30 " reads as 30; blank text fails as not a
            // number.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new FiscalPrinterModelException("Value '" + expression + "' is not a number: " + value, e);
        }
    }

    /**
     * @return the text of the node found, or null when there is none
     */
    protected static String getOptionalTextValue(Node node, String expression) {
        try {
            Node found = XPath.getNode(node, expression);
            // A missing node gives null, which is how callers tell absent from present; a
            // malformed expression is thrown rather than treated as absent.
            return found == null ? null : XPath.getTextValue(found);
        } catch (TransformerException e) {
            throw new FiscalPrinterModelException("Invalid expression '" + expression + "'.", e);
        }
    }

    protected static String getOptionalTextValue(Node node, String expression, String defaultValue) {
        String value = getOptionalTextValue(node, expression);
        return value == null ? defaultValue : value;
    }

    protected static int getOptionalIntValue(Node node, String expression) {
        return getOptionalIntValue(node, expression, 0);
    }

    protected static int getOptionalIntValue(Node node, String expression, int defaultValue) {
        String value = getOptionalTextValue(node, expression);
        // Blank counts as absent and gets the default; text that is not a number still throws
        // rather than falling back.
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new FiscalPrinterModelException("Value '" + expression + "' is not a number: " + value, e);
        }
    }

    protected static boolean getOptionalBooleanValue(Node node, String expression) {
        return getOptionalBooleanValue(node, expression, false);
    }

    protected static boolean getOptionalBooleanValue(Node node, String expression, boolean defaultValue) {
        String value = getOptionalTextValue(node, expression);
        // Any text other than "true", in any case, reads as false, so a misspelled value turns the
        // option off rather than failing.
        return value == null || value.trim().length() == 0 ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }

    public String getClosedReceiptInCourseNumber() {
        return closedReceiptInCourseNumber;
    }

    public void setClosedReceiptInCourseNumber(String receiptNumber) {
        this.closedReceiptInCourseNumber = receiptNumber;
    }

    public DecimalNumber getClosedReceiptInCourseTotal() {
        return closedReceiptInCourseTotal;
    }

    public void setClosedReceiptInCourseTotal(DecimalNumber total) {
        this.closedReceiptInCourseTotal = total;
    }

    public DecimalNumber getClosedReceiptInCourseIVATotal() {
        return closedReceiptInCourseIVATotal;
    }

    public void setClosedReceiptInCourseIVATotal(DecimalNumber total) {
        this.closedReceiptInCourseIVATotal = total;
    }

    /**
     * Printers that cannot reprint a document refuse it.
     */
    public void reprint(TicketData header) {
        // Subclasses that can reprint override this; the base always refuses.
        throw new FiscalPrinterUnsupportedOperationException();
    }

    /**
     * Payments are printed one by one unless the model says otherwise.
     */
    public boolean isPaymentsConsolidationRequired() {
        return false;
    }

    /**
     * With no consolidation there is no limit to the payments printed.
     */
    public int getMaxPaymentsQuantity() {
        return Integer.MAX_VALUE;
    }

    public void whenFiscalPrinterStatusUpdate(EventHandler eventHandler) {
        addEventHandler(FiscalPrinterStatusUpdatedEvent.class, eventHandler);
    }

    public void whenElectronicAudit(EventHandler eventHandler) {
        addEventHandler(ElectronicAuditEvent.class, eventHandler);
    }

    public void whenCashdrawerStatusUpdated(EventHandler eventHandler) {
        addEventHandler(CashdrawerStatusUpdatedEvent.class, eventHandler);
    }

    public void whenCashdrawerException(EventHandler eventHandler) {
        addEventHandler(CashdrawerExceptionEvent.class, eventHandler);
    }

    public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
        addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
    }

    public void whenDeviceError(EventHandler eventHandler) {
        addEventHandler(DeviceErrorEvent.class, eventHandler);
    }

    public void fireQueuedEvents() {
        fireQueued();
    }
}
