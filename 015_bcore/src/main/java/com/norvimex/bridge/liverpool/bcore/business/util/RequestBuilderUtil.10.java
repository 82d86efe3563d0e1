package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.FormatUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.StoreVirtualTicketBrand;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.fwk.retailmodel.impl.Store;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Request-building helpers that assemble JSON and template messages for refund,
 * CDP customer and ticket lookup services, plus a few store-related lookups.
 */
public class RequestBuilderUtil {

	private static String prfxRequestBuildRefundMsgOMS = 
		"liverpool.dev.refound.confirmation.request.order.";
	/**
	 * Builds the refund request for one of two message shapes, chosen by the context flag
	 * "newRequestRefundConfirmation": the refund confirmation template when it is true, the OMS
	 * return template otherwise. The flag also decides whether numeric fields go out as numbers or
	 * as strings.
	 */
	public static String buildRefundMsgOMS(Context context)
	{

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		boolean isNewRequest = 
			context.getBoolean("newRequestRefundConfirmation", Boolean.FALSE);

		// The prefix is a static field rewritten on every call, so every key built below depends
		// on the flag read here. Two calls running at once with different flags share this one
		// field.
		if (!isNewRequest)
			prfxRequestBuildRefundMsgOMS = "liverpool.dev.oms.request.order.";
		else
			prfxRequestBuildRefundMsgOMS = "liverpool.dev.refound.confirmation.request.order.";

		// Some keys always come from this order-cancellation prefix whatever the flag says:
		// cancelOrder, primeLineNo, and the parent-item references.
		String prfxRequestGetOrderDetailOrderOrderLineO =
				"liverpool.dev.order.cancelation.request.order.orderLines." ;
		String prfxRequestGetOrderDetailOrderOrderLineReferences = 
		new StringBuffer()
			.append(prfxRequestGetOrderDetailOrderOrderLineO)
			.append("orderLine.").toString();

		// Numeric fallback used by the new-request shape when a response code, authorization
		// number or amount is empty.
		Integer cero = new Integer(0);

		logger.debug("buildRefundMsgOMS...");

		JSONObject jsonObj = new JSONObject();
		JSONObject jsonObjOrder = new JSONObject();
		String orderNo = context.getString("omsOrder");

		//Datos para Enterprise Cancelacion
		String enterpriseCode = context.getString("omsEnterpriseCode");
		String isMarketPlace = context.getString("omsIsMarketPlace");
		String documentType = context.getString("omsDocumentType");
		String cancelOrder = context.getString("cancelOrder");
		String freightResponseCode = context.getString("freightResponseCode");
		String freightAuthorizationNumber =
			context.getString("freightAuthorizationNumber");
			String freightTransactionId = context.getString("freightTransactionId");
			String freightResponseMessage =
			context.getString("freightResponseMessage");
			String freightAmount = context.getString("freightAmount");


			jsonObjOrder.put(Messages.get(
				new StringBuffer()
					.append(prfxRequestBuildRefundMsgOMS)
					.append("orderNo").toString()), orderNo);

			jsonObjOrder.put(Messages.get(new StringBuffer()
			.append(prfxRequestBuildRefundMsgOMS).append("isMarketPlace").toString()), isMarketPlace);

		jsonObjOrder.put(Messages.get(new StringBuffer()
		.append(prfxRequestBuildRefundMsgOMS).append("enterpriseCode").toString()), enterpriseCode);

		jsonObjOrder.put(Messages.get(new StringBuffer()
		.append(prfxRequestBuildRefundMsgOMS).append("documentType").toString()), documentType);

		jsonObjOrder.put(Messages.get(new StringBuffer()
		.append(prfxRequestGetOrderDetailOrderOrderLineO).append("cancelOrder").toString()), cancelOrder);

		JSONArray itemsArray = new JSONArray();

		// Each element is an Object[] of {barcode String, quantity DecimalNumber, Map of line
		// attributes}. The list must not be null, and every element needs all three slots.
		List items = (List) context.get("itemDataList") ;

		Iterator it = items.iterator();
		while (it.hasNext()) {
			Object[] itemData = (Object[]) it.next();
			String barcode = (String) itemData[0];
			DecimalNumber  qty         = (DecimalNumber) itemData[1];
			Map itemDataMap = (Map)itemData[2];

			// The old-request branch calls price.toString(), so an item without "itemPrice" fails
			// only on that path.
			DecimalNumber price = (DecimalNumber )itemDataMap.get("itemPrice");
			String action = (String )itemDataMap.get("omsItemAction");
			String parentItemId = (String )itemDataMap.get("parentItemId");
			String CCCancelFlag = (String )itemDataMap.get("CCCancelFlag");
			String responseCode = (String )itemDataMap.get("omsItemResponseCode");
			String responseMessage = (String )itemDataMap.get("omsItemResponseMessage");
			String authorizationNumber = (String )itemDataMap.get("omsItemAuthorizationNumber");
			String transactionId = (String )itemDataMap.get("omsItemTransactionId");
			Integer primeLineNo = (Integer )itemDataMap.get("primeLineNo");
				JSONObject jsonObjItem = new JSONObject();
				jsonObjItem.put(
					Messages.get(
						new StringBuffer()
							.append(prfxRequestBuildRefundMsgOMS)
							.append("orderLines.orderLine.item.itemID")
							.toString()), barcode);

			//PARAMETROS ORDER LINE
			JSONObject jsonObjOrderLineTmp = new JSONObject();
			// Quantity is rescaled to zero decimals before it is sent, for example 2.000 becomes
			// 2.
			qty = qty.newScale(0);

			// New request: amount and quantity go in as DecimalNumber objects, and responseCode is
			// parsed to an Integer. A non-numeric code throws NumberFormatException; an empty or
			// null code becomes 0.
			if (isNewRequest) {
				jsonObjItem.put(Messages.get(new StringBuffer()
					.append(prfxRequestBuildRefundMsgOMS)
					.append("orderLines.orderLine.item.amount")
					.toString()), price);
					jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
				.append(prfxRequestBuildRefundMsgOMS)
				.append("orderLines.orderLine.orderedQty")
				.toString()), qty);
				jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
				.append(prfxRequestBuildRefundMsgOMS)
				.append("orderLines.orderLine.responseCode").toString()),
				StringUtils.isNotEmpty(responseCode) ? new Integer(responseCode) : cero);
				jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
				.append(prfxRequestGetOrderDetailOrderOrderLineO)
				.append("primeLineNo").toString()), primeLineNo);
			} else {
				jsonObjItem.put(Messages.get(new StringBuffer()
					.append(prfxRequestBuildRefundMsgOMS)
					.append("orderLines.orderLine.item.amount")
					.toString()), price.toString());
				jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
				.append(prfxRequestBuildRefundMsgOMS)
				.append("orderLines.orderLine.orderedQty")
				.toString()), qty.toString());
				jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
					.append(prfxRequestBuildRefundMsgOMS)
					.append("orderLines.orderLine.responseCode").toString()), responseCode);
			}
			jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
			.append(prfxRequestBuildRefundMsgOMS)
			.append("orderLines.orderLine.action")
			.toString()),      action);
			jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
			.append(prfxRequestBuildRefundMsgOMS)
			.append("orderLines.orderLine.responseMessage").toString()), responseMessage);
			jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
			.append(prfxRequestBuildRefundMsgOMS)
			.append("orderLines.orderLine.authorizationNumber").toString()), authorizationNumber);
			jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
			.append(prfxRequestBuildRefundMsgOMS)
			.append("orderLines.orderLine.transactionID").toString()), transactionId);
			jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
			.append(prfxRequestBuildRefundMsgOMS)
			.append("orderLines.orderLine.item").toString()), jsonObjItem);
			JSONObject jsonObjOrderLine = new JSONObject();
			/* Parent item reference */
			JSONArray orderServiceArray = new JSONArray();
			JSONObject orderLineItemsService = new JSONObject();
			JSONObject orderItemsService = new JSONObject();
			// This name key is a literal, while the value key next to it comes from Messages.
			orderLineItemsService.put("Name","PARENT_ITEM_ID");
			if (parentItemId != null)
				orderLineItemsService
					.put(Messages.get(
						new StringBuffer()
							.append(
							prfxRequestGetOrderDetailOrderOrderLineReferences)
							.append("valuer").toString()), parentItemId);
			else
				orderLineItemsService
					.put(Messages.get(
						new StringBuffer()
							.append(prfxRequestGetOrderDetailOrderOrderLineReferences)
							.append("valuer").toString()), "");
			orderServiceArray.add(orderLineItemsService);
			orderItemsService.put(Messages.get(new StringBuffer()
			.append(prfxRequestGetOrderDetailOrderOrderLineReferences)
			.append("reference").toString()),orderServiceArray);
			jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
			.append(prfxRequestGetOrderDetailOrderOrderLineReferences)
			.append("references").toString()),orderItemsService);
			jsonObjOrderLine.put(Messages.get(new StringBuffer()
				.append(prfxRequestBuildRefundMsgOMS)
				.append("orderLines.orderLine")
				.toString()),
			    				jsonObjOrderLineTmp);

				// Each line is wrapped in its own object under the "orderLine" key before it is
				// added to the array.
				itemsArray.add(jsonObjOrderLine);

		}

		// The orderLines key is left out entirely when there are no items; no empty array is sent.
		// itemsArray is never null at this point.
		if (itemsArray!=null&&itemsArray.size()>0){

		jsonObjOrder.put(Messages.get(new StringBuffer()
		.append(prfxRequestBuildRefundMsgOMS)
		.append("orderLines").toString()), itemsArray);

	   }

	    JSONObject jsonObjFreight = new JSONObject();

		// In new requests, freight code, authorization number and amount must be integer text or
		// empty. A decimal amount such as "12.50" throws NumberFormatException; empty becomes 0.
		if (isNewRequest) {

		    jsonObjFreight.put(Messages.get(
			    new StringBuffer()
				    .append(prfxRequestBuildRefundMsgOMS)
				    .append("freight.responseCode").toString()),
			StringUtils.isNotEmpty(freightResponseCode) ? new Integer(freightResponseCode) : cero);
		    jsonObjFreight.put(Messages.get(
			    new StringBuffer()
				    .append(prfxRequestBuildRefundMsgOMS)
				    .append("freight.authorizationNumber").toString()),
			StringUtils.isNotEmpty(freightAuthorizationNumber) ? new Integer(freightAuthorizationNumber) : cero);
		    jsonObjFreight.put(Messages.get(
			    new StringBuffer()
				    .append(prfxRequestBuildRefundMsgOMS)
				    .append("freight.amount").toString()),
			StringUtils.isNotEmpty(freightAmount) ? new Integer(freightAmount) : cero);

		} else {

		    jsonObjFreight.put(Messages.get(
			    new StringBuffer()
				    .append(prfxRequestBuildRefundMsgOMS)
				    .append("freight.responseCode").toString()),
			freightResponseCode);
		    jsonObjFreight.put(Messages.get(
			    new StringBuffer()
				    .append(prfxRequestBuildRefundMsgOMS)
				    .append("freight.authorizationNumber").toString()),
			freightAuthorizationNumber != null ? freightAuthorizationNumber : "");
		    jsonObjFreight.put(Messages.get(
			    new StringBuffer()
				    .append(prfxRequestBuildRefundMsgOMS)
				    .append("freight.amount").toString()),
			freightAmount != null ? freightAmount : "");
		}
	    
	    // The transaction ID and response message are sent as strings in both shapes, with "" in
	    // place of null.
	    jsonObjFreight.put(Messages.get(
		    new StringBuffer()
			    .append(prfxRequestBuildRefundMsgOMS)
			    .append("freight.transactionID").toString()),
		freightTransactionId != null ? freightTransactionId : "");
	    jsonObjFreight.put(Messages.get(
		    new StringBuffer()
			    .append(prfxRequestBuildRefundMsgOMS)
			    .append("freight.responseMessage").toString()),
		freightResponseMessage != null ? freightResponseMessage : "");

	    jsonObjOrder.put(Messages.get(
		    new StringBuffer()
			    .append(prfxRequestBuildRefundMsgOMS)
			    .append("freight").toString()),
		jsonObjFreight);

		// In new requests the order object is placed straight into the template. In old requests
		// it is first wrapped under "order". The placeholder names differ between the two
		// templates.
		String template = Messages.get("EIC_REQUEST_DEV_OMS");
		 if (isNewRequest) {
			 template = Messages.get("EIC_REQUEST_REFOUND_CONFIRMATION_OMS");
			 template = StringUtils.replace(template, "${msgRefoundConfirmation}",
					jsonObjOrder.toJSONString());
		 } else {
			jsonObj.put("order",jsonObjOrder);
		   template = StringUtils.replace(template, "${omsRefund}",
				jsonObj.toJSONString());
		}

		logger.debug(
			new StringBuffer()
				.append("requestRefundOMS: ").append(template).toString());


		return template;
	}

	/**
	* Build the message to make the cdp request.
	* @param context Operation context
	*/
   public static String buildCdpAddCliente(Context context)
   {

       String template = Messages.get("EIC_REQUEST_CDP_ADD_CLIENTE");

       // false selects the add shape, which carries idAtg, idMdm and the origin store, and no
       // idCliente.
       JSONObject jsonClientObj = getJSONObjectLlenadoCdpCliente(context, false);
       
       template = StringUtils.replace(template, "${addCliente}",
               jsonClientObj.toJSONString());

       logger.debug(new StringBuffer()
               .append("Addcliente: ").append(template).toString());

        return template;

   }

   public static String buildCdpUpdateCliente(Context context)
   {

       String template = Messages.get("EIC_REQUEST_CDP_UPDATE_CLIENTE");

       // true selects the update shape, which adds idCliente. The context must hold a transaction
       // with a CDP customer response.
       JSONObject jsonClientObj = getJSONObjectLlenadoCdpCliente(context, true);

       template = StringUtils.replace(template, "${updateCliente}",
               jsonClientObj.toJSONString());

       logger.debug(new StringBuffer()
               .append("UpdateCliente: ").append(template).toString());

        return template;

   }

	public static String buildCdpUpdateEmailCliente(Context context)
	{

		String template = Messages.get("EIC_REQUEST_CDP_UPDATE_EMAIL_CLIENTE");

		JSONObject jsonClientObj = new JSONObject();

		String idCliente = null;
		// The transaction must be present. Without a CDP response, idCliente is sent as null.
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

		  if(ticketLiverpool.getCustomerCdpResponse()!=null){
		  idCliente = ticketLiverpool.getCustomerCdpResponse().getIdCliente();
		  }
		  String mail = getContextValueOrNull(context.get("customerNewMail"));

		  logger.debug(new StringBuffer()
		  	         .append("Este mail se va a mandar en el servicio: ")
		  	         .append(mail)
		  	         .toString());

		  logger.debug(new StringBuffer()
				  .append("Este idCliente se va a mandar en el servicio: ")
				  .append(idCliente)
				  .toString());

		  jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.email"), mail);
		  jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.idCliente"), idCliente);

		template = StringUtils.replace(template, "${updateEmailCliente}",
				jsonClientObj.toJSONString());

		logger.debug(new StringBuffer()
				.append("UpdateEmailCliente: ").append(template).toString());

		return template;

	}



 /**
  * Values from the context win; the CDP response on the ticket only fills in the ones that are
  * null. The card hash, payment form and payment type are sent only when a usable hash remains.
  */
 private static JSONObject getJSONObjectLlenadoCdpCliente(Context context, boolean esActualizar)
    {
      JSONObject jsonClientObj = new JSONObject();

      String nombres = getContextValueOrNull(context.get("customerName"));
      String apellidoPaterno = getContextValueOrNull(context.get("customerFatherSurname"));
      String apellidoMaterno = getContextValueOrNull(context.get("customerMotherSurname"));
      String mail = getContextValueOrNull(context.get("customerCurrentMail"));
      String numeroCelular = getContextValueOrNull(context.get("customerCurrentPhone"));

      String hashTarjeta = null;
      String formaPago = null;
      String tipoFormaPago = null;
      TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

      if(ticketLiverpool!=null&&ticketLiverpool.getCustomerCdpResponse()!=null){
        // A new hash on the ticket takes precedence over the account from the CDP response.
        hashTarjeta = ticketLiverpool.getNuevoHashCdp();
        if (hashTarjeta == null) {
          hashTarjeta = ticketLiverpool.getCustomerCdpResponse().getAccount();
        }
          //Segunda validación de la vigencia del hashToken
        if(!ticketLiverpool.isResponseServiceHashToken())
        {
          hashTarjeta = null;
        }


        if (nombres == null) {
          nombres = ticketLiverpool.getCustomerCdpResponse().getNombre();
        }
        if (apellidoPaterno == null) {
          apellidoPaterno = ticketLiverpool.getCustomerCdpResponse().getApellidoPaterno();
        }
        if (apellidoMaterno == null) {
          apellidoMaterno = ticketLiverpool.getCustomerCdpResponse().getApellidoMaterno();
        }
        if (mail == null) {
          logger.debug("Mail nulo, lo buscamos en el ticket...");
          mail = ticketLiverpool.getCustomerCdpResponse().getCorreoElectronico();
        }
        if (numeroCelular == null) {
          numeroCelular = ticketLiverpool.getCustomerCdpResponse().getNumerCelular();
        }
        String cardType = ticketLiverpool.getCustomerCdpResponse().getCardType();
        // A hash shorter than 60 characters on an external bank card or a foreign card is dropped.
        // A hash of 60 characters or more is kept whatever the card type.
        if ((hashTarjeta != null) && (hashTarjeta.length() < 60) && (cardType != null))
        {
          if ((cardType.equalsIgnoreCase("bancariaExterna")) || (cardType.equalsIgnoreCase("extranjera"))) {
            hashTarjeta = null;
          }
        }
        // Payment form and type are sent only alongside a hash. Otherwise they go out as null.
        if (hashTarjeta != null)
        {
          tipoFormaPago = ticketLiverpool.getCustomerCdpResponse().getTipoFormaPago();
          formaPago = ticketLiverpool.getCustomerCdpResponse().getFormaPago();
        }
        if (!esActualizar) {
            jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.idAtg"), ticketLiverpool.getCustomerCdpResponse().getIdAtg());
            jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.idMdm"), ticketLiverpool.getCustomerCdpResponse().getIdMdm());
            // Store code is left-padded to 4 digits, for example "27" becomes "0027".
            jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.tiendaOrigen"), StringUtils.leftPad(ticketLiverpool.getStoreCode(), 4, "0"));

        }
      }

      // This block runs even when ticketLiverpool or its CDP response is null, so update mode
      // needs both to be present.
      if (esActualizar) {

    	  logger.debug(new StringBuffer()
                  .append("Este idCliente se va a mandar en el servicio: ")
                  .append(ticketLiverpool.getCustomerCdpResponse().getIdCliente())
                  .toString());

          Long idCliente = null;
          if(ticketLiverpool.getCustomerCdpResponse().getIdCliente()!=null){
              // idCliente must be numeric text. When it is null, String.valueOf sends the text
              // "null" rather than a JSON null.
              idCliente = new Long(ticketLiverpool.getCustomerCdpResponse().getIdCliente());
          }
        jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.idCliente"), String.valueOf(idCliente));

      }

      logger.debug(new StringBuffer()
              .append("Este mail se va a mandar en el servicio: ")
              .append(mail)
              .toString());

      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.nombres"), nombres);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.apellidoPaterno"), apellidoPaterno);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.apellidoMaterno"), apellidoMaterno);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.formaPago"), formaPago);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.tipoFormaPago"), tipoFormaPago);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.correoElectronico"), mail);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.numeroCelular"), numeroCelular);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.hashTarjeta"), hashTarjeta);

     return jsonClientObj;
    }

	/**
	 * Casts to String, so any other non-null type throws ClassCastException.
	 */
	public static String getContextValueOrNull(Object value) {
		if (value != null)
			return (String) value;
		return null;
	}


 public static String buildCdpGetBoletasRequestMessage(Context context)
 {
   String template = Messages.get("EIC_REQUEST_CDP_GET_BOLETAS");


   TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");

   // Store, terminal and ticket number are each left-padded to 4 digits. A null terminal code is
   // appended as the text "null".
   String codigoTienda = StringUtils.leftPad(ticketLiverpool.getStoreCode(), 4, "0");
   String boleta = ticketLiverpool.getOriginalTrxNumber();

   String fechaTransaccion = FormatUtilsLiverpool.formatearFechaServicio(ticketLiverpool.getBeginDateTime());
   String inQuery = "";
   // Parameters are joined with the XML-escaped "&amp;", so the query can sit inside an XML
   // template. Order: store, terminal, ticket, date.
   inQuery = new StringBuffer().append(Messages.get("liverpool.cdp.getBoletas.request.codigoTienda")).append("=").append(codigoTienda).append("&amp;").append(Messages.get("liverpool.cdp.getBoletas.request.terminal")).append("=").append(ticketLiverpool.getTerminalCode() != null ? StringUtils.leftPad(ticketLiverpool.getTerminalCode(), 4, "0") : null).append("&amp;").append(Messages.get("liverpool.cdp.getBoletas.request.boleta")).append("=").append(StringUtils.leftPad(boleta, 4, "0")).append("&amp;").append(Messages.get("liverpool.cdp.getBoletas.request.fechaTransaccion")).append("=").append(fechaTransaccion).toString();

   template = StringUtils.replace(template, "${getBoletas}", inQuery);

   logger.debug(new StringBuffer().append("ConsultaDeBoletas Request: ").append(template).toString());
   return template;
 }

