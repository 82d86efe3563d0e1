/*
 * Builds the CoDi payment message. The message type and entry mode depend on whether the ticket
 * already has a CoDi operation, on whether a phone number is given and on the QR acceptance flag.
 * Amount, phone and retry status come from context. Track 2 is a 38-character field built from
 * seller, schedule, entry mode, payment code and Banxico folio. A failure building track 2 is
 * logged and the parent rule still runs.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;

public class GenerateCODIMessageRule extends
		GenerateVtolStoreMessageRule {

	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {

		String phoneNumber = (String)context.get("phoneNumber");
		String tipoMensaje = "1"; //se define como modo manual por default
		boolean acceptCodiQRCode = context.getBool("acceptCodiQRCode", false);
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		// A ticket that already has a CoDi operation means this message confirms a payment that
		// was already started.
		boolean confirmationCodiPayment =  ticket != null && ticket.getCodiOperation() != null ? true : false;
		boolean trxQR = false;
		
		// Without a CoDi operation, no phone gives "9" with QR and a phone gives "8". With one, QR
		// acceptance gives "0" with QR; otherwise "1" stays and the entry mode stays key-in.
		if(!confirmationCodiPayment && StringUtils.isEmpty(phoneNumber)){
			tipoMensaje = "9";
			trxQR = true;
		}else if(!confirmationCodiPayment ){
			tipoMensaje = "8";
		}else if(acceptCodiQRCode){
			tipoMensaje = "0";
			trxQR = true;
		}
		vtolStoreMessage.setTipo_mensaje(tipoMensaje);
		vtolStoreMessage.setCodigo_trasaccion("56");
		
		if(ticket != null && ticket.getTransactionID() != null)
			vtolStoreMessage.setIndicadores_1(ticket.getTransactionID().getTransactionNumber().toString());
		
		DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
			
		String amountString = "";
		if(amount != null){		
			// For example, 1234.50 is rescaled to "123450" and padded to "0000123450"; a null
			// amount leaves the field empty.
			String cleanImport = amount.newScale().toString().replaceAll("[.|,]", "");
			amountString = StringUtils.leftPad(cleanImport, 10, "0");
		}
		logger.debug("amountString:"+amountString);
		vtolStoreMessage.setMonto_regular(amountString);
		vtolStoreMessage.setConsecutivo_debito("");
		vtolStoreMessage.setConsecutivo_credito("");
		vtolStoreMessage.setAdditionalInfo("0000000");
		
		// Either retry flag sets status "01"; with neither set, the status is "00".
		boolean isReintento = context.getBool("isReintentoConfirmacionCodi", false) || context.getBool("confirmCodiPayment", false);
		vtolStoreMessage.setStatusC( isReintento ? "01" : "00");//reintento = 01 
		
		String phoneNumberField = "";
		if(StringUtils.isNotEmpty(phoneNumber)){
			phoneNumberField = phoneNumber;
		} 
		// Right-padded with zeros to 15, so "5512345678" becomes "551234567800000" and a missing
		// phone gives 15 zeros.
		phoneNumberField = StringUtils.rightPad(phoneNumberField, 15, '0');
		
		logger.debug("phoneNumberField:"+phoneNumberField);
		vtolStoreMessage.setInfo_gral_terminos(phoneNumberField);
		
		try {
			
			vtolStoreMessage.setInfo_gral_t2(createInfoGralT2(context, trxQR, ticket));
		
		} catch (Exception e) {
			logger.error("Error:: " + e, e);
		}
		
		// Invocamos a la regla padre.
		super.doItMessage(context, vtolStoreMessage);
		
		return null;
	}

	private byte[] createInfoGralT2(Context context, boolean trxQR, TicketLiverpool ticket) throws Exception{

		/*
		 * Estructura del campo 38:
		 * vendedor (10), horario (1), modo de entrada (3),
		 * tipo de pago CoDi (2), folio Banxico (20), completado con ceros hasta 38.
		 */
		StoreLiverpoolOptions opciones = (StoreLiverpoolOptions) context.get("storeOptions");
		// The parts total 36 characters (10+1+3+2+20) and are padded with '0' to 38. leftPad never
		// truncates, so a longer user name or folio lengthens the field.
		String campoDe38 = "";
		String userName = (String)context.get("userName");
		String vendedor = "";
		if(StringUtils.isNotEmpty(userName)){
			vendedor = userName;
		}
		vendedor = StringUtils.leftPad(vendedor, 10, '0');
		logger.debug("vendedor:"+vendedor);
		campoDe38 += vendedor;
		String horario 	= StringUtils.leftPad(Util.getHorarioCodi(opciones), 1, '0');
		logger.debug("horario:"+horario);
		campoDe38 += horario;
		
		String entryMode = "010"; // modo KEY-IN
		if(trxQR){
			entryMode = "022";
		}
		entryMode = StringUtils.leftPad(entryMode, 3, '0');
		logger.debug("entryMode:"+entryMode);
		campoDe38 += entryMode;
		// opciones is read from context without a null check; any exception here reaches
		// doItMessage, which logs it and leaves T2 unset.
		String pagoCoDi = StringUtils.leftPad(opciones.getPaymentCodeCODI(), 2, '0');
		logger.debug("pagoCoDi:"+pagoCoDi);
		campoDe38 += pagoCoDi;
		String referenciaCodi = "";
		if(StringUtils.isNotEmpty(context.getString("referenciaCodi"))){	
			referenciaCodi = context.getString("referenciaCodi");
		}
		// The ticket's Banxico folio, when present, takes precedence over the reference taken from
		// context.
		if(ticket != null && ticket.getCodiOperation() != null && ticket.getCodiOperation().getFolioBanxico() != null)
			referenciaCodi = ticket.getCodiOperation().getFolioBanxico();
			
		referenciaCodi = StringUtils.leftPad(referenciaCodi, 20, '0');
		logger.debug("folioBanxico:"+referenciaCodi);
		campoDe38 += referenciaCodi;
		
		campoDe38 = StringUtils.rightPad(campoDe38, 38, "0");
		logger.debug("campoDe38:"+campoDe38);
		
		return campoDe38.getBytes("ISO-8859-1");
	}

}
