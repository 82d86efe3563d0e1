/*
 * Drives a JavaPOS printer with receipt, slip and journal stations, and turns its callbacks into
 * application events. The constructor opens, claims and enables the device, and registers this
 * object as its status, error and output-complete listener. It then builds a command parser from
 * the printer's line widths. Only full success sets the initialized flag, which print, the slip
 * and claim methods and the error and status listeners check first. Printing goes through print,
 * which parses a command once, writes it to the mapped stations for each copy, and brackets the
 * work with claim and release events. Errors, status changes and slip completion reach handlers
 * registered through the when methods.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.entities.transactions.TransactionType;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.posprinter.IPOSPrinterModel;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;
import com.norvimex.bridge.pos.devices.posprinter.events.ClaimPOSPrinterEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterExceptionEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterSlipOutputCompleteEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterSlipPaperLockedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterSlipPaperUnlockedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ReleasePOSPrinterEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.bridge.pos.models.devices.JposPOSPrinterCommandParser;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.ArrayList;
import java.util.List;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.OutputCompleteEvent;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POSPrinterModel extends AbstractDeviceModel implements IPOSPrinterModel, StatusUpdateListener, ErrorListener, OutputCompleteListener {

    private static final Logger logger = LoggerFactory.getLogger(POSPrinterModel.class);

    /**
     * Created eagerly but opened only when the logical-name property is set, so it may stay an
     * unopened instance for the life of the model.
     */
    private POSPrinter device = new POSPrinter();

    /**
     * Gate for every device call: stays false if the property is missing or any setup step throws,
     * which turns print, lock, unlock, claim, release and both listeners into no-ops.
     */
    private boolean initialized = false;

    /**
     * Null until setup succeeds; it is used only behind the initialized check.
     */
    private JposPOSPrinterCommandParser commandParser;

    /**
     * Output ID of the most recent slip print, matched in outputCompleteOccurred; each later slip
     * print overwrites it, so only the newest slip job can raise the completion event.
     */
    private int slipOutputID = -1;

    public POSPrinterModel() {

        super("POS_PRINTER_DEVICE");

        try {
            String logicalName = System.getProperty(getLogicalNameSystemProperty());

            // Missing or empty property ends setup quietly: no error event is fired and
            // initialized stays false.
            if (StringUtils.isEmpty(logicalName)) {
                logger.info(deviceLogicalName + " no esta configurado. Debe agregar un nombre Logico");

                return;
            }

            device.open(getDeviceLogicalName());

            // Listeners are attached before claim and enable, so no status or error callback from
            // enabling is missed; they ignore events until initialized is set.
            device.addStatusUpdateListener(this);
            device.addErrorListener(this);
            device.addOutputCompleteListener(this);

            // Waits up to 10000 ms for exclusive access; a timeout throws and lands in the catch
            // below.
            device.claim(10000);

            // Runs before the device is enabled because JavaPOS accepts PowerNotify only while the
            // device is disabled.
            checkMonitoringAvailability(Messages.get("warning.posprinter.monitoring"));

            device.setDeviceEnabled(true);
            // In async mode the print calls queue output and return at once, which is why
            // completion arrives later through outputCompleteOccurred and is matched by output ID.
            device.setAsyncMode(true);

            // Discards any output left queued from an earlier session before new jobs are sent.
            device.clearOutput();

            // The printer reports supported receipt widths as a comma list, e.g. "42, 56" becomes
            // [42, 56]; a non-numeric entry throws NumberFormatException, which the catch below
            // treats as failed setup.
            String[] values = device.getRecLineCharsList().split(",");
            List<Integer> charsPerLine = new ArrayList<>();

            for (int i = 0; i < values.length; i++) {
                charsPerLine.add(Integer.valueOf(values[i].trim()));
            }

            commandParser = new JposPOSPrinterCommandParser(charsPerLine, device);

            initialized = true;

            logger.info("*** The POS PRINTER device has been initialized ***");
        } catch (Throwable e) {
            logger.error("### The POS PRINTER device has NOT been initialized ###");
            logger.error(e.getMessage(), e);

            fireLater(new DeviceErrorEvent(Messages.get("error.posprinter.initialization")));

            // Queues a notice print on station 3 (journal); since initialized is false, print
            // returns without output unless the event's handler routes it elsewhere.
            fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
                    .build("templates/device/deviceNotInitialized.vcl", 3)
                    .putParameter("message", Messages.get("error.posprinter.initialization"))));
        }
    }

    @Override
    public void errorOccurred(ErrorEvent error) {
        if (initialized) {
            // Stays -1 if the station cannot be read, and getEventStation maps -1 to -1 as well.
            int errorStation = -1;

            try {
                errorStation = device.getErrorStation();
            } catch (JposException ignored) {
            }

            fire(new POSPrinterErrorOccurredEvent(
                    getErrorMessage(error.getErrorCode(), error.getErrorCodeExtended()), getEventStation(errorStation)));
        }
    }

    @Override
    public void statusUpdateOccurred(StatusUpdateEvent status) {
        if (initialized) {
            try {
                // Receipt and journal default to OK when the printer lacks them, but slip defaults
                // to not OK, so a printer without a slip station always reports slip trouble.
                boolean receiptOK = true;
                boolean journalOK = true;
                boolean slipOK = false;

                boolean powerOK = true;

                // power off / offline / off-offline
                if (status.getStatus() == 2004 || status.getStatus() == 2002 || status.getStatus() == 2003) {
                    // Any other status value, including paper or cover changes, leaves power
                    // reported as OK; cover and paper state are read from the device below
                    // instead.
                    powerOK = false;
                }

                if (device.getCapRecPresent()) {
                    // Near-end counts as a fault, so the flag turns false before the paper
                    // actually runs out.
                    receiptOK = !device.getRecEmpty() && !device.getRecNearEnd();
                }

                if (device.getCapJrnPresent()) {
                    journalOK = !device.getJrnEmpty() && !device.getJrnNearEnd();
                }

                if (device.getCapSlpPresent()) {
                    slipOK = !device.getSlpEmpty() && !device.getSlpNearEnd();
                }

                fire(new POSPrinterStatusUpdatedEvent(!device.getCoverOpen(), receiptOK, journalOK, slipOK, powerOK));
            } catch (Exception e) {
                e.printStackTrace();

                // Non-JavaPOS exceptions are only printed; no event is fired for them.
                if (e instanceof JposException) {
                    JposException jpe = (JposException) e;
                    fire(new POSPrinterExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
                }
            }
        }
    }

    @Override
    public void outputCompleteOccurred(OutputCompleteEvent event) {
        // Not gated by initialized; until a slip is printed the stored ID is -1, so only an event
        // with that ID would match.
        if (event.getOutputID() == slipOutputID) {
            fire(new POSPrinterSlipOutputCompleteEvent());
        }
    }

    @Override
    protected String getDeviceErrorMessage(int errorCodeExtended) {
        switch (errorCodeExtended) {
            case POSPrinterConst.JPOS_EPTR_COVER_OPEN:
                return "COVER_OPEN";

            case POSPrinterConst.JPOS_EPTR_JRN_EMPTY:
                return "JRN_EMPTY";

            case POSPrinterConst.JPOS_EPTR_REC_EMPTY:
                return "REC_EMPTY";

            case POSPrinterConst.JPOS_EPTR_SLP_EMPTY:
                return "SLP_EMPTY";

            case POSPrinterConst.JPOS_EPTR_JRN_CARTRIDGE_REMOVED:
                return "JRN_CARTRIDGE_REMOVED";

            case POSPrinterConst.JPOS_EPTR_JRN_CARTRIDGE_EMPTY:
                return "JRN_CARTRIDGE_EMPTY";

            case POSPrinterConst.JPOS_EPTR_JRN_HEAD_CLEANING:
                return "JRN_HEAD_CLEANING";

            case POSPrinterConst.JPOS_EPTR_REC_CARTRIDGE_REMOVED:
                return "REC_CARTRIDGE_REMOVED";

            case POSPrinterConst.JPOS_EPTR_REC_CARTRIDGE_EMPTY:
                return "REC_CARTRIDGE_EMPTY";

            case POSPrinterConst.JPOS_EPTR_REC_HEAD_CLEANING:
                return "REC_HEAD_CLEANING";

            case POSPrinterConst.JPOS_EPTR_SLP_CARTRIDGE_REMOVED:
                return "SLP_CARTRIDGE_REMOVED";

            case POSPrinterConst.JPOS_EPTR_SLP_CARTRIDGE_EMPTY:
                return "SLP_CARTRIDGE_EMPTY";

            case POSPrinterConst.JPOS_EPTR_SLP_HEAD_CLEANING:
                return "SLP_HEAD_CLEANING";

            default:
                return "UNDEFINED (errorCodeExtended: " + errorCodeExtended + ")";
        }
    }

    /**
     * Maps the application's station numbers 1 to 6 to JavaPOS station constants; any other number
     * gives -1, which print's switch ignores, so nothing is printed but the claim and release
     * events still fire.
     */
    private int getJPosStation(int eventStation) {
        switch (eventStation) {
            case 1:
                return POSPrinterConst.PTR_S_RECEIPT;

            case 2:
                return POSPrinterConst.PTR_S_SLIP;

            case 3:
                return POSPrinterConst.PTR_S_JOURNAL;

            case 4:
                return POSPrinterConst.PTR_S_RECEIPT_SLIP;

            case 5:
                return POSPrinterConst.PTR_S_JOURNAL_RECEIPT;

            case 6:
                return POSPrinterConst.PTR_S_JOURNAL_SLIP;

            default:
                return -1;
        }
    }

    /**
     * Inverse of getJPosStation, used to report error stations in application numbering; note that
     * 4 is receipt plus slip and 5 is journal plus receipt in both directions.
     */
    private int getEventStation(int jposStation) {
        switch (jposStation) {
            case POSPrinterConst.PTR_S_RECEIPT:
                return 1;

            case POSPrinterConst.PTR_S_SLIP:
                return 2;

            case POSPrinterConst.PTR_S_JOURNAL:
                return 3;

            case POSPrinterConst.PTR_S_JOURNAL_RECEIPT:
                return 5;

            case POSPrinterConst.PTR_S_RECEIPT_SLIP:
                return 4;

            case POSPrinterConst.PTR_S_JOURNAL_SLIP:
                return 6;

            default:
                return -1;
        }
    }

    @Override
    public void lockSlipPaper() {
        if (initialized) {
            try {
                // Waits up to 2000 ms for the slip to be inserted; a timeout throws a
                // JposException that becomes an exception event instead of a locked event.
                device.beginInsertion(2000);
                device.endInsertion();

                fire(new POSPrinterSlipPaperLockedEvent());
            } catch (Exception e) {
                e.printStackTrace();

                if (e instanceof JposException) {
                    JposException jpe = (JposException) e;
                    fire(new POSPrinterExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
                }
            }
        }
    }

    @Override
    public void unlockSlipPaper() {
        if (initialized) {
            try {
                // wait forever
                device.beginRemoval(-1);
                device.endRemoval();

                fire(new POSPrinterSlipPaperUnlockedEvent());
            } catch (Exception e) {
                e.printStackTrace();

                if (e instanceof JposException) {
                    JposException jpe = (JposException) e;
                    fire(new POSPrinterExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
                }
            }
        }
    }

    @Override
    public void print(POSPrinterCommand command) {

        if (!initialized) {
            return;
        }

        try {
            // Fired before any work so handlers can prepare; the finally block guarantees the
            // matching release event on every path, including unknown stations and failures.
            fire(new ClaimPOSPrinterEvent());

            int station = getJPosStation(command.getStation());

            // Parsing happens once and its result is reused for every copy.
            commandParser.parse(command);

            String commandStr = commandParser.getParsingResult();

            // A copy count of zero or less prints nothing but still fires claim and release.
            for (int i = 0; i < command.getCopies(); i++) {
                switch (station) {
                    case POSPrinterConst.PTR_S_RECEIPT:
                        printReceipt(commandStr);
                        break;

                    case POSPrinterConst.PTR_S_SLIP:
                        printSlip(commandStr);
                        break;

                    case POSPrinterConst.PTR_S_JOURNAL:
                        printJournal(commandStr);
                        break;

                    case POSPrinterConst.PTR_S_JOURNAL_RECEIPT:
                        printJournalReceipt(commandStr);
                        break;

                    case POSPrinterConst.PTR_S_RECEIPT_SLIP:
                        printReceiptSlip(commandStr);
                        break;

                    case POSPrinterConst.PTR_S_JOURNAL_SLIP:
                        printJournalSlip(commandStr);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();

            try {
                // Drops whatever async output is still queued, which can include copies already
                // accepted in this call.
                device.clearOutput();
            } catch (JposException e1) {
                e1.printStackTrace();
            }

            if (e instanceof JposException) {
                JposException jpe = (JposException) e;
                // Audit is queued with fireLater while the exception event goes out through fire;
                // only JavaPOS exceptions produce either, other throwables are only printed.
                fireLater(new ElectronicAuditEvent("ERROR DEVICE", getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended()), "POS PRINTER ERROR:" + jpe.getErrorCodeExtended(), String.valueOf(jpe.getErrorCode())));
                fire(new POSPrinterExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
            }
        } finally {
            fire(new ReleasePOSPrinterEvent());
        }
    }

    @Override
    public void printTransactionCancelation(TerminalRepresentation terminalRepresentation) {
        // A null template, i.e. no session data or ticket or an unsupported transaction super
        // type, prints nothing.
        String template = cancelationTemplate(terminalRepresentation);
        if (template != null) {
            // Station 5 maps to journal plus receipt, so the cancellation mark goes to both.
            print(VCLPOSPrinterCommand.build(template, 5)
                    .putParameter("trainingMode", terminalRepresentation.getSessionData().isTrainingMode()));
        }
    }

    /**
     * The template that marks a transaction cancelled: none without session data and a ticket, or for
     * transaction super types other than retail and tender control. Within tender control, only the
     * tender-adjustment subtype uses its own template; every other subtype uses the control template.
     */
    public static String cancelationTemplate(TerminalRepresentation terminalRepresentation) {
        if (terminalRepresentation.getSessionData() == null || terminalRepresentation.getSessionData().getTicket() == null) {
            return null;
        }
        int txSuperType = terminalRepresentation.getSessionData().getTicket().getTransactionSuperType();
        // Read as the transaction type but compared with a subtype code; e.g. a tender-control
        // ticket whose type equals TENDER_ADJUSTMENT's code selects the adjustment template, any
        // other type selects the control template.
        int txType = terminalRepresentation.getSessionData().getTicket().getTransactionType();
        if (txSuperType == TransactionType.RETAIL.getCode()) {
            return "templates/sales/trxCanceled.vcl";
        } else if (txSuperType == TransactionType.TENDER_CONTROL.getCode()) {
            return txType == TransactionSubtype.TENDER_ADJUSTMENT.getCode()
                    ? "templates/adjustment/trxCanceled.vcl" : "templates/control/trxCanceled.vcl";
        }
        return null;
    }

    @Override
    public void printErrorOccurred(String message) {
        // Station 3 maps to the journal only, so the error notice never reaches the receipt.
        print(VCLPOSPrinterCommand.build("templates/error/errorOccurred.vcl", 3)
                .putParameter("message", message));
    }

    @Override
    public void printAuthorizationEntered(String name, String operationsToApprove) {
        // Also printed on the journal station, recording who approved which operations.
        print(VCLPOSPrinterCommand.build("templates/authorization/authorizationEntered.vcl", 3)
                .putParameter("name", name)
                .putParameter("operations", operationsToApprove));
    }

    /**
     * This method prints a receipt using the normal font and color through a command
     *
     * @param command command to print
     * @throws JposException
     */
    private void printReceipt(String command) throws JposException {
        // Without a receipt station the call silently does nothing; the text is wrapped with the
        // parser's normal-style prefix and a trailing line feed.
        if (device.getCapRecPresent()) {
            device.printNormal(POSPrinterConst.PTR_S_RECEIPT, commandParser.normal() + command + commandParser.linefeed());
        }
    }

    /**
     * This method prints a slip using the normal font and color through a command
     *
     * @param command command to print
     * @throws JposException
     */
    private void printSlip(String command) throws JposException {
        if (device.getCapSlpPresent()) {
            device.printNormal(POSPrinterConst.PTR_S_SLIP, commandParser.normal() + command + commandParser.linefeed());
            // Read right after the slip request, since the output ID reflects the most recent
            // async print and is what outputCompleteOccurred compares against.
            slipOutputID = device.getOutputID();
        }
    }

    /**
     * This method prints a journal using the normal font and color through a command
     *
     * @param command command to print
     * @throws JposException
     */
    private void printJournal(String command) throws JposException {
        if (device.getCapJrnPresent()) {
            device.printNormal(POSPrinterConst.PTR_S_JOURNAL, commandParser.normal() + command + commandParser.linefeed());
        }
    }

    /**
     * This method prints a slip and receipt using the normal font and color through a command
     *
     * @param command command to print
     * @throws JposException
     */
    private void printReceiptSlip(String command) throws JposException {
        // Receipt output is queued before the slip, and each part is skipped on its own if its
        // station is absent.
        if (device.getCapRecPresent()) {
            device.printNormal(POSPrinterConst.PTR_S_RECEIPT, commandParser.normal() + command + commandParser.linefeed());
        }

        if (device.getCapSlpPresent()) {
            device.printNormal(POSPrinterConst.PTR_S_SLIP, commandParser.normal() + command + commandParser.linefeed());
            // Taken after the slip call rather than the receipt call, so completion is tracked for
            // the slip job only.
            slipOutputID = device.getOutputID();
        }
    }

    /**
     * This method prints a journal and receipt using the normal font and color through a command
     *
     * @param command command to print
     * @throws JposException
     */
    private void printJournalReceipt(String command) throws JposException {
        // Journal output is queued first, then the receipt; neither records an output ID, so no
        // completion event follows.
        if (device.getCapJrnPresent()) {
            device.printNormal(POSPrinterConst.PTR_S_JOURNAL, commandParser.normal() + command + commandParser.linefeed());
        }

        if (device.getCapRecPresent()) {
            device.printNormal(POSPrinterConst.PTR_S_RECEIPT, commandParser.normal() + command + commandParser.linefeed());
        }
    }

    /**
     * This method prints a journal and slip using the normal font and color through a command
     *
     * @param command command to print
     * @throws JposException
     */
    private void printJournalSlip(String command) throws JposException {
        // Journal is written before the slip, so the slip's output ID captured afterwards is not
        // overwritten by the journal request.
        if (device.getCapJrnPresent()) {
            device.printNormal(POSPrinterConst.PTR_S_JOURNAL, commandParser.normal() + command + commandParser.linefeed());
        }

        if (device.getCapSlpPresent()) {
            device.printNormal(POSPrinterConst.PTR_S_SLIP, commandParser.normal() + command + commandParser.linefeed());
            slipOutputID = device.getOutputID();
        }
    }

    @Override
    protected String getLogicalNameSystemProperty() {
        // System property whose value names the JavaPOS device; the constructor checks it before
        // opening.
        return "posprinter.logicalName";
    }

    /**
     * Protected so subclasses can change how missing power reporting is handled; any JposException
     * from setPowerNotify propagates and fails setup.
     */
    protected void checkMonitoringAvailability(String message) throws JposException {
        // 0: no power reporting; 1: power notify enabled
        if (device.getCapPowerReporting() != 0) {
            device.setPowerNotify(1);
        } else {
            // Queued instead of printed directly because setup is still in progress and
            // initialized is not yet true.
            fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
                    .build("templates/device/monitoringDisabled.vcl", 3)
                    .putParameter("message", message)));
        }
    }

    @Override
    public void whenPOSPrinterStatusUpdated(EventHandler eventHandler) {
        // Each when method registers a handler for one event class fired by this model; handlers
        // added before setup completes still receive the queued setup events.
        addEventHandler(POSPrinterStatusUpdatedEvent.class, eventHandler);
    }

    @Override
    public void whenPOSPrinterErrorOccurred(EventHandler eventHandler) {
        addEventHandler(POSPrinterErrorOccurredEvent.class, eventHandler);
    }

    @Override
    public void whenPOSPrinterException(EventHandler eventHandler) {
        addEventHandler(POSPrinterExceptionEvent.class, eventHandler);
    }

    @Override
    public void whenPOSPrinterSlipPaperLocked(EventHandler eventHandler) {
        addEventHandler(POSPrinterSlipPaperLockedEvent.class, eventHandler);
    }

    @Override
    public void whenPOSPrinterSlipPaperUnlocked(EventHandler eventHandler) {
        addEventHandler(POSPrinterSlipPaperUnlockedEvent.class, eventHandler);
    }

    @Override
    public void whenPOSPrinterSlipOutputComplete(EventHandler eventHandler) {
        addEventHandler(POSPrinterSlipOutputCompleteEvent.class, eventHandler);
    }

    @Override
    public void whenDeviceError(EventHandler eventHandler) {
        addEventHandler(DeviceErrorEvent.class, eventHandler);
    }

    @Override
    public void whenElectronicAudit(EventHandler eventHandler) {
        addEventHandler(ElectronicAuditEvent.class, eventHandler);
    }

    @Override
    public void claimPrinter() {
        // Re-enables the device rather than claiming it; the claim taken in the constructor is
        // never released by any method here.
        if (initialized) {
            try {
                device.setDeviceEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();

                if (e instanceof JposException) {
                    JposException jpe = (JposException) e;
                    // The audit text uses the "PRINTER ERROR:" prefix, distinct from the "POS
                    // PRINTER ERROR:" prefix used in print.
                    fireLater(new ElectronicAuditEvent("ERROR DEVICE", getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended()), "PRINTER ERROR:" + jpe.getErrorCodeExtended(), String.valueOf(jpe.getErrorCode())));
                    fire(new POSPrinterExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
                }
            }
        }
    }

    @Override
    public void releasePrinter() {
        if (initialized) {
            try {
                // Disabling is attempted only while the device is still claimed; the claim itself
                // is kept, so claimPrinter can enable it again.
                if (device.getClaimed()) {
                    device.setDeviceEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (e instanceof JposException) {
                    JposException jpe = (JposException) e;
                    // Unlike claimPrinter, a failure here fires only the exception event and no
                    // audit event.
                    fire(new POSPrinterExceptionEvent(getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended())));
                }
            }
        }
    }

}
