/*
 * Decides the order sequence number for a special remission from the service response held in
 * "eicResponseMessage". A JSON reply with code "0" and a ten-digit numeric folio supplies the
 * number directly and is flagged with "isGeneratedByService". A known error text, an unparsable
 * body or any other reply falls back to getfolioSecuence, which draws the next number from the
 * local sequence file. Both paths write "sequenceOrder": the service path as a String and the
 * fallback as an Integer.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.daos.ISequenceDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Invocation;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ProcessSequenceOfflineResponseRule extends BusinessAbstractRule{
	private static final Logger                    logger                          = Logger
            .getLogger(ProcessSequenceOfflineResponseRule.class);
	/**
	 * Prefix of the message keys whose values are the JSON field names read from the response.
	 */
	private static String prfxRequestBuildSalesSpecialRemission 				   = "liverpool.sale.special.remission.request.";


	@Override
	protected String doIt(Context context) {
		
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		
		try {
			
			// A missing response leaves the context unchanged.
			if(eicResponse!=null){
	            String response =  new String(eicResponse,"UTF-8");
	            
	            // Only these exact texts, after trimming, are treated as a failed call.
	            if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA") || response.trim().equals("ERROR DE CONEXION")){
                	getfolioSecuence(context);
                }else{
	            


			        JSONParser parser = new JSONParser();
			        JSONObject jsonObject = new JSONObject();
					
					try {
						jsonObject = (JSONObject) parser.parse(response);
					} catch (Throwable t) {
						getfolioSecuence(context);
					}

 

					// Each field name is looked up through Messages. An absent field defaults to
					// an empty string rather than null.
					String code = (jsonObject.containsKey(Messages.get(prfxRequestBuildSalesSpecialRemission + "code"))	? (String) jsonObject.get(Messages.get(prfxRequestBuildSalesSpecialRemission + "code"))	: "");
					String storeNumber = (jsonObject.containsKey(Messages.get(prfxRequestBuildSalesSpecialRemission + "storeNumber"))	? (String) jsonObject.get(Messages.get(prfxRequestBuildSalesSpecialRemission + "storeNumber"))	: "");
					String folio = (jsonObject.containsKey(Messages.get(prfxRequestBuildSalesSpecialRemission + "folio")) ? (String) jsonObject.get(Messages.get(prfxRequestBuildSalesSpecialRemission + "folio")) : "");
					String terminalNumber = (jsonObject.containsKey(Messages.get(prfxRequestBuildSalesSpecialRemission + "terminalNumber")) ? (String) jsonObject.get(Messages.get(prfxRequestBuildSalesSpecialRemission + "terminalNumber"))	: "");
					String ticketNumber = (jsonObject.containsKey(Messages.get(prfxRequestBuildSalesSpecialRemission + "ticketNumber")) ? (String) jsonObject.get(Messages.get(prfxRequestBuildSalesSpecialRemission + "ticketNumber"))	: "");

					// The folio is accepted only when it has exactly ten digits, e.g.
					// "0000012345". Nine digits or any letter sends the flow to the fallback.
					if(code.equals("0") && folio.length() == 10 && StringUtils.isNumeric(folio)){
						context.put("sequenceOrder",folio);
						context.put("isGeneratedByService",Boolean.TRUE);

					} else {
						context.put("sequenceOrder",null);
						getfolioSecuence(context);
					}
                }
            } 
			
		} catch (Throwable t) {
			
			logger.error("No se pudo procesar la respuesta de la remision...");
		}


		return null;
	}
	
	/**
	 * Walks the store's invocation order. For each entry named "secuenc" that is turned on, it
	 * takes and advances the number in the file named by the store options. If several entries
	 * match, the last number drawn is kept. With no match, sequenceOrder stays as it was.
	 */
	public void getfolioSecuence(Context context) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		List invocationOrderList = storeOptions.getInvocationOrder();
		
		if (invocationOrderList != null) {
			for (int i = 0; i < invocationOrderList.size(); i++) {
				Invocation invocation = (Invocation) invocationOrderList.get(i);

				if (invocation.getName().equals("secuenc") && invocation.getTurnedOn().equals("true")) {
					logger.error("Numero obtenido secuenc...");
					
					ISequenceDAO sequenceDAO = (ISequenceDAO) DaoFactory.create(ISequenceDAO.class);
					
					int sequence = sequenceDAO.getAndUpdatePaqueteriaSequence(context, storeOptions.getSecuencFileName());
					
					context.put("sequenceOrder", new Integer(sequence));
				}
			}
		}

	}
}