private static String obtenerMailDescripcionTienda(Context context)
	  {

	    OperatorSession session = (OperatorSession)context.get("session");

	    Store store = session.getTerminal().getStore();
	    // The session's store must actually be a StoreLiverpool, otherwise the cast throws
	    // ClassCastException.
	    StoreLiverpool storeLiverpool = (StoreLiverpool) (Object) store;

	    List addressList = storeLiverpool.getAddressList();
	    String address = "";
	    if ((addressList != null) && (addressList.size() > 0)) {
	      Iterator it = addressList.iterator();
	      while (it.hasNext()) {
	        String add = (String)it.next();
	        // Lines are joined with single spaces, and the leading space is removed by trim on
	        // return. An empty or null list gives "".
	        address = new StringBuffer().append(address).append(" ").append(add).toString();
	      }

	    }
	    logger.debug(new StringBuffer().append("Direccion: ").append(address).toString());
	    return address.trim();
	  }

	  private static String obtenerMailTelefonoTienda()
	  {
	    String nombrePrefijoDesc = "liverpool";

	    String trailerTelephone = new StringBuffer().append(nombrePrefijoDesc).append(".message.trailer.telefono").toString();
	    String telephoneDesc = Messages.get(trailerTelephone);
	    // An unresolved lookup comes back ending with its own key, and the lookup is then repeated
	    // with the fixed key. Because the prefix is the literal "liverpool", both keys are
	    // currently the same.
	    if (telephoneDesc.endsWith(trailerTelephone)) {
	      telephoneDesc = Messages.get("liverpool.message.trailer.telefono");
	    }
	    return telephoneDesc;
	  }

	  /**
	   * Returns the brand of the first entry whose comma-separated store list contains this store,
	   * or null when none matches. IDs are compared as integers, so "027" matches 27, but a blank
	   * or non-numeric entry, such as one with spaces after a comma, throws NumberFormatException.
	   */
	  private static String getStoreBrand(TicketLiverpool ticket, Context context)
	  {
	    int storeCode = Integer.parseInt(ticket.getStoreCode());

	    StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");

	    List listStoreVirtualTicketBrand = storeOptions.getStoreVirtualTicketIdBrand();

	    Iterator it = listStoreVirtualTicketBrand.iterator();

	    while (it.hasNext())
	    {
	      StoreVirtualTicketBrand storeVirtualTicketBrand = (StoreVirtualTicketBrand)it.next();

	      String idTienda = storeVirtualTicketBrand.getIdTicketTienda();
	      String idBrand = storeVirtualTicketBrand.getIdTicketBrand();
	      if ((idTienda != null) && (idBrand != null))
	      {
	        String[] listIdTienda = idTienda.split(",");
	        if (listIdTienda != null) {
	          for (int i = 0; i < listIdTienda.length; i++) {
	            if (Integer.parseInt(listIdTienda[i]) == storeCode) {
	              return idBrand;
	            }
	          }
	        }
	      }
	    }
	    return null;
	  }
}
