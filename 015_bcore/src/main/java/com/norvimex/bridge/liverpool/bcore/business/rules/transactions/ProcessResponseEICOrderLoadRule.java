/*
 * Handles the OMS order-load reply when the context holds both the reply bytes and a transaction.
 * The reply is decoded as UTF-8, and two markers are treated as a server-down failure. Anything
 * else is parsed as a JSON object, which ValidatorUtilsLiverpool.parseEICResponse maps into the
 * context. The catch blocks sort failures into three outcomes: invalid JSON, business exceptions
 * passed through unchanged, and everything else. The reply bytes are removed only when the rule
 * returns normally.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.util.ValidatorUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Rule that process WS Response EIC Order Load
 * 
 */
public class ProcessResponseEICOrderLoadRule
		extends
		BusinessAbstractRule {

	public static final Logger logger = Logger
			.getLogger(ProcessResponseEICOrderLoadRule.class);

	protected String doIt(Context context) {
		logger.debug("#### PROCESAMIENTO DE LA RESPUESTA DEL SERVICIO ORDER LOAD OMS. ####");

		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");

		if (eicResponse != null) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context
					.get("transaction");

			// A null transaction skips the whole check, and the rule succeeds.
			if (ticketLiverpool != null) {
				
				try {
																		
					  String response = new String(eicResponse, "UTF-8");
					  logger.error("ResponseBC: " + response);
					  
					  if(!StringUtils.isEmpty(response)){
						  // Both markers must equal the trimmed reply exactly. The resulting
						  // BcBusinessException passes through the second catch unchanged.
						  if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA")) {
							  throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
						  }else{
							  JSONParser parser = new JSONParser();
							  JSONObject jsonObject = (JSONObject) parser.parse(response);
							  
							  /** INICIO - Mapeo de campos en ticketLiverpool */
							  ValidatorUtilsLiverpool.parseEICResponse(jsonObject, context);
							  /** FIN - Mapeo de campos en ticketLiverpool */
							  
							  String codigo = null;
							  String mensaje = null;
							  Long folio = null;
							  String resultado = null;
							  
							  // Each field is read only when its key exists with a non-null value,
							  // and each is cast to String. A numeric JSON value therefore fails
							  // the cast and ends in the generic catch.
							  if (jsonObject.containsKey("codigo") && jsonObject.get("codigo") != null ) {
								  codigo = (String)jsonObject.get("codigo");
							  }
							  
							  if (jsonObject.containsKey("mensaje") && jsonObject.get("mensaje") != null ) {
								  mensaje = (String)jsonObject.get("mensaje");
							  }
							  
							  if (jsonObject.containsKey("folio") && jsonObject.get("folio") != null ) {
								  // folio arrives as text, so "1024" becomes 1024L. Non-numeric
								  // text throws NumberFormatException, which the last catch maps
								  // to the Apigee server-down error.
								  folio = new Long( (String)jsonObject.get("folio") );
							  }
							  
							  if (jsonObject.containsKey("resultado") && jsonObject.get("resultado") != null ) {
								  resultado = (String)jsonObject.get("resultado");
							  }
						  }
					  }
						
					 } catch (ParseException e) {
						  logger.error("ParseError: " + e, e);
						  // Invalid JSON is reported with code 11529.
						  throw BcBusinessExceptionFactory.create(11529);
				      } catch (BcBusinessException e) {
					  	  logger.error("error: " + e, e);
					  	  throw e;
				     }catch (Exception e) {
						  logger.error("error: " + e, e);
						  // Any other failure, such as a top level that is not an object or a
						  // failed cast, becomes ERROR_EIC_SERVER_DOWN_APIGEE with a localized
						  // message argument.
						  throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE, new String []{Messages.get("error.eic.ERROR_EIC_SERVER_DOWN_APIGEE")});
				  }
				 
			}
		}

		// Skipped when an exception is thrown, so in that case the reply bytes stay in the
		// context.
		context.remove("eicResponseMessage");
		return null;
	}
}
