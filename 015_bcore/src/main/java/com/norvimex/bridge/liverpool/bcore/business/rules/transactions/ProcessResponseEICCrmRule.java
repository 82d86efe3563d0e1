/*
 * Turns the raw EIC redemption response into CRM coupons on the current ticket, separately for a
 * Siebel request and a Loyalty request, each handled only if its request object is in the context.
 * The response is parsed as JSON into a list of string maps, and field names are looked up through
 * message keys built from two prefixes. Each element with a full set of ids becomes a coupon on
 * the ticket and, when a promo context exists, a promo line. Empty, error-text or unparseable
 * responses fall back to the ids sent in the request. A leftover error code ends the rule with a
 * business exception, and a successful promo addition leaves a confirmation warning in the
 * context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.handlers.JsonInterpreterHandler;
import com.norvimex.bridge.liverpool.bcore.entities.CrmLoyaltyRequestEicRedencion;
import com.norvimex.bridge.liverpool.bcore.entities.CrmResponseEicRedencionDTO;
import com.norvimex.bridge.liverpool.bcore.entities.CrmSiebelRequestEicRedencion;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponLoyalty;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponSiebel;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmResponseEicLoyaltyRedencion;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.PromoUtilLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICCrmRule extends BusinessAbstractRule {

	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Prefixes for message keys; Messages.get resolves each full key, for example prefixSiebel
	 * plus "idOferta", to the JSON field name that is then read from each parsed element.
	 */
	private static final String prefixSiebel = "liverpool.crm.siebel.redencion.eic.";
	private static final String prefixLoyalty = "liverpool.crm.loyalty.redencion.eic.";
	
	/**
	 * Reads "eicResponseMessage", "storeOptions", the two request objects and "forceReloadPage"
	 * from the context, and may write "warningList"; it returns null or throws a business
	 * exception.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected String doIt(Context context) {
		// A null response leaves responseStr empty, which sends both branches straight to the
		// request-value fallback; the bytes are decoded with the platform default charset.
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		
		String responseStr = "";
		// Shared by both branches; the Siebel branch throws whenever it leaves this non-null, so
		// the Loyalty branch always starts with null.
		String errorCode = null;
		String errorMessage = null;
		
		if (eicResponse != null)
			responseStr = new String(eicResponse);
		
		
			if(context.get("crmRequestSiebelRedencion")!=null) {
				CrmSiebelRequestEicRedencion crmRequestEicRedencion = (CrmSiebelRequestEicRedencion)context.get("crmRequestSiebelRedencion");

				String cliente = crmRequestEicRedencion.getCliente();
				String campaña = crmRequestEicRedencion.getCampaña();
				String oferta = crmRequestEicRedencion.getOferta();
				String tratamiento = crmRequestEicRedencion.getTratamiento();
	
				// responseStr is never null here; the three literal texts are treated like an
				// empty reply and skip parsing.
				if(responseStr != null && responseStr.trim().length()>0 && !responseStr.equals("ERROR DE SISTEMA") 
						&& !responseStr.equals("ERROR DE CONEXION") && !responseStr.equals("TIEMPO DE ESPERA AGOTADO")){
					try{
						JsonInterpreterHandler interpreterHandlerJson = new JsonInterpreterHandler();
						final JSONParser jSONParser = new JSONParser();
						// The handler collects the parsed JSON objects, which getListaObjetos
						// returns as maps of field name to string value.
						jSONParser.parse(responseStr, interpreterHandlerJson);
						
						List<Map<String, String>> lista = interpreterHandlerJson.getListaObjetos();

						Map<String, String> elementos;
						String idOferta;
						String idTratamiento;
						String idCampana;
						String idContacto;
											
						// errorCode and errorMessage are overwritten on every element, so only the
						// last element's values, possibly null, decide the outcome below.
						for (Iterator<Map<String, String>> iObj = lista.iterator(); iObj.hasNext(); ) {
							elementos = iObj.next();
							idOferta = elementos.get(Messages.get(prefixSiebel+"idOferta"));
							idTratamiento = elementos.get(Messages.get(prefixSiebel+"idTratamiento"));
							idCampana = elementos.get(Messages.get(prefixSiebel+"idCampaña"));
							idContacto = elementos.get(Messages.get(prefixSiebel+"idContacto"));
							
							// Elements missing any of the four ids, such as an error-only element,
							// add no coupon because processCouponSiebel checks all four for null.
							processCouponSiebel(context, idOferta, idTratamiento, idCampana, idContacto);
							
							//Codigo de error y respuesta de SIEBEL
							CrmResponseEicRedencionDTO crmResponseEicSiebelRedencionDTO = new CrmResponseEicRedencionDTO();
							errorCode = elementos.get(Messages.get(prefixSiebel+"errorCode"));
							errorMessage = elementos.get(Messages.get(prefixSiebel+"errorMessage"));
							crmResponseEicSiebelRedencionDTO.setCodigoRespuesta(elementos.get(Messages.get(prefixSiebel+"codigoRespuesta")));
							crmResponseEicSiebelRedencionDTO.setStrIdLlaveBoleta(elementos.get(Messages.get(prefixSiebel+"idLlaveBoleta")));
						}
					}catch(Exception pe){
						logger.error("Siebel-Error parseando respuesta:"+pe,pe);
						processCouponSiebel(context, oferta, tratamiento, campaña, cliente);
					}
					
					if (errorCode != null) {
						logger.debug("Siebel-errorCode: " + errorCode);
						logger.debug("Siebel-errorMessage: " + errorMessage);
						// The store-configured redeemed code maps to the redeemed error, and every
						// other non-null code maps to the duplicate error.
						if (errorCode.equals(storeOptions.getErrorCodeCuponRedimido())) {	
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON_SIEBEL_REDIMIDO);
						} else {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON_SIEBEL_DUPLICADO);
						}
					}					
					
				}else{
					// No usable reply, so the coupon is built from the request's offer, treatment,
					// campaign and client values.
					processCouponSiebel(context, oferta, tratamiento, campaña, cliente);
				}

			}
	    
		
		
		
			// Runs independently of the Siebel branch, so a context with both requests can add one
			// coupon of each kind.
			if(context.get("crmRequestLoyaltyRedencion")!=null) {
				CrmLoyaltyRequestEicRedencion crmLoyaltyRequestEicRedencion = (CrmLoyaltyRequestEicRedencion)context.get("crmRequestLoyaltyRedencion");

				String memberNumber = crmLoyaltyRequestEicRedencion.getMemberNumber();
				String voucherNumber = crmLoyaltyRequestEicRedencion.getVoucherNumber();
				String originOrderNumber = crmLoyaltyRequestEicRedencion.getOriginOrderNumber();
				String productNumber = crmLoyaltyRequestEicRedencion.getProductNumber();
	
				if(responseStr != null && responseStr.trim().length()>0 && !responseStr.equals("ERROR DE SISTEMA") 
						&& !responseStr.equals("ERROR DE CONEXION") && !responseStr.equals("TIEMPO DE ESPERA AGOTADO")){
					try{
						JsonInterpreterHandler interpreterHandlerJson = new JsonInterpreterHandler();
						final JSONParser jSONParser = new JSONParser();
						jSONParser.parse(responseStr, interpreterHandlerJson);
						
						List<Map<String, String>> lista = interpreterHandlerJson.getListaObjetos();
						
						Map<String, String> elementos;
						String idMemberNumber;
						String idOriginOrderNumber;
						String idVoucherNumber;
						String idProductNumber;
						
						for (Iterator<Map<String, String>> iObj = lista.iterator(); iObj.hasNext(); ) {
							elementos = iObj.next();
							idMemberNumber = elementos.get(Messages.get(prefixLoyalty+"idMemberNumber"));
							idOriginOrderNumber = elementos.get(Messages.get(prefixLoyalty+"idOriginOrderNumber"));
							idVoucherNumber = elementos.get(Messages.get(prefixLoyalty+"idVoucherNumber"));
							idProductNumber = elementos.get(Messages.get(prefixLoyalty+"idProductNumber"));
							
							processCouponLoyalty(context, idMemberNumber, idOriginOrderNumber, idVoucherNumber, idProductNumber);
							
							//Codigo de error y respuesta de LOYALTY
							CrmResponseEicLoyaltyRedencion crmResponseEicLoyaltyRedencionDTO = new CrmResponseEicLoyaltyRedencion();
							errorCode = elementos.get(Messages.get(prefixLoyalty+"errorCode"));
							errorMessage = elementos.get(Messages.get(prefixLoyalty+"errorMessage"));
							crmResponseEicLoyaltyRedencionDTO.setCodigoRespuesta(elementos.get(Messages.get(prefixLoyalty+"codigoRespuesta")));
	
							// If the response reports the store's valid code but lacks any of its
							// four ids, the request's four values are used instead. For example, a
							// valid code with no voucher number in the element records the coupon
							// from the request's member, order, voucher and product numbers.
							if (errorCode != null && errorCode.equals(storeOptions.getErrorCodeValidoLoyalty()) && memberNumber != null && originOrderNumber != null && voucherNumber != null && productNumber != null
									&& (idMemberNumber == null || idOriginOrderNumber == null || idVoucherNumber == null || idProductNumber == null)){
								processCouponLoyalty(context, memberNumber, originOrderNumber, voucherNumber, productNumber);
							}
						}
					}catch(Exception pe){
						logger.error("Loyalty-Error parseando respuesta:"+pe,pe);
						processCouponLoyalty(context, memberNumber, originOrderNumber, voucherNumber, productNumber);
					}
					
					// The valid code does not throw. The redeemed code raises the Loyalty redeemed
					// error, and any other code raises the Siebel duplicate error code.
					if (errorCode != null) {
						logger.debug("Loyalty-errorCode: " + errorCode);
						logger.debug("Loyalty-errorMessage: " + errorMessage);
						if (errorCode.equals(storeOptions.getErrorCodeCuponRedimidoLoyalty())) {					
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON_LOYALTY_REDIMIDO);
						}else if(!errorCode.equals(storeOptions.getErrorCodeValidoLoyalty())){							
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON_SIEBEL_DUPLICADO);
						}							
					}					
				}else{
					processCouponLoyalty(context, memberNumber, originOrderNumber, voucherNumber, productNumber);
				}
			}
		
		// The helpers set this flag after adding a promo line, so the warning appears only when a
		// coupon reached the promo context during this rule or the flag was already present.
		if(context.get("forceReloadPage") != null){
			List<Warning> warningList = new ArrayList<Warning>();
			Warning warning = new Warning();
			warning.setMessage(Messages.get("liverpool.crm.cupon.correcto.ingresado"));
			warningList.add(warning);
			context.put("warningList", warningList);
		}
		
		return null;
	}
	
	
	/**
	 * Does nothing unless all four ids are non-null. Otherwise it builds a response DTO and a
	 * coupon carrying the context's "crmCouponBarcode", attaches the coupon to the ticket in
	 * "transaction", and registers the offer with the promo engine.
	 */
	private void processCouponSiebel(Context context, String idOferta, String idTratamiento, String idCampana, String idContacto){
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		
		if(idOferta != null && idTratamiento != null && idCampana !=null && idContacto != null){
			//Respuesta de la OFERTA del EIC para SIEBEL 
			CrmResponseEicRedencionDTO crmResponseEicSiebelRedencionDTO = new CrmResponseEicRedencionDTO();
			crmResponseEicSiebelRedencionDTO.setStrIdOferta(idOferta);		
			crmResponseEicSiebelRedencionDTO.setStrIdTratamiento(idTratamiento);
			crmResponseEicSiebelRedencionDTO.setStrIdCampana(idCampana);
			crmResponseEicSiebelRedencionDTO.setStrContacto(idContacto);
				

			CrmCouponSiebel couponDto = new CrmCouponSiebel();
			couponDto.setCouponBarCode((String)context.get("crmCouponBarcode"));
			couponDto.setIdOferta(idOferta);
			// New coupons start as not nulled.
			couponDto.setNulledCoupon(false);
			
			couponDto.setCrmResponseEicRedencionDTO(crmResponseEicSiebelRedencionDTO);
			ticket.addCrmSiebelRenditionCoupon(couponDto);

			//promo
			OperatorSession session = (OperatorSession) context.get("session");
			// The session is dereferenced without a null check, so "session" must be present in
			// the context. Only the promo context is optional.
			if (session.getPromoContext() != null){
				try {
					// The offer id is the coupon code given to the promo engine. A
					// PromoClientException is only logged, and the coupon already added to the
					// ticket stays there without a reload flag.
					IRequestLine line = PromoUtilLiverpool.addPromoCoupon(session.getPromoContext(),idOferta);
					session.getPromoContext().addLine(line,null);
					//forzar recarga de codigo HTML
					context.put("forceReloadPage",Boolean.TRUE);
				} catch (PromoClientException e) {
					logger.error(e);
				}
				
			}
		}
	}
	
	
	/**
	 * Loyalty counterpart of processCouponSiebel: all four values must be non-null, the coupon on
	 * the ticket carries the product number, and the promo line is keyed by that product number.
	 */
	private void processCouponLoyalty(Context context, String memberNumber, String originOrderNumber, String voucherNumber, String productNumber){
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		
		if(memberNumber != null && originOrderNumber != null && voucherNumber != null && productNumber !=null){
			//Respuesta para LOYALTY del EIC
			CrmResponseEicLoyaltyRedencion crmResponseEicLoyaltyRedencionDTO = new CrmResponseEicLoyaltyRedencion();
			crmResponseEicLoyaltyRedencionDTO.setMemberNumber(memberNumber);		
			crmResponseEicLoyaltyRedencionDTO.setOriginOrderNumber(originOrderNumber);
			crmResponseEicLoyaltyRedencionDTO.setProductNumber(productNumber);
			crmResponseEicLoyaltyRedencionDTO.setVoucherNumber(voucherNumber);
				

			CrmCouponLoyalty couponDto = new CrmCouponLoyalty();
			couponDto.setCouponBarCode((String)context.get("crmCouponBarcode"));
			couponDto.setProductNumber(productNumber);
			couponDto.setNulledCoupon(false);
			
			couponDto.setCrmResponseEicLoyaltyRedencionDTO(crmResponseEicLoyaltyRedencionDTO);
			ticket.addCrmLoyaltyRenditionCoupon(couponDto);	
			
			//promo
			OperatorSession session = (OperatorSession) context.get("session");
			if (session.getPromoContext() != null){
				try {
					// Here the product number, not a voucher or member number, is passed as the
					// promo coupon code. A failure is logged and leaves "forceReloadPage" unset.
					IRequestLine line = PromoUtilLiverpool.addPromoCoupon(session.getPromoContext(),productNumber);
					session.getPromoContext().addLine(line,null);
					//forzar recarga de codigo HTML
					context.put("forceReloadPage",Boolean.TRUE);
				} catch (PromoClientException e) {
					logger.error(e);
				}
			}
		}
	}

	
	
}
