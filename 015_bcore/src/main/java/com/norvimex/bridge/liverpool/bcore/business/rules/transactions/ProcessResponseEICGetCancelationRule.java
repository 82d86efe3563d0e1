/*
 * Maps the EIC's JSON answer to an order-cancelation query onto the ticket held in the context
 * under "transaction". doIt reads the raw bytes from "eicResponseMessage", decodes them as UTF-8,
 * rejects two plain-text failure bodies and parses the JSON. It then builds an OrderCancelation
 * holding the folio and an OrderResult whose Order carries header fields and, when present, its
 * order lines and items. Every JSON field name except "orderLine" is looked up through Messages
 * using the prefix field, so the key text lives in message configuration. For "BT" line types it
 * also requires a success code and copies the OMS cancel flag from the context; failures surface
 * as business exceptions.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.util.ValidatorUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.Order;
import com.norvimex.bridge.liverpool.bcore.entities.business.OrderCancelation;
import com.norvimex.bridge.liverpool.bcore.entities.business.OrderItem;
import com.norvimex.bridge.liverpool.bcore.entities.business.OrderLine;
import com.norvimex.bridge.liverpool.bcore.entities.business.OrderLines;
import com.norvimex.bridge.liverpool.bcore.entities.business.OrderResult;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla que procesa la respuesta del EIC para la consulta de cancelacion de una orden.
 *
 */
public class ProcessResponseEICGetCancelationRule extends BusinessAbstractRule {

    public static final Logger logger = Logger.getLogger(ProcessResponseEICGetCancelationRule.class);
    /**
     * Root of the message keys that name the JSON fields; nested levels append "order.",
     * "orderLines.orderLine." and "Item." to it, so the order number's key is this prefix plus
     * "order.orderNo".
     */
    private final String prefixResponseOrderCancelation = "liverpool.dev.order.cancelation.response.";

