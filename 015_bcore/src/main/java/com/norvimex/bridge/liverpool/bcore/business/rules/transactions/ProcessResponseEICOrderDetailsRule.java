/*
 * Turns the order-detail JSON returned by a remote service, read as bytes from the context key
 * "eicResponseMessage", into an OrderMirakl made of LineMirakl entries, keeping or dropping lines
 * by terminal type, cancel flags and shipment data. If the ticket already holds an OMS order, doIt
 * hands the new order to finishCompareReponse, which checks that the selected SKUs still match and
 * are still cancellable. Otherwise the order's hold type is checked against the store options by
 * validateRefundOMS, the order is stored on the ticket, and getItemsBySkuList resolves each SKU in
 * the item master to build the returnable and non-cancellable lists placed in the context. The
 * ticket under "transaction" carries state between calls: the first call stores the order, and a
 * later call compares against it.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.MessageRefundConfirmation;
import com.norvimex.bridge.liverpool.bcore.entities.StatusOms;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.business.OrderMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.util.encode.Base64;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Business rule whose only entry point is doIt, which reads its inputs from the Context and writes
 * its results back to the ticket and the Context. Every failure leaves as a BcBusinessException
 * built by BcBusinessExceptionFactory.
 */
public class ProcessResponseEICOrderDetailsRule extends BusinessAbstractRule {
	
    public static final Logger logger = Logger.getLogger(ProcessResponseEICOrderDetailsRule.class);
    /**
     * Every JSON key is looked up by putting this prefix before a short name and passing the
     * result to Messages.get, for example "response.ws.getOrderDetail." + "OrderLines", so the
     * actual key names come from the message bundle.
     */
    private static final String PREFIXWSORDERDETAIL = "response.ws.getOrderDetail.";

