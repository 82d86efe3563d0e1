package com.norvimex.bridge.liverpool.bcore.business.util;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.IDirTdaVoDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.SimActivationRequest;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.SimStatusRequest;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.StoreRegionIdSIM;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class RequestBuilderUtil {

	/** Input message field for request consult balance SBB Credito Consumo */	
	private static String prfxRequestBuildConsultBalanceSBBCC = "liverpool.sbb.credito.consumo.balance.request.";
	/** Input message field for consult cities by region and get status request */
	private static String prfxRequestBuildSimConsultCities = "liverpool.sale.sim.telcel.consultCities.request.";
	private static String prfxRequestBuildSimConsultStatus = "liverpool.sale.sim.telcel.consultStatus.request.";
	private static String prfxRequestBuildSimActivation = "liverpool.sale.sim.telcel.activation.request.";
	private static String prfxRequestBuildDevGetOrderDetail  = "liverpool.dev.rob.order.detail.request.";
	private static String DEV_ROB_DATE_PATTERN =  "yyMMdd";
	
	/**
	 * Builds the estimated delivery date entries for the non-warranty items of the ticket
	 * @param ticketLiverpool The ticket
	 * @param codigoPostal Postal code
	 * @param idTienda Store ID
	 * @return The JSON array of entries
	 */
	private static JSONArray getEddsOMS (TicketLiverpool ticketLiverpool, String codigoPostal, String idTienda) {
		String prefixEdd = "liverpool.dev.estimated.delivery.date.request.edd.";
		
		JSONArray edds = new JSONArray ();
		
		// A ticket with no item list yields an empty array.
		if(ticketLiverpool.getItemsAndCanastas()!= null){
			for (Iterator itemsTicket = ticketLiverpool.getItemsAndCanastas().iterator(); itemsTicket.hasNext();){
				ItemTicketLiverpool itemTicket = ( ItemTicketLiverpool ) itemsTicket.next();
				
				// Warranty lines get no delivery-date entry, so the array can be shorter than the
				// ticket's item list and is empty when there are no items.
				if(itemTicket.isWarranty()){
					continue;
				}
				
				JSONObject item = new JSONObject();
				String sku = null;
				if (itemTicket.getItem() != null) {
					// Strips leading zeros from the internal code, so "000123" becomes "123"; an
					// all-zero code becomes an empty string. Items without an item object are sent
					// with a null sku.
					sku = itemTicket.getItem().getInternalCode().replaceFirst("^0*", "");
				}
				item.put(Messages.get(prefixEdd + "sku"), sku);
				item.put(Messages.get(prefixEdd + "qty"), itemTicket.getQuantity());
				// Every entry uses the same product type text from the messages.
				item.put(Messages.get(prefixEdd + "producttype"), Messages.get("liverpool.dev.estimated.delivery.date.request.edd.sl"));
				// Delivery methods are built per item from the ticket, postal code and store.
				JSONArray deliveryMethods = getDeliveryMethodsOMS(ticketLiverpool, itemTicket, codigoPostal, idTienda);
				item.put(Messages.get(prefixEdd + "deliverymethod"), deliveryMethods);
				
				edds.add(item);
			}
		}
		
		return edds;
	}
	
	/**
	 * Gets the information of a store from an ID
	 * @param idTienda ID of the store
	 * @param idEstado State where the store is
	 * @return The Direccion object with the store information
	 */
	public static Direccion getTienda(String idTienda, String idEstado)		
	{
		// Creación del DAO
		IDirTdaVoDAO dirTdaVoDAO = (IDirTdaVoDAO) DaoFactory.create(IDirTdaVoDAO.class);
		// Almacenamiento de las tiendas de el estado
		List tiendas = dirTdaVoDAO.findDirTdaVo(idEstado);
		logger.debug					("Numero de tiendas: " + tiendas.size());
		// Indice de la tienda a regresar
		int idTiendaInt = Integer.parseInt(idTienda);
		// Tienda a regresar
		Direccion direccion = null;
		
		// The index is a position in the list returned for the state, not a store identifier; any
		// value outside 0..size-1 returns null instead of throwing. A non-numeric idTienda throws
		// NumberFormatException before this check.
		if(idTiendaInt >= 0 && idTiendaInt < tiendas.size()){
			direccion = (Direccion) tiendas.get(Integer.parseInt(idTienda));
		}

		return direccion;
	}


	/**
	 * Gets the store of the state whose store ID matches the given one
	 * @param idTienda ID of the store
	 * @param idEstado State where the store is
	 * @return The matching Direccion, or null if none matches
	 */
	public static Direccion getTiendaById(String idTienda, String idEstado)		{
		// Creación del DAO
		IDirTdaVoDAO dirTdaVoDAO = (IDirTdaVoDAO) DaoFactory.create(IDirTdaVoDAO.class);
		
		// Tienda a regresar
		Direccion direccionReturn = null;
		
		// Direccion
		Direccion direccionTmp = null;
		
		
		// Almacenamiento de las tiendas de el estado
		List tiendas = dirTdaVoDAO.findDirTdaVo(idEstado);
		logger.debug("Numero de tiendas: " + tiendas.size());
		// Recuperamos la tienda por su idTda
		for(int i=0; i< tiendas.size(); i++){
			direccionTmp =   (Direccion)tiendas.get(i);
			logger.debug("--------------");
			logger.debug("IdTienda" + direccionTmp.getIdTienda());
			logger.debug("nombre" + direccionTmp.getNombre());
			// Compares idTienda as a string, so "012" does not match "12"; the first match wins
			// and null is returned when no store of the state matches.
			if(direccionTmp.getIdTienda().equals(idTienda)){
				direccionReturn = direccionTmp;
				break;
			}
		}

		return direccionReturn;
	}
	
	/**
	 * Return true if the ticket is from trxOMS and the cancellation operation permits it
	 * @param context
	 * @param ticketLiverpool
	 * @return {@link boolean}
	 */
	private static boolean validateCancelTransOMS(Context context, TicketLiverpool ticketLiverpool){
		// True only for OMS tickets that are cancellations, either by the ticket's own type or by
		// a TransactionSubtypeLiverpool stored under "transactionSubtype" in the context; a null
		// ticket gives false.
		if(ticketLiverpool != null && ticketLiverpool.isTrxOms() &&
			(ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
			|| (context.get("transactionSubtype") != null && 
					context.get("transactionSubtype") instanceof TransactionSubtypeLiverpool &&
			   ((TransactionSubtypeLiverpool)context.get("transactionSubtype")).is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)))){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Builds the balance request for the SBB Credito Consumo account
	 * @param context The data context
	 * @return The JSON message to be send
	 */
	public static String buildConsultaSaldoCreditoConsumo(Context context){
		
		String template = Messages.get("EIC_REQUEST_CONSULTA_SALDO_CREDITO_CONSUMO");
		JSONObject jsonObject 	= new JSONObject();
		
		//Equivalence context
		String account 	= context.getString("account");
		
		//Build account with 19 lenght
		account = StringUtils.leftPad(account, 19, "0");
		
		jsonObject.put(Messages.get(prfxRequestBuildConsultBalanceSBBCC + "accountNumber"), account);
		
		// The JSON text replaces the placeholder in the message template; if the template lacks
		// the placeholder the template is returned without the account.
		template 	= StringUtils.replace(template, "${msgSbbCC}", jsonObject.toJSONString());
		
		logger.error( "---- JSON REQUEST OF SBB CREDITO CONSUMO ---- " );
		logger.error( "---- REQUEST: " + template );
		
		return template;
	}

	/**
	 * Removes the characters &, ' and ` from the template
	 * @param template The text to clean
	 * @return The text without those characters
	 */
	public static String removeCaracteresEseciales(String template){
		
		String newTemplate = "";
		
		// Reemplazo de caracteres especiales;
		newTemplate = template.replaceAll("&", "");
		newTemplate = newTemplate.replaceAll("'", "");
		newTemplate = newTemplate.replaceAll("`", "");
		
		return newTemplate;
	}


	/**
	 * Builds the get status item MKP request message to be sent to the web Service.
	 * @param context The data context
	 * @return The JSON message to be send
	 */
	public static String buildGetStatusItemMKPRequestMessage(Context context){
		
		String template 		= Messages.get("EIC_REQUEST_GET_STATUS_ITEM_MKP");
		
		// The TicketLiverpool entity
		TicketLiverpool ticketLiverpool	= (TicketLiverpool)context.get("transaction");
		
		// JSON Object to create the request message
		JSONObject jsonGetStatusItem 	= new JSONObject();

		// The order number is the marketplace refund order of the ticket in the context; a missing
		// "transaction" entry throws NullPointerException.
		jsonGetStatusItem.put(Messages.get("liverpool.dev.order.get.status.item.request.orden"),
				ticketLiverpool.getRefundMrkPlaceNumeroPedido());
		
		template 	= StringUtils.replace(template, "${getStatusItemMKP}", jsonGetStatusItem.toJSONString());
		
		logger.debug("---- JSON REQUEST OF GET STATUS ITEM HAS BEEN CREATED " + " [ WEB SERVICE ] ---- ");
		logger.debug("---- REQUEST: " + template );
		
		return template;
	}
	
	/**
	 * Builds the SAP ECC MKP request message to be sent to the web Service.
	 * @param context The data context
	 * @return The JSON message to be send
	 */
	public static String buildSapECCMKPRequestMessage(Context context){
		
		String template = Messages.get("EIC_REQUEST_SAP_ECC_MKP");
		
		JSONObject jsonItem;
		
		// The TicketLiverpool entity
		TicketLiverpool ticketLiverpool			= (TicketLiverpool)context.get("transaction");
				
		// JSON Array to create the request message
		JSONArray devItemsJsonArray 			= new JSONArray();
		
		logger.debug("Se inicia la creación del sap ecc");
		
		Iterator iterator =  ticketLiverpool.getTxItems().iterator();
		
		// Must be present in the context; it is read for every item.
		Map skuStatusMap = (Map)context.get("skuStatusMap");
		
		// A new formatter is made per call because SimpleDateFormat keeps state and must not be
		// shared across threads.
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
		
		//Se obtiene el primer pago
		PaymentTransactionLiverpool paymentTransactionLiverpool =
				(PaymentTransactionLiverpool )ticketLiverpool.getPayments().get(0);
		
		
		while (iterator.hasNext()) {
			ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) iterator.next();
			
			jsonItem			= new JSONObject();  
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.remision"),
					ticketLiverpool.getRefundMrkPlaceNumeroPedido());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.fechaCompra"),
					date.format(ticketLiverpool.getOriginalDate()));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.usrAsesorSap"),
					Messages.get("liverpool.cancel.dev.mkp.usrAsesorSap"));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.usrAdmonSap"),
					Messages.get("liverpool.cancel.dev.mkp.usrAdmonSap"));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.tiendaOrigen"),
					Messages.get("liverpool.cancel.dev.mkp.tiendaOrigen"));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.tiendaRecon"),
					Messages.get("liverpool.cancel.dev.mkp.tiendaRecon"));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.sku"),
					itemTicketLiverpool.getItem().getInternalCode());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.tipoPago"),
					paymentTransactionLiverpool.getTender().getDescriptor());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.piezas"),
					itemTicketLiverpool.getQuantity());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.precioUnit"),
					itemTicketLiverpool.getExtendedPrice());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.descuento"),
					itemTicketLiverpool.getDiscountTotal());
			// The whole ticket total, made positive, is repeated on every item rather than split
			// per item.
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.totalCobro"),
					ticketLiverpool.getTotal().abs());
			// The status map is keyed by the internal code parsed as a Long, so leading zeros are
			// dropped for the lookup; a non-numeric code throws NumberFormatException and a
			// missing key sends a null status.
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.estatus"),
					(String) skuStatusMap.get(new Long(itemTicketLiverpool.getItem().getInternalCode())));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.descEstatus"),
					ConstantsLiverpool.RefundItemMkpWeb.DESC_STATUS);
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.comentarios"),
					Messages.get("liverpool.cancel.dev.mkp.comentarios"));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.descCausa"),
					ticketLiverpool.getDescCauseCode());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.descDCausa"),
					ticketLiverpool.getRefundCause());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.descTipoDev"),
					ConstantsLiverpool.RefundItemMkpWeb.DESC_TYPE_DEV);
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.tiendaCliente"),
					ticketLiverpool.getStoreIdMKPWeb());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.tipoVenta"),
					Messages.get("liverpool.cancel.dev.mkp.tipoVenta"));
			// Both request and application dates are the current day in "yyyyMMdd", e.g. 20240131,
			// formatted with the default time zone.
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.fechaSolDev"),
					date.format(new Date()));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.fechaDevApl"),
					date.format(new Date()));
			// Pads the document number on the left to at least four digits, e.g. "7" becomes
			// "0007"; longer values are left unchanged.
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.boletaDev"),
					StringUtils.leftPad(ticketLiverpool.getDocNumber(), 4, '0'));
			
			devItemsJsonArray.add(jsonItem);
		}
		
		
		// Place the content in the template
		template 	= StringUtils.replace(template, "${cancelDevEcommerce}", devItemsJsonArray.toJSONString());
		
		logger.debug("---- JSON REQUEST OF CANCEL DEV ECOMMERCE HAS BEEN CREATED " + " [ WEB SERVICE ] ---- ");
		logger.debug("---- REQUEST: " + template );
		
		return template;
	}
	
	/**
	 * Build request for consult Sim Cities from peticion web service
	 * @param context The data context
	 * @return the JSON message to be send
	 */
	public static String buildSimConsultCitiesByRegion(Context context){
		
		String template = Messages.get ("EIC_REQUEST_CONSULT_CITIES_BY_REGION");
		
		//JSON object to build the request message
		JSONObject jsonObject = new JSONObject();
		
		//Get the data to use in the request
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		String storeCodeStr = (String) context.getString("storeCode");
		
		// The store code from the context must be numeric or the request is not built.
		int storeCode = Integer.parseInt( storeCodeStr );

        // Starts at -1 so an unmatched store sends -1 as the region.
        Integer regionId = Integer.valueOf("-1");
		List simRegionId = storeOptions.getStoresRegionIdSIM();

		//Find the store code and asign its region.
		for( int i = 0; i < simRegionId.size(); i++){
			StoreRegionIdSIM storeRegionIdSIM = (StoreRegionIdSIM)simRegionId.get(i);
			// Store ids come as a comma-separated list per region.
			String [] stores   =  (String [])storeRegionIdSIM.getIdTienda().split(",");
			for( int j = 0; j < stores.length; j++){
				// Every entry of the comma-separated store list must be an integer; a space or
				// empty entry between commas throws NumberFormatException and aborts the request.
				int store = Integer.parseInt(stores[j]);
				if( store == storeCode ){
					regionId = Integer.valueOf(storeRegionIdSIM.getIdRegion());
					break;
				}
			}

			// Stops scanning regions once a positive region is found; a region mapped to zero or a
			// negative id does not stop the scan, so a later region can replace it.
			if( regionId.intValue() > 0 ){
				break;
			}
		}
		
		jsonObject.put( Messages.get(prfxRequestBuildSimConsultCities + "regionId"), 
				regionId );
		template = StringUtils.replace(template, "${msgConsultCitiesByRegion}", jsonObject.toJSONString());
		
		logger.debug(template);

		return template;
	}
	
	/**
	 * Build request for consult Sim Status from peticion web service
	 * @param context The data context
	 * @return the JSON message to be send
	 */
	public static String buildSimConsultStatus(Context context){
		
		String template = Messages.get("EIC_REQUEST_CONSULT_SIM_STATUS");
		
		//JSON object to build the request message
		JSONObject jsonObject 	= new JSONObject();
		
		//Get the data from SimStatusRequest
		SimStatusRequest simStatusRequest = (SimStatusRequest)context.get("simStatusRequest");
		
		// Without a status request in the context the placeholder is filled with an empty JSON
		// object "{}".
		if( simStatusRequest != null ){
			jsonObject.put( Messages.get(prfxRequestBuildSimConsultStatus + "clientId"), 
			simStatusRequest.getClientId());
		
			jsonObject.put( Messages.get(prfxRequestBuildSimConsultStatus + "cityId"), 
			simStatusRequest.getCityId() );
		
			jsonObject.put( Messages.get(prfxRequestBuildSimConsultStatus + "simId"), 
			simStatusRequest.getSimId() );
		}
		
		// Place the content in the template
		template 	= StringUtils.replace(template, "${msgConsultSimStatus}", jsonObject.toJSONString());
		
		logger.debug(template);
		
		return template;
	}

	/**
	 * Build request for Sim Actvation from peticion web service
	 * @param context The data context
	 * @return The JSON message to be send
	 */
	public static String buildSimActivation(Context context){
		
		String template = Messages.get("EIC_REQUEST_SIM_ACTIVATION");
		
		// JSON object to build the request message
		JSONObject jsonObject= new JSONObject();
		
		//Get the data from SimActivationRequest
		SimActivationRequest simActivationRequest = 
				(SimActivationRequest)context.get("simActivationRequest");

		// Without an activation request the placeholder is filled with "{}". With one, the city,
		// store, kit option and charge ids must be numeric strings or Integer.valueOf throws.
		if( simActivationRequest != null ){
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "clientId"), 
					simActivationRequest.getClientId() );
			
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "cityId"), 
					Integer.valueOf (simActivationRequest.getCityId()) );
			
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "storeId"), 
					Integer.valueOf (simActivationRequest.getStoreId()) );
			
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "kitOpt"), 
					Integer.valueOf (simActivationRequest.getSimKitopt()) );
			
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "cobro"), 
					Integer.valueOf (simActivationRequest.getCobroId()) );
			
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "simId"), 
					simActivationRequest.getSimId() );
			
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "imei"), 
					simActivationRequest.getImei() );
		}
		
		// Place the content in the template
		template 	= StringUtils.replace(template, "${msgSimActivation}", jsonObject.toJSONString());	
		
		return template;
	}

	/**
	 * Build request for found a order get Order Detail from devRobust
	 * @param context The data context
	 * @return The JSON message to be send
	 */
	public static String buildCdpRefoundOrderDetail(Context context){
		
		String template = Messages.get("EIC_REQUEST_CDP_REFOUND_GET_ORDER_DETAIL");
		
		// JSON object to build the request message
		JSONObject jsonObject= new JSONObject();

		// Each missing original-transaction value falls back to an empty string, so the request is
		// still built and sent with blank fields.
		String originalTrxStore = (context.get("originalTrxStore") != null ?context.getString("originalTrxStore"):"");
		String originalTrxTerminal = (context.get("originalTrxTerminal") != null ? context.get("originalTrxTerminal").toString():"");
		// With no original date the current date is used, formatted as "yyMMdd", e.g. 240131.
		Date originalTrxDate = (context.get("originalTrxDate") != null ? (Date)context.get("originalTrxDate"):new Date());
		String originalTrxNumber = (context.get("originalTrxNumber") != null ? context.get("originalTrxNumber").toString():"");
		
		logger.error("buildCdpRefoundOrderDetail originalTrxStore: " + originalTrxStore );
		logger.error("buildCdpRefoundOrderDetail originalTrxTerminal: " + originalTrxTerminal );
		logger.error("buildCdpRefoundOrderDetail originalTrxDate: " + originalTrxDate );
		logger.error("buildCdpRefoundOrderDetail originalTrxNumber: " + originalTrxNumber );

		
		jsonObject.put( Messages.get(prfxRequestBuildDevGetOrderDetail + "store"),
				originalTrxStore);
		jsonObject.put( Messages.get(prfxRequestBuildDevGetOrderDetail + "terminal"), originalTrxTerminal);
		jsonObject.put( Messages.get(prfxRequestBuildDevGetOrderDetail + "date"),
				getFormattedDate(originalTrxDate, DEV_ROB_DATE_PATTERN));
		jsonObject.put( Messages.get(prfxRequestBuildDevGetOrderDetail + "transaction"), originalTrxNumber );
		logger.error("DevRobust Request: "+ jsonObject.toJSONString());
		// Place the content in the template
		template 	= StringUtils.replace(template, "${msgCdpGetOrderDetail}", jsonObject.toJSONString());

		return template;
	}


}
