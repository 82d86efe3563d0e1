package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.EmpresaDevProsa;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.StoreData;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Builds the request messages for Liverpool services.
 */
public class RequestBuilderUtil {

	static Class class$com$synthesis$bridge$bcore$daos$ITerminalDAO;
	static Class class$com$synthesis$bridge$liverpool$bcore$daos$IStoreLiverpoolDAO;


	/**
	 * Takes the holder name from track 1 and track 2 when both are present. Any failure while
	 * decoding the tracks is logged and swallowed. The name given in the DTO is used only when the
	 * tracks yield nothing. Returns null when the DTO is null or neither source gives a name.
	 */
	private static String getCardName(InputMessageLiverpoolDTO inputDto) {
	    String nombre = null;
	    if (inputDto != null) {
		if (inputDto.getTrack1() != null && inputDto.getTrack2() != null) {
		    try {
			// Track bytes are decoded as ISO-8859-1, which maps each byte to exactly one char, so
			// the decoded length equals the byte count.
			TrackUtil trackutil = new TrackUtil(new String(inputDto.getTrack1(), "ISO-8859-1"), new String(
				inputDto.getTrack2(), "ISO-8859-1"));
			if (trackutil.getUser() != null) {
			    nombre = trackutil.getUser();
			}
		    } catch (Exception e) {
			logger.error(e, e);
		    }
		}
		if (StringUtils.isEmpty(nombre) && inputDto.getNombre() != null && StringUtils.isNotEmpty(inputDto.getNombre())) {
		    nombre = Util.getUserCard(inputDto.getNombre());
		}
	    }
	    return nombre;
	}

    /**
     * Returns an empty string when no tender is configured. The flags are checked in a fixed
     * order: BBVA points first, then Mastercard points, then e-wallet, then a bank description.
     * Only the first match replaces the default text, which is the descriptor followed by the
     * amount.
     */
    private static String getDescriptionFormaPago(PaymentTransaction payment, TerminalTenderConfigLiverpool tender) {
        
        if ( tender == null ) {
            return "";
        }
        
        String description = tender.getDescriptor() + " $ " + payment.getAmount();
        //Validacion para mostrar en ticket BBVA y MASTERCARD
        Boolean isPtsBBVA = (Boolean)payment.getAdditionalData("isPuntosBmerPayed");
        Boolean isPtsMasterCard = (Boolean)payment.getAdditionalData().get("isPuntosMasterCardPayed");
        Boolean isPaymentEwallet = (Boolean) payment.getAdditionalData("isPaymentEwallet");
        
        // The flags are Boolean objects that may be absent. The null check keeps unboxing from
        // throwing.
        if (isPtsBBVA !=null && isPtsBBVA){
            description = "PAGADO CON PUNTOS BBVA";
        }else if (isPtsMasterCard != null && isPtsMasterCard){
            description = "PAGADO CON PUNTOS MASTERCARD";
        }else if (isPaymentEwallet != null && isPaymentEwallet){
            description = "P O C K E T";
        }
        else if (payment.getAdditionalData("bankdescription")!=null){
            description = payment.getAdditionalData("bankdescription") + " $ " + payment.getAmount();
        }
        
        return description;
    
    }
    
