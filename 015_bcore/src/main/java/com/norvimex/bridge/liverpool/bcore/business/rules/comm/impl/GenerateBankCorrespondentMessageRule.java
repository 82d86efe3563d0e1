/*
 * Fills a VtolStoreMessage for a bank correspondent service payment as transaction code 54, then
 * hands it to the inherited doItMessage. The message type comes from bankCorrespondentMessageType,
 * and the amount and reference come from the Context. The ticket under transaction supplies the
 * transaction number and user id and receives an InfoGuga carrying the reference, service and flow
 * option. The T2 block holds the user id, the service SKU and a filler. The T3 block holds the
 * element 110 text: either the ticket's vtol store fields joined by ';' or a default
 * REFERENCIA/MONTO/COMISION/TOKENR1 list, prefixed by its own length. Context keys written by some
 * helpers, such as commissionServicesPaymentAndExternalCards, are read back by the others.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.items.ServicioCps;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.InfoGuga;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class GenerateBankCorrespondentMessageRule extends GenerateVtolStoreMessageRule {
	
	/**
	 * Twelve-digit acquiring institution id, appended verbatim in the element 61 text between the
	 * payment reference and the padded transaction number.
	 */
	private final String ACQUIRING_INSTITUTION_IDENTIFICATION = "102015000005";
	/**
	 * Field names for the default element 110 layout; each is written as NAME!value, and fields
	 * are separated by ';'.
	 */
	private final String CAMPO_REFERENCIA_GUGA = "REFERENCIA";
	private final String CAMPO_MONTO_GUGA = "MONTO";
	/**
	 * In the table layout this key is always rebuilt, even when it is absent from the ticket's
	 * request map.
	 */
	private final String CAMPO_COMISION_GUGA = "COMISION";
	/**
	 * Marker in the second '!'-separated part of a table value that makes evaluarCampoSolicitar
	 * reformat the requested value as an amount.
	 */
	private final String NM = "NM";
	private final String CAMPO_TOKENR1_GUGA = "TOKENR1";	
	private final String CAMPO_TOKENES_GUGA = "TOKENES";
	private final String CAMPO_TOKENES_Q1_GUGA = "Q1";
	private final String CAMPO_TOKENES_Q2_GUGA = "Q2";
	private final String CAMPO_TOKENES_04_GUGA = "04";
	private final String CAMPO_TOKENES_C0_GUGA = "C0";
	private final String CAMPO_TOKENES_C4_GUGA = "C4";
	private final String CAMPO_TOKENES_Ez_GUGA = "Ez";
	
	public GenerateBankCorrespondentMessageRule() {
	}
	
	/**
	 * Fails through ContextAssertions unless bankCorrespondentMessageType and reference are
	 * present as Strings, before anything else runs. Returns null after the inherited step.
	 */
	protected String doItMessage(final Context context, final VtolStoreMessage vtolStoreMessage) {
		
		new ContextAssertions(context)
			.mandatory("bankCorrespondentMessageType", String.class)
			.mandatory("reference", String.class);
		
		StringBuffer str= new StringBuffer();
		String messageType = (String) context.get("bankCorrespondentMessageType");
		logger.error(new StringBuffer().append("messageType: ").append(messageType).toString());

		// These tests compare the string contents; any other type falls through to type 1.
		if(messageType!= null && messageType.equals("0")){
			vtolStoreMessage.setTipo_mensaje("9");			
		}else if(messageType!= null && messageType.equals("2")){
			vtolStoreMessage.setTipo_mensaje("0");			
		}else if(messageType!= null && messageType.equals("7")){
			vtolStoreMessage.setTipo_mensaje("7");			
		}else {
			vtolStoreMessage.setTipo_mensaje("1");			
		}		
		
		logger.error(new StringBuffer().append("MessageTypeEnviado: ").append(vtolStoreMessage).toString());
		
		String reference = (String) context.get("reference");
		// The ticket under transaction must be present, since its transaction id is read at once.
		// The InfoGuga setup below must run before the T3 block, because element 110 reads
		// ticket.getInfoGuga() without a null check.
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");		
		vtolStoreMessage.setIndicadores_1(ticket.getTransactionID().getTransactionNumber().toString());	
		beginGugaInformationForticket(context, ticket);
		vtolStoreMessage.setCodigo_trasaccion("54");
		vtolStoreMessage.setStatusC("00");
		DecimalNumber amount = null;
		String montReference = null;

		/* seteo el monto de la operacion */
		if (context.get("amountsListServicesPaymentAndExternalCards") != null) {
			amount = new DecimalNumber((DecimalNumber) context.get("amountsListServicesPaymentAndExternalCards"));
		} else if (context.get("selectedAmountServicesPaymentAndExternalCards") != null) {
			amount = new DecimalNumber(context.get("selectedAmountServicesPaymentAndExternalCards").toString());
		}
		
		String cleanImport = "";
		if (amount != null) {
			// Drops '.', ',' and '|' (the character class treats '|' literally) from the rescaled
			// amount; for example, 125.50 becomes 12550.
			cleanImport = amount.newScale().toString().replaceAll("[.|,]", "");
		}
		
		vtolStoreMessage.setMonto_regular(cleanImport);			

		vtolStoreMessage.setFuture2(reference);
		// La referencia de la ACC va siempre con 12 ceros
		
		vtolStoreMessage.setReferencia_ACC(StringUtils.leftPad("0", 12, "0"));
		
		// Failures in either block are only logged, so the message still goes out with whatever
		// those fields already held.
		try {
			vtolStoreMessage.setInfo_gral_t2(this.createInfoGralT2(context, ticket));
		}catch (Exception e) {
			logger.error(new StringBuffer().append("Error:: ").append(e).toString(), e);
		}
		
		try {  
			vtolStoreMessage.setInfo_gral_t3(this.createInfoGralT3(str, context, ticket));
		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error:: ").append(e).toString(), e);
		}
		
		vtolStoreMessage.setConsecutivo_debito("");
		vtolStoreMessage.setConsecutivo_credito("");
		
		super.doItMessage(context, vtolStoreMessage);

		return null;
	}
	/* Inicializa la informacion de Guga del ticket */
	private void beginGugaInformationForticket(Context context, TicketLiverpool ticket) {
		InfoGuga infG = null;
		
		if(ticket.getInfoGuga() == null){
			infG = new InfoGuga();
		}else{
			infG = ticket.getInfoGuga();
		}
		
		if (context.get("reference") != null) {
			infG.setReference(context.get("reference").toString());
		}
	
		/* Agrega el servicio completo en InfoGuga */
		if (context.get("selectedServiceObject") != null) {
			ServicioCps serv = null;
			serv = (ServicioCps ) context.get("selectedServiceObject");
			if(serv != null)
				infG.setSelectedService(serv);
		}

		if (context.get("selectedOptionPaymentOfServicesAndExternalCards") != null) {
			infG.setOperationFlowForGuga(context.get("selectedOptionPaymentOfServicesAndExternalCards").toString());
	}	

		ticket.setInfoGuga(infG);
		
	}
	
	/* Crea el campo de terminos generales con la comision del servicio seleccionado */
	private String infoGralTerminos(final StringBuffer str, final Context context) {
		DecimalNumber amountCommission = null;
		
		String amountCommissionStr = "0.00";

		if (context.get("selectedServiceObject") != null) {
			ServicioCps serv = (ServicioCps) context.get("selectedServiceObject");
			if (serv.getComision() != null && !StringUtils.isEmpty(serv.getComision())) {
				amountCommissionStr = serv.getComision();
				context.put("commissionServicesPaymentAndExternalCards", serv.getComision());
			}
		}
		
		/* Obtiene la comision */
		amountCommission = new DecimalNumber(amountCommissionStr);
		String cleanImport = "";

		/* limpiar buffer */
		str.delete(0, str.length());
		
		/* Genera el monto leyendo la comision */
		if (amountCommission != null) {
			cleanImport = replaceAmountsToSendGuga(amountCommission);
		}
		
		/* empieza a agregar amount commission */
		str.append(StringUtils.leftPad(cleanImport, 10, "0"));
		str.append(StringUtils.leftPad("", 5, "0"));
	
		return str.toString();
	}

	/**
	 * Builds 38 ASCII chars: the user id left-padded to 10, the service SKU left-padded to 13,
	 * then 15 spaces. User id 42 with SKU 7501 gives 0000000042 0000000007501 and the spaces.
	 * leftPad never truncates, so longer values lengthen the block.
	 */
	private byte[] createInfoGralT2(final Context context, final TicketLiverpool ticket) throws Exception {
		String referenceTxNumber = "0";
		String accountIdentification = "0";
		String skuServiceProvider = "0";
		String str="";
		String filler ="";

		if (ticket != null) {
			referenceTxNumber =ticket.getTransactionID().getTransactionNumber().toString();
			accountIdentification =ticket.getUserId().toString();
		}
		
		if (context.get("selectedServiceObject") != null) {
			ServicioCps srv = null;
			srv = (ServicioCps)context.get("selectedServiceObject");
			skuServiceProvider = srv.getSkuGuga();
		}

		str=str.concat(StringUtils.leftPad(accountIdentification, 10, "0"));
		str=str.concat(StringUtils.leftPad(skuServiceProvider, 13, "0"));
		str=str.concat(StringUtils.rightPad(filler, 15, " "));

		return str.getBytes("ASCII");
	}
	
	/**
	 * Reuses the caller's buffer after clearing it, fills it with the element 110 text, and
	 * right-pads that to 480 spaces in the platform default charset. Text longer than 480 chars is
	 * kept whole.
	 */
	private byte[] createInfoGralT3(StringBuffer str, final Context context, final TicketLiverpool ticket)
			throws Exception {
		
		DecimalNumber transactionAmount = null;
		DecimalNumber amountCommission = null;
		SimpleDateFormat TransmissionDF = new SimpleDateFormat("MMddHHmmss");
		SimpleDateFormat LocalTimeDF = new SimpleDateFormat("HHmmss");
		SimpleDateFormat LocalDateDF = new SimpleDateFormat("MMdd");
		Date actualDate = new Date();
		String referenceTxNumber = "0";
		String skuServiceProvider = "0";
		String userIdentification = "0";
		String ipPos = "0.0.0.0";
		String referencePayment = "0";
		String codigoRespuestaGuga = null;
		String numeroAutorizacionRespuestaGuga = null;

		str.delete(0, str.length());		
		 
		/* Crea el contenedor del elemento 110 */
		str.append(createDataForGugaElement110(context, ticket));			
		
		return StringUtils.rightPad(str.toString(), 480, " ").getBytes();
	}

	/*
	 * Normaliza la escala del monto y le quita puntos y comas.
	 */
	private String replaceAmountsToSendGuga( DecimalNumber amount){
		
		String cleanAmount = "";
		cleanAmount= amount.newScale().toString().replaceAll("[.|,]", "");
		
		return cleanAmount;
	}
	
	/*
	 *  Crea el ID de la terminal: grupo (4), cadena (5), tienda (5) y terminal (4),
	 *  rellenados con ceros a la izquierda.
	 */
	private String createTerminalIDForAdditionaData48(final TicketLiverpool ticket) {
		
		StringBuffer str = new StringBuffer();
		String group = "0";
		String chain = "0";
		String storeCode = "0";
		String TerminalCode = "0";	
		storeCode = ticket.getStoreCode();
		TerminalCode = ticket.getTerminalCode();
		
		str.append(StringUtils.leftPad(group, 4, "0"));
		str.append(StringUtils.leftPad(chain, 5, "0"));
		str.append(StringUtils.leftPad(storeCode, 5, "0"));
		str.append(StringUtils.leftPad(TerminalCode, 4, "0"));
		
		return str.toString();
	}
	
	/**
	 * Concatenates the amount (10), the current time as MMddHHmmss (10), the commission (10), the
	 * raw reference, the institution id (12), the transaction number (12), the authorization (6)
	 * and the response code (2). The result goes with the reference to Util.generaSha256.
	 */
	private String createDataForGugaElemen61(final Context context, final TicketLiverpool ticket) {
		StringBuffer str = new StringBuffer();
		DecimalNumber transactionAmount = null;
		DecimalNumber amountCommission = null;
		SimpleDateFormat TransmissionDF = new SimpleDateFormat("MMddHHmmss");
		Date actualDate = new Date();
		String referenceTxNumber = "0";
		String referencePayment = "0";
		String numeroAutorizacionRespuestaGuga = null;
		String codigoRespuestaGuga = "0";
		
		if (context.get("selectedAmountServicesPaymentAndExternalCards") != null) {
			transactionAmount = new DecimalNumber(context.get("selectedAmountServicesPaymentAndExternalCards").toString());
		} else {
			transactionAmount = new DecimalNumber("0.00");
		}
		
		if (context.get("reference") != null) {
			referencePayment = context.get("reference").toString().trim();
		}
			
		if (context.get("commissionServicesPaymentAndExternalCards") != null) {
			amountCommission = new DecimalNumber(context.get("commissionServicesPaymentAndExternalCards").toString());
	} else {
			amountCommission = new DecimalNumber("0.00");
		}
		
		if (ticket != null) {
			referenceTxNumber =ticket.getTransactionID().getTransactionNumber().toString();
		}
		
		if (context.get("gugaResponseCode") != null) {
			codigoRespuestaGuga = context.get("gugaResponseCode").toString();		
		} else if (ticket != null && ticket.getInfoGuga().getLastResponseCodeGuga() !=null) {
			codigoRespuestaGuga = context.get(ticket.getInfoGuga().getLastResponseCodeGuga()).toString();		
		}
		

		if (context.get("gugaResponseAuthorizationIdentification") != null) {			
			numeroAutorizacionRespuestaGuga = context.get("gugaResponseAuthorizationIdentification").toString();				
		}
		
		/* Agrega el monto de la transaccion */
		str.append(StringUtils.leftPad(replaceAmountsToSendGuga(transactionAmount), 10, "0"));
		
		/* Agrega campo transmission date normalizado */		
		str.append(StringUtils.leftPad(TransmissionDF.format(actualDate), 10, "0"));
		
		/* Agrega campo commission normalizado */
		str.append(StringUtils.leftPad(replaceAmountsToSendGuga(amountCommission), 10, "0" ));
		
		/* Agrega la referencia pasada por el usuario */
		str.append(referencePayment);
		
		/* Agrega la identificacion de la institucion adquirente */
		str.append(ACQUIRING_INSTITUTION_IDENTIFICATION);
		
		/* Agrega la informacion id reference TX, Number Auth, y Response Code */
		str.append(StringUtils.leftPad(referenceTxNumber, 12, "0"));
		str.append(StringUtils.leftPad(numeroAutorizacionRespuestaGuga, 6, "0"));
		str.append(StringUtils.leftPad(codigoRespuestaGuga, 2, "0"));		
	
		/* Aplica sha256 sobre informacion */
		return Util.generaSha256(referencePayment,str.toString());
	}
	
	/**
	 * Returns a 4-digit character count followed by the field text. For example, reference ABC
	 * with type 2 and no table gives REFERENCIA!ABC, which is 14 chars, so the result is
	 * 0014REFERENCIA!ABC. Counts above 9999 produce a longer prefix, since leftPad does not
	 * truncate.
	 */
	private String createDataForGugaElement110(final Context context, final TicketLiverpool ticket){
		StringBuffer str = new StringBuffer();		
		String referencePayment = "0";
		String nipBankCorrespondent = null;
		Integer tamanioString = new Integer(0);
		DecimalNumber transactionAmount = null;				
		DecimalNumber amountCommission = new DecimalNumber("0.00");
		String fieldsSeparator= ";";
		String ValuesSeparator = "!";
		
		if (context.get("reference") != null) {
			referencePayment = context.get("reference").toString().trim();
		}
				
		// Obtiene la cantidad en el seteo
		if (context.get("selectedAmountServicesPaymentAndExternalCards") != null) {
			transactionAmount = new DecimalNumber(context.get("selectedAmountServicesPaymentAndExternalCards").toString());
		} else {
			transactionAmount = new DecimalNumber("0.00");
	}
		
		// Obtiene la comision en la lista
		if (ticket.getInfoGuga().getSelectedService() != null &&
				ticket.getInfoGuga().getSelectedService().getSkuComission() != null &&
			context.get("commissionServicesPaymentAndExternalCards") != null) {
			amountCommission = new DecimalNumber(context.get("commissionServicesPaymentAndExternalCards").toString());
		}
			
		//obtiene el nip capturado previamente
		if (context.get("nipBankCorrespondentExternalCard") != null) {
			nipBankCorrespondent = context.get("nipBankCorrespondentExternalCard").toString();
		}
		
		// SI hay datos en la tabla 	
	
		Map camposVtolStore = ticket.getCamposVtolStore();
		// Emits each table value in the map's key iteration order. Values for requested keys and
		// for COMISION are rebuilt first, and ';' goes between fields but not after the last.
		if(camposVtolStore != null && camposVtolStore.size()>0){
			Iterator it= camposVtolStore.keySet().iterator();
			String key = "";
			int sizeCamposVtol= camposVtolStore.size();
			int contador=1;
			String valor="";
			Map campoSolicitar = ticket.getCamposSolicitar();
			while(it.hasNext()){
				key = (String)it.next();
				valor = camposVtolStore.get(key).toString();
				// The commission key enters this branch even when the request map is null or lacks
				// the key; the commission from InfoGuga is used as its value then.
				if((campoSolicitar!=null && campoSolicitar.get(key)!= null) || key.equals(CAMPO_COMISION_GUGA)){
					String solicitado = campoSolicitar != null ? (String)campoSolicitar.get(key) : null;
					if (solicitado == null) {
						solicitado = String.valueOf(ticket.getInfoGuga().getCommission());
					}
					valor =evaluarCampoSolicitar(valor, solicitado, ticket);					
				}
				str.append(valor);

				
				if(contador < sizeCamposVtol){
					str.append(fieldsSeparator);		
				}
				contador++;
			}			
		}else{ // si no hay datos de la tabla		
			// agrega REFERENCIA
			str.append(CAMPO_REFERENCIA_GUGA).append(ValuesSeparator);
			str.append(referencePayment);
			// si el tipo de mensaje es 1 o 7 se pasa el monto y el campo comision
			if (context.get("bankCorrespondentMessageType").equals("1") || context.get("bankCorrespondentMessageType").equals("7")) {
				// agrega MONTO				
				str.append(fieldsSeparator);	
				str.append(CAMPO_MONTO_GUGA).append(ValuesSeparator);			
				str.append(transactionAmount);
			
				// agrega el COMISION
				str.append(fieldsSeparator);
				str.append(CAMPO_COMISION_GUGA).append(ValuesSeparator);
				str.append(amountCommission);
			
				if (nipBankCorrespondent != null) {
					// agrega el NIP con el separador "!"
					str.append(fieldsSeparator);
					str.append(CAMPO_TOKENR1_GUGA).append(ValuesSeparator);							
					str.append(nipBankCorrespondent);										
				}
			}					
		}
		
		tamanioString = new Integer(str.toString().length());		
		
		return new StringBuffer().append(StringUtils.leftPad(tamanioString.toString(), 4, "0")).append(str.toString()).toString();
	}

	/*
	 * Reconstruye el campo de comision con la comision del servicio seleccionado,
	 * que tiene precedencia sobre cualquier otro elemento.
	 */
	private String evaluarComision(final Context context, final String str){
		String comision= str;

		/* Evalua desde el objeto de servicio seleccionado */
		if (context.get("selectedServiceObject") != null) {
			ServicioCps serv = (ServicioCps) context.get("selectedServiceObject");
			if (serv.getComision() != null && !StringUtils.isEmpty(serv.getComision())) {
				String[] strV = str.split("!");
				comision = new StringBuffer().append(strV[0]).append("!").append(strV[1])
						.append("!").append(strV[2]).append("!")
						.append(serv.getComision().length()).append("!")
						.append(serv.getComision()).toString();
				
				context.put("commissionServicesPaymentAndExternalCards", serv.getComision());
			}
		}

		return comision;
	}
	
	/*
	 *  Reconstruye el campo vtol store con el valor solicitado y su longitud.
	 *  Si es NM, el valor se convierte a monto con 2 decimales, salvo la comision
	 *  (CAMPO_COMISION_GUGA), que se toma de InfoGuga.
	 */
	private String evaluarCampoSolicitar(String valor ,String campoSolicitar, final TicketLiverpool ticket){
		
		String regreso = valor; 
		String[] strV = valor.split("!");
		
		// The value must split into at least three parts, since indexes 1 and 2 are read
		// unconditionally.
		if(strV[1].equals(NM)){
			if (strV[0].trim().equals(CAMPO_COMISION_GUGA)) {
				campoSolicitar = String.valueOf(ticket.getInfoGuga().getCommission());
			} else {
			campoSolicitar =new DecimalNumber(campoSolicitar).newScale(2).toString();
			}
		}
		
		regreso = new StringBuffer().append(strV[0]).append("!").append(strV[1])
								  .append("!").append(strV[2]).append("!")
								  .append(campoSolicitar.length()).append("!")
								  .append(campoSolicitar).toString();	
		return regreso;

	}		
}
