package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.FormatUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Builds the JSON sections of the virtual-ticket mail request; every key name comes from Messages,
 * so renaming a key means changing the message bundle, not this code.
 */
public class RequestBuilderUtil {
	private static JSONObject obtenerMailCambioCancelacionProducto(TicketLiverpool ticketLiverpool){
		JSONObject cambioCancelProducto = new JSONObject();
		
		Integer intCero=0;
		// A stored original ticket number counts only when it is positive; zero or negative falls
		// through to the transaction number, e.g. 0 with "1234" gives 1234, while a non-numeric
		// "A12" leaves it null.
		Integer originalTicketNumber=(ticketLiverpool.getOriginalTicketNumber()!=null && ticketLiverpool.getOriginalTicketNumber().compareTo(intCero)>0)?ticketLiverpool.getOriginalTicketNumber():null;
		if(originalTicketNumber==null){
			if(ticketLiverpool.getOriginalTrxNumber() !=null){
				if(StringUtils.isNumeric(ticketLiverpool.getOriginalTrxNumber())){
					// isNumeric accepts only digits, so no sign or decimal reaches valueOf, but a
					// digit string beyond the Integer range still throws NumberFormatException.
					originalTicketNumber=Integer.valueOf(ticketLiverpool.getOriginalTrxNumber());
				}
			}
		}
		// Ampersands are escaped for the mail markup
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.motivoDevolucion"),(ticketLiverpool.getRefundCauseJournal()!=null)?ticketLiverpool.getRefundCauseJournal().replaceAll("&", "&amp;"):null);
		// The same resolved number fills both the transaction and original-receipt keys.
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.transaccion"), originalTicketNumber);
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaCompra"), (ticketLiverpool.getOriginalDate()!=null)?FormatUtilsLiverpool.formatearFechaCorta(ticketLiverpool.getOriginalDate()):null);
		// Terminal is zero-padded to three digits, e.g. 7 becomes "007"; longer values stay
		// unpadded and zero or negative gives null.
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.terminalOriginal"), (ticketLiverpool.getOriginalTerminal()!=null && ticketLiverpool.getOriginalTerminal().intValue()>0)?StringUtils.leftPad(ticketLiverpool.getOriginalTerminal().toString(),3,"0"):null);
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.boletaOriginal"), originalTicketNumber);
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreVendedorOriginal"), (ticketLiverpool.getRefundEmployee()!=null)?ticketLiverpool.getRefundEmployee():null);
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tiendaOriginal"), (ticketLiverpool.getOriginalStoreName()!=null)?ticketLiverpool.getOriginalStoreName():null);
		return cambioCancelProducto;
	}
	
	/**
	 * Always returns a one-element array holding the single payment, mirroring the array shape the
	 * mail request expects for clients and SOMS.
	 */
	private static JSONArray obtenerMailPagoTarjeta(TicketLiverpool ticket,PaymentTransactionLiverpool payment){
		JSONArray pagosTarjeta = new JSONArray();
		JSONObject pago = new JSONObject();
		// Installment, name and bank affiliation fields stay null when the payment carries no
		// input DTO.
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) payment.getAdditionalData("ad_InputDto");
		boolean isDiferido=false;
		String ad_paymentPlanPresDif=(String)payment.getAdditionalData("ad_paymentPlanPresDif");
		if(ad_paymentPlanPresDif!=null && ad_paymentPlanPresDif.equals("Diferido")){
			isDiferido=true;
		}
		String pagosMensuales=null;
		String montoMensual=null;
		String nombre=null;
		String bankAfilitation=null;
		if(inputDto!=null){
			// Deferred plans carry no monthly payment count
			if(inputDto.getInstallments()!=null && !isDiferido){
				pagosMensuales=inputDto.getInstallments().toString();
			}
			if(inputDto.getInstallmentsAmount()!=null){
				// Monthly amount is rendered with two decimals, e.g. 250 as "250.00".
				montoMensual=new StringBuffer().append(inputDto.getInstallmentsAmount().newScale(2)).append("").toString();
			}
			nombre=inputDto.getNombre();
			bankAfilitation=inputDto.getBankAfiliation();
		}
		String leyendaPuntos=null;
		// When both points flags are present the MasterCard legend wins because it is assigned
		// second.
		if(payment.getAdditionalData("isPuntosBmerCard")!=null)
			leyendaPuntos=Messages.get("liverpool.cdp.sendVirtualTicket.request.puntosBancomerText");
		if(payment.getAdditionalData().get("isPuntosMasterCardCard")!=null)
			leyendaPuntos=Messages.get("liverpool.cdp.sendVirtualTicket.request.puntosMasterCardText");
		
		// isPocket defaults to false so the string below is always "true" or "false", never null.
		Boolean isPocket = new Boolean(false);
		if(payment.getAdditionalData().get("ad_isEWallet")!=null){
			isPocket = (Boolean) payment.getAdditionalData().get("ad_isEWallet");
		}
		
