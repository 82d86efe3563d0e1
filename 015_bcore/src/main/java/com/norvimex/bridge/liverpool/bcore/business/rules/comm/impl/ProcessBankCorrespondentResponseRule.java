/*
 * Parses the VTOLStore response bytes held in the context for a bank correspondent transaction and
 * turns them into field collections on the Liverpool ticket. doIt reads the numeric response code
 * first and throws a business exception for rejected or invalid codes, setting the
 * isGugaResponseAuthorizationOk context flag to FALSE for GUGA rejections. Otherwise it splits the
 * user-information segment into ';'-separated fields, each split again on '!', and sorts them by
 * their operation code into display, print, combo and request collections. It then writes the
 * ticket back into the operator session. It can also leave an amount list and a TRUE authorization
 * flag in the context for later rules.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.items.ServicioCps;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.InfoGuga;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesamiento del mapeo de campos de respuesta generado por VTOLStore.
 * 
 */
public class ProcessBankCorrespondentResponseRule extends ProcessMessageAbstractRule {

	protected String doIt(Context ctx) {
		TicketLiverpool transactionLiverpool = (TicketLiverpool) ctx.get("transaction");
		
		// The raw response must already be in the context under vtolStoreResponse, and it is
		// logged in Base64 before any parsing.
		byte[] responseBytes = (byte[]) ctx.get("vtolStoreResponse");
		logger.error("::DR:: response B64: " + Base64.encodeBytes(responseBytes));
		
		int contador                        = 1;
		int responseCode                    = new Integer(getResponseCode(responseBytes));
		String responseMessage              = getResponseValue(responseBytes);
		// Codes 9 and 7 reject at once with the generic not-received message, before any segment
		// of the response is read.
		if (responseCode == 9 || responseCode == 7) {

			
			responseMessage = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED, new String[] { responseMessage });
		}

