package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RequestBuilderUtil {

	private static String prfxRequestBuildMarketplace = "liverpool.sale.pos.marketplace.";
	
	public static String buildCreaActualizaOVREMMessage(Context context) {
		String requestTemplate = Messages.get("EIC_REQUEST_CREA_ACTUALIZA_OVREM_MARKETPLACE");
		
		// Without a TicketLiverpool in the context, the template is logged and returned with its
		// placeholders unresolved.
		if (context.get("transaction") != null && context.get("transaction") instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = null;
			ticketLiverpool = (TicketLiverpool) context.get("transaction");
	
			// StringUtils.replace leaves the text unchanged when the replacement is null, so a
			// null order number or client id keeps its placeholder.
			requestTemplate = StringUtils.replace(requestTemplate, "${idRemision}", ticketLiverpool.getPaqueteriaOrderNumber());

			Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
			
			String idCliente = null;
			
			idCliente = (String) context.get("omnicanalIdCliente");
			
			// A client id stored in the context takes priority over the one on the Omnicanal.
			if(idCliente == null) {
				idCliente = omnicanal.getIdCliente();	
			}
			
			requestTemplate = StringUtils.replace(requestTemplate, "${idDestinatario}", idCliente);

			String idDireccionDestino = null;
			
			idDireccionDestino = (String) context.get("omnicanalIdDestino");
			
			if(idDireccionDestino == null) {
				idDireccionDestino = omnicanal.getIdDireccionCliente();	
			}
			
			// A null destination becomes an empty string so the placeholder is always removed.
			requestTemplate = StringUtils.replace(requestTemplate, "${idDireccionDestino}", idDireccionDestino != null ? idDireccionDestino : "");
			requestTemplate = StringUtils.replace(requestTemplate, "${usuario}", Messages.get("liverpool.clientes.usuario.default"));
			requestTemplate = StringUtils.replace(requestTemplate, "${banderaAPV}", Messages.get("liverpool.clientes.banderaAPV"));
			
			String requestTemplateEmail = "";
			String requestTemplateTienda = "";
			
			if(ticketLiverpool.getOptionSelectedMarketplacePos() != null &&
			   ticketLiverpool.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)) {
				Direccion direccion = omnicanal.getDireccion();
				
				if(direccion != null && StringUtils.isNotEmpty(direccion.getNumTienda())) {
					requestTemplateTienda = Messages.get("EIC_REQUEST_ACTUALIZA_TIENDA_OVREM");
					
					// Store number as exactly four digits
					String numTienda = direccion.getNumTienda();
					numTienda = StringUtils.leftPad(numTienda, 4, "0");
					// Left padding then keeping the rightmost four characters gives "7" -> "0007"
					// and "12345" -> "2345".
					numTienda = StringUtils.right(numTienda, 4);
					
					requestTemplateTienda = StringUtils.replace(requestTemplateTienda, "${tiendaDestino}", numTienda);
				}
			}
			
			// When the sale is not click and collect or there is no store number, the store
			// fragment is an empty string and the placeholder is removed.
			requestTemplate = StringUtils.replace(requestTemplate, "${tiendaDestino}", requestTemplateTienda);
	
			if(StringUtils.isNotEmpty(omnicanal.getEmail())) {
				requestTemplateEmail = Messages.get("EIC_REQUEST_ACTUALIZA_EMAIL_OVREM");
				requestTemplateEmail = StringUtils.replace(requestTemplateEmail, "${email}", omnicanal.getEmail());
			}
			
			// With no email, the email fragment is empty, so the request carries no email block.
			requestTemplate = StringUtils.replace(requestTemplate, "${email}", requestTemplateEmail);
			
			String requestTemplateArray = Messages.get("EIC_REQUEST_GET_ESTIMATED_DATE_ARRAY_OVREM");
			String requestArrayItems = "";
			
			boolean isBt = false;
			
			String idSeller = null;
			String requestArray = requestTemplateArray;
			
			if (ticketLiverpool.getNotAnnulledItemsSale() != null && ticketLiverpool.getNotAnnulledItemsSale().size() > 0) {
				List items = ticketLiverpool.getNotAnnulledItemsSale();
				Iterator it = items.iterator();

				while (it.hasNext()) {			
					ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) it.next();
					
					// Each item starts from a fresh copy of the array template
					requestArray = requestTemplateArray;
					
					String edd1 = "";
					String edd2 = "";
					String errorCode = "";
					
					if(itemTicketLiverpool.getItem() != null) {
						// Each item overwrites this value, so the last item with a non-null
						// getItem() decides the seller. With no such item it stays null and the
						// ${idSeller} placeholder is left in place.
						idSeller = itemTicketLiverpool.getSellerId();	
						ItemLiverpool itemLiverpool = (ItemLiverpool)itemTicketLiverpool.getItem();
						
						// Delivery dates are written only as a pair. If either date is missing,
						// both are sent empty.
						if(itemLiverpool.getFirstDeliveryDate() != null &&
						   itemLiverpool.getSecondDeliveryDate() != null) {
							
							edd1 = getFormatDate(Long.valueOf(itemLiverpool.getFirstDeliveryDate()));
							edd2 = getFormatDate(Long.valueOf(itemLiverpool.getSecondDeliveryDate()));
						}
						
						// The error code is "0" only for entries that have an item; otherwise it
						// is empty.
						errorCode = "0";
					}

					// Leading zeros are stripped from the internal code: "000123" becomes "123",
					// and an all-zero code becomes "".
					requestArray = StringUtils.replace(requestArray, "${skuId}", itemTicketLiverpool.getItem().getInternalCode().replaceFirst("^0*", ""));
					requestArray = StringUtils.replace(requestArray, "${edd1}", edd1);
					requestArray = StringUtils.replace(requestArray, "${edd2}", edd2);
					requestArray = StringUtils.replace(requestArray, "${errorCode}", errorCode);
					
					if(itemTicketLiverpool.getTipoSkuCatalogoExt() != null && 
					   (itemTicketLiverpool.getTipoSkuCatalogoExt().equals("MKPBT") || 
					    itemTicketLiverpool.getTipoSkuCatalogoExt().equals("INTBTMKP"))) {
						
						// A single MKPBT or INTBTMKP item marks the whole request as BT; the flag
						// is never reset.
						isBt = true;	
					}
					
					requestArrayItems = new StringBuffer().append(requestArrayItems).append(StringUtils.replace(requestArray, "${sku}", requestArray)).toString();
				}
			}
			
			requestTemplate = StringUtils.replace(requestTemplate, "${skuListaFechas}", requestArrayItems);
			requestTemplate = StringUtils.replace(requestTemplate, "${idSeller}", idSeller);
			requestTemplate = StringUtils.replace(requestTemplate, "${desSeller}", "SHOPQABI-09");
			
			// The type key is the marketplace prefix plus tipoBtMkp or tipoSlMkp, looked up in
			// Messages.
			if(isBt) {
				requestTemplate = StringUtils.replace(requestTemplate, "${tipo}", Messages.get(new StringBuffer().append(prfxRequestBuildMarketplace).append("tipoBtMkp").toString()));	
			}else {
				requestTemplate = StringUtils.replace(requestTemplate, "${tipo}", Messages.get(new StringBuffer().append(prfxRequestBuildMarketplace).append("tipoSlMkp").toString()));
			}
		}
		
		logger.error(new StringBuffer().append("Crea actualiza mkp ").append(requestTemplate).toString());
		
		return requestTemplate;
	}
}
