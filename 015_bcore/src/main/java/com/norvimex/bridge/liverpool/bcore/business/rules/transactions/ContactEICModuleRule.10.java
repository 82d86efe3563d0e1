package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import ar.com.retailsolutions.common.util.Base64;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.QRWarrantyConf;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.EicHelper;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ContactEICModuleRule extends BusinessAbstractRule {

	/**
	 * Arma el texto de los items para el mensaje MQ.
	 */
	private String getItemsMQ(TicketLiverpool ticket) {
		String msgResult = "";

		try {

			ItemTicketLiverpool itemliv;
			// The items come from the first non-virtual split ticket when splits exist, so items
			// of the other splits are not included in the message.
			List items = validateElectronicSplitTicketItems(ticket);
			for (Iterator it = items.iterator(); it.hasNext();) {

				itemliv = (ItemTicketLiverpool) it.next();
				String msg = Messages.get("EIC_REQUEST_MQ_ITEM");
				msg = StringUtils.replace(msg, "${qty}", itemliv.getQuantity().toString());
				// The regex strips only leading zeros, so an internal code "000123" becomes "123",
				// and a code made only of zeros becomes empty.
				msg = StringUtils.replace(msg, "${sku}", itemliv.getItem().getInternalCode().replaceFirst("^0*", ""));
				msg = StringUtils.replace(msg, "${desc}", Util.escape(itemliv.getItem().getDescription()));
				msg = StringUtils.replace(msg, "${price}", itemliv.getItem().getPrice().toString());

				// Each item fragment is appended in list order; with no items the result stays
				// empty.
				msgResult = new StringBuffer().append(msgResult).append(msg).toString();
			}

		} catch (Exception e) {
			// On any failure the items built so far are still returned, so the message can be
			// partial rather than missing.
			logger.error(new StringBuffer().append("Error armado de mensage MQ:").append(e).toString(), e);
		}
		logger.info(new StringBuffer().append("getItemsMQ.msgResult: ").append(msgResult).toString());
		return msgResult;
	}


	/**
	 * Construye el mensaje de creación de la orden en OMS.
	 * 
	 * @param context contexto con la transaccion
	 * @return String del texto/mensaje construido para realizar el request
	 */
	private String buildMessageCreateOms(Context context) {

		// The template is loaded before the try, so on an error the caller receives it with
		// "${msgCreateOrden}" not replaced instead of null.
		String requestTemplate = Messages.get("EIC_REQUEST_CREATE_ORDEN_OMS");
		try {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

			JSONObject jsonObj = new JSONObject();

			jsonObj.put("status", "NEW");

			// The general values are written after "status", but since JSONObject is an unordered
			// map this does not fix the key order of the output.
			fillGeneralValues(jsonObj, ticketLiverpool);

			// Crear objeto JSON de items
			JSONArray items = new JSONArray();
			fillItems(ticketLiverpool, items);
			jsonObj.put("fiscalItems", items);

			requestTemplate = StringUtils.replace(requestTemplate, "${msgCreateOrden}", jsonObj.toJSONString());
			logger.info(new StringBuffer().append("requesttemplate: ").append(requestTemplate).toString());
		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error al generar request.").append(e).toString());
		}

		return requestTemplate;
	}

	/**
	 * Agrega al arreglo JSON los items no anulados del ticket.
	 */
	private void fillItems(TicketLiverpool ticketLiverpool, JSONArray items) {

		// getItemsWithoutAnnulled is called again on each pass and index, so it must keep
		// returning the same list for the loop to stay consistent.
		if (ticketLiverpool.getItemsWithoutAnnulled() != null && ticketLiverpool.getItemsWithoutAnnulled().size() > 0) {
			for (int i = 0; i < ticketLiverpool.getItemsWithoutAnnulled().size(); i++) {
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticketLiverpool.getItemsWithoutAnnulled().get(i);

				JSONObject jsonObjItem = new JSONObject();

				// ID de producto Liverpool
				jsonObjItem.put("productCode", itemTicket.getItem().getInternalCode());

				// UPC EAN
				jsonObjItem.put("automationCode", "7899026418981");

				// Descripción del producto
				jsonObjItem.put("productDescription", itemTicket.getItem().getDescription());

				// Unidad de venta
				jsonObjItem.put("saleUnit", "PC");

				// Precio unitario con descuento
				jsonObjItem.put("unitValue", new Double(itemTicket.getExtendedPrice().doubleValue()));

				// Tipo entrada Impresora T8
				jsonObjItem.put("printerInput", "T8");

				// Departamento del producto
				jsonObjItem.put("marketingCode", "28.010.103");

				// Cantidad de venta
				jsonObjItem.put("quantitySold", new Integer(itemTicket.getQuantity().intValue()));

				// Posicion item
				jsonObjItem.put("sequenceId", new Integer(itemTicket.getSequenceNumber().intValue()));

				// Valor con Descuento
				jsonObjItem.put("totalValue", new Double(itemTicket.getExtendedPrice().doubleValue()));

				// Tipo de entrega
				jsonObjItem.put("deliveryOption", "0");

				items.add(jsonObjItem);
			}
		}
	}

	/**
	 * Funcion para rellenar datos de la Orden JSON
	 */
	private void fillGeneralValues(JSONObject jsonObj, TicketLiverpool ticketLiverpool) {

		// Numero de compania
		jsonObj.put("companyNumber", "00001");

		// id tienda 
		jsonObj.put("storeNumber", "0001");

		// Numero terminal
		jsonObj.put("terminalNumber", "102");

		// Tienda de Destino
		jsonObj.put("destinationStoreNumber", "0001");

		// Objeto de autorizaciones
		jsonObj.put("changeAuthorizations", new JSONObject());

		// Valor Total de la factura de la orden
		jsonObj.put("totalValue", new Double(ticketLiverpool.getTotalBalance().doubleValue()));

		// Sistema de origen
		jsonObj.put("originSystem", "NAPSE");

		// Objeto de datos del cliente
		JSONObject customerObj = new JSONObject();

		customerObj.put("documentType", "CPF");
		customerObj.put("document", "12345678909");
		customerObj.put("name", Messages.get("liverpool.oms.customer.name"));

		// Objeto de dirección
		JSONObject addressObj = new JSONObject();
		addressObj.put("addressName", "RUA CENTRAL");
		addressObj.put("addressNumber", "100");
		addressObj.put("addressComplement", "");
		addressObj.put("city", "SAO PAULO");
		addressObj.put("state", "SP");
		addressObj.put("country", "BRA");
		addressObj.put("zipCode", "69096010");
		addressObj.put("neighborhood", "CENTRO");

		customerObj.put("address", addressObj);

		jsonObj.put("customer", customerObj);

	}
	
	/**
	 * Construye el Mensaje de mostrar orden especifica en OMS 
	 */
	private String buildMessageShowOms(Context context) {
		
		String requestTemplate = Messages.get("EIC_REQUEST_SHOW_ORDEN_OMS");

		try {
			String accountNumber = context.getString("somsAccountNumber");
			requestTemplate = StringUtils.replace(requestTemplate, "${msgCompanyNumber}", "00001");
			requestTemplate = StringUtils.replace(requestTemplate, "${msgStoreNumber}", "0001");
			requestTemplate = StringUtils.replace(requestTemplate, "${orderNumber}", accountNumber);
			
			logger.debug(new StringBuffer().append("buildMessageShowOms.requestTemplate: ").append(requestTemplate).toString());

		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error al generar request.").append(e).toString());
		}

		return requestTemplate;
	}
	
	/**
	 * Construye el mensaje de actualizacion de la orden en OMS.
	 * @param context contexto con la transaccion
	 * @return String del mensaje construido
	 */
	private String buildMessageUpdateOms(Context context) {
		
		String requestTemplate = Messages.get("EIC_REQUEST_UPDATE_ORDEN_OMS");

		try {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

			JSONObject jsonObj = new JSONObject();

			// Integer.valueOf throws NumberFormatException when the account number is not purely
			// numeric; the catch below then logs it and the method returns the template with the
			// placeholder still in it.
			jsonObj.put("orderNumber", Integer.valueOf(ticketLiverpool.getSomsOrder().getSomsAccountNumber()));

			if(ticketLiverpool.isPaid()) {
				jsonObj.put("status", "PAID");
			} else {
				jsonObj.put("status", "CHECKOUT");
			}
			
			fillGeneralValues(jsonObj, ticketLiverpool);
			// Crear objeto JSON de items
			JSONArray items = new JSONArray();
			fillItems(ticketLiverpool, items);
			jsonObj.put("fiscalItems", items);

			requestTemplate = StringUtils.replace(requestTemplate, "${msgUpdateOrden}", jsonObj.toJSONString());
			logger.debug(new StringBuffer().append("buildMessageUpdateOms.requestTemplate: ").append(requestTemplate).toString());

		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error al generar request.").append(e).toString());
		}

		return requestTemplate;
	}
	
	/**
	 * Construye el mensaje para listar ordenes en OMS.
	 * @param context contexto de la regla
	 * @return String del mensaje construido
	 */
	private String buildMessageShowListOms(Context context) {
			
		String requestTemplate = Messages.get("EIC_REQUEST_SHOW_LIST_ORDEN_OMS");

		try {
			// The "&amp;" suffix is attached to each value rather than to the template, so the
			// template must not put its own separator after these placeholders.
			requestTemplate = StringUtils.replace(requestTemplate, "${msgCompanyNumber}", "00001&amp;");
			requestTemplate = StringUtils.replace(requestTemplate, "${msgStoreNumber}", "0001&amp;");
			requestTemplate = StringUtils.replace(requestTemplate, "${msgStatus}", "NEW&amp;");
			requestTemplate = StringUtils.replace(requestTemplate, "${msgOriginSystem}", "NAPSE&amp;");
			// The customer name is the last parameter and has no "&amp;" after it.
			requestTemplate = StringUtils.replace(requestTemplate, "${msgCustomerName}", Messages.get("liverpool.oms.customer.name"));
		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error al generar request.").append(e).toString());
		}

		return requestTemplate;
	}
	
	
	/** 
	 * Construye el mensaje de busqueda de categoria; usa "root" si no hay categoryId.
	 */
	private String builMessageFindCategory(Context context) {

		// "root" is used when categoryId is absent or empty; a non-String value in the context
		// would throw ClassCastException here, outside the try.
		String categoriyId = "root";
		if(!StringUtils.isEmpty((String)context.get("categoryId")))
			categoriyId = (String)context.get("categoryId");
		String requestTemplate = Messages.get("EIC_REQUEST_FIND_CATEGORY");
		try {
			requestTemplate = StringUtils.replace(requestTemplate, "${categoryId}", categoriyId);
		} catch (Exception ex) {
			logger.error(new StringBuffer().append("Error al generar el request.").append(ex)
					.toString());
		}

		return requestTemplate;
	}
	
	
	/**
	 * Construye el request para que sea usado en el texto del Mensaje de Generar QR de CoDi que es enviado al EIC.
	 * 
	 * @param context contexto con las opciones de tienda, la transaccion y el contenido del QR.
	 * @return String del texto/mensaje construido.
	 */
	private String buildQRCoDiMessage(Context context) {

		// storeOptions must be present in the context; otherwise getPropiedadesQRCoDi throws a
		// NullPointerException, since this method has no try.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		String requestTemplate = Messages.get("EIC_REQUEST_GENERATE_QR_CODE");
		Integer altura = null;
		Integer ancho = null;


		if(storeOptions.getPropiedadesQRCoDi() != null){

			// Each dimension converts independently, so one can come from the configuration while
			// the other falls back to the default further below.
			altura = Util.convertStringToInteger(storeOptions.getPropiedadesQRCoDi().getAlto());
			ancho = Util.convertStringToInteger(storeOptions.getPropiedadesQRCoDi().getAncho());

		}
		if ((context.get("transaction") instanceof TicketLiverpool)){
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
			// For a not-accepted warranty with its own configuration, these sizes override the
			// ones read from the QR properties above, even when they convert to null.
			if (ticketLiverpool.isNotAceptedWarranty() && storeOptions.getQrWarrantyConf() != null){
				QRWarrantyConf qrWarrantyConf = storeOptions.getQrWarrantyConf();
				altura = Util.convertStringToInteger(qrWarrantyConf.getAlto());
				ancho = Util.convertStringToInteger(qrWarrantyConf.getAncho());
			}
		}

		// This block repeats the override above with the same inputs, so it produces the same
		// altura and ancho; its only added effect is the log line.
		if ((context.get("transaction") instanceof TicketLiverpool)){
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
			if (ticketLiverpool.isNotAceptedWarranty() && storeOptions.getQrWarrantyConf() != null){
				logger.error("Se tomara la configuracion de alto y ancho del archivo de configuracion");
				QRWarrantyConf qrWarrantyConf = storeOptions.getQrWarrantyConf();
				altura = Util.convertStringToInteger(qrWarrantyConf.getAlto());
				ancho = Util.convertStringToInteger(qrWarrantyConf.getAncho());
			}
		}


		// 165 is the fallback for both sides when neither the QR properties nor the warranty
		// configuration yield a number, so the template never receives "null".
		if (altura == null){
			altura = new Integer(165);
		}

		if (ancho == null){
			ancho = new Integer(165);
		}  


		logger.error(new StringBuffer().append("alto").append(altura).toString());
		logger.error(new StringBuffer().append("ancho").append(ancho).toString());


		// Configurar propiedades del QR y texto a incluir.

		requestTemplate = StringUtils.replace(requestTemplate, "${contenidoQR}", Base64.encodeBytes(context.get("codiQRCode").toString().getBytes()));
		requestTemplate = StringUtils.replace(requestTemplate, "${altoQR}", altura.toString());
		requestTemplate = StringUtils.replace(requestTemplate, "${anchoQR}", ancho.toString());


		logger.error(new StringBuffer().append("Request del QR: ").append(requestTemplate).toString());

		return requestTemplate;
	}
	
	/**
	 * Se encarga de indicar si los caracteres recibidos indican que el WS esta offline.
	 * @param response	Bytes recibidos en el response.
	 * @param wsType	String que nos sirve para indicar de que WS es la respuesta que se esta evaluando, solo en caso de que
	 * 					se este indicando que el WS esta offline.
	 * @return			True si el response esta indicando que el WS es offline o false en caso contrario.
	 */
	private boolean isSystemOffline(Object response, String wsType) {

		// Only these four exact strings count as offline; any other text, including one with extra
		// whitespace or a different case, makes this return false. The cast requires the response
		// to be a byte array, and the bytes are decoded with the platform default charset.
		String responseStr = new String((byte[])response);

		boolean resp = (responseStr.equals("<CODIGO>03</CODIGO>") || responseStr.equals("TIEMPO DE ESPERA AGOTADO")
				|| responseStr.equals("ERROR DE SISTEMA") || responseStr.equals("ERROR DE CONEXION"));

		if(resp) {
			logger.error(new StringBuffer().append("El WS de ").append(wsType).append(" esta offline.").toString());
		}

		return resp;
	}
	
	/**
	 * Construye el mensaje de consulta de fecha estimada de entrega para los items del ticket.
	 */
	private String buildEstimatedDateMessage(Context context){

		String requestTemplate = Messages.get("EIC_REQUEST_GET_ESTIMATED_DATE");
		String requestTemplateArray = Messages.get("EIC_REQUEST_GET_ESTIMATED_DATE_ARRAY");

		try {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

			List items = validateElectronicSplitTicketItems(ticketLiverpool);

			//Iterar SKUs		
			String requestArrayItems = "";
			for (Iterator it = items.iterator(); it.hasNext();) {

				ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) it.next();
				String requestArray = requestTemplateArray;

				requestArray = StringUtils.replace(requestArray, "${skuId}", itemTicketLiverpool.getItem().getInternalCode().replaceFirst("^0*", ""));
				requestArray = StringUtils.replace(requestArray, "${fullfillmentType}", Messages.get("liverpool.omnicanal.fecha.estimada.fulfillmentType"));
				requestArray = StringUtils.replace(requestArray, "${shippingGroup}", ((ItemLiverpool)itemTicketLiverpool.getItem()).getGroup());
				requestArray = StringUtils.replace(requestArray, "${country}", Messages.get("liverpool.omnicanal.fecha.estimada.country"));
				requestArray = StringUtils.replace(requestArray, "${productType}", Messages.get("liverpool.omnicanal.fecha.estimada.productType"));
				requestArray = StringUtils.replace(requestArray, "${qty}", itemTicketLiverpool.getQuantity().toString());
				// Every item uses the same zip code taken from the ticket's omnichannel address,
				// and getOmnicanal or getDireccion being null raises an exception that is logged
				// below.
				requestArray = StringUtils.replace(requestArray, "${zipCode}", ticketLiverpool.getOmnicanal().getDireccion().getCodigoPostal());
				requestArray = StringUtils.replace(requestArray, "${storeNum}", "");

				requestArrayItems = new StringBuffer().append(requestArrayItems).append(requestArray).toString();
			}

			// When there are no items, "${arrayItems}" is replaced with an empty string.
			requestTemplate = StringUtils.replace(requestTemplate, "${arrayItems}", requestArrayItems);

		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error al generar request.").append(e).toString());
		}

		return requestTemplate;
	}
	
	/**
	 * Devuelve los items no anulados del primer ticket split no virtual, o los de venta del ticket si no hay splits.
	 */
	private List validateElectronicSplitTicketItems(TicketLiverpool ticket) {
		List items = new ArrayList();
		TicketLiverpool tktSplit;
		// An empty split list is handled like a missing one and uses the sale items.
		if(ticket.getSplitTicketsMesaMES() != null && !ticket.getSplitTicketsMesaMES().isEmpty()){
			List splitMesList = ticket.getSplitTicketsMesaMES();
			for (int i = 0; i < ticket.getSplitTicketsMesaMES().size(); i++) {
				tktSplit = (TicketLiverpool) splitMesList.get(i);
				// Virtual splits are skipped; if every split is virtual, the empty list created
				// above is returned.
				if(!tktSplit.isVirtualSplit()) {
					items =  tktSplit.getNotAnnulledItems();
					break;
				}
			}
		} else {

			items = ticket.getNotAnnulledItemsSale();
		}

		return items;
	}
	
	/**
	 * Se encarga de enviar un request en distinto hilo y guardar el response obtenido.
	 */
	private class EicCommunication implements Runnable {
		/**
		 * A response left null means either that the send has not finished or that it failed,
		 * because run logs the exception and keeps null.
		 */
		private String request;
		private Object response = null;

		public EicCommunication(String request) {
			this.request = request;
		}

		public void run() {
			try {
				// The request is encoded with the platform default charset.
				response = EicHelper.send(request.getBytes());
			} catch (Exception e) {
				logger.error(new StringBuffer().append("EicCommunication error: ").append(e).toString(), e);
			}
		}

		/**
		 * response is not volatile, so a caller should wait for the thread to finish, for example
		 * with join, before reading it to be sure it sees the value.
		 */
		public Object getResponse() {
			return response;
		}
	}
}