		if (responseCode == 4) {//error 4
			ctx.put("isGugaResponseAuthorizationOk", Boolean.FALSE);
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CODE_RESPONSE_GUGA);
		}
		
		// For code 1 the two-character subtype from getResponseSubArray(responseBytes, 2, 2) is
		// checked, and only subtype 7 throws; a non-numeric or any other subtype lets code 1 go on
		// to field parsing.
		if (responseCode == 1) {
			String  mensajeTipo = new String(getResponseSubArray(responseBytes, 2, 2)).trim();
			responseMessage = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
			if (mensajeTipo != null && StringUtils.isNumeric(mensajeTipo)) {
				Integer codigoMensaje = new Integer(mensajeTipo);
				if (codigoMensaje.intValue() == 7) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_DIDNT_RECEIVE_MESSAGE, new String[] {
							responseMessage});
				} 
			}			
		}
	
		// For code 2 the first three characters of the text segment are read as the GUGA code; for
		// example "071..." gives 71, which marks the authorization FALSE and throws
		// INVALID_CODE_RESPONSE_GUGA. Any other value falls through to the rejection in the next
		// code-2 block, so code 2 never reaches field parsing.
		if (responseCode == 2) {
			String Info_Gral_Usuario = new String(getResponseSubArray(responseBytes, 67, 650));

			
			String Info_gral_texto = new String(getResponseSubArray(responseBytes, 29, 38));

			String []Info_Usuario;
			String CodigoRespuesta="";
			responseMessage = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
			Integer gugaCodeResponse = new Integer(0);
			
			if (Info_Gral_Usuario != null) {
				// Splitting the whole segment on '!' reads the first field's parts, where index 3
				// holds a length and index 4 the text; this message keeps the length minus one
				// characters.
				Info_Usuario = Info_Gral_Usuario.split("!");
				if (Info_Usuario != null && Info_Usuario.length > 3) {
					String tamano = Info_Usuario[3];
					if (StringUtils.isNumeric(tamano)) {
						if (new Integer(tamano).intValue() > 0)
							responseMessage = Info_Usuario[4].substring(0,
									new Integer(tamano).intValue()-1);					
					} 
				}
			}
			if (Info_gral_texto != null && Info_gral_texto.length()>=3) {
				
				CodigoRespuesta  = Info_gral_texto.substring(0, 3);
				logger.error("CodigoRespuesta:"+ CodigoRespuesta);
				// A non-numeric prefix leaves the code at 0, which matches none of the rejected
				// values.
				if(StringUtils.isNumeric(CodigoRespuesta)) {
					gugaCodeResponse  = new Integer(CodigoRespuesta);
				}
				 
				
			}			
			if (gugaCodeResponse.intValue() == 8 
					|| gugaCodeResponse.intValue() == 71
					|| gugaCodeResponse.intValue() == 72) {
				ctx.put("isGugaResponseAuthorizationOk", Boolean.FALSE);
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CODE_RESPONSE_GUGA);
			}
			
		}
		
		
		String Info_Gral_Usuario = new String(getResponseSubArray(responseBytes, 67, 650));
		logger.error("responseCode:"+responseCode+"   Info_Gral_Usuario:"+ Info_Gral_Usuario );
		// The rejection text is the first field's value cut to the length in part 3 and trimmed;
		// for "X!a!0!5!Saldo insuficiente" the split gives length 5, so the text is "Saldo". With
		// three or fewer parts the generic message is kept.
		if(responseCode == 2) {
			String []Mensaje                     = Info_Gral_Usuario.split("!");
			if(Mensaje.length>3){
				String Tamano                        = Mensaje[3];
				if(StringUtils.isNumeric(Tamano) )
					if(Tamano.length()>0) {
						String msg = Mensaje[4].substring(0,Integer.parseInt(Mensaje[3])).trim();
						responseMessage = msg ;
					}
			} 
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED, new String[] { responseMessage });
		}
	
		
		// Clears any FALSE left by an earlier step, so the check after parsing starts from null.
		if (ctx.get("isGugaResponseAuthorizationOk") != null) {
			ctx.remove("isGugaResponseAuthorizationOk");
		}

		
		
		
		
		
		if (Info_Gral_Usuario != null) {

			String []Campos;
			// Each ';' entry is one field whose '!' parts give the name at index 0, the operation
			// code at index 2, a length at 3 and the value at 4; entries with no '!' are skipped.
			Campos = Info_Gral_Usuario.split(";");

			
			List montos = new ArrayList();
			
			Map camposVtolStore = new HashMap();
			List camposMostrar = new ArrayList();
			List montosVtolStore = new ArrayList();
			List camposImprimirConE = new ArrayList();
			List camposImprimirSinE = new ArrayList();
			List camposCombo = new ArrayList();
			Map camposSolicitar = new HashMap();
			if(Campos.length>0){
				for (int i = 0; i < Campos.length; i++) {
					String campos                     = Campos[i].trim();
					logger.error("Campos:"+campos);
					String []CampoVtol                =campos.split("!");
					String nombre                     = CampoVtol[0];
					if(CampoVtol.length>1){
						// The operation code picks the collections: 0 display only, 1 display and
						// the name map, 2 and 3 the map only, 4 and 5 the map plus camposSolicitar
						// with an empty value, 6 and 7 the two print lists, 8 the combo list and
						// the map; other codes store nothing. camposVtolStore is keyed by name, so
						// a repeated name keeps only its last entry.
						int op = new Integer(CampoVtol[2]);
						
					switch (op) {
					case 0:
						camposMostrar.add(campos);
						break;
					case 1:
						camposMostrar.add(campos);
						camposVtolStore.put(nombre, campos);
						// A MONTO field also replaces the context amount list with its value;
						// "MONTO!x!1!6!123.45" yields "123.45" scaled to two decimals, and a later
						// MONTO replaces it again.
						if(nombre.equals("MONTO")){
							List amountList = new ArrayList();
							String monto = CampoVtol[4].substring(0,Integer.parseInt(CampoVtol[3])).trim();	
							DecimalNumber amountContext = new DecimalNumber(monto);
							amountContext = amountContext.newScale(2);
							amountList.add(amountContext);
							ctx.remove("amountsListServicesPaymentAndExternalCards");
							ctx.put("amountsListServicesPaymentAndExternalCards", amountList);
						}
						break;
					case 2:
						camposVtolStore.put(nombre, campos);
						break;
					case 3:
						camposVtolStore.put(nombre, campos);
						break;
					case 4:
						camposSolicitar.put(nombre, "");
						camposVtolStore.put(nombre, campos);
						break;
					case 5:
						camposSolicitar.put(nombre, "");
						camposVtolStore.put(nombre, campos);
						break;
					case 6:
						camposImprimirConE.add(campos);
						break;
					case 7:
						camposImprimirSinE.add(campos);
						break;
					case 8:
						camposCombo.add(campos);
						camposVtolStore.put(nombre, campos);
						break;
						}
					
					// The authorization code is stored from part 4 as it stands, not cut to the
					// length in part 3, whatever the operation code.
					if(nombre.equals("AUTORIZACION"))
					{
						transactionLiverpool.getInfoGuga().setLastAuthorizationCodeGuga(CampoVtol[4]);
					}
					
					}
				}
				
				transactionLiverpool.setCamposCombo(camposCombo);
				transactionLiverpool.setCamposImprimirConE(camposImprimirConE);
				transactionLiverpool.setCamposImprimirSinE(camposImprimirSinE);
				transactionLiverpool.setCamposMostrar(camposMostrar);
				transactionLiverpool.setCamposVtolStore(camposVtolStore);
				transactionLiverpool.setCamposSolicitar(camposSolicitar);
				// The session's serialized transaction is set to this ticket, so it carries the
				// new field collections.
				OperatorSession session = (OperatorSession)ctx.get("session");
				session.getSerializedTransaction().setTransaction(transactionLiverpool);
				if (montos.size() > 0 ) {
					ctx.put("amountsListServicesPaymentAndExternalCards", montos);
				}
				
				// Because && binds tighter than ||, message type "1" sets TRUE on its own and type
				// "7" also needs the flag to be null, which it is after the removal above.
				if (ctx.get("bankCorrespondentMessageType").equals("1") || ctx.get("bankCorrespondentMessageType").equals("7") && ctx.get("isGugaResponseAuthorizationOk") == null) {
					ctx.put("isGugaResponseAuthorizationOk", Boolean.TRUE);			
				}
			}
		} else {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED, new String[] { responseMessage });
		}
		return null;
	}
	
	/**
	 * Mapeo en el item en curso, los datos enviados para iniciar el flujo de guga
	 * 
	 */
	private void beginGugaInformationForticket(Context ctx,TicketLiverpool ticket)
	{		

		// Reuses the ticket's InfoGuga when present, otherwise creates one, then copies reference,
		// selected service and flow option from the context; a key missing from the context leaves
		// that value unchanged.
		InfoGuga infG=null;
		if (ticket.getInfoGuga()==null)
			infG = new InfoGuga();
		else
			infG = ticket.getInfoGuga();

			
		if ((ctx.get("reference") != null)) {
			infG.setReference(ctx.get("reference").toString());
		}
		if ((ctx.get("selectedServiceObject") != null)) {

			ServicioCps serv = null;
				serv = (ServicioCps) ctx.get("selectedServiceObject");
			if (serv != null)
				infG.setSelectedService(serv);
		}
		
		
		if ((ctx.get("selectedOptionPaymentOfServicesAndExternalCards") != null)) {
			infG.setOperationFlowForGuga(ctx.get("selectedOptionPaymentOfServicesAndExternalCards").toString());
		}
		ticket.setInfoGuga(infG);
		
		
	}
	
	


	/**
	 * A partir del tipo del dato asigna el valor como instancia especifica del
	 * tipo
	 * 
	 * @param tipoDato
	 *            Numero con el tipo de dato inside VTOLStore
	 * 
	 * @param dato
	 *            El valor del dato
	 * 
	 */
	private Object deductDataType(String dato, String tipoDato) {
		// Any exception during conversion, such as a non-numeric value for types 1, 2 or 5,
		// returns the raw text instead of a typed value; types 2 and 5 are both scaled to two
		// decimals.
		try {
			if (tipoDato.equals("0")) {
				// alfanumérico
				return new String(dato);
			} else if (tipoDato.equals("1")) {
				// entero
				return new Integer(dato);
			} else if (tipoDato.equals("2")) {
				// DECIMAL
				DecimalNumber amount = new DecimalNumber(dato);
				return amount.newScale(2);

			} else if (tipoDato.equals("3")) {
				// FECHA
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyyy");
				try {
					return df.parse(dato);					
				} catch (ParseException pa) {
					return new String(dato);
				}
			} else if (tipoDato.equals("4")) {
				// HORA
				SimpleDateFormat hh = new SimpleDateFormat("HH:mm:ss");
				try {
					return hh.parse(dato);
					
				} catch (ParseException pa) {
					return new String(dato);
				}
			} else if (tipoDato.equals("5")) {
				// MONTO
				DecimalNumber amount = new DecimalNumber(dato);
				return amount.newScale(2);

			} else {
				// tipo desconocido
				return new String(dato);
			}

		} catch (Exception e) {
			return new String(dato);
		}

	}
	
	/**
	 * Reads gugaResponseCode from the context as an integer, and 0 passes. For message types 1 and
	 * 7, codes 8, 71 and 72 set the flag FALSE and throw INVALID_CODE_RESPONSE_GUGA; for other
	 * types those three codes return quietly. Any other nonzero code, for example 15, throws
	 * GUGA_MESSAGE_ERROR through createWarningMessageByGugaResponse whatever the type.
	 */
	private void validateGugaCodeResponse(Context ctx) {
		// codigo de respuesta de guga al registrar item
		Integer gugaCodeResponse = new Integer(0);
		gugaCodeResponse = new Integer(ctx.get("gugaResponseCode")
				.toString());	
		
		if (gugaCodeResponse.intValue() != 0) {

			if (ctx.get("bankCorrespondentMessageType").equals("1") || ctx.get("bankCorrespondentMessageType").equals("7")) {
				if (gugaCodeResponse.intValue() == 8
						|| gugaCodeResponse.intValue() == 71
						|| gugaCodeResponse.intValue() == 72) {
					ctx.put("isGugaResponseAuthorizationOk", Boolean.FALSE);
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CODE_RESPONSE_GUGA);
				}

			}
			if (gugaCodeResponse.intValue() != 8
					&& gugaCodeResponse.intValue() != 71
					&& gugaCodeResponse.intValue() != 72) {
				createWarningMessageByGugaResponse(ctx);
			}

		}
	}

	/**
	 * Lanza una excepcion con el mensaje de error del proveedor
	 * 
	 * @param ctx
	 */
	private void createWarningMessageByGugaResponse(Context ctx) {

		// Always ends in a GUGA_MESSAGE_ERROR exception whose two arguments are the description
		// text and the code text, each with a fixed fallback when its context key is missing.
		String gugaMessageError = "";
		String codeReponse = "";
		if (ctx.get("gugaResponseCodeDescription") != null) {
			gugaMessageError = "mensaje: "
					+ ctx.get("gugaResponseCodeDescription").toString();
		} else {
			gugaMessageError = "Sin mensaje gugga";
		}

		if (ctx.get("gugaResponseCode") != null) {
			codeReponse = " - gugaCode: " + ctx.get("gugaResponseCode").toString();
		} else {
			codeReponse = " sin gugaCode";
		}
		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.GUGA_MESSAGE_ERROR, new Object[] {
				gugaMessageError, codeReponse });
	}
}
