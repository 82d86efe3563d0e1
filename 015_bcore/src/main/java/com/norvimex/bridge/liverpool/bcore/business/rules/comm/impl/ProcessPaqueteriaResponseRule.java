/*
 * Works out the package (paqueteria) order number for a ticket from the host's reply in the
 * context, and stores it on the ticket and as packageOrderNumber. doIt reads a message code and a
 * response code from the reply bytes. The host's number is used only for message code 84 with
 * response code 1 and a nonzero value; every other case builds one locally through
 * getOrdenPaqueteriaOffline. Along the way it adds ticket warnings, flags a reverse for codes 4
 * and 9, and raises the OMS retry flag.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.daos.ISequenceDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ProcessPaqueteriaResponseRule extends ProcessMessageAbstractRule{
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected String doIt(Context ctx) {
		
		// The reply is optional; without it the rule logs and returns before touching the ticket,
		// so packageOrderNumber stays unset.
		new ContextAssertions(ctx).optional("vtolStoreResponse",byte[].class);
		if(ctx.get("vtolStoreResponse") == null){
			logger.error("ProcessPaqueteriaResponseRule-VTOL_STORE_RESPONSE null");
			return null;
		}
		byte[] response = (byte[]) ctx.get("vtolStoreResponse");
		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
		
		// RECUPERAMOS LA TRANSACCION
		TicketLiverpool ticket = (TicketLiverpool) ctx.get("transaction");
		
		String ordenPaqueteria = null;
		// Reset first so a flag from an earlier run is not reused; it is raised below for any
		// response code other than 1, whatever the message code.
		ctx.put("isReintentoConfirmacionOms", Boolean.FALSE);
		int responseMessageCode = new Integer(getStringPackedResponseValue(response, 8, 1));
		
		// Any message code other than 84 takes the local number and appends a CICS error warning,
		// creating the ticket's list if it has none.
		if(responseMessageCode != Integer.parseInt("84")){
			logger.error("responsePaq: "+responseMessageCode );
			// Obtenemos de manera local
			logger.error("Numero obtenido offline...");
			ordenPaqueteria = getOrdenPaqueteriaOffline(
										ticket.getStoreCode(), 
										ticket.getTerminalCode(),
										ticket,
										ctx,
										storeOptions.getSecuencFileName());
			
			List<Warning> warningList = ticket.getWarningList();
			if (warningList == null) {
				warningList = new ArrayList<Warning>();
			}

			Warning warning = new Warning();
			warning.setMessage(Messages.get("warning.CICS_ERROR_MESSAGE"));
			warning.setLarge(false);
			warningList.add(warning);
			ticket.setWarningList(warningList);	
		}else{
			// leemos la respuesta del host
			int responseCode = new Integer(getResponseCode(response));
			//Obtemos la orden de paqueteria del host
			if(responseCode == 1){
				logger.error("Numero obtenido de vtol...");
				// Only the last 10 characters of the host value are kept; a blank value stays at
				// zero and, like an all-zero number, falls back to the local number.
				String ordenHost = getStringPackedResponseValue(response, 21, 5);
				ordenPaqueteria = StringUtils.right(ordenHost,10);
				BigInteger orden = new BigInteger("0");
				if(ordenPaqueteria != null && ordenPaqueteria.trim().length() > 0){
					orden = new BigInteger(ordenPaqueteria);
				}
				
				if(orden.intValue() == 0){
					logger.error("numero de orden vien en cero...");
					logger.error("Numero obtenido offline...");
					ordenPaqueteria = getOrdenPaqueteriaOffline(
							ticket.getStoreCode(), 
							ticket.getTerminalCode(),
							ticket,
							ctx,
							storeOptions.getSecuencFileName());
				}
			}else{
				// Codes 4 and 9 flag a reverse. The warning is added only when the ticket has no
				// list yet, and since the new list is set on the ticket, the later block for codes
				// 4 and 7 adds no second copy.
				if(responseCode == 4 || responseCode == 9){//--------------------- reverso de paqueteria
					ctx.put("paqueteriaReverse",Boolean.TRUE);
					if (ticket.getWarningList() == null) {
						List<Warning> warningList = ticket.getWarningList();
						if (warningList == null) {
							warningList = new ArrayList<Warning>();
						}

						Warning warning = new Warning();
						warning.setMessage(Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE"));
						warning.setLarge(false);
						warningList.add(warning);
						ticket.setWarningList(warningList);
					}
				}
				logger.error("Obtenemos de manera local...");
				ordenPaqueteria = getOrdenPaqueteriaOffline(
						ticket.getStoreCode(), 
						ticket.getTerminalCode(),
						ticket,
						ctx,
						storeOptions.getSecuencFileName());
			}
			
			String responseMessage = getResponseValue(response);
				
			if(responseCode != 1 && responseCode != 9){
				String paqueteria = "0";
				if(StringUtils.isNotEmpty(ordenPaqueteria))
					paqueteria=ordenPaqueteria ;
				// Codes other than 1 and 9 pass the number, or "0" when it is empty, to
				// messageErrorResponse along with the reply text.
				messageErrorResponse(ticket, response, responseMessage,paqueteria,ctx);
			}
			
			// Error comunicacion con el host cics
			if(responseCode == 4 || responseCode == 7){
				if (ticket.getWarningList() == null) {
					List<Warning> warningList = ticket.getWarningList();
					if (warningList == null) {
						warningList = new ArrayList<Warning>();
					}

					Warning warning = new Warning();
					warning.setMessage(Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE"));
					warning.setLarge(false);
					warningList.add(warning);
					ticket.setWarningList(warningList);
				}
				
			}
		}
		int isResponseCode = new Integer(getResponseCode(response));
		if( isResponseCode != 1){
			ctx.put("isReintentoConfirmacionOms", Boolean.TRUE);
		}
		
		// Si llego aqui habitamos que la paqueteria se hizo bien 
		if(isResponseCode == 1 && ticket.getWarningList() != null){
			ticket.getWarningList().clear();
		}
		ticket.setPaqueteriaOrderNumber(ordenPaqueteria);
		ctx.put("packageOrderNumber", ordenPaqueteria);
		return null;
	}
	/**
	 * Genera el numero de orden de paqueteria de manera local.
	 */
	private String getOrdenPaqueteriaOffline(String storeID, String terminalID,
			TicketLiverpool ticket, Context ctx, String secuenceFileName) {
		// Builds a store prefix, a marker digit and five digits, then, unless isGeneratedByService
		// is true, pads and extends the result, and finally keeps its last 10 characters. A
		// nonempty kiosk store code on the ticket replaces storeID.
		StoreLiverpoolOptions slo = 
				(StoreLiverpoolOptions) ctx.get("storeOptions");

		boolean isStorefor = slo.isStorefor();

		logger.error("Inicia getOrdenPaqueteriaOffline..");
		ISequenceDAO sequenceDAO = (ISequenceDAO) DaoFactory
				.create(ISequenceDAO.class);

		if (ticket.getStoreKiosco() != null && ticket.getStoreKiosco().getCode() != null
				&& !ticket.getStoreKiosco().getCode().equals("")) {
			logger.error("StoreCodeOrig: " + storeID);
			logger.error("storeCodeKioskoTck: " + ticket.getStoreKiosco().getCode());
			storeID = ticket.getStoreKiosco().getCode();
		}
		String store ="";
		
		// leftPad to 3 leaves a store-for code of four or more characters as is; other codes are
		// padded to two, so "5" becomes "05".
		if (storeID.length() >= 4 && isStorefor) {
			// TIENDA STORE FOR
			store = StringUtils.leftPad(storeID, 3, "0");
		}else{
			// TIENDA CONTINUAL
			store = StringUtils.leftPad(storeID, 2, "0");
		}

		int sequence = 0;
		String ordenPaqueteria = "";
		// A String sequenceOrder is used unchanged; an Integer becomes store + "8" + five digits,
		// so 42 for store "05" gives "05800042".
		if(ctx.get("sequenceOrder") != null){
			if (ctx.get("sequenceOrder") instanceof String){
				ordenPaqueteria = (String)ctx.get("sequenceOrder");
			}else{
				sequence = (Integer)ctx.get("sequenceOrder");
				String paq= String.valueOf(sequence);
				paq= StringUtils.leftPad(paq, 5, "0");
				ordenPaqueteria = store + "8"+ paq;
			}
		}else{
			// Otherwise the digits come from the terminal code divided by the HHmmss time.
			// Terminal "3" at 12:00:00 gives "2.5E-5", digits "255", padded "0000000000000255",
			// characters 9 to 13 "00002", so store "12" yields "12900002". At midnight the
			// quotient is Infinity, with no digits, so the five are all zero.
			final SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
			String time = sdf.format(new Date());
			logger.error("time: " + time);

			String total = String.valueOf(Double.parseDouble(terminalID) / Double.parseDouble(time));
			logger.error("TotalSec: " + total);

			StringBuffer digitos = new StringBuffer();
			for(int i=0; i < total.length(); ++i){
				if(Character.isDigit(total.charAt(i))){
					digitos.append(total.charAt(i));
				}
			}

			String nro = StringUtils.leftPad(digitos.toString(),16, "0");
			logger.error("nro: " + nro);
			ordenPaqueteria = store + "9" + nro.substring(9, 14);
			logger.error("Folio offline " + ordenPaqueteria);
		}

		// Here the ticket is marked offline and the number padded to 13 characters; store-for
		// stores then append the first store character, others go through Util.agregarDigito21.
		if(!ctx.getBool("isGeneratedByService")){
			logger.error("numPaqueBefore: "+ordenPaqueteria);
			ticket.setPaqueteriaOffLine(true);
			ordenPaqueteria = StringUtils.leftPad(ordenPaqueteria, 13, "0");
			logger.error("Paqueteria antes de digito 21: "+ordenPaqueteria);
			if(isStorefor){
				char primerDigito = store.charAt(0);
				ordenPaqueteria += primerDigito;
				logger.error("Se obtienen los ultimos 10: + primer digito de tienda "+ordenPaqueteria);
			}else{
				
				// SE AGREGA DIGITO 21 A ORDEN DE PAQUETERIA (STORE CONTINUAL)
				ordenPaqueteria = Util.agregarDigito21(ordenPaqueteria);
				logger.error("Se obtienen los ultimos 10: " + ordenPaqueteria);
			}
		}
		
		// SE OBTIENEN LOS ULTIMOS 10 CARACTERES
		ordenPaqueteria = StringUtils.right(ordenPaqueteria,10);
		return ordenPaqueteria;
	}
}
