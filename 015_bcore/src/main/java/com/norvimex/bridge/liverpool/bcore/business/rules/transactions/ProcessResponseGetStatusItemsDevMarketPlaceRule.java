/*
 * Checks the EIC reply to a marketplace item-status query and publishes a map of SKU to status
 * under "skuStatusMap". doIt decodes and parses the JSON and requires a non-null "orden". When
 * "skus" is present, it fills the map from each entry's "sku" and "estatus".
 * validateStatusItemRefund then compares the map with the items of the context transaction, only
 * logging gaps. A null reply, the "<CODIGO>03</CODIGO>" marker, and parse or cast failures end
 * with CICS_ERROR_RESPONSE.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseGetStatusItemsDevMarketPlaceRule extends BusinessAbstractRule{
	
		
	private static final Logger logger = Logger.getLogger(ProcessResponseGetStatusItemsDevMarketPlaceRule.class);

	
	@SuppressWarnings("unchecked")
	@Override
	protected String doIt(Context context) {
		
		String msgError = Messages.get("liverpool.marketplace.response.get.status.item.msg.error");
		// These are the arguments for CICS_ERROR_RESPONSE: the integer 0 followed by the
		// configured status error message.
		ArrayList resp = new ArrayList();
		resp.add(new Integer(0));
		resp.add(msgError);
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		
		if (eicResponse != null) {
			String response = null;
			try{
				response = new String(eicResponse, "UTF-8");
				logger.debug("ResponseBC: " + response);
				if(response.trim().equals("<CODIGO>03</CODIGO>")) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
				}
				JSONParser parser = new JSONParser();
				JSONObject jsonObject = (JSONObject) parser.parse(response);
				// A missing or null "orden" rejects the reply as an empty status list. When
				// "orden" is present but "skus" is not, nothing is published and the rule still
				// returns normally.
				if(!jsonObject.containsKey("orden") || jsonObject.get("orden") == null) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.LIST_STATUS_ITEM_EMPTY);
				} else if(jsonObject.containsKey("skus") && jsonObject.get("skus") != null) {
					JSONArray jsonSkusArray = (JSONArray) jsonObject.get("skus");
					Map skuStatusMap = new HashMap();
					// The keys are the Long values json-simple produces for integers. A repeated
					// SKU keeps the status of its last entry.
					for(int i = 0; i < jsonSkusArray.size(); i++) {
						JSONObject jsonSkuObj = (JSONObject) jsonSkusArray.get(i);
						Long sku = (Long) jsonSkuObj.get("sku");
						String status = (String) jsonSkuObj.get("estatus");
						skuStatusMap.put(sku, status);
					}
					if(skuStatusMap.size() == 0) {
						logger.error("No se recibió estatus en la consulta de estatus de artículos marketPlace");
					}
					validateStatusItemRefund(context, skuStatusMap);
					context.put("skuStatusMap", skuStatusMap);
				}
			} catch (Exception e) {
				logger.error("error: " + e, e);
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
			}
		} else {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
		}
		// The raw reply is removed only on paths that did not throw earlier.
		context.remove("eicResponseMessage");

		return null;
	}
	
	protected void validateStatusItemRefund(Context context, Map skuStatusMap){
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
			for (Iterator iterator = ticketLiverpool.getTxItems().iterator(); iterator
					.hasNext();) {
			
				ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) iterator.next();
				// The internal code is wrapped in a Long so the lookup matches the Long keys. An
				// item with no status is only logged and does not stop the rule.
				if(skuStatusMap.get(new Long(itemTicketLiverpool.getItem().getInternalCode())) == null){
					logger.error("No se recibió estatus del artículo con codígo: " + itemTicketLiverpool.getItem().getInternalCode());
				}
				
			}
	}
}
