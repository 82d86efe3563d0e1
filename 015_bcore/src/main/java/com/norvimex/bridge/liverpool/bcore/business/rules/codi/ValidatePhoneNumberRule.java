/*
 * Collects and checks a customer phone number in up to two prompting rounds, with the context
 * carrying the answers. When "acceptPhoneNumber" is absent, it clears the ticket's CoDi operation,
 * stores the ticket in the session and throws a BcAdditionalDataChoiceException that describes the
 * fields and buttons to show. Once the customer accepts, the number must be 10 characters long,
 * and a second prompt asks for a confirmation that must match it exactly. If the customer
 * declines, Boolean.TRUE is put under "acceptCodiQRCode" instead.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.codi;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataChoiceField;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Valida el ingreso del número de teléfono
 */

public class ValidatePhoneNumberRule extends BusinessAbstractRule {

    @Override
	protected String doIt(Context context) {
        // The session is required up front because the prompt branch writes the ticket into it.
        new ContextAssertions(context).mandatory("session", OperatorSession.class);
        OperatorSession session = (OperatorSession)context.get("session");
        // A failed assertion, whether the value is missing or is not a Boolean, is taken as the
        // sign that no answer exists yet, so any exception from it leads to the prompt.
        try {
            new ContextAssertions(context).mandatory("acceptPhoneNumber", Boolean.class);
        } catch (Exception e) {
            TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
            // The CoDi operation is cleared and the updated ticket is stored in the session's
            // serialized transaction before the exception leaves this method.
            ticket.setCodiOperation(null);
            session.getSerializedTransaction().setTransaction(ticket);
            List fieldRequests = new ArrayList();
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("acceptPhoneNumber", "boolean");
            fieldRequests.add(fieldRequest);
            FieldLiverpoolRequest inputfieldRequest = new FieldLiverpoolRequest("phoneNumber", "alphanumeric", "phoneNumber", "phoneNumber");
            inputfieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelPhoneNumberTitle"));
            inputfieldRequest.putAdditionalInformation("titleAdditional", Messages.get("label.required.labelCODIAdditionalTitle"));
            inputfieldRequest.putAdditionalInformation("labelPrompt", Messages.get("label.required.labelPhoneNumberPrompt"));
            fieldRequests.add(inputfieldRequest);
            List optionalFieldRequests = new ArrayList();
            // The accept button answers "acceptPhoneNumber". The cancel and return buttons are two
            // separate entries, both bound to "codiQRCode".
            AdditionalDataChoiceField introMultipleChoiceField = new AdditionalDataChoiceField("acceptPhoneNumber", "acceptButton");
            optionalFieldRequests.add(introMultipleChoiceField);
            AdditionalDataChoiceField qrMultipleChoiceField = new AdditionalDataChoiceField("codiQRCode", "cancelButton");
            optionalFieldRequests.add(qrMultipleChoiceField);
            qrMultipleChoiceField = new AdditionalDataChoiceField("codiQRCode", "returnButton");
            optionalFieldRequests.add(qrMultipleChoiceField);
            throw new BcAdditionalDataChoiceException(fieldRequests, optionalFieldRequests, ConstantsLiverpool.ChoiceType.TYPE_INPUT_CHOICE);
        }

        // False means the customer declined to give a number, and the phone fields are then never
        // read.
        boolean acceptPhoneNumber = context.getBool("acceptPhoneNumber", false);
        if(acceptPhoneNumber) {
            String phoneNumber = (String)context.get("phoneNumber");
            // Only emptiness and length are checked: "0123456789" passes, while a 9- or
            // 11-character entry throws INVALID_LENGTH_CUSTOMER_TELEPHONE.
            if(StringUtils.isEmpty(phoneNumber) || phoneNumber.length() != 10)
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGTH_CUSTOMER_TELEPHONE);
            else
            try {
                // Reached only after the first number has passed. As in the first round, a missing
                // or non-Boolean "acceptConfirmPhoneNumber" turns into a prompt, this time with
                // only an accept button.
                new ContextAssertions(context).mandatory("acceptConfirmPhoneNumber", Boolean.class);
            } catch (Exception e) {
                List fieldRequests = new ArrayList();
                FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("acceptConfirmPhoneNumber", "boolean");
                fieldRequests.add(fieldRequest);
                FieldLiverpoolRequest inputfieldRequest = new FieldLiverpoolRequest("confirmPhoneNumber", "alphanumeric", "confirmPhoneNumber", "confirmPhoneNumber");
                inputfieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.confirmPhoneNumber"));
                inputfieldRequest.putAdditionalInformation("titleAdditional", Messages.get("label.required.labelCODIAdditionalTitle"));
                inputfieldRequest.putAdditionalInformation("labelPrompt", Messages.get("label.required.labelPhoneNumberPrompt"));
                fieldRequests.add(inputfieldRequest);
                List optionalFieldRequests = new ArrayList();
                AdditionalDataChoiceField introMultipleChoiceField = new AdditionalDataChoiceField("acceptConfirmPhoneNumber", "acceptButton");
                optionalFieldRequests.add(introMultipleChoiceField);
                throw new BcAdditionalDataChoiceException(fieldRequests, optionalFieldRequests, ConstantsLiverpool.ChoiceType.TYPE_INPUT_CHOICE);
            }
            String telephoneConfirm = (String)context.get("confirmPhoneNumber");
            if(StringUtils.isEmpty(telephoneConfirm) || telephoneConfirm.length() != 10)
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGTH_CUSTOMER_TELEPHONE);
            // The comparison is exact string equality, so the confirmation must repeat the same 10
            // characters.
            if(!phoneNumber.equals(telephoneConfirm))
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TELEPHONE_CONFIRMATION);
        } else {
            context.put("acceptCodiQRCode", Boolean.TRUE);
        }
        return null;
    }

}
