package com.norvimex.bridge.liverpool.bcore.business.util;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class RequestBuilderUtil {

	/**
	 * Every request goes out as "LIVERPOOL" unless the terminal is a Suburbia terminal.
	 */
	private static String getEnterpriceCode(Context context){
		String enterPriceCode = "LIVERPOOL";
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		if(Util.isSuburbiaTerminal(context, terminalDao)){
			enterPriceCode = "SUBURBIA";
		}
		return enterPriceCode;
	}
	
	/**
	 * Builds the get order detail request message.
	 * 
	 * @param context
	 *            the context
	 * 
	 * @return the string
	 */
	@SuppressWarnings("unchecked")
	public static String buildGetOrderDetailRequestMessage(Context context) {
		JSONObject jsonPadre = new JSONObject();
		// read the template message
		String template = Messages.get("EIC_REQUEST_GET_ORDER_DETAIL_OMS");
		String orderNumber = (String) context.get("refundOriginalTrxOrderNumber");

		TicketLiverpool ticket = (TicketLiverpool) (Transaction) context.get("transaction");

		// The sales order number is used only when the context gives no original refund order
		// number and the ticket asks for the OMS order number.
		if (orderNumber == null && ticket.isTrxOms() && ticket.isRequestOrderNumOms()) {
			orderNumber = ticket.getNumeroOrdenVenta();
		}

		if (context.get("transactionSubtype") != null && context.get("transactionSubtype") instanceof TransactionSubtypeLiverpool) {
			TransactionSubtypeLiverpool transactionSubtype = (TransactionSubtypeLiverpool) context.get("transactionSubtype");
			// On a cancellation, the parcel order number overrides any order number set earlier,
			// including one taken from the context.
			if (transactionSubtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && context.get("transaction") != null && context.get("transaction") instanceof TicketLiverpool && ticket.isTrxOms()) {
				orderNumber = ticket.getPaqueteriaOrderNumber();
			}
		}

		jsonPadre.put(Messages.get("liverpool.dev.get.order.detail.request.orderNo"), orderNumber);
		jsonPadre.put(Messages.get("liverpool.dev.get.order.detail.request.enterpriseCode"), getEnterpriceCode(context));
		// Only an exact "Y" selects the return-order document type; null or any other value
		// selects the default type.
		if (ticket.getReturnOrder() != null && ticket.getReturnOrder().equals("Y")) {
			jsonPadre.put(Messages.get("liverpool.dev.get.order.detail.request.documentType"), Messages.get("liverpool.dev.get.order.detail.request.documentType.ReturnOrder.value"));
		} else {
			jsonPadre.put(Messages.get("liverpool.dev.get.order.detail.request.documentType"), Messages.get("liverpool.dev.get.order.detail.request.documentType.value"));
		}
		// replace all the variable values to the template message
		template = StringUtils.replace(template, "${msgGetOrderDetail}", jsonPadre.toJSONString());

		logger.debug("---- JSON REQUEST HAS BEEN CREATED  [ GET ORDER DETAIL OMS WEB SERVICE ] ---- ");
		logger.debug(new StringBuffer("JsonPadre ").append(template).toString());
		logger.debug(new StringBuffer("---- REQUEST: ").append(template).toString());

		return template;
	}

	/**
	 * Builds the refound confirmation request message.
	 * 
	 * @param context
	 *            the context
	 * 
	 * @return the string, or null when no order line applies
	 */
	@SuppressWarnings("unchecked")
	public static String buildRefoundConfirmationRequestMessage(Context context) {

		JSONObject jsonFreight;
		JSONObject jsonPadre = new JSONObject();
		String prfxRequestGetOrderDetail;
		String prfxRequestGetOrderFreigth;

		String prfxRequestGetOrderDetailOrderOrderLineO = "liverpool.dev.order.cancelation.request.order.orderLines.";

		// read the template message
		String template = Messages.get("EIC_REQUEST_REFOUND_CONFIRMATION_OMS");

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		// The send flag is set before any step can fail, and it is reset to false only when no
		// order line applies.
		ticketLiverpool.setSendService(Boolean.TRUE);
		// set the attributes according to the template message
		String orderNumber = ticketLiverpool.getNumeroOrdenVenta();

		// On an OMS cancellation the parcel order number takes priority. A marketplace refund uses
		// the marketplace order number instead, and otherwise the sales order number stays.
		if (validateCancelTransOMS(context, ticketLiverpool)) {
			orderNumber = ticketLiverpool.getPaqueteriaOrderNumber();
		} else if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)) {
			orderNumber = ticketLiverpool.getRefundMrkPlaceNumeroPedido();
		}

		prfxRequestGetOrderDetail = "liverpool.dev.refound.confirmation.request.order.";
		String prfxRequestGetOrderDetailOrderBigTicketCancelOrder = "liverpool.dev.order.cancelation.request.bigTicket.cancelOrder.";

		jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail).append("orderNo").toString()), orderNumber);
		// Alphanumeric order numbers are sent with cancelOrder false and numeric ones with true; a
		// null order number leaves the field out.
		if (orderNumber != null && !StringUtils.isNumeric(orderNumber)) {
			jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineO).append("cancelOrder").toString()), Messages.get(new StringBuffer().append(
					prfxRequestGetOrderDetailOrderBigTicketCancelOrder).append("false").toString()));
		} else if (orderNumber != null && StringUtils.isNumeric(orderNumber)) {
			jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineO).append("cancelOrder").toString()), Messages.get(new StringBuffer().append(
					prfxRequestGetOrderDetailOrderBigTicketCancelOrder).append("true").toString()));
		}
		// This repeats the numeric case and writes the same value, so it changes the result only
		// for the same keys already set.
		if (orderNumber != null && StringUtils.isNumeric(orderNumber) && ticketLiverpool.isRequestOrderNumOms() && ticketLiverpool.getLineType() != null && ticketLiverpool.getLineType().equals("BT")) {
			jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineO).append("cancelOrder").toString()), Messages.get(new StringBuffer().append(
					prfxRequestGetOrderDetailOrderBigTicketCancelOrder).append("true").toString()));
		}
		jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail).append("isMarketPlace").toString()), Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail).append(
				ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION) ? "isMarketPlace.value.yes" : "isMarketPlace.value.not").toString()));
		jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail).append("enterpriseCode").toString()), getEnterpriceCode(context));

		if (ticketLiverpool.getReturnOrder() != null && ticketLiverpool.getReturnOrder().equals("Y")) {
			jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail).append("documentType").toString()), Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail)
					.append("documentType.ReturnOrder.value").toString()));
		} else {
			jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail).append("documentType").toString()), Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail)
					.append("documentType.value").toString()));
		}
		// Building the lines also registers item services in the context and clears the ticket's
		// parent item id, so this call has side effects even when null is returned.
		JSONArray orderLinesArray = getOrderLinesRC(ticketLiverpool, context);
		if (orderLinesArray == null) {
			ticketLiverpool.setSendService(Boolean.FALSE);
			return null;
		}

		jsonPadre.put(Messages.get("liverpool.dev.refound.confirmation.request.order.orderLines"), orderLinesArray);

		// AGREGA DATOS DE PAQUETERIA
		jsonFreight = new JSONObject();
		prfxRequestGetOrderFreigth = "liverpool.dev.refound.confirmation.request.order.freight.";
		// The freight block is always sent with zero and empty values.
		jsonFreight.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderFreigth).append("responseCode").toString()), new Integer(0));
		jsonFreight.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderFreigth).append("responseMessage").toString()), "");
		jsonFreight.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderFreigth).append("authorizationNumber").toString()), new Integer(0));
		jsonFreight.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderFreigth).append("transactionID").toString()), "");
		jsonFreight.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderFreigth).append("amount").toString()), new Integer(0));
		jsonPadre.put(Messages.get("liverpool.dev.refound.confirmation.request.order.freight"), jsonFreight);

		// replace all the variable values to the template message
		template = StringUtils.replace(template, "${msgRefoundConfirmation}", jsonPadre.toJSONString());

		logger.debug("---- JSON REQUEST HAS BEEN CREATED  [ GET REFOUND CONFIRMATION OMS WEB SERVICE ] ---- ");
		logger.debug(new StringBuffer().append("---- REQUEST: ").append(template).toString());

		return template;
	}

	/**
	 * Builds the order lines of the refound confirmation; returns null when no line applies.
	 */
	@SuppressWarnings("unchecked")
	private static JSONArray getOrderLinesRC(TicketLiverpool ticketLiverpool, Context context) {
		String prfxRequestGetOrderDetailOrderOrderLine = "liverpool.dev.refound.confirmation.request.order.orderLines.orderLine.";
		String prfxRequestGetOrderDetailOrderOrderLineItems = new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("item.").toString();
		String prfxRequestGetOrderDetailOrderOrderLineO = "liverpool.dev.order.cancelation.request.order.orderLines.";
		String prfxRequestGetOrderDetailOrderOrderLineReferences = new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("reference.").toString();
		String prfxRefundOms = "label.message.refund.oms.";
		JSONArray orderLinesArray = new JSONArray();
		if (ticketLiverpool.getItemsWithoutAnnulled() != null) {
			Iterator<ItemTicketLiverpool> itemsTicket;
			ItemTicketLiverpool itemTicket;
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
			Integer primeLineNo = null;
			for (itemsTicket = ticketLiverpool.getItemsWithoutAnnulled().iterator(); itemsTicket.hasNext();) {
				primeLineNo = null;
				itemTicket = (ItemTicketLiverpool) itemsTicket.next();

				boolean applyRC = true;
				String sku = itemTicket.getItem().getInternalCode();
				if (ticketLiverpool.getOrderMiraklOMS() != null && ticketLiverpool.getOrderMiraklOMS().getOrderLines() != null && ticketLiverpool.getOrderMiraklOMS().getOrderLines().size() > 0) {
					logger.debug(new StringBuffer().append("Item a buscar: ").append(itemTicket.getItem().getInternalCode()).toString());
					for (int i = 0; i < ticketLiverpool.getOrderMiraklOMS().getOrderLines().size(); i++) {
						LineMirakl lineMirakl = (LineMirakl) ticketLiverpool.getOrderMiraklOMS().getOrderLines().get(i);
						logger.debug(new StringBuffer().append("ItemIteracion: ").append(lineMirakl.getProductSku()).toString());
						String indexCheckStr = ((itemTicket.getIndiceCheckBox() != null) && (!itemTicket.getIndiceCheckBox().equals("")) ? itemTicket.getIndiceCheckBox() : "0");
						// Indices are 0-based and the checkbox index is 1-based, so one is
						// subtracted; a missing or empty checkbox index becomes "0", which gives
						// -1 and can never match a position, so the line is then kept.
						int indexCheckBox = Integer.parseInt(indexCheckStr) - 1;
						if (lineMirakl.getPrimeLineNo() != null) {
							primeLineNo = lineMirakl.getPrimeLineNo();
						}
						// A Mirakl line counts only if the SKU matches and its position equals the
						// item's checkbox index, so duplicate SKUs are told apart by position.
						// primeLineNo keeps the last non-null value seen up to the break, which is
						// not always the matched line's own value.
						if (lineMirakl.getProductSku().equals(itemTicket.getItem().getInternalCode()) && i == indexCheckBox) {
							applyRC = isApplyRefundConfirmation(storeOptions, lineMirakl);
							break;
						}
					}
				}
				// The item is left out only when a matching Mirakl line was found and
				// isApplyRefundConfirmation rejected it; items with no matching line are always
				// sent.
				if (!applyRC) {
					continue;
				}

				JSONObject orderLineItem = new JSONObject();
				JSONObject orderLineObject = new JSONObject();
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("action").toString()), Messages.get(new StringBuffer().append(
						prfxRequestGetOrderDetailOrderOrderLine).append("action.value").toString()));
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("orderedQty").toString()), itemTicket.getQuantity());

				String responseCodeString;
				String authorizationCode;
				String responseMessage;

				responseCodeString = Messages.get(new StringBuffer().append(prfxRefundOms).append("responseCodeDefault").toString());
				// A non-numeric default response code would make the Integer parse below throw, so
				// it falls back to "01".
				if (!StringUtils.isNumeric(responseCodeString)) {
					responseCodeString = "01";
				}
				authorizationCode = Messages.get(new StringBuffer().append(prfxRefundOms).append("authorizationCodeDefault").toString());
				responseMessage = Messages.get(new StringBuffer().append(prfxRefundOms).append("responseMessageDefault").toString());
				// The first payment that carries a non-empty authorization code supplies the code,
				// response code and message. Later payments are ignored. If none has one, the
				// message defaults stay.
				for (Iterator<PaymentTransactionLiverpool> it = ticketLiverpool.getPayments().iterator(); it.hasNext();) {
					PaymentTransactionLiverpool paymentTransactionLiverpool = (PaymentTransactionLiverpool) it.next();
					if (StringUtils.isNotEmpty((String) paymentTransactionLiverpool.getAdditionalData().get("authorization_code"))) {
						authorizationCode = (String) paymentTransactionLiverpool.getAdditionalData().get("authorization_code");
						responseCodeString = ((Integer) paymentTransactionLiverpool.getAdditionalData().get("response_code")).toString();
						responseMessage = (String) paymentTransactionLiverpool.getAdditionalData().get("responseMessage");
						break;
					}
				}
				// A code of 9 or 1 is sent as 0. For example "01" parses to 1 and is sent as 0,
				// and "09" becomes 0 too; any other value is sent unchanged.
				Integer responseCode = new Integer(responseCodeString);
				if (responseCode.intValue() == 9) {
					responseCode = new Integer(0);
				}
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("responseCode").toString()), responseCode.compareTo(new Integer(1)) == 0 ? new Integer(0)
						: responseCode);
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("responseMessage").toString()), responseMessage);
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("authorizationNumber").toString()), authorizationCode);

				// On an OMS cancellation, the cash texts replace the authorization data only if
				// every payment uses the cash tender; one non-cash payment keeps the values taken
				// from the payments.
				if (validateCancelTransOMS(context, ticketLiverpool)) {
					boolean isCash = true;
					for (Iterator<PaymentTransactionLiverpool> payments = ticketLiverpool.getPayments().iterator(); payments.hasNext();) {
						PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) payments.next();
						TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
						if (tender.getGsaId().intValue() != ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA.intValue()) {
							isCash = false;
							break;
						}
					}
					if (isCash) {
						orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("responseMessage").toString()), Messages.get(new StringBuffer().append(
								prfxRequestGetOrderDetailOrderOrderLine).append("responseMessage.isCash.value").toString()));
						orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("authorizationNumber").toString()), Messages.get(new StringBuffer().append(
								prfxRequestGetOrderDetailOrderOrderLine).append("authorizationNumber.isCash.value").toString()));
					}

					// Leading zeros are stripped only for cancellations, so this SKU is also the
					// one used for itemID and for the service registration below. For example
					// "000123" becomes "123".
					sku = StringUtils.stripStart(sku, "0");
				}
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineO).append("primeLineNo").toString()), primeLineNo);
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("transactionID").toString()), ticketLiverpool.getDocNumber());
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("refundMethod").toString()),
						validateCancelTransOMS(context, ticketLiverpool) ? Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("refundMethod.anulado.value").toString())
								: "");

				JSONObject orderLineItems = new JSONObject();
				JSONArray orderServiceArray = new JSONArray();
				JSONObject orderLineItemsService = new JSONObject();
				JSONObject orderItemsService = new JSONObject();

				DecimalNumber totalDoscountsItem = DecimalNumber.ZERO;
				if (itemTicket.getDiscounts() != null && itemTicket.getDiscounts().size() > 0) {
					Discount discountItem;
					for (int k = 0; k < itemTicket.getDiscounts().size(); k++) {
						discountItem = (Discount) itemTicket.getDiscounts().get(k);
						totalDoscountsItem = totalDoscountsItem.add(discountItem.getDiscount());
					}
				}
				logger.debug(new StringBuffer().append("TotalDiscountItem: ").append(totalDoscountsItem).toString());
				// The amount is the original extended price, or the extended price when there is
				// none, minus all of the item's discounts. For example 500.00 with discounts of
				// 50.00 and 25.00 gives 425.00.
				DecimalNumber amountPrice = (itemTicket.getOriginalExtendedPrice() != null ? itemTicket.getOriginalExtendedPrice() : itemTicket.getExtendedPrice()).sub(totalDoscountsItem);
				logger.debug(new StringBuffer().append("unitPrice: ").append(amountPrice).toString());
				orderLineItems.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineItems).append("itemID").toString()), sku);
				orderLineItems.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineItems).append("amount").toString()), amountPrice);
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("item").toString()), orderLineItems);

				// Alta de servicios por item
				if (Util.isTrxRefundOMS(context)) {
					Util.itemServiceOms(context, sku, primeLineNo);
				}

				orderLineItemsService.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineReferences).append("name").toString()), "PARENT_ITEM_ID");
				// The parent item id is used once and then cleared on the ticket, so only the
				// first order line built carries it; later lines send an empty value.
				if (ticketLiverpool.getParentItemId() != null) {
					orderLineItemsService.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineReferences).append("valuer").toString()),
							ticketLiverpool.getParentItemId());
					ticketLiverpool.setParentItemId(null);
				} else {
					orderLineItemsService.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineReferences).append("valuer").toString()), "");
				}
				orderServiceArray.add(orderLineItemsService);
				orderItemsService.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("reference").toString()), orderServiceArray);
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("references").toString()), orderItemsService);

				orderLineObject.put(Messages.get("liverpool.dev.refound.confirmation.request.order.orderLines.orderLine"), orderLineItem);
				orderLinesArray.add(orderLineObject);
			}

		}
		// An empty array is reported as null, so the caller can skip the service when every item
		// was filtered out or the ticket has none.
		if (orderLinesArray.size() == 0) {
			return null;
		}

		return orderLinesArray;
	}

}
