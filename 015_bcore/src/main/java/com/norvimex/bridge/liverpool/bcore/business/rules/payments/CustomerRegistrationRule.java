/*
 * Validates the five customer contact values an operator enters (mail, mobile phone, name and two
 * surnames), merges them into the ticket's CustomerCdpResponse record, and then either asks for
 * the next field or confirms the data. doIt reads each value from the context and checks it. It
 * copies the value into the record on the session's serialized transaction, and copies stored
 * values back into the context where input is missing. Missing or next fields are requested
 * through createFieldsRequestCustomerRegistration, which always throws. So the rule returns
 * normally only when confirmation succeeds, and only then does it set altaCliente in the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CustomerCdpResponse;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CustomerRegistrationRule extends BusinessAbstractRule {

    private static final Logger logger = Logger.getLogger(CustomerRegistrationRule.class);
    /**
     * Prefix that turns a field key into its title key, e.g. "customerCurrentMail" becomes
     * "title.customerCurrentMail"; the name fields use fixed label keys instead.
     */
    private static final String prefixTittle = "title.";


    /**
     * Works in fixed phases: validate inputs, write names into the record, merge with stored
     * values, fall back to customerEmail/customerPhone, prompt for anything still null, then
     * confirm or prompt for the next field. A null context value means the field was never
     * submitted, while an empty string means it was submitted blank; the two cases are handled
     * differently throughout.
     */
    @Override
    protected String doIt(final Context context) {

        // Set when the operator confirms the collected data; the default false sends the rule to
        // the next-field prompt at the end.
        final boolean confirmDataBoolean = context.getBool("confirmDataSearchCustomer", false);

        String correoIn = (String) context.get("customerCurrentMail");
        String customerPhoneIn = (String) context.get("customerCurrentPhone");
        // The serialized transaction is cast to TicketLiverpool without a check, so it must hold
        // one; the record edited below lives on that ticket.
        OperatorSession sesion = (OperatorSession) context.get("session");
        Transaction trx = sesion.getSerializedTransaction().getTransaction();
        TicketLiverpool ticketDigital = (TicketLiverpool) trx;
        // A blank mail is accepted only when the stored record already has one, which is merged
        // back later; a non-empty mail must pass Util.validateMailIncluyente, and both cases use
        // code 11479 for customerCurrentMail.
        if (correoIn != null) {
            if (StringUtils.isEmpty(correoIn) && (ticketDigital.getCustomerCdpResponse() == null || StringUtils.isEmpty(ticketDigital.getCustomerCdpResponse().getCorreoElectronico()))) {
                ExceptionUtils.createBcException("customerCurrentMail", 11479, correoIn);
            }
            if (StringUtils.isNotEmpty(correoIn) && !Util.validateMailIncluyente(correoIn)) {
                ExceptionUtils.createBcException("customerCurrentMail", 11479, correoIn);
            }
        }

        // The phone follows the same pattern: blank is allowed only if the record has a mobile
        // number; otherwise it must be all digits (11489) and exactly ten characters (11486). For
        // example, "55123" fails the length check, while "55-1234567" already fails the digit
        // check.
        if (customerPhoneIn != null) {
            if (StringUtils.isEmpty(customerPhoneIn) && (ticketDigital.getCustomerCdpResponse() == null || StringUtils.isEmpty(ticketDigital.getCustomerCdpResponse().getNumerCelular()))) {
                createBcException("customerCurrentPhone", 11489);
            }
            if (StringUtils.isNotEmpty(customerPhoneIn) && !StringUtils.isNumeric(customerPhoneIn)) {
                createBcException("customerCurrentPhone", 11489);
            }
            if (StringUtils.isNotEmpty(customerPhoneIn) && (customerPhoneIn.length() > 10 || customerPhoneIn.length() < 10)) {
                createBcException("customerCurrentPhone", 11486);
            }
        }

        // Names are trimmed first, so a value of only spaces counts as blank; blank is allowed
        // only when the record already has a name, and a non-empty name must pass
        // Util.validateNameLenght (11320).
        String nombreIn = (String) context.get("customerName");
        if (nombreIn != null) {
            nombreIn = nombreIn.trim();
            if (StringUtils.isEmpty(nombreIn) && (ticketDigital.getCustomerCdpResponse() == null || StringUtils.isEmpty(ticketDigital.getCustomerCdpResponse().getNombre()))) {
                createBcException("customerName", 11481);
            }
            if (StringUtils.isNotEmpty(nombreIn) && !Util.validateNameLenght(nombreIn)) {
                createBcException("customerName", 11320);
            }
            // A non-empty name overwrites the stored one; with no record yet, the blank case has
            // already thrown above, so a new record is created holding the name, and the ticket is
            // set back on the serialized transaction.
            if (ticketDigital.getCustomerCdpResponse() != null) {
                if (StringUtils.isNotEmpty(nombreIn)) {
                    ticketDigital.getCustomerCdpResponse().setNombre(nombreIn);
                }
                sesion.getSerializedTransaction().setTransaction(ticketDigital);
            } else {
                CustomerCdpResponse customerCdpResponse = new CustomerCdpResponse();
                customerCdpResponse.setNombre(nombreIn);
                ticketDigital.setCustomerCdpResponse(customerCdpResponse);
                sesion.getSerializedTransaction().setTransaction(ticketDigital);
            }
        }

        // The father's surname goes through the same trim, validate and store steps as the name,
        // with 11487 when it is missing.
        String apePaternoIn = (String) context.get("customerFatherSurname");
        if (apePaternoIn != null) {
            apePaternoIn = apePaternoIn.trim();
            if (StringUtils.isEmpty(apePaternoIn) && (ticketDigital.getCustomerCdpResponse() == null || StringUtils.isEmpty(ticketDigital.getCustomerCdpResponse().getApellidoPaterno()))) {
                createBcException("customerFatherSurname", 11487);
            }
            if (StringUtils.isNotEmpty(apePaternoIn) && !Util.validateNameLenght(apePaternoIn)) {
                createBcException("customerFatherSurname", 11320);
            }
            if (ticketDigital.getCustomerCdpResponse() != null) {
                if (StringUtils.isNotEmpty(apePaternoIn)) {
                    ticketDigital.getCustomerCdpResponse().setApellidoPaterno(apePaternoIn);
                }
                sesion.getSerializedTransaction().setTransaction(ticketDigital);
            } else {
                CustomerCdpResponse customerCdpResponse = new CustomerCdpResponse();
                customerCdpResponse.setApellidoPaterno(apePaternoIn);
                ticketDigital.setCustomerCdpResponse(customerCdpResponse);
                sesion.getSerializedTransaction().setTransaction(ticketDigital);
            }
        }

        // The mother's surname is handled the same way, with 11488 when it is missing.
        String apeMaternoIn = (String) context.get("customerMotherSurname");
        if (apeMaternoIn != null) {
            apeMaternoIn = apeMaternoIn.trim();
            if (StringUtils.isEmpty(apeMaternoIn) && (ticketDigital.getCustomerCdpResponse() == null || StringUtils.isEmpty(ticketDigital.getCustomerCdpResponse().getApellidoMaterno()))) {
                createBcException("customerMotherSurname", 11488);
            }
            if (StringUtils.isNotEmpty(apeMaternoIn) && !Util.validateNameLenght(apeMaternoIn)) {
                createBcException("customerMotherSurname", 11320);
            }
            if (ticketDigital.getCustomerCdpResponse() != null) {
                if (StringUtils.isNotEmpty(apeMaternoIn)) {
                    ticketDigital.getCustomerCdpResponse().setApellidoMaterno(apeMaternoIn);
                }
                sesion.getSerializedTransaction().setTransaction(ticketDigital);
            } else {
                CustomerCdpResponse customerCdpResponse = new CustomerCdpResponse();
                customerCdpResponse.setApellidoMaterno(apeMaternoIn);
                ticketDigital.setCustomerCdpResponse(customerCdpResponse);
                sesion.getSerializedTransaction().setTransaction(ticketDigital);
            }
        }

        String altaCliente = "";

        // Merges input with the stored record field by field: where the record holds a value, a
        // non-empty input replaces it; otherwise the stored value goes into the local variable and
        // back into the context, so later checks and the prompt see it. Fields the record lacks
        // are left to the steps below.
        if (ticketDigital.getCustomerCdpResponse() != null) {
            CustomerCdpResponse customerCdpResponse = ticketDigital.getCustomerCdpResponse();
            if (StringUtils.isNotEmpty(customerCdpResponse.getCorreoElectronico())) {
                if (StringUtils.isNotEmpty(correoIn)) {
                    ticketDigital.getCustomerCdpResponse().setCorreoElectronico(correoIn);
                } else {
                    correoIn = customerCdpResponse.getCorreoElectronico();
                    context.put("customerCurrentMail", correoIn);
                }
            }

            if (StringUtils.isNotEmpty(customerCdpResponse.getNumerCelular())) {
                if (StringUtils.isNotEmpty(customerPhoneIn)) {
                    ticketDigital.getCustomerCdpResponse().setNumerCelular(customerPhoneIn);
                } else {
                    customerPhoneIn = customerCdpResponse.getNumerCelular();
                    context.put("customerCurrentPhone", customerPhoneIn);
                }
            }

            if (StringUtils.isNotEmpty(customerCdpResponse.getNombre())) {
                if (StringUtils.isNotEmpty(nombreIn)) {
                    ticketDigital.getCustomerCdpResponse().setNombre(nombreIn);
                } else {
                    nombreIn = customerCdpResponse.getNombre();
                    context.put("customerName", nombreIn);
                }
            }

            if (StringUtils.isNotEmpty(customerCdpResponse.getApellidoPaterno())) {
                if (StringUtils.isNotEmpty(apePaternoIn)) {
                    ticketDigital.getCustomerCdpResponse().setApellidoPaterno(apePaternoIn);
                } else {
                    apePaternoIn = customerCdpResponse.getApellidoPaterno();
                    context.put("customerFatherSurname", apePaternoIn);
                }
            }

            if (StringUtils.isNotEmpty(customerCdpResponse.getApellidoMaterno())) {
                if (StringUtils.isNotEmpty(apeMaternoIn)) {
                    ticketDigital.getCustomerCdpResponse().setApellidoMaterno(apeMaternoIn);
                } else {
                    apeMaternoIn = customerCdpResponse.getApellidoMaterno();
                    context.put("customerMotherSurname", apeMaternoIn);
                }
            }
        }

        // Subtitle for the prompt: the registration label by default, or the update-data label
        // when the record has a positive idTicketElectronico; an id of 0 keeps the registration
        // label.
        altaCliente = Messages.get("label.required.altaCliente");
        if (ticketDigital.getCustomerCdpResponse() != null && ticketDigital.getCustomerCdpResponse().getIdTicketElectronico() != null && new Integer(ticketDigital.getCustomerCdpResponse().getIdTicketElectronico()) > 0) {
            altaCliente = Messages.get("label.required.actualizarDatos");
        }

        // Secondary keys, used only as fallbacks when the current-value keys yield nothing.
        String customerEmail = (String) context.get("customerEmail");
        String customerPhone = (String) context.get("customerPhone");

        // correoIn is still null only when customerCurrentMail was never submitted and the record
        // held no mail. Then customerEmail is used if present; otherwise the mail is requested,
        // with customerPhone borrowed only to fill the prompt's phone value.
        if (correoIn == null) {
            if (StringUtils.isNotEmpty(customerEmail)) {
                correoIn = customerEmail;
                if (ticketDigital.getCustomerCdpResponse() != null) {
                    ticketDigital.getCustomerCdpResponse().setCorreoElectronico(correoIn);
                } else {
                    CustomerCdpResponse customerCdpResponse = new CustomerCdpResponse();
                    customerCdpResponse.setCorreoElectronico(correoIn);
                    ticketDigital.setCustomerCdpResponse(customerCdpResponse);
                    sesion.getSerializedTransaction().setTransaction(ticketDigital);
                }
            } else {
                if (customerPhoneIn == null && StringUtils.isNotEmpty(customerPhone)) {
                    customerPhoneIn = customerPhone;
                }
                createFieldsRequestCustomerRegistration(sesion, "customerCurrentMail", prefixTittle + "customerCurrentMail", correoIn, customerPhoneIn, nombreIn, apePaternoIn, apeMaternoIn, altaCliente);
            }
        } else {
            // A submitted non-empty mail is written to the record; a record created here is
            // flagged as a new customer.
            if(StringUtils.isNotEmpty(correoIn)){
                if (ticketDigital.getCustomerCdpResponse() != null) {
                    ticketDigital.getCustomerCdpResponse().setCorreoElectronico(correoIn);
                    sesion.getSerializedTransaction().setTransaction(ticketDigital);
                } else {
                    CustomerCdpResponse customerCdpResponse = new CustomerCdpResponse();
                    customerCdpResponse.setCorreoElectronico(correoIn);
                    customerCdpResponse.setNewCustomer(true);
                    ticketDigital.setCustomerCdpResponse(customerCdpResponse);
                    sesion.getSerializedTransaction().setTransaction(ticketDigital);
                }
            }
        }

        // The phone gets the same fallback: customerPhone fills a missing value, else the phone
        // field is requested. A non-empty submitted phone is written to the record, and a record
        // created here is flagged as a new customer.
        if (customerPhoneIn == null) {
            if (StringUtils.isNotEmpty(customerPhone)) {
                customerPhoneIn = customerPhone;
                if (ticketDigital.getCustomerCdpResponse() != null) {
                    ticketDigital.getCustomerCdpResponse().setNumerCelular(customerPhoneIn);
                    sesion.getSerializedTransaction().setTransaction(ticketDigital);
                } else {
                    CustomerCdpResponse customerCdpResponse = new CustomerCdpResponse();
                    customerCdpResponse.setNumerCelular(customerPhoneIn);
                    customerCdpResponse.setNewCustomer(true);
                    ticketDigital.setCustomerCdpResponse(customerCdpResponse);
                    sesion.getSerializedTransaction().setTransaction(ticketDigital);
                }
            } else {
                createFieldsRequestCustomerRegistration(sesion, "customerCurrentPhone", prefixTittle + "customerCurrentPhone", correoIn, customerPhoneIn, nombreIn, apePaternoIn, apeMaternoIn, altaCliente);
            }
        } else {
            if(StringUtils.isNotEmpty(customerPhoneIn)){
                if (ticketDigital.getCustomerCdpResponse() != null) {
                    ticketDigital.getCustomerCdpResponse().setNumerCelular(customerPhoneIn);
                } else {
                    CustomerCdpResponse customerCdpResponse = new CustomerCdpResponse();
                    customerCdpResponse.setNumerCelular(customerPhoneIn);
                    customerCdpResponse.setNewCustomer(true);
                    ticketDigital.setCustomerCdpResponse(customerCdpResponse);
                    sesion.getSerializedTransaction().setTransaction(ticketDigital);
                }
            }
        }

        // Any name field still null (never submitted and not in the record) is requested in the
        // order name, father's surname, mother's surname; each request throws, so only the first
        // missing one is asked for.
        if (nombreIn == null) {
            createFieldsRequestCustomerRegistration(sesion, "customerName", "labelTitleName", correoIn, customerPhoneIn, nombreIn, apePaternoIn, apeMaternoIn, altaCliente);
        }
        if (apePaternoIn == null) {
            createFieldsRequestCustomerRegistration(sesion, "customerFatherSurname", "labelTitleFatherSurname", correoIn, customerPhoneIn, nombreIn, apePaternoIn, apeMaternoIn, altaCliente);
        }
        if (apeMaternoIn == null) {
            createFieldsRequestCustomerRegistration(sesion, "customerMotherSurname", "labelTitleMotherSurname", correoIn, customerPhoneIn, nombreIn, apePaternoIn, apeMaternoIn, altaCliente);
        }

        // On confirmation all five values must be non-empty, otherwise 51214 is raised for
        // confirmDataCliente; only a passing confirmation reaches the return.
        if (confirmDataBoolean) {
            if (StringUtils.isEmpty(nombreIn) || StringUtils.isEmpty(customerPhoneIn) || StringUtils.isEmpty(apePaternoIn) || StringUtils.isEmpty(apeMaternoIn) || StringUtils.isEmpty(correoIn)) {
                createBcException("confirmDataCliente", 51214);
            }
            sesion.getSerializedTransaction().setTransaction(ticketDigital);
        } else {

            // Without confirmation, flagField names the field just answered, and the prompt moves
            // to the next one in the cycle mail, phone, name, father's surname, mother's surname,
            // back to mail. For example, "customerName" leads to customerFatherSurname under
            // labelTitleFatherSurname; omnicanalCustomerTelephone counts as the phone, and unknown
            // names restart at mail.
            String flagField = "";
            String flagTittle = "";
            if (context.get("flagField") != null && !context.get("flagField").equals("customerEmail") && !context.get(
                    "flagField").equals("account")) {
                flagField = context.get("flagField").toString();
                if(flagField.equals("customerCurrentMail")){
                    flagField = "customerCurrentPhone";
                    flagTittle = prefixTittle + "customerCurrentPhone";
                }else{
                    if(flagField.equals("customerCurrentPhone") || flagField.equals("omnicanalCustomerTelephone")){
                        flagField = "customerName";
                        flagTittle = "labelTitleName";
                    }else{
                        if(flagField.equals("customerName")){
                            flagField = "customerFatherSurname";
                            flagTittle = "labelTitleFatherSurname";
                        }else{
                            if(flagField.equals("customerFatherSurname")){
                                flagField = "customerMotherSurname";
                                flagTittle = "labelTitleMotherSurname";
                            }else{
                                if(flagField.equals("customerMotherSurname")){
                                    flagField = "customerCurrentMail";
                                    flagTittle = prefixTittle + "customerCurrentMail";
                                }else{
                                    flagField = "customerCurrentMail";
                                    flagTittle = prefixTittle + "customerCurrentMail";
                                }
                            }
                        }
                    }
                }
            } else {
                // When flagField is absent, customerEmail or account, the prompt starts at the
                // mail; with no flagField, a known phone and an existing record,
                // isInvalidCustomerTelephone switches it to the phone.
                flagField = "customerCurrentMail";
                flagTittle = prefixTittle + "customerCurrentMail";
                if (context.get("flagField") == null && customerPhoneIn != null) {
                    boolean isInvalidCustomerTelephone = ticketDigital.getCustomerCdpResponse() != null && context.getBoolean("isInvalidCustomerTelephone", Boolean.FALSE);
                    if (isInvalidCustomerTelephone) {
                        flagField = "customerCurrentPhone";
                        flagTittle = prefixTittle + "customerCurrentPhone";
                    }
                }
            }

            // Always throws, so the lines below run only on the confirmation path.
            createFieldsRequestCustomerRegistration(sesion, flagField, flagTittle, correoIn, customerPhoneIn, nombreIn, apePaternoIn, apeMaternoIn, altaCliente);
        }

        logger.error("Encendemos bandera de alta cliente. altaCliente=true");
        // Reached only after a passing confirmation, so altaCliente true means all five values
        // were present and set on the ticket.
        context.put("altaCliente", true);
        logger.error("Valor de ticketDigital.isNewCustomer: " + ticketDigital.isNewCustomer());
        return null;
    }

    /**
     * Builds the business exception for the given code, tags it with the field key and throws it,
     * so no caller continues past a failed check.
     */
    private void createBcException(String field, int errorConst) {
        BcException e = BcBusinessExceptionFactory.create(errorConst);
        e.setContextString(field);
        throw e;
    }

    /**
     * Queues a prompt for one field and stops the rule. The request gets the field key (passed
     * twice), type alphanumeric and the title key, plus additional information: the subtitle,
     * multiType addCustomer, and five alphanumeric fields carrying the current values, null where
     * unknown. It is added to the session, and BcAdditionalDataRequiredException is thrown with
     * all of the session's field requests, including any queued earlier.
     */
    private void createFieldsRequestCustomerRegistration(OperatorSession operatorSession, String field, String tittle, String correoIn, String customerPhone, String nombre, String apePaterno, String apeMaterno, String tittle2) {
        FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field, "alphanumeric", field, tittle);
        List<FieldLiverpoolRequest> additionalFields = new ArrayList<FieldLiverpoolRequest>();
        FieldLiverpoolRequest additionalFieldRequest = new FieldLiverpoolRequest("customerCurrentMail", "alphanumeric", correoIn);
        additionalFields.add(additionalFieldRequest);

        additionalFieldRequest = new FieldLiverpoolRequest("customerCurrentPhone", "alphanumeric", customerPhone);
        additionalFields.add(additionalFieldRequest);

        additionalFieldRequest = new FieldLiverpoolRequest("customerName", "alphanumeric", nombre);
        additionalFields.add(additionalFieldRequest);

        additionalFieldRequest = new FieldLiverpoolRequest("customerFatherSurname", "alphanumeric", apePaterno);
        additionalFields.add(additionalFieldRequest);

        additionalFieldRequest = new FieldLiverpoolRequest("customerMotherSurname", "alphanumeric", apeMaterno);
        additionalFields.add(additionalFieldRequest);

        fieldRequest.putAdditionalInformation("subTitleAdditional", tittle2);
        fieldRequest.putAdditionalInformation("additionalFields", additionalFields);
        fieldRequest.putAdditionalInformation("multiType", "addCustomer");
        operatorSession.addFieldRequest(fieldRequest);
        throw new BcAdditionalDataRequiredException(operatorSession.getFieldRequests());
    }

}
