package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.MessageRefundConfirmation;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class RequestBuilderUtil {

	/**
	 * This builds the order cancellation request from the context's transaction, store options and
	 * optional item list. It returns the filled template, or null when no line qualifies.
	 */
	public static String buildOrderCancelationRequestMessage(Context context) {
		JSONObject jsonPadre = new JSONObject(); 
		
		String template = Messages.get("EIC_REQUEST_ORDER_CANCELATION_OMS");
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		ticketLiverpool.setSendService(Boolean.TRUE);
		String storeCode = (String) context.get("storeCode");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		String orderNumber = ticketLiverpool != null ? ticketLiverpool.getNumeroOrdenVenta() : null;
		String modificationReasonCode = ticketLiverpool != null && ticketLiverpool.getRefundCause() != null ? ticketLiverpool.getRefundCause().toString() : null;
		// Non-ASCII characters such as accented letters are removed from the reason text before it
		// is placed in the request.
		String modificationReasonText = ticketLiverpool != null && ticketLiverpool.getRefundCauseDescription() != null ? ticketLiverpool.getRefundCauseDescription().replaceAll("[^\\p{ASCII}]", "") : null;
		JSONObject jsonOrder = new JSONObject();
		String prfxRequestGetOrderDetailOrder = "liverpool.dev.order.cancelation.request.order.";

		// In this mode the order number and reason come from the parcel order and the configured
		// messages, replacing the ticket's own values.
		if (validateCancelTransOMS(context, ticketLiverpool)) {
			orderNumber = ticketLiverpool.getPaqueteriaOrderNumber();
			modificationReasonCode = Messages.get(prfxRequestGetOrderDetailOrder + "modificationReasonCode.value");
			modificationReasonText = Messages.get(prfxRequestGetOrderDetailOrder + "modificationReasonText.value");
		}

		// An exclusive CAT refund in a CAT store uses the shipment action instead of the default
		// cancellation action.
		if (ticketLiverpool.getRefundCause() != null && ticketLiverpool.getRefundCause().equals(ConstantsLiverpoolModel.RefundCause.EXCLUSIVO_CAT) && Util.isCatStore(context)) {
			jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "action"), Messages.get(prfxRequestGetOrderDetailOrder + "orderLines.action.Shipment"));
		} else {
			jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "action"), Messages.get(prfxRequestGetOrderDetailOrder + "action.value"));
		}
        jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "orderNo"), orderNumber);
        jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "enterpriseCode"), getEnterpriceCode(context));
        jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "modificationReasonCode"), modificationReasonCode);
        jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "modificationReasonText"), modificationReasonText);
        jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "documentType"), Messages.get(prfxRequestGetOrderDetailOrder+"documentType.value"));
        jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "orderType"), Messages.get(prfxRequestGetOrderDetailOrder + "orderType.value"));
        
        String prfxRequestGetOrderDetailOrderOrderLine = "liverpool.dev.order.cancelation.request.order.orderLines.";        
        JSONArray orderLinesArray = new JSONArray();
		JSONObject jsonOrderLine = new JSONObject();

		// A single extension object is shared by the whole order. Each line's put overwrites the
		// same key, so the last processed line decides the flag.
		JSONObject jsonExtnLine = new JSONObject();
		List itemDataList = (List) context.get("itemDataList");
		
		// An explicit item list in the context takes precedence. The ticket's non-annulled items
		// are used only when that list is null or empty.
		if (itemDataList != null && itemDataList != null && itemDataList.size() > 0 ) {
			Iterator itemData = itemDataList.iterator();
			// This starts from the item map, and a matching marketplace line with a non-null value
			// overrides it.
			Integer primeLineNo = null;
			while (itemData.hasNext()) {
				Map itemMap = (Map) itemData.next();
					String sku = (String) itemMap.get("itemBarcode");
					DecimalNumber qty = (DecimalNumber) itemMap.get("itemQty");
					String lineType = (String) itemMap.get("omsLineType");
					primeLineNo = (Integer) itemMap.get("primeLineNo");
					jsonOrderLine = new JSONObject();
					// Sets the hold flag for BT and SL line types
					if (lineType != null && lineType.equals("BT") || (lineType != null && lineType.equals("SL"))) {
						String prfxRequestGetOrderDetailExtn = "liverpool.dev.order.cancelation.request.order.Extn.";						
						jsonExtnLine.put (Messages.get(prfxRequestGetOrderDetailExtn + "ExtnHoldCancellationFlag"),
								Messages.get(prfxRequestGetOrderDetailExtn + "ExtnHoldRefunds.value"));
					}
					
					DecimalNumber orderedQty = DecimalNumber.ZERO;

					boolean applyOrderCancel = true;

					if (ticketLiverpool.getOrderMiraklOMS() != null && ticketLiverpool.getOrderMiraklOMS().getOrderLines() != null && ticketLiverpool.getOrderMiraklOMS().getOrderLines().size() > 0) {
						logger.debug("Item a buscar: " + sku);
						for (int i = 0; i < ticketLiverpool.getOrderMiraklOMS().getOrderLines().size(); i++) {
							LineMirakl lineMirakl = (LineMirakl) ticketLiverpool.getOrderMiraklOMS()
									.getOrderLines().get(i);
							logger.debug("ItemIteracion: " + lineMirakl.getProductSku());

							if (lineMirakl.getProductSku().equals(sku)) {
								DecimalNumber qtyOriginal = new DecimalNumber(lineMirakl.getQuantity());
								logger.debug("Quantity: " + qtyOriginal);
								logger.debug("Quanqtity seleccionada: " + qty);
								applyOrderCancel = isApplyOrderCancel(storeOptions, lineMirakl);
								if (lineMirakl.getPrimeLineNo() != null){
									primeLineNo = lineMirakl.getPrimeLineNo();
								}

								if (applyOrderCancel && ticketLiverpool.isTrxOms() &&
										(ticketLiverpool.getAdditionalSubType() != null && (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)
										||	(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN))))
										&& (lineMirakl.getIsCancelable().toUpperCase().equals("N"))) {
										// For a non-cancelable line on an OMS refund (normal or
										// gifts plan), the remainder is taken from the originally
										// ordered quantity rather than the current quantity.
										qtyOriginal = new DecimalNumber(lineMirakl.getOriginalOrderedQty());
								}

								// The quantity sent is what remains on the order line after the
								// selected quantity is cancelled. For example, an original 5 with
								// 2 selected sends 3. With no matching line it stays zero.
								orderedQty = qtyOriginal.sub(qty);
								break;
							}
						}
					}
					// Lines whose status the store options forbid from order cancellation produce
					// no entry at all, not a zero-quantity entry.
					if (!applyOrderCancel) {
						continue;
					}

					// si la cantidad es negativa se setea a cero
					if (orderedQty.less(DecimalNumber.ZERO)) {
						orderedQty = DecimalNumber.ZERO;
					}

					// In this mode every line is sent with quantity zero, and the SKU has its
					// leading zeros removed, for example "000123" becomes "123".
					if (validateCancelTransOMS(context,ticketLiverpool)) {
						sku = StringUtils.stripStart(sku, "0");
						orderedQty = DecimalNumber.ZERO;
					}

					jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "orderedQty"), orderedQty);
					jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "itemID"), sku);
					jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "action"), Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "action.value"));
					jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "subLineNo"), "1");
					jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "primeLineNo"), primeLineNo);

					orderLinesArray.add(jsonOrderLine);
				}
		}
		else if (ticketLiverpool != null && ticketLiverpool.getItemsWithoutAnnulled() != null ) {
			Iterator itemsTicket = ticketLiverpool.getItemsWithoutAnnulled().iterator();
			// This is declared outside the loop, so a line with no matching marketplace line
			// reuses the previous line's value, or null for the first line.
			Integer primeLineNo = null;

			while (itemsTicket.hasNext()) {
				ItemTicket itemTicket = (ItemTicket) itemsTicket.next();
				String sku = itemTicket.getItem().getInternalCode();

				jsonOrderLine = new JSONObject();

				DecimalNumber orderedQty = DecimalNumber.ZERO;
				boolean applyOrderCancel = true;

				if (ticketLiverpool.getOrderMiraklOMS() != null && ticketLiverpool.getOrderMiraklOMS().getOrderLines() != null && ticketLiverpool.getOrderMiraklOMS().getOrderLines().size() > 0) {
					logger.debug("Item a buscar: " + itemTicket.getItem().getInternalCode());
					for (int i = 0; i < ticketLiverpool.getOrderMiraklOMS().getOrderLines().size(); i++) {
						LineMirakl lineMirakl = (LineMirakl) ticketLiverpool.getOrderMiraklOMS()
								.getOrderLines().get(i);
						logger.debug("ItemIteracion: " + lineMirakl.getProductSku());

						// Leading zeros are removed only for matching against the marketplace SKU.
						// The SKU written to the line keeps them unless the mode at line 204
						// applies.
						String skuInternal = itemTicket.getItem().getInternalCode().replaceFirst("^0*", "");

						if (lineMirakl.getProductSku().equals(skuInternal)) {
							DecimalNumber qtyOriginal = new DecimalNumber(lineMirakl.getQuantity());
							logger.debug("Quantity: " + qtyOriginal);
							logger.debug("Quanqtity seleccionada: " + itemTicket.getQuantity());
							applyOrderCancel = isApplyOrderCancel(storeOptions, lineMirakl);

							if (lineMirakl.getPrimeLineNo() != null){
								primeLineNo = lineMirakl.getPrimeLineNo();
							}

							if (applyOrderCancel && ticketLiverpool.isTrxOms() &&
									(ticketLiverpool.getAdditionalSubType() != null && (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)
									||	(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN))))
									&& (lineMirakl.getIsCancelable().toUpperCase().equals("N"))) {
								qtyOriginal = new DecimalNumber(lineMirakl.getOriginalOrderedQty());
							}

							orderedQty = qtyOriginal.sub(itemTicket.getQuantity());
							break;
						}
					}
				}
				// Lines whose status the store options forbid from order cancellation produce no
				// entry at all, not a zero-quantity entry.
				if (!applyOrderCancel) {
					continue;
				}

				// Here the flag depends on the ticket-level line type, not on each item: BT gets
				// the cancellation value and everything else gets the refunds value.
				if (ticketLiverpool.getLineType() != null && ticketLiverpool.getLineType().equals("BT")) {
					String prfxRequestGetOrderDetailExtn = "liverpool.dev.order.cancelation.request.order.Extn.";
					jsonExtnLine.put (Messages.get("ExtnHoldCancellationFlag"),
							Messages.get(prfxRequestGetOrderDetailExtn + "ExtnHoldCancellation.value"));
				}
				else{
					String prfxRequestGetOrderDetailExtn = "liverpool.dev.order.cancelation.request.order.Extn.";
					jsonExtnLine.put (Messages.get("ExtnHoldCancellationFlag"),
							Messages.get(prfxRequestGetOrderDetailExtn + "ExtnHoldRefunds.value"));

				}

				// si la cantidad es negativa se setea a cero
				if (orderedQty.less(DecimalNumber.ZERO)) {
					orderedQty = DecimalNumber.ZERO;
				}

				// In this mode every line is sent with quantity zero, and the SKU has its leading
				// zeros removed, for example "000123" becomes "123".
				if (validateCancelTransOMS(context,ticketLiverpool)) {
					sku = StringUtils.stripStart(sku, "0");
					orderedQty = DecimalNumber.ZERO;
				}

				jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "orderedQty"), orderedQty);
				jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "itemID"), sku);
				jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "action"), Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "action.value"));
				jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "subLineNo"), "1");
				jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "primeLineNo"), primeLineNo);

				orderLinesArray.add(jsonOrderLine);
			}
		}

        // No order line survived the loop, so the ticket is marked as not sent and null is
        // returned instead of a template; callers must handle null.
        if (orderLinesArray.size() == 0 ) {
        	ticketLiverpool.setSendService(Boolean.FALSE);
            return null;
        }
		jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "orderLines"), orderLinesArray);
        
		jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "Extn"), jsonExtnLine);
		
		jsonPadre.put(Messages.get("liverpool.dev.refound.confirmation.request.order"), jsonOrder);
        
		// The serialized JSON is substituted into the message template at its placeholder. If the
		// template lacks the placeholder, it is returned unchanged.
		template = StringUtils.replace(template, "${msgOrderCancelation}", jsonPadre.toJSONString());		
		logger.debug("---- JSON REQUEST HAS BEEN CREATED  [ GET ORDER CANCELATION OMS WEB SERVICE ] ---- ");
		logger.debug("---- REQUEST: " + template);
		return template;

	}

	/**
	 * This returns false only when the line is non-cancelable, its status matches a configured
	 * response ignoring case, and that entry disallows order cancellation. With no configured
	 * messages it always returns true.
	 */
	private static boolean isApplyOrderCancel(StoreLiverpoolOptions storeOptions, LineMirakl lineMirakl) {
		/**
		 * SE VALIDA CON LOS MENSAJES DE REFUND CONFIRMATION CONFIGURADOS
		 * SI POR EL ESTATUS DE LA LÍNEA SE PERMITE REALIZAR ORDER CANCELATION
		 * */
		if (storeOptions.getMessagesRefundConfirmation() != null && storeOptions.getMessagesRefundConfirmation().size() > 0) {
			Iterator it = storeOptions.getMessagesRefundConfirmation().iterator();
			while (it.hasNext()) {
				MessageRefundConfirmation message = (MessageRefundConfirmation) it.next();
				if (lineMirakl.getIsCancelable() != null && lineMirakl.getIsCancelable().toUpperCase().equals("N") && 
						lineMirakl.getStatus().toUpperCase().equals(message.getMsgResponse().toUpperCase()) && 
							message.getIntOrderCancel().toUpperCase().equals("N")) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * This returns false only when the line is non-cancelable, its status matches a configured
	 * response ignoring case, and that entry disallows refund confirmation. With no configured
	 * messages it always returns true.
	 */
	private static boolean isApplyRefundConfirmation(StoreLiverpoolOptions storeOptions, LineMirakl lineMirakl) {
		/**
		 * VALIDA SI POR EL ESTATUS DE LA LÍNEA SE PERMITE REALIZAR REFUND CONFIRMATION
		 * */
		if (storeOptions.getMessagesRefundConfirmation() != null && storeOptions.getMessagesRefundConfirmation().size() > 0) {
			Iterator it = storeOptions.getMessagesRefundConfirmation().iterator();
			while (it.hasNext()) {
				MessageRefundConfirmation message = (MessageRefundConfirmation) it.next();
				if (lineMirakl.getIsCancelable().toUpperCase().equals("N") && lineMirakl.getStatus().toUpperCase().equals(message.getMsgResponse().toUpperCase())) {
					if (message.getIntRefundConfirmation().toUpperCase().equals("N")) {
						return false;
					} 
				}
			}
		}
		return true;
	}
	
	
	/**
	 * This always returns a one-element array. Click and collect sets the store number, while any
	 * other option sends an empty product status instead.
	 */
	private static JSONArray getDeliveryMethodsOMS(TicketLiverpool ticketLiverpool, ItemTicket itemTicket, String codigoPostal, String idTienda) {
		
		String prefixDeliveryMethod = "liverpool.dev.estimated.delivery.date.request.deliverymethod.";
		JSONArray deliveryMethods = new JSONArray();
		JSONObject  deliveryMethod = new JSONObject();
		String fulfillmentType = Messages.get(prefixDeliveryMethod + "fulfillmenttype.default");

		if (ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) == 0) {

			fulfillmentType = Messages.get(prefixDeliveryMethod + "fulfillmenttype.cc");
			// A non-numeric store id becomes a null store number rather than raising a parse
			// error.
			Integer storeCode = StringUtils.isNumeric(idTienda) ? Integer.valueOf(idTienda) : null;
			deliveryMethod.put(Messages.get(prefixDeliveryMethod + "storenum"), storeCode);
		}
		else {
			deliveryMethod.put(Messages.get(prefixDeliveryMethod + "productStatus"), "");
		}

		deliveryMethod.put(Messages.get(prefixDeliveryMethod + "fulfillmenttype"),  fulfillmentType);

		// The zip code key is added only for a non-empty postal code.
		if (codigoPostal != null && !codigoPostal.equals("")) {
			deliveryMethod.put(Messages.get(prefixDeliveryMethod + "zipCode"),  codigoPostal);
		}

		deliveryMethods.add(deliveryMethod);
		return deliveryMethods;
	}	

	
	/**
	 * This builds the estimated delivery date request, with fixed channel, country and page values
	 * followed by the per-ticket EDD entries.
	 */
	public static String buildEstimatedDeliveryDateRequestMessage (Context context) {

		String template = Messages.get("EIC_REQUEST_ESTIMATED_DELIVERY_DATE_OMS");
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		// A postal code in the context wins over one stored on the ticket. If neither is present,
		// it is null.
		String codigoPostal = context.get("codigoPostal") != null ? (String) context.get("codigoPostal") : ticketLiverpool.get("codigoPostal") != null ? (String)ticketLiverpool.get("codigoPostal") : null ;
		JSONObject jsonEstimatedDeliveryDate = new JSONObject();
		jsonEstimatedDeliveryDate.put (Messages.get("liverpool.dev.estimated.delivery.date.request.channel"), Messages.get("liverpool.dev.estimated.delivery.date.request.pos"));
		jsonEstimatedDeliveryDate.put (Messages.get("liverpool.dev.estimated.delivery.date.request.country"), Messages.get("liverpool.dev.estimated.delivery.date.request.mx"));
		jsonEstimatedDeliveryDate.put (Messages.get("liverpool.dev.estimated.delivery.date.request.pagename"), Messages.get("liverpool.dev.estimated.delivery.date.request.pdp"));

        // SE OBTIENE LA TIENDA DE LA DIRECCION DEL CLIENTE SELECCIONADA
        OperatorSession session = (OperatorSession) context.get("session");
        // The store comes from the customer address selected in the session. Without a selected
        // address, the store id stays null.
        Direccion direccion = (Direccion) session.get("omnicanalDireccionClienteSelected");
        String idTienda = null;
		if (direccion != null){
			idTienda = direccion.getIdTienda();
		}

		JSONArray edds = getEddsOMS(ticketLiverpool, codigoPostal, idTienda);
		jsonEstimatedDeliveryDate.put(Messages.get("liverpool.dev.estimated.delivery.date.request.edd.edd"),	edds);
		template = StringUtils.replace(template, "${msgEstimatedDeliveryDate}", jsonEstimatedDeliveryDate.toJSONString());
		logger.debug("---- JSON REQUEST OF ESTIMATED DELIVERY DATE HAS BEEN CREATED  [ OMS WEB SERVICE ] ---- ");
		logger.debug("---- REQUEST: " + template);
		return template;
		
	}
	
	
}
