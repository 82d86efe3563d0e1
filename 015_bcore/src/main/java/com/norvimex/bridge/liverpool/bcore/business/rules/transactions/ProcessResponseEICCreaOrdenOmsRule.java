/*
 * For SOMS sales only, reads the EIC reply to an order creation and stores the returned order
 * number. The subtype comes from the context or the ticket. With a ticket, the order number goes
 * onto its SomsOrder and into warningList. Without a ticket, the reply's fiscalItems become
 * itemDataList entries. A missing reply, the plain-text error marker and every other failure each
 * map to their own business error code.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SomsOrder;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla que recibe el de EIC y en caso de ser la transaccion de venta de OMS
 * procesa la respuesta y obtiene el número de orden.
 * <p/>
 * EIC Message received in the context is:
 * <ul>
 * <li>eicResponseMessage</li>
 * </ul>
 * </p>
 * <p/>
 * Entidades needed in the context:
 * <ul>
 * <li>transactionSubtype</li>
 * <li>transaction</li>
 * </ul>
 * </p>
 *
 */
public class ProcessResponseEICCreaOrdenOmsRule extends BusinessAbstractRule {

    private static final Logger logger = Logger.getLogger(ProcessResponseEICCreaOrdenOmsRule.class);

    /**
     * Internal Proccess of rule
     *
     * @param context context
     * @return null
     */
    @Override
    protected String doIt(Context context) {
        // The subtype is taken from the context and, only when that is absent, from the ticket's
        // additional subtype; without either the rule does nothing.
        TransactionSubtype transactionSubtype = (TransactionSubtype) context.get("transactionSubtype");
        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
        if (transactionSubtype == null && ticketLiverpool != null) {
            transactionSubtype = ticketLiverpool.getAdditionalSubType();
        }
        // Everything below runs only for SALE_SOMS; other subtypes return null and leave the
        // context untouched.
        if (transactionSubtype != null && transactionSubtype.is(TransactionSubtypeLiverpool.SALE_SOMS)) {
            byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
            // This throw sits outside the try block, so the caller gets ERROR_EIC_PARSE_JSON_MP
            // rather than the catch-all code.
            if (eicResponse == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_PARSE_JSON_MP);
            }
            String response = null;
            // Records that the plain-text marker was seen, so the catch-all handler can rethrow
            // ERROR_EIC_SERVER_DOWN_MES instead of replacing it.
            boolean codigo03 = false;
            try {
                response = new String(eicResponse, "UTF-8");
                // An empty reply is ignored and the rule ends normally.
                if (StringUtils.isEmpty(response)) {
                    //No se pudo obtener la respuesta
                } else {
                    // This plain-text error marker must be checked before JSON parsing; the catch
                    // below passes its 11080 on.
                    if (response.trim().equals("<CODIGO>03</CODIGO>")) {
                        codigo03 = true;
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MES);
                    }
                    JSONParser parser = new JSONParser();
                    JSONObject jsonObject = (JSONObject) parser.parse(response);
                    // Replies without orderNumber are accepted silently: nothing is stored and no
                    // error is raised.
                    if (jsonObject.containsKey("orderNumber")) {
                        // With a ticket, the order number is stored on its SomsOrder, created on
                        // first use, and also reported as a warning. Without a ticket, the fiscal
                        // items are extracted instead.
                        if (ticketLiverpool != null) {
                            if (ticketLiverpool.getSomsOrder() == null) {
                                ticketLiverpool.setSomsOrder(new SomsOrder());
                            }
                            ticketLiverpool.getSomsOrder().setSomsAccountNumber(jsonObject.get("orderNumber").toString());
                            // Warning
                            List<Warning> warningListTest = new ArrayList<Warning>();
                            // An existing warningList is appended to in place and put back, so
                            // warnings from earlier steps are kept; otherwise a new list is
                            // started.
                            if (context.get("warningList") != null) {
                                warningListTest = (List<Warning>) context.get("warningList");
                            }
                            Warning warningTest = new Warning();
                            warningTest.setMessage("Numero de orden: " + jsonObject.get("orderNumber"));
                            warningListTest.add(warningTest);
                            context.put("warningList", warningListTest);
                        } else {
                            // A missing or null fiscalItems leaves itemDataList unset.
                            if (jsonObject.containsKey("fiscalItems")) {
                                if (jsonObject.get("fiscalItems") != null) {
                                    JSONArray jsonItemsArray = (JSONArray) jsonObject.get("fiscalItems");
                                    List<Map<String,Object>> itemList = new ArrayList<Map<String,Object>>();
                                    // Each element becomes a map with itemBarcode from productCode
                                    // and itemQty built from quantitySold's text. An element that
                                    // is not a JSON object, or one lacking quantitySold, throws,
                                    // and the handler below turns that into
                                    // ERROR_EIC_SERVER_DOWN_MARKET_PLACE.
                                    for(int i = 0;i < jsonItemsArray.size();i++) {
                                        Map<String,Object> data = new HashMap<String,Object>();
                                        JSONObject jsonEventOwnerObj = (JSONObject) jsonItemsArray.get(i);
                                        String code = (String) jsonEventOwnerObj.get("productCode");
                                        String qty = jsonEventOwnerObj.get("quantitySold").toString();
                                        data.put("itemBarcode",code);
                                        data.put("itemQty",new DecimalNumber(qty));
                                        itemList.add(data);
                                    }
                                    context.put("itemDataList",itemList);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // This handler catches every Exception, including the one thrown for the marker,
                // so the flag is the only way to keep that error code.
                if (codigo03) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MES);
                }
                logger.error("error: " + e, e);
                // Any other failure ends up as this single error code.
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MARKET_PLACE);
            }
            // Reached only after a successful pass, because every failure leaves the try block by
            // throwing.
            logger.debug("ResponseBC: " + response);
        }
        return null;
    }

}
