/*
 * Records point-of-sale activity in two stores kept by the bridge core: the electronic audit
 * service and the electronic journal service. Most log overloads turn an event into a type,
 * message and detail and pass them to logDetail, which adds the store code, terminal code, current
 * user and transaction number before writing one audit record. Errors and printer commands also go
 * to the journal. The constructor registers an inner listener on the bridge core, so
 * audit-creating events raised there arrive in log and finished transactions restart the
 * inactivity clock.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.TransferringTerminalActivity;
import com.norvimex.bridge.bcore.business.operations.transactions.control.events.AddingTendersEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.AddingItemsEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.CustomerLinkedWithTaxDataEvent;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.rules.audit.events.CreatingAuditEvent;
import com.norvimex.bridge.bcore.business.rules.reprint.events.ReprintTransactionEvent;
import com.norvimex.bridge.bcore.business.rules.transactions.events.CreatingTransactionEvent;
import com.norvimex.bridge.bcore.business.rules.transactions.events.FinishingTransactionEvent;
import com.norvimex.bridge.bcore.business.rules.transactions.events.FiscalParametersChangeEvent;
import com.norvimex.bridge.bcore.business.rules.transactions.events.GetTransactionDataEvent;
import com.norvimex.bridge.bcore.business.services.audit.ElectronicAuditService;
import com.norvimex.bridge.bcore.business.services.electronicjournal.ElectronicJournalService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.BridgeCoreEventListener;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.audit.IElectronicAuditModel;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modelo que registra los eventos en la auditoría electrónica y en el journal electrónico.
 *
 */
