package com.norvimex.bridge.liverpool.bcore.business.util;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CareInfo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

/**
 * Utileria para construir las peticiones
 *
 */
public class RequestBuilderUtil {

	private static String prfxRequestBuildAppleCare= "liverpool.sale.special.appleCare.request.";
	
	/**
	 * Constante para el formato de la Remision y Remision EP
	 */
	private static String REMISION_DATE = "yyyyMMdd";
	
	/**
	 * Constante para el formato de las fechas de la AppleCare
	 */
	private static String DATE_FORMAT_CARE = "yyyyMMddHHmmss";
	
	/**
	 * Metodo que construye el request para el envio del correo.
	 *
	 * @param context el contexto que contiene la informacion de la venta
	 * @return la plantilla con el request para consultar el correo.
	 */
	public static String appleCareCorreo(Context context){
		
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		String template = Messages.get("EIC_REQUEST_CONSULTA_CORREO_APPLECARE");
		JSONObject jsonObject = new JSONObject();
		CareInfo careInfo = (CareInfo) context.get("itemCareInfo");
		// Only a non-null care info whose type is "SAMSUNG" builds the full customer request; a
		// null care info or any other type falls to the short device/email request below.
		// getType() must not be null when care info is present.
		if(careInfo != null && careInfo.getType().equals("SAMSUNG")){
			// One timestamp (yyyyMMddHHmmss, e.g. 20240131153045) is taken once and reused for
			// paymentDate and smcRegistrationDateTime so both carry the same instant.
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_CARE);
			String fecha = sdf.format(new Date());
			// Every JSON key is read from messages under prfxRequestBuildAppleCare, so renaming a
			// field means changing the message entry, not this code.
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"agentId"), context.get("userName"));
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"city"), careInfo.getColony());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"partnerName"), Messages.get(prfxRequestBuildAppleCare+"partnerNameValue"));
			//Birthdate
			try{
				// The birthdate is expected as ddMMyyyy and is reformatted to yyyyMMdd, e.g.
				// "25121990" becomes "19901225". An unparseable value is logged and rethrown
				// unchecked, aborting the whole request.
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("ddMMyyyy");
				Date fecha1 = dateFormat1.parse(careInfo.getBirthdate());
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				String birthdateLastDate = dateFormat.format(fecha1);
				jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"bithDate"),birthdateLastDate);
			}catch(ParseException e){
				logger.error("Error prseando fecha de nacimiento: "+careInfo.getBirthdate());
				throw new RuntimeException(e);
			}
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"residenceCountry"), Messages.get(prfxRequestBuildAppleCare+"residenceCountryValue"));
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"contactEmail"), careInfo.getEmailUser());
			JSONObject bellingInfo = new JSONObject();
			JSONObject payload = new JSONObject();
			payload.put(Messages.get(prfxRequestBuildAppleCare+"paymentAmount"), careInfo.getAmount());
			// currency is filled from the residenceCountryValue message, the same value used for
			// residenceCountry.
			payload.put(Messages.get(prfxRequestBuildAppleCare+"currency"),Messages.get(prfxRequestBuildAppleCare+"residenceCountryValue"));
			payload.put(Messages.get(prfxRequestBuildAppleCare+"contactPhoneNumber"), careInfo.getPhone());
			payload.put(Messages.get(prfxRequestBuildAppleCare+"orderId"),ticketLiverpool.getDocNumber());
			if(ticketLiverpool.getPayments() != null){
				// Every payment is visited but only the last one's authorization code is kept, so
				// the order of getPayments() decides which code is sent.
				Iterator it = ticketLiverpool.getPayments().iterator();
				String numeroAutorizacion = null;
		    	while(it.hasNext()){
		    		PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) it.next();
		    		numeroAutorizacion = getAuthorizationCode(payment);
		    	}
		    	// A null or empty code, or no payment list at all, sends the fixed value
		    	// "12345678" as paymentId, so the key is always present.
		    	if(numeroAutorizacion != null && !StringUtils.isEmpty(numeroAutorizacion) &&  numeroAutorizacion.length() != 0){
		    		payload.put(Messages.get(prfxRequestBuildAppleCare+"paymentId"), numeroAutorizacion);
		    	}else{
		    		payload.put(Messages.get(prfxRequestBuildAppleCare+"paymentId"), "12345678");
		    	}
			}else{
				payload.put(Messages.get(prfxRequestBuildAppleCare+"paymentId"),"12345678");
			}
			payload.put(Messages.get(prfxRequestBuildAppleCare+"paymentDate"),fecha);
			bellingInfo.put(Messages.get(prfxRequestBuildAppleCare+"payload"),payload);
			bellingInfo.put(Messages.get(prfxRequestBuildAppleCare+"type"),Messages.get(prfxRequestBuildAppleCare+"typeValueCare"));
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"billingInfo"), bellingInfo);
			//Validacion de IMEI o ns
			String imei = null;
			String ns = null;
			// A serial of exactly 15 characters after trimming goes out as IMEI and one of exactly
			// 11 as serial number; any other length, or null, sends both fields as null. The
			// untrimmed value is what gets stored.
			if(ticketLiverpool.getNumberSerialCare() != null && ticketLiverpool.getNumberSerialCare().trim().length() == 15 ){
				imei = ticketLiverpool.getNumberSerialCare();
			}else if(ticketLiverpool.getNumberSerialCare() != null && ticketLiverpool.getNumberSerialCare().trim().length() == 11){
				ns = ticketLiverpool.getNumberSerialCare();
			}
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"deviceImei"), imei);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"deviceSerialNumber"), ns);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"street"), careInfo.getStreet());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"productId"), careInfo.getSku());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"deviceModelId"), careInfo.getDeviceModelId());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"storeName"), "ALMACEN");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"storeId"), ticketLiverpool.getStoreCode());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"contactPhoneId"), careInfo.getPhone());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"smcRegistrationDateTime"), fecha);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"salesChannelId"), "77");
			// A missing name part is concatenated as the text "null" rather than skipped; the same
			// holds for the address pieces joined with "-".
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"userName"), careInfo.getNameClient()+" "+careInfo.getFatherSurname()+" "+careInfo.getMotherSurname());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"countryCode"), "MEX");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"paymentType"), "3");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"phoneNumber"), careInfo.getPhone());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"deviceModelFullId"), careInfo.getDeviceModelFullId());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"postalCode"), careInfo.getPostalCode());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"adress1"), careInfo.getColony()+"-"+careInfo.getExteriorNum()+"-"+careInfo.getInteriorNum());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"state"), careInfo.getState());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"rfcName"),"NULL");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"taxId"),"NULL");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"identificationNumberType"), Messages.get(prfxRequestBuildAppleCare+"identificationNumberTypeValue"));
		}else{
			JSONObject referenceObj = new JSONObject();
			referenceObj.put(Messages.get(prfxRequestBuildAppleCare+"shipTo"), "668702");
			referenceObj.put(Messages.get(prfxRequestBuildAppleCare+"langCode"), "es");
			referenceObj.put(Messages.get(prfxRequestBuildAppleCare+"timeZone"), "360");
			// This key is literal rather than taken from messages, unlike the others in this
			// object.
			jsonObject.put("requestContext", referenceObj);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"appleCareSalesDate"), getFormattedDate(new Date(), REMISION_DATE));
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"pocLanguage"), "ESP");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"pocDeliveryPreference"), "E");
			// The order number is "LIV" followed by the context's storeCode, e.g. store 123 gives
			// "LIV123"; a missing storeCode yields "LIVnull".
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"purchaseOrderNumber"), "LIV"+context.get("storeCode"));
			JSONObject referenceObjInfo = new JSONObject();
			referenceObjInfo.put(Messages.get(prfxRequestBuildAppleCare+"customerEmailId"), ticketLiverpool.getEmailCare());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"customerRequest"), referenceObjInfo);
			JSONObject referenceObjDevice = new JSONObject();
			referenceObjDevice.put(Messages.get(prfxRequestBuildAppleCare+"deviceId"), ticketLiverpool.getNumberSerialCare());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"deviceRequest"), referenceObjDevice);
		}
		// The template must contain ${correoAppleCare}; every occurrence is replaced with the
		// serialized JSON, and a template without it is returned unchanged.
		template = StringUtils.replace(template, "${correoAppleCare}", jsonObject.toJSONString());
		return template;
	}
	
	/**
	 * Metodo que construye el request para la devolucion de la AppleCare.
	 */
	public static String appleCareDevolucion(Context context){
		String template = Messages.get("EIC_REQUEST_CONSULTA_DEVOLUCION_APPLECARE");
		JSONObject jsonObject = new JSONObject();
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		JSONObject referenceObj = new JSONObject();
		referenceObj.put(Messages.get(prfxRequestBuildAppleCare+"shipTo"), "668702");
		referenceObj.put(Messages.get(prfxRequestBuildAppleCare+"langCode"), "es");
		referenceObj.put(Messages.get(prfxRequestBuildAppleCare+"timeZone"), "360");
		jsonObject.put("requestContext", referenceObj);
		jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"deviceId"), ticketLiverpool.getNumberSerialCare());
		jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"purchaseOrderNumber"), "LIV"+context.get("storeCode"));
		jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"cancellationDate"), getFormattedDate(new Date(), REMISION_DATE));
		jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"cancelReasonCode"), "01");
		jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"provider"), Messages.get(prfxRequestBuildAppleCare+"apple"));
		// The template must contain ${devolucionAppleCare}; without it the template is returned
		// unchanged.
		template = StringUtils.replace(template, "${devolucionAppleCare}", jsonObject.toJSONString());
		return template;
	}
	
}
