/*
 * Turns a marketplace PLP search response into an item code for the next step of the flow. After
 * asserting storeOptions and session in the context, doIt decodes the EIC bytes as UTF-8, rejects
 * two plain-text failure bodies, parses the JSON and walks plpResults to its records, taking the
 * first usable productId. On success it writes itemCode, itemBarcode, eicRequestType and
 * getGenericoPlp into the shared context; when the response has no usable productId it throws a
 * business exception instead. JSON field names are resolved through Messages using the prefix
 * field, and the method returns null in every path that returns.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMKP;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla que procesa la respuesta PLP de marketplace y toma el primer productId valido como codigo de articulo.
 */

public class ProcessResponseEICGetGenericosPLPMarketplaceRule extends BusinessAbstractRule {

    private static final Logger logger = Logger.getLogger(ProcessSequenceOfflineResponseRule.class);
  	/**
  	 * Combined with each field name to form the message key whose value is the JSON field to read,
  	 * for example this prefix plus "productId".
  	 */
  	private static String prfxProcessResponseMarketplace = "liverpool.sale.pos.marketplace.";
	/**
     * Inherited description
     *
     * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
 
	@Override
 	protected String doIt(Context context){
    	ContextAssertions cass = new ContextAssertions(context);
        // storeOptions and session must be present with these types, while invoiceEnabled is
        // checked only if present; this runs before the response is examined, so it applies even
        // when no response bytes exist.
        cass.mandatory("storeOptions", StoreOptions.class)
                .mandatory("session", OperatorSession.class)
                .optional("invoiceEnabled", Boolean.class);

        /* Rescatar la respuesta del EIC */
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
        LineMKP lineMKP = new LineMKP();
        String sku = null;

        // Without response bytes the rule writes nothing to the context and returns null.
        if (eicResponse != null) {

            try {
                final String response = new String(eicResponse, "UTF-8");

                logger.error("Responde PLP:\n" + response);

                // Plain-text failure bodies are caught before JSON parsing, which would otherwise
                // reject them as error 11540.
                if (response.trim().equals("<CODIGO>03</CODIGO>") || response
                        .trim().equals("ERROR DE SISTEMA")) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_PLP);
                }

                JSONParser parser = new JSONParser();
                JSONObject parentObject = (JSONObject) parser.parse(response);

                boolean isResultSuccess = false;

                // A missing or null plpResults is treated as a data failure; a plpResults without
                // records instead falls through to the not-found check below.
                if (parentObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "plpResults")) && 
                        parentObject.get(Messages.get(prfxProcessResponseMarketplace + "plpResults")) != null) {

                    JSONObject plpResultsArray = (JSONObject) parentObject
                            .get((Messages.get(prfxProcessResponseMarketplace + "plpResults")));

                    if (plpResultsArray.containsKey(Messages.get(prfxProcessResponseMarketplace + "records"))
                             && plpResultsArray.get(Messages.get(prfxProcessResponseMarketplace + "records")) != null) {

                        JSONArray recordsArray = (JSONArray) plpResultsArray
                                .get((Messages.get(prfxProcessResponseMarketplace + "records")));

                        // Scans in order and keeps only the first usable productId, skipping null,
                        // empty and the literal text "null"; for records whose productId is "",
                        // "null" and "123", the third is chosen and the loop stops.
                        for (int i = 0; i < recordsArray.size(); i++) {
                            JSONObject itemObject = (JSONObject) recordsArray.get(i);
                            if (itemObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "productId")) &&
                                    itemObject.get(Messages.get(prfxProcessResponseMarketplace + "productId")) != null &&
                                    !itemObject.get(Messages.get(prfxProcessResponseMarketplace + "productId")).toString().equals("") &&
                                    !itemObject.get(Messages.get(prfxProcessResponseMarketplace + "productId")).toString().equals("null")) {

                                isResultSuccess = true;
                                context.put("getGenericoPlp", false);
                                // The raw JSON value is stored, so itemCode may be a String or a
                                // Long depending on the response, and itemBarcode receives the
                                // same object.
                                context.put("itemCode", (itemObject.get(Messages.get(prfxProcessResponseMarketplace + "productId"))));
                                context.put("itemBarcode", context.get("itemCode"));
                                context.put("eicRequestType", 75);
                                break;
                            }
                        }
                    }
                } else {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_DATA_PDP_PLP);
                }
                // Reached when records is absent, empty or has no usable productId.
                if (!isResultSuccess) {
                    logger.error("No existe productId");
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_NOT_FOUND_PRODUCT_ID_PLP);
                }
            } catch (final ParseException e) {
                logger.error("ParseError: " + e, e);
                throw BcBusinessExceptionFactory.create(11540);
            } catch (final BcBusinessException e) {
                logger.error("error: " + e, e);
                throw e;
            } catch (final Exception e) {
                logger.error("error: " + e, e);
                // Other failures, such as a ClassCastException when plpResults or a record has an
                // unexpected JSON type, become 11541.
                throw BcBusinessExceptionFactory.create(11541, new String[]{Messages.get("error.eic.ERROR_EIC_SERVER_DOWN_FEE")});
            }
        }
        return null;
    }
}
