/*
 * Turns the JSON bytes under "eicResponseMessage" into a list of CityDetail objects stored as
 * "listCitiesSim", plus a "simAvailableServices" flag. The bytes are decoded as UTF-8 and
 * "EsSatisfactorio" is read. Only when it is true does the code walk
 * "DetalleConsultaCiudad"."Ciudades", copying each city's "CiudadID" and "Nombre". Any parse or
 * cast failure, or a missing key, becomes ERROR_DE_CONEXION. A missing response is not an error;
 * the flag just stays false.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.CityDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICConsultCitiesByRegionRule extends BusinessAbstractRule{
	public static final Logger logger = Logger.getLogger(ProcessResponseEICConsultCitiesByRegionRule.class);

	/**
	 * Extracts the cities list from the response of the cities by region ws.
	 *
	 * @param context
	 *            Container of data tha comes from screen or other associated
	 *            type.
	 * @return always null
	 */
	protected String doIt(Context context) {
		logger.debug("Inicia el proceso de extracción de respuesta del WS de Consulta Ciudades por región telcel");

		// obtiene repsuesta
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		// Set to TRUE only after every city has been read, so a failure partway through the loop
		// throws before the flag changes.
		Boolean simAvailableServices = Boolean.FALSE;
		if (eicResponse != null) {
			String response = null;
			try {

				response = new String(eicResponse, "UTF-8");
				if (!StringUtils.isEmpty(response)) {
					JSONParser parser = new JSONParser();

					JSONObject jsonObject = (JSONObject) parser.parse(response);
					// Boolean.valueOf accepts "true" in any letter case; any other text, such as
					// "1" or "yes", and an absent key all give false.
					String successStr = jsonObject.containsKey("EsSatisfactorio") ? jsonObject.get("EsSatisfactorio")
							.toString() : "false";
					boolean success = Boolean.valueOf(successStr);
					List citiesList = null;
					if (success) {
						// PARSEO DE STRING JSON
						JSONObject consultDetail = (JSONObject) jsonObject.get("DetalleConsultaCiudad");
						JSONArray cities = (JSONArray) consultDetail.get("Ciudades");
						// Creacion de lista resultados
						citiesList = new ArrayList();
						// lectura de ciudades
						for (int i = 0; i < cities.size(); i++) {
							// A city without "CiudadID" or "Nombre" makes get return null, and
							// toString then throws, so the whole response ends in
							// ERROR_DE_CONEXION.
							JSONObject jsonCity = (JSONObject) cities.get(i);
							CityDetail cityDetail = new CityDetail();
							cityDetail.setCityId(jsonCity.get("CiudadID").toString());
							cityDetail.setNombre(jsonCity.get("Nombre").toString());
							citiesList.add(cityDetail);
						}
						simAvailableServices = Boolean.TRUE;
					}

					// When success is false this puts null under "listCitiesSim". A successful
					// response with an empty "Ciudades" array gives an empty list. An empty
					// response string skips this put entirely.
					context.put("listCitiesSim", citiesList);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_DE_CONEXION);
			}

		}

		// Runs on every path that does not throw, including a null or empty response, so
		// "simAvailableServices" is always written then.
		context.remove("eicResponseMessage");
		context.put("simAvailableServices", simAvailableServices);

		return (String) null;
	}

}
