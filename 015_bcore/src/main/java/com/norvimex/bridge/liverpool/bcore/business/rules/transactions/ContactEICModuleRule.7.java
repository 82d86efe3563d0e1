package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.CrmLoyaltyRequestEicRedencion;
import com.norvimex.bridge.liverpool.bcore.entities.CrmSiebelRequestEicRedencion;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponLoyalty;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponSiebel;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ContactEICModuleRule extends BusinessAbstractRule {

	private String buildRedemptionCuponSiebelMessage(Context context) {

		String requestTemplate = Messages.get("EIC_REQUEST_REDENCION_CUPON_SIEBEL");

		CrmSiebelRequestEicRedencion crmRequestEicRedencion = (CrmSiebelRequestEicRedencion) context.get("crmRequestSiebelRedencion");

		// Values come from the request object prepared earlier under crmRequestSiebelRedencion;
		// they are inserted without XML escaping.
		requestTemplate = StringUtils.replace(requestTemplate, "${boleta}", crmRequestEicRedencion.getBoleta());
		requestTemplate = StringUtils.replace(requestTemplate, "${contacto}", crmRequestEicRedencion.getCliente());
		requestTemplate = StringUtils.replace(requestTemplate, "${tratamiento}", crmRequestEicRedencion.getTratamiento());
		requestTemplate = StringUtils.replace(requestTemplate, "${campaña}", crmRequestEicRedencion.getCampaña());
		requestTemplate = StringUtils.replace(requestTemplate, "${oferta}", crmRequestEicRedencion.getOferta());
		return requestTemplate;
	}

	private String buildRedemptionCuponLoyaltyMessage(Context context) {

		String requestTemplate = Messages.get("EIC_REQUEST_REDENCION_CUPON_LOYALTY");

		CrmLoyaltyRequestEicRedencion crmRequestEicRedencion = (CrmLoyaltyRequestEicRedencion) context.get("crmRequestLoyaltyRedencion");

		// Values come from the request object prepared earlier under crmRequestLoyaltyRedencion;
		// they are inserted without XML escaping.
		requestTemplate = StringUtils.replace(requestTemplate, "${memberNumber}", crmRequestEicRedencion.getMemberNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${boleta}", crmRequestEicRedencion.getBoleta());
		requestTemplate = StringUtils.replace(requestTemplate, "${voucherNumber}", crmRequestEicRedencion.getVoucherNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${originOrderNumber}", crmRequestEicRedencion.getOriginOrderNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${productNumber}", crmRequestEicRedencion.getProductNumber());

		return requestTemplate;
	}

	private String buildReverseRedemptionCuponSiebelMessage(Context context) {

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		CrmCouponSiebel coupon = (CrmCouponSiebel) context.get("crmCoupon");

		String requestTemplate = Messages.get("EIC_REQUEST_REVERSA_REDENCION_CUPON_SIEBEL");
		// Reversal values come from the redemption response stored on the coupon, while the ticket
		// number comes from the current transaction.
		requestTemplate = StringUtils.replace(requestTemplate, "${contacto}", coupon.getCrmResponseEicRedencionDTO().getStrContacto());
		requestTemplate = StringUtils.replace(requestTemplate, "${boleta}", ticket.getDocNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${tratamiento}", coupon.getCrmResponseEicRedencionDTO().getStrIdTratamiento());
		requestTemplate = StringUtils.replace(requestTemplate, "${campaña}", coupon.getCrmResponseEicRedencionDTO().getStrIdCampana());
		requestTemplate = StringUtils.replace(requestTemplate, "${oferta}", coupon.getCrmResponseEicRedencionDTO().getStrIdOferta());
		// A reversal is always sent with the fixed operation value Anulado.
		requestTemplate = StringUtils.replace(requestTemplate, "${operacion}", "Anulado");
		return requestTemplate;
	}

	private String buildReverseRedemptionCuponLoyaltyMessage(Context context) {

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		CrmCouponLoyalty coupon = (CrmCouponLoyalty) context.get("crmCoupon");

		String requestTemplate = Messages.get("EIC_REQUEST_REVERSA_REDENCION_CUPON_LOYALTY");
		// Loyalty reversal reuses the identifiers returned when the coupon was redeemed, so the
		// coupon in context must carry that response.
		requestTemplate = StringUtils.replace(requestTemplate, "${memberNumber}", coupon.getCrmResponseEicLoyaltyRedencionDTO().getMemberNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${boleta}", ticket.getDocNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${voucherNumber}", coupon.getCrmResponseEicLoyaltyRedencionDTO().getVoucherNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${originOrderNumber}", coupon.getCrmResponseEicLoyaltyRedencionDTO().getOriginOrderNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${productNumber}", coupon.getCrmResponseEicLoyaltyRedencionDTO().getProductNumber());

		return requestTemplate;
	}

	private String buildConsultaSkuVariantesMessage(Context context) {
		String requestTemplate = Messages.get("EIC_REQUEST_CONSULTA_SKU_VARIANTES");
		String code = (String) context.get("itemBarcode");
		// Leading zeros are stripped from the barcode before it is sent as the SKU, e.g. 000123450
		// becomes 123450; an all-zero code becomes empty. A null barcode throws here.
		requestTemplate = StringUtils.replace(requestTemplate, "${sku}", code.replaceFirst("^0*", ""));
		logger.debug("buildConsultaSkuVariantesMessage:" + requestTemplate);

		return requestTemplate;

	}

	private String buildConsultaClientesMessage(Context context) {
		String requestTemplate = Messages.get("EIC_REQUEST_CONSULTA_CLIENTES");
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		requestTemplate = StringUtils.replace(requestTemplate, "${idUsuario}", ticketLiverpool.getUserId().toString());
		// Transaction id is store padded to 4, terminal to 3 and folio to 4 digits, e.g. store 12,
		// terminal 5, folio 87 gives 00120050087. leftPad never truncates, so longer values make
		// the id longer than 11 characters.
		String idTransaccion = new StringBuffer()
			.append(StringUtils.leftPad(ticketLiverpool.getStoreCode(), 4, "0"))
			.append(StringUtils.leftPad(ticketLiverpool.getTerminalCode(), 3, "0"))
			.append(StringUtils.leftPad(ticketLiverpool.getDocNumber(), 4, "0")).toString(); // folio 4 digitos
		requestTemplate = StringUtils.replace(requestTemplate, "${idTransaccion}", idTransaccion);

		String omnicanalCustomerTelephone = (String) context.get("omnicanalCustomerTelephone");
		// Default split is a three-digit area code and the rest of the number with a leading zero,
		// e.g. 4771234567 gives lada 477 and telefono 01234567. The phone must have at least 3
		// characters or substring throws.
		String lada = omnicanalCustomerTelephone.substring(0, 3);
		String telefono = new StringBuffer().append("0").append(omnicanalCustomerTelephone.substring(3)).toString();
		// Numbers starting with 33, 81 or 55 use a two-digit area code, prefixed with zero, e.g.
		// 5512345678 gives lada 055 and telefono 12345678.
		if (omnicanalCustomerTelephone.startsWith("33") || omnicanalCustomerTelephone.startsWith("81") || omnicanalCustomerTelephone.startsWith("55")){
			lada = new StringBuffer().append("0").append(omnicanalCustomerTelephone.substring(0, 2)).toString();
			telefono = omnicanalCustomerTelephone.substring(2);
		}

		requestTemplate = StringUtils.replace(requestTemplate, "${lada}", StringEscapeUtils.escapeXml(lada));
		requestTemplate = StringUtils.replace(requestTemplate, "${telefono}", StringEscapeUtils.escapeXml(telefono));

		logger.debug("buildConsultaClientesMessage:" + requestTemplate);
		return requestTemplate;
	}

	private String buildCrearClientesMessage(Context context) {
		String requestTemplate = Messages.get("EIC_REQUEST_CREAR_CLIENTES");

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		requestTemplate = StringUtils.replace(requestTemplate, "${idUsuario}", ticketLiverpool.getUserId().toString());
		Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
		// Customer data is sent only when a new customer is to be created and no id exists yet;
		// otherwise the existing id block is sent. Each branch blanks the placeholder of the other
		// so no literal ${...} remains.
		if (omnicanal.isCrearCliente() && omnicanal.getIdCliente()==null) {

			String requestTemplateDatosClientes = Messages.get("EIC_REQUEST_DATOS_CLIENTE");

			String omnicanalCustomerTelephone = omnicanal.getOmnicanalCustomerTelephone();
			// Same area-code split as buildConsultaClientesMessage; keep both in step if the rule
			// changes.
			String lada = omnicanalCustomerTelephone.substring(0, 3);
			String telefono = new StringBuffer().append("0").append(omnicanalCustomerTelephone.substring(3)).toString();
			if (omnicanalCustomerTelephone.startsWith("33") || omnicanalCustomerTelephone.startsWith("81") || omnicanalCustomerTelephone.startsWith("55")){
				lada = new StringBuffer().append("0").append(omnicanalCustomerTelephone.substring(0, 2)).toString();
				telefono = omnicanalCustomerTelephone.substring(2);
			}
			requestTemplateDatosClientes = StringUtils.replace(requestTemplateDatosClientes, "${lada}", StringEscapeUtils.escapeXml(lada));
			requestTemplateDatosClientes = StringUtils.replace(requestTemplateDatosClientes, "${telefono}", StringEscapeUtils.escapeXml(telefono));
			requestTemplateDatosClientes = StringUtils.replace(requestTemplateDatosClientes, "${apMaterno}", StringEscapeUtils.escapeXml(omnicanal.getMotherSurname()));
			requestTemplateDatosClientes = StringUtils.replace(requestTemplateDatosClientes, "${apPaterno}", StringEscapeUtils.escapeXml(omnicanal.getFatherSurname()));
			requestTemplateDatosClientes = StringUtils.replace(requestTemplateDatosClientes, "${email}", StringEscapeUtils.escapeXml(omnicanal.getEmail()));
			requestTemplateDatosClientes = StringUtils.replace(requestTemplateDatosClientes, "${nombre}", StringEscapeUtils.escapeXml(omnicanal.getName()));

			requestTemplate = StringUtils.replace(requestTemplate, "${datosCliente}", requestTemplateDatosClientes);
			requestTemplate = StringUtils.replace(requestTemplate, "${idCliente}", "");
		}
		else {
			requestTemplate = StringUtils.replace(requestTemplate, "${datosCliente}", "");
			String requestTemplateIdCliente = Messages.get("EIC_REQUEST_ID_CLIENTE");
			// This branch also runs when isCrearCliente is false, so getIdCliente may be null here
			// and is passed to escapeXml as is.
			requestTemplateIdCliente = StringUtils.replace(requestTemplateIdCliente, "${idCliente}", StringEscapeUtils.escapeXml(omnicanal.getIdCliente()));
			requestTemplate = StringUtils.replace(requestTemplate, "${idCliente}", requestTemplateIdCliente);
		}

		String cp = "";
		String numeroExt = "";
		String calle = "";
		String asentamiento = "";
		String delegacion = "";
		String estado = "";
		String requestTemplateNumIntCliente ="";
		String requestTemplateEdificioCliente ="";
		String requestTemplateEntreCalleCliente ="";
		String requestTemplateYCalleCliente ="";
		String requestTemplateComentarioCliente ="";
		String requestTemplateRFCCliente ="";

		// Without an address every field stays empty, but the address block is still built and
		// inserted with its placeholders filled by empty strings.
		if (omnicanal.getDireccion()!=null) {
			Direccion direccion = omnicanal.getDireccion();
			if (direccion.getCodigoPostal() != null) {
				cp = direccion.getCodigoPostal();
				// Padding then taking the rightmost 6 characters forces exactly 6 digits: 1234
				// becomes 001234, and 12345678 keeps only 345678.
				cp = StringUtils.leftPad(cp, 6, "0");
				cp = StringUtils.right(cp, 6);
			}

			// Exterior number falls back to getNumero and then to 0, so the field is never empty
			// when an address exists.
			if (direccion.getNumExterior() != null) {
				numeroExt = direccion.getNumExterior();
			} else if (direccion.getNumero() != null) {
				numeroExt = direccion.getNumero();
			} else {
				numeroExt = "0";
			}

			if (direccion.getIdCalle() != null) {
				calle = direccion.getIdCalle();
				// Street id is forced to exactly 3 characters the same way, e.g. 7 becomes 007.
				calle = StringUtils.leftPad(calle, 3, "0");
				calle = StringUtils.right(calle, 3);
			}

			if (direccion.getIdColonia() != null) {
				asentamiento = direccion.getIdColonia();
				// Settlement id is forced to exactly 4 characters, e.g. 12 becomes 0012.
				asentamiento = StringUtils.leftPad(asentamiento, 4, "0");
				asentamiento = StringUtils.right(asentamiento, 4);
			}

			if (direccion.getIdCiudad() != null) {
				delegacion = direccion.getIdCiudad();
				// City id is forced to exactly 5 characters, e.g. 123 becomes 00123.
				delegacion = StringUtils.leftPad(delegacion, 5, "0");
				delegacion = StringUtils.right(delegacion, 5);
			}

			if(direccion.getIdEstado()!=null){
				estado = direccion.getIdEstado();
				// State id is forced to exactly 2 characters, e.g. 9 becomes 09.
				estado = StringUtils.leftPad(estado, 2, "0");
				estado = StringUtils.right(estado, 2);
			}
			// Optional fragments are added only for non-empty values; each defaults to an empty
			// string so its placeholder is removed from the address template.
			if(StringUtils.isNotEmpty(direccion.getNumInterior())){
				requestTemplateNumIntCliente = Messages.get("EIC_REQUEST_NUMERO_INT_CLIENTE");
				requestTemplateNumIntCliente = StringUtils.replace(requestTemplateNumIntCliente, "${inNumeroInt}", StringEscapeUtils.escapeXml(direccion.getNumInterior()));
			}
			if(StringUtils.isNotEmpty(direccion.getyCalle())){
				requestTemplateYCalleCliente = Messages.get("EIC_REQUEST_Y_CALLE_CLIENTE");
				requestTemplateYCalleCliente = StringUtils.replace(requestTemplateYCalleCliente, "${inYCalle}", StringEscapeUtils.escapeXml(direccion.getyCalle()));
			}
			if(StringUtils.isNotEmpty(direccion.getEntreCalle())){
				requestTemplateEntreCalleCliente = Messages.get("EIC_REQUEST_ENTRE_CALLE_CLIENTE");
				requestTemplateEntreCalleCliente = StringUtils.replace(requestTemplateEntreCalleCliente, "${inEntreCalle}", StringEscapeUtils.escapeXml(direccion.getEntreCalle()));
			}
			if(StringUtils.isNotEmpty(direccion.getEdificio())){
				requestTemplateEdificioCliente = Messages.get("EIC_REQUEST_EDIFICIO_CLIENTE");
				requestTemplateEdificioCliente = StringUtils.replace(requestTemplateEdificioCliente, "${inEdif}", StringEscapeUtils.escapeXml(direccion.getEdificio()));
			}
			if(StringUtils.isNotEmpty(direccion.getComentario())){
				requestTemplateComentarioCliente = Messages.get("EIC_REQUEST_COMENTARIO_CLIENTE");
				requestTemplateComentarioCliente = StringUtils.replace(requestTemplateComentarioCliente, "${inComentario}", StringEscapeUtils.escapeXml(direccion.getComentario()));
			}
			if(StringUtils.isNotEmpty(direccion.getRfc())){
				requestTemplateRFCCliente = Messages.get("EIC_REQUEST_RFC_CLIENTE");
				requestTemplateRFCCliente = StringUtils.replace(requestTemplateRFCCliente, "${inRFC}", StringEscapeUtils.escapeXml(direccion.getRfc()));
			}

		}
		String requestTemplateDireccionCliente = Messages.get("EIC_REQUEST_DIRECCION_CLIENTE");
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${cp}", StringEscapeUtils.escapeXml(cp));
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${numeroExt}", StringEscapeUtils.escapeXml(numeroExt));
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${calle}", StringEscapeUtils.escapeXml(calle));
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${asentamiento}", StringEscapeUtils.escapeXml(asentamiento));
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${delegacion}", StringEscapeUtils.escapeXml(delegacion));
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${estado}", StringEscapeUtils.escapeXml(estado));
		// Fragments are inserted unescaped because their values were already XML-escaped when
		// built; escaping again would double-escape the markup.
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${inNumeroInt}", requestTemplateNumIntCliente);
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${inYCalle}", requestTemplateYCalleCliente);
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${inEntreCalle}", requestTemplateEntreCalleCliente);
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${inEdif}", requestTemplateEdificioCliente);
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${inComentario}", requestTemplateComentarioCliente);
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${inRFC}", requestTemplateRFCCliente);

		// The placeholder name direcionCliente must match the key in the
		// EIC_REQUEST_CREAR_CLIENTES template exactly.
		requestTemplate = StringUtils.replace(requestTemplate, "${direcionCliente}", requestTemplateDireccionCliente);
		logger.debug("buildCrearClientesMessage:" + requestTemplate);
		return requestTemplate;
	}

	private String buildActualizaITR(Context context) {
		String requestTemplate = Messages.get("EIC_REQUEST_ACTUALIZA_ITR");

		try{
			// With no transaction in context, the template is returned with ${requestActualizaITR}
			// still in place.
			if (context.get("transaction")!=null){
				JSONObject jsonObj = new JSONObject();
				jsonObj.put(Messages.get("liverpool.itr.actualiza.operation"), Messages.get("liverpool.itr.actualiza.operation.label"));
				TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

				JSONArray skuInventory = new JSONArray();
				// Only non-annulled items are sent, one JSON entry each with quantity, SKU and
				// offer id.
				for(int i=0; i<ticketLiverpool.getItemsWithoutAnnulled().size(); i++){

					ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticketLiverpool.getItemsWithoutAnnulled().get(i);
					JSONObject jsonObjItem = new JSONObject();

					jsonObjItem.put(Messages.get("liverpool.itr.actualiza.quantity"), itemTicketLiverpool.getQuantity());
					jsonObjItem.put(Messages.get("liverpool.itr.actualiza.skuId"), itemTicketLiverpool.getItem().getInternalCode());

					// offerId is always present; it carries the item offer only for marketplace
					// sales and is empty otherwise.
					if(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)){
						jsonObjItem.put("offerId", itemTicketLiverpool.getOfferID());
					} else {
						jsonObjItem.put("offerId", "");
					}
					skuInventory.add(jsonObjItem);
				}
				jsonObj.put(Messages.get("liverpool.itr.actualiza.skuInventory"), skuInventory);

				requestTemplate = StringUtils.replace(requestTemplate, "${requestActualizaITR}", jsonObj.toJSONString() );
			}
		} catch (Exception e){
			logger.error("Error al generar request." + e , e);
		}
		logger.debug("buildActualizaITR:" + requestTemplate);
		return requestTemplate;
	}
}
