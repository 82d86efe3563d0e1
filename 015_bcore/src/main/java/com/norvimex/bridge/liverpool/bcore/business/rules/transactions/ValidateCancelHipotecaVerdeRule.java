/*
 * For the CANCEL_HIPOTECA_VERDE subtype, makes sure the operator has entered a credit number and
 * that it matches the one stored on the ticket being cancelled. When the context lacks a String
 * under creditNumberHipotecaVerde, it adds a field request to the session and throws
 * BcAdditionalDataRequiredException carrying the session's pending requests. Other subtypes, or a
 * null subtype, return null at once.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/***
 * Valida que la entrada manual del numero INFONAVIT sea valida por 
 * cancelacion Hipoteca Verde
 *
 */
public class ValidateCancelHipotecaVerdeRule extends BusinessAbstractRule implements Rule {

    protected Logger logger = Logger.getLogger(ValidateCancelHipotecaVerdeRule.class);

    protected String doIt(Context context) {
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
        OperatorSession session = (OperatorSession) context.get("session");
        if (subtype != null && subtype.is(TransactionSubtypeLiverpool.CANCEL_HIPOTECA_VERDE)) {

            // Any exception from the assertion leads to the prompt, not only a missing key; a
            // value of the wrong type is also treated as not entered.
            try {
                new ContextAssertions(context).mandatory("creditNumberHipotecaVerde", String.class);

            } catch (Exception e) {
                // The request is for an alphanumeric field with a localized title and the
                // indexRequired flag set. It is appended to any requests the session already
                // holds, and the whole list goes into the exception.
                FieldRequest fieldRequest = new FieldRequest("creditNumberHipotecaVerde", "alphanumeric"); 
                fieldRequest.putAdditionalInformation("labelTitle", 
                        Messages.get("label.required.labelCreditNumberHipotecaVerdeTitle"));
                fieldRequest.putAdditionalInformation("indexRequired", Boolean.TRUE);
                session.addFieldRequest(fieldRequest);
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }

            String numeroHipoteca = (String) context.get("creditNumberHipotecaVerde");
            logger.error("Numero Infonavit Ingresado Por Usuario" + numeroHipoteca);
            logger.error("Numero Tlog Recuperado"+ticket.getCreditNumberHipotecaVerde());
            // The format is checked by Util.validateCreditNumbersInfonavit on the context before
            // the comparison. A badly formed number therefore gets the length error and never the
            // mismatch error.
            if(!Util.validateCreditNumbersInfonavit(context)){
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGTH_CREDIT_NUMBER_HIPOTECA_VERDE);
            }
            else{
                // The comparison is exact and case-sensitive, so an entered number that differs
                // from the ticket's in any character, spaces included, raises the not-found error.
                if (!ticket.getCreditNumberHipotecaVerde().equals(numeroHipoteca)) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_TRANSACTION_ERROR_FILE_NOT_FOUND);
                }
            }
        }
        return null;

    }

}
