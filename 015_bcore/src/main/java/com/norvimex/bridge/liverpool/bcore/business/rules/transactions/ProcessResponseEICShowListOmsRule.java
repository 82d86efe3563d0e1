/*
 * Reads the EIC order lookup reply and, when it lists orders, formats one display line per order
 * and raises BcAdditionalDataListRequiredException carrying those lines and a browserUrlPosition
 * field request. A null reply, the code 03 reply and unreadable replies each become a business
 * error, while a reply without orders lets the rule finish normally.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICShowListOmsRule extends BusinessAbstractRule {

	private static final Logger logger = Logger.getLogger(ProcessResponseEICShowListOmsRule.class);
	
	@Override
	protected String doIt(Context context) {
		byte[] bytesEicResponse = (byte[])context.get("eicResponseMessage");
		
		if (bytesEicResponse != null)
		{
			String sResponse = null;
			// Marks the code 03 case so the generic catch rethrows the server-down code instead of
			// the marketplace error.
			boolean codigo03 = false;
			try
			{
				sResponse = new String(bytesEicResponse, "UTF-8");
				// An empty reply skips parsing and the rule returns normally.
				if (!StringUtils.isEmpty(sResponse)){
					if (sResponse.trim().equals("<CODIGO>03</CODIGO>")) {
						codigo03 = true;
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MES);
					}

					JSONParser parser = new JSONParser();
					JSONObject jObject = (JSONObject) parser.parse(sResponse);
					
					JSONArray jArray = null;
					// Without an orders entry the reply is accepted and no list is raised.
					if (jObject.containsKey("orders") &&
							jObject.get("orders") != null) {
						jArray = (JSONArray) jObject.get("orders");
						List isOfflineOrderItems = new ArrayList();;
						for (int i = 0; i < jArray.size(); i++) {
							JSONObject item = (JSONObject) jArray.get(i);
							String itemData = "";
							// Example: orderNumber 123, status PAID, two fiscalItems and
							// totalValue 50 give "Orden 123 - PAID Items: 2 $ 50"; a missing key
							// prints as null, and missing fiscalItems drops the Items part.
							itemData += "Orden " + item.get("orderNumber");
							itemData += " - " + item.get("status");
							
							if (item.containsKey("fiscalItems") &&
									item.get("fiscalItems") != null) {
								JSONArray fiscalItems = (JSONArray)item.get("fiscalItems");
								itemData += " Items: " + fiscalItems.size();
							}
							
							itemData += " $ " + item.get("totalValue");
							isOfflineOrderItems.add(itemData);
							
						}
						
						FieldLiverpoolRequest fieldlpr = new FieldLiverpoolRequest("browserUrlPosition", "alphanumeric");
						fieldlpr.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleBrowserUrl"));
											
						// Thrown even when the orders array is empty, in which case the list is
						// empty.
						throw new BcAdditionalDataListRequiredException(isOfflineOrderItems, fieldlpr);
					}
				}
			}
			catch(BcAdditionalDataListRequiredException bcDat)
			{
				// Rethrown unchanged so the generic catch cannot replace it.
				throw bcDat;
				
			}
			catch(Exception ex)
			{
				if (codigo03) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MES);
				}
				logger.error("error: " + ex, ex );
				throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MARKET_PLACE);
			}
			logger.debug("ResponseBC: " + sResponse);
		}
		else
		{
			// A null reply is an error, unlike an empty one.
			throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_PARSE_JSON_MP);
		}
		return null;
	}
}
