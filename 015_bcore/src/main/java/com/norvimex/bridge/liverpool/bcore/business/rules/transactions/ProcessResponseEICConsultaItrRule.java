/*
 * Reads the raw inventory (ITR) query response that an earlier step left in the context under
 * "eicResponseMessage" and applies it to the ticket in "transaction". The UTF-8 JSON is parsed,
 * and each result row's SKU is mapped to its quantity and store on-hand values. The ticket's
 * non-annulled lines, or another item list chosen by the ticket's settings, are then checked
 * against those maps. For omnichannel sales and type-5 gifts-plan sales, short lines are collected
 * as annulled items with a warning, and failures raise business errors. For OMS big-ticket sales,
 * gaps in the data set a ticket flag instead. The updated ticket is written back to the session
 * and context, and the raw response is removed.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * A business rule whose doIt reads "eicResponseMessage", "session", "storeOptions", "transaction",
 * "warningList" and "itemsMesOmnicanalItr" from the shared context, and writes "transaction",
 * "warningList" and "itemsAnulados" back to it.
 */
public class ProcessResponseEICConsultaItrRule extends BusinessAbstractRule {

	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Every JSON key is looked up through Messages under this prefix plus a suffix ("d",
	 * "results", "sku", "qty", "onHandTienda"), so the field names come from the message bundle
	 * rather than from this code.
	 */
	private static final String prefixConsultaItr = "liverpool.consulta.itr.response.";

