package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.business.RefoundWaitingPaymentMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * This class builds the request messages for the EIC module from the transaction and other values
 * held in the Context.
 */
public class ContactEICModuleRule extends BusinessAbstractRule {

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:MM:ss");
	
	private String buildConfirmaDevCancelMarketPlaceMessage(Context context){

		// Se obtiene template
		String template = Messages.get("EIC_REQUEST_CONFIRMA_DEV_MARKETPLACE");
		try{			
			TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
			boolean isCancel = false;
			if(ticketLiverpool.isCancelMirakl()){
				template = Messages.get("EIC_REQUEST_CONFIRMA_CANCEL_MARKETPLACE");
				// The ticket is marked as cancelled here, before the message is built. It stays
				// marked even if building the JSON fails below.
				ticketLiverpool.setCancelMiraklDone(true);// se anota que se efectuo la cancelación
				isCancel = true;
			}
			JSONObject jsonObj = new JSONObject();
			JSONArray items = new JSONArray();
			boolean isNeedConfirmFirstId = (ticketLiverpool.getMarketPlaceIndicators() != null) ? ticketLiverpool.getMarketPlaceIndicators().isNeedConfirmFirstId() : false;
			boolean isNeedConfirmSecoundId = (ticketLiverpool.getMarketPlaceIndicators() != null) ? ticketLiverpool.getMarketPlaceIndicators().isNeedConfirmSecoundId() : false;
			Iterator i = ticketLiverpool.getItemsWithoutAnnulled().iterator();
			while (i.hasNext()) {
				ItemTicketLiverpool item = (ItemTicketLiverpool) i.next();
				Iterator it = ticketLiverpool.getItemsMirakl().iterator();
				while (it.hasNext()){
			        LineMirakl lineMirakl = (LineMirakl)it.next();
			        // A line matches an item only when it has a confirm id, a second confirm id,
			        // or the sale is a cancellation. Barcode and SKU are compared with their
			        // leading zeros removed, so "000123" matches "123". One item can match several
			        // lines, and each match adds its own entries.
			        if((lineMirakl.getConfirmId() != null || lineMirakl.getConfirmIdDos() != null || isCancel) // se confirmó id o es venta de cancelación
			        		&& item.getBarcode().replaceFirst("^0*", "").equals(lineMirakl.getProductSku().replaceFirst("^0*", ""))){ // mismo código sin ceros a la izquierda
			        	if(isNeedConfirmFirstId){
			        		// When refunds are waiting for payment, one entry is sent per pending
			        		// refund with that refund's id and quantity, and the line's confirm id
			        		// is not used. Only when there are none does the single confirm id
			        		// with the item quantity apply.
			        		if(lineMirakl.getRefoundsWaitingPayment().size() > 0){
			    	        	for (int j = 0; j < lineMirakl.getRefoundsWaitingPayment().size(); j++) {
			    	        		RefoundWaitingPaymentMirakl waitingPaymentMirakl = (RefoundWaitingPaymentMirakl)lineMirakl.getRefoundsWaitingPayment().get(j);
			    	        		DecimalNumber refoundId = new DecimalNumber(waitingPaymentMirakl.getRefoundId());
			    	        		DecimalNumber qty = new DecimalNumber(waitingPaymentMirakl.getQuantity().intValue());
				    	        	items.add(getOrderLineRefoundMkp(ticketLiverpool, lineMirakl, isCancel, refoundId, qty));
			    	        	}
			        		}else if(lineMirakl.getConfirmId() != null){ // se ingresó confirmID
				        		DecimalNumber refoundId = new DecimalNumber(lineMirakl.getConfirmId());
				        		items.add(getOrderLineRefoundMkp(ticketLiverpool, lineMirakl, isCancel, refoundId, item.getQuantity()));
			        		}
			        	}
			        	if(isNeedConfirmSecoundId && lineMirakl.getConfirmIdDos() != null){ // se ingresó el segundo confirmID
			        		DecimalNumber refoundId = new DecimalNumber(lineMirakl.getConfirmIdDos());
			        		// The second confirmation sends the line's partial confirm quantity
			        		// instead of the item quantity. If both flags are set, a line can
			        		// produce entries from both branches.
			        		items.add(getOrderLineRefoundMkp(ticketLiverpool, lineMirakl, isCancel, refoundId, lineMirakl.getParcialConfirmQty()));
			        	}
			        	if(isCancel){
			        		// A cancellation adds one entry per matched line with no refund id, in
			        		// addition to any confirm-id entries above. getOrderLineRefoundMkp
			        		// leaves the refund id out of the JSON when isCancel is true.
			        		items.add(getOrderLineRefoundMkp(ticketLiverpool, lineMirakl, isCancel, null, item.getQuantity()));
			        	}
			        }
			    }
			}
			if(isCancel){
				jsonObj.put(Messages.get("liverpool.marketplace.confirma.dev.cancelations"), items);
				template = StringUtils.replace(template, "${confirmaCancelMarketplace}", jsonObj.toJSONString());
			}else{				
				jsonObj.put(Messages.get("liverpool.marketplace.confirma.dev.refunds"), items);
				template = StringUtils.replace(template, "${confirmaDevMarketplace}", jsonObj.toJSONString());
			}
			// The flags read at the start are written back without change, so the ticket's
			// indicators keep their state after the message is built.
			if(ticketLiverpool.getMarketPlaceIndicators() != null){
				ticketLiverpool.getMarketPlaceIndicators().setNeedConfirmFirstId(isNeedConfirmFirstId);
				ticketLiverpool.getMarketPlaceIndicators().setNeedConfirmSecoundId(isNeedConfirmSecoundId);
			}			
		}catch(Exception e){
			logger.error(new StringBuffer().append("Error al generar request.").append(e).toString());
		}
		return template;
	}
	
