/*
 * Decides which customer-card record a card registration uses, based on the transaction's card map
 * (card key to a list of customer responses). The transaction comes from the operator session, and
 * the first response in each list becomes one numbered choice. With exactly one choice it is taken
 * without asking. Otherwise the index in "registroTarjeta" picks the record, checked against
 * "opcionAltaTarjeta" and the record's e-mail. Without an index it throws an exception that
 * carries the displayed list, to ask for the selection. A chosen record is flagged, its account is
 * stored as the new hash, and the transaction is written back to the session.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxListData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CustomerCdpResponse;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Valida si se escogió un registro de tarjeta y validaciones respectivas.
 *
 */
public class ValidateCardRegistrationRule extends BusinessAbstractRule {

    private static final Logger logger = Logger.getLogger(ValidateCardRegistrationRule.class);

    protected String doIt(Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        Transaction tx = session.getSerializedTransaction().getTransaction();
        if (tx == null) {
            return null;
        }
        TicketLiverpool ticketLiverpool = (TicketLiverpool) tx;

        //CDP
        List tarjetas = new ArrayList();
        List registrosCdpResp = new ArrayList();
        List items = new ArrayList();

        // Returns early when the map is missing, whether or not an add-card option is set.
        if (ticketLiverpool.getTarjetasMap() == null) {
            logger.error("No hay tarjetas en esta transacci\u00f3n.");
            return null;
        }

        // When a customer sign-up is already under way and both the selection and the customer's
        // current mail are present, the rule returns without rebuilding the list.
        if (context.getBool("altaCliente") && context.get("registroTarjeta") != null && context.get("customerCurrentMail") != null) {
            return null;
        }


        //Se arma la lista de mostrado
        Iterator iterator = ticketLiverpool.getTarjetasMap().entrySet().iterator();
        // The code counter and registrosCdpResp advance together, so a checkbox code equals that
        // record's position in registrosCdpResp. Example: entries A (list), B (null list) and C
        // (list) give codes "0" and "1", and registrosCdpResp holds [A's first, C's first].
        int code = 0;
        while (iterator.hasNext()) {
            CheckBoxListData checkBoxListData;
            Map.Entry entry = (Map.Entry) iterator.next();
            logger.debug("cardNumber:" + entry.getKey());

            // Only the first response of each entry's list is used. An entry with a null list is
            // skipped, so display rows and response records stay aligned.
            List customerList = (List) entry.getValue();
            if (customerList == null) {
                continue;
            }
            String mail = "";
            String cardNumber = "";
            if (customerList != null) {
                logger.debug("customerList Size:" + customerList.size());
                CustomerCdpResponse customerCdpResponse = (CustomerCdpResponse) customerList.get(0);
                if (customerCdpResponse.getCorreoElectronico() != null)
                    mail = customerCdpResponse.getCorreoElectronico();
                cardNumber = customerCdpResponse.getTerminacionTarjeta();
                registrosCdpResp.add(customerCdpResponse);
            }

            checkBoxListData = new CheckBoxListData();
            checkBoxListData.setCode("" + (code++));
            checkBoxListData.setDescription(cardNumber + " " + mail);

            logger.debug("cardNumber:" + cardNumber + " mail:" + mail);

            // The items list holds the same "card mail" strings in the same order, and it is what
            // gets shown when the selection is requested.
            items.add(cardNumber + " " + mail);
            tarjetas.add(checkBoxListData);
        }

        //Agrega la tarjeta de manera automática cuando solo hay 1
        if (tarjetas.size() == 1) {
            logger.debug("Registro \u00fanico, lo tomamos por defecto y no mostramos pantalla para alta de tarjetas.");
            CustomerCdpResponse customerCdpResponse = (CustomerCdpResponse) registrosCdpResp.get(0);
            customerCdpResponse.setRegistroTarjeta(true);
            logger.debug("Account \u00fanico: " + customerCdpResponse.getAccount());
            ticketLiverpool.setNuevoHashCdp(customerCdpResponse.getAccount());
            ticketLiverpool.setCustomerCdpResponse(customerCdpResponse);
            session.getSerializedTransaction().setTransaction(ticketLiverpool);
            return null;
        }

        Integer registroSeleccionado = null;
        // A String such as "2" becomes 2, and an empty String leaves null so the prompt is raised.
        // A non-numeric String throws NumberFormatException, and a value of any other type is
        // ignored.
        if (context.get("registroTarjeta") != null) {
            if (context.get("registroTarjeta") instanceof String) {
                String seleccion = (String) context.get("registroTarjeta");
                registroSeleccionado = StringUtils.isNotEmpty(seleccion) ? new Integer(seleccion) : null;
            } else if (context.get("registroTarjeta") instanceof Integer) {
                registroSeleccionado = (Integer) context.get("registroTarjeta");
            }
        }

        if (registroSeleccionado != null) {
            // Se obtiene el cliente seleccionado por indice de la lista registrosCdpResp
            CustomerCdpResponse customerCdpResponse = (CustomerCdpResponse) registrosCdpResp.get(registroSeleccionado);

            String opcion = (String) context.get("opcionAltaTarjeta");

            // An empty or unrecognised option skips these checks, and the record is simply marked
            // as selected.
            if (StringUtils.isNotEmpty(opcion)) {

                // "nuevo" is allowed only for a record with no e-mail; otherwise error 11495 is
                // thrown. It switches the context from customer search to customer sign-up.
                if ("nuevo".equalsIgnoreCase(opcion)) {
                    if (customerCdpResponse.getCorreoElectronico() != null)
                        createBcException("registroTarjeta", 11495);
                    else {
                        logger.error("Es proceso alta de cliente: " + ticketLiverpool.isNewCustomer());
                        context.put("altaCliente", Boolean.TRUE);
                        context.put("busquedaCliente", Boolean.FALSE);
                    }
                } else if ("agregar".equalsIgnoreCase(opcion)) {
                    // "agregar" also rejects records that have an e-mail. Clearing the card map
                    // makes a later run of this rule return early at the map check.
                    if (customerCdpResponse.getCorreoElectronico() != null)
                        createBcException("registroTarjeta", 11495);
                    else
                        ticketLiverpool.setTarjetasMap(null);
                } else if ("enviar".equalsIgnoreCase(opcion)) {
                    // "enviar" is the opposite case and needs an e-mail, throwing 11494 without
                    // one.
                    if (customerCdpResponse.getCorreoElectronico() == null)
                        createBcException("registroTarjeta", 11494);
                    else
                        ticketLiverpool.setNewCustomer(false);
                }
            }
            // This line is reached only when none of the option checks threw.
            customerCdpResponse.setRegistroTarjeta(true);

            ticketLiverpool.setCustomerCdpResponse(customerCdpResponse);
            logger.error("Account seleccionado: " + customerCdpResponse.getAccount());
            ticketLiverpool.setNuevoHashCdp(customerCdpResponse.getAccount());
            session.getSerializedTransaction().setTransaction(ticketLiverpool);
            return null;
        } else {
            // The selection is requested as an integer field named "registroTarjeta", which
            // matches the key read above on the next pass.
            FieldRequest fieldRequest = new FieldRequest("registroTarjeta", "integer");
            fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.registroTarjeta"));
            fieldRequest.putAdditionalInformation("isAcceptedInvitation", (Boolean) context.get("isAcceptedInvitation"));

            throw new BcAdditionalDataListRequiredException(items, fieldRequest);
        }
    }

    /**
     * This helper always throws, so the callers' else branches run only when the check passes. The
     * field name is attached as the exception's context string.
     */
    private void createBcException(String valor, int exceptionKey) {
        BcException e = BcBusinessExceptionFactory.create(exceptionKey);
        e.setContextString(valor);
        throw e;
    }
}
