/*
 * Checks a marketplace inventory response against the quantity the operator asked for and, if
 * stock is enough, fills the marketplace item with the data of the chosen SKU variant. doIt
 * decodes and parses the response held in the context. It takes the available quantity from the
 * status array and compares it with the requested quantity. It then rejects a barcode already on
 * the ticket, using existItemBarcode. Finally it copies variant, seller and price data into the
 * item and the context, and marks the ticket when the product is imported. The context keys it
 * reads are expected to be set by earlier rules, and several keys it writes are read by later
 * ones.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.DescriptionSku;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMKP;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesamiento de la respuesta del servicio de inventario del Marketplace.
 */
public class ProcessResponseEICBuilderInventoryMarketplaceRule extends
		BusinessAbstractRule {

	/**
	 * Shared by all instances; used only for the debug trace of the raw response and the encoding
	 * error.
	 */
	private final static Logger logger = Logger
			.getLogger(ProcessResponseEICBuilderInventoryMarketplaceRule.class);
	
	// Marketplace properties
	private static String prfxProcessResponseMarketplace = "liverpool.sale.pos.marketplace.";

	/**
	 * main entry point for rule
	 */
	protected String doIt(Context pCtx) {
		ContextAssertions ca = new ContextAssertions(pCtx);
		ca.mandatory("storeOptions", StoreOptions.class);
		ca.mandatory("session", OperatorSession.class);
		ca.optional("invoiceEnabled", Boolean.class);

		// Raw bytes from the remote call; when absent, the rule does nothing and returns null so
		// the chain goes on.
		byte[] eicResponse = (byte[]) pCtx.get("eicResponseMessage");
		TicketLiverpool ticketLiverpool = (TicketLiverpool) pCtx
				.get("transaction");
		ItemLiverpool itemLiverpool = (ItemLiverpool) pCtx.get("itemLiverpool");
		// A fresh item is used when none is in the context, so the setters below always have a
		// target.
		if ( itemLiverpool == null  ) {
			itemLiverpool = new ItemLiverpool();
		}
		LineMKP skuMkp = new LineMKP();
		String getQuantityS = null;
		DecimalNumber inputQuantity = null;
		if (eicResponse != null) {
			try {
				// An encoding failure here is mapped to business error 11540 in the catch below.
				String response = new String(eicResponse, "UTF-8");
				logger.debug("ResponseInventory: " + response);
				if (!StringUtils.isEmpty(response)) {
					// The service signals failure with these two plain-text bodies, which are not
					// JSON, so they must be caught before parsing.
					if (response.trim().equals("<CODIGO>03</CODIGO>")
							|| response.trim().equals("ERROR DE SISTEMA")) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
					}
					JSONParser parser = new JSONParser();
					JSONObject jsonObject = (JSONObject) parser.parse(response);
					ArrayList skuList = new ArrayList();

					// The requested quantity is read before the loop below overwrites the same
					// context key with the available quantity as a String.
					if (pCtx.get("checkBoxQty") != null) {
						inputQuantity = (DecimalNumber) pCtx
								.get("checkBoxQty");
					}
					// JSON key names come from the message properties under the marketplace
					// prefix, so they can change without touching code.
					if (jsonObject.containsKey(Messages
							.get(prfxProcessResponseMarketplace + "itrStatuses"))
							&& jsonObject.get(Messages
									.get(prfxProcessResponseMarketplace
											+ "itrStatuses")) != null) {
						JSONArray sellersOfferArray = (JSONArray) jsonObject
								.get(Messages
										.get(prfxProcessResponseMarketplace
												+ "itrStatuses"));
						// When the array has several entries with a quantity, each one overwrites
						// the last, so only the final entry's quantity is checked.
						for (int i = 0; i < sellersOfferArray.size(); i++) {
							JSONObject itemInventory = (JSONObject) sellersOfferArray
									.get(i);
							if (itemInventory
									.containsKey(Messages
											.get(prfxProcessResponseMarketplace
													+ "quantity"))
									&& itemInventory.get(Messages
											.get(prfxProcessResponseMarketplace
													+ "quantity")) != null) {
								getQuantityS = itemInventory
										.get(
												Messages
														.get(prfxProcessResponseMarketplace
																+ "quantity"))
										.toString();
								pCtx.put("checkBoxQty", getQuantityS);
							}
						}
					}
				}
			} catch (java.io.UnsupportedEncodingException e) {
				logger.error("ParseError: " + e, e);
				throw BcBusinessExceptionFactory.create(11540);
			} catch (ParseException e) {
				throw new RuntimeException(e);
			}
			// Nothing below runs unless both a requested quantity and an available quantity were
			// found.
			if (inputQuantity != null && getQuantityS != null) {
				// Only a strictly larger request fails: for a request of 5 and an available "3",
				// the barcode is dropped and the error carries "5" and "3"; a request of 3 passes.
				if (inputQuantity.compareTo(new DecimalNumber(getQuantityS)) == 1) {
					pCtx.remove("itemBarcode");
					throw BcBusinessExceptionFactory.create(
							ErrorCodesLiverpool.ERROR_INVALID_QTY_MKP,
							new Object[] { String.valueOf(inputQuantity), getQuantityS });
				} else {
					if (pCtx.get("itemBarcode") != null) {
						// A barcode already on the ticket in a line that is not canceled is
						// rejected as a duplicate.
						if (existItemBarcode(pCtx)) {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_DATA_ALREADY_EXISTS);
						}

					}
				}
				// The index chooses which SKU variant of the first seller offer supplies the item
				// data; a non-numeric index skips the copy but still applies the offer id, fee and
				// code below.
				if (pCtx.get("itemIndice") != null) {
					String indice = pCtx.get("itemIndice").toString();
					if (StringUtils.isNumeric(indice)) {

						if (ticketLiverpool.getListSellerOfferMkp() != null) {
							List mkpOffer = ticketLiverpool
									.getListSellerOfferMkp();
							if (mkpOffer.get(0) != null) {
								skuMkp = (LineMKP) mkpOffer.get(0);
								List listSkuPdp = skuMkp.getListSkuPDP();
								DescriptionSku descriptionSku = (DescriptionSku) listSkuPdp
										.get(Integer.parseInt(indice));
								itemLiverpool.setColorMkp(descriptionSku
										.getColor());
								itemLiverpool
										.setSizeMkp(descriptionSku.getSize());
								itemLiverpool.setImportationProduct(skuMkp
										.getImportationProduct());
								itemLiverpool
										.setFirstDeliveryDate(descriptionSku
												.getFirstDeliveryDate());
								itemLiverpool
										.setSecondDeliveryDate(descriptionSku
												.getSecondDeliveryDate());
								itemLiverpool.setSellerName(descriptionSku
										.getSellerName());
								// establecer precios
								itemLiverpool.setListPrice(descriptionSku
										.getListPrice());
								// The international origin price is copied only when the ticket,
								// not the item, is flagged as an imported product.
								if (ticketLiverpool.isImportationProduct()) {
									itemLiverpool
											.setIntlOriginPrice(descriptionSku
													.getIntlOriginPrice());
								}

								pCtx.put("tipoSkuCatalogoExt",
										descriptionSku.getType());
								// Stores the available quantity string from the response, not the
								// quantity the operator asked for.
								pCtx.put("inventarioClusterCatalogoExt",
										getQuantityS);
								if (descriptionSku.getSellerId() != null) {
									pCtx.put("sellerId",
											descriptionSku.getSellerId());
								}
								if (descriptionSku.getLeadTimeToShip() != null) {
									pCtx.put("leadTimeToShip",
											descriptionSku.getLeadTimeToShip());
								}
							}
						}

					}
					if (pCtx.get("mkpOfferId") != null) {
						itemLiverpool.setOfferId(pCtx.get("mkpOfferId")
								.toString());
					}
					if (pCtx.get("mkpFee") != null) {
						itemLiverpool.setFee(pCtx.get("mkpFee").toString());
					}
					if (pCtx.get("originalCodeMkp") != null) {
						itemLiverpool.setCodeVariants(pCtx
								.get("originalCodeMkp").toString());
					}

					// Indicador Marketplace
					if (itemLiverpool.getImportationProduct() != null) {
						// Boolean.valueOf yields true only for the text "true" in any letter case;
						// any other value leaves the ticket flag untouched.
						Boolean isInternational = Boolean.valueOf(itemLiverpool
								.getImportationProduct());
						if (isInternational) {
							ticketLiverpool
									.setContainsInternationalProduct(true);
						}
					}
				}

			}
		}
		return null;
	}

	/**
	 * Scans the ticket lines in order and stops at the first line that is not canceled and whose
	 * barcode equals the context barcode; it expects "itemBarcode" and "transaction" to be
	 * present.
	 */
	public boolean existItemBarcode(Context ocCtx) {
		String itemBarcode = ocCtx.get("itemBarcode").toString();
		TicketLiverpool ticket = (TicketLiverpool) ocCtx
				.get("transaction");
		List items = ticket.getItems();
		boolean existe = false;
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			ItemTicketLiverpool item = (ItemTicketLiverpool) iterator.next();
			if (item.getBarcode() != null && itemBarcode != null) {
				if (item.getBarcode().equals(itemBarcode)
						&& !item.getCanceledItem()) {
					existe = true;
					break;
				}
			}

		}
		return existe;
	}

}