	@SuppressWarnings("unchecked")
	private JSONObject getOrderLineRefoundMkp(TicketLiverpool ticketLiverpool, LineMirakl lineMirakl, boolean isCancel, DecimalNumber refoundId, DecimalNumber qty){
		JSONObject jsonObjItem = new JSONObject();
        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.currencyIsoCode"), ticketLiverpool.getOrderMirakl().getCurrencyIsoCode());
        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.shippingAmount"), DecimalNumber.ZERO);
        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.quantity"), qty);
        // The amount is the unit price times qty, for example 150.00 × 2 = 300.00. Shipping is
        // always sent as zero.
        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.amount"), new DecimalNumber(lineMirakl.getPriceUnit()).mul(qty));
        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.orderLineId"), lineMirakl.getOrderLineId());
        String storeId = ticketLiverpool.getStoreCode();
        // The web store id, when present, takes the place of the physical store code.
        if(ticketLiverpool.getStoreIdWeb() != null){
        	storeId = ticketLiverpool.getStoreIdWeb();
        }
        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.storeId"), storeId);
        if(isCancel){
        	jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.reasonCode"), new Integer(34));
        }else{
	        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.refundId"), refoundId);
	        String paymentStatus = lineMirakl.getPaymentStatus();
	        // A line with no payment status is reported as "OK".
	        if(paymentStatus == null)
	        	paymentStatus = "OK";
	        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.paymentStatus"), paymentStatus);
        }
        return jsonObjItem;
	}
	
	
	/**
	 * Genera el mensaje para la consula de direccion del cliente de Omnicanal.
	 */
	private String buildConsultaDireccionClienteMessage(Context context) {
		// Se obtiene template
		String template = Messages.get("EIC_REQUEST_CONSULTA_DIRECCION_CLIENTE");
		// Se obtiene datos de la direccion
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		template = StringUtils.replace(template, "${idUsuario}", ticketLiverpool.getUserId().toString());
		// armado de id de transaccion
		String idTransaccion = new StringBuffer().append(StringUtils.leftPad(ticketLiverpool.getStoreCode(), 4, "0")).append(StringUtils.leftPad(ticketLiverpool.getTerminalCode(), 3, "0")).append(StringUtils.leftPad(ticketLiverpool.getDocNumber(), 4, "0")).toString();
		
		template = StringUtils.replace(template, "${idTransaccion}", idTransaccion);
		
		
		Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
		// se valida el origen del idCliente
		String idCliente = (String) context.get("omnicanalIdCliente");
		if (idCliente == null) {
			idCliente = omnicanal.getIdCliente();
		}
		
		template = StringUtils.replace(template, "${idCliente}", idCliente);
		OperatorSession session = (OperatorSession) context.get("session");
		// The query is flagged on the ticket and the ticket is written back into both the session
		// and the context, so later steps see the flag.
		omnicanal.setConsultaDireccionCliente(true);
		ticketLiverpool.setOmnicanal(omnicanal);
		session.getSerializedTransaction().setTransaction(ticketLiverpool);
		context.put("transaction", ticketLiverpool);
		logger.debug(new StringBuffer().append("buildConsultaDireccionClienteMessage:").append(template).toString());
		return template;
	}
	
	
	/**
	 * Genera el mensaje de el EIC para la creación calle de el cliente de Omnicanal.
	 */
	private String buildCrearCalleMessage(Context context) {
		// Se obtiene template
		String template = Messages.get("EIC_REQUEST_CREAR_CALLE");
		// Se obtiene datos de la direccion
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		String cp = "";
		String calle = "";
		String asentamiento = "";
		String delegacion = "";
		String estado ="";
		Direccion direccionCte = ticketLiverpool.getOmnicanal().getDireccion();
		// When the customer has no address, the street address placed in the context is used
		// instead. Fields that are missing are sent as empty strings.
		if(direccionCte == null && context.get("direccionCalle") != null){
			direccionCte = (Direccion)context.get("direccionCalle");
		}
		if(direccionCte != null){
			
			if(direccionCte.getCodigoPostal() != null){
				cp = direccionCte.getCodigoPostal();
			}
			if(direccionCte.getCalle() != null){
				calle = direccionCte.getCalle();
			}
			if(direccionCte.getIdColonia() != null){
				asentamiento = direccionCte.getIdColonia();
			}
			if(direccionCte.getIdCiudad() != null){
				delegacion = direccionCte.getIdCiudad();
			}
			if(direccionCte.getIdEstado() != null){
				estado = direccionCte.getIdEstado();
			}
		}
		
		
		template = StringUtils.replace(template, "${usuario}", ticketLiverpool.getUserId().toString());
		template = StringUtils.replace(template, "${inEstado}", estado);
		template = StringUtils.replace(template, "${inMunicipio}", delegacion);
		template = StringUtils.replace(template, "${inCp}", cp);
		template = StringUtils.replace(template, "${inCol}", asentamiento);
		template = StringUtils.replace(template, "${inCalle}", calle);
		
		
		return template;
	}
	
	
	/**
	 * This returns null instead of a template when the context has no remission order, so callers
	 * must check for null.
	 */
	private String buildConsultaordenVtaReconocimiento(Context context, String template) {
		String ordenRemission;
		if(context.get("remissionOrderVad") != null){
			ordenRemission= (String)context.get("remissionOrderVad");
			template = StringUtils.replace(template, "${remissionOrdenVta}", ordenRemission);
		}else{
			return null;
		}
		return template;
	}
	
	
	private String buildMessageMQ(Context context){
		String template = Messages.get("EIC_REQUEST_CREA_MSG_MQ");
		String msg = "";
		try{
			logger.debug(new StringBuffer().append("transaction: ").append(context.get("transaction")).toString());
			if(context.get("transaction") != null){
				TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
				logger.debug(new StringBuffer().append("Es venta onmicanal: ").append(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)).toString());
				logger.debug(new StringBuffer().append("ticketLiverpool.getOptionSelectedOmnicanal: ").append(ticketLiverpool.getOptionSelectedOmnicanal()).toString());
				// only marketplace or omnicanal sales with a selected omnicanal option build the MQ message
				if (!(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE) || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)) || ticketLiverpool.getOptionSelectedOmnicanal() == null)
					return template;
				String storeId = "";
				
