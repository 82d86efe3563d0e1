/*
 * Takes the raw web service reply bytes for a downloadable item from the context and decodes them
 * as UTF-8 JSON. It then copies each item's product key, instructions and URL onto the ticket
 * stored under "transaction". JSON field names are not hard-coded: they come from Messages lookups
 * under one shared key prefix. A bare code-03 reply, or any failure while decoding or reading the
 * JSON, raises the server-down business error, while a non-zero status is only logged. The reply
 * entry is removed from the context only when no exception escapes.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

@SuppressWarnings("unchecked")
public class ProcessResponseEICDownloadableItemRule extends BusinessAbstractRule {


    public static final Logger logger = Logger.getLogger(ProcessResponseEICDownloadableItemRule.class);

    @Override
    protected String doIt(Context context) {
        logger.debug("Inicia proceso de respuesta de ws para articulo descargable.");
        // When either the reply or the ticket is missing, processing is skipped but the method
        // still reaches the cleanup below.
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
        if (eicResponse != null) {
            TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
            if (ticketLiverpool != null) {
                try {
                    String response = new String(eicResponse, "UTF-8");
                    logger.error("ResponseBC: " + response);
                    if (!StringUtils.isEmpty(response)) {
                        // This check sits inside the try, so the exception is caught below,
                        // logged, and rethrown with the same code.
                        if(response.trim().equals("<CODIGO>03</CODIGO>")){
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                        }else {
                            JSONParser parser = new JSONParser();
                            JSONObject jsonObject = (JSONObject)parser.parse(response);
                            // Each JSON key is resolved as a message key, e.g. this prefix plus
                            // "orderDi", so field names can change without touching the code.
                            String requestConst = "liverpool.dev.item.downloadable.response.";
                            JSONObject jsonObjectDi = (JSONObject) jsonObject.get(Messages.get(requestConst+"orderDi"));
                            String statusCode = (String) jsonObjectDi.get(Messages.get(requestConst+"statusCode"));
                            // Only the string "0" counts as success; a null, empty or other status
                            // is logged and leaves the ticket unchanged.
                            if(!StringUtils.isEmpty(statusCode) && statusCode.equals("0")) {
                                JSONArray jsonItemsArray = (JSONArray) jsonObjectDi.get(Messages.get(requestConst + "items"));
                                // Each item writes the same three ticket fields, so with two items
                                // the second item's values are the ones kept.
                                for (int i = 0; i < jsonItemsArray.size(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonItemsArray.get(i);
                                    JSONArray jsonArray = (JSONArray) jsonObject1.get(Messages.get(requestConst + "fulfillData"));
                                    // Only the first fulfillData entry of each item is read.
                                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(0);
                                    String productKey = (String) jsonObject2.get(Messages.get(requestConst + "productKey"));
                                    String instructions = (String) jsonObject2.get(Messages.get(requestConst + "instructions"));
                                    String url = (String) jsonObject2.get(Messages.get(requestConst + "url"));
                                    ticketLiverpool.setCodeDownloadableItem(productKey);
                                    ticketLiverpool.setInstructionsDownloadableItem(instructions);
                                    ticketLiverpool.setUrlDownloadableItem(url);
                                }
                            }else{
                                logger.error("Error al obtener codigo de item descargable - codigo de error: " + statusCode);
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error("error: " + e, e);                    
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                }
            }
        }
        logger.debug("Termina proceso de respuesta de ws para articulo descargable.");
        // Runs only when no exception was thrown, so a failed reply stays in the context.
        context.remove("eicResponseMessage");
        return null;
    }

    

}
