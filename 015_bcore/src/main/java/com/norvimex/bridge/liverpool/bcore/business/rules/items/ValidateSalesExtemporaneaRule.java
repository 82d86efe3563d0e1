/*
 * Validates the ticket's care-plan lines according to its additional subtype, reading the ticket
 * and store options from the context. For normal sales and for extemporaneous sales that pass the
 * Util product check, it resolves the care plan through getEsquemaCare and throws when no plan
 * matches. Extemporaneous sales must also pass further checks: a configured care schema list, a
 * barcode that is not itself a care SKU (isOnlyCare), the product check, an empty ticket, and the
 * sinDatosCare flag. Every failure is thrown as a business exception, so the rule returns only
 * when all checks pass.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.items.Esquema;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.List;

import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateSalesExtemporaneaRule extends BusinessAbstractRule {
	private static final Logger logger = Logger.getLogger(ValidateSalesExtemporaneaRule.class);

	@Override
	protected String doIt(Context context) {
		// Both context entries are cast without checks; a missing "transaction" entry fails with a
		// NullPointerException at the first subtype test.
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
		
		
		
		if(Util.isProductSamsung(context)
				 && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL))){
			
			
			
						// The plan lookup runs only when all three context keys are present;
						// otherwise a normal sale skips this block entirely.
						if(context.get("planAppleItemSeq")!=null && context.get("listCare")!=null && context.get("productIdCare")!=null){
							Integer planAppleItemSeq = (Integer) context
									.get("planAppleItemSeq");
							List lisrCare = (List) context
									.get("listCare");
							String productId =  context.get("productIdCare").toString();
							// The Integer sequence is unboxed into getEsquemaCare's int index, so
							// it must be a valid position in the care list.
							EsquemaSamsung planCare =  getEsquemaCare(productId, slo.getSamsungCareSchema(), lisrCare, planAppleItemSeq);
							
							// When no plan is found, the error depends on the other lists: if
							// neither warratiesList nor segurosList is present, code 11641 is
							// thrown.
							if(planCare ==null && context.get("warratiesList")== null && context.get("segurosList") == null) {
								logger.error("Plan no registrado: " + productId);
								throw BcBusinessExceptionFactory
										.create(11641);
							}else {
								// No plan, with at least one of those lists present, gives the
								// cross-sale error instead.
								if(planCare ==null && (context.get("warratiesList")!= null || context.get("segurosList")!= null)){
									logger.error("Plan no registrado: " + productId);
									throw BcBusinessExceptionFactory
									.create(ErrorCodesLiverpool.ERROR_NOT_REGISTER_CARE_CROSS);
								} 
							}
							
						}
		}
		
		
		
		
		
		if(Util.isProductSamsung(context)
				 && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA))){
			
			
				if(context.get("planAppleItemSeq")!=null && context.get("listCare")!=null && context.get("productIdCare")!=null){
					Integer planAppleItemSeq = (Integer) context
							.get("planAppleItemSeq");
					List lisrCare = (List) context
							.get("listCare");
					String productId =  context.get("productIdCare").toString();
					EsquemaSamsung planCare =  getEsquemaCare(productId, slo.getSamsungCareSchema(), lisrCare, planAppleItemSeq);
					
					// Unlike the normal-sale branch, any missing plan here gives one error,
					// whatever other lists the context holds.
					if(planCare ==null) {
						logger.error("Plan no registrado: " + productId);
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.ERROR_NOT_REGISTER_SAMSUNG_CARE);
					}
				} 
	
		}

		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA) ) {
			
			// Runs before the item checks, so a store without a care schema list fails with a
			// configuration error even for otherwise valid tickets.
			if(slo.getSamsungCareSchema() == null) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TRANSACTION_TYPE_CONFIG);
			}

			if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GARANTIA)
					&& (Util.isProductSamsung(context) || Util.isProductApple(context))) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_NOT_SALES_PLAN_CARE_GARANTIA);
			}
			if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)) {
				// A barcode equal to a care SKU means the line is a bare care plan, which an
				// extemporaneous sale may not carry.
				if(context.get("itemBarcode")!=null) {
					String sku=context.get("itemBarcode").toString();

					boolean isCare=isOnlyCare(context, sku);

					if(isCare) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_NOT_SELL_ONLY_CARE);
					}
				}
				// The barcode test alone does not suffice; the product must also pass the Util
				// product check.
				if(!Util.isProductSamsung(context)){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_NOT_SALES_CARE);
				}
			}
			if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)){
				// Any existing item rejects the sale: a ticket with 0 items passes, one with 1 or
				// more throws.
				if(ticket.getItems().size() >= 1){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MORE_WARANTY_ITEMS_NOT_ALLOWED);
				}
			}
			
			
			// A true "sinDatosCare" flag in the context is reported with the same error as the
			// failed product check.
			if(context.getBool("sinDatosCare")) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_NOT_SALES_CARE);

			}


		}

		return null;
	}

	
	/**
	 * Compares the barcode with every non-null SKU of both care lists, apple list first, and
	 * returns true at the first match. Leading zeros are stripped only from the schema SKU: SKU
	 * "000456" matches barcode "456", but barcode "0456" does not. Null lists or a null barcode
	 * give false.
	 */
	public static boolean isOnlyCare(Context context, String itemBarCode) {

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		List<Esquema> appleCare = storeOptions.getAppleCareEsquema();
		List<EsquemaSamsung> samsungCare = storeOptions.getSamsungCareSchema();

		String esquemaSku = null;

		if (appleCare != null && itemBarCode != null) {
			Esquema esquemaAple;
			for (int i = 0; i < appleCare.size(); i++) {
				esquemaAple = appleCare.get(i);
				if (esquemaAple != null && esquemaAple.getSku() != null) {
					esquemaSku = esquemaAple.getSku().replaceFirst("^0*", "");
					if (itemBarCode.equals(esquemaSku)) {
						return true;
					}
				}
			}
		}
		if (samsungCare != null && itemBarCode != null) {
			EsquemaSamsung esquemaSamsung;
			for (int i = 0; i < samsungCare.size(); i++) {
				esquemaSamsung = samsungCare.get(i);
				if (esquemaSamsung != null) {
					if (esquemaSamsung.getSku() != null) {
						esquemaSku = esquemaSamsung.getSku().replaceFirst("^0*", "");
						if (itemBarCode.equals(esquemaSku)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	

	/**
	 * Searches for the first non-null schema whose productId equals the trimmed argument, so " A1
	 * " matches "A1". If one is found and listCare is non-empty, the WarrantyData at indice
	 * supplies the description and price. These are written onto that schema element itself, so
	 * the entry in the passed list is changed in place before it is returned. In every other case
	 * the method returns null.
	 */
	public  EsquemaSamsung getEsquemaCare(String productId, List esquemaCare, List listCare, int indice) {
		boolean isValidProductId = false;
		EsquemaSamsung esquemaSamsung = null;
		
		if (esquemaCare != null) {
			for (int i = 0; i < esquemaCare.size(); i++) {
				
				if (esquemaCare.get(i) != null) {
					esquemaSamsung = (EsquemaSamsung) esquemaCare.get(i);

					if (esquemaSamsung.getProductId().equals(productId.trim())) {
						isValidProductId = true;
						break;
					}

				}
			}
			//Si es un productId valido y adem√°s existe al menos 1 regitro en lista de care 
			if (isValidProductId && listCare != null && listCare.size() != 0) {
				
				WarrantyData samsung = (WarrantyData)listCare.get(indice);
				esquemaSamsung.setDescription(samsung.getDescription());
				esquemaSamsung.setAmount(String.valueOf(samsung.getItemPrice()));
				return esquemaSamsung;
			} else {
				return null;
			}

		} else {
			return null;
		}
	}

}
