/*
 * Reads the SIM status from the JSON bytes under "eicResponseMessage" and stores it as
 * "simStatus", together with a "simAvailableServices" flag. After UTF-8 decoding,
 * "EsSatisfactorio" decides the path. When it is true, "Estatus" and "ICCID" are read from
 * "DetalleConsultaICCID" and the flag is set to TRUE. Parse errors, a non-object body and missing
 * keys all become ERROR_DE_CONEXION.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICConsultSimStatusRule extends BusinessAbstractRule{
	public static final Logger logger = Logger.getLogger(ProcessResponseEICConsultSimStatusRule.class);

	/**
	 * Extracts the sim status from the response of the sim status ws.
	 *
	 * @param context
	 *            Container of data tha comes from screen or other associated
	 *            type.
	 * @return always null
	 */
	protected String doIt(Context context) {
		logger.debug("Inicia el proceso de extracción de respuesta del WS de Consulta del estatus de la sim telcel");

		// obtiene repsuesta
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		Boolean simAvailableServices = Boolean.FALSE;
		// "N/D" remains the stored status when the response is absent, empty or not successful.
		String simStatus = "N/D";
		if (eicResponse != null) {
			String response = null;
			try {

				response = new String(eicResponse, "UTF-8");
				if (!StringUtils.isEmpty(response)) {
					JSONParser parser = new JSONParser();

					JSONObject jsonObject = (JSONObject) parser.parse(response);
					String successStr = jsonObject.containsKey("EsSatisfactorio") ? jsonObject.get("EsSatisfactorio")
							.toString() : "false";
					// As with Boolean.valueOf generally, only "true" in any letter case counts as
					// success.
					boolean success = Boolean.valueOf(successStr);
					if (success) {
						// PARSEO DE STRING JSON
						JSONObject consultDetail = (JSONObject) jsonObject.get("DetalleConsultaICCID");
						String status = consultDetail.get("Estatus").toString();
						String simId = consultDetail.get("ICCID").toString();
						logger.info("El estatus de la sim "+simId+" es "+status);
						
						simStatus = status;
						simAvailableServices = Boolean.TRUE;
					} else {
						// An unsuccessful answer is only logged with the full response text. The
						// rule still finishes normally with the default status and a false flag.
						logger.error("No se obtuvo respuesta del servicio de estatus sim response:"+response);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_DE_CONEXION);
			}

		}

		// Both results are written on every non-throwing path, so later rules can read "simStatus"
		// and the flag without a null check for these outcomes.
		context.remove("eicResponseMessage");
		context.put("simAvailableServices", simAvailableServices);
		context.put("simStatus", simStatus);
		return (String) null;
	}

}
