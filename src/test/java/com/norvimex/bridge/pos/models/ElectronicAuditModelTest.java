/*
 * Checks which errors and notices the electronic audit model writes to the core's audit and
 * journal services, and in what shape. The core is configured so both services are recording
 * classes that append each call's arguments, in order, to static lists. Those lists are cleared
 * before each test, and the model gets fixed store and terminal codes. Expected strings are then
 * compared field by field.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.AuditRepresentation;
import com.norvimex.bridge.bcore.business.representations.ElectronicJournalRepresentation;
import com.norvimex.bridge.bcore.business.services.audit.ElectronicAuditService;
import com.norvimex.bridge.bcore.business.services.electronicjournal.ElectronicJournalService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.config.BridgeCoreConfiguration;
import com.norvimex.bridge.bcore.core.config.BridgeCoreWorkflow;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ElectronicAuditModelTest {

    /** What the core's audit and journal services were asked to write; the core builds a new service per call. */
    static final List<String> audit = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Journal entries keep the service's parameter order (type, terminal, transaction, user, data,
     * store), so the store code comes last in the expected strings.
     */
    static final List<String> journal = Collections.synchronizedList(new ArrayList<String>());

    public static class RecordingAuditService implements ElectronicAuditService {
        /**
         * Only log is recorded; the other methods do nothing and getLog returns null.
         */
        public AuditRepresentation getLog(String terminal, String user, String from, String to, String rpp, String src) {
            return null;
        }

        public void configureLog() {
        }

        public void log(Exception e, String storeCode, String terminal, String transactionNumber, String type,
                String user, String code, String msg, String additionalData) {
            // For example, a ValidationException logged by the model becomes "[0001, 0012, 00,
            // ERROR OCCURRED, , , COM...VALIDATIONEXCEPTION, Importe invalido]
            // ValidationException".
            audit.add(Arrays.asList(storeCode, terminal, transactionNumber, type, user, code, msg, additionalData)
                    .toString() + (e == null ? "" : " " + e.getClass().getSimpleName()));
        }

        public void clearLog(String terminal) {
        }

        public void commit(String storeCode, String terminalCode, String transactionNumber, String user) {
        }
    }

    public static class RecordingJournalService implements ElectronicJournalService {
        public ElectronicJournalRepresentation getLog(String terminal, String transactionNumber, String from, String to) {
            return null;
        }

        public void configureLog() {
        }

        public void log(String type, String terminal, String transactionNumber, String user, String data,
                String storeCode) {
            journal.add(Arrays.asList(type, terminal, transactionNumber, user, data, storeCode).toString());
        }

        public void clearLog(String terminal) {
        }

        public void commit(String terminal, String transactionNumber, String user) {
        }
    }

    /**
     * Rebuilt before each test so store and terminal codes never carry over.
     */
    private ElectronicAuditModel model;

    @Before
    public void setUp() {
        audit.clear();
        journal.clear();
        // The workflow is left null; the two addService calls map the service interfaces to the
        // recording classes, which the core then instantiates itself.
        BridgeCoreConfiguration config = new BridgeCoreConfiguration((BridgeCoreWorkflow) null);
        config.addService(ElectronicAuditService.class, RecordingAuditService.class);
        config.addService(ElectronicJournalService.class, RecordingJournalService.class);
        // The store and terminal codes set below reach the audit as its first two fields.
        model = new ElectronicAuditModel(null, new BridgeCore(config));
        model.setStoreCode("0001");
        model.setTerminalCode("0012");
    }

    @Test
    public void validationErrorIsWrittenToTheAuditAndToTheJournal() {
        ValidationException error = new ValidationException("Importe invalido");
        // Traced: the audit gets transaction "00", empty user and code, the upper-cased exception
        // class name as message and the message as extra data; the journal gets only terminal,
        // message and store.
        model.log(new ErrorOccurredEvent(error));

        assertEquals("[[0001, 0012, 00, ERROR OCCURRED, , , "
                + "COM.NORVIMEX.BRIDGE.POS.EXCEPTIONS.VALIDATIONEXCEPTION, Importe invalido] ValidationException]",
                audit.toString());
        assertEquals("[[, 0012, , , Importe invalido, 0001]]", journal.toString());
    }

    @Test
    public void errorsAndNoticesWithoutMessageAreNotWritten() {
        // An exception without a message, and a notice whose second argument is null, write
        // nothing to either service.
        model.log(new ErrorOccurredEvent(new IllegalStateException()));
        model.log(new ElectronicAuditEvent("INFO", null, "sin mensaje"));
        assertTrue(audit.isEmpty());
        assertTrue(journal.isEmpty());

        model.log(new ElectronicAuditEvent("INFO", "Training mode", "OFF"));
        // The notice's second argument is written upper-cased as the message field; the third goes
        // in unchanged as extra data.
        assertEquals("[[0001, 0012, 00, INFO, , , TRAINING MODE, OFF]]", audit.toString());
    }
}
