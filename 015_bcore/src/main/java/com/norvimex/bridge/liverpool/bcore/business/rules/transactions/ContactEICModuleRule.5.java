package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

public class ContactEICModuleRule extends BusinessAbstractRule{
	
	private String currentTransactionAuthCode = "";	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private String buildConsultaRFCMessage(Context context){
		OperatorSession session = (OperatorSession) context.get("session"); 
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		
		// Moves any pending invoice from the session options into the context and clears the
		// session slot; it is written back from the ticket at the end of the method, so the slot
		// ends up holding whatever invoice the ticket carries.
		context.put("trxInvoice", session.getSerializedOptions().get("trxInvoice"));
		session.getSerializedOptions().set("trxInvoice", null);

		// The invoice taken from the session overrides the one already on the ticket only when
		// present; otherwise the ticket's own invoice is kept.
		if (context.get("trxInvoice")!= null) {
			Invoice invoice = (Invoice)context.get("trxInvoice");
			ticket.setInvoice(invoice);
		}
		
		String requestTemplate = Messages.get("message.eic.request.consulta.cfdi");
		String cp = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getCp() != null)
			cp = ticket.getInvoice().getCp();
		String rfcProperty = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getRfc() != null)
			rfcProperty = ticket.getInvoice().getRfc();
		String rfc = "";	
		// Only RFC values of exactly 13 or 12 characters are copied; any other length, including
		// empty or null, leaves rfc empty and the placeholder is filled with an empty string.
		if (rfcProperty.length() == 13){	 
			// The three substrings rebuild the same 13 characters with nothing inserted, so rfc
			// equals rfcProperty.
			rfc = rfc + rfcProperty.substring(0, 4); 
        	rfc = rfc + rfcProperty.substring(4, 10); 
        	rfc = rfc + rfcProperty.substring(10, 13); 
		}else if (rfcProperty.length() == 12){
        	// A 12-character RFC gets a space after its first three characters, so the result is
        	// 13 characters long, e.g. "ABC123456XY9" becomes "ABC 123456XY9".
        	rfc = rfc + rfcProperty.substring(0, 3) + " "; 
        	rfc = rfc + rfcProperty.substring(3, 9); 
        	rfc = rfc + rfcProperty.substring(9, 12); 
		}
		
		requestTemplate = StringUtils.replace(requestTemplate, "${tienda}", ticket.getStoreCode() + "");
		// The ampersand is escaped because the value goes into the request text; other characters
		// are inserted as they are.
		requestTemplate = StringUtils.replace(requestTemplate, "${rfc}", replaceCharacters(rfc));
		requestTemplate = StringUtils.replace(requestTemplate, "${cp}", cp == null || cp.length() == 0? "" : cp);
		// The ${origen} placeholder is always filled with the literal "2".
		requestTemplate = StringUtils.replace(requestTemplate, "${origen}", "2");
		
		// Writes the ticket's invoice back to the session so the slot cleared above is restored
		// for later steps.
		session.getSerializedOptions().set("trxInvoice", ticket.getInvoice());
		context.put("transaction", ticket);
		logger.error("requestTemplate: " + requestTemplate.toString());
		return requestTemplate; 
	}
	
	/**
	 * Only "&" is replaced; since the pattern has no regex specials the call acts as a plain text
	 * replacement.
	 */
	private String replaceCharacters(String rfc) {
		rfc = rfc.replaceAll("&", "&amp;"); 
		return rfc;
	}

	/**
	 * <b>Nombre:</b> buildConsultaExisteCuponSiebelMessage </br>
	 * <b>Descripcion:</b> Obtiene el mensaje de consulta de existencia de cupones en CRM </br>
	 * 
	 * @param transaction
	 * @param context
	 * @param requestTemplate
	 * @return requestTemplate
	 */	
	private String buildConsultaExisteCuponSiebelMessage(Transaction transaction, Context context, String requestTemplate){
		String numTarjeta = (String) context.get("accountCrmSiebel");
		
		// The card number is left-padded with zeros to 19 characters; a longer value is left
		// unchanged by leftPad.
		numTarjeta = StringUtils.leftPad(numTarjeta, 19, "0");
		requestTemplate = StringUtils.replace(requestTemplate, "${numTarjeta}", numTarjeta);		
		
		SimpleDateFormat formato = new SimpleDateFormat("ddMMyy");
		String fechaActual = formato.format(new Date());
		// idBoleta is store(4) + ddMMyy + terminal(3) + transaction number(4), each zero-padded;
		// e.g. store "12", 5 March 2024, terminal "7", number 45 gives "0012050324007" + "0045".
		// Longer parts are not truncated, so the length can exceed 17.
		String idBoleta = StringUtils.leftPad(transaction.getStoreCode(), 4, "0") +
				fechaActual + 
				StringUtils.leftPad(transaction.getTerminalCode(), 3, "0") +
				StringUtils.leftPad(transaction.getTransactionID().getTransactionNumber().toString(), 4, "0");
		
		requestTemplate = StringUtils.replace(requestTemplate, "${idBoleta}", idBoleta);
		
		return requestTemplate;

	}

	@SuppressWarnings("unused")
	private String buildVentaLlantasMessage(Context context){
		String requestTemplate = Messages.get("EIC_REQUEST_VENTA_LLANTAS");
		
		String folioOrden = (String) context.get("folioOrdenLlantas");
		requestTemplate = StringUtils.replace(requestTemplate, "${numFolioVentaOrden}", folioOrden);
		
		return requestTemplate;
	}
	
	private String buildMesaConsultaEventoMessage(Context context){
		String resultado = Messages.get("EIC_REQUEST_MESA_CONSULTA_EVENTO");
		try{
			// Any exception in building the JSON is logged and the unfilled template is returned,
			// so callers may receive the raw ${numeroEvento} placeholder.
			String evento=(String) context.get("giftsPlanReference");
			JSONObject jsonObj = new JSONObject();
			EntryMethodData inputType = (EntryMethodData)context.get("entryMethodGiftPlan", null) ;
			if(inputType!= null){
				// A scanned 12- or 13-character reference is treated as a card number and padded
				// to 13 digits; any other entry method or length is sent as a plain event number.
				if(inputType.is(EntryMethodData.SCNR) && (evento.length()==13 || evento.length()==12)){
					jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.eventCardNumber"), StringUtils.leftPad(evento, 13, "0"));
				}else{
					jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.eventNumber"), evento);
				}
			}else{
				// With no entry method recorded, only a cancel transaction that has a gifts plan
				// adds a field; in every other case the JSON object stays empty and "{}" is
				// inserted.
				if(context.get("transaction") != null){
					TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
					if(ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
						// A card number made only of zeros counts as no card, so the event number
						// is sent instead, provided one exists.
						if (ticketLiverpool.getGiftsPlan().getCardNumber().replaceAll("0", "").equals("") 
								&& ticketLiverpool.getEventNumber() != null) {
							jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.eventNumber"), ticketLiverpool.getEventNumber().toString());
						}
						else {
							
							jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.eventCardNumber"), 
									StringUtils.leftPad(ticketLiverpool.getGiftsPlan().getCardNumber(), 13, "0"));
						}
					}
				}
			}
			resultado = StringUtils.replace(resultado, "${numeroEvento}", jsonObj.toJSONString());
		}catch(Exception e){
			logger.error("Error al generar request." + e);
		}
		return resultado;
	}
	
	private String buildMesaConfirmaMessage(Context context){
		String resultado = Messages.get("EIC_REQUEST_MESA_CONFIRMA");
		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		// Falls back to the session's transaction when the context carries none.
		if(ticket==null){
			ticket = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
		}
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		try{
			JSONObject jsonObj = createMsgConfirma(ticket, session, storeOptions);
	
		// SALE and RETURN set an action type; other subtypes send the message without one. Only
		// RETURN adds the original-transaction fields.
		if (ticket.getType().is(TransactionSubtypeLiverpool.SALE)) {
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.actionType"), ConstantsLiverpool.MesaRegalosActionType.VENTA);
		}else if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN)) {
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.actionType"), ConstantsLiverpool.MesaRegalosActionType.DEVOLUCION);
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.sourceServerIpAddress"), "");
			
			String originalTransactionBoletaNumber = "";
			if(ticket.getOriginalTicketNumber()!=null) originalTransactionBoletaNumber = ticket.getOriginalTicketNumber().toString();
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.originalTransactionBoletaNumber"), originalTransactionBoletaNumber);
			
			String originalTransactionTerminalNumber = "";
			if(ticket.getOriginalTerminal()!=null) originalTransactionTerminalNumber = ticket.getOriginalTerminal().toString();
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.originalTransactionTerminalNumber"), originalTransactionTerminalNumber);
			
			String originalTransactionStoreNumber = "";
			// Leading zeros are stripped from the store number, e.g. "0012" becomes "12".
			if(ticket.getOriginalStoreNumber()!= null) originalTransactionStoreNumber = ticket.getOriginalStoreNumber().replaceFirst("^0*", "");
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.originalTransactionStoreNumber"), originalTransactionStoreNumber);
			
			String originalTransactionDate = "";
			if(ticket.getOriginalDate()!=null) originalTransactionDate = sdf.format(ticket.getOriginalDate());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.originalTransactionDate"), originalTransactionDate);
		}
		
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.payments"), getPaymentsMes(ticket,storeOptions));
		// The auth code is sent once and then cleared, so a second message built by this instance
		// sends an empty code until it is set again.
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.currentTransactionAuthCode"), currentTransactionAuthCode);
		currentTransactionAuthCode = "";
		
		putClickAndCollectStoreNum(context, jsonObj);
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.items"), getItemsMes(ticket, storeOptions));
		resultado = StringUtils.replace(resultado, "${confirma}", jsonObj.toJSONString());
		
		logger.debug("Request: " + resultado);  
		
		}catch(Exception e){
			logger.error("Error al generar request." + e,e);
		}
		return resultado;
	}
	
	private String buildCreateOrdenMessage(Context context){
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		String resultado = Messages.get("EIC_REQUEST_MESA_CREATE_ORDEN");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		try{
			// Without a gifts plan the template is returned with all its placeholders unfilled.
			if(ticket.getGiftsPlan()!= null){
				resultado = StringUtils.replace(resultado, "${tipoMensaje}", Messages.get("EIC_REQUEST_MESA_CREATE_ORDEN_TIPO_MENSAJE"));
				resultado = StringUtils.replace(resultado, "${tipoRespuesta}", "");
				resultado = StringUtils.replace(resultado, "${evento}", ticket.getGiftsPlan().getEventoMES().getEventId());
				String recipientIndex="1";
				// A null or blank recipient index defaults to "1".
				if(ticket.getGiftsPlan().getRecipientIndex()!=null && !ticket.getGiftsPlan().getRecipientIndex().trim().equals("")){
					recipientIndex = ticket.getGiftsPlan().getRecipientIndex();
				}
				resultado = StringUtils.replace(resultado, "${festejado}", recipientIndex);
				resultado = StringUtils.replace(resultado, "${cp}", ticket.salesOrderCustomerType(context));
				resultado = StringUtils.replace(resultado, "${numeroPedido}", "");
				resultado = StringUtils.replace(resultado, "${orden}", "");
				resultado = StringUtils.replace(resultado, "${tienda}", ticket.getStoreCode());
				resultado = StringUtils.replace(resultado, "${estado}", "");
				resultado = StringUtils.replace(resultado, "${lada}", "");
				// The SKU count uses all items while the loop below runs over the non-annulled
				// count but reads from the full item list by index.
				resultado = StringUtils.replace(resultado, "${numeroSkus}", String.valueOf(ticket.getItems().size()));
				String skusList="";
				for(int i=0; i<ticket.getItemsWithoutAnnulled().size(); i++){
					ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItems().get(i);
					// Tag names carry a 1-based index, e.g. the first item yields SKU1 and
					// SKU_CANTIDAD1 elements appended after the message-bundle tag name.
					skusList=skusList+"<" + Messages.get("EIC_REQUEST_MESA_CREATE_ORDEN_SKU") + (i+1) +">";
					skusList=skusList+itemTicket.getBarcode();
					skusList=skusList+"</" + Messages.get("EIC_REQUEST_MESA_CREATE_ORDEN_SKU") + (i+1) +">";
					skusList=skusList+"<" + Messages.get("EIC_REQUEST_MESA_CREATE_ORDEN_SKU_CANTIDAD") + (i+1) +">";
					skusList=skusList+String.valueOf(itemTicket.getQuantity());
					skusList=skusList+"</" + Messages.get("EIC_REQUEST_MESA_CREATE_ORDEN_SKU_CANTIDAD") + (i+1) +">";
				}
				resultado = StringUtils.replace(resultado, "${listaSku}", skusList);
			}
		}catch(Exception e){
			logger.error("Error al generar request." + e);
		}
		return resultado;
	}

	@SuppressWarnings("unchecked")
	private String buildCancelaOrdenMESMessage(Context context){
		OperatorSession session = (OperatorSession) context.get("session");
		String resultado = Messages.get("EIC_REQUEST_MESA_CANCELA");
		TicketLiverpool ticket = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");

		try{
			JSONObject jsonObj = new JSONObject ();
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.commerceProfileId"), "");
			GiftsPlan giftsPlan = ticket.getGiftsPlan();
			// The owner-self-purchase flag is cleared when a guest purchaser name exists or a
			// refund employee is set; only while it stays true is the MES event id used as
			// eventId.
			Boolean isEventOwnerSelfPurchase = Boolean.TRUE;
			String guestPurchaserName = "";
			if (StringUtils.isNotBlank(giftsPlan.getName())) {
				// A null surname is concatenated as the text "null" by string concatenation.
				guestPurchaserName = giftsPlan.getName() + " " +
						giftsPlan.getFatherSurname() + " " + giftsPlan.getMotherSurname();
				isEventOwnerSelfPurchase = Boolean.FALSE;
				jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.eventId"), ticket.getEventNumber().toString());
			}
			if(StringUtils.isNotBlank(ticket.getRefundEmployee())) {
				jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.eventId"), ticket.getEventNumber().toString());
				isEventOwnerSelfPurchase = Boolean.FALSE;
			}
			if(isEventOwnerSelfPurchase && giftsPlan.getEventoMES()!=null)
				jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.eventId"), giftsPlan.getEventoMES().getEventId());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.guestPurchaserName"), guestPurchaserName);
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.eventOwnerId"), "");
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.recipientIndex"), new Integer(0));
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.isEventOwnerSelfPurchase"), isEventOwnerSelfPurchase);
			String emailId = "";
			if(giftsPlan.getEmail()!=null) emailId = giftsPlan.getEmail();
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.emailId"), emailId);
			// A local formatter is used here, shadowing the field; the same current timestamp
			// fills both the action date and the original transaction date.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String fecha = sdf.format(new Date());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.specifiedActionDate"), fecha);
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originChannelType"), new Integer(storeOptions.getOriginChannelType()));
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.currentTransactionAuthCode"), "");
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.currentTransactionBoletaNumber"), ticket.getDocNumber());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.currentTransactionTerminalNumber"), ticket.getTerminalCode());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.currentTransactionStoreNumber"), ticket.getStoreCode().replaceFirst("^0*", ""));
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originalTransactionBoletaNumber"), ticket.getOriginalTrxNumber());
			// The original terminal and store fields are filled from the current ticket's values,
			// not from separate original fields.
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originalTransactionTerminalNumber"), ticket.getTerminalCode());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originalTransactionStoreNumber"), ticket.getStoreCode().replaceFirst("^0*", ""));
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originalTransactionDate"), fecha);
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originalEmpresa"),
	Messages.get("liverpool.mesa.regalo.mes.confirma.label.currentTransactionEmpresa"));
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.currentTransactionEmpresa"),
	Messages.get("liverpool.mesa.regalo.mes.confirma.label.currentTransactionEmpresa"));
			String remissionNumber="";
			if(ticket.getSomsOrder()!=null && ticket.getSomsOrder().getSomsAccountNumber()!=null) {
				remissionNumber = ticket.getSomsOrder().getSomsAccountNumber();
			}
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.remissionNumber"), remissionNumber);
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.remissionType"), new Integer(0));
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.totalOrderAmount"), ticket.getTotal());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.agentId"), ticket.getUserName());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.messageId"), "");
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.customMessageFromGuestOrOwner"), "");
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.actionType"), ConstantsLiverpool.MesaRegalosActionType.CANCELACION);
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.reasonForCancelOrReturn"), "");
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.payments"), getPaymentsMes(ticket,storeOptions));
			// The stored auth code is sent as the original code and then cleared, as in the
			// confirm message.
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originalTransactionAuthCode"), currentTransactionAuthCode);
			currentTransactionAuthCode = "";
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.items"), getItemsMes(ticket, storeOptions));
			putClickAndCollectStoreNum(context, jsonObj);
			resultado = StringUtils.replace(resultado, "${cancelaMES}", jsonObj.toJSONString());
		}catch(Exception e){
			logger.error("Error al generar request.",e);
		}
		
		return resultado;
	}

}
