package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CareInfo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Builds request bodies for care and marketplace calls. Each method fills message-bundle templates
 * from values held in the Context, and field names are resolved through Messages under the
 * prefixes below.
 */
public class RequestBuilderUtil {

	private static String prfxRequestBuildAppleCare = "liverpool.sale.special.appleCare.request.";

	private static String prfxRequestBuildMarketplace = "liverpool.sale.pos.marketplace.";

	private static String DATE_FORMAT_CARE = "yyyyMMddHHmmss";

	/**
	 * The provider is chosen in a fixed order: Apple first, then the Samsung product check, then
	 * Samsung care info.
	 */
	public static String careGetSalesAprovPLan(Context context) {
		String template = Messages.get("EIC_REQUEST_SAMSUNG_GET_APROV_SALES_PLAN");
		JSONObject jsonObject = new JSONObject();

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		CareInfo careInfo = (CareInfo) context.get("itemCareInfo");
		// The Apple branch runs when the product check passes or when the care info says APPLE,
		// and it takes precedence over both Samsung branches. A careInfo whose type is null throws
		// NullPointerException before any branch is chosen.
		if ( Util.isProductApple(context) || (careInfo != null && careInfo.getType().equals("APPLE"))) {
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare + "provider"),
					Messages.get(prfxRequestBuildAppleCare + "apple"));
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_CARE);
			String fecha = sdf.format(new Date());
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare
							+ "registrationDateTime"), fecha);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "timeZone"),
					"360");
			JSONObject payment = new JSONObject();
			payment.put(
					Messages.get(prfxRequestBuildAppleCare + "orderId"),
					ticketLiverpool.getDocNumber() != null ? ticketLiverpool
							.getDocNumber() : "");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "payment"),
					payment);
			JSONObject device = new JSONObject();
			String serialNumber = null;
			String mail = null;
			// Values from an APPLE care info take priority. Otherwise the serial comes from the
			// context, and mail stays null so the client email falls back below.
			if (careInfo != null && careInfo.getType().equals("APPLE")) {
				serialNumber = careInfo.getImeiSn();
				mail = careInfo.getEmailUser(); 
				device.put(
						Messages.get(prfxRequestBuildAppleCare + "deviceImei"),
						serialNumber);
			} else {
				device.put(
						Messages.get(prfxRequestBuildAppleCare + "deviceImei"),
						context.get("appleCareSerialNumberAgain") != null ? context
								.get("appleCareSerialNumberAgain") : "");
			}

			device.put(
					Messages.get(prfxRequestBuildAppleCare + "purchaseDatetime"),
					fecha);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "device"),
					device);
			JSONObject client = new JSONObject();
			if (mail != null) {
				client.put(Messages.get(prfxRequestBuildAppleCare + "email"),
						mail);
			} else {
				client.put(Messages.get(prfxRequestBuildAppleCare + "email"),
						context.get("correoApple") != null ? context.get("correoApple") : "customer@mail.example");
			}
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "client"),
					client);
			// The verify flag is set only when no care info is present, that is, when the Apple
			// product check alone selected this branch.
			if (careInfo == null) {
				jsonObject.put(
						Messages.get(prfxRequestBuildAppleCare + "verify"),
						Boolean.TRUE);
			}

		} else if (Util.isProductSamsung(context)) {
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare + "provider"),
					Messages.get(prfxRequestBuildAppleCare + "samsung"));
			String skuCare = null;
			// When the context has no productIdCare, the product id is put as null.
			if (context.get("productIdCare") != null) {
				skuCare = (String) context.get("productIdCare");
			}
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "productId"),
					skuCare);
			String imei = "";
			String ns = "";
			JSONObject device = new JSONObject();
			// 15 characters is an IMEI, 11 characters is a serial number
			if(ticketLiverpool.getNumberSerialCare()!=null && ticketLiverpool.getNumberSerialCare().trim().length()==15){
				imei=ticketLiverpool.getNumberSerialCare();
			}else if(ticketLiverpool.getNumberSerialCare()!=null  && ticketLiverpool.getNumberSerialCare().trim().length()==11){
				ns=ticketLiverpool.getNumberSerialCare();
			}
			device.put(
					Messages.get(prfxRequestBuildAppleCare + "deviceImei"),imei);
			device.put(Messages.get(prfxRequestBuildAppleCare + "deviceSerialNumber"), ns);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "device"),
					device);
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare + "verify"),
					Boolean.TRUE);

		} else if (careInfo != null && careInfo.getType().equals("SAMSUNG")) {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_CARE);
			// The same timestamp is reused for the purchase, payment and registration fields, so
			// all of them agree to the second.
			String fecha = sdf.format(new Date());
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare + "agentId"),
					context.get("userName"));
			
			JSONObject client = new JSONObject();
			client.put(Messages.get(prfxRequestBuildAppleCare + "adress"),
					careInfo.getColony() + " " + careInfo.getExteriorNum()
							+ " " + careInfo.getInteriorNum());
			// The birthdate arrives as ddMMyyyy and is reformatted as yyyyMMdd; for example,
			// 05031990 becomes 19900305. An unparsable value aborts the whole request with a
			// RuntimeException.
			try {
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("ddMMyyyy");
				Date fecha1 = dateFormat1.parse(careInfo.getBirthdate());
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				String birthdateLastDate = dateFormat.format(fecha1);
				
				client.put(
						Messages.get(prfxRequestBuildAppleCare + "bithDate"),
						birthdateLastDate);
			} catch (ParseException exception) {
				logger.error("Error prseando fecha de nacimiento: "
						+ careInfo.getBirthdate());
				throw new RuntimeException(exception);
			}
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "city"),
					careInfo.getColony());
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "countryCode"),
					Messages.get(prfxRequestBuildAppleCare
							+ "residenceCountryValue"));
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "contactEmail"),
					careInfo.getEmailUser());
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "firstName"),
					careInfo.getNameClient());
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "lastName"),
					careInfo.getFatherSurname());
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "phoneNumber"),
					careInfo.getPhone());
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "postalCode"),
					careInfo.getPostalCode());
			client.put(Messages.get(prfxRequestBuildAppleCare + "state"),
					careInfo.getState());

			client.put(Messages.get(prfxRequestBuildAppleCare + "street"),
					careInfo.getStreet());
			client.put(Messages.get(prfxRequestBuildAppleCare + "rfcName"),
					"NULL");
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "userName"),
					careInfo.getNameClient()
							+ " " + careInfo.getFatherSurname() + " "
							+ careInfo.getMotherSurname());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "client"),
					client);

			JSONObject device = new JSONObject();
			String imei=null;
	        // Unlike the Samsung product branch, unmatched values here stay null rather than an
	        // empty string.
	        String ns=null;
	        if(ticketLiverpool.getNumberSerialCare()!=null && ticketLiverpool.getNumberSerialCare().trim().length()==15){
	        	imei=ticketLiverpool.getNumberSerialCare();
	        }else if(ticketLiverpool.getNumberSerialCare()!=null  && ticketLiverpool.getNumberSerialCare().trim().length()==11){
	        	ns=ticketLiverpool.getNumberSerialCare();
	        }
			
			
			device.put(
					Messages.get(prfxRequestBuildAppleCare + "deviceImei"),imei);
			
			device.put(Messages.get(prfxRequestBuildAppleCare + "deviceSerialNumber"), ns);
			device.put(
					Messages.get(prfxRequestBuildAppleCare + "purchaseDatetime"),
					fecha);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "device"),
					device);

			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare + "partnerName"),
					Messages.get(prfxRequestBuildAppleCare + "partnerNameValue"));

			
			JSONObject payment = new JSONObject();
			payment.put(Messages.get(prfxRequestBuildAppleCare + "cfdiUseCode"),"");
			payment.put(Messages.get(prfxRequestBuildAppleCare + "currency"), Messages.get(prfxRequestBuildAppleCare + "residenceCountryValue"));
			payment.put(
					Messages.get(prfxRequestBuildAppleCare + "orderId"),
					ticketLiverpool.getDocNumber());
			payment.put(Messages.get(prfxRequestBuildAppleCare + "paymentAmount"), careInfo.getAmount());
			payment.put(Messages.get(prfxRequestBuildAppleCare + "paymentDate"), fecha);
			
			// A null payment list and a list whose last payment gives no code both fall back to
			// the same fixed payment id.
			if(ticketLiverpool.getPayments()!=null){
				List<PaymentTransactionLiverpool> pagos = ticketLiverpool.getPayments();
				Iterator<PaymentTransactionLiverpool> itPagos = pagos.iterator();
				String numeroAutorizacion=null;
				// the authorization code of the last payment is used
				while (itPagos.hasNext()) {
					PaymentTransactionLiverpool paymentTransactionLiverpool = itPagos.next();
					numeroAutorizacion = RequestBuilderUtil.getAuthorizationCode(paymentTransactionLiverpool);
				}
				
				// The value is sent only when it is not null and not empty; the extra checks
				// repeat what StringUtils.isEmpty already covers.
				if(numeroAutorizacion!=null && !StringUtils.isEmpty(numeroAutorizacion) && numeroAutorizacion.length()!=0){
					payment.put(
							Messages.get(prfxRequestBuildAppleCare + "paymentId"),
							numeroAutorizacion);
				}else{
					payment.put(
							Messages.get(prfxRequestBuildAppleCare + "paymentId"),
							"12345678"); 
				}
				
			}else{
				payment.put(
						Messages.get(prfxRequestBuildAppleCare + "paymentId"),
						"12345678");
			}
			
			
			payment.put(Messages.get(prfxRequestBuildAppleCare + "paymentType"), "3");
			int paymentMethod=0;
			if(ticketLiverpool.getPayments()!=null){
				List<PaymentTransactionLiverpool> pagos = ticketLiverpool.getPayments();
				Iterator<PaymentTransactionLiverpool> itPagos = pagos.iterator();
				// As with the authorization code, only the last payment's tender decides the
				// method; with an empty list the value stays 0 and is sent as "0".
				while (itPagos.hasNext()) {
					PaymentTransactionLiverpool paymentTransactionLiverpool = itPagos.next();
					// The cast assumes every payment's tender is a TerminalTenderConfigLiverpool;
					// any other tender type throws ClassCastException here.
					TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) paymentTransactionLiverpool.getTender();
					paymentMethod = tender.getGsaId();
				}
			}
			payment.put(
					Messages.get(prfxRequestBuildAppleCare + "paymentMethod"),
					String.valueOf(paymentMethod));
			
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "payment"),
					payment);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "productId"),
					careInfo.getProductId());
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare + "provider"),
					Messages.get(prfxRequestBuildAppleCare + "samsung"));
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare
							+ "smcRegistrationDateTime"), fecha);
			
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "salesChannelId"),
					Messages.get(prfxRequestBuildAppleCare + "salesChannelIdValue"));
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "storeId"),
					ticketLiverpool.getStoreCode());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "storeName"),
					ticketLiverpool.getStoreName());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "timeZone"),
					"360");

		}

		// The whole JSON body replaces a single placeholder in the message template. When no
		// branch matched, an empty object "{}" is inserted.
		template = StringUtils.replace(template, "${getAprovSalesCare}", jsonObject.toJSONString());
		return template;
	}

	public static String getVariantesPDPMarketplace(Context context) {
		String template = Messages.get("EIC_REQUEST_VARIANTES_PDP_MARKETPLACE");
		if(context.get("userName") != null){
			template = StringUtils.replace(template, "${idUser}",
					context.get("userName").toString());
		}
		if(context.get("itemBarcode") != null){
			String code = context.get("itemBarcode").toString();
			template = StringUtils.replace(template, "${sku}", code); 
		}
		// storeCode must be present in the context, or toString throws NullPointerException.
		// Missing user, barcode or terminal entries instead leave their placeholders unreplaced.
		template = StringUtils.replace(template, "${storeCode}",context.get("storeCode").toString());
		if(context.get("terminalCode") != null){
			String terminalCode = context.get("terminalCode").toString();
			// Terminal codes shorter than three characters are zero padded; for example, "7"
			// becomes "007". Longer codes are left unchanged.
			if (terminalCode != null && terminalCode.length() < 3) {
				terminalCode = StringUtils.leftPad(terminalCode, 3, "0");
			}
			template = StringUtils.replace(template, "${terminalCode}",	terminalCode);
		}
		template = StringUtils.replace(template, "${zip}", Messages.get(prfxRequestBuildMarketplace +   "valueZip"));
		logger.error("REQUEST PDP: " + template);
		return template;
	}

	public static String getGenericosPLPMarketplace(Context context) {
		String template = Messages.get("EIC_REQUEST_GENERICOS_PLP_MARKETPLACE");
		template = StringUtils.replace(template, "${numberOfItemsPerPage}",
				Messages.get(prfxRequestBuildMarketplace +   "valueNumberOfItemsPerPage"));

		if(context.get("itemBarcode") != null){
			String code = context.get("itemBarcode").toString();
			// Barcodes shorter than ten characters are zero padded to ten; for example, "12345"
			// becomes "0000012345". Longer barcodes pass through unchanged.
			if(code.length() < 10){
				code = StringUtils.leftPad(code, 10, "0");
			}
			template = StringUtils.replace(template, "${searchString}",	code);
		}
		
		// Both storeCode and terminalCode must be present in the context here. Unlike the PDP
		// request, the terminal code is not padded.
		template = StringUtils.replace(template, "${storeCode}",context.get("storeCode").toString());
		template = StringUtils.replace(template, "${terminalCode}",context.get("terminalCode").toString());
		template = StringUtils.replace(template, "${pageNumber}",
				Messages.get(prfxRequestBuildMarketplace +   "valuePageNumber"));
		logger.error("REQUEST PLP: " + template);
		return template;
	}

	public static String getSellerOfferMarketplace(Context context) {
		String template = Messages.get("EIC_REQUEST_SELLER_OFFER_MARKETPLACE");
		if(context.get("idSelectedVariant") != null){
			template = StringUtils.replace(template, "${skuId}",context.get("idSelectedVariant").toString());			
		}
		logger.error("REQUEST OFFER: " + template);
		return template;
	}

	public static String getBuilderInventoryMarketplace(Context context) {
		String template = Messages.get("EIC_REQUEST_BUILDER_INVENTORY_MARKETPLACE"); 
		JSONObject jsonObject = new JSONObject();
		// Both placeholders are replaced only when both the offer id and the barcode are present;
		// otherwise the template is returned with them unreplaced.
		if(context.get("mkpOfferId") != null && context.get("itemBarcode") != null){
			template = StringUtils.replace(template, "${skuList}",context.get("itemBarcode").toString());
			template = StringUtils.replace(template, "${offerId}",context.get("mkpOfferId").toString());
		}
		logger.error("REQUEST INVENTORY " + template);
		return template;
	}
	
	public static String changeInventoryMarketplace(Context context) {

		String template = Messages.get("EIC_REQUEST_BUILDER_CHANGE_INVENTORY_MARKETPLACE"); 
		JSONObject jsonObject = new JSONObject();
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context
				.get("transaction");
		
		// The transaction must be in the context and have a non-null item list, or this throws
		// NullPointerException. An empty list yields an empty inventory array.
		List<ItemTicketLiverpool> splItems = ticketLiverpool.getItems();
		Iterator iterator = splItems.iterator();
		
		jsonObject.put(
				Messages.get(prfxRequestBuildMarketplace + "operation"),
				Messages.get(prfxRequestBuildMarketplace + "purchase"));
		JSONArray itemsListObject = new JSONArray();	
		
		while (iterator.hasNext()) {
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) iterator.next();
			
			JSONObject itemsObject = new JSONObject();
			
			itemsObject.put(
					Messages.get(prfxRequestBuildMarketplace + "quantity"),itemTicket.getQuantity());
			// Items without a barcode are sent without a skuId key, but they still carry the
			// quantity and offer id.
			if(itemTicket.getBarcode() != null){
				String code = itemTicket.getBarcode();
				if(code.length() < 10){
					code = StringUtils.leftPad(code, 10, "0");
				}
			itemsObject.put(
					Messages.get(prfxRequestBuildMarketplace + "skuId"),code);
			}
			
			itemsObject.put(
					Messages.get(prfxRequestBuildMarketplace + "offerIdInventory"),itemTicket.getOfferID());
			itemsListObject.add(itemsObject);
		}
		jsonObject.put(
				Messages.get(prfxRequestBuildMarketplace + "skuInventory"),itemsListObject);
		template = StringUtils.replace(template, "${changeInventoryMarketplace}", jsonObject.toJSONString());
		logger.error("REQUEST INVENTORY " + template);
		return template;
	}
}
