/*
 * Reads the EIC reply to an order cancellation and either sets "isErrorOms" in the context or
 * copies cancelled quantities into the maps of the context list "itemDataList". doIt decodes the
 * bytes, treats the two error markers as an OMS error and requires the configured success code. It
 * then walks resultado.Order.OrderLines and, for each line, sets "itemQty" on the first item map
 * whose "itemBarcode" matches the line's ItemID. Failures inside the try are logged and flagged
 * rather than thrown.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseOrderCancelationRule extends BusinessAbstractRule {

    public static final Logger logger = Logger.getLogger(ProcessResponseOrderCancelationRule.class);

    private final String prefixResponseOrderCancelation = "liverpool.dev.order.cancelation.response.";


    @Override
    protected String doIt(Context context) {
        logger.debug("Inicia proceso de respuesta de ws para order load.");
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
        // The session and its serialized transaction are read before the try, so a missing session
        // fails the rule instead of setting the error flag.
        OperatorSession session = (OperatorSession) context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
        // A null reply is only logged and does not set "isErrorOms". An empty string also skips
        // processing without setting it.
        if (eicResponse != null) {
            try {
                String response = new String(eicResponse, "UTF-8");
                if (!StringUtils.isEmpty(response)) {
                    if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA")) {
                        context.put("isErrorOms", Boolean.TRUE);
                    } else {

                        JSONParser parser = new JSONParser();
                        JSONObject jsonObject = (JSONObject) parser.parse(response);

                        // The names of the code and message fields come from Messages under the
                        // cancellation prefix. A missing code defaults to "".
                        String codigo = jsonObject.containsKey(Messages.get(prefixResponseOrderCancelation + "codigo")) ? (String) jsonObject.get(
                                Messages.get(prefixResponseOrderCancelation + "codigo")) : "";
                        String mensaje = jsonObject.containsKey(Messages.get(prefixResponseOrderCancelation + "mensaje")) ? (String) jsonObject.get(
                                Messages.get(prefixResponseOrderCancelation + "mensaje")) : "Error de servicio";

                        // Any code other than the configured success value throws 51038 with the
                        // message, which defaults to "Error de servicio". Because the catch below
                        // takes every Throwable, this exception is logged and flagged as an OMS error.
                        if (!(codigo.equals(Messages.get(prefixResponseOrderCancelation + "codigo.value200")))) {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED, new String[]{mensaje});
                        }

                        // "resultado" and "Order" are read without checks. When either is absent,
                        // the resulting NullPointerException reaches the catch below and sets the
                        // error flag.
                        JSONObject resultado = (JSONObject)jsonObject.get("resultado");
                        JSONObject order = (JSONObject) resultado.get("Order");

                        // OrderLines may arrive as an object or an array. An empty object is
                        // flagged. A non-empty object matches neither branch and leaves the item
                        // maps unchanged. Only an array is walked.
                        if (order.containsKey("OrderLines")) {

                            // Validamos si el objeto ‘OrderLines’ llega vacio
                            if (order.get("OrderLines") instanceof JSONObject) {
                                JSONObject orderLines = (JSONObject) order.get("OrderLines");
                                if (orderLines.size() == 0) {
                                    context.put("isErrorOms", Boolean.TRUE);
                                }
                            }

                            if (order.get("OrderLines") instanceof JSONArray) {
                                JSONArray orderLines= (JSONArray) order.get("OrderLines");

                                // Elements without an "OrderLine" key are skipped. For a line with
                                // ItemID 1234567 and CanceledQty 2, the first map whose
                                // "itemBarcode" is "1234567" gets itemQty DecimalNumber("2"). The
                                // break leaves later maps with that barcode untouched, and an
                                // ItemID with no matching map changes nothing.
                                for (int i = 0; i < orderLines.size(); i++) {
                                    JSONObject orderLine = (JSONObject) orderLines.get(i);
                                    if (orderLine.containsKey("OrderLine")) {
                                        JSONObject line = (JSONObject) orderLine.get("OrderLine");
                                        Long canceledQty = (Long) line.get("CanceledQty");
                                        JSONObject item = (JSONObject) line.get("Item");
                                        Long itemId = (Long) item.get("ItemID");
                                        //Se agrega la cantidad de artículos enviados por el OMS
                                        List itemDataList = (List) context.get("itemDataList");
                                        for (int j = 0; j < itemDataList.size(); j++) {
                                            HashMap mapItem = (HashMap)itemDataList.get(j);
                                            if (mapItem.get("itemBarcode").equals(itemId.toString())) {
                                                mapItem.put("itemQty", new DecimalNumber(canceledQty.toString()));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // A reply with no OrderLines key at all is treated as an OMS error.
                            context.put("isErrorOms", Boolean.TRUE);
                        }

                    }
                }
            } catch (Throwable e) {
                logger.error("error: " + e, e);
                context.put("isErrorOms", Boolean.TRUE);
            }
        } else {
            logger.error("Error: No response from the remote server.");
        }

        // Every path through the response handling ends here, so the raw reply does not stay in
        // the context after this rule.
        context.remove("eicResponseMessage");

        return null;
    }
}