	@SuppressWarnings("unchecked")
	@Override
	protected String doIt(Context context) {
		byte[] eicResponseMessage = (byte[]) context.get("eicResponseMessage");
		OperatorSession session = (OperatorSession) context.get("session");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
				.get("storeOptions");

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context
				.get("transaction");

		if (eicResponseMessage != null) {
			try {
				String response = new String(eicResponseMessage, "UTF-8");

				logger.debug("ResponseBC: " + response);

				if (!StringUtils.isEmpty(response)) {

					// A bare code-03 tag raises the server-down error. A connection-error text
					// only sets the OMS big-ticket flag, and that text then goes on to the JSON
					// parser below.
					if (response.trim().equals("<CODIGO>03</CODIGO>")) {
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
					} else if (response.trim().equals("ERROR DE CONEXION")) {
						if (isSaleOmsBT(ticketLiverpool)) {
							ticketLiverpool.setTlogOmsBigTicket(true);
						}
					}

					JSONParser parser = new JSONParser();
					// A body that is not a JSON object makes this parse or cast throw, which lands
					// in the catch block at the end of the try.
					JSONObject jsonObject = (JSONObject) parser.parse(response);
					// A null Boolean counts as false, so only an explicit true switches to the
					// ITR-message item list and to filling the catalogue inventory fields.
					boolean sendItrMessage = ticketLiverpool
							.getSendItrMessage() != null
							&& ticketLiverpool.getSendItrMessage() ? true
							: false;

					if (jsonObject
							.containsKey(Messages.get(prefixConsultaItr + "d"))
							&& jsonObject.get(Messages.get(prefixConsultaItr
									+ "d")) != null) {

						Map<String, Object> skusQtyMap = new HashMap<String, Object>();
						Map<String, Object> skusOnHandMap = new HashMap<String, Object>();
						List<Integer> itemsAnulados = new ArrayList<Integer>();
						String msgItemsAnulados = null;

						JSONObject jsonObjectParent = (JSONObject) jsonObject
								.get(Messages.get(prefixConsultaItr + "d"));

						// An empty "d" object still falls through to the "results" lookup; the
						// only effect here is to flag OMS big-ticket sales.
						if (jsonObjectParent != null
								&& jsonObjectParent.size() <= 0) {
							if (isSaleOmsBT(ticketLiverpool)) {
								ticketLiverpool.setTlogOmsBigTicket(true);
							}
						}

						if (jsonObjectParent
								.containsKey(Messages.get(prefixConsultaItr
										+ "results"))) {
							if (jsonObjectParent.get(Messages
									.get(prefixConsultaItr + "results")) != null) {
								JSONArray jsonArray = (JSONArray) jsonObjectParent
										.get(Messages.get(prefixConsultaItr
												+ "results"));

								// An empty result list is fatal only for the transaction types
								// accepted by validateTransactionError; other sales continue,
								// every SKU is missing from the maps, and each item's quantity is
								// then compared with zero.
								if ((jsonArray == null || jsonArray.isEmpty())
										&& validateTransactionError(ticketLiverpool)) {
									throw BcBusinessExceptionFactory
											.create(ErrorCodesLiverpool.ERROR_EIC_ITR_EMPTY);
								}

								String sku = null;
								String strQty = null;
								DecimalNumber quantity = null;
								String onHand = null;
								JSONObject results = null;

								// OMS big-ticket sales store quantities as raw strings, because
								// the values may be absent; the other branch parses them into
								// DecimalNumber. Later reads of skusQtyMap cast to String or to
								// DecimalNumber according to the same isSaleOmsBT test.
								if (jsonArray != null
										&& isSaleOmsBT(ticketLiverpool)) {
									for (int i = 0; i < jsonArray.size(); i++) {
										results = (JSONObject) jsonArray.get(i);
										sku = (String) results
												.get(Messages
														.get(prefixConsultaItr
																+ "sku"));
										// A quantity or on-hand value that is missing, null or
										// empty only flags the ticket for the OMS big-ticket log.
										// The row is still stored, with a null or empty value.
										if (!results
												.containsKey(Messages
														.get(prefixConsultaItr
																+ "qty"))
												|| results
												.get(Messages
														.get(prefixConsultaItr
																+ "qty")) == null
												|| results
												.get(Messages
														.get(prefixConsultaItr
																+ "qty"))
												.equals("")) {
											ticketLiverpool.setTlogOmsBigTicket(true);
										}
										if (!results
												.containsKey(Messages
														.get(prefixConsultaItr
																+ "onHandTienda"))
												|| results
												.get(Messages
														.get(prefixConsultaItr
																+ "onHandTienda")) == null
												|| results
												.get(Messages
														.get(prefixConsultaItr
																+ "onHandTienda"))
												.equals("")) {
											ticketLiverpool.setTlogOmsBigTicket(true);
										}
										strQty = (String) results.get(Messages
												.get(prefixConsultaItr + "qty"));
										onHand = (String) results
												.get(Messages
														.get(prefixConsultaItr
																+ "onHandTienda"));
										logger.debug("sku:" + sku + " - qty:"
												+ strQty + " - onHand:"
												+ onHand);
										// A row without a SKU ends the loop, so any rows after it
										// are ignored.
										if (sku == null) {
											break;
										}
										// Leading zeros are stripped so response SKUs match item
										// internal codes, which are stripped the same way:
										// "000000123" becomes "123", and "000" becomes an empty
										// string. A repeated SKU keeps the values of its last row.
										sku = sku
												.replaceFirst("^0*", "");
										skusQtyMap.put(sku, strQty);
										skusOnHandMap.put(sku, onHand);
									}
								} else {
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.size(); i++) {
											results = (JSONObject) jsonArray.get(i);
											sku = (String) results.get(Messages
													.get(prefixConsultaItr + "sku"));
											quantity = new DecimalNumber(
													(String) results.get(Messages
															.get(prefixConsultaItr
																	+ "qty")));
											onHand = (String) results
													.get(Messages
															.get(prefixConsultaItr
																	+ "onHandTienda"));
											logger.debug("sku:" + sku
													+ " - qty:" + quantity
													+ " - onHand:" + onHand);

											if (sku == null) {
												break;
											}
											sku = sku
													.replaceFirst("^0*", "");
											skusQtyMap.put(sku, quantity);
											skusOnHandMap.put(sku, onHand);
										}
									}
								}

								DecimalNumber qtyItr = null;

								List<ItemTicketLiverpool> listaItems = ticketLiverpool
										.getItemsWithoutAnnulled();

								// The ITR-message list replaces the non-annulled items, and a
								// type-5 gifts-plan sale then overrides either choice with the
								// list kept in the context.
								if (sendItrMessage) {
									listaItems = ticketLiverpool
											.getItemsItrMessage(storeOptions);
								}

								if (ticketLiverpool.getAdditionalSubType().is(
										TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
										&& ticketLiverpool.getGiftsPlan() != null
										&& ticketLiverpool.getGiftsPlan()
												.getTypePlan() != null
										&& ticketLiverpool.getGiftsPlan()
												.getTypePlan()
												.equalsIgnoreCase("5")) {

									listaItems = (List<ItemTicketLiverpool>) context
											.get("itemsMesOmnicanalItr");
								}

								if (listaItems.size() > 0) {
									ItemTicketLiverpool itemTicketLiverpool;
									for (int i = 0; i < listaItems.size(); i++) {
										itemTicketLiverpool = listaItems.get(i);
										sku = itemTicketLiverpool.getItem()
												.getInternalCode().replaceFirst(
														"^0*", "");

										// Each item starts with zero available quantity, a null
										// quantity string and an empty on-hand value, so a SKU
										// absent from the response counts as having no stock.
										qtyItr = DecimalNumber.ZERO;
										strQty = null;
										onHand = "";

										// The two sides of this test together cover every OMS
										// big-ticket sale, so those always take the raw string,
										// which is null when the SKU is absent. Other sales take
										// the parsed quantity only when the SKU is present.
										if ((skusQtyMap.get(sku) != null && isSaleOmsBT(ticketLiverpool))
												|| (skusQtyMap.get(sku) == null && isSaleOmsBT(ticketLiverpool))) {
											strQty = (String) skusQtyMap
													.get(sku);
										} else if (skusQtyMap.get(sku) != null) {
											qtyItr = (DecimalNumber) skusQtyMap
													.get(sku);
										}
										if (skusOnHandMap.get(sku) != null) {
											onHand = (String) skusOnHandMap
													.get(sku);
										}

										// Only sales other than OMS big-ticket are annulled. For
										// example, an item quantity of 3 against an available
										// quantity of 2 adds the item's sequence number and its
										// stripped SKU to the annulled list.
										if (itemTicketLiverpool.getQuantity()
												.greater(qtyItr) && !isSaleOmsBT(ticketLiverpool)) {
											itemsAnulados.add(itemTicketLiverpool
													.getSequenceNumber());
											// The first annulled SKU follows the
											// "warning.aviso.itr.fail" text, and later ones are
											// appended with commas, for example prefix + "123,
											// 456".
											if (msgItemsAnulados == null) {
												msgItemsAnulados = Messages
														.get("warning.aviso.itr.fail")
														+ sku;
											} else {
												msgItemsAnulados += ", " + sku;
											}

										} else {
											// With ITR messaging on, the item gets a SKU type from
											// its line type (SL, or BT/HL), the store on-hand
											// value and the cluster quantity; available stock is
											// not reduced in this branch.
											if (sendItrMessage) {
												ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicketLiverpool
														.getItem();
												if (itemLiverpool != null && itemLiverpool.getLineType() != null ) {
													if(itemLiverpool.getLineType().equals("SL")) {
														logger.error("Error en TLOG no se graba String 15:45 Messages.get(itr.sku.type.sl): " + Messages.get("itr.sku.type.sl") );
														itemTicketLiverpool.setTipoSkuCatalogoExt(Messages.get("itr.sku.type.sl"));
													}
													
													if(itemLiverpool.getLineType().equals("BT") || itemLiverpool.getLineType().equals("HL")) {
														logger.debug("Error en TLOG no se graba String 15:45 Messages.get(itr.sku.type.bt): " + Messages.get("itr.sku.type.bt") );
														itemTicketLiverpool.setTipoSkuCatalogoExt(Messages.get("itr.sku.type.bt"));
													}
												} else {
													logger.debug("Error en TLOG no se graba String 15:45 no se agrega TipoSku al itemTicket");
												}
												
												itemTicketLiverpool.setInventarioTiendaCatalogoExt(onHand);
												if (isSaleOmsBT(ticketLiverpool)) {
													itemTicketLiverpool.setInventarioClusterCatalogoExt(strQty);
												} else {
													itemTicketLiverpool.setInventarioClusterCatalogoExt(qtyItr.toString());
												}
											} else {
												// Only the map update depends on this unbraced if.
												// Reducing the stored quantity makes later lines
												// with the same SKU see what is left: stock 5 and a
												// first line of 2 leave 3, so a second line of 4 is
												// annulled.
												if (!isSaleOmsBT(ticketLiverpool))
												skusQtyMap
														.put(sku,
																qtyItr.sub(itemTicketLiverpool
																		.getQuantity()));
												
												itemTicketLiverpool.setInventarioTiendaCatalogoExt(onHand);
											}
										}
									}
								}

								// Warnings and the annulled-item list are published only for
								// omnichannel and type-5 gifts-plan sales. Other sales never set
								// "itemsAnulados", even when items failed.
								if (validateTransactionError(ticketLiverpool)) {
									logger.error("msgItemsAnulados:"
											+ msgItemsAnulados);
									if (msgItemsAnulados != null) {
										logger.error("itemsAnulados.size():"
												+ itemsAnulados.size());
										logger.error("listaItems.size():"
												+ listaItems.size());

										// When every item failed, the SKU list is replaced by the
										// single "warning.aviso.itr.fail.all" message. Gifts plans
										// count against all ticket items, and omnichannel sales
										// count against the list that was checked.
										if (ticketLiverpool.getAdditionalSubType().is(
												TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
												&& ticketLiverpool.getGiftsPlan() != null
												&& ticketLiverpool
														.getGiftsPlan()
														.getTypePlan() != null
												&& ticketLiverpool.getItems() != null
												&& ticketLiverpool
														.getGiftsPlan()
														.getTypePlan()
														.equalsIgnoreCase("5")
												&& itemsAnulados.size() == ticketLiverpool
														.getItems().size()) {

											msgItemsAnulados = Messages
													.get("warning.aviso.itr.fail.all");
										} else if (ticketLiverpool.getAdditionalSubType().is(
												TransactionSubtypeLiverpool.SALE_OMNICANAL)
												&& itemsAnulados.size() == listaItems
														.size()) {

											msgItemsAnulados = Messages
													.get("warning.aviso.itr.fail.all");
										}
										// The warning is appended to any list already in the
										// context, or to a new one, and marked large. The list is
										// then put back so a newly created list is kept.
										List<Warning> warningList = (List<Warning>) context
												.get("warningList");
										if (warningList == null) {
											warningList = new ArrayList<Warning>();
										}
										Warning warning = new Warning();
										warning.setMessage(msgItemsAnulados);
										warning.setLarge(Boolean.TRUE);
										warningList.add(warning);
										context.put("warningList", warningList);
									}
									if (itemsAnulados.size() > 0) {
										context.put("itemsAnulados",
												itemsAnulados);
									}
								}
								// Reached whenever a "results" key is present with a non-null
								// value: the ticket is marked as consulted and stores the raw
								// response bytes. It is then set as the session's serialized
								// transaction and in the context.
								ticketLiverpool.setConsultaItr(true);
								ticketLiverpool
										.setEicResponseItrMesa(eicResponseMessage);
								session.getSerializedTransaction()
										.setTransaction(ticketLiverpool);
								context.put("transaction", ticketLiverpool);
							}
						} else {
							// A "d" object without "results" is a parse error only for the
							// transaction types accepted by validateTransactionError; other sales
							// continue without any ticket update.
							if (validateTransactionError(ticketLiverpool)) {
								throw BcBusinessExceptionFactory
										.create(ErrorCodesLiverpool.ERROR_EIC_PARSE_JSON_ITR);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception from parsing, casting or number construction ends up here. Strict
				// transaction types turn it into the ITR parse error, and OMS big-ticket sales
				// only set the flag.
				logger.error("error: " + e, e);
				if (validateTransactionError(ticketLiverpool)) {
					throw BcBusinessExceptionFactory
							.create(ErrorCodesLiverpool.ERROR_EIC_PARSE_JSON_ITR);
				} else {
					if (isSaleOmsBT(ticketLiverpool)) {
						ticketLiverpool.setTlogOmsBigTicket(true);
					}
				}
			}

		} else {
			logger.error("error Respuesta nula ");
			if (validateTransactionError(ticketLiverpool)) {
				throw BcBusinessExceptionFactory
						.create(ErrorCodesLiverpool.ERROR_EIC_PARSE_JSON_ITR);
			}
		}

		// Unless an exception was thrown above, the response is removed so later steps do not
		// handle it again; returning null adds nothing further to the result.
		context.remove("eicResponseMessage");

		return null;
	}

	/**
	 * True for omnichannel sales, and for gifts-plan sales whose plan type is "5" in any case.
	 * These are the transaction types whose ITR failures stop processing and produce annulled-item
	 * warnings.
	 */
	private boolean validateTransactionError(TicketLiverpool ticketLiverpool) {
		return ticketLiverpool.getAdditionalSubType().is(
				TransactionSubtypeLiverpool.SALE_OMNICANAL)
				|| (ticketLiverpool.getAdditionalSubType().is(
						TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
						&& ticketLiverpool.getGiftsPlan() != null
						&& ticketLiverpool.getGiftsPlan().getTypePlan() != null && ticketLiverpool
						.getGiftsPlan().getTypePlan().equalsIgnoreCase("5"));
	}

	/**
	 * True only for OMS transactions whose additional subtype has the same code as SALE_SOMS. A
	 * null subtype gives false.
	 */
	public boolean isSaleOmsBT(TicketLiverpool ticket) {
		if (ticket.isTrxOms() && ticket.getAdditionalSubType() != null && ticket.getAdditionalSubType().getCode() == TransactionSubtypeLiverpool.SALE_SOMS.getCode()) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a sample response with three result rows in a fresh context and passes it to execute;
	 * no session, transaction or store options are put in that context.
	 */
	public static void main(String[] args) {
		ProcessResponseEICConsultaItrRule rule = new ProcessResponseEICConsultaItrRule();
		Context context = new Context();

		String response = "{\r\n" + "    \"d\": {\r\n" + "        \"results\": [\r\n" + "            {\r\n"
				+ "                \"__metadata\": {\r\n" + "                    \"type\": \"liverpool.itr_online.oData.itr_pos_sterling.StatusITRType\",\r\n"
				+ "                    \"uri\": \"http://172.16.202.203:8030/liverpool/itr_online/oData/itr_pos_sterling.xsodata/StatusITR(P_CENTROID='0044',SKU01='000000000000126306',SKU02='000000000036398574',SKU03='000000000011463070',KEY=1)\"\r\n"
				+ "                },\r\n" + "                \"P_CENTROID\": \"0044\",\r\n"
				+ "                \"SKU01\": \"000000000000126306\",\r\n" + "                \"SKU02\": \"000000000036398574\",\r\n"
				+ "                \"SKU03\": \"000000000011463070\",\r\n" + "                \"KEY\": 1,\r\n"
				+ "                \"CENTROID\": \"0044\",\r\n" + "                \"SKUID\": \"000000000000126306\",\r\n"
				+ "                \"QUANTITY\": \"2123\",\r\n" + "                \"ONHANDTIENDA\": \"-13\"\r\n"
				+ "            },\r\n" + "            {\r\n" + "                \"__metadata\": {\r\n"
				+ "                    \"type\": \"liverpool.itr_online.oData.itr_pos_sterling.StatusITRType\",\r\n"
				+ "                    \"uri\": \"http://172.16.202.203:8030/liverpool/itr_online/oData/itr_pos_sterling.xsodata/StatusITR(P_CENTROID='0044',SKU01='000000000000126306',SKU02='000000000036398574',SKU03='000000000011463070',KEY=1)\"\r\n"
				+ "                },\r\n" + "                \"P_CENTROID\": \"0044\",\r\n"
				+ "                \"SKU01\": \"000000000000126306\",\r\n" + "                \"SKU02\": \"000000000036398574\",\r\n"
				+ "                \"SKU03\": \"000000000011463070\",\r\n" + "                \"KEY\": 1,\r\n"
				+ "                \"CENTROID\": \"0044\",\r\n" + "                \"SKUID\": \"000000000036398574\",\r\n"
				+ "                \"QUANTITY\": \"2321\",\r\n" + "                \"ONHANDTIENDA\": \"10\"\r\n"
				+ "            },\r\n" + "            {\r\n" + "                \"__metadata\": {\r\n"
				+ "                    \"type\": \"liverpool.itr_online.oData.itr_pos_sterling.StatusITRType\",\r\n"
				+ "                    \"uri\": \"http://172.16.202.203:8030/liverpool/itr_online/oData/itr_pos_sterling.xsodata/StatusITR(P_CENTROID='0044',SKU01='000000000000126306',SKU02='000000000036398574',SKU03='000000000011463070',KEY=1)\"\r\n"
				+ "                },\r\n" + "                \"P_CENTROID\": \"0044\",\r\n"
				+ "                \"SKU01\": \"000000000000126306\",\r\n" + "                \"SKU02\": \"000000000036398574\",\r\n"
				+ "                \"SKU03\": \"000000000011463070\",\r\n" + "                \"KEY\": 1,\r\n"
				+ "                \"CENTROID\": \"0044\",\r\n" + "                \"SKUID\": \"000000000011463070\",\r\n"
				+ "                \"QUANTITY\": \"0\",\r\n" + "                \"ONHANDTIENDA\": \"11\"\r\n"
				+ "            }\r\n" + "        ]\r\n" + "    }\r\n" + "}";

		context.put("eicResponseMessage", response.getBytes());
		rule.execute(context);
	}

}
