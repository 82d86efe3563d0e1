/*
 * Validates the air-time phone number for a ticket whose additional subtype is SALE_TIEMPO_AIRE,
 * reading the number and its confirmation from the context. Every failed check ends the rule by
 * throwing. createBcException raises a business error keyed by a numeric code and tagged with the
 * field at fault. createAdditionalDataRequired queues a field request on the operator session and
 * throws so the caller asks for input. The ticket gets the phone number and the air-time flag only
 * when every check passes and no prompt is thrown.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DataRequestTiempoAireRule extends AbstractRule implements Rule {

    @Override
    protected String doIt(Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        Transaction tx = session.getSerializedTransaction().getTransaction();
        // Without a transaction in the session there is nothing to validate, so the rule ends
        // without error.
        if (tx == null) {
            return null;
        }
        TicketLiverpool ticket = (TicketLiverpool) tx;

        final String telefono = (String) context.get("telefonoTiempoAire");
        final String confirmacionTelefono = (String) context.get("confirmacionTelefonoTiempoAire");

        // confirmData defaults to false when absent; when true, empty values are rejected as
        // errors instead of being prompted for again.
        final boolean confirmData = context.getBool("confirmData", false);

        boolean isMobileTerminal = false;

        String terminalCode = (String) context.get("terminalCode");
        String storeCode = (String) context.get("storeCode");
        TerminalLiverpool terminal = null;

        // A terminal counts as mobile only when both codes are present, the terminal exists and
        // its NVRAM terminal type equals MOBILE; any missing link leaves isMobileTerminal false,
        // which later forces the alternating prompt.
        if (terminalCode != null && storeCode != null) {
            // The DAO interface class is loaded on first use and kept in the static field for
            // later calls.
            iTerminalDaoClass = iTerminalDaoClass == null ? loadClass("com.norvimex.bridge.bcore.daos.ITerminalDAO") : iTerminalDaoClass;
            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(iTerminalDaoClass);
            terminal = (TerminalLiverpool) terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
            if (terminal != null && terminal.getNvram() != null && terminal.getNvram().getTerminalType() != null && terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.MOBILE)) {
                isMobileTerminal = true;
            }
        }

        if (TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE.is(ticket.getAdditionalSubType())) {

            if (confirmData) {
                // In confirmation mode a null or empty phone fails with 11352, and a present phone
                // with a null or empty confirmation fails with 11282.
                if (telefono != null && !telefono.equals("")) {

                    if (confirmacionTelefono == null || confirmacionTelefono.equals("")) {
                        createBcException("confirmacionTelefonoTiempoAire", 11282);
                    }
                } else {
                    createBcException("telefonoTiempoAire", 11352);
                }
            }
            // A confirmation sent without a phone number is reported with 11257.
            if (telefono == null && confirmacionTelefono != null) {
                createBcException("confirmacionTelefonoTiempoAire", 11257);
            }


            if (telefono == null) {
                createAdditionalDataRequired("telefonoTiempoAire", "labelTitleTAE", session);
            } else {
                // Both checks raise 11258; for example "55123" is numeric but five characters long
                // and fails the length test, and an empty string fails no later than the length
                // test.
                if (!StringUtils.isNumeric(telefono)) {
                    createBcException("telefonoTiempoAire", 11258);
                }
                if (telefono.length() != 10) {
                    createBcException("telefonoTiempoAire", 11258);
                }
            }

            if (confirmacionTelefono == null) {
                createAdditionalDataRequired("confirmacionTelefonoTiempoAire", "labelTitleConfirmaTAE", session);
            } else {
                // A non-numeric confirmation has its own code 11284, while a wrong length reuses
                // 11258.
                if (!StringUtils.isNumeric(confirmacionTelefono)) {
                    createBcException("confirmacionTelefonoTiempoAire", 11284);
                }
                if (confirmacionTelefono.length() != 10) {
                    createBcException("confirmacionTelefonoTiempoAire", 11258);
                }
                // telefono cannot be null here, because a null phone already threw at the prompt
                // above.
                if (!telefono.equalsIgnoreCase(confirmacionTelefono)) {
                    createBcException("confirmacionTelefonoTiempoAire", 11257);
                }
            }

            // Outside confirmation mode on a non-mobile terminal this block always throws, so the
            // ticket is updated only when confirmData is true or the terminal is mobile.
            if (!confirmData && !isMobileTerminal) {

                String flagField = "";
                String flagFieldTitle = "";

                // Alternate the requested field between the phone number and its confirmation
                if (context.get("flagField") == null) {
                    flagField = "telefonoTiempoAire";
                    flagFieldTitle = "labelTitleTAE";
                } else {
                    // Any other stored value is passed on unchanged, and the title then stays
                    // empty.
                    flagField = context.get("flagField").toString();
                    if (flagField.equals("telefonoTiempoAire")) {
                        flagField = "confirmacionTelefonoTiempoAire";
                        flagFieldTitle = "labelTitleConfirmaTAE";
                    } else if (flagField.equals("confirmacionTelefonoTiempoAire")) {
                        flagField = "telefonoTiempoAire";
                        flagFieldTitle = "labelTitleTAE";
                    }
                }

                createAdditionalDataRequired(flagField, flagFieldTitle, session);
            }
            // Reached only after every check has passed without a throw.
            ticket.setPhoneNumber(telefono);

            ticket.setTiempoAireTransaction(Boolean.TRUE);
        }
        // Other subtypes skip all checks and leave the ticket as it was.

        return null;
    }


    /**
     * Never returns normally: builds a request for the given field with both phone fields attached
     * as additionalFields and multiType "multiple", adds it to the session, then throws with every
     * field request the session now holds, including any added earlier.
     */
    private void createAdditionalDataRequired(String field, String title, OperatorSession session) {
        FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field, "alphanumeric");
        fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required." + title));
        List additionalFields = new ArrayList();
        FieldLiverpoolRequest additionalFieldRequest = new FieldLiverpoolRequest("telefonoTiempoAire", "alphanumeric");
        additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required." + "labelTitleTAE"));
        additionalFields.add(additionalFieldRequest);
        additionalFieldRequest = new FieldLiverpoolRequest("confirmacionTelefonoTiempoAire", "alphanumeric");
        additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required." + "labelTitleConfirmaTAE"));
        additionalFields.add(additionalFieldRequest);
        fieldRequest.putAdditionalInformation("additionalFields", additionalFields);
        fieldRequest.putAdditionalInformation("multiType", "multiple");
        session.addFieldRequest(fieldRequest);
        throw new BcAdditionalDataRequiredException(session.getFieldRequests());
    }

    /**
     * Always throws the business exception created for the key, with the field name set as its
     * context string.
     */
    private void createBcException(String contextString, int exceptionKey) {
        BcException e = BcBusinessExceptionFactory.create(exceptionKey);
        e.setContextString(contextString);
        throw e;
    }
    /**
     * Holds the ITerminalDAO class after the first lookup; null until then.
     */
    static Class iTerminalDaoClass;

    /**
     * Rethrows ClassNotFoundException as an unchecked NoClassDefFoundError carrying the original
     * as its cause, so callers need no checked exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