    public static String buildInfoTransaction(Context context) {

	TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

	JSONObject jsonObj = new JSONObject();

	// The original ticket date is sent as yyMMdd, for example 2024-03-07 becomes 240307.
	// getOriginalDate must be non-null, or format throws.
	String originalDay = new SimpleDateFormat("yyMMdd").format(ticketLiverpool.getOriginalDate());

	String empresa = Messages.get("liverpool.dev.prosa.request.empresa.liverpool");

	StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

	List tipoEmpresaParaDevProsaList = storeOptions != null ? storeOptions.getTipoEmpresaParaDevProsa() : null;

	// The list of company types is only read and the DAOs are only created when store options
	// carry a non-empty list. Otherwise the default empresa is sent unchanged.
	if (storeOptions != null && tipoEmpresaParaDevProsaList != null && tipoEmpresaParaDevProsaList.size() > 0) {
	    Iterator it = tipoEmpresaParaDevProsaList.iterator();

	    String tipoEmpresa = "";

	    ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(class$com$synthesis$bridge$bcore$daos$ITerminalDAO == null ? (class$com$synthesis$bridge$bcore$daos$ITerminalDAO = class$("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : class$com$synthesis$bridge$bcore$daos$ITerminalDAO);
		
				
	    // A Suburbia terminal always maps to type SBB, and the store lookup is skipped. Otherwise
	    // the type comes from the enabled store's subtype. It stays empty when the original store
	    // code is null, the store is not enabled, or the subtype is empty.
	    if (Util.isSuburbiaTerminal(context, terminalDao)) {
		tipoEmpresa = "SBB";
	    } else {

		IStoreLiverpoolDAO storeDao = (IStoreLiverpoolDAO) DaoFactory
			.create(class$com$synthesis$bridge$liverpool$bcore$daos$IStoreLiverpoolDAO == null ? (class$com$synthesis$bridge$liverpool$bcore$daos$IStoreLiverpoolDAO = class$("com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO")) : class$com$synthesis$bridge$liverpool$bcore$daos$IStoreLiverpoolDAO);
		String storeCode = ticketLiverpool.getOriginalStoreNumber();

		if (storeCode != null) {
		    StoreData enabledStore = storeDao.findEnabledStore(storeCode);
		    if (enabledStore != null) {
			String storeDescriptionType = enabledStore.getStoreSubType();
			if (StringUtils.isNotEmpty(storeDescriptionType)) {
			    tipoEmpresa = storeDescriptionType;
			}
		    }
		}

	    }
	    

		    
		logger.debug(new StringBuffer().append("tipoEmpresa:").append(tipoEmpresa).toString());
	    
	    while (it.hasNext()) {
		EmpresaDevProsa empresaDevProsa = (EmpresaDevProsa) it.next();
		
		String tipoEmpresaConf = empresaDevProsa.getTipoEmpresa();
		logger.debug(new StringBuffer().append("tipoEmpresaConf:").append(tipoEmpresaConf).toString());
		
		// The first configured entry whose type equals tipoEmpresa wins. An entry without a prefix
		// is skipped, so a later entry of the same type can still match. When nothing matches,
		// empresa keeps the default prefix from the messages.
		if (tipoEmpresaConf != null && tipoEmpresaConf.equals(tipoEmpresa) && empresaDevProsa.getPrefijoAEnviar() != null) {
		    empresa = empresaDevProsa.getPrefijoAEnviar();
		    break;

		}
	    }
	}
	
	logger.debug(new StringBuffer().append("empresa:").append(empresa).toString());

	jsonObj.put(Messages.get("liverpool.dev.prosa.request.empresa"), empresa);
	jsonObj.put(Messages.get("liverpool.dev.prosa.request.tienda"), ticketLiverpool.getOriginalStoreNumber());
	// getOriginalTerminal and getOriginalTicketNumber must be non-null, since toString is called
	// on them directly.
	jsonObj.put(Messages.get("liverpool.dev.prosa.request.terminal"), ticketLiverpool.getOriginalTerminal()
		.toString());
	jsonObj.put(Messages.get("liverpool.dev.prosa.request.boleta"), ticketLiverpool.getOriginalTicketNumber()
		.toString());
	jsonObj.put(Messages.get("liverpool.dev.prosa.request.fecha"), originalDay);

	String template = Messages.get("EIC_REQUEST_DEV_PROSA_GET_INFO_TRANSACTION");
	template = StringUtils.replace(template, "${getInfoTransaction}", jsonObj.toJSONString());
	
	// JSONObject writes a missing field as the bare literal null. Every occurrence of that text in
	// the finished request is removed, so missing fields reach the service empty.
	template = template.replaceAll("null", "");

	logger.debug(new StringBuffer().append("requestGetInfoTransaction: ").append(template).toString());

	return template;
    }

	public static String buildOmniCanalEstimatedDateMessage(Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

		JSONObject jsonObj = new JSONObject();
		String template = Messages.get("EIC_REQUEST_GET_ESTIMATED_DATE_JSON");

		jsonObj.put(Messages.get("liverpool.omnicanal.request.channel"), Messages.get("liverpool.omnicanal.fecha.estimada.channel"));
		jsonObj.put(Messages.get("liverpool.omnicanal.request.brand"), Messages.get("liverpool.omnicanal.fecha.estimada.brand"));
		jsonObj.put(Messages.get("liverpool.omnicanal.request.pageName"), Messages.get("liverpool.omnicanal.fecha.estimada.pageName"));

		JSONArray edds = getEdds(ticketLiverpool);
		jsonObj.put(Messages.get("liverpool.omnicanal.request.edd"), edds);

		template = StringUtils.replace(template, "${getEstimatedDate}", jsonObj.toJSONString());
		logger.debug(new StringBuffer().append("requestGetEstimatedDate: ").append(template).toString());


		return template;
	}

	private static JSONArray getEdds(TicketLiverpool ticketLiverpool) {
		String prefixEdd = "liverpool.omnicanal.request.edd.";

		JSONArray edds = new JSONArray();

		// Each entry from getItemsAndCanastas becomes one edd entry, in ticket order. A null list
		// yields an empty array.
		if (ticketLiverpool.getItemsAndCanastas() != null) {
			for (Iterator itemsTicket = ticketLiverpool.getItemsAndCanastas().iterator(); itemsTicket.hasNext();) {
				ItemTicket itemTicket = (ItemTicket) itemsTicket.next();
				JSONObject item = new JSONObject();
				// el sku se envia sin ceros a la izquierda
				String sku = null;
				if (itemTicket.getItem() != null) {
					// Leading zeros are stripped, so 000123 becomes 123, and an all-zero code
					// becomes empty. An item whose getItem is null is still sent, with a null sku.
					sku = itemTicket.getItem().getInternalCode().replaceFirst("^0*", "");
				}

				item.put(Messages.get (new StringBuffer().append(prefixEdd).append("sku").toString()), sku);
				// getQuantity must be non-null, since its text form is sent.
				item.put(Messages.get (new StringBuffer().append(prefixEdd).append("qty").toString()), itemTicket.getQuantity().toString());
				item.put(Messages.get (new StringBuffer().append(prefixEdd).append("producttype").toString()), Messages.get("liverpool.omnicanal.fecha.estimada.productType"));

				JSONArray deliveryMethods = getDeliveryMethods(ticketLiverpool, itemTicket);
				item.put(Messages.get (new StringBuffer().append(prefixEdd).append("deliverymethod").toString()), deliveryMethods);
				edds.add(item);
			}
		}

		return edds;
	}

	/**
	 * Always returns an array holding exactly one delivery method. The fulfillment type switches
	 * to the click-and-collect value only when the selected omnichannel option compares equal to
	 * CLICK_COLLECT.
	 */
	private static JSONArray getDeliveryMethods(TicketLiverpool ticketLiverpool, ItemTicket itemTicket) {

		String prefixDeliveryMethod = "liverpool.omnicanal.request.edd.deliverymethod.";

		JSONArray deliveryMethods = new JSONArray();
		JSONObject deliveryMethod = new JSONObject();  
		String fulfillmentType = Messages.get("liverpool.omnicanal.fecha.estimada.fulfillmentType");

		if (ticketLiverpool.getOptionSelectedOmnicanal() != null &&
		    ticketLiverpool.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) == 0) {
			fulfillmentType = Messages.get("liverpool.omnicanal.fecha.estimada.fulfillmentType.cc");
		}

		deliveryMethod.put(Messages.get (new StringBuffer().append(prefixDeliveryMethod).append("fulfillmentType").toString()), fulfillmentType);
		deliveryMethod.put(Messages.get (new StringBuffer().append(prefixDeliveryMethod).append("country").toString()), Messages.get("liverpool.omnicanal.fecha.estimada.country"));
		// getOmnicanal must be non-null. When there is no address, the zip code is sent as an
		// empty string.
		deliveryMethod.put(Messages.get (new StringBuffer().append(prefixDeliveryMethod).append("zipCode").toString()), ticketLiverpool.getOmnicanal().getDireccion() != null ? ticketLiverpool.getOmnicanal().getDireccion().getCodigoPostal() : "");
		deliveryMethod.put(Messages.get (new StringBuffer().append(prefixDeliveryMethod).append("nearStoreId").toString()), Messages.get("liverpool.omnicanal.fecha.estimada.nearStoreId"));
		deliveryMethod.put(Messages.get (new StringBuffer().append(prefixDeliveryMethod).append("expressDelivery").toString()), Messages.get("liverpool.omnicanal.fecha.estimada.expressDelivery"));

		deliveryMethods.add(deliveryMethod);

		return deliveryMethods;
	}
	
	public static String buildCdpGetClienteContactoRequestMessage(Context context){
	    
	    String mail = (String) context.get("customerEmail");
	    String numeroCelular = (String) context.get("customerPhone");
	    
	    String template = Messages.get("EIC_REQUEST_CDP_GET_CLIENTE_CONTACTO");
	    
	    String inQuery = "";
	    // The email takes precedence over the phone. When both are empty, the placeholder is
	    // replaced with an empty query.
	    if (StringUtils.isNotEmpty(mail)) {
			
			inQuery = new StringBuffer().append(inQuery).append(Messages.get("liverpool.cdp.getClienteContacto.request.tipoValor")).append("=").append(Messages.get("liverpool.cdp.getClienteContacto.request.email")).toString();
			// The separator is written as the entity &amp;, as the template expects, rather than a
			// bare ampersand. The email or phone value is appended without any encoding.
			inQuery = new StringBuffer().append(inQuery).append("&amp;").append(Messages.get("liverpool.cdp.getClienteContacto.request.valor")).append("=").append(mail).toString();
			
		}
		else if (StringUtils.isNotEmpty(numeroCelular)) {
			
			inQuery = new StringBuffer().append(inQuery).append(Messages.get("liverpool.cdp.getClienteContacto.request.tipoValor")).append("=").append(Messages.get("liverpool.cdp.getClienteContacto.request.celular")).toString();
			inQuery = new StringBuffer().append(inQuery).append("&amp;").append(Messages.get("liverpool.cdp.getClienteContacto.request.valor")).append("=").append(numeroCelular).toString();
			
		}
	    
	    template = StringUtils.replace(template, "${getClienteContacto}", inQuery);
	    
	    return template;
	}

	public static String buildCdpGetOrderSomsRequestMessage(Context context){
		    
		
		String template = Messages.get("EIC_REQUEST_CDP_GET_ORDER_SOMS");	
		
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		String inQuery = "";
		// When there is no SOMS order or account number, the placeholder is replaced with an empty
		// string.
		if (ticketLiverpool.getSomsOrder() != null && ticketLiverpool.getSomsOrder().getSomsAccountNumber() != null) {
		
			inQuery = new StringBuffer().append(inQuery).append(Messages.get("liverpool.cdp.getOrderSoms.request.num_orden_soms")).append("=").append(ticketLiverpool.getSomsOrder().getSomsAccountNumber()).toString();
					    							
		} 

		template = StringUtils.replace(template, "${getOrderSoms}", inQuery);
	    
		logger.debug(new StringBuffer().append("GetOrderSoms Request: ").append(template).toString());
		return template;
	}

	public static String buildGetDownloadableCodeRequestMessage(Context context){
		    
		JSONObject jsonDi = new JSONObject();
		JSONObject json = new JSONObject();
		String template = Messages.get("EIC_REQUEST_DESTTM_DOWNLOADABLE_CODE");	
		
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		json.put(Messages.get("liverpool.dev.item.downloadable.request.customerEmail"), ticketLiverpool.getEmailForDownloadableItem());
		json.put(Messages.get("liverpool.dev.item.downloadable.request.channel"), Messages.get("liverpool.dev.item.downloadable.request.channel.valueDefault"));
		// The reference id joins store, terminal and document number, each left-padded with zeros
		// to at least four characters. For example, store 12, terminal 3 and document 45 give
		// 001200030045. Longer values are not truncated.
		json.put(Messages.get("liverpool.dev.item.downloadable.request.refId"), new StringBuffer().append(StringUtils.leftPad(ticketLiverpool.getStoreCode(), 4, "0")).append(StringUtils.leftPad(ticketLiverpool.getTerminalCode(), 4, "0")).append(StringUtils.leftPad(ticketLiverpool.getDocNumber(), 4, "0")).toString());
		json.put(Messages.get("liverpool.dev.item.downloadable.request.shippingGroupId"), Messages.get("liverpool.dev.item.downloadable.request.shippingGroupId.valueDefault"));
		// Se obtiene el primer item del ticket - sin considerar items anulados
		ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticketLiverpool.getItemsWithoutAnnulled().get(0);
		ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicketLiverpool.getItem();
		JSONArray itemsArray = new JSONArray();
		JSONObject jsonObjItem = new JSONObject();
		// Leading zeros are removed from the supplier code, for example 00042 becomes 42.
		// getSupplier and its code must be non-null.
		jsonObjItem.put(Messages.get("liverpool.dev.item.downloadable.request.supplierId"), itemLiverpool.getSupplier().getCode().replaceFirst("^0*", ""));
		jsonObjItem.put(Messages.get("liverpool.dev.item.downloadable.request.quantity"), itemTicketLiverpool.getQuantity());
		jsonObjItem.put(Messages.get("liverpool.dev.item.downloadable.request.externalId"), ((ItemLiverpool)itemTicketLiverpool.getItem()).getExternalID());
		jsonObjItem.put(Messages.get("liverpool.dev.item.downloadable.request.description"), itemLiverpool.getDescription());
		jsonObjItem.put(Messages.get("liverpool.dev.item.downloadable.request.sku"), itemLiverpool.getInternalCode());
		itemsArray.add(jsonObjItem);	
		json.put(Messages.get("liverpool.dev.item.downloadable.request.items"), itemsArray);
		
		jsonDi.put(Messages.get("liverpool.dev.item.downloadable.request.orderDi"), json);
		
		template = StringUtils.replace(template, "${getDownloadableCode}", jsonDi.toJSONString());
		logger.debug(new StringBuffer().append("requestGetEstimatedDate: ").append(template).toString());
		return template;
	}
	
	/**
	 * Builds a response in the same shape as the downloadable-code reply. Every value is a fixed
	 * literal except the sku, which is taken from the first non-annulled item.
	 */
	public static String generateResponseDownloadableCode(Context context){
	    
	    JSONObject jsonDi = new JSONObject();
	    JSONObject json = new JSONObject();
	    
	    TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
	    
	    json.put("statusCode", "1");
	    json.put("shippingGroupId", "sg87143773999");
	    
	    // Se obtiene el primer item del ticket - sin considerar items anulados
		ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticketLiverpool.getItemsWithoutAnnulled().get(0);
		ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicketLiverpool.getItem();
	    JSONArray itemsArray = new JSONArray();
	    JSONArray itemsArray2 = new JSONArray();
	    JSONObject jsonObjItem = new JSONObject();
	    JSONObject jsonObjItem2 = new JSONObject();
	    jsonObjItem.put("fulfillSystemReference", "3202732");
	    jsonObjItem.put("status", "0");
	    jsonObjItem.put("sku", itemLiverpool.getInternalCode());
	    // These nulls are written as JSON null, because this text skips the null-stripping done in
	    // buildInfoTransaction.
	    jsonObjItem2.put("instructions", null);
	    jsonObjItem2.put("productKey", "XXXXX-DV3MQ-XXXXX-2WT73-XXXXX");
	    jsonObjItem2.put("url", null);
	    itemsArray2.add(jsonObjItem2);
	    jsonObjItem.put("fulfillData", itemsArray2);
	    itemsArray.add(jsonObjItem);	    
	    
	    json.put("items", itemsArray);
	    
	    jsonDi.put("orderDi", json);
	    
	    return jsonDi.toJSONString();
	}

}
