package com.norvimex.bridge.liverpool.bcore.business.util;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.FormatUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.AccountPayment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CustomerCdpResponse;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Segment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Builds the JSON requests sent to the CDP service. Every key name is read from Messages, so
 * renaming a field means changing the message bundle, not this code.
 */
public class RequestBuilderUtil {

	/**
	 * Arma el request JSON para el envío del ticket digital por correo.
	 */
	public static String buildCdpSendVirtualTicketRequestMessage(Context context){
		// This is what the method returns. Any exception is caught at the end, so a failure before
		// line 74 returns "". A failure after line 74 returns the bundle template with
		// "${sendVirtualTicket}" still in it.
		String template = "";
		
		try{
			logger.debug("Armando request para envío de ticket digital.");

			StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
			OperatorSession session = (OperatorSession) context.get("session");

			TicketLiverpool ticket;
			Transaction transaction;
			// A split ticket always comes from the context. Otherwise the session's serialized
			// transaction is used, and any exception while reading it falls back to the context
			// transaction.
			if (context.getBool("isSplitTicket"))
				transaction = (TicketLiverpool) context.get("transaction");
			else
			{
				try {
					transaction = session.getSerializedTransaction().getTransaction();
				} catch (Exception e) {
					transaction = (Transaction) context.get("transaction");
				}
			}
			// The transaction must be a TicketLiverpool. Any other type throws ClassCastException,
			// which the outer catch turns into an empty result.
			ticket = (TicketLiverpool) transaction;

			DecimalNumber total = ticket.getTotal();
			// The discount is the subtotal minus the total. For example, a subtotal of 1200.00 and
			// a total of 1000.00 give a descuento of 200.00.
			DecimalNumber descuento = ticket.getSubtotal().sub(total);

			// For a non-POS cancellation, the total becomes "originaltotal" when that value is
			// present. The discount is then measured against the purchase amount instead of the
			// subtotal.
			if(validateIsNoPos(context)) {

				if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
					if(ticket.get("originaltotal")!=null)
						total = (DecimalNumber) ticket.get("originaltotal");
					descuento = transaction.getPurchaseAmount().sub(total);
				}
			}
		    
			
			String mail = ticket.getCustomerCdpResponse().getCorreoElectronico();

			template = Messages.get("EIC_REQUEST_CDP_SEND_VIRTUAL_TICKET");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.clientId"), ticket.getCustomerId() );
			jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.channel"), "MAIL");
			// "LIV" is only the default. The same key is overwritten below whenever getStoreBrand
			// returns a non-null brand.
			jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.brand"), "LIV");
			
		    // Obtiene la marca segun el tipo de venta
			String brand = getStoreBrand(ticket, context);
			if (null != brand)
				jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.brand"), brand);
			
			
			JSONObject jsonObjMail =  new JSONObject();
			jsonObjMail.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.messageCode"), "0000");
			jsonObjMail.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.to"), mail);
			// This writes the mail address back onto the ticket's customer response, so the ticket
			// is changed as a side effect of building the request.
			if(ticket.getCustomerCdpResponse()!= null){
				ticket.getCustomerCdpResponse().setCorreoElectronico(mail);
				ticket.getCustomerCdpResponse().setEmailTicketElectronico(mail);
			}else{
				CustomerCdpResponse customerCdpResponse = new CustomerCdpResponse();
				customerCdpResponse.setCorreoElectronico(mail);
				customerCdpResponse.setEmailTicketElectronico(mail);
				ticket.setCustomerCdpResponse(customerCdpResponse);
			}
			
			JSONObject jsonObjMailBody = new JSONObject();
			// The later assignments take precedence. An OMS ticket whose additional subtype is
			// SALE_SOMS ends up as SALE_OMS. Otherwise a sale with assurance wins over a
			// cancellation, and a cancellation wins over the additional subtype.
			String tipoTicket = (null != ticket.getAdditionalSubType() ? ""+ticket.getAdditionalSubType().getCode()+"" : null);
			if(ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
				tipoTicket = ""+TransactionSubtypeLiverpool.CANCEL_TRANSACTION.getCode()+"";

			if(ticket.isTrxSaleWithAssurance())
				tipoTicket = ""+TransactionSubtypeLiverpool.ASSURANCES_SALE.getCode()+"";
			
			if(ticket.isTrxOms() && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS))
				tipoTicket = ""+TransactionSubtypeLiverpool.SALE_OMS.getCode()+"";
			
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoTicket"), tipoTicket );
			String noPedido = null;
			// The order number is the first non-empty candidate in this order, and reordering the
			// branches changes which reference is sent. The watch order is tested only for null,
			// so an empty string there still wins and stops the chain.
			if(StringUtils.isNotEmpty(ticket.getRefundMrkPlaceNumeroPedido())) {
			    noPedido = ticket.getRefundMrkPlaceNumeroPedido();
			} else if(StringUtils.isNotEmpty(ticket.getPaqueteriaOrderNumber())){
                noPedido = ticket.getPaqueteriaOrderNumber();
            } else if(StringUtils.isNotEmpty(ticket.getPolizaSeguro())){
                noPedido = ticket.getPolizaSeguro();
            } else if(ticket.getSomsOrder() != null && StringUtils.isNotEmpty(ticket.getSomsOrder().getSomsAccountNumber())){
                noPedido = ticket.getSomsOrder().getSomsAccountNumber();
            } else if(ticket.getService() != null && StringUtils.isNotEmpty(ticket.getService().getServiceReferenceNumber())) {
                noPedido = ticket.getService().getServiceReferenceNumber();
            } else if(ticket.getOrdenRelojes() != null){
                noPedido = ticket.getOrdenRelojes();
            } else if(StringUtils.isNotEmpty(ticket.getOpticaAccountNumber())){
                noPedido = ticket.getOpticaAccountNumber();
            } else if(StringUtils.isNotEmpty(ticket.getPoliza())){
                noPedido = ticket.getPoliza();
            } else if(StringUtils.isNotEmpty(ticket.getTravelAgencyReference())){
                noPedido = ticket.getTravelAgencyReference();
            } else if(ticket.getCdiPlan() != null && ticket.getCdiPlan().getNumeroTarjetaCDI() != null) {
                noPedido = ticket.getCdiPlan().getNumeroTarjetaCDI();
            } else if(ticket.getClothingRental() != null) {
                noPedido = ticket.getClothingRental().getOrder();
            }
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.noPedido"), noPedido );
			String montoAhorrado = null;
			String montoNoAhorrado = null;
			// Only Boolean.TRUE counts as used. A null or FALSE flag puts the amount under
			// montoNoAhorrado, so exactly one of the two fields carries the amount.
			if(ticket.getTentativeUsed()!=null && ticket.getTentativeUsed().equals(Boolean.TRUE))
				montoAhorrado = ticket.getTentativeAmount().toString();
			else
				montoNoAhorrado = ticket.getTentativeAmount().toString();

			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoAhorrado"), montoAhorrado );
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoNoAhorrado"), montoNoAhorrado );
			JSONObject jsonObjMailBodyVendedor = new JSONObject();
			// Se truncan los ceros a la izquierda
			String userName = ((String) context.get("userName"));
			// The regex strips leading zeros. "000123" becomes "123", and "0000" becomes "".
			jsonObjMailBodyVendedor.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroVendedor"), userName.replaceFirst("^0*", ""));
			jsonObjMailBodyVendedor.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreVendedor"), ticket.getUserNameDescription());
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.vendedor"), jsonObjMailBodyVendedor);
			
			JSONObject jsonObjMailBodyTienda = new JSONObject();
			jsonObjMailBodyTienda.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreTienda"), ticket.getStoreName());
			jsonObjMailBodyTienda.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.direccionTienda"), obtenerMailDescripcionTienda(context));
			jsonObjMailBodyTienda.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.telefonoTienda"), obtenerMailTelefonoTienda());
			// The store number is padded to four digits, so "12" becomes "0012". Codes longer than
			// four characters are left unchanged.
			jsonObjMailBodyTienda.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroTienda"), StringUtils.leftPad(ticket.getStoreCode(), 4, "0") );
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tienda"), jsonObjMailBodyTienda);

			JSONObject jsonObjMailBodyVentaCasa = new JSONObject();
			String numTarjeta = null;
			// An employee card number is masked down to its last four characters. This is skipped
			// for employee breakfast, cash disposition and the two PROMASS card payment subtypes,
			// where numTarjeta stays null.
			if(!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) {
				if(ticket.getEmployee() != null && ticket.getEmployee().getAccount() != null) {
					numTarjeta = CardUtil.mask(ticket.getEmployee().getAccount(), 4, '*');
				}
			}
			jsonObjMailBodyVentaCasa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numTarjeta"), numTarjeta);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.ventaCasa"), jsonObjMailBodyVentaCasa);

			JSONObject jsonObjMailBodyTicket = new JSONObject();
			String boleta = ticket.getDocNumber();
			SimpleDateFormat sdf = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON;
			// The purchase date is the moment this request is built, not a date taken from the
			// ticket.
			jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaDeCompra"), sdf.format(new Date()) );
			// The total is cut to two decimals before it is formatted without a sign.
			jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.totalCompra"), FormatUtilsLiverpool.formatDecNoSign(total.newScale(2)) );
			jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.terminal"), ticket.getTerminalCode()!=null ? StringUtils.leftPad(ticket.getTerminalCode(), 4, "0") : null);
			// Se truncan los ceros a la izquierda
			jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numBoleta"), boleta != null ? boleta.replaceFirst("^0*", "") : null );

			List items = ticket.getItems();
			boolean isTicketWithItemSeguro = false;
			// The loop only detects whether any item is an insurance item. Items that are not
			// ItemTicketLiverpool are ignored.
			for (Iterator i = items.iterator(); i.hasNext();) {
				ItemTicket item = (ItemTicket) i.next();
				if (item instanceof ItemTicketLiverpool) {
					ItemTicketLiverpool itemLiverpool = (ItemTicketLiverpool) item;
					if (itemLiverpool.isItemSeguro()) {
						isTicketWithItemSeguro = true;
					}
				}
			}

			// The billing code is dropped for tickets with an insurance item and for the
			// transaction kinds listed below. When it is null, the key is left out of the JSON
			// entirely rather than sent as null.
			String codigoDeFacturacion = null;
			if (!isTicketWithItemSeguro) {
				codigoDeFacturacion = ticket.getCfBarcode();
			}
			if (ticket.isMarketPlaceTransaction()
                    || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE)
					|| ticket.hasItemTroquer()) {
				codigoDeFacturacion = null;
			}
			if (codigoDeFacturacion != null){
				jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigoFacturacion"), codigoDeFacturacion );
			}

			// The barcode is dropped for returns, payments on account, monedero sales, travel
			// agency sales and tickets with a troquer item. As with the billing code, a null
			// barcode means the key is omitted.
			String codigoBarras = ticket.getBarcode();
			if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN) ||
                    ticket.getType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT) ||
                    ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) ||
					ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES) ||
					ticket.hasItemTroquer()) {
				codigoBarras = null;
			}
			if (codigoBarras != null){
				jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigoBarra"), codigoBarras );
			}

			jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigoBarraGE"), ticket.getReferenciaGarantia() );
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.ticket"), jsonObjMailBodyTicket);


			// MESA DE REGALOS / CDI
			JSONObject jsonMesaRegalos = new JSONObject();
			String numeroDeEventoMR = null;
			String tipoEventoMR = null;
			String fechaEventoMR = null;
			String numTarjetaMR = null;

			// CDI is filled in first. When a gifts plan is also present, its card number replaces
			// the CDI card number, and its event type replaces the CDI type whenever getEventoMES
			// is not null.
			if (ticket.getCdiPlan() != null) {
				logger.debug("Es CDI..");
				tipoEventoMR = Messages.get("liverpool.cdp.sendVirtualTicket.request.eventoTipoCDI");
				numTarjetaMR = ticket.getCdiPlan().getNumeroTarjetaCDI();
			}

			if (ticket.getGiftsPlan() != null){
				logger.debug("Es Mesa de regalos..");
				numeroDeEventoMR = ticket.getEventNumber().toString();
				// The event date is always sent as null.
				fechaEventoMR = null;
				numTarjetaMR = ticket.getGiftsPlan().getCardNumber();
				if (ticket.getGiftsPlan().getEventoMES()!=null) {
					tipoEventoMR = ticket.getGiftsPlan().getEventoMES().getEventType();
				}
			}

			logger.debug("Se agrega campo de mesa de regalos/cdi...:" + numTarjetaMR);

			jsonMesaRegalos.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroDeEvento"), numeroDeEventoMR );
			jsonMesaRegalos.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoEvento"), tipoEventoMR );
			jsonMesaRegalos.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaEvento"), fechaEventoMR);
			jsonMesaRegalos.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numTarjeta"), numTarjetaMR );
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.mesaRegalos"), jsonMesaRegalos);



			
			JSONArray jsonArrayMailBodyProductos = obtenerMailProductos(ticket, context);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.productos"), jsonArrayMailBodyProductos);
			
			
			JSONObject jsonObjMailBodyResumenBolsa = new JSONObject();
			String porcentajeMonedero = null;
			
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.importeAPagar"), FormatUtilsLiverpool.convertTotalToTextWhitChar(total, 100, "").trim());
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaBanco"), null);
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoTransaccion"), FormatUtilsLiverpool.formatDecNoSign(transaction.getPurchaseAmount()) );
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.subtotal"), FormatUtilsLiverpool.formatDecNoSign(ticket.getSubtotal().newScale(2)) );
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.descuento"), FormatUtilsLiverpool.formatDecNoSign(descuento.newScale(2)) );
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.porcentajeMonedero"), porcentajeMonedero );
			// The absolute value is used, so a negative total, such as on a return, is shown
			// without a sign.
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.totalBoleta"), FormatUtilsLiverpool.formatDecNoSign(total.abs().newScale(2)) );

			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.resumenBolsa"), jsonObjMailBodyResumenBolsa);

			JSONArray jsonArrayMailBodySoms = obtenerMailSoms(ticket);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.soms"), jsonArrayMailBodySoms);


			JSONArray jsonArrayMailBodyClientes = obtenerMailClientes(ticket);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.cliente"), jsonArrayMailBodyClientes);

			JSONArray pagosCheque = new JSONArray();
			JSONArray pagosMonedero = new JSONArray();
			JSONArray pagosTarjeta = new JSONArray();
			JSONArray pagosCupon = new JSONArray();
			JSONArray pagosEfectivo = new JSONArray();
			JSONArray pagosAppleBuy = new JSONArray();

			// Monedero top-ups are added before the loop, so they come ahead of any monedero
			// payments in pagoMonedero.
			obtenerMailAbonoMonedero(pagosMonedero, ticket, context);

			if (ticket.getPayments() != null) {
				for (Iterator payments = ticket.getPayments().iterator(); payments.hasNext();) {
					PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) payments.next();
					TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();

					// A payment whose tender has no GSA id is skipped and does not appear in any
					// array. A known id that matches no listed constant is reported as cash.
					Integer idGsa = tender.getGsaId();
					if (idGsa != null){
						if (idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA.intValue()) { //CHEQUE
							pagosCheque.addAll(obtenerMailPagoCheque(payment));
						} else if (idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()) { //MONEDERO
							obtenerMailPagoMonedero(pagosMonedero, payment, ticket);
							// Monedero corporativo
							validateMonederoCorpByCF(context, payment, jsonObjMailBodyTicket);
						} else if(idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.COUPON_GSA.intValue()) { //COUPON
							pagosCupon.addAll(obtenerMailPagoCupon(payment));
						} else if (idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue() ||
								idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue() ||
								idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue() ||
								idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() ||
								idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue() ) {
							pagosTarjeta.addAll(obtenerMailPagoTarjeta(ticket, payment));
						} else {
							pagosEfectivo.addAll(obtenerMailPagoEfectivo(ticket, payment));
						}
					}
				}
			}
			// When the ticket has no change, "0.00" is sent.
			jsonObjMailBody.put(Messages.get("liverpool.cdp.updateCustomerData.request.cambio"), ticket.getChange() != null ? ticket.getChange().newScale(2).toString() : DecimalNumber.ZERO.newScale(2).toString());
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoCheque"), pagosCheque);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoMonedero"), pagosMonedero);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoTarjeta"), pagosTarjeta);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoCupon"), pagosCupon);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoEfectivo"), pagosEfectivo);

			// This array is never filled, so it is always sent empty.
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoAppleBuy"), pagosAppleBuy);

			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.cambioCancelacionProducto"), obtenerMailCambioCancelacionProducto(ticket));
			
			JSONArray jsonArrayMailBodyVentaPie = obtenerMailVentaPie(ticket);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.ventaPie"), jsonArrayMailBodyVentaPie);
			/*abono a tarjeta*/
			JSONArray abonoTarjeta = new JSONArray();

			logger.debug("ticket.getAccountPayment():"+ticket.getAccountPayment());
			if (ticket.getAccountPayment() != null) {
				JSONObject abono = new JSONObject();
				AccountPayment accountPayment = ticket.getAccountPayment();
				// A null account name is sent as an empty string.
				String nombreCliente ="";
				if(accountPayment.getAccountName() != null)
					nombreCliente = accountPayment.getAccountName();

				abono.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreClienteAbono"), nombreCliente );
				abono.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tarjetaEnmascarada"), CardUtil.mask(accountPayment.getAccount(), 4, '*') );
				abono.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoTarjeta"), accountPayment.getCardType());
				abono.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.autorizacionAbono"), null);

				abonoTarjeta.add(abono);
				// When the account payment has segments, they replace the product list built
				// earlier. Each segment fills only the description and total, and every other
				// product field is null or an empty array.
				if(accountPayment.getSegments() != null && accountPayment.getSegments().size() > 0){
					jsonArrayMailBodyProductos = new JSONArray();
					for (Iterator it = ticket.getAccountPayment().getSegments().iterator(); it.hasNext();) {
						JSONObject segmento = new JSONObject();
						Segment segment = (Segment) it.next();

						segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.descripcion"), segment.getSegment().toString());
						segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.total"), segment.getAmount().newScale(2).toString() );

						segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.referencia"), null);

						segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigoBarraGE"), null );
						segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaEstimadaEntregaInicio"), null );
						segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaEstimadaEntregaFin"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaEntregaFinal"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoEntrega"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.imagen"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.sku"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.precioUnitario"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombre"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.marca"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.cantidad"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.descuentosValor"), new JSONArray());
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.promocion"), new JSONArray());
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.planDeCredito"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.mkpMessage"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.seller"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.articuloNormalDescuento"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoProducto"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.seccion"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroTelefono"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.catalogoExtendido"), null);
						jsonArrayMailBodyProductos.add(segmento);
					}
					jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.productos"), jsonArrayMailBodyProductos );
				}
			}
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.abonoTarjeta"), abonoTarjeta);

			JSONArray jsonArrayMailWarnings = obtenerMailWarnings(ticket, slo);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.warnings"), jsonArrayMailWarnings);
			
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.downloadable"), obtenerDownloadable(ticket));
			
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.balanceData"), getBalanceData(context));
			
			jsonObjMail.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.body"), jsonObjMailBody);
			
			jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.mail"), jsonObjMail);
			// The whole request object is placed into the bundle template at the
			// "${sendVirtualTicket}" placeholder.
			template = StringUtils.replace(template, "${sendVirtualTicket}", jsonObj.toJSONString());
	        // Every backslash in the result is removed, including the ones json-simple writes when
	        // it escapes "/" as "\/".
	        template = template.replaceAll("\\\\","");
			// Elimina caracteres especiales y acentuados
			template = removeCaracteresEseciales(template);
			
			logger.debug("Request para envío de ticket digital: "+template);
		}catch(Exception e){
			logger.error("Ocurrió un error en el armado de request para ticketDigital-> "+e,e);
		}
		
		return template;
	}
}
