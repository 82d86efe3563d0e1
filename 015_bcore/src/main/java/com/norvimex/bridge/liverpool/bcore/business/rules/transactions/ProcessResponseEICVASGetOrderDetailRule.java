/*
 * Turns the VAS order-detail web service reply left in the context into item data for the sale, or
 * into a business exception. The UTF-8 bytes under eicResponseMessage are first checked for
 * plain-text failure bodies, then parsed as JSON and read through field names looked up in
 * Messages under one prefix. For the clothing rental subtype every product becomes an item. For
 * other Liverpool subtypes a single sku and total price are taken once the status and store match.
 * Results go back into the context as itemDataList and vasOrderId. Once a reply has been handled,
 * the response and request-type keys are removed whatever the outcome.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla que se encarga de extraer el detalle de la orden y de articulos por
 * medio del response proporcionado del WS
 */
public class ProcessResponseEICVASGetOrderDetailRule extends BusinessAbstractRule {

    public static final Logger logger = Logger.getLogger(ProcessResponseEICVASGetOrderDetailRule.class);

    // Prefijo de las llaves de Messages que contienen los nombres de los campos del JSON de respuesta
    private static String prfxResponseVasOrderDetail = "liverpool.vas.order.detail.response.";
    
    /**
     * Compared with the reply's numeric code after String.valueOf, so a parsed code of 400 (a
     * Long) yields "400" and matches.
     */
    private static String ERROR_400 = "400";

