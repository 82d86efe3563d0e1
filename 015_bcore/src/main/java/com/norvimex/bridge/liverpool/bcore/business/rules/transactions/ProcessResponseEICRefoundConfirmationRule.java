/*
 * Processes the EIC reply for a refund confirmation by checking how many units of each SKU the
 * service reports against the ticket's non-annulled lines. The raw bytes in eicResponseMessage are
 * decoded as UTF-8 and tested for the bare server-down code, then parsed as JSON. Quantities are
 * read from data[].eddDeliveryResult[] into a SKU map, and each ticket line in turn takes its
 * quantity from that map. Lines that cannot be covered are collected by sequence number into
 * itemsAnulados and named in a large Warning appended to warningList. The response key is removed
 * from context on both the normal and the failing path.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICRefoundConfirmationRule extends BusinessAbstractRule {

	public static final Logger logger = Logger
			.getLogger(ProcessResponseEICRefoundConfirmationRule.class);

	@Override
	protected String doIt(Context context) {

		logger.debug("*** Response Order Details WS ***");

		// obtengo el texto del responso de EIC
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		// With no response bytes the rule only clears the key at the end; with no transaction in
		// context the response is likewise discarded without being parsed.
		if (eicResponse != null) {
			
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context
					.get("transaction");
			if (ticketLiverpool != null) {

				try {

					String response = new String(eicResponse, "UTF-8");
					
					logger.error(new StringBuffer().append("ResponseBC: ").append(response).toString());

					if (!StringUtils.isEmpty(response)) {

						// Only a trimmed exact match counts, and it is tested before parsing
						// because this reply is not JSON and would otherwise fail in the parser.
						if (response.trim().equals("<CODIGO>03</CODIGO>")) {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
						}

						// parse
						JSONParser parser = new JSONParser();
						JSONObject jsonObject = (JSONObject) parser
								.parse(response);

						// Maps each skuId to its available quantity as a DecimalNumber; the ticket
						// loop below draws quantities down from this map.
						Map skusQtyMap = new HashMap();

						if (jsonObject.containsKey("data")
								&& jsonObject.get("data") != null) {
							// datos de los item del ticket
							JSONArray jsonItemsArray = (JSONArray) jsonObject
									.get("data");

							List itemsOrder = new ArrayList();
							for (int i = 0; i < jsonItemsArray.size(); i++) {
								HashMap map = new HashMap();
								JSONObject jsonItem = (JSONObject) jsonItemsArray
										.get(i);
								
								if(jsonItem.containsKey("eddDeliveryResult")
										&& jsonItem.get("eddDeliveryResult") != null){
									
									JSONArray jsonArray = (JSONArray)jsonItem.get("eddDeliveryResult");
									// Each delivery result adds one entry, and a repeated skuId
									// replaces the earlier quantity rather than adding to it, e.g.
									// 2 then 5 leaves 5. json-simple reads integer quantities as
									// Long, so a missing quantity fails here and is handled by the
									// catch.
									for(int j=0; j<jsonArray.size(); j++){
										
										JSONObject jsonDelivery = (JSONObject) jsonArray.get(j);
										
										String skuId = (String) jsonDelivery.get("skuId");
										Integer quantity = new Integer(((Long) jsonDelivery
												.get("quantity")).intValue());
							
										skusQtyMap.put(skuId, new DecimalNumber(quantity.toString()));
									}	
								}
							}
						
						
						}
			
						logger.info("CDP - Online token recuperado.");

						// chequeo los items
						List listaItems = ticketLiverpool
								.getItemsWithoutAnnulled();
						List itemsAnulados = new ArrayList();
						String msgItemsAnulados = null;
						if (listaItems.size() > 0) {

							for (int i = 0; i < listaItems.size(); i++) {

								ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) listaItems
										.get(i);

								// Leading zeros are stripped so the catalog code matches the
								// service's skuId, e.g. "000123" becomes "123".
								String sku = itemTicketLiverpool.getItem()
										.getInternalCode().replaceFirst("^0*",
												"");

								DecimalNumber qtyItr = DecimalNumber.ZERO;
								String onHandItr = "";

								// A SKU missing from the response counts as zero available, so any
								// line for it is annulled.
								if (skusQtyMap.get(sku) != null) {
									qtyItr = (DecimalNumber) skusQtyMap.get(sku);
								}

								// Lines draw from the map in order: with 3 available and two lines
								// of 2 each, the first leaves 1 and the second (2 > 1) is
								// annulled.
								if (itemTicketLiverpool.getQuantity().greater(
										qtyItr)) {
									// no hay suficiente inventario itr para la
									// compra
									itemsAnulados.add(itemTicketLiverpool
											.getSequenceNumber());

									// The first annulled SKU follows the warning prefix text, and
									// later ones are appended after ", ".
									if (msgItemsAnulados == null) {
										msgItemsAnulados = new StringBuffer()
												.append(
														Messages
																.get("warning.aviso.itr.fail"))
												.append(sku).toString();
									} else {
										msgItemsAnulados = new StringBuffer()
												.append(msgItemsAnulados)
												.append(", ").append(sku)
												.toString();
									}

								} else {
									// bajo las cantidades
									skusQtyMap.put(sku, qtyItr
											.sub(itemTicketLiverpool
													.getQuantity()));
									// seteo el inventario tienda del catalogo
									// externo
									itemTicketLiverpool
											.setInventarioTiendaCatalogoExt(onHandItr);
								}
							}
						}

						logger.error(new StringBuffer().append(
								"msgItemsAnulados:").append(msgItemsAnulados)
								.toString());

						if (msgItemsAnulados != null) {
							// hay al menos un item de venta en cero en inventario
							logger.error(new StringBuffer().append(
									"itemsAnulados.size():").append(
									itemsAnulados.size()).toString());
							logger.error(new StringBuffer().append(
									"listaItems.size():").append(
									listaItems.size()).toString());

							// When every non-annulled line fails, the SKU list is replaced by the
							// single all-items message.
							if (itemsAnulados.size() == listaItems.size()) {
								msgItemsAnulados = Messages
										.get("warning.aviso.itr.fail.all");
							}

							// Appends to any warnings that earlier rules left in context, creating
							// the list if it is absent.
							List warningList = (List) context
									.get("warningList");
							if (warningList == null) {
								warningList = new ArrayList();
							}

							Warning warning = new Warning();
							warning.setMessage(msgItemsAnulados);
							warning.setLarge(Boolean.TRUE);
							warningList.add(warning);
							context.put("warningList", warningList);
						}

						if (itemsAnulados.size() > 0) {
							// The key is set only when at least one line lacked enough quantity.
							context.put("itemsAnulados", itemsAnulados);
						}

					}

				} catch (Exception wEx) {
					// Any failure, including the 11373 thrown for a "<CODIGO>03</CODIGO>" reply,
					// is logged here and propagated so the rule does not complete normally.
					logger.error(new StringBuffer().append("error: ").append(
							wEx).toString(), wEx);
					// The removal after the try is skipped when an exception propagates, so the
					// response is cleared here as well; checked exceptions are wrapped in
					// RuntimeException.
					context.remove("eicResponseMessage");
					if (wEx instanceof RuntimeException) {
						throw (RuntimeException) wEx;
					}
					throw new RuntimeException(wEx);
				}

			}

		}
		context.remove("eicResponseMessage");

		return null;
	}

}
