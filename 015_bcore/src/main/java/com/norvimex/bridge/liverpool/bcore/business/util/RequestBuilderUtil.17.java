package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolItemTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class RequestBuilderUtil {

	/** The prfx request build dev update order detail. */
	private static String prfxRequestBuildDevUpdateOrderDetail = "liverpool.dev.rob.order.update.request.";
	/** The prfx request build sales special remission. */
	private static String prfxRequestBuildSalesSpecialRemission = "liverpool.sale.special.remission.request.";
	/** The prfx request build apple care. */
	private static String prfxRequestBuildAppleCare = "liverpool.sale.special.appleCare.request.";
	/** The date pattern for the dev rob update order request. */
	private static String DEV_ROB_DATE_PATTERN = "yyMMdd";
	/** The date pattern for the remission request. */
	private static String REMISION_DATE = "yyyyMMdd";
	/** The prfx request build vas. */
	private static String prfxRequestBuildVas = "liverpool.cdp.vas.request.";
	

	/**
	 * Build Cdp refound order update.
	 *
	 * @param context the context
	 * @return the string
	 */
	public static String buildCdpRefoundOrderUpdate(Context context) {

		String updateOrderEICRequestTemplate = Messages.get("EIC_REQUEST_CDP_REFOUND_UPDATE_ORDER");
		JSONObject jsonRequest = new JSONObject();

		// Transaction Data
		JSONArray jsonTransactionData = new JSONArray();
		JSONObject jsonTransactionDataDetail = new JSONObject();

		// Items list
		JSONArray jsonItemsData = new JSONArray();
		JSONObject jsonItemDetail = null;

		// Payments
		JSONArray jsonPaymentsData = new JSONArray();
		JSONObject jsonPaymentDetail = null;

		// Transaction
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "originalStore"), ticketLiverpool.getOriginalStoreNumber());
		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "originalTerminal"), ticketLiverpool.getOriginalTerminal().toString());

		// The original date is optional and the key is left out when it is null, while the new
		// date below is always formatted and must not be null.
		if (ticketLiverpool.getOriginalDate() != null) {
			jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
					+ "originalDate"), getFormattedDate(ticketLiverpool.getOriginalDate(),
							DEV_ROB_DATE_PATTERN));
		}


		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "originalTransaction"), ticketLiverpool.getOriginalTicketNumber().toString());

		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "newStore"), ticketLiverpool.getStoreCode());
		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "newTerminal"), ticketLiverpool.getTerminalCode());

		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "newDate"), getFormattedDate(ticketLiverpool.getBusinessDayDate(),
						DEV_ROB_DATE_PATTERN));

		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "newTransaction"), ticketLiverpool.getDocNumber());

		jsonTransactionData.add(jsonTransactionDataDetail);

		// Items
	
		for (int i = 0; i < ticketLiverpool.getItems().size(); i++) {

			// Item
			jsonItemDetail = new JSONObject();
			ItemTicketLiverpool item = (ItemTicketLiverpool) ticketLiverpool.getItems().get(i);

			// Only returned lines that are neither voided nor voiding go into the items list;
			// every other line is skipped, and the JSON object built for it is discarded.
			if (item.isReturned() && !item.isVoidFlag() && !item.isVoiding()){
				jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+  "item"), item.getItem().getInternalCode().toString());

				jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+ "quantity"), item.getRemainingQuantity().toString());
				DecimalNumber unitPrice = item.getExtendedPrice();
				
				//Impuestos 
				if( item.getTaxDetail() != null && !item.getTaxDetail().isEmpty()){
					
					// The rates and amounts start at zero, so a tax kind absent from the detail is
					// still sent, as "0".
					DecimalNumber ivaRate = DecimalNumber.ZERO;
					DecimalNumber ivaAmount = DecimalNumber.ZERO;
					
					DecimalNumber iepsRate = DecimalNumber.ZERO;
					DecimalNumber iepsAmount = DecimalNumber.ZERO;
	
						for (int j = 0; j < item.getTaxDetail().size(); j++) {
							LiverpoolItemTax tax = (LiverpoolItemTax) item.getTaxDetail().get(j);
	
							// Matching is by substring of the descriptor, so any descriptor
							// containing "IVA" takes the first branch and IEPS is checked only
							// otherwise. When several taxes of one kind are present, the last one
							// in the list wins.
							if (tax.getTaxCategoryDescriptor().indexOf("IVA") >= 0) {
								ivaRate = tax.getTaxCategoryValue();
								ivaAmount = tax.getTaxAmount();
							} else if (tax.getTaxCategoryDescriptor().indexOf("IEPS") >= 0) {
								iepsRate = tax.getTaxCategoryValue();
								iepsAmount = tax.getTaxAmount();
							}
	
							// The smallest tax base among the item's taxes replaces the extended
							// price, so the unit price is taken before tax when a base is lower
							// than the gross amount; for an item with extended price 116 and an
							// IVA base of 100, 100 is used.
							if (tax.getTaxBaseAmount().less(unitPrice)) {
								unitPrice = tax.getTaxBaseAmount();
							}
	
						}
	
						jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
								+ "ivaRate"), ivaRate.toString());
	
						jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
								+ "ivaAmount"), ivaAmount.toString());
	
						jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
								+ "iepsRate"), iepsRate.toString());
	
						jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
								+ "iepsAmount"), iepsAmount.toString());
						// The division by quantity runs only when tax detail exists; without taxes
						// the unitPrice sent is the whole extended price, not a per-unit value.
						// For a base of 100 and a quantity of 2, the unit price is 50.
						unitPrice = unitPrice.div(item.getQuantity());
				}
	
				jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+ "unitPrice"), unitPrice.toString());
	
				jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+ "discount"), item.getDiscountTotal().toString());
	
				jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+ "totalAmount"), item.getExtendedPrice().toString());
	
				jsonItemsData.add(jsonItemDetail);
			}
		}
		
	

		if (ticketLiverpool.getPayments() != null && !ticketLiverpool.getPayments().isEmpty()) {
			// Payments

			for (int i = 0; i < ticketLiverpool.getPayments().size(); i++) {
				PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) ticketLiverpool.getPayments()
						.get(i);
				TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();

				jsonPaymentDetail = new JSONObject();

				jsonPaymentDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+ "paymentMethod"), tender.getGsaId().toString());

				jsonPaymentDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+ "paymentAmount"), payment.getAmount().toString());

				jsonPaymentsData.add(jsonPaymentDetail);

			}

		} else {
			// A ticket with no payments still sends one payment entry, with method and amount both
			// "0.0", so the payments array is never empty.
			jsonPaymentDetail = new JSONObject();
			
			jsonPaymentDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
					+ "paymentMethod"), "0.0");

			jsonPaymentDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
					+ "paymentAmount"), "0.0");

			jsonPaymentsData.add(jsonPaymentDetail);
		}

		jsonRequest.put(
				Messages.get(prfxRequestBuildDevUpdateOrderDetail + "transactionData"),
				jsonTransactionData);
		jsonRequest.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail + "itemsList"),
				jsonItemsData);
		jsonRequest.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail + "payments"),
				jsonPaymentsData);
		// The JSON body is spliced into the template at its placeholder; when the placeholder is
		// absent, the template is returned unchanged.
		updateOrderEICRequestTemplate = StringUtils.replace(updateOrderEICRequestTemplate,
				"${msgCdpUpdateOrderDetail}", jsonRequest.toJSONString());
		logger.error("Resquest for updateDevRobust: " + updateOrderEICRequestTemplate);
		return updateOrderEICRequestTemplate;
	}
	
	
	
	/**
	 * Gets the formatted date.
	 *
	 * @param date
	 *            the date
	 * @param datePattern
	 *            the date pattern
	 * @return the formatted date
	 */
	private static String getFormattedDate(Date date, String datePattern) {
		logger.error("date to format: " + date);
		logger.error("date pattern: " + datePattern);
		// A new formatter is created on each call because SimpleDateFormat is not thread-safe; it
		// uses the default time zone. For example, "yyMMdd" formats a date as six digits, two each
		// for year, month and day.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern);
		String dateFormatted= simpleDateFormat.format(date);
		logger.error("dateFormatted: " + dateFormatted);
		return dateFormatted;
	}

	/**
	 * Validate If type terminal is NO POS
	 *
	 * @param context
	 *            the context
	 * @return boolean
	 */
	private static boolean validateIsNoPos(Context context) {
		// The terminal counts as no-POS when it is either a mobile terminal or a web terminal.
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		if (Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao))
			return true;
		else
			return false;
	}
	
	
	/**
	 * Peticion consulta folios remision.
	 *
	 * @param context the context
	 * @return the string
	 */
	public static String peticionWbFolios(Context context) {

		String consultaFoliosRemisionWBEICRequestTemplate = Messages.get("EIC_REQUEST_CONSULTA_FOLIOS_REMISION_LIVERPOOL");
		JSONObject jsonRequest = new JSONObject();

		// Transaction
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

		jsonRequest.put(Messages.get(prfxRequestBuildSalesSpecialRemission + "storeNumber"), context.get("storeCode"));
		jsonRequest.put(Messages.get(prfxRequestBuildSalesSpecialRemission + "terminalNumber"),
				StringUtils.leftPad(context.get("terminalCode").toString(), 3, "0"));
		jsonRequest.put(Messages.get(prfxRequestBuildSalesSpecialRemission + "ticketNumber"),
				StringUtils.leftPad(ticketLiverpool.getDocNumber(), 4, "0"));
		jsonRequest.put(Messages.get(prfxRequestBuildSalesSpecialRemission + "saleDate"),
				getFormattedDate(new Date(), REMISION_DATE));

		consultaFoliosRemisionWBEICRequestTemplate = StringUtils.replace(consultaFoliosRemisionWBEICRequestTemplate,
				"${remisionFolio}", jsonRequest.toJSONString());

		return consultaFoliosRemisionWBEICRequestTemplate;
	}


	/**
	 * Gets the request for the VAS repair token.
	 *
	 * @return the string
	 */
	public static String getVasRepairToken() {
		String vasRepairTokenRequestTemplate = Messages.get("EIC_REQUEST_VAS_GENERATE_REPAIR_TOKEN");
		return vasRepairTokenRequestTemplate;
	}


	/**
	 * Gets the request for the VAS payment information.
	 *
	 * @param context the context
	 * @return the string, prefixed with the bearer token
	 */
	public static String getVasPaymentInformation(Context context) {

		String vasPaymentInformationRequestTemplate = Messages.get("EIC_REQUEST_VAS_PAYMENT_INFORMATION");
		String bearerToken = context.getString("vasBearerToken");

		// The bearer token is prepended to the whole request string; the caller receives token and
		// body joined and must split them. A null token yields a leading "null" in the string.
		vasPaymentInformationRequestTemplate = bearerToken + StringUtils.replace(vasPaymentInformationRequestTemplate,
				"${vasPaymentInformation}", context.getString("watchOrder"));

		// Clothing rental uses its own template depending on the rented type
		if (context.get("transactionSubtype") != null
				&& context.get("transactionSubtype") instanceof TransactionSubtypeLiverpool
				&& ((TransactionSubtypeLiverpool) context.get("transactionSubtype"))
						.is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)
				&& context.get("vasRentSelected") != null && context.get("storeCode") != null) {

			Integer vasRentSelected = (Integer) context.get("vasRentSelected");

			if (vasRentSelected.intValue() == ConstantsLiverpoolModel.TypesVas.SALE_RENT_SUIT.intValue()) {
				vasPaymentInformationRequestTemplate = Messages.get("EIC_REQUEST_VAS_PAYMENT_SUIT_INFORMATION");
			} else if (vasRentSelected.intValue() == ConstantsLiverpoolModel.TypesVas.SALE_RENT_DRESS.intValue()) {
				vasPaymentInformationRequestTemplate = Messages.get("EIC_REQUEST_VAS_PAYMENT_DRESS_INFORMATION");
			}

			vasPaymentInformationRequestTemplate = StringUtils.replace(vasPaymentInformationRequestTemplate,
					"${vasNumOrden}", context.getString("vasOrderClothingRental"));
			vasPaymentInformationRequestTemplate = StringUtils.replace(vasPaymentInformationRequestTemplate,
					"${vasNumStore}", (String) context.get("storeCode"));
			vasPaymentInformationRequestTemplate = bearerToken + vasPaymentInformationRequestTemplate;
		}

		// The token prefix is stripped before logging so that it is not written to the log.
		logger.error("request for vas order detail: "
				+ StringUtils.removeStart(vasPaymentInformationRequestTemplate, bearerToken));
		return vasPaymentInformationRequestTemplate;
	}


	/**
	 * Gets the request for the VAS notification of payment made.
	 *
	 * @param context the context
	 * @return the string, prefixed with the bearer token
	 */
	public static String getVasNotificationPaymentMade(Context context) {

		String vasNotificationRequestTemplate = Messages.get("EIC_REQUEST_VAS_NOTIFICATION_PAYMENT_MADE");
		String bearerToken = context.getString("vasBearerToken");
		String employeeMail = context.getString("vasEmployeeEmail");

		// Transaction
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

		// A token stored on the ticket takes precedence over the one in the context, and the
		// employee mail is then taken from the ticket as well, even when that mail is empty.
		if (StringUtils.isNotEmpty(ticketLiverpool.getVasBearerToken())) {
			bearerToken = ticketLiverpool.getVasBearerToken();
			employeeMail = ticketLiverpool.getVasEmployeeMail();
		}

		JSONObject jsonRequest = new JSONObject();

		if (ticketLiverpool.getAdditionalSubType() != null
				&& ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)) {
			jsonRequest.put(Messages.get(prfxRequestBuildVas + "status"),
					Messages.get(prfxRequestBuildVas + "rentaVenta.value"));
			jsonRequest.put(Messages.get(prfxRequestBuildVas + "ticket"), ticketLiverpool.getDocNumber());
			jsonRequest.put(Messages.get(prfxRequestBuildVas + "orderNumber"),
					ticketLiverpool.getClothingRental().getOrder());

			// A clothing type of "0" selects the suit template and "1" the dress template; any
			// other value keeps the generic template.
			if (ticketLiverpool.getClothingRental().getTypeClothing().equals("0")) {
				vasNotificationRequestTemplate = Messages.get("EIC_REQUEST_VAS_NOTIFICATION_SUIT_PAYMENT_MADE");
			} else if (ticketLiverpool.getClothingRental().getTypeClothing().equals("1")) {
				vasNotificationRequestTemplate = Messages.get("EIC_REQUEST_VAS_NOTIFICATION_DRESS_PAYMENT_MADE");
			}
		} else {
			jsonRequest.put(Messages.get(prfxRequestBuildVas + "lastStatus"),
					Messages.get(prfxRequestBuildVas + "lastStatus.value"));
			jsonRequest.put(Messages.get(prfxRequestBuildVas + "orderNumber"), ticketLiverpool.getOrdenRelojes());
		}

		jsonRequest.put(Messages.get(prfxRequestBuildVas + "modifyBy"), employeeMail);
		jsonRequest.put(Messages.get(prfxRequestBuildVas + "modifyEmployeNumber"), context.get("userName"));
		jsonRequest.put(Messages.get(prfxRequestBuildVas + "orderId"), ticketLiverpool.getVasOrderId());

		// The token is prepended here the same way as in getVasPaymentInformation.
		vasNotificationRequestTemplate = bearerToken + StringUtils.replace(vasNotificationRequestTemplate,
				"${vasNotificationPaymentMade}", jsonRequest.toJSONString());

		logger.error("request for vas update order: "
				+ StringUtils.removeStart(vasNotificationRequestTemplate, bearerToken));
		return vasNotificationRequestTemplate;
	}
	
	
	/**
	 * Peticion consulta dispositivo AppleCare.
	 *
	 * @param context the context
	 * @return the string
	 */
	public static String appleCareDispositivo(Context context) {

		String consultaFoliosRemisionWBEICRequestTemplate = Messages.get("EIC_REQUEST_CONSULTA_DISPOSITIVO_APPLECARE");
		JSONObject jsonRequest = new JSONObject();
		String imei = "";
		String numSerie = "";
		
		// Transaction
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		jsonRequest.put(Messages.get(prfxRequestBuildAppleCare + "countryCode"), "MEX");
		jsonRequest.put(Messages.get(prfxRequestBuildAppleCare + "salesChannelId"), "78");
		jsonRequest.put(Messages.get(prfxRequestBuildAppleCare + "type"), "00");
		
		// 15 characters is an IMEI, 11 characters is a serial number
		if(ticketLiverpool.getNumberSerialCare() != null && ticketLiverpool.getNumberSerialCare().trim().length() == 15){
			imei = ticketLiverpool.getNumberSerialCare();
		}else if(ticketLiverpool.getNumberSerialCare() != null && ticketLiverpool.getNumberSerialCare().trim().length() == 11){
			numSerie = ticketLiverpool.getNumberSerialCare();
		}
		
		jsonRequest.put(Messages.get(prfxRequestBuildAppleCare + "deviceImei"), imei);
		jsonRequest.put(Messages.get(prfxRequestBuildAppleCare + "deviceSerialNumber"), numSerie);
		
		consultaFoliosRemisionWBEICRequestTemplate = StringUtils.replace(consultaFoliosRemisionWBEICRequestTemplate,
				"${dispositivoAppleCare}", jsonRequest.toJSONString());
		
		return consultaFoliosRemisionWBEICRequestTemplate;
	}
}
