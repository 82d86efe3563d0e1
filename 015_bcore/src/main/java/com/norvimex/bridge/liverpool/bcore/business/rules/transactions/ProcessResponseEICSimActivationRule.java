package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.SimActivationDetail;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ProcessResponseEICSimActivationRule extends BusinessAbstractRule {
	public static final Logger logger = Logger.getLogger(ProcessResponseEICSimActivationRule.class);

	/**
	 * Extracts the line number from the response of the sim activation ws and leaves it in
	 * "simActivationResponse". Without a successful reply the key is removed, so the item keeps
	 * no line number; without any reply the SIM services are marked as unavailable.
	 *
	 * @param context
	 *            Container of data tha comes from screen or other associated
	 *            type.
	 * @return always null
	 */
	protected String doIt(Context context) {
		logger.debug("Inicia el proceso de extracción de respuesta del WS de Activacion de sim telcel");

		// obtiene repsuesta
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		SimActivationDetail simActivationDetail = null;
		if (eicResponse != null) {
			try {
				// An empty body is neither success nor error: no log, and the line number key is
				// removed below.
				String response = new String(eicResponse, "UTF-8");
				if (!StringUtils.isEmpty(response)) {
					JSONParser parser = new JSONParser();

					JSONObject jsonObject = (JSONObject) parser.parse(response);
					// A reply without "EsSatisfactorio" counts as failed. Boolean.valueOf gives
					// true only for "true" in any case, so any other text also fails.
					String successStr = jsonObject.containsKey("EsSatisfactorio") ? jsonObject.get("EsSatisfactorio")
							.toString() : "false";
					boolean success = Boolean.valueOf(successStr);
					if (success) {
						// PARSEO DE STRING JSON
						JSONObject activationDetail = (JSONObject) jsonObject.get("DetalleActivacion");
						simActivationDetail = new SimActivationDetail();
						simActivationDetail.setLineNumber(activationDetail.get("NumeroLinea").toString());
						logger.info("Sim activada con numero de linea " + simActivationDetail.getLineNumber());
					} else {
						logger.error("No se realizo la activacion de la sim response:" + response);
					}
				}
			} catch (Exception e) {
				logger.error("Error procesando la respuesta de activacion de sim: " + e, e);
				simActivationDetail = null;
			}
		} else {
			// Only a missing reply marks the SIM services unavailable; a failed or unreadable
			// reply leaves the ticket flag as it is.
			logger.error("No se obtuvo respuesta del servicio de activacion de sim");
			TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
			if (ticket != null) {
				ticket.setSimServicesAvailable(false);
			}
		}

		// The raw reply is always removed, so a later run of this rule without a new reply takes
		// the no-reply branch.
		context.remove("eicResponseMessage");
		if (simActivationDetail != null) {
			context.put("simActivationResponse", simActivationDetail);
		} else {
			context.remove("simActivationResponse");
		}
		return (String) null;
	}

}
