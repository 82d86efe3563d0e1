package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel.TenderConstants;
import com.norvimex.bridge.liverpool.bcore.daos.ICdpCatalogoDAO;
import com.norvimex.bridge.liverpool.bcore.entities.CouponBrightStar;
import com.norvimex.bridge.liverpool.bcore.entities.CouponPromass;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CodiOperation;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class RequestBuilderUtil {

	@SuppressWarnings("unchecked")
	private static JSONArray obtenerFormasDePago(TicketLiverpool ticketLiverpool, Context context) {
		JSONArray formasDePago = new JSONArray();
		// A ticket without a payment list yields an empty array, not null.
		if (ticketLiverpool.getPayments() != null) {
			for (Iterator iterator = ticketLiverpool.getPayments().iterator(); iterator.hasNext();) {
				PaymentTransactionLiverpool paymentTransaction = (PaymentTransactionLiverpool) iterator.next();
				TerminalTenderConfigLiverpool terminalTenderConfig = (TerminalTenderConfigLiverpool) paymentTransaction
						.getTender();
				JSONObject formaDePago = new JSONObject();
				// cambio
				DecimalNumber cambio = DecimalNumber.ZERO;
				if (ticketLiverpool.getChange() != null) {
					cambio = ticketLiverpool.getChange();
				}
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.cambio"), cambio);

				// codigoTipoFormaPago
				Integer gsaId = null;
				if (terminalTenderConfig != null) {
					gsaId = terminalTenderConfig.getGsaId();
				}
				// The DAO is created again for every payment; the same instance serves the
				// payment, cancel-type and entry-mode lookups of this entry.
				ICdpCatalogoDAO iCdpCatalogoDAO = (ICdpCatalogoDAO) DaoFactory.create(ICdpCatalogoDAO.class);
				String codigoTipoFormaPago = iCdpCatalogoDAO.getPaymentByGsaId(gsaId);
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTipoFormaPago"),
						codigoTipoFormaPago);

				// cantidadPagadaPorTipoPago
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.cantidadPagadaPorTipoPago"),
						paymentTransaction.getAmount());

				// numeroAutorizacion
				String numeroAutorizacion = getAuthorizationCode(paymentTransaction);
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroAutorizacion"),
						numeroAutorizacion);

				// codigoTipoCancelacion
				String codigoTipoCancelacion = iCdpCatalogoDAO.getTypeCancelById(paymentTransaction.getTypeCode());
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTipoCancelacion"),
						codigoTipoCancelacion);

				InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) paymentTransaction
						.getAdditionalData("ad_InputDto");

				// montoMonedaExtranjera
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoMonedaExtranjera"),
						paymentTransaction.getForeignAmount());
				
				
				// Branch order decides montoUtilizado: a ticket with both an amount to credit and
				// a wallet amount above zero reports the payment amount even on a return, a plain
				// return reports "0", a monedero sale reports null, a non-wallet tender reports
				// "0", and only a wallet tender falls through to the payment amount.
				if ((ticketLiverpool.getMontoAbonar() != null && ticketLiverpool.getMontoMonedero() != null) 
						&& ticketLiverpool.getMontoAbonar().intValue() > 0 && ticketLiverpool.getMontoMonedero().intValue() > 0) {
					// montoUtilizado
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoUtilizado"), paymentTransaction.getAmount());
				} else if (ticketLiverpool.getType().is(TransactionSubtype.RETURN)) {
					// montoUtilizado
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoUtilizado"), "0");
				} else if (ticketLiverpool.getAdditionalSubType()!=null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)){
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoUtilizado"), null);
				} else if (paymentTransaction.getTender() != null && ((TerminalTenderConfigLiverpool) paymentTransaction.getTender()).getGsaId().intValue() != TenderConstants.VALE_MONEDERO_GSA.intValue()) {
					// montoUtilizado
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoUtilizado"), "0");
				} else {
					// montoUtilizado 
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoUtilizado"), paymentTransaction.getAmount());
				}

				// The context balance is shared by every payment of the ticket; the per-payment
				// "old_balance" in additional data is used only when no ticket-level branch
				// applies.
				DecimalNumber oldBalance = (DecimalNumber) context.get("old_balance");

				// A monedero sale always sends null for saldoAnterior, so this check must stay
				// ahead of the balance branches; otherwise the context balance would be sent for
				// it.
				if (ticketLiverpool.getAdditionalSubType()!=null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)) {
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoAnterior"), null);
				} else if (ticketLiverpool.getMontoAbonar() != null && ticketLiverpool.getMontoMonedero() != null && ticketLiverpool.getMontoAbonar().intValue() > 0
						&& ticketLiverpool.getMontoMonedero().intValue() > 0) {
					// saldoAnterior
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoAnterior"),oldBalance);
				}else if (oldBalance != null && ticketLiverpool.getType().is(TransactionSubtype.SALE) && ticketLiverpool.getMontoAbonar() != null
						&& ticketLiverpool.getMontoAbonar().intValue() > 0) {
					// saldoAnterior
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoAnterior"),oldBalance);
				}else{
					// saldoAnterior
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoAnterior"), paymentTransaction.getAdditionalData("old_balance"));
				}

				// montoObtenido is the ticket's credited amount whenever that is above zero; the
				// first two branches put the same value, so only the monedero and fallback cases
				// differ.
				if (ticketLiverpool.getAdditionalSubType()!=null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)) {
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoObtenido"), null);
				} else if (ticketLiverpool.getMontoAbonar() != null && ticketLiverpool.getMontoMonedero() != null && ticketLiverpool.getMontoAbonar().intValue() > 0
						&& ticketLiverpool.getMontoMonedero().intValue() > 0) {
					// montoObtenido
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoObtenido"),ticketLiverpool.getMontoAbonar());
				}else if (ticketLiverpool.getMontoAbonar() != null && ticketLiverpool.getMontoAbonar().intValue() > 0) {
					// montoObtenido
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoObtenido"),ticketLiverpool.getMontoAbonar());
				}else{
					//montoObtenido
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoObtenido"), paymentTransaction.getAmount());
				}

				DecimalNumber actualBalance = (DecimalNumber) context.get("actual_balance");

				if (ticketLiverpool.getAdditionalSubType()!=null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)) {
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoActual"), null);
				} else if (paymentTransaction.getTender() != null && ((TerminalTenderConfigLiverpool) paymentTransaction.getTender()).getGsaId().intValue() != TenderConstants.VALE_MONEDERO_GSA.intValue() && actualBalance != null && actualBalance.intValue() > 0 && ticketLiverpool.getMontoAbonar() != null && ticketLiverpool.getMontoMonedero() != null && ticketLiverpool.getMontoAbonar().intValue() > 0
						&& ticketLiverpool.getMontoMonedero().intValue() > 0) {
					// saldoActual
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoActual"),actualBalance);
				}else if (actualBalance != null && ticketLiverpool.getType().is(TransactionSubtype.SALE) && ticketLiverpool.getMontoAbonar() != null
						&& ticketLiverpool.getMontoAbonar().intValue() > 0) {
					// saldoActual
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoActual"),actualBalance);
				}else{
					//saldoActual
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoActual"), paymentTransaction.getAdditionalData("actual_balance"));
				}

				// planDeCredito
				String planDeCredito = null;
				if (inputDto != null && StringUtils.isNotEmpty(inputDto.getDescription())) {
					planDeCredito = inputDto.getDescription();
				}
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.planDeCredito"), planDeCredito);

				// codigoEntryMode
				String inputType = paymentTransaction.getAdditionalData() != null
						? paymentTransaction.getAdditionalData().get("inputType") != null
								? paymentTransaction.getAdditionalData().get("inputType").toString() : ""
						: "";
				String codigoEntryMode = iCdpCatalogoDAO.getEntryModeById(inputType);
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoEntryMode"), codigoEntryMode);

				// numeroCupon
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroCupon"),
						!StringUtils.isEmpty(ticketLiverpool.getCouponName()) ? ticketLiverpool.getCouponName() : null);

				// numeroTarjeta
				String numeroTarjeta = null;
				if (inputDto != null && StringUtils.isNotEmpty(inputDto.getAccount())) {
					numeroTarjeta = inputDto.getAccount();
				}
				// A "returnHipotecaVerdeSelected" value wins over the account from the input DTO,
				// and it is masked the same way before it is sent.
				if (paymentTransaction.getAdditionalData() != null && paymentTransaction.getAdditionalData().get("returnHipotecaVerdeSelected") != null) {
					numeroTarjeta = (String)paymentTransaction.getAdditionalData().get("returnHipotecaVerdeSelected");
				} 
				// Masked with the '*' character; the mask call receives null when neither source
				// supplied an account.
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroTarjeta"),CardUtil.mask(numeroTarjeta, 4, '*'));

				// hash
				String hash = (String) paymentTransaction.getAdditionalData("hashCDP");
				// gsaId stays null when the payment has no tender config, and the unboxing here
				// then throws; the first comparison is the earliest point where a missing tender
				// stops the loop.
				if (gsaId.intValue() == TenderConstants.VALE_MONEDERO_GSA.intValue()) {
					hash = (String) paymentTransaction.getAdditionalData().get("account");
				} else if (gsaId.intValue() != TenderConstants.CARD_TENDER_GSA.intValue()) {
					hash = numeroTarjeta;		
				}	
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.hash"), hash);

				// nombre
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.nombre"),
						getCardName(inputDto));

				// descriptionFormaPago
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.descriptionFormaPago"),
						getDescriptionFormaPago(paymentTransaction, terminalTenderConfig));

				// telefonoCodi
				boolean isCodi= false;
				// The cast expects a Boolean; a value of any other type stored under "isCoDi"
				// throws ClassCastException.
				if(paymentTransaction.getAdditionalData("isCoDi")!=null) {
					isCodi= (Boolean)paymentTransaction.getAdditionalData("isCoDi");
				}
				String phoneNumber=null;
				if(isCodi) {
					if(paymentTransaction.getAdditionalData("formaDePagoCDP")!=null) {
						phoneNumber= (String)paymentTransaction.getAdditionalData("formaDePagoCDP");	
					}
					// The phone number from the CoDi operation is used only when the payment
					// carries none of its own.
					if(phoneNumber==null) {
						CodiOperation codiOperation= ticketLiverpool.getCodiOperation();
						if(codiOperation!=null) {
							phoneNumber= codiOperation.getPhoneNumber();
						}
					}
				}
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.telefonoCodi"),phoneNumber);
				
				// bandaCheque
				String bandaCheque = null;
				if (gsaId.intValue() == TenderConstants.CHEQUE_GSA.intValue()) {
					bandaCheque = (String) paymentTransaction.getAdditionalData().get("account");

				}

				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.bandaCheque"), bandaCheque);

				// numeroMonedero
				String numeroMonedero = null;
				if (gsaId.intValue() == TenderConstants.VALE_MONEDERO_GSA.intValue()) {
					numeroMonedero = (String) paymentTransaction.getAdditionalData().get("account");
				}
				
				// A monedero sale sends null for numeroMonedero even when the wallet tender
				// supplied an account.
				if (ticketLiverpool.getAdditionalSubType() != null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)) {
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroMonedero"), null);
				} else if (numeroMonedero == null) {
					numeroMonedero = (String) context.get("numeroMonedero");
					if (numeroMonedero != null && ticketLiverpool.getMontoAbonar()!= null && ticketLiverpool.getMontoMonedero() != null && ticketLiverpool.getMontoAbonar().intValue() > 0
							&& ticketLiverpool.getMontoMonedero().intValue() > 0) {
						formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroMonedero"),numeroMonedero);
					}else if(numeroMonedero != null && ticketLiverpool.getType().is(TransactionSubtype.SALE) && ticketLiverpool.getMontoAbonar() != null
							&& ticketLiverpool.getMontoAbonar().intValue() > 0) {
						formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroMonedero"), numeroMonedero);
					}else {
						formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroMonedero"), numeroMonedero);
					}
				} else {
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroMonedero"),numeroMonedero);
				}
				// folioPromass
				String folioPromass = null;
				if (paymentTransaction.getAdditionalData("ad_couponPromassDTO") != null) {
					CouponPromass couponPromass = (CouponPromass) paymentTransaction
							.getAdditionalData("ad_couponPromassDTO");
					folioPromass = couponPromass.getFolio();

				}
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.folioPromass"),folioPromass);

				// folioBrightStar
				String folioBrightStar = null;
				if (paymentTransaction.getAdditionalData("ad_couponBrightStarDTO") != null) {
					CouponBrightStar couponBrightStar = (CouponBrightStar) paymentTransaction
							.getAdditionalData("ad_couponBrightStarDTO");
					folioBrightStar = couponBrightStar.getReferencia();
				}
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.folioBrightStar"),folioBrightStar);
				
				// lineAppLabel				
				String lineAppLabel = null;
				if (gsaId.intValue() == TenderConstants.CARD_TENDER_GSA.intValue()) {				
					if (paymentTransaction.getAdditionalData("ad_appLabel") != null) {
						lineAppLabel = (String) paymentTransaction.getAdditionalData("ad_appLabel");
					}
				}
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.lineAppLabel"), lineAppLabel);

				formasDePago.add(formaDePago);

			}

		}
		return formasDePago;
	}

	/**
	 * Looks at three keys in a fixed order and takes the first present; with none of them it
	 * returns an empty string, so numeroAutorizacion is never null.
	 */
	private static String getAuthorizationCode(PaymentTransactionLiverpool paymentTransaction) {
		String authorizationCode = "";
		if (paymentTransaction.getAdditionalData("authorization_code") != null) {
			authorizationCode = paymentTransaction.getAdditionalData("authorization_code").toString();
		} else if (paymentTransaction.getAdditionalData("checkAuthorizationCode") != null) {
			authorizationCode = paymentTransaction.getAdditionalData("checkAuthorizationCode").toString();
		} else if (paymentTransaction.getAdditionalData("originalAuthorization") != null) {
			// Unlike the two keys above, this value is cast rather than converted with toString,
			// so it has to be stored as a String.
			authorizationCode = (String) paymentTransaction.getAdditionalData("originalAuthorization");
		}
		return authorizationCode;
	}

	@SuppressWarnings("unchecked")
	public static String buildMarketplaceCambioIndicadorNivelOrdenMessage(Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		boolean isReembolsoTotal = true; // Se inicia el reembolso total en true para la validacion

		JSONObject jsonObj = new JSONObject();
		// The order is dereferenced before the null check below, so a ticket without a Mirakl
		// order throws here.
		jsonObj.put(Messages.get("liverpool.marketplace.consulta.orderId"), ticketLiverpool.getOrderMirakl().getOrderId());

		if (ticketLiverpool.getOrderMirakl() != null
				&& ticketLiverpool.getOrderMirakl().getOrderLinesToIndicator() != null) {
			
			//Verificar lineas que no seran acreditadas totalmente
			for (int i = 0; i<ticketLiverpool.getOrderMirakl().getOrderLines().size();i++) {
				LineMirakl lineMirakl = (LineMirakl) ticketLiverpool.getOrderMirakl().getOrderLines().get(i);
				if(ticketLiverpool.getOrderMirakl().getOrderLinesToIndicator().contains(lineMirakl)){
					if (isReembolsoTotal && ! lineMirakl.isReembolsoTotal()) {
						isReembolsoTotal = false;
						break;
					}
				} else if(! Util.isTotalRefundForIndicator(lineMirakl, DecimalNumber.ZERO)){
						isReembolsoTotal = false; 
						break;
				}
			}

			// arreglo JSON de la Linea
			JSONArray jsonArray2 = new JSONArray();
			for (int i = 0; i<ticketLiverpool.getOrderMirakl().getOrderLinesToIndicator().size();i++) {
				LineMirakl lineMirakl = (LineMirakl) ticketLiverpool.getOrderMirakl().getOrderLinesToIndicator().get(i);
				JSONObject lineMiraklObj = new JSONObject();

				// se obtiene el ID de linea del order mirakl
				lineMiraklObj.put(Messages.get("liverpool.marketplace.response.id.orderLineId"),
								lineMirakl.getOrderLineId());
	
				// se obtiene el numero de piezas en retorno
				DecimalNumber inReturnPicesOriginal = lineMirakl.getInReturnPices()
						!= null ? new DecimalNumber(lineMirakl.getInReturnPices())
								: DecimalNumber.ZERO;
				// Pieces in return after this operation: 2 pieces selected plus 3 already in
				// return gives 5.
				DecimalNumber inReturnPicesUpdate = lineMirakl.getQuantitySelected()
						.add(inReturnPicesOriginal);

				// se obtiene el numero total de piezas
				DecimalNumber totalQuantity = new DecimalNumber(lineMirakl.getQuantity());
				// On a canceled line the cancel quantity replaces the ordered quantity as the
				// total; the state is compared with the configured canceled-state text.
				if (lineMirakl.getCancelQuantity() != null
						&& lineMirakl.getOrderLineState() != null
						&& lineMirakl.getOrderLineState().equals(Messages.get("liverpool.marketplace.linea.edo.canceled"))) {
					totalQuantity = new DecimalNumber(lineMirakl.getCancelQuantity().intValue());
				}
				// se obtienen el numero de piezas disponibles
				DecimalNumber picesAvailables = totalQuantity.sub(inReturnPicesUpdate);

				// arreglo para los campos adicionales
				JSONArray jsonArray = new JSONArray();

				// se obtiene el campo adicional de reembolso parcial
				JSONObject additionalObj = new JSONObject();
				additionalObj.put("code", "reembolso-parcial");
				additionalObj.put("value",String.valueOf(picesAvailables.intValue() <= 0).toString());
				jsonArray.add(additionalObj);

				// se obtiene el campo de piezas en retorno
				JSONObject additionalPieces = new JSONObject();
				additionalPieces.put("code", "in-return-pices");
				additionalPieces.put("value",String.valueOf(inReturnPicesUpdate.intValue()));
				jsonArray.add(additionalPieces);
				
				// se agrega el arrego de order_line_additional_fields al objecto del arreglo de lineas					
				lineMiraklObj.put("order_line_additional_fields", jsonArray);

				// se agrega el objecto de la linea al arreglo de lineas
				jsonArray2.add(lineMiraklObj);
				
			}
			// se agrega las lineas
			jsonObj.put(Messages.get("liverpool.mkp.cambioIndicadorOrden.request.orderLines"), jsonArray2);
		}
		// The order is marked a total refund only when every line is fully refunded and the
		// indicator list covers every order line; a count mismatch sends the non-total form.
		if (isReembolsoTotal && ticketLiverpool.getOrderMirakl() != null
				&& ticketLiverpool.getOrderMirakl().getOrderLinesToIndicator() != null && ticketLiverpool.getOrderMirakl().getOrderLinesToIndicator().size() 
						== ticketLiverpool.getOrderMirakl().getOrderLines().size()) {
			putRembolsoTotal(jsonObj, true);
		}else {
			putRembolsoTotal(jsonObj, false);
		}
		

		String template = Messages.get("EIC_REQUEST_MKP_CHANGE_INDICATOR_LEVEL_ORDER");
		template = StringUtils.replace(template, "${changeIndicatorLevelOrder}", jsonObj.toJSONString());
		// Runs on the whole serialized request, so every "null" substring is removed, not just
		// JSON null values; a field whose text contains "null" is altered too.
		template = template.replaceAll("null", "");

		logger.debug(new StringBuffer().append("requestIndicadores: ").append(template).toString());

		return template;
	}

	@SuppressWarnings("unchecked")
	private static void putRembolsoTotal(JSONObject jsonObj, boolean isHeader) {
		JSONArray jsonArray = new JSONArray();
		// without a total refund the array holds a single null entry
		JSONObject additionalObj = null;
		if (isHeader) {
			additionalObj = new JSONObject();
			additionalObj.put("code", "reembolso-total");
			additionalObj.put("value", "true");
		}
		jsonArray.add(additionalObj);
		jsonObj.put(Messages.get("liverpool.mkp.cambioIndicadorOrden.request.orderAdditionalFields"), jsonArray);
	}
}