    /*
     * (sin Javadoc)
     *
     * @see
     * com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.
     * synthesis.bridge.bcore.core.Context)
     */
    @Override
    protected String doIt(Context context) {

        logger.debug("Inicia proceso de respuesta de ws para get cancelation.");
        /* Rescatar la respuesta del EIC */
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
        
        // A missing response or a missing ticket makes the rule do nothing: no exception is
        // thrown, nothing is written and null is returned.
        if (eicResponse != null) {

            final TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

            if (ticketLiverpool != null) {
                try {
                    // Decoding with a named charset can throw UnsupportedEncodingException, which
                    // the generic catch below maps to error 11537.
                    final String response = new String(eicResponse, "UTF-8");
                    
                    logger.error("ResponseBC: " + response);
                  
                    // An empty decoded body skips all mapping without raising an error, leaving
                    // the ticket's cancelation unset.
                    if (!StringUtils.isEmpty(response)) {

                        // These two plain-text bodies are not JSON, so they are checked before
                        // parsing; otherwise they would reach the ParseException path and yield
                        // 11534 instead of the server-down code.
                        if (response.trim().equals("<CODIGO>03</CODIGO>") || response
                                .trim().equals("ERROR DE SISTEMA")){ 
                        	 throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                        }        	
                        	
                        JSONParser parser = new JSONParser();
                            JSONObject jsonObject = (JSONObject) parser.parse(response);

                        // Missing keys fall back to defaults rather than failing, but a non-string
                        // value under either key raises ClassCastException, which ends in the
                        // generic catch.
                        String codigo = jsonObject
                                .containsKey(
                                        Messages.get(prefixResponseOrderCancelation + "codigo")) ? (String) jsonObject
                                        .get(Messages.get(prefixResponseOrderCancelation + "codigo")) : "";
                        String mensaje = jsonObject
                                .containsKey(
                                        Messages.get(prefixResponseOrderCancelation + "mensaje")) ? (String) jsonObject
                                        .get(Messages.get(prefixResponseOrderCancelation + "mensaje"))
                                                : "Error de servicio";
		               
                        // Only "BT" tickets require the configured success code; for other line
                        // types a non-success code still proceeds to mapping. The exception thrown
                        // here passes through the BcBusinessException catch unchanged.
                        if (!codigo.equals(Messages.get(prefixResponseOrderCancelation + "codigo.value200"))
                                && ticketLiverpool.getLineType() != null && ticketLiverpool.getLineType().equals("BT")){
                        	throw BcBusinessExceptionFactory.create(11534);
                        }

                        // Runs on the parsed object and the context before any ticket data is
                        // built, so an exception from it leaves the ticket untouched.
                        ValidatorUtilsLiverpool.parseEICResponse(jsonObject, context);

                        OrderCancelation orderCancelation = new OrderCancelation();
                        OrderResult orderResult = new OrderResult();
                        Order order = new Order();
                        OrderLines orderLines = new OrderLines();

                        String folio = "";
                        // json-simple returns integral JSON numbers as Long, so a numeric folio
                        // such as 12345 becomes "12345"; any other value type leaves the folio
                        // empty.
                        if (jsonObject.containsKey(Messages.get(prefixResponseOrderCancelation + "folio"))) {
                            Object object = jsonObject.get(Messages.get(prefixResponseOrderCancelation + "folio"));
                            if (object instanceof String) {
                                folio = (String) object;
                            } else if (object instanceof Long) {
                                folio = ((Long) object).toString();
                            }
                        }

                        orderCancelation.setFolio(folio);

                        // The result object and its order object are required: if either key is
                        // absent, the next dereference throws NullPointerException, which ends as
                        // error 11537.
                        JSONObject jsonResultObject = (JSONObject) jsonObject
                                .get(Messages.get(prefixResponseOrderCancelation + "resultado"));
                        JSONObject jsonOrdertObject = (JSONObject) jsonResultObject
                                .get(Messages.get(prefixResponseOrderCancelation + "order"));

                        String prefixResponseOrderCancelationOrder =
                                prefixResponseOrderCancelation + "order.";

                        order.setDocumentType(
                                jsonOrdertObject.containsKey(Messages.get(prefixResponseOrderCancelationOrder + "documentType"))
                                ? (String) jsonOrdertObject.get(Messages.get(prefixResponseOrderCancelationOrder + "documentType")) : "");
                        order.setEnterpriseCode(
                                jsonOrdertObject.containsKey(Messages.get(prefixResponseOrderCancelationOrder + "enterpriseCode"))
                                ? (String) jsonOrdertObject.get(Messages.get(prefixResponseOrderCancelationOrder + "enterpriseCode")) : "");
                        order.setFreightFlag(
                                jsonOrdertObject.containsKey(Messages.get(prefixResponseOrderCancelationOrder + "freightFlag"))
                                ? (String) jsonOrdertObject.get(Messages.get(prefixResponseOrderCancelationOrder + "freightFlag")) : "");
                        order.setOrderDate(
                                jsonOrdertObject.containsKey(Messages.get(prefixResponseOrderCancelationOrder + "orderDate"))
                               ? (String) jsonOrdertObject.get(Messages.get(prefixResponseOrderCancelationOrder + "orderDate")) : "");
                        order.setOrderName(
                                jsonOrdertObject.containsKey(Messages.get(prefixResponseOrderCancelationOrder + "orderName"))
                               ? (String) jsonOrdertObject.get(Messages.get(prefixResponseOrderCancelationOrder + "orderName")) : "");
                        order.setOrderNo(
                                jsonOrdertObject.containsKey(Messages.get(prefixResponseOrderCancelationOrder + "orderNo"))
                              ? (String) jsonOrdertObject.get(Messages.get(prefixResponseOrderCancelationOrder + "orderNo")) : "");

                        JSONObject jsonOrderLinestObject = (JSONObject) jsonOrdertObject.get(
                                Messages.get(prefixResponseOrderCancelationOrder + "orderLines"));

                        // The order-lines block is optional; without it the Order gets no
                        // OrderLines, and the OrderLines instance created above is never attached.
                        if (jsonOrderLinestObject != null &&
                                jsonOrderLinestObject.containsKey("orderLine")
                                && jsonOrderLinestObject.get("orderLine") != null) {

                            String prefixResponseOrderCancelationOrderOrderLine = prefixResponseOrderCancelationOrder
                                    + "orderLines.orderLine.";

                            String prefixResponseOrderCancelationOrderOrderLineItem =
                                    prefixResponseOrderCancelationOrderOrderLine + "Item.";

                            // Each array element must be a JSON object containing a nested item
                            // object; a missing item makes the first item lookup throw and aborts
                            // the whole mapping.
                            JSONArray orderLinesArray = (JSONArray) jsonOrderLinestObject.get("orderLine");

                            List<OrderLine> lsorderLines = new ArrayList<OrderLine>();

                            for (int i = 0; i < orderLinesArray.size(); i++) {
                                JSONObject itemObject = (JSONObject) orderLinesArray.get(i);
                                OrderLine orderLine = new OrderLine();

                                orderLine.setOrderedQty(
                                        itemObject.containsKey(Messages.get(prefixResponseOrderCancelationOrderOrderLine + "orderedQty")) 
                                        ? (String) itemObject
                                        .get(Messages.get(prefixResponseOrderCancelationOrderOrderLine + "orderedQty")) : "");

                                // Unlike the other quantities, canceledQty is read as a Long (a
                                // JSON number) and defaults to null; the string-typed quantities
                                // throw ClassCastException if they arrive as numbers.
                                orderLine.setCanceledQty(
                                        itemObject.containsKey(Messages.get(prefixResponseOrderCancelationOrderOrderLine + "canceledQty"))
                                ? (Long) itemObject
                                        .get(Messages.get(prefixResponseOrderCancelationOrderOrderLine + "canceledQty")) : null);

                                orderLine.setOriginalOrderedQty(
                                        itemObject.containsKey(Messages.get(prefixResponseOrderCancelationOrderOrderLine + "originalOrderedQty")) 
                                ? (String) itemObject
                                        .get(Messages.get(prefixResponseOrderCancelationOrderOrderLine + "originalOrderedQty")) : "");

								orderLine.setShipNode(
                                        itemObject.containsKey(Messages.get(prefixResponseOrderCancelationOrderOrderLine + "shipNode")) 
                                ? (String) itemObject
                                        .get(Messages.get(prefixResponseOrderCancelationOrderOrderLine + "shipNode")) : "");

                                orderLine.setPrimeLineNo(itemObject.containsKey(Messages.get(prefixResponseOrderCancelationOrderOrderLine + "primeLineNo"))
                                	? (String) itemObject.get(Messages.get(prefixResponseOrderCancelationOrderOrderLine + "primeLineNo")):"" );

                                JSONObject jsonOrderLinesItemtObject = (JSONObject) itemObject
                                        .get(Messages.get(prefixResponseOrderCancelationOrderOrderLine + "item"));
								
								OrderItem orderItem = new OrderItem();
								
								orderItem.setItemID(
                                        jsonOrderLinesItemtObject.containsKey(Messages.get(prefixResponseOrderCancelationOrderOrderLineItem + "itemID")) 
                                ? (String) jsonOrderLinesItemtObject
										.get(Messages.get(prefixResponseOrderCancelationOrderOrderLineItem + "itemID")) : "");

								orderItem.setItemDesc(
                                        jsonOrderLinesItemtObject.containsKey(Messages.get(prefixResponseOrderCancelationOrderOrderLineItem + "itemDesc")) 
                                ? (String) jsonOrderLinesItemtObject
										.get(Messages.get(prefixResponseOrderCancelationOrderOrderLineItem + "itemDesc")) : "");

								orderItem.setProductClass(
                                        jsonOrderLinesItemtObject.containsKey(Messages.get(prefixResponseOrderCancelationOrderOrderLineItem + "productClass")) 
                                ? (String) jsonOrderLinesItemtObject
										.get(Messages.get(prefixResponseOrderCancelationOrderOrderLineItem + "productClass")) : "");

								orderItem.setUnitOfMeasure(
                                        jsonOrderLinesItemtObject
										.containsKey(Messages.get(prefixResponseOrderCancelationOrderOrderLineItem + "unitOfMeasure")) ? (String) jsonOrderLinesItemtObject
                                        .get(Messages.get(prefixResponseOrderCancelationOrderOrderLineItem + "unitOfMeasure")) : "");
								
								orderLine.setOrderItem(orderItem);
								
								lsorderLines.add(orderLine);
                            }
							// Lines are attached only after every element has been mapped, so a
							// failure in one element leaves no partial list on the order.
							orderLines.setOrderLines(lsorderLines);
							order.setOrderLines(orderLines);
						}

                        orderResult.setOrder(order);
                                                
                        orderCancelation.setOrderResult(orderResult);
                        
						// The ticket changes only here, after the whole structure is built, so any
						// earlier failure leaves it unchanged.
						ticketLiverpool.setOrderCancelation(orderCancelation);
				
                        if (ticketLiverpool.getLineType() != null && ticketLiverpool.getLineType().equals("BT")) {
                            // Defaults to true when "isCancelSuccessfulOms" is absent from the
                            // context.
                            boolean isSuccessFul = context.getBoolean("isCancelSuccessfulOms", true);
                            ticketLiverpool.setSuccessfulOms(isSuccessFul);
                        }
						
                    }
                } catch (final ParseException e) {

                    logger.error("ParseError: " + e, e);
					
                    // Malformed JSON is reported as 11534, the same code used above for a
                    // non-success "BT" response.
                    throw BcBusinessExceptionFactory.create(11534);
                
                } 
                catch (final BcBusinessException e) {

                    logger.error("error: " + e, e);

                    // Rethrown as-is so the specific codes raised inside the try are not replaced
                    // by the generic 11537 below.
                    throw e;

                }
                catch (final Exception e) {

                    logger.error("error: " + e, e);

                    // Any other failure, such as a cast error, a missing nested object or a
                    // decoding error, is mapped to 11537 with a message argument read from
                    // configuration.
                    throw BcBusinessExceptionFactory.create(
                            11537,
                            new String[] { Messages.get("error.eic.ERROR_EIC_SERVER_DOWN_FEE") });
                }
            }
        }
        return null;
    }

}
