package com.norvimex.bridge.liverpool.bcore.business.util;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.OrderLoadSku;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Builds the JSON body of an order-load request from a ticket; element names come from Messages
 * keys, so the JSON field names depend on that bundle rather than on this code.
 */
public class RequestBuilderUtil {
	/**
	 * Shared across calls; SimpleDateFormat is not thread-safe, so concurrent callers of
	 * getOrderLines can corrupt each other's formatted dates.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/*** ORDER LINES ****/
	private static JSONArray getOrderLines(TicketLiverpool ticket , String numTienda) {
		String prfxRequestOrderLoadOrderLinesOrderLine = "liverpool.dev.order.load.request.orderLines.orderLine.";

		JSONArray orderLines = new JSONArray();
		// Computed once per ticket; it picks the ship node branch below.
		boolean isEnvioADomicilio = ticket.getOptionSelectedOmnicanal() != null
				&& ticket.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS);
		//obtenemos orderLine para cada item
		if(ticket.getItemsWithoutAnnulled() != null) {
			Iterator itemsTicket = ticket.getItemsWithoutAnnulled().iterator();
			// This flag is not read again; delivery method and fulfillment type are chosen by
			// compareTo inside the loop.
			boolean isClicAndCollect = ticket.getOptionSelectedOmnicanal() != null && ticket.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT);
			while(itemsTicket.hasNext()) {
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) itemsTicket.next();
				/* este objeto representará la estructura como <OrderLine> ...*/
				JSONObject orderLine = new JSONObject();
				// These stay empty when the omnichannel option is null or is neither click &
				// collect nor home delivery, and then they are used as the fallback values.
				String deliveryMethod = "";
				String fulfillmentType = "";
				if(ticket.getOptionSelectedOmnicanal() != null) {
					if(ticket.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) == 0) {
						deliveryMethod = "PICK";
						fulfillmentType = "LIV_PICK";
					} else if(ticket.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS) == 0) {
						deliveryMethod = "SHP";
						fulfillmentType = "LIV_SHIP";
					}
				}

				// For every field below, a non-null value from the SKU always wins over the
				// ticket-derived default; a null SKU means only the defaults are used.
				OrderLoadSku orderLoadSku = itemTicket.getOrderLoadSku();
				//Cargamos atributos sencillos...
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("deliveryMethod")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDeliveryMethod()!=null?orderLoadSku.getIntOrderLoadSkuDeliveryMethod():deliveryMethod);
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("departmentCode")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDepartmentCode()!=null?orderLoadSku.getIntOrderLoadSkuDepartmentCode():itemTicket.getMerchandiseHierarchy());
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("fulfillmentType")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuFulfillmentType()!=null?orderLoadSku.getIntOrderLoadSkuFulfillmentType():fulfillmentType);
				// The carrier service code is fixed and is never taken from the SKU.
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("carrierServiceCode")),"LIVGROUND");
				// Warranty items never take the SKU line type: they always get the bundle's
				// warranty value, and other items fall back to "SL".
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("lineType")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuLineType()!=null && !itemTicket.isWarranty()
								?orderLoadSku.getIntOrderLoadSkuLineType()
								:itemTicket.isWarranty() ?
								Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("lineType.valueWarranty")) : "SL");
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("orderedQty")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuOrderedQty()!=null?orderLoadSku.getIntOrderLoadSkuOrderedQty():itemTicket.getQuantity()!=null?itemTicket.getQuantity().toString():"");
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("personalizeCode")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuPersonalizeCode()!=null?orderLoadSku.getIntOrderLoadSkuPersonalizeCode():"");
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("primeLineNo")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuPrimeLineNo()!=null?orderLoadSku.getIntOrderLoadSkuPrimeLineNo():"1");

				//catalogos ...
				if(isEnvioADomicilio) {
					// Home delivery always sends an empty ship node, even when the SKU carries
					// one; any other option uses the SKU node or else the store number.
					orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("shipNode")),"");
				} else {
					orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("shipNode")),
							orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuShipNode()!=null?orderLoadSku.getIntOrderLoadSkuShipNode():numTienda);
				}

				//Cargamos datos complejos
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("reqDeliveryDate")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuReqDeliveryDate()!=null
								?orderLoadSku.getIntOrderLoadSkuReqDeliveryDate()
								:itemTicket.getSomsDeliveryDate()!=null
								?new StringBuffer().append(format.format(itemTicket.getSomsDeliveryDate())).append("-06:00").toString()
								:new StringBuffer().append(format.format(new Date())).append("-06:00").toString()
				);
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("earliestScheduleDate")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuEarliestScheduleDate()!=null?orderLoadSku.getIntOrderLoadSkuEarliestScheduleDate():"");
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("subLineNo")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuSubLineNo()!=null?orderLoadSku.getIntOrderLoadSkuSubLineNo():"1");

				//Derived from..
				JSONObject derivedfrom = new JSONObject();
				derivedfrom.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("documentType")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDerivedFromDocumentType()!=null?orderLoadSku.getIntOrderLoadSkuDerivedFromDocumentType():"");
				derivedfrom.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("enterpriseCode")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDerivedFromEnterpriseCode()!=null?orderLoadSku.getIntOrderLoadSkuDerivedFromEnterpriseCode():"");
				derivedfrom.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("orderNo")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDerivedFromOrderNo()!=null?orderLoadSku.getIntOrderLoadSkuDerivedFromOrderNo():"");
				derivedfrom.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("primeLineNo")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDerivedFromPrimeLineNo()!=null?orderLoadSku.getIntOrderLoadSkuDerivedFromPrimeLineNo():"");
				derivedfrom.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("subLineNo")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDerivedFromSubLineNo()!=null?orderLoadSku.getIntOrderLoadSkuDerivedFromSubLineNo():"");
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("derivedFrom")), derivedfrom);

				JSONObject extn = new JSONObject();
				String prfxRequestOrderLoadOrderLinesExtn = "liverpool.dev.order.load.request.orderLines.extn.";
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnOfferID")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnOfferID()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnOfferID():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnOfferPrice")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnOfferPrice()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnOfferPrice():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnLeadTimeToShip")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnLeadTimeToShip()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnLeadTimeToShip():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnNoSpotService")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnNoSpotService()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnNoSpotService():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnIsFreeLine")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnIsFreeLine()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnIsFreeLine():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnSpecialItem")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnSpecialItem()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnSpecialItem():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnDeliveryType")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnDeliveryType()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnDeliveryType():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPLiverPromoLabel")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPLiverPromoLabel()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPLiverPromoLabel():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPofferOriginalPrice")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPOfferOriginalPrice()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPOfferOriginalPrice():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPmontoLiverPromo")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPMontoLiverPromo()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPMontoLiverPromo():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPpriceMx")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPPriceMx()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPPriceMx():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPofferPriceMx")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPOfferPriceMx()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPOfferPriceMx():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPofferOrigPriceMx")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPOfferOrigPriceMx()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPOfferOrigPriceMx():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPTaxes")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPTaxes()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPTaxes():"");
				orderLine.put(Messages.get("liverpool.dev.order.load.request.orderLines.extn"), extn);

				JSONObject item = new JSONObject();
				String prfxRequestOrderLoadOrderLinesItem = "liverpool.dev.order.load.request.orderLines.item.";
				String valorDescripcionItem = itemTicket.getDescription();
				if(itemTicket.getDescription() != null)
					valorDescripcionItem = itemTicket.getDescription().replaceAll("\"", "");
				item.put(Messages.get(prfxRequestOrderLoadOrderLinesItem.concat("itemDesc")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuItemItemDesc()!=null?orderLoadSku.getIntOrderLoadSkuItemItemDesc():valorDescripcionItem );
				item.put(Messages.get(prfxRequestOrderLoadOrderLinesItem.concat("itemID")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuItemItemID()!=null?orderLoadSku.getIntOrderLoadSkuItemItemID():itemTicket.getItem().getInternalCode());
				item.put(Messages.get(prfxRequestOrderLoadOrderLinesItem.concat("productClass")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuItemProductClass()!=null?orderLoadSku.getIntOrderLoadSkuItemProductClass():"");
				item.put(Messages.get(prfxRequestOrderLoadOrderLinesItem.concat("supplierItem")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuItemSupplierItem()!=null?orderLoadSku.getIntOrderLoadSkuItemSupplierItem():"");
				item.put(Messages.get(prfxRequestOrderLoadOrderLinesItem.concat("unitOfMeasure")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuItemUnitOfMeasure()!=null?orderLoadSku.getIntOrderLoadSkuItemUnitOfMeasure():"PI");
				orderLine.put(Messages.get("liverpool.dev.order.load.request.orderLines.item"), item);

				JSONObject linepriceinfo = new JSONObject();
				String prfxRequestOrderLoadOrderLinesLinePriceInfo = "liverpool.dev.order.load.request.orderLines.linePriceInfo.";
				linepriceinfo.put(Messages.get(prfxRequestOrderLoadOrderLinesLinePriceInfo.concat("isPriceLocked")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuLinePriceInfoIsPriceLocked()!=null?orderLoadSku.getIntOrderLoadSkuLinePriceInfoIsPriceLocked():"Y");
				logger.debug("OriginalExtendedPrice: " + itemTicket.getOriginalExtendedPrice());
				DecimalNumber totalDoscountsItem = DecimalNumber.ZERO;
				if(itemTicket.getDiscounts() != null && itemTicket.getDiscounts().size() > 0) {
					for(int k = 0; k < itemTicket.getDiscounts().size(); k++) {
						Discount discountItem = (Discount)itemTicket.getDiscounts().get(k);
						// Adds every discount entry on the item; a null list or an empty list
						// leaves the total at zero.
						totalDoscountsItem = totalDoscountsItem.add(discountItem.getDiscount());
					}
				}
				// A null value means there is no first-day payment, and the step below is skipped.
				DecimalNumber totalfirstDayDiscount = itemTicket.getTotalProratedFirstDayPayment();
				logger.debug("TotalDiscountItem: " + totalDoscountsItem);

				logger.debug("TotalProratedTotalDiscount: " + itemTicket.getTotalProratedTotalDiscount());
				logger.debug("TotalDiscountAmount: " + itemTicket.getTotalDiscountAmount());
				logger.debug("TotalFirstDayDiscount: " + totalfirstDayDiscount);

				// Unit price = (original extended price - sum of item discounts - prorated total
				// discount) / quantity. Example: 1000 - 100 - 50 = 850, and 850 / 2 = 425. A null
				// extended price, prorated discount or quantity throws here.
				DecimalNumber unitPrice = (itemTicket.getOriginalExtendedPrice().sub(totalDoscountsItem))
						.sub(itemTicket.getTotalProratedTotalDiscount()).div(itemTicket.getQuantity());
				//si hay primer pago de productos, lo descontamos...
				if(totalfirstDayDiscount != null) {
					// Logged at error level although this is the normal path when a first-day
					// payment exists.
					logger.error("Descontamos el primer dia de compras...");
					// The first-day amount is subtracted after the division, so it is taken off
					// the per-unit price, not the line total. With the example above, 425 - 25 =
					// 400 whatever the quantity.
					unitPrice = unitPrice.sub(totalfirstDayDiscount);
				}
				logger.debug("unitPrice: " + unitPrice);
				linepriceinfo.put(Messages.get(prfxRequestOrderLoadOrderLinesLinePriceInfo.concat("retailPrice")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuLinePriceInfoRetailPrice()!=null?orderLoadSku.getIntOrderLoadSkuLinePriceInfoRetailPrice():itemTicket.getActualUnitPrice().toString() );
				linepriceinfo.put(Messages.get(prfxRequestOrderLoadOrderLinesLinePriceInfo.concat("unitPrice")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuLinePriceInfoUnitPrice()!=null?orderLoadSku.getIntOrderLoadSkuLinePriceInfoUnitPrice():unitPrice.toString());
				orderLine.put(Messages.get("liverpool.dev.order.load.request.orderLines.linePriceInfo"), linepriceinfo);

				String prfxRequestOrderLoadOrderReferences = "liverpool.dev.order.load.request.orderLines.references.reference.";
				// Always holds exactly one reference entry, wrapped under its own reference key;
				// name and value are empty when there is no SKU data.
				JSONArray refences = new JSONArray();
				JSONObject referenceObj = new JSONObject();
				referenceObj.put(Messages.get(prfxRequestOrderLoadOrderReferences.concat("name")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuReferencesName()!=null?orderLoadSku.getIntOrderLoadSkuReferencesName():"" );
				referenceObj.put(Messages.get(prfxRequestOrderLoadOrderReferences.concat("value")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuReferencesValue()!=null?orderLoadSku.getIntOrderLoadSkuReferencesValue():"" );
				JSONObject referenceObjTmp = new JSONObject();
				referenceObjTmp.put(Messages.get("liverpool.dev.order.load.request.orderLines.references.reference"), referenceObj );
				refences.add(referenceObjTmp);
				orderLine.put(Messages.get("liverpool.dev.order.load.request.orderLines.references"), refences);

				JSONObject orderLineObjTmp = new JSONObject();
				orderLineObjTmp.put("OrderLine", orderLine);
				orderLines.add(orderLineObjTmp);

			}
		}
		return orderLines;
	}

}