				// The option chosen for the marketplace POS is checked after the omnicanal option,
				// so it takes precedence when both are set. If neither matches, msg stays empty
				// and the replacements below have no effect.
				if(ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS) == 0){
					msg = Messages.get("EIC_REQUEST_SEND_ADDRESS_MQ");
				}else if (ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) == 0){
					msg = Messages.get("EIC_REQUEST_CLICK_AND_COLECT_MQ");
				}
				if(ticketLiverpool.getOptionSelectedMarketplacePos() != null && ticketLiverpool.getOptionSelectedMarketplacePos().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS) == 0){
					msg = Messages.get("EIC_REQUEST_SEND_ADDRESS_MQ");
				}else if (ticketLiverpool.getOptionSelectedMarketplacePos() != null && ticketLiverpool.getOptionSelectedMarketplacePos().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) == 0){
					msg = Messages.get("EIC_REQUEST_CLICK_AND_COLECT_MQ");
				}
				logger.debug(new StringBuffer().append("msg: ").append(msg).toString());
				Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
				logger.fatal(new StringBuffer().append("Inicio buildMessageMQ ").append(omnicanal.toString()).toString());
				// GET STORE ID
				storeId = ticketLiverpool.getStoreCode();
				// Leading zeros are removed from the store code, so "0045" becomes "45".
				storeId = storeId.replaceFirst("^0*", "");
				logger.debug(new StringBuffer().append("storeId: ").append(storeId).toString());
				
				msg = StringUtils.replace(msg, "${idStore}", storeId);
				msg = StringUtils.replace(msg, "${idOrden}", ticketLiverpool.getPaqueteriaOrderNumber());
				// This local format, with 'T' and a zone offset, hides the field of the same name.
				// That field uses the pattern "HH:MM:ss".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
				String fecha = sdf.format(new Date());
				msg = StringUtils.replace(msg, "${fecha}", fecha);
				
				msg = Util.validateFirstName(msg, omnicanal);
				
				String numTienda = "";
				String numClv = "";
				String nombreTienda = "";
				String calle = "";
				String edificio = "";
				String numeroExt = "";
				String numeroInt = "";
				String yCalle = "";
				String entreCalle = "";
				String colonia = "";
				String ciudad = "";
				String estado = "";
				String cp = "";
				String lada = "";
				String telefono = "";
				String email = "";
				
				Direccion direccion = omnicanal.getDireccion();
				
				if(!(direccion.getNumTienda() == null))
					numTienda = direccion.getNumTienda();
				msg = StringUtils.replace(msg, "${numTienda}", numTienda);
				if(!(direccion.getClave() == null))
					numClv = direccion.getClave();
				msg = StringUtils.replace(msg, "${numClave}", numClv);
				if(!(direccion.getNombre() == null))
					nombreTienda = direccion.getNombre();
				msg = StringUtils.replace(msg, "${nombreTienda}", Util.escape(nombreTienda));
				if(!(direccion.getCalle() == null))
					calle = direccion.getCalle();
				// Each value is cut to the width its field accepts: 70 for street, colony, state
				// and address line, 35 for the short city, and 75 for the full city.
				msg = StringUtils.replace(msg, "${calle}", StringUtils.left(Util.validateSpecialCharacters(calle), 70));
				if(!(direccion.getEdificio() == null))
					edificio = direccion.getEdificio();
				msg = StringUtils.replace(msg, "${inEdif}", Util.validateSpecialCharacters(edificio));
				// The exterior number falls back to the generic number, and then to "0", so the
				// field is never empty.
				if(!(direccion.getNumExterior() == null))
					numeroExt = direccion.getNumExterior();
				else  if(!(direccion.getNumero() == null)){
					numeroExt = direccion.getNumero();
				}else{
					numeroExt = "0";
				}
				msg = StringUtils.replace(msg, "${numeroExt}", Util.validateSpecialCharacters(numeroExt));
				if(!(direccion.getNumInterior() == null))
					numeroInt = direccion.getNumInterior();
				msg = StringUtils.replace(msg, "${numeroInt}", Util.validateSpecialCharacters(numeroInt));
				if(!(direccion.getEntreCalle() == null))
					entreCalle = direccion.getEntreCalle();
				msg = StringUtils.replace(msg, "${entreCalle}", Util.escape(entreCalle));
				if(!(direccion.getyCalle()== null))
					yCalle = direccion.getyCalle();
				msg = StringUtils.replace(msg, "${yCalle}", Util.escape(yCalle));
				if(!(direccion.getColonia() == null))
					colonia = direccion.getColonia();
				msg = StringUtils.replace(msg, "${colonia}", StringUtils.left(Util.validateSpecialCharacters(colonia), 70));
				if(!(direccion.getCiudad() == null))
					ciudad = direccion.getCiudad();
				msg = StringUtils.replace(msg, "${ciudad}", StringUtils.left(Util.validateSpecialCharacters(ciudad), 35));
				msg = StringUtils.replace(msg, "${ciudadCompleta}", StringUtils.left(Util.validateSpecialCharacters(ciudad), 75));
				
				// The state name on the Omnicanal entity is preferred over the one on the address.
				if(omnicanal.getEstadoVo() != null && omnicanal.getEstadoVo().getNombreEstado() != null)
					estado = omnicanal.getEstadoVo().getNombreEstado();
				else if(direccion.getEstadoVo() != null && direccion.getEstadoVo().getNombreEstado() != null)
					estado = direccion.getEstadoVo().getNombreEstado();
				msg = StringUtils.replace(msg, "${estado}", StringUtils.left(Util.escape(estado), 70));
				if(!(direccion.getCodigoPostal() == null))
					cp = StringUtils.right(StringUtils.leftPad(direccion.getCodigoPostal(), 6, "0"), 5);
				msg = StringUtils.replace(msg, "${cp}", cp);
				
				String omnicanalCustomerTelephone = omnicanal.getOmnicanalCustomerTelephone();
				// Splits the stored phone into a three-digit area code and a number prefixed with
				// "0". Example: "6641234567" gives lada "664" and telefono "01234567". A value
				// shorter than three characters throws here, and the catch below returns the
				// template with ${msgMQ} still in it.
				lada = omnicanalCustomerTelephone.substring(0,3);
				telefono = new StringBuffer().append("0").append(omnicanalCustomerTelephone.substring(3)).toString();
				
				// area codes with two digits
				if(omnicanalCustomerTelephone.startsWith("33") || omnicanalCustomerTelephone.startsWith("81") || omnicanalCustomerTelephone.startsWith("55")){
					lada = new StringBuffer().append("0").append(omnicanalCustomerTelephone.substring(0,2)).toString();
					telefono = omnicanalCustomerTelephone.substring(2);
				}
				
				msg = StringUtils.replace(msg, "${lada}", lada);
				msg = StringUtils.replace(msg, "${telefono}", telefono);
				
				if(!(omnicanal.getEmail() == null))
					email =  omnicanal.getEmail();
				msg = StringUtils.replace(msg, "${email}", email);	
				
				msg = StringUtils.replace(msg, "${orderLine}", getItemsMQ(ticketLiverpool));
				
				// The address line is the store number, key, name, street and exterior number
				// joined by spaces. It uses the values before escaping and truncation, and the
				// result is then escaped and cut to 70 characters.
				String addressLine = new StringBuffer().append(numTienda).append(" ").append(numClv).append(" ").append(nombreTienda).append(" ").append(calle).append(" ").append(numeroExt).toString();
				msg = StringUtils.replace(msg, "${addressLine1}", StringUtils.left(Util.escape(addressLine), 70));
				
				logger.fatal(new StringBuffer().append("Message Completo MQ: ").append(msg).toString());
				template = StringUtils.replace(template, "${msgMQ}", msg);
			}
		}catch(Exception e){
			logger.fatal(new StringBuffer().append("Error armado de mensage MQ:").append(e).toString(),e);
		}
		
		return template;
	}
}
