/*
 * Interprets the raw EIC reply to a VAD order lookup and leaves the recognition-store data in the
 * context under "tiendaReconocimientoResponse". doIt decodes the bytes as UTF-8 and picks the
 * message-key prefix from the terminal check. It then parses the JSON and passes each recognition
 * object to returnDatosVad, which builds the map and replaces the context entry. When two or more
 * recognition objects arrive, the first two are captured and the rule stops with an exception
 * offering the two options from getTypesVADOpciones. Server error replies and unparsable or
 * unexpected replies become business exceptions.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEicConsultaOrdenVadRule extends BusinessAbstractRule {

	private final Logger logger = Logger.getLogger(ProcessResponseEicConsultaOrdenVadRule.class);

	protected String doIt(Context context) {
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		if (context.get("eicResponseMessage") != null) {
			byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
			if (eicResponse != null) {
				try {
					// <CODIGO>03</CODIGO>
					String response = new String(eicResponse, "UTF-8");
					logger.debug("ResponseBC: " + response);
					// An empty reply or the bare "<CODIGO>03</CODIGO>" marker skips all
					// processing, so the rule returns null without touching the context or
					// throwing.
					if (StringUtils.isNotEmpty(response) && !response.trim().equals("<CODIGO>03</CODIGO>")) {

						JSONParser parser = new JSONParser();
						String prefixVad = "liverpool.vad.consulta.orden.";
						// JSON field names are looked up in Messages under this prefix. When
						// Util.isSuburbiaTerminal is true the key becomes
						// "liverpool.vad.consulta.orden.suburbia.tiendaReconocimientoResponse".
						if (Util.isSuburbiaTerminal(context, terminalDao)) {
							prefixVad += "suburbia.";
						}
						JSONObject jsonObject = (JSONObject) parser.parse(response);
						if (jsonObject
								.containsKey(Messages.get(prefixVad + "tiendaReconocimientoResponse"))) {
							if (jsonObject
									.get(Messages.get(prefixVad
											+ "tiendaReconocimientoResponse")) instanceof JSONArray) {
								JSONArray jsonTiendaReconocimientoList = (JSONArray) jsonObject
										.get(Messages.get(prefixVad
												+ "tiendaReconocimientoResponse"));
								// Two or more entries mean a choice is needed. Only indexes 0 and
								// 1 are read, and any further entries are ignored.
								if(jsonTiendaReconocimientoList.size() > 1) {
									List req = getTypesVADOpciones();
			        				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("typeVadSelected",
			        						"integer", "typeVadSelected", "labelTitleVad");
			        				// returnDatosVad replaces the context entry on every call, so
			        				// the map is read back right after each call. The context
			        				// still holds element 1's map when the exception is thrown.
			        				returnDatosVad(context,(JSONObject) jsonTiendaReconocimientoList.get(0), prefixVad);
			        				Map datosVad = (Map)context.get("tiendaReconocimientoResponse");
									fieldRequest.putAdditionalInformation("tiendaReconocimientoResponse",
																	 datosVad);
									returnDatosVad(context,(JSONObject) jsonTiendaReconocimientoList.get(1), prefixVad);
									datosVad = (Map)context.get("tiendaReconocimientoResponse");
									fieldRequest.putAdditionalInformation("labelTitleRemissionOrderVadSuburbiaFlete",
																	 datosVad);
									throw new BcAdditionalDataListRequiredException(req, fieldRequest);
								}else{
									// An empty array reaches this branch too, and get(0) then
									// fails. The generic handler below reports that failure as an error.
									returnDatosVad(context,(JSONObject) jsonTiendaReconocimientoList.get(0), prefixVad);	
								} 	
							} else {
								// A non-array value is cast as a single object. Any other type
								// raises ClassCastException, which the generic catch turns into
								// ERROR_EIC_SERVER_DOWN.
								JSONObject jsonTiendaReconocimiento = (JSONObject) jsonObject
										.get(Messages.get(prefixVad
												+ "tiendaReconocimientoResponse"));
								returnDatosVad(context,jsonTiendaReconocimiento,prefixVad);
							}
						} else if(jsonObject.containsKey(Messages.get("liverpool.vad.consulta.orden.message"))){
							String errorMsg = (String) jsonObject.get(Messages.get("liverpool.vad.consulta.orden.message"));
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SUCCESS_RESPONSE).arg(errorMsg);
						} else {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
						}
					}
				} catch (ParseException e) {
					logger.error("ParseError: " + e, e);
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
				} catch (BcAdditionalDataListRequiredException bca){
					throw bca;
				} catch (BcBusinessException bse){
					throw bse;
				} catch (Exception e) {
					logger.error("error: " + e, e);
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
				}
			}
		}
		
		return null;
	}

	/**
	 * Builds a fresh map from one recognition object and stores it under
	 * "tiendaReconocimientoResponse", replacing any earlier map. The store entry is always put,
	 * and it is null when absent. The channel entries are added only when present and are stored
	 * as strings; for example, a JSON 12 parsed as Long becomes "12".
	 */
	private void returnDatosVad(Context context, JSONObject jsonTiendaReconocimiento, String prefixVad){
		String tiendaReconocimiento = jsonTiendaReconocimiento.containsKey(Messages.get(prefixVad + "tiendaDeReconocimiento"))
				? (String) jsonTiendaReconocimiento.get(Messages.get(prefixVad + "tiendaDeReconocimiento")): null;

		Long canalVenta = jsonTiendaReconocimiento
				.containsKey(Messages.get(prefixVad + "canalDeVenta"))
						? (Long) jsonTiendaReconocimiento.get("canalDeVenta") : null;

		Long subCanalVenta = jsonTiendaReconocimiento
				.containsKey(Messages.get(prefixVad + "subCanalDeVenta"))
						? (Long) jsonTiendaReconocimiento.get("subCanalDeVenta") : null;
		
		Map datosVad = new HashMap();
		datosVad.put("tiendaDeReconocimiento", tiendaReconocimiento);
		if (canalVenta != null) {
			logger.error("Canal de venta:" + canalVenta);
			datosVad.put("canalDeVenta", canalVenta.toString());
		}
		if (subCanalVenta != null) {
			logger.error("Sub Canal de venta:" + subCanalVenta);
			datosVad.put("subCanalDeVenta", subCanalVenta.toString());
		}

		context.put("tiendaReconocimientoResponse", datosVad);
	}
	
	/**
	 * Returns the labels of the two choices in a fixed order: the articles label first, then the
	 * freight label. Each label is resolved through Messages.
	 */
	private static List getTypesVADOpciones() {
		List reqs = new ArrayList();
		String label = "label.reconocimiento.vad.articulos";
		reqs.add(Messages.get(label));

		label = "label.reconocimiento.vad.flete";
		reqs.add(Messages.get(label));

		return reqs;
	}

}