		String tipoProducto=null;
		String nombreBanco=null;
		TerminalTenderConfigLiverpool tender=(TerminalTenderConfigLiverpool) payment.getTender();
		Integer idGsa=(tender!=null)?tender.getGsaId():null;
		// Only the listed GSA ids set a product type; any other id, or no tender, leaves
		// tipoProducto and nombreBanco null.
		if(idGsa!=null){
			if(idGsa.intValue()==ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue()){
					tipoProducto=Messages.get("liverpool.cdp.sendVirtualTicket.request.dilisa");
			}else if(idGsa.intValue()==ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue()){
				tipoProducto=Messages.get("liverpool.cdp.sendVirtualTicket.request.premiumCard");
			}else if(idGsa.intValue()==ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue()){
				tipoProducto=Messages.get("liverpool.cdp.sendVirtualTicket.request.dilisaSuburbia");
			}else if(idGsa.intValue()==ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue()){
				tipoProducto=Messages.get("liverpool.cdp.sendVirtualTicket.request.bancaPropiaSuburbia");
			}else if(idGsa.intValue()==ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue()){
				// For generic bank cards the bank description doubles as the product type.
				tipoProducto=(String) payment.getAdditionalData("bankdescription");
					nombreBanco=(String) payment.getAdditionalData("bankdescription");
			}
		}
		String saldoRedimido=(String) payment.getAdditionalData().get("puntosBmerSaldoRedimidoPuntos");
		// A redeemed balance of "0" is dropped so the mail omits the redeemed-points line.
		if(saldoRedimido!=null && saldoRedimido.equals("0"))
			saldoRedimido=null;
		
		// Zero installments is treated as no installment plan.
		if(pagosMensuales!=null && pagosMensuales.equals("0"))
			pagosMensuales=null;
		// Only non-card tenders reach here with nombreBanco still null; tender is dereferenced
		// without a null check, so a payment whose getTender() returns null throws here even
		// though idGsa handled that case above.
		if(nombreBanco==null){
			if(tender.getId().compareTo(ConstantsLiverpoolModel.TenderConstants.HIPOTECA_VERDE_TENDER)==0){
				nombreBanco=tender.getDescriptor();
			}
		}
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreBanco"), nombreBanco);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoPagado"), payment.getAmount().newScale(2).toString());
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoProducto"), tipoProducto);
		// The account is masked before it leaves the POS; only the unmasked count given to
		// CardUtil.mask remains readable.
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroCuenta"), CardUtil.mask((String)payment.getAdditionalData().get("account"), 4, '*'));
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.arqc"), payment.getAdditionalData().get("ad_criptograma"));
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.aid"), payment.getAdditionalData().get("ad_aid"));
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.puntosSaldoAnterior"), payment.getAdditionalData().get("puntosBmerSaldoAnteriorPuntos"));
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.puntosSaldoRedimido"), saldoRedimido);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.puntosSaldoActual"), payment.getAdditionalData().get("puntosBmerSaldoPuntos"));
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaPuntos"), leyendaPuntos);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.autorizacion"), payment.getAdditionalData().get("authorization_code"));
		// Blank or whitespace-only names are sent as null.
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreCliente"), (nombre!=null && !nombre.trim().equals(""))?nombre:null);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagosMensuales"), pagosMensuales);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoMensual"), montoMensual);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.afiliacionBancaria"), bankAfilitation);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.isPocket"), new StringBuffer().append(isPocket.booleanValue()).append("").toString());

		
		pagosTarjeta.add(pago);
		return pagosTarjeta;
	}
	
	/**
	 * Without a CDP customer response the keys are still sent, with null values, so the receiver
	 * always sees the same shape.
	 */
	private static JSONArray obtenerMailClientes(TicketLiverpool ticket){
		JSONArray clientes = new JSONArray();
		JSONObject cliente = new JSONObject();
		if(ticket.getCustomerCdpResponse()!=null){
					cliente.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreCliente"), ticket.getCustomerCdpResponse().getNombre());
		cliente.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.telefonoCliente"), ticket.getCustomerCdpResponse().getNumerCelular());
		cliente.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.emailCliente"), ticket.getCustomerCdpResponse().getCorreoElectronico());
		}else{
			cliente.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreCliente"), null);
			cliente.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.telefonoCliente"), null);
			cliente.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.emailCliente"), null);
		}
		
		clientes.add(cliente);
		
		return clientes;
	}
	
	/**
	 * Same fixed shape as the client section: all SOMS keys appear, null when the ticket has no
	 * SOMS order.
	 */
	private static JSONArray obtenerMailSoms(TicketLiverpool ticket){
		JSONArray somsArray = new JSONArray();
		JSONObject soms = new JSONObject();
		if(ticket.getSomsOrder()!=null){
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroFila"), ticket.getSomsOrder().getFila());
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaFila"), ticket.getSomsOrder().getDeliveryDate());
			String leyendaCompromisoDePagos=null;
			// The payment-commitment legend appears only for SOMS sales and their take-and-return
			// variant; getAdditionalSubType must be non-null here.
			if(ticket.getAdditionalSubType().equals(TransactionSubtypeLiverpool.SALE_SOMS) || ticket.getAdditionalSubType().equals(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE))
				leyendaCompromisoDePagos=Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaCompromisoDePagosText");
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaCompromisoDePagos"), leyendaCompromisoDePagos);
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.clienteAvisa"), ticket.getSomsOrder().getEmployeeNumber());
			// Delivery number is converted through append, so a null becomes the text "null"
			// rather than a JSON null.
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.aSuArribo"), new StringBuffer().append(ticket.getSomsOrder().getDeliveryNumber()).append("").toString());
		}else{
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroFila"), null);
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaFila"), null);
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaCompromisoDePagos"), null);
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.clienteAvisa"), null);
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.aSuArribo"), null);
		}
		somsArray.add(soms);
		return somsArray;
	}
}