    /**
     * Reads eicResponseMessage, transactionSubtype and storeCode from the context and, on success,
     * writes itemDataList and vasOrderId. Every failure surfaces as a BcBusinessException. Returns
     * null on every path that does not throw, so callers get the outcome only through the context.
     */
    protected String doIt(Context context) {

        logger.debug("Inicia el proceso de extracción de respuesta del WS del detalle de la orden de los servicios de VAS");

        String response;
        // When no reply bytes are present the rule does nothing and leaves the context untouched,
        // including the keys the finally block would otherwise remove.
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");

        if (eicResponse != null) {
            try {
                response = new String(eicResponse, "UTF-8");

                logger.error("Response BC VAS Order Detail: " + response);

                // An empty body is not treated as an error: no exception is thrown and nothing is
                // written to the context.
                if (!StringUtils.isEmpty(response)) {
                    // These plain-text bodies are not JSON, so they are caught before parsing, and
                    // trimming lets them match despite surrounding whitespace. They are reported
                    // as ERROR_EIC_SERVER_DOWN with its localized message.
                    if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA")
                            || response.trim().equals("ERROR DE CONEXION")) {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN,
                                new String[] {Messages.get("error.ERROR_EIC_SERVER_DOWN")});
                    }

                    JSONParser parser = new JSONParser();
                    // Malformed JSON goes to the ParseException handler. A body that is valid JSON
                    // but not an object fails this cast, and the generic handler reports it as
                    // ERROR_EIC_SERVER_DOWN.
                    JSONObject jsonObject = (JSONObject) parser.parse(response);

                    String item;
                    String price;
                    String storeId;

                    JSONArray jsonArrayProducts;
                    JSONObject jsonProducts;

                    Map itemData = null;
                    List itemList = new ArrayList();
                    String vasOrderId;

                    String orderId;
                    JSONObject jsonData;
                    // Holds an error code chosen by the branches below. Zero means none, and the
                    // code is turned into an exception only after all branches have run.
                    int errorCodeVal = 0;

                    TransactionSubtype transactionSubtype = null;

                    // The subtype is kept only when it is a TransactionSubtypeLiverpool. Any other
                    // type leaves it null, which sends a reply with data to error 11607 below.
                    if (context.get("transactionSubtype") != null &&
                            context.get("transactionSubtype") instanceof TransactionSubtypeLiverpool) {

                        transactionSubtype = (TransactionSubtype) context.get("transactionSubtype");

                    }

                    // A reply with a data object is read as a found order. Without it, the reply
                    // is read as an error description further down.
                    if (jsonObject.containsKey(Messages.get(prfxResponseVasOrderDetail + "data"))) {

                        jsonData = (JSONObject) jsonObject.get(Messages.get(prfxResponseVasOrderDetail + "data"));
                        vasOrderId = null;

                        if (jsonData.containsKey(Messages.get(prfxResponseVasOrderDetail + "orderId")) &&
                                jsonData.get(Messages.get(prfxResponseVasOrderDetail + "orderId")) != null) {
                            vasOrderId = jsonData.get(Messages.get(prfxResponseVasOrderDetail + "orderId")).toString();
                        }

                        String status = "";
                        if (jsonData.containsKey(Messages.get(prfxResponseVasOrderDetail + "status")) &&
                                jsonData.get(Messages.get(prfxResponseVasOrderDetail + "status")) != null) {
                            // Spaces are removed before the case-insensitive status comparison, so
                            // a value written as "A B" is compared as "AB".
                            status = jsonData.get(Messages.get(prfxResponseVasOrderDetail + "status")).toString().replaceAll(" ", "");
                        }

                        // Rental orders skip the status check and may carry several products, each
                        // becoming one item.
                        if (transactionSubtype != null && transactionSubtype == TransactionSubtypeLiverpool.CLOTHING_RENTAL) {

                            item = null;
                            price = null;
                            storeId = null;

                            if (jsonData.containsKey(Messages.get(prfxResponseVasOrderDetail + "products")) &&
                                    jsonData.get(Messages.get(prfxResponseVasOrderDetail + "products")) != null) {

                                jsonArrayProducts = (JSONArray) jsonData.get(Messages.get(prfxResponseVasOrderDetail + "products"));

                                // An empty products array is rejected outright, while a missing or
                                // null one only records error 11609.
                                if (jsonArrayProducts == null || jsonArrayProducts.isEmpty()) {
                                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VAS_ERROR_NOT_VALID_DATA_FOUND);
                                }

                                for (int i = 0; i < jsonArrayProducts.size(); i++) {
                                    jsonProducts = (JSONObject) jsonArrayProducts.get(i);

                                    // A product lacking a non-null sku or price rejects the whole
                                    // reply, so no partial item list is stored.
                                    if (!(jsonProducts.containsKey(Messages.get(prfxResponseVasOrderDetail + "sku")) &&
                                            jsonProducts.get(Messages.get(prfxResponseVasOrderDetail + "sku")) != null) ||
                                            !(jsonProducts.containsKey(Messages.get(prfxResponseVasOrderDetail + "price")) &&
                                                    jsonProducts.get(Messages.get(prfxResponseVasOrderDetail + "price")) != null)) {

                                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VAS_ERROR_NOT_VALID_DATA_FOUND);

                                    } else {

                                        item = jsonProducts.get(Messages.get(prfxResponseVasOrderDetail + "sku")).toString().trim();
                                        price = jsonProducts.get(Messages.get(prfxResponseVasOrderDetail + "price")).toString().trim();

                                        itemData = new HashMap();
                                        itemData.put("itemBarcode", item);
                                        // Every item gets quantity one. The price text is trimmed
                                        // and passed to DecimalNumber with 2 as its second
                                        // argument.
                                        itemData.put("itemPrice", new DecimalNumber(price, 2));
                                        itemData.put("itemQty", DecimalNumber.ONE);

                                        itemList.add(itemData);
                                    }
                                }
                            } else {
                                errorCodeVal = 11609;
                            }

                            // vasOrderId may be stored as null here when the data object lacks
                            // orderId.
                            if (itemList.size() > 0) {
                                context.put("itemDataList", itemList);
                                context.put("vasOrderId", vasOrderId);
                            }

                        } else if (status.equalsIgnoreCase(Messages.get(prfxResponseVasOrderDetail + "validStatus")) && transactionSubtype != null &&
                                transactionSubtype != TransactionSubtypeLiverpool.CLOTHING_RENTAL) {

                            // Reached only for a non-rental Liverpool subtype whose status matches
                            // the configured validStatus. An orderId is then required; otherwise
                            // error 11609 is recorded.
                            if ((jsonData.containsKey(Messages.get(prfxResponseVasOrderDetail + "orderId")) &&
                                    jsonData.get(Messages.get(prfxResponseVasOrderDetail + "orderId")) != null)) {

                                item = null;
                                price = null;
                                storeId = null;

                                // The context must hold storeCode as a String. Otherwise the cast
                                // or replaceFirst on the next line fails, and the generic handler
                                // reports ERROR_EIC_SERVER_DOWN.
                                orderId = jsonData.get(Messages.get(prfxResponseVasOrderDetail + "orderId")).toString();
                                // Se quitan los ceros a la izquierda para comparar con la tienda de la orden
                                String storeCode = ((String) context.get("storeCode")).replaceFirst("^0*", "");

                                // Without the order object, error 11609 is recorded and no item is
                                // built.
                                if (jsonData.containsKey(Messages.get(prfxResponseVasOrderDetail + "order")) &&
                                        jsonData.get(Messages.get(prfxResponseVasOrderDetail + "order")) != null) {

                                    // sku and totalPrice are read from the data object itself, not
                                    // from order. If either is missing, no item is added and no
                                    // error code is set, so the rule ends without writing
                                    // itemDataList.
                                    if (jsonData.containsKey(Messages.get(prfxResponseVasOrderDetail + "sku")) &&
                                            jsonData.get(Messages.get(prfxResponseVasOrderDetail + "sku")) != null &&
                                            jsonData.containsKey(Messages.get(prfxResponseVasOrderDetail + "totalPrice")) &&
                                            jsonData.get(Messages.get(prfxResponseVasOrderDetail + "totalPrice")) != null) {

                                        item = jsonData.get(Messages.get(prfxResponseVasOrderDetail + "sku")).toString().trim();
                                        price = jsonData.get(Messages.get(prfxResponseVasOrderDetail + "totalPrice")).toString().trim();

                                        JSONObject JSONObjectOrder = (JSONObject) jsonData.get(Messages.get(prfxResponseVasOrderDetail + "order"));
                                        if (JSONObjectOrder.containsKey(Messages.get(prfxResponseVasOrderDetail + "storeId")) &&
                                                JSONObjectOrder.get(Messages.get(prfxResponseVasOrderDetail + "storeId")) != null) {

                                            // Leading zeros are stripped on both sides. An order
                                            // storeId of 00123 and a storeCode of 123 both become
                                            // "123" and pass. An order with no storeId skips the
                                            // check.
                                            storeId = JSONObjectOrder.get(Messages.get(prfxResponseVasOrderDetail + "storeId")).toString().replaceFirst("^0*", "");
                                            if (storeId != null && storeCode != null && !storeId.equals(storeCode)) {
                                                // A store mismatch throws 11611 before any item is
                                                // added.
                                                throw BcBusinessExceptionFactory.create(11611);
                                            }
                                        }

                                        itemData = new HashMap();
                                        itemData.put("itemBarcode", item);
                                        itemData.put("itemPrice", new DecimalNumber(price, 2));
                                        itemData.put("itemQty", DecimalNumber.ONE);

                                        itemList.add(itemData);

                                    }
                                } else {
                                    errorCodeVal = 11609;
                                }

                                if (itemList.size() > 0) {
                                    context.put("itemDataList", itemList);
                                    context.put("vasOrderId", orderId);
                                }

                            } else {
                                errorCodeVal = 11609;
                            }
                        } else {
                            // Covers a status other than validStatus as well as a null subtype.
                            errorCodeVal = 11607;
                        }
                    } else {
                    	
                    	// Without a data object, a rental reply carrying a description is reported
                    	// as error 11663, with that text as the message parameter.
                    	if(transactionSubtype != null && transactionSubtype == TransactionSubtypeLiverpool.CLOTHING_RENTAL && 
                    			(jsonObject.containsKey(Messages.get(prfxResponseVasOrderDetail + "description")) &&
        	                            jsonObject.get(Messages.get(prfxResponseVasOrderDetail + "description")) != null)) {
                    		String descripcion = (String)jsonObject.get(Messages.get(prfxResponseVasOrderDetail + "description"));
                    		logger.error("ResponseEICVASGetOrderDetail error:" + descripcion);
                    		throw BcBusinessExceptionFactory.create(11663,
                                    new String[] {descripcion});
                    	} else {
                    		String code = null;
                    		if ((jsonObject.containsKey(Messages.get(prfxResponseVasOrderDetail + "code")) &&
                                    jsonObject.get(Messages.get(prfxResponseVasOrderDetail + "code")) != null)){
                    			// The code is cast to Long, since json-simple returns whole
                    			// numbers as Long. A code sent as text fails the cast and ends in
                    			// ERROR_EIC_SERVER_DOWN.
                    			code = String.valueOf((Long)jsonObject.get(Messages.get(prfxResponseVasOrderDetail + "code")));
                    			
                    			if(code.equals(ERROR_400)) {
                    				// For a 400 code, the description takes precedence over the
                    				// errors array when both are present.
                    				if ((jsonObject.containsKey(Messages.get(prfxResponseVasOrderDetail + "description")) &&
            	                            jsonObject.get(Messages.get(prfxResponseVasOrderDetail + "description")) != null)) {
                    					String descripcion = (String)jsonObject.get(Messages.get(prfxResponseVasOrderDetail + "description"));
                    					logger.error("ResponseEICVASGetOrderDetail error:" + descripcion);
    		                    		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VAS_ERROR_ORDER_DATA,
    		                                    new String[] {descripcion});
                    				} else if ((jsonObject.containsKey(Messages.get(prfxResponseVasOrderDetail + "errors")) &&
                    	                    jsonObject.get(Messages.get(prfxResponseVasOrderDetail + "errors")) != null)){
                    					JSONArray jsonArrayErrors = (JSONArray) jsonObject.get(Messages.get(prfxResponseVasOrderDetail + "errors"));
                    					// An empty errors array throws nothing here and falls
                    					// through to error 11608.
                    					if (jsonArrayErrors != null && !jsonArrayErrors.isEmpty()) {
                    						
                    						String errores = "";
                    						String errorMensaje = "";
                    						// Entries missing message or parameter are skipped.
                    						// For entries a/x then b/y, the logged text becomes a:
                    						// "x".\nb: "y".\n. The exception gets only the first
                    						// entry followed by " ...", or an empty string when
                    						// the first entry was skipped.
                    						for(int i = 0;i < jsonArrayErrors.size();i++) {
                    							JSONObject jsonError = (JSONObject)jsonArrayErrors.get(i);
                    							if ((jsonError.containsKey(Messages.get(prfxResponseVasOrderDetail + "message")) &&
                    									jsonError.get(Messages.get(prfxResponseVasOrderDetail + "message")) != null) &&
                    									(jsonError.containsKey(Messages.get(prfxResponseVasOrderDetail + "parameter")) &&
                    									jsonError.get(Messages.get(prfxResponseVasOrderDetail + "parameter")) != null)){
                    								String msg = (String)jsonError.get(Messages.get(prfxResponseVasOrderDetail + "message"));
                    								String param = (String)jsonError.get(Messages.get(prfxResponseVasOrderDetail + "parameter"));
                    								errores = errores + param + ": \""+ msg +"\"";
                    								if(i == 0) {
                    									errorMensaje = errores + " ...";
                    								}
                    								errores =  errores +".\n";
                    								
                    							}
                    						}
                    						logger.error("ResponseEICVASGetOrderDetail errores:" + errores);
                    						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VAS_ERROR_ORDER_DATA,
        		                                    new String[] {errorMensaje});
                    					}
                    				}	                    			
                    			}
                    		}
                    		
                    	}
                    	
                        // Any error reply that did not throw a more specific exception above ends
                        // here with 11608, for example a code other than 400 or no code at all.
                        errorCodeVal = 11608;
                    }
                    // Raises the code recorded by whichever branch ran. Paths that stored items
                    // leave it at zero.
                    if (errorCodeVal > 0) {
                        throw BcBusinessExceptionFactory.create(errorCodeVal);
                    }
                }
            } catch (ParseException pe) {
                logger.error("ParseError: " + pe, pe);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_PARSE_JSON_VAS_GET_ORDER);
            } catch (BcBusinessException bce) {
                logger.error("error: " + bce, bce);
                throw bce;
            } catch (Exception e) {
                logger.error("error: " + e, e);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
            } finally {
                // Runs on success and failure alike once a reply was present, so later rules
                // sharing this context no longer find the response or its request type.
                context.remove("eicResponseMessage");
                context.remove("eicRequestType");
            }
        }

        return null;
    }
}
