/*
 * Collects, one piece at a time, the data needed by the SERVICES_PAYMENT_AND_EXTERNAL_CARDS and
 * TENDER_WITHDRAWAL_EXTERNAL_CARDS transaction subtypes, reading and writing named entries in the
 * shared Context. doIt picks a service flow or a card flow from the
 * "selectedOptionPaymentOfServicesAndExternalCards" entry, and each flow runs its steps in a fixed
 * order. Any step whose input is missing throws a data-required exception that describes the field
 * or option list to ask for, so later steps run only once the earlier entries are present. Both
 * flows end by leaving the confirmed value under "reference" and the chosen list entry under
 * "selectedServiceObject".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataListField;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.items.ServicioCps;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Rule to retrieve information from screens.
 */
public class ServicePaymentAndExternalCardsInfoRule extends AbstractRule implements Rule {

    /**
     * Always returns null when it does not throw; the useful output is the entries it writes into
     * the context and the exceptions that ask for more data.
     */
    protected String doIt(Context context) {
        // The session must exist first, because most missing-field paths below record their
        // FieldRequest on it before throwing.
        new ContextAssertions(context).mandatory("session", OperatorSession.class);
		OperatorSession session = (OperatorSession) context.get("session");
        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");

        // A null subtype or any other subtype skips the rule entirely.
        if (subtype != null && (subtype.is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS) || subtype.is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS))) {
            // A missing option is treated the same as "paymentOfService", so the service flow is
            // the default.
            if (context.get("selectedOptionPaymentOfServicesAndExternalCards") == null || context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("paymentOfService")) {
                serviceFlowRequestData(session, context);
            } else if (context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("selectionCardFlow") ||
                    context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("1") ||
                    context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("0") ||
                    context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("2")
                   ) {
                // "0" and "1" are the values offered by setFlowForCardOperation, so an answer to
                // that prompt routes back here. Any option not listed in these branches falls
                // through and nothing is requested.
                cardFlowRequestData(session, context);
            }
        }

        return null;
    }

    /**
     * The steps run in this order: choose a service, enter the reference, enter it again, then
     * compare the two entries.
     */
    private void serviceFlowRequestData(OperatorSession session, Context context) {
        selectListOfServicesGuga(context);
        setReference(context, session);
        setReferenceAgain(context, session);

        validateReference(context);
    }

    /**
     * Each step may throw and stop the flow, so a card number is requested only after a bank is
     * chosen and the card operation is known.
     */
    private void cardFlowRequestData(OperatorSession session, Context context) {
        selectListOfBanks(context);
        setFlowForCardOperation(context);//asks for "0" (payment) or "1" (consult) while the card flow is still unselected
        setCard(context, session);
        setCardAgain(context, session);
        confirmCard(context);

        validateCard(context);
    }

    /**
     * Only the literal "selectionCardFlow" triggers the prompt. The list holds option 0 for
     * payment and option 1 for consult, and the reply is stored back under the same context key.
     */
    private void setFlowForCardOperation(Context context){

        if (context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("selectionCardFlow")){
            List req = new ArrayList();
            FieldRequest fieldRequest = new FieldRequest("selectedOptionPaymentOfServicesAndExternalCards","alphanumeric");
            fieldRequest.putAdditionalInformation("labelTitle",Messages.get("label.required.selectCardOption"));
            req.add(new AdditionalDataListField(Integer.parseInt("0"), Messages.get("label.option.card.payment")));
            req.add(new AdditionalDataListField(Integer.parseInt("1"), Messages.get("label.option.card.consult")));
            throw new BcAdditionalDataListRequiredException(req,fieldRequest);
        }

    }

    /**
     * Puts a card number under "bankCorrespondentCardNumber", taking it from "account" for a
     * swiped (MSR) entry or from typed input otherwise.
     */
    private void setCard(Context context, OperatorSession session) {
        EntryMethodData entryMethodData = (EntryMethodData) context.get("entryMethod");

        try {
            // A swipe fills both the card number and its confirmation, so setCardAgain finds its
            // value already present and does not prompt.
            if (entryMethodData != null && EntryMethodData.MSR.is(entryMethodData)) {
                new ContextAssertions(context).mandatory("account", String.class);
                context.put("bankCorrespondentCardNumber", context.get("account"));
                context.put("bankCorrespondentCardNumberAgain", context.get("account"));
            } else {
                new ContextAssertions(context).mandatory("bankCorrespondentCardNumber", String.class);
            }
        } catch (Exception e) {
            List activeDevice = new ArrayList();
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("bankCorrespondentCardNumber", "alphanumeric");
            fieldRequest.putAdditionalInformation("labelTitle",Messages.get("label.required.labelTitlecpsReferenciaInt"));
            // The request enables only the MSR device.
            activeDevice.add(EntryMethodData.MSR.toString());
            fieldRequest.putAdditionalInformation("activeDevice", activeDevice);

            session.addFieldRequest(fieldRequest);
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }

        // The 16-character check runs only for a known, non-MSR entry method. With a null entry
        // method the value is kept exactly as typed.
        if(entryMethodData != null && !EntryMethodData.MSR.is(entryMethodData)) {
            String card = context.get("bankCorrespondentCardNumber").toString();
            // Example: "4111 1111 1111 1111" becomes a 16-character string and passes, while 15
            // digits raise REFERENCE_INVALID_CARD_LENGTH.
            card = card.replaceAll(" ","");

            if(validateCardLength(card))
                context.put("bankCorrespondentCardNumber",card);
            else
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.REFERENCE_INVALID_CARD_LENGTH);
        }
    }

    /**
     * Asks for the confirmation card number when it is absent, with no device restriction on the
     * request.
     */
    private void setCardAgain(Context context, OperatorSession session) {
        try {
            new ContextAssertions(context).mandatory("bankCorrespondentCardNumberAgain", String.class);
        } catch (Exception e) {
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("bankCorrespondentCardNumberAgain", "alphanumeric");
            fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitlecpsReferenciaInt"));
            session.addFieldRequest(fieldRequest);
            throw new BcAdditionalDataRequiredException(session.getFieldRequests()); 
        }

        // Unlike setCard, this value is stripped of spaces and length-checked for every entry
        // method, including swiped values copied from "account".
        String card = context.get("bankCorrespondentCardNumberAgain").toString();
        card = card.replaceAll(" ","");

        if(validateCardLength(card))
            context.put("bankCorrespondentCardNumberAgain",card);
        else
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.REFERENCE_INVALID_CARD_LENGTH);
    }

    /**
     * Both values are compared after trimming; if either is absent, the comparison and the copy
     * are skipped.
     */
    private void confirmCard(Context context) {
        if (context.get("bankCorrespondentCardNumber") != null && context.get("bankCorrespondentCardNumberAgain") != null) {

            if(!context.get("bankCorrespondentCardNumber").toString().trim().equals(context.get("bankCorrespondentCardNumberAgain").toString().trim()))
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.REFERENCE_INVALID_CARD);

            // Copying the card into "reference" lets the card flow leave its result under the same
            // key the service flow uses.
            context.put("reference", context.get("bankCorrespondentCardNumber"));
        }
    }

    private void selectListOfBanks(Context context) {
        //gets and fails with BcAdditionalDataListRequiredException for the banks list and parameter identifierOfTheSelectedServiceBank
        selectListOfBanksGuga(context);

    }

    /**
     * Asks for "reference" when it is absent, enabling only the scanner device on the request.
     */
    private void setReference(Context context, OperatorSession session) {
        try {
            new ContextAssertions(context).mandatory("reference", String.class);
        } catch (Exception e) {
            List activeDevice = new ArrayList();
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("reference", "alphanumeric");
            fieldRequest.putAdditionalInformation("labelTitle",Messages.get("label.required.labelTitlecpsReferenciaInt"));
            activeDevice.add(EntryMethodData.SCNR.toString());
            fieldRequest.putAdditionalInformation("activeDevice", activeDevice);

            session.addFieldRequest(fieldRequest);
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }

        context.put("reference", context.get("reference"));

        EntryMethodData entryMethodData = (EntryMethodData) context.get("entryMethod");
        // A scanned reference is copied as its own confirmation, so setReferenceAgain then finds a
        // value and does not prompt.
        if (entryMethodData != null && EntryMethodData.SCNR.is(entryMethodData)) {
            context.put("referenceAgain", context.get("reference"));
        }
    }

    /**
     * Prompts for the second typed reference only when setReference did not already copy a scanned
     * value.
     */
    private void setReferenceAgain(Context context, OperatorSession session) {
        try {
            new ContextAssertions(context).mandatory("referenceAgain", String.class);
        } catch (Exception e) {
            List activeDevice = new ArrayList();
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("referenceAgain", "alphanumeric");
            fieldRequest.putAdditionalInformation("labelTitle",Messages.get("label.required.labelTitlecpsReferenciaInt"));
            activeDevice.add(EntryMethodData.SCNR.toString());
            fieldRequest.putAdditionalInformation("activeDevice", activeDevice);

            session.addFieldRequest(fieldRequest);
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }
    }

    /**
     * Compares the two references after trimming and raises REFERENCE_INVALID on a mismatch.
     * Nothing is checked unless both are present.
     */
    private void validateReference(Context context) {
        if (context.get("reference") != null && context.get("referenceAgain") != null) {

            if(!context.get("reference").toString().trim().equals(context.get("referenceAgain").toString().trim()))
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.REFERENCE_INVALID);

            context.put("reference", context.get("reference"));
        }
    }

    /**
     * Without a chosen identifier, throws a list request built from the store's CPS services.
     * Otherwise it stores the chosen ServicioCps, or null, under "selectedServiceObject".
     */
    private void selectListOfServicesGuga(Context context) {
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");


        try {
            new ContextAssertions(context).mandatory("identifierOfTheSelectedService", Integer.class);
        } catch (Exception e) {
            // An empty or null services list gives a null option list, because getListServices
            // returns null for both.
            List formatOptionServices = getListServices(storeOptions.getServicesCpsList());       
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("identifierOfTheSelectedService","integer","identifierOfTheSelectedService","lblIdentifierOfTheSelectedService");
            throw new BcAdditionalDataListRequiredException(formatOptionServices,fieldRequest);
        }

        // The identifier is parsed from its string form and a negative value is made positive.
        // Example: -2 becomes 2 and picks the list element at index 2.
        Integer serviceSelected = new Integer(context.get("identifierOfTheSelectedService").toString());
        if (serviceSelected.intValue() < 0) {
            serviceSelected = new Integer(serviceSelected.intValue() * -1);
        }

        ServicioCps serv = null;
        // An index at or past the list size leaves serv null, and that null is still stored in the
        // context.
        if(serviceSelected.intValue() < storeOptions.getServicesCpsList().size()){
            serv = (ServicioCps)storeOptions.getServicesCpsList().get(serviceSelected);
        }

        context.put("selectedServiceObject",serv);
    }


    /**
     * Does the same as the services variant, but over the banks list and the
     * "identifierOfTheSelectedServiceBank" key.
     */
    private void selectListOfBanksGuga(Context context) {
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

        try {
            new ContextAssertions(context).mandatory("identifierOfTheSelectedServiceBank", Integer.class);
        } catch (Exception e) {
            List formatOptionServices = getListServices(storeOptions.getBanksCpsList());
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("identifierOfTheSelectedServiceBank","integer","identifierOfTheSelectedService","lblIdentifierOfTheSelectedServiceBank");
            throw new BcAdditionalDataListRequiredException(formatOptionServices,fieldRequest);
        }

        Integer serviceSelected = new Integer(context.get("identifierOfTheSelectedServiceBank").toString());
        if (serviceSelected.intValue() < 0) {
            serviceSelected = new Integer(serviceSelected.intValue() * -1);
        }

        ServicioCps serv = null;
        if(serviceSelected.intValue() < storeOptions.getBanksCpsList().size()){
            serv = (ServicioCps)storeOptions.getBanksCpsList().get(serviceSelected);
        }

        // The chosen bank is written to the same key as a chosen service, so later code reads
        // either one from "selectedServiceObject".
        context.put("selectedServiceObject",serv);
    }

    /**
     * Turns ServicioCps items into display strings "number - name" and returns null for a null or
     * empty input. Example: two services named A and B give ["1 - A", "2 - B"].
     */
    public static List getListServices(List services){
        if(services != null && !services.isEmpty()){
//          build a numbered list of the service names, starting at 1
            List listServices = new ArrayList();
            Iterator it = services.iterator();
            ServicioCps serv;
            int contador = 1;

            while(it.hasNext()){
                serv=(ServicioCps)it.next();
                listServices.add(contador + " - " + serv.getNombre());
                contador++;
            }
            return listServices;
        }
        return null;
    }


    private void validateCard(Context context){
    }

    /**
     * Returns true only for exactly 16 characters. Callers remove spaces first, but no other
     * characters are checked.
     */
    private boolean validateCardLength(String card){

        if(card.length() != 16)
            return false;
        return true;
    }

}