    @Override
    protected String doIt(Context context) {
	logger.error("*** Response Order Details WS ***");
	// When the response bytes are absent, none of the parsing runs; the method only removes the
	// key and returns null.
	byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
	TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
	ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
	if (null != eicResponse) {
	    try {
			String response = new String(eicResponse, "UTF-8");
			logger.error("ResponseBC: " + response);
			if (!StringUtils.isEmpty(response)) {
			    // The trimmed text is compared exactly against two marker strings, before any JSON
			    // parsing, and either one counts as the server being down.
			    if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA")) {
			    	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
			    } else {
				JSONParser parser = new JSONParser();
				/* Get the list of items from the response */
				JSONObject parentObject = (JSONObject) parser.parse(response);
				// Starts true and turns false only in the OMS cancel flow, when a line is flagged
				// "N"; it is stored on the order only in that flow.
				boolean isAllCanceled = true;
				TransactionSubtype transactionSubtype = null;
				// The subtype is kept only when it is a TransactionSubtypeLiverpool; any other
				// value leaves it null, which switches off every cancel-specific branch below.
				if (context.get("transactionSubtype") != null && context.get("transactionSubtype") instanceof TransactionSubtypeLiverpool) {
				    transactionSubtype = (TransactionSubtype) context.get("transactionSubtype");
				}
				// An Order object that carries an ErrorDescription is treated as a server-down
				// reply rather than as an empty order.
				if (parentObject.containsKey(Messages.get(PREFIXWSORDERDETAIL + "Order"))) {
				    JSONObject errorObject = (JSONObject) parentObject.get(Messages.get(PREFIXWSORDERDETAIL + "Order"));
				    if (errorObject.containsKey(Messages.get(PREFIXWSORDERDETAIL + "ErrorDescription"))) {
				    	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
				    }
				}
				OrderMirakl orderMirakl = new OrderMirakl();
				if (parentObject.containsKey(Messages.get(PREFIXWSORDERDETAIL + "OrderLines"))
					&& parentObject.get(Messages.get(PREFIXWSORDERDETAIL + "OrderLines")) != null) {
				    JSONArray orderLinesArray = (JSONArray) parentObject
					    .get(Messages.get(PREFIXWSORDERDETAIL + "OrderLines"));
				    for (int i = 0; i < orderLinesArray.size(); i++) {
					LineMirakl lineMirakl = new LineMirakl();
					JSONObject itemObject = (JSONObject) orderLinesArray.get(i);
					if (itemObject.containsKey(Messages.get(PREFIXWSORDERDETAIL + "OrderLine"))
						&& itemObject.get(Messages.get(PREFIXWSORDERDETAIL + "OrderLine")) != null) {
					    JSONObject orderLine = (JSONObject) itemObject
						    .get(Messages.get(PREFIXWSORDERDETAIL + "OrderLine"));
					    // json-simple parses whole numbers as Long, so the ordered quantity is
					    // stored as its decimal string, or as null when the key is missing.
					    Long cantidad = (Long) orderLine
						    .get(Messages.get(PREFIXWSORDERDETAIL + "OrderedQty"));
					    lineMirakl.setQuantity(cantidad != null ? cantidad.toString() : null);
					    if (orderLine.containsKey(Messages.get(PREFIXWSORDERDETAIL + "PrimeLineNo"))
						    && orderLine.get(Messages.get(PREFIXWSORDERDETAIL + "PrimeLineNo")) != null) {
						String primeLineNo = orderLine
							.get(Messages.get(PREFIXWSORDERDETAIL + "PrimeLineNo")).toString();
						// The value goes through toString before Integer parsing, so both a JSON
						// number and a numeric string are accepted; a non-numeric value throws and
						// ends in the generic catch as error 11541.
						lineMirakl.setPrimeLineNo(new Integer(primeLineNo));
					    }
					    if (orderLine.containsKey(Messages.get(PREFIXWSORDERDETAIL + "IsCancellable"))
						    && orderLine.containsKey(Messages.get(PREFIXWSORDERDETAIL + "Status"))) {
						String isCancelable = (String) orderLine
							.get(Messages.get(PREFIXWSORDERDETAIL + "IsCancellable"));
						String status = orderLine.get(Messages.get(PREFIXWSORDERDETAIL + "Status")) != null
							? (String) orderLine.get(Messages.get(PREFIXWSORDERDETAIL + "Status"))
							: "";
						// Valida cuando el Trx que llega de OMS
						// es No cancelable
						if (ticketLiverpool.isTrxOms() && isCancelable.toUpperCase().equals("N")) {
						    Long originalOredrQty = (Long) orderLine
							    .get(Messages.get(PREFIXWSORDERDETAIL + "OriginalOrderedQty"));
						    lineMirakl.setQuantity(
							    originalOredrQty != null ? originalOredrQty.toString() : null);
						}
						// Para el flujo del transaction subtype por
						// el servicio web
						// Valida cuando el Trx que llega es No
						// cancelable
						if (transactionSubtype != null
							&& transactionSubtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
							&& ticketLiverpool.isTrxOms()) {
						    if (isCancelable.equals("N")) {
							isAllCanceled = false;
							break;
						    }
						} else {
						    lineMirakl.setStatus(status);
						    lineMirakl.setIsCancelable(isCancelable);
						}
					    }
					    if (orderLine.containsKey(Messages.get(PREFIXWSORDERDETAIL + "Item"))
						    && orderLine.get(Messages.get(PREFIXWSORDERDETAIL + "Item")) != null) {
						JSONObject item = (JSONObject) orderLine
							.get(Messages.get(PREFIXWSORDERDETAIL + "Item"));
						String lineType = (String) item.get(Messages.get(PREFIXWSORDERDETAIL + "LineType"));
						// Only the first order line is checked. If its LineType is "SI" in any
						// case, the order is rejected as having no returnable items; a missing
						// LineType raises NullPointerException here, which the generic catch turns
						// into error 11541.
						if (lineType.equalsIgnoreCase("SI") && i==0) {
							logger.error("1ro Sku es de servicio");
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ITEMS_DEV_MARKETPLACE);
						}
						String skuId = (String) item.get(Messages.get(PREFIXWSORDERDETAIL + "ItemID"));
						lineMirakl.setProductSku(skuId);
						// Cuando la respuesta del WS orderDetail es
						// un Bono de venta
						if (lineType.equals("BT") && transactionSubtype != null && transactionSubtype
						    .is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
						    && ticketLiverpool.isTrxOms()) {
						    ticketLiverpool.setLineType(lineType);
						}
					    }
					    if (orderLine.containsKey(Messages.get(PREFIXWSORDERDETAIL + "OriginalOrderedQty"))) {
						Long cantidadOriginal = (Long) orderLine
							.get(Messages.get(PREFIXWSORDERDETAIL + "OriginalOrderedQty"));
						lineMirakl.setOriginalOrderedQty(
							cantidadOriginal != null ? cantidadOriginal.toString() : null);
					    }
					    if (orderLine.containsKey(Messages.get(PREFIXWSORDERDETAIL + "LinePriceInfo"))
						    && orderLine.get(Messages.get(PREFIXWSORDERDETAIL + "LinePriceInfo")) != null) {
						JSONObject linePriceInfo = (JSONObject) orderLine
							.get(Messages.get(PREFIXWSORDERDETAIL + "LinePriceInfo"));
						if (linePriceInfo.containsKey(Messages.get(PREFIXWSORDERDETAIL + "UnitPrice"))) {
						    // UnitPrice may arrive as a Long, a Double or a String, and each is
						    // stored as text. For example, the Double 199.5 becomes "199.5"; any
						    // other type, or null, leaves the price unset.
						    if(linePriceInfo.get(Messages.get(PREFIXWSORDERDETAIL + "UnitPrice")) instanceof Long) {
						    	Long itemPrice = (Long) linePriceInfo.get(Messages.get(PREFIXWSORDERDETAIL + "UnitPrice"));
							    lineMirakl.setPriceUnit(itemPrice.toString());
						    }else if(linePriceInfo.get(Messages.get(PREFIXWSORDERDETAIL + "UnitPrice")) instanceof Double) {
						    	Double itemPrice = (Double) linePriceInfo.get(Messages.get(PREFIXWSORDERDETAIL + "UnitPrice"));
							    lineMirakl.setPriceUnit(itemPrice.toString());
						    }else if(linePriceInfo.get(Messages.get(PREFIXWSORDERDETAIL + "UnitPrice")) instanceof String) {
						    	String itemPrice = (String) linePriceInfo.get(Messages.get(PREFIXWSORDERDETAIL + "UnitPrice"));
							    lineMirakl.setPriceUnit(itemPrice);
						    }
						}
					    }
					    // Cancel quantity is kept as a Long. It is later used to filter lines by
					    // terminal and to rebuild item quantities in getItemsBySkuList.
					    if (orderLine.containsKey(Messages.get(PREFIXWSORDERDETAIL + "CancellableQty"))
						    && orderLine.get(Messages.get(PREFIXWSORDERDETAIL + "CancellableQty")) != null) {
						Long itemwQty = (Long) orderLine
							.get(Messages.get(PREFIXWSORDERDETAIL + "CancellableQty"));
						lineMirakl.setCancellableQty(itemwQty);
					    }
					    // para el shipment node
					    String lineType = null;
					    // These locals carry shipment data for this line only into the CAT refund
					    // step further down; each loop pass starts them at null.
					    String qtyShipment = null;
					    String shipmentNo = null;
					    String description = null;
					    if (orderLine.containsKey(Messages.get(PREFIXWSORDERDETAIL + "Item"))
							    && orderLine.get(Messages.get(PREFIXWSORDERDETAIL + "Item")) != null) {
							JSONObject item = (JSONObject) orderLine
									.get(Messages.get(PREFIXWSORDERDETAIL + "Item"));
							// LineType is read a second time here, through toString, and stored on
							// the line; its value also decides whether the parent-item lookup for
							// service lines runs.
							lineType = item.get(Messages.get(PREFIXWSORDERDETAIL + "LineType")).toString();
							if (lineType != null && lineType != "") {
								lineMirakl.setLineType(lineType);
							}
					    }
					    if (orderLine.containsKey(Messages.get(PREFIXWSORDERDETAIL + "ShipmentLines"))
						    && orderLine.get(Messages.get(PREFIXWSORDERDETAIL + "ShipmentLines")) != null) {	
					    	JSONObject shipTemp = (JSONObject) orderLine.get(Messages.get(PREFIXWSORDERDETAIL + "ShipmentLines"));
					    	// Only a non-empty ShipmentLines object is read, and within it the
					    	// single ShipmentLine object. An empty object leaves qtyShipment null,
					    	// which matters for the CAT refund step.
					    	if(shipTemp.size() != 0 ) {
					    		JSONObject shipmentLines = (JSONObject) orderLine
					    				.get(Messages.get(PREFIXWSORDERDETAIL + "ShipmentLines"));
								JSONObject shipmentLine = (JSONObject) shipmentLines
										.get(Messages.get(PREFIXWSORDERDETAIL + "ShipmentLine"));								
								String isCancelable = shipmentLine.get(Messages.get(PREFIXWSORDERDETAIL + "IsCancellable")).toString();
								qtyShipment = shipmentLine.get(Messages.get(PREFIXWSORDERDETAIL + "Quantity")).toString();
								if (shipmentLine != null && isCancelable != "") {
									lineMirakl.setIsCancelableShipment(isCancelable);
								}
								if(qtyShipment != null && qtyShipment != ""){
									lineMirakl.setQtyShipment(qtyShipment);
								}
								if(shipmentLine.containsKey(Messages.get(PREFIXWSORDERDETAIL + "Shipment"))
										&& shipmentLine.get(Messages.get(PREFIXWSORDERDETAIL + "Shipment")) != null){
									JSONObject shipment = (JSONObject) shipmentLine
											.get(Messages.get(PREFIXWSORDERDETAIL + "Shipment"));
									// The shipment number and ship node are only held in locals;
									// the node serves only as a presence check before the shipment
									// number is copied.
									shipmentNo = shipment.get(Messages.get(PREFIXWSORDERDETAIL + "ShipmentNo")).toString();
									description = shipment.get(Messages.get(PREFIXWSORDERDETAIL + "ShipNode")).toString();
								}
					    	}
					    	
							
					    }
					    // obtencion del parentItemId para servicios
					    String value = null;
					    String name = null;
					    // Service lines ("SI") look through the References.Reference array for an
					    // entry named PARENT_ITEM_ID, and its non-empty Value becomes the line's
					    // parent item id. An entry with an empty Name, or PARENT_ITEM_ID with an
					    // empty Value, rejects the order with NOT_ITEMS_SERVICE_DEV_OMS.
					    if (lineType != null && !lineType.equals("") && lineType.equals("SI")
						    && orderLine.containsKey(Messages.get(PREFIXWSORDERDETAIL + "References"))) {
						if (orderLine.get(Messages.get(PREFIXWSORDERDETAIL + "References")) != null) {					
							JSONObject references = (JSONObject) orderLine
									.get(Messages.get(PREFIXWSORDERDETAIL + "References"));
							if (references != null) {

								for (int j = 0; j < references.size(); j++) {

									if (references.containsKey(Messages.get(PREFIXWSORDERDETAIL + "Reference"))
											&& references.get(Messages.get(PREFIXWSORDERDETAIL + "Reference")) != null) {

										JSONArray reference = (JSONArray) references
												.get(Messages.get(PREFIXWSORDERDETAIL + "Reference"));
										for (int k = 0; k < reference.size(); k++) {
											JSONObject objectReference = (JSONObject) reference.get(k);
											if (objectReference.containsKey(Messages.get(PREFIXWSORDERDETAIL + "Name"))
													&& objectReference.get(Messages.get(PREFIXWSORDERDETAIL + "Name")) != null
													&& !objectReference.get(Messages.get(PREFIXWSORDERDETAIL + "Name"))
															.toString().equals("")
													&& objectReference.get(Messages.get(PREFIXWSORDERDETAIL + "Name"))
															.toString().equals("PARENT_ITEM_ID")) {

												if (objectReference
														.containsKey(Messages.get(PREFIXWSORDERDETAIL + "Value"))
														&& objectReference
																.get(Messages.get(
																		PREFIXWSORDERDETAIL + "Value")) != null
														&& !objectReference
																.get(Messages.get(
																		PREFIXWSORDERDETAIL + "Value"))
																.toString()
																.equals("")) {

													value = objectReference
															.get(Messages.get(PREFIXWSORDERDETAIL + "Value"))
															.toString();
													name = objectReference
															.get(Messages.get(PREFIXWSORDERDETAIL + "Name"))
															.toString();
													lineMirakl.setParentItemId(value);
												} else if (objectReference
														.containsKey(Messages.get(PREFIXWSORDERDETAIL + "Value"))
														&& objectReference
																.get(Messages.get(
																		PREFIXWSORDERDETAIL + "Value")) != null
														&& objectReference
																.get(Messages.get(
																		PREFIXWSORDERDETAIL + "Value"))
																.toString()
																.equals("")) {
													// No trae el parentItemId
													logger.error("PARENT_ITEM_ID :");
													throw BcBusinessExceptionFactory
															.create(ErrorCodesLiverpool.NOT_ITEMS_SERVICE_DEV_OMS);
												}
											} else if (objectReference
													.containsKey(Messages.get(PREFIXWSORDERDETAIL + "Name"))
													&& objectReference
															.get(Messages.get(PREFIXWSORDERDETAIL + "Name")) != null
													&& objectReference
															.get(Messages.get(PREFIXWSORDERDETAIL + "Name"))
															.toString().equals("")) {
												// No trae el parentItemId
												logger.error("PARENT_ITEM_ID :");
												throw BcBusinessExceptionFactory
														.create(ErrorCodesLiverpool.NOT_ITEMS_SERVICE_DEV_OMS);
											}

										}

									}

								}
							}

						}

					}
					// Si la causa de devolucion es exclusiva de CAT se toma
					// la cantidad del envio como cantidad cancelable
					if (ticketLiverpool.getRefundCause() != null && ticketLiverpool.getRefundCause()
						.equals(ConstantsLiverpoolModel.RefundCause.EXCLUSIVO_CAT) && Util.isCatStore(context)) {
					    if(qtyShipment==null) {
					    	continue;
					    }
					    lineMirakl.setCancellableQty(Long.valueOf(qtyShipment));
						if (shipmentNo!=null && description!=null) {
							lineMirakl.setShipmentNo(shipmentNo);
						}
					    lineMirakl.setStoreCat(Util.isCatStore(context));	
					}

					}
					// En terminales moviles o web omitimos todas las lineas
					// cuyo articulo ya no tiene cantidades a cancelar
					if (!Util.isMobileTerminal(context, terminalDAO) && !Util.isWebTerminal(context, terminalDAO)) {
					    orderMirakl.getOrderLines().add(lineMirakl);
					} else if (((lineMirakl.getCancellableQty() != null && lineMirakl.getCancellableQty().compareTo(new Long(0)) > 0)
						|| (lineMirakl.getOriginalOrderedQty() != null && lineMirakl.getOriginalOrderedQty().compareTo(String.valueOf(new Long(0))) > 0))) {
					    orderMirakl.getOrderLines().add(lineMirakl);
					}
				    }
				}
				// verificamos si existe OrderDetall desde OMS
				if (ticketLiverpool.getOrderMiraklOMS() != null) {
					// comparamos los articulos con los ya seleccionados
					finishCompareReponse(context, orderMirakl);
					return null;
				}else {
					// obtengo el OrderHoldType
					if(parentObject.containsKey(Messages.get(PREFIXWSORDERDETAIL + "OrderHoldType")) && parentObject.get(Messages.get(PREFIXWSORDERDETAIL + "OrderHoldType")) != null) {
						String holdType = null;
						String status = null;
						JSONObject orderHoldType = (JSONObject) parentObject.get(Messages.get(PREFIXWSORDERDETAIL + "OrderHoldType"));
						if(orderHoldType.size() > 0) {
							if(orderHoldType.containsKey("HoldType") && orderHoldType.get(Messages.get(PREFIXWSORDERDETAIL + "HoldType")) != null) {
								holdType = orderHoldType.get(Messages.get(PREFIXWSORDERDETAIL + "HoldType")).toString();
							}
							if(orderHoldType.containsKey("Status") && orderHoldType.get(Messages.get(PREFIXWSORDERDETAIL + "Status")) != null) {
								status = orderHoldType.get(Messages.get(PREFIXWSORDERDETAIL + "Status")).toString();
							}
							//Validación de RefundOMS
							if(validateRefundOMS(holdType, status, context)) {
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_NOT_REFUND_OMS);
							}
						}else {
							logger.error("orderHoldType :" + orderHoldType.size());
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
						}
						
					
					}else {
						logger.error("NO existe orderHoldType :");
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
					}
				
				}
				// In the OMS cancel flow, the order is stored with its all-canceled flag even when
				// it has no lines, and no item lookup takes place.
				if (transactionSubtype != null
					&& transactionSubtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
					&& ticketLiverpool.isTrxOms()) {
				    orderMirakl.setAllCanceled(isAllCanceled);
				    ticketLiverpool.setOrderMiraklOMS(orderMirakl);
				} else {
				    // Outside the cancel flow, an order with no lines left after filtering is
				    // rejected as having no returnable marketplace items.
				    if (orderMirakl.getOrderLines() != null && orderMirakl.getOrderLines().size() > 0) {
						// Guardamos el resultado
						ticketLiverpool.setOrderMiraklOMS(orderMirakl);
						ticketLiverpool.setNumeroOrdenVenta((String) context.get("refundOriginalTrxOrderNumber"));
						// The result is a two-element list: element 0 holds the master items that
						// can be returned, and element 1 holds the items whose line was flagged
						// "N". getItemsBySkuList also removes the dropped lines from orderMirakl,
						// which is already stored on the ticket.
						List itemsBySkuListAndRemove = getItemsBySkuList(orderMirakl, context);
						List itemsBySkuList = (List) itemsBySkuListAndRemove.get(0);
						List itemsBySkuListRemove = (List) itemsBySkuListAndRemove.get(1);
						if (itemsBySkuListAndRemove == null || itemsBySkuList.size() == 0) {
						    logger.error("itemsBySkuListAndRemove" + itemsBySkuListAndRemove.size());
						    logger.error("itemsBySkuList.size" + itemsBySkuList.size());
						    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ITEMS_DEV_MARKETPLACE);
						}
						// The raw response bytes are kept on the ticket in Base64 form. The list
						// and title keys below drive a checkbox selection, and checkBoxQty is set
						// to FALSE.
						ticketLiverpool.setResponseEICOrderDetail(Base64.encodeBytes(eicResponse));
						context.put("checkBoxList", itemsBySkuList);
						context.put("checkBoxListRemoved", itemsBySkuListRemove);
						context.put("checkBoxTitle", Messages.get("devolucion.marketplace.titulo"));
						context.put("checkBoxSubtitle", Messages.get("devolucion.marketplace.aviso"));
						context.put("checkBoxQty", Boolean.FALSE);
				    } else {
						logger.error("SIN ORDENLINES");
				    	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ITEMS_DEV_MARKETPLACE);
				    }
				}
			    }
			}
	    } catch (ParseException e) {
			// A JSON syntax error is reported as server down when the ticket is requesting an OMS
			// order number, and as error 11540 otherwise.
			if (null != ticketLiverpool && ticketLiverpool.isRequestOrderNumOms()) {
			    logger.error("ParseError Cancel Oms finishTrx: " + e, e);
			    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
			} else {
			    logger.error("ParseError: " + e, e);
			    throw BcBusinessExceptionFactory.create(11540);
			}
	    } catch (BcBusinessException ex) {
			logger.error("error: " + ex, ex);
			throw ex;
	    } catch (Exception e) {
			logger.error("error: " + e, e);
			throw BcBusinessExceptionFactory.create(11541,new String[]{Messages.get("error.eic.ERROR_EIC_SERVER_DOWN_FEE")});
	    }
	}
	// The response is removed only on paths that reach this point; the comparison path and every
	// thrown error leave it in the context.
	context.remove("eicResponseMessage");
	return null;
    }

    /**
     * Looks up each order line's SKU in the item master and overlays the line's price, quantities,
     * line type, shipment number, CAT flag and warranty flag on the found item. Lines whose SKU is
     * not found are removed from the order; lines flagged "N" go to the cancelled list and are
     * removed too. Lines with no cancellable quantity left are removed as well, except during the
     * finish of the transaction. A found item whose line has no cancellable quantity throws error
     * 11541 with the order-detail JSON parse message.
     */
    private List getItemsBySkuList(OrderMirakl ordderMirakl, Context context) {
	TransactionSubtype transactionSubtype = (TransactionSubtype) context
		.get("transactionSubtype");
	List<ItemLiverpool> itemsReturn = new ArrayList();
	List<LineMirakl> itemsForRemove = new ArrayList();
	List<ItemLiverpool> itemsCancelled = new ArrayList();
	List items = new ArrayList();
	Iterator skuIterator = ordderMirakl.getOrderLines().iterator();
	while (skuIterator.hasNext()) {
	    ItemLiverpool itemFind = null;
	    LineMirakl lineMirakl = (LineMirakl) skuIterator.next();
	    // A lookup exception is logged only at debug level and counts as not found, so the line is
	    // dropped instead of failing the rule.
	    try {
		IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
		itemFind = (ItemLiverpool) itemDAO.findByCode(lineMirakl.getProductSku());
	    } catch (Exception e) {
		logger.debug("Error: " + e, e);
	    }
	    if (null != itemFind) {
		String itemCode = itemFind.getInternalCode();
		IWarrantyLiverpoolDAO warrantyLiverpoolDAO = (IWarrantyLiverpoolDAO) DaoFactory
			.create(IWarrantyLiverpoolDAO.class);
		WarrantyLiverpool warrantyItem = warrantyLiverpoolDAO
			.findByInternalCode(itemCode);
		if (lineMirakl.getPriceUnit() != null && !lineMirakl.getPriceUnit().equals("")) {
		    DecimalNumber itemPrice = new DecimalNumber(lineMirakl.getPriceUnit());
		    itemFind.setPrice(itemPrice);
		}
		if (lineMirakl.getQuantity() != null && !lineMirakl.getQuantity().equals("")) {
		    itemFind.setStockQuantity(Integer.valueOf(lineMirakl.getQuantity()));
		}
		if (lineMirakl.getQtyShipment() != null && !lineMirakl.getQtyShipment().equals("")) {
		    itemFind.setQtyShipment(Integer.valueOf(lineMirakl.getQtyShipment()));
		}
		if (lineMirakl.getCancellableQty() != null && !lineMirakl.getCancellableQty().equals("")) {
		    itemFind.setCancelQuantity(Integer.valueOf(String.valueOf(lineMirakl.getCancellableQty())));
		    // Stock quantity is raised to the cancel quantity when that is larger; for example, a
		    // quantity of "1" with cancellableQty 3 gives a stock quantity of 3.
		    if (itemFind.getStockQuantity() != null
			    && itemFind.getCancelQuantity().intValue() > itemFind.getStockQuantity().intValue()) {
			itemFind.setStockQuantity(itemFind.getCancelQuantity());
		    }
		    if (lineMirakl.getOriginalOrderedQty() != null && !lineMirakl.getOriginalOrderedQty().equals("")) {
			itemFind.setOriginalOrderedQty(Integer.valueOf(String.valueOf(lineMirakl.getOriginalOrderedQty())));
		    }
		    if (lineMirakl.getLineType() != null && !lineMirakl.getLineType().equals("")) {
				String typeSoftLine = lineMirakl.getLineType();
				itemFind.setTypeSoftLine(typeSoftLine.toUpperCase());
		    }
			if (lineMirakl.getShipmentNo()!=null && !lineMirakl.getShipmentNo().equals("")) {
				itemFind.setShipmentNo(lineMirakl.getShipmentNo());				
			}
			if (lineMirakl.getStoreCat()) {
				itemFind.setStoreCat(lineMirakl.getStoreCat());				
			}
		    if (warrantyItem != null) {

				boolean itemWaranty = warrantyItem != null ? true : false;
				itemFind.setWarrantyItem(itemWaranty);
		    }
		    // getIsCancelable is called without a null check, so it relies on doIt having copied
		    // the flag onto the line; a line flagged "N" is reported as cancelled and also removed
		    // from the order.
		    if (lineMirakl.getIsCancelable().equals("N")) {
				logger.error("Articulo con cancellableQTy en cero: " + lineMirakl.getProductSku());
				itemsCancelled.add(itemFind);
				itemsForRemove.add(lineMirakl);
		    } else {
				// Fuera del finish de la transaccion omitimos todas las
				// lineas cuyo articulo ya no tiene cantidades a cancelar
				if (!context.getBool("isFinishTransaction", false)
					&& (lineMirakl.getCancellableQty() != null && lineMirakl.getCancellableQty().compareTo(new Long(0)) <= 0)) {
				    itemsForRemove.add(lineMirakl);
				} else {
				    itemsReturn.add(itemFind);
				}
		    }
		} else {
		    throw BcBusinessExceptionFactory.create(11541,
			    new String[]{Messages.get("error.ERROR_EIC_PARSE_JSON_OD")});
		}
	    } else {
		logger.error("Articulo no encontrado en el maestro: " + lineMirakl.getProductSku());
		itemsForRemove.add(lineMirakl);
	    }
	}
	// Si alguno de los articulos en el Order detail no se encuentra en el
	// Maestro se Elimina
	if (itemsForRemove != null && itemsForRemove.size() > 0) {
	    for (int i = 0; i < itemsForRemove.size(); i++) {
		ordderMirakl.getOrderLines().remove(itemsForRemove.get(i));
	    }
	}
	// The order of these two adds sets the indexes that doIt reads: 0 for returnable items and 1
	// for cancelled ones.
	items.add(itemsReturn);
	items.add(itemsCancelled);
	return items;
    }

    @SuppressWarnings("unused")
	private static boolean isExistStatus(StoreLiverpoolOptions storeOptions, String status) {

    	boolean regreso = false;
    	Iterator it = storeOptions.getMessagesRefundConfirmation().iterator();

    	while (it.hasNext()) {
    	    MessageRefundConfirmation message=(MessageRefundConfirmation) it.next();
    	    if(status.toUpperCase().equals(message.getMsgResponse().toUpperCase())) {
    	    	regreso = true;
    	    	break;
    	    }
    	  } 	

    	return regreso;

        }
    /**
     * Accepts the new response only if every previously selected line that matches a ticket item
     * by barcode still exists with the same SKU, the same cancellable quantity and the same cancel
     * flag. If all match, it marks the order detail as finished and records the line type;
     * otherwise it throws ERROR_SKU_ORDER_DETAILS.
     */
    private static void finishCompareReponse(Context context, OrderMirakl ordderMirakl) {

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
	
		// From the new response, only lines flagged "Y" with a cancellable quantity above 0 are
		// eligible to match.
		Iterator<LineMirakl> skuIteratorFinish = ordderMirakl.getOrderLines().iterator();
		// This iterator is created once and never reset, so each ticket item searches only after
		// the previous match. With stored lines A, B, C and ticket items C then A, C is found and
		// A is not.
		Iterator<LineMirakl> skuIteratorSelect = (ticketLiverpool.getOrderMiraklOMS().getOrderLines()).iterator();
		String parentItemId = null;
		List<LineMirakl> orderDetailFinal = new ArrayList<LineMirakl>();
		List<LineMirakl> orderDetailSelect = new ArrayList<LineMirakl>();
		LineMirakl lineMirakl1 = new LineMirakl();
	
		while (skuIteratorFinish.hasNext()) {
		    LineMirakl lineMiraklFinish = skuIteratorFinish.next();
		    if ((lineMiraklFinish.getIsCancelable() != null)
			    && (lineMiraklFinish.getIsCancelable().equals("Y"))
			    && (lineMiraklFinish.getCancellableQty() != null)
			    && (lineMiraklFinish.getCancellableQty().compareTo(new Long(0)) > 0)) {
			orderDetailFinal.add(lineMiraklFinish);
		    }
		}
	
		if (ticketLiverpool.getItems() != null) {
		    List<ItemTicketLiverpool> itemsList = (List<ItemTicketLiverpool>) ticketLiverpool.getItems();
		    if (itemsList != null && itemsList.size() > 0) {
			Iterator iteratorTicket = itemsList.iterator();
			while (iteratorTicket.hasNext()) {
	
			    ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) iteratorTicket.next();
			    String barcode = itemTicketLiverpool.getBarcode();
	
			    while (skuIteratorSelect.hasNext()) {
	
				LineMirakl lineMirakl = skuIteratorSelect.next();
				if (barcode != null && lineMirakl.getProductSku() != null) {
				    if ((lineMirakl.getProductSku()).equals(barcode)) {
	
					orderDetailSelect.add(lineMirakl);
					break;
	
				    }
				}
			    }
			}
		    }
		}
		String lineType = null;
		// Counts the selected lines that found an eligible twin; a selected line matches at most
		// once because of the break.
		int cont = 0;
		for (Iterator<LineMirakl> iterator = orderDetailSelect.iterator(); iterator.hasNext();) {
		    LineMirakl lineMirakl2 = iterator.next();
		    for (Iterator iterator2 = orderDetailFinal.iterator(); iterator2.hasNext();) {
			lineMirakl1 = (LineMirakl) iterator2.next();
	
			if ((lineMirakl1.getProductSku() != null && lineMirakl2.getProductSku() != null)
				&& (lineMirakl1.getProductSku()).equals(lineMirakl2.getProductSku())) {
	
			    if ((lineMirakl1.getCancellableQty() != null && lineMirakl2.getCancellableQty() != null)
				    && (lineMirakl1.getCancellableQty()).equals(lineMirakl2.getCancellableQty())) {
	
				if ((lineMirakl1.getIsCancelable() != null && lineMirakl2.getIsCancelable() != null)
					&& (lineMirakl1.getIsCancelable()).equals(lineMirakl2.getIsCancelable())) {
	
				    lineType = lineMirakl2.getLineType();
				    cont++;
				    break;
	
				}
	
			    }
			}
		    }
		}
	
		// When no ticket item matched any stored line, both counts are 0 and the check passes. The
		// finished flag and line type are set only on the first successful comparison, and the
		// line type comes from the last matched line.
		if (cont == orderDetailSelect.size()) {
		    if (!ticketLiverpool.isOrderDetailfinish()) {
				ticketLiverpool.setOrderDetailfinish(true);
				ticketLiverpool.setLineType(lineType);
		    }
	
		    logger.error("POS continuará la transacción para mandar el siguiente webservice a OMS.");
		} else {
	
		    logger.error("los SKUs a devolver no son los mismos ");
		    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_SKU_ORDER_DETAILS);
		}
	
	    }
    
    /**
     * Returns true when the store options list a not-allowed entry whose trimmed hold type and
     * trimmed status both equal the given values. It returns false when that list is null or
     * empty, when either argument is null, or when no entry matches.
     */
    private boolean validateRefundOMS(String holdType, String status, Context context) {
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
		boolean isRefundOMS = false;
		if(slo.getStatusNotAllowedRetunrOms()!= null && slo.getStatusNotAllowedRetunrOms().size() > 0 && holdType != null && status != null) {
			List<StatusOms> statusNotAllowed = slo.getStatusNotAllowedRetunrOms();
			Iterator statusNotAllowediterator = statusNotAllowed.iterator();
	
			while (statusNotAllowediterator.hasNext()) {
				StatusOms statusOms = (StatusOms) statusNotAllowediterator.next();
			    if ((statusOms != null && statusOms.getHoldType() != null) && holdType.trim().equals(statusOms.getHoldType().trim())) {
			    	if ((statusOms.getStatus() != null) && status.trim().equals(statusOms.getStatus().trim())) {
				    	isRefundOMS = true;
					    break;
			    	}
			    }	
			}
		}
		return isRefundOMS;
    }
}