public class ElectronicAuditModel extends AbstractModel
        implements IElectronicAuditModel {
    private static final Logger logger = LoggerFactory.getLogger(ElectronicAuditModel.class);
    /**
     * Supplies the current representation and activity, and is asked for the audit or journal
     * service again on every write; it is fixed by the constructor.
     */
    private BridgeCore bridgeCore;
    /**
     * Terminal and store codes start empty and change only through their setters, so records
     * written before setup carry empty codes.
     */
    private String terminalCode = "";
    private String storeCode = "";
    /**
     * One parser instance is reused for every printer command: it is parsed and then read back in
     * log(ExecutePOSPrinterCommandEvent).
     */
    private ElectronicAuditCommandParser commandParser;
    /**
     * Only stored and reported here; nothing in this class reads it to change what gets logged.
     */
    private boolean screenSaverActive;
    /**
     * Set when a transaction finishes; starts at construction time, so getInactivityPeriod measures
     * from then until the first transaction finishes.
     */
    private long lastTransactionFinishedEventTime = System.currentTimeMillis();

    public ElectronicAuditModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager);
        this.bridgeCore = bridgeCore;
        // The listener is live before commandParser is assigned on the next line; its handlers
        // never use the parser, so this order does not matter to them.
        this.bridgeCore.addBridgeCoreEventListener(createBridgeCoreEventListener());
        commandParser = new ElectronicAuditCommandParser();
    }

    /**
     * Called from the constructor, so an override runs before any subclass fields are initialized;
     * returning another listener changes which bridge-core events reach this model.
     */
    protected BridgeCoreEventListener createBridgeCoreEventListener() {
        return new BridgeCoreBusinessEventListener();
    }

    public void setScreenSaverActive(boolean screenSaverActive) {
        this.screenSaverActive = screenSaverActive;
    }

    @Override
    public boolean isScreenSaverActive() {
        return screenSaverActive;
    }


    @Override
    public Integer getOptionId() {
        // Reports the transfer-terminal transaction subtype code, boxed as an Integer.
        return new Integer(TransactionSubtype.TRANSFER_TERMINAL.getCode());
    }

	/**
	 * Returns null when the bridge core has no representation or one of another type; callers
	 * below repeat this call, and the bridge-core lookup, on every use.
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		if (bridgeCore.getRepresentation() != null
				&& bridgeCore.getRepresentation() instanceof TerminalRepresentation)
			return (TerminalRepresentation) bridgeCore.getRepresentation();
		else
			return null;

	}

    @Override
    public boolean isTransactionInCourse() {
        // A transaction counts as in course only while the bridge core's current activity is a
        // terminal transfer; any other activity, or none, gives false.
        return bridgeCore.getActivity() instanceof TransferringTerminalActivity;
    }


    @Override
    public void log(AuthorizationRequestEvent event) {
        // The event's class name becomes the message, and logDetail uppercases it; the
        // representation's text becomes the detail.
        logDetail("AUTHORIZATION", "AUTHORIZATION " + event.getClass().getName(),
                event.getRepresentation().toString(), null);
    }


    public void log(ErrorOccurredEvent event) {

        // An event without a message is ignored entirely: neither the audit record nor the journal
        // line is written.
        if (event.getMessage() != null) {
            String type = "";
            String addData = "";
            String code="0";
            // For a bridge-core exception the type is the cause's text and the detail is its
            // message, each falling back to EXCEPTION when absent; other exception types leave
            // both empty.
            if (event.getException() instanceof BcException) {
                BcException bcBE = (BcException) event.getException();
                type = bcBE.getCause() != null ? bcBE.getCause().toString() : "EXCEPTION";
                addData = bcBE.getMessage() != null ? bcBE.getMessage().toString() : "EXCEPTION";
            }
            // A validation exception records its class name as the type and its localized message
            // as the detail.
            if (event.getException() instanceof ValidationException) {
                ValidationException vE = (ValidationException) event.getException();
                type = vE.getClass().getName().toString();
                addData = vE.getLocalizedMessage();
            }


            // The computed type is passed as logDetail's message argument, so it is uppercased
            // there, while the record's type is always ERROR OCCURRED.
            logDetail("ERROR OCCURRED", type, addData, event.getException());



            ElectronicJournalService ejService;
            ejService =
                    (ElectronicJournalService) bridgeCore.getService(ElectronicJournalService.class);
            // The event's message is also written to the journal, with an empty transaction number
            // and user.
            ejService.log("", this.getTerminalCode(), "", "", event.getMessage(), getStoreCode());
        }
    }


    public void log(DeviceErrorEvent event) {
        if (event.getMessage() != null) {
            logDetail("ERROR DEVICE", event.getClass().getName(), event.getMessage(), null);
        }
    }

    public void log(CreatingAuditEvent event) {
        // The audit type is uppercased here and the code becomes the message; the event's
        // bridge-core exception is passed to the audit service.
        if (event != null) {
            logDetail(event.getType().toUpperCase(), event.getCode(), event.getAddData(),
                    event.getBcException());
        }


    }

    /**
     * Builds and writes one audit record. The message must not be null because it is uppercased;
     * callers that take it from an event check for null first. The code column is always empty.
     */
    private void logDetail(String type, String message, String detail, Exception e) {

        String user = "";
        // The transaction number stays 00 unless a ticket supplies one.
        String trN = "00";
        String code = "";
        message = message.toUpperCase();
        // Picks the user and transaction number. Without session data, the user is the user with
        // the transaction in course; with a ticket, its user name and number; with session data
        // but no ticket, the session's user id; without a terminal representation, the user is
        // empty and the number is 00. Null session data is caught by the first test, so the later
        // branches can read it.
        if (getTerminalRepresentation() != null && getTerminalRepresentation().getSessionData() == null)
            user = getTerminalRepresentation().getUserWithTxInCourse();
        else if (getTerminalRepresentation() != null && getTerminalRepresentation().getSessionData().getTicket() != null) {
            user = getTerminalRepresentation().getSessionData().getTicket().getUserName();
            trN = getTerminalRepresentation().getSessionData().getTicket().getTransactionNumber();
        } else if (getTerminalRepresentation() != null && getTerminalRepresentation().getSessionData() != null)
            user = getTerminalRepresentation().getSessionData().getUserNameId();


        ElectronicAuditService auditService;
        auditService =
                (ElectronicAuditService) bridgeCore.getService(ElectronicAuditService.class);

        auditService.log(e, getStoreCode(), this.getTerminalCode(), trN, type, user, code, message,
                detail);
    }

    private String getStoreCode() {
        return storeCode;
    }


    public void log(ElectronicAuditEvent event) {
        // Only events with a message are recorded; type and message come from the event, and its
        // description is the detail.
        if (event.getMessage() != null) {
            logDetail(event.getType(), event.getMessage(), event.getDescription(), null);
        }
    }

    /**
     * Claim and release events carry no detail; logDetail uppercases the fixed message, so this
     * one is written as CLAIM MSR.
     */
    public void log(ClaimMSREvent event) {
        logDetail("EVENT", "Claim MSR", "", null);
    }

    public void log(ReleaseMSREvent event) {
        logDetail("EVENT", "Release MSR", "", null);
    }

    public void log(ClaimScannerEvent event) {
        logDetail("EVENT", "Claim Scanner", "", null);
    }

    public void log(ReleaseScannerEvent event) {
        logDetail("EVENT", "Release Scanner", "", null);
    }

    /**
     * The event's own text becomes the detail, so whatever its toString includes is written to the
     * audit.
     */
    public void log(MSRDataOccurredEvent event) {
        logDetail("EVENT", "msr data Occurred", event.toString(), null);
    }

    public void log(ScannerDataOccurredEvent event) {
        logDetail("EVENT", "Scanner data Occurred", event.toString(), null);
    }

    public void log(ExecutePOSPrinterCommandEvent event) {
        // Unlike the other overloads, this writes only to the journal, with one entry for each
        // non-blank segment of the parsed command.
        if (event != null && (event.getCommand() != null)) {
            try {
                commandParser.parse(event.getCommand());
                String commandStr = commandParser.getParsingResult();
                // Example: a parsing result of "TOTAL 10;; CASH 10" splits into three pieces. The
                // blank middle one is skipped and " CASH 10" is trimmed, so two journal entries
                // are written.
                String[] values = commandStr.split(";");
                String out = "";
                for (int i = 0; values.length > i; i++) {
                    if (values[i].trim().length() > 0) {
                        out = values[i].trim();
                        String user = "";
                        // Unlike logDetail, the transaction number defaults to empty rather than
                        // 00, and session data without a ticket leaves the user empty; both are
                        // resolved again for each segment.
                        String trN = "";
                        // As in logDetail, a missing terminal representation leaves user and
                        // transaction number empty.
                        if (getTerminalRepresentation() != null && getTerminalRepresentation().getSessionData() == null)
                            user = getTerminalRepresentation().getUserWithTxInCourse();
                        else if (getTerminalRepresentation() != null && getTerminalRepresentation().getSessionData().getTicket() != null) {
                            user =
                                    getTerminalRepresentation().getSessionData().getTicket().getUserName();
                            trN =
                                    getTerminalRepresentation().getSessionData().getTicket().getTransactionNumber();
                        }
                        ElectronicJournalService ejService;
                        ejService =
                                (ElectronicJournalService) bridgeCore.getService(ElectronicJournalService.class);
                        ejService.log("", this.getTerminalCode(), trN, user, out, getStoreCode());
                    }
                }

            } catch (Exception e) {
                // Any failure while parsing or journaling stops the remaining segments and is only
                // logged, so the caller never sees it.
                logger.error(e.getMessage(), e);
            }
        }
    }

    private String getTerminalCode() {
        return terminalCode;
    }

    @Override
    public long getEAuditTimeout() {
        return 0;
    }

    /**
     * Integer division truncates, so 125,999 ms elapsed reports 125 seconds.
     */
    @Override
    public long getInactivityPeriod() {
        // Milliseconds converted to whole seconds since the last finished transaction, or since
        // construction when none has finished yet.
        return (System.currentTimeMillis() - lastTransactionFinishedEventTime) / 1000;
    }

    @Override
    public void forceTLogGeneration() {
        try {
            ElectronicAuditService ejService;
            ejService =
                    (ElectronicAuditService) bridgeCore.getService(ElectronicAuditService.class);

            // Calls commit on the audit service with this store and terminal code and two empty
            // strings; any exception is logged and not rethrown.
            ejService.commit(getStoreCode(), this.getTerminalCode(), "",
                                                            "");
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    public void log(LogoffPerformedEvent event) {
        // Only a session with a training-mode value produces the record. The value itself is not
        // inspected, so any non-null training mode is logged as switched off at logoff.
        if (getTerminalRepresentation() != null && getTerminalRepresentation().getSessionData() != null &&
                getTerminalRepresentation().getSessionData().getTrainingMode() != null) {

            // Queued with fireLater rather than written directly through logDetail.
            fireLater(new ElectronicAuditEvent("INFO", "TRAINING MODE", "OFF"));
        }
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    /**
     * Inner listener bound to this model instance, so its handlers reach log and the inactivity
     * timestamp directly; only the audit-creation and transaction-finishing handlers do anything.
     */
    public class BridgeCoreBusinessEventListener
            extends com.norvimex.bridge.bcore.business.operations.events.BridgeCoreBusinessEventListener {
        @Override
        public void handle(CreatingAuditEvent creatingAuditEvent) {
            log(creatingAuditEvent);
        }

        @Override
        public void handle(FinishingTransactionEvent finishingTransactionEvent) {
            // Restarts the period that getInactivityPeriod measures.
            lastTransactionFinishedEventTime = System.currentTimeMillis();
        }

        /**
         * This and the remaining overrides have empty bodies, so these transaction events produce
         * no audit or journal entries.
         */
        @Override
        public void handle(AddingItemsEvent addingItemsEvent) {

        }

        @Override
        public void handle(CreatingTransactionEvent creatingTransactionEvent) {

        }

        @Override
        public void handle(GetTransactionDataEvent getTransactionDataEvent) {

        }

        @Override
        public void handle(AddingTendersEvent addingTendersEvent) {

        }

        @Override
        public void handle(FiscalParametersChangeEvent fiscalParametersChangeEvent) {

        }

        @Override
        public void handle(CustomerLinkedWithTaxDataEvent customerLinkedWithTaxDataEvent) {

        }

        @Override
        public void handle(ReprintTransactionEvent reprintTransactionEvent) {

        }
   }
}
