/*
 * Handles the response to a marketplace order query for marketplace refund transactions and
 * marketplace tickets, and turns it into items the user can pick. doIt reads the raw bytes stored
 * under "eicResponseMessage" and decodes them as UTF-8. It screens out the server-down marker,
 * parses the JSON and hands the object to parseEICResponse. That method builds an OrderMirakl from
 * the first order, attaches it to the ticket, and builds a list of items for a checkbox dialog
 * placed in the context. parseEICResponse must run before getItemsBySkuList, because it sets the
 * shared currencyIsoCode field that the price choice reads.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.business.OrderMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.business.RefoundWaitingPaymentMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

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

public class ProcessResponseEICConsultaMarketPlaceRule extends BusinessAbstractRule {

    private final Logger logger = Logger.getLogger(this.getClass());
    /**
     * Currency code of the most recently parsed order, written by parseEICResponse and read by
     * getItemsBySkuList to pick between the two unit prices. It lives on the rule instance, so it
     * keeps the value from the last parse.
     */
    private String currencyIsoCode;

    /**
     * Returns null on every path that does not throw. Failures surface only as business exceptions
     * carrying a marketplace error code.
     */
    @Override
    protected String doIt(Context context) {
        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");

        // Only a TicketLiverpool whose own marketplace flag is set qualifies here; any other
        // transaction type, or no transaction at all, gives false.
        boolean isMarketPlaceTransaction = context.get("transaction") != null && context.get("transaction") instanceof TicketLiverpool
                && ((TicketLiverpool)context.get("transaction")).isMarketPlaceTransaction();

        // When neither condition holds, the rule does nothing and leaves the context untouched.
        if ( ( subtype != null && subtype == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION) || isMarketPlaceTransaction) {
            byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
            // A refund or marketplace ticket that reached this rule without a stored response is
            // reported with the same code as unparseable JSON.
            if (eicResponse == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_PARSE_JSON_MP);
            }
            try {
                String response = new String(eicResponse, "UTF-8");
                // An empty decoded response is skipped silently, so no order, ticket link or
                // checkbox data is produced for it.
                if (!StringUtils.isEmpty(response)) {
                    // The check compares against the trimmed whole body, so surrounding whitespace
                    // is tolerated but any extra content makes it fall through to JSON parsing.
                    if (response.trim().equals("<CODIGO>" + "03" + "</CODIGO>")) {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MARKET_PLACE);
                    }
                    JSONParser parser = new JSONParser();
                    // A body that parses to something other than a JSON object fails this cast.
                    // The generic catch below then reports it as the server-down code.
                    JSONObject jsonObject = (JSONObject) parser.parse(response);
                    parseEICResponse(jsonObject, context);
                }
            } catch (ParseException e) {
                logger.error("ParseError: " + e, e);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_PARSE_JSON_MP);
            } catch (BcBusinessException e) {
                logger.error("error: " + e, e);
                throw e;
            } catch (Exception e) {
                logger.error("error: " + e, e);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MARKET_PLACE);
            }
        }

         return null;
    }

    /**
     * All JSON key names and compared codes come from Messages under the shared prefix, so the
     * parsed shape follows configuration rather than literals.
     */
    private void parseEICResponse(JSONObject jsonObjectOrden, Context context) throws ParseException {
        // Chooses which item-list builder runs below and whether an empty list is an error; the
        // flag defaults to false when absent.
        boolean isAllowsAddTheseSKUs=context.getBoolean("allowsAddTheseSKUs", false);

        final String prefixMirakl = "liverpool.marketplace.consulta.";
        OrderMirakl orderMirakl = new OrderMirakl();

        // When the orders key is missing or null, this whole block is skipped. The empty-object
        // check and the line-count guard below then decide what happens.
        if ((jsonObjectOrden.containsKey(Messages.get(prefixMirakl + "orders")))
                && (jsonObjectOrden.get(Messages.get(prefixMirakl + "orders")) != null)) {

            JSONArray jsonOrdersArray = (JSONArray) jsonObjectOrden.get(Messages.get(prefixMirakl + "orders"));
            // An orders array that is present but empty is treated as an empty order, the same as
            // an empty top-level object.
            if (jsonOrdersArray.size() > 0) {
                // Only the first order in the array is read; any further orders are ignored.
                JSONObject jsonObject = (JSONObject) jsonOrdersArray.get(0);

                orderMirakl.setCanCancel(jsonObject.containsKey(Messages.get(prefixMirakl + "canCancel")) ?((Boolean) jsonObject.get(Messages.get(prefixMirakl + "canCancel"))).toString() : null);
                orderMirakl.setOrderState(jsonObject.containsKey(Messages.get(prefixMirakl + "orderState")) ?(String) jsonObject.get(Messages.get(prefixMirakl + "orderState")) : null);
                orderMirakl.setShopName(jsonObject.containsKey(Messages.get(prefixMirakl + "shopName")) ?(String) jsonObject.get(Messages.get(prefixMirakl + "shopName")) : null);
                orderMirakl.setCurrencyIsoCode(jsonObject.containsKey(Messages.get(prefixMirakl + "currencyIsoCode")) ?(String) jsonObject.get(Messages.get(prefixMirakl + "currencyIsoCode")) : null);
                orderMirakl.setOrderId(jsonObject.containsKey(Messages.get(prefixMirakl + "orderId")) ?(String) jsonObject.get(Messages.get(prefixMirakl + "orderId")) : null);

                // Stored on the instance so getItemsBySkuList can compare it later without
                // receiving the order's currency as a parameter.
                currencyIsoCode =  orderMirakl.getCurrencyIsoCode();

                if ((jsonObject.containsKey(Messages.get(prefixMirakl + "orderAdditionalFields")))
                        && (jsonObject.get(Messages.get(prefixMirakl + "orderAdditionalFields")) != null)) {

                    JSONArray jsonAdditionalFieldsArray = (JSONArray) jsonObject.get(Messages.get(prefixMirakl + "orderAdditionalFields"));
                    // Each order-level additional field is matched by its code. If a code repeats,
                    // the later entry's value overwrites the earlier one.
                    for (int i = 0; i < jsonAdditionalFieldsArray.size(); i++) {

                        JSONObject jsonAdditionalFieldObj = (JSONObject) jsonAdditionalFieldsArray.get(i);

                        String code = jsonAdditionalFieldObj.containsKey(Messages.get(prefixMirakl + "orderAdditionalFields.code")) ? (String) jsonAdditionalFieldObj.get(Messages.get(prefixMirakl + "orderAdditionalFields.code")) : null;
                        if (code != null){
                            if (code.equals(Messages.get(prefixMirakl + "orderAdditionalFields.code.reembolsoTotal"))) {
                                orderMirakl.setReembolsoTotal(jsonAdditionalFieldObj.containsKey(Messages.get(prefixMirakl + "orderAdditionalFields.value")) ? (String) jsonAdditionalFieldObj.get(Messages.get(prefixMirakl + "orderAdditionalFields.value")) : null);
                            }
                        }
                        if (code != null){
                            if (code.equals(Messages.get(prefixMirakl + "orderAdditionalFields.code.idEcommerce"))) {
                                orderMirakl.setIdEcommerce(jsonAdditionalFieldObj.containsKey(Messages.get(prefixMirakl + "orderAdditionalFields.value")) ? (String) jsonAdditionalFieldObj.get(Messages.get(prefixMirakl + "orderAdditionalFields.value")) : null);

                            }
                        }

                    }
                }

                if ((jsonObject.containsKey(Messages.get(prefixMirakl + "orderLines"))) && (jsonObject.get(Messages.get(prefixMirakl + "orderLines")) != null)) {

                    JSONArray jsonOrderLinesArray = (JSONArray) jsonObject.get(Messages.get(prefixMirakl + "orderLines"));
                    for (int i = 0; i < jsonOrderLinesArray.size(); i++) {

                        JSONObject jsonLineObj = (JSONObject) jsonOrderLinesArray.get(i);
                        LineMirakl lineMirakl = new LineMirakl();

                        lineMirakl.setCanRefund(jsonLineObj.containsKey(Messages.get(prefixMirakl + "canRefund")) ? ((Boolean) jsonLineObj.get(Messages.get(prefixMirakl + "canRefund"))).toString() : null);
                        lineMirakl.setOrderLineId(jsonLineObj.containsKey(Messages.get(prefixMirakl + "orderLineId")) ? (String) jsonLineObj.get(Messages.get(prefixMirakl + "orderLineId")) : null);
                        lineMirakl.setOrderLineState(jsonLineObj.containsKey(Messages.get(prefixMirakl + "orderLineState")) ? (String) jsonLineObj.get(Messages.get(prefixMirakl + "orderLineState")) : null);
                        // json-simple parses integral JSON numbers as Long, so the quantity is
                        // read as Long and kept on the line as its decimal text, for example 3
                        // becomes "3".
                        Long cantidad = jsonLineObj.containsKey(Messages.get(prefixMirakl + "cantidad")) ? (Long) jsonLineObj.get(Messages.get(prefixMirakl + "cantidad")) : null;
                        lineMirakl.setQuantity((cantidad != null) ?cantidad.toString(): null);
                        lineMirakl.setProductTitle(jsonLineObj.containsKey(Messages.get(prefixMirakl + "skuDescripcion")) ? (String) jsonLineObj.get(Messages.get(prefixMirakl + "skuDescripcion")) : null);

                        // json-simple yields Long for integral numbers and Double for fractional
                        // ones, so both are accepted; for example, 1299 and 1299.5 pass their text
                        // to DecimalNumber. A present value of any other type, such as a string,
                        // leaves the price at ZERO.
                        if (jsonLineObj.containsKey(Messages.get(prefixMirakl + "precioTotal")) ) {
                            DecimalNumber precioTotalDecimal = DecimalNumber.ZERO;
                            if (jsonLineObj.get(Messages.get(prefixMirakl + "precioTotal")) instanceof Long) {
                                Long precioTotal = (Long )jsonLineObj.get(Messages.get(prefixMirakl + "precioTotal"));
                                precioTotalDecimal=new DecimalNumber(precioTotal.toString());
                            } else if (jsonLineObj.get(Messages.get(prefixMirakl + "precioTotal")) instanceof Double) {
                                Double precioTotal = (Double )jsonLineObj.get(Messages.get(prefixMirakl + "precioTotal"));
                                precioTotalDecimal=new DecimalNumber(precioTotal.toString());
                            }
                            lineMirakl.setTotalPrice(precioTotalDecimal.toString());
                        }

                        if (jsonLineObj.containsKey(Messages.get(prefixMirakl + "precioUnit")) ) {
                            DecimalNumber precioUnitDecimal = DecimalNumber.ZERO;
                            if (jsonLineObj.get(Messages.get(prefixMirakl + "precioUnit")) instanceof Long) {
                                Long precioUnitario = (Long )jsonLineObj.get(Messages.get(prefixMirakl + "precioUnit"));
                                precioUnitDecimal = new DecimalNumber(precioUnitario.toString());
                            } else if (jsonLineObj.get(Messages.get(prefixMirakl + "precioUnit")) instanceof Double) {
                                Double precioUnitario = (Double )jsonLineObj.get(Messages.get(prefixMirakl + "precioUnit"));
                                precioUnitDecimal = new DecimalNumber(precioUnitario.toString());
                            }
                            lineMirakl.setPriceUnit(precioUnitDecimal.toString());
                        }
                        // Line-level additional fields carry the SKU used for the item-master
                        // lookup, the alternative unit price, and the pieces already in return.
                        // Each code sets one line property, and a repeated code keeps the last
                        // value.
                        if ((jsonLineObj.containsKey(Messages.get(prefixMirakl + "lineAdditionalField")))
                                && (jsonLineObj.get(Messages.get(prefixMirakl + "lineAdditionalField")) != null)) {

                            JSONArray jsonAdditionalFieldsArray = (JSONArray) jsonLineObj.get(Messages.get(prefixMirakl + "lineAdditionalField"));
                            for (int j = 0; j < jsonAdditionalFieldsArray.size(); j++) {

                                JSONObject jsonAdditionalFieldObj = (JSONObject) jsonAdditionalFieldsArray.get(j);

                                String code = jsonAdditionalFieldObj.containsKey(Messages.get(prefixMirakl + "lineAdditionalField.code")) ? (String) jsonAdditionalFieldObj.get(Messages.get(prefixMirakl + "lineAdditionalField.code")) : null;

                                if (code != null){
                                    if (code.equals(Messages.get(prefixMirakl + "lineAdditionalField.reembolsoParcial"))) {
                                        lineMirakl.setReembolsoParcial(jsonAdditionalFieldObj.containsKey(Messages.get(prefixMirakl + "lineAdditionalField.value")) ? (String) jsonAdditionalFieldObj.get(Messages.get(prefixMirakl + "lineAdditionalField.value")) : null);
                                    }
                                }

                                if (code != null){
                                    if (code.equals(Messages.get(prefixMirakl + "lineAdditionalField.productSapSkuId"))) {
                                        lineMirakl.setProductSku(jsonAdditionalFieldObj.containsKey(Messages.get(prefixMirakl + "lineAdditionalField.value")) ? (String) jsonAdditionalFieldObj.get(Messages.get(prefixMirakl + "lineAdditionalField.value")) : null);
                                    }
                                }

                                if (code != null){
                                    if (code.equals(Messages.get(prefixMirakl + "lineAdditionalField.offerOrigPriceMx"))) {
                                        lineMirakl.setPriceUnitMx(jsonAdditionalFieldObj.containsKey(Messages.get(prefixMirakl + "lineAdditionalField.value")) ? (String) jsonAdditionalFieldObj.get(Messages.get(prefixMirakl + "lineAdditionalField.value")) : null);
                                    }
                                }

                                if (code != null){
                                    if (code.equals(Messages.get(prefixMirakl + "lineAdditionalField.montoLiverPromo"))) {
                                        // Unlike the neighbouring branches, this one reads the
                                        // value without a containsKey test. JSONObject is a
                                        // HashMap, though, so a missing key still yields null
                                        // here.
                                        lineMirakl.setMontoLiverPromo((String) jsonAdditionalFieldObj.get(Messages.get(prefixMirakl + "lineAdditionalField.value")));
                                    }
                                }

                                if (code != null){
                                    if (code.equals(Messages.get(prefixMirakl + "lineAdditionalField.priceMx"))) {
                                        lineMirakl.setTotalPriceMx(jsonAdditionalFieldObj.containsKey(Messages.get(prefixMirakl + "lineAdditionalField.value")) ? (String) jsonAdditionalFieldObj.get(Messages.get(prefixMirakl + "lineAdditionalField.value")) : null);
                                    }
                                }


                                if (code != null){
                                    if (code.equals(Messages.get(prefixMirakl + "lineAdditionalField.inReturnPices"))) {
                                        lineMirakl.setInReturnPices(jsonAdditionalFieldObj.containsKey(Messages.get(prefixMirakl + "lineAdditionalField.value")) ? (String) jsonAdditionalFieldObj.get(Messages.get(prefixMirakl + "lineAdditionalField.value")) : null);
                                    }
                                }


                            }
                        }

                        // Each refund entry overwrites the line's refund state and confirm id, so
                        // after the loop those hold the last entry's values. Quantities are
                        // accumulated across entries.
                        if (jsonLineObj.containsKey(Messages.get(prefixMirakl + "refunds")) && jsonLineObj.get(Messages.get(prefixMirakl + "refunds")) != null) {

                            JSONArray jsonRefundsArray = (JSONArray) jsonLineObj.get(Messages.get(prefixMirakl + "refunds"));
                            if (jsonRefundsArray != null && jsonRefundsArray.size() > 0) {
                                for (int j = 0; j < jsonRefundsArray.size(); j++) {
                                    JSONObject jsonRefundObj = (JSONObject) jsonRefundsArray.get(j);
                                    lineMirakl.setEdoDevolucion(jsonRefundObj.containsKey(Messages.get(prefixMirakl + "refunds.state")) ? (String) jsonRefundObj.get(Messages.get(prefixMirakl + "refunds.state")) : null);
                                    lineMirakl.setConfirmId(jsonRefundObj.containsKey(Messages.get(prefixMirakl + "refunds.id")) ? (String) jsonRefundObj.get(Messages.get(prefixMirakl + "refunds.id")) : null);
                                    // A refund entry without a quantity key counts as 0 pieces.
                                    Long cantidadDevolucion = new Long(0);
                                    if (jsonRefundObj.containsKey(Messages.get(prefixMirakl + "cantidad"))) {
                                        cantidadDevolucion = (Long) jsonRefundObj.get(Messages.get(prefixMirakl + "cantidad"));
                                    }
                                    // Refunded pieces are summed; for example, entries REFUNDED 2
                                    // and REFUNDED 1 leave refundQuantity at 3. Entries in other
                                    // states add nothing to this total.
                                    if(lineMirakl.getEdoDevolucion().equals("REFUNDED")){
                                        if (lineMirakl.getRefundQuantity() != null) {
                                            lineMirakl.setRefundQuantity(new Integer(lineMirakl.getRefundQuantity().intValue() + new Integer(cantidadDevolucion.intValue()).intValue()));
                                        } else {
                                            lineMirakl.setRefundQuantity(cantidadDevolucion != null ? new Integer(cantidadDevolucion.intValue()) : null);
                                        }
                                    }
                                    // Refunds still awaiting payment are summed separately and
                                    // also recorded one by one, with each entry's own quantity and
                                    // id, in the line's waiting-payment list.
                                    if(lineMirakl.getEdoDevolucion().equals("WAITING_REFUND_PAYMENT")){
                                        RefoundWaitingPaymentMirakl waitingPayment = new RefoundWaitingPaymentMirakl();
                                        Integer qty = null;
                                        if (lineMirakl.getRefundQuantityWaitingPayment() != null) {
                                            qty = new Integer(lineMirakl.getRefundQuantityWaitingPayment().intValue() + new Integer(cantidadDevolucion.intValue()).intValue());
                                        } else {
                                            qty = cantidadDevolucion != null ? new Integer(cantidadDevolucion.intValue()) : null;
                                        }
                                        lineMirakl.setRefundQuantityWaitingPayment(qty);
                                        waitingPayment.setQuantity(cantidadDevolucion != null ? new Integer(cantidadDevolucion.intValue()) : null);
                                        waitingPayment.setRefoundId(jsonRefundObj.containsKey(Messages.get(prefixMirakl + "refunds.id")) ? (String) jsonRefundObj.get(Messages.get(prefixMirakl + "refunds.id")) : null);

                                        lineMirakl.getRefoundsWaitingPayment().add(waitingPayment);
                                    }
                                }
                            }

                        }

                        // Only cancellation entries that carry an amount key count. Their
                        // quantities, defaulting to 0 when missing, are summed into
                        // cancelQuantity; for example, 1 and 2 give 3.
                        if (jsonLineObj.containsKey(Messages.get(prefixMirakl + "cancelations")) && jsonLineObj.get(Messages.get(prefixMirakl + "cancelations")) != null) {

                            JSONArray jsonCancelationsArray = (JSONArray) jsonLineObj.get(Messages.get(prefixMirakl + "cancelations"));
                            if (jsonCancelationsArray != null && jsonCancelationsArray.size() > 0) {
                                for (int j = 0; j < jsonCancelationsArray.size(); j++) {
                                    JSONObject jsonCancelObj = (JSONObject) jsonCancelationsArray.get(j);
                                    if (jsonCancelObj.containsKey(Messages.get(prefixMirakl + "cancelations.amount"))) {
                                        Long cantidadCancelada = new Long(0);
                                        if (jsonCancelObj.containsKey(Messages.get(prefixMirakl + "cantidad"))) {
                                            cantidadCancelada = (Long) jsonCancelObj.get(Messages.get(prefixMirakl + "cantidad"));
                                        }
                                        if (lineMirakl.getCancelQuantity() != null) {
                                            lineMirakl.setCancelQuantity(new Integer(lineMirakl.getCancelQuantity().intValue() + new Integer(cantidadCancelada.intValue()).intValue()));
                                        } else {
                                            lineMirakl.setCancelQuantity(cantidadCancelada != null ? new Integer(cantidadCancelada.intValue()) : null);
                                        }

                                    }
                                }
                            }

                        }
                        // Every parsed line is added here. Filtering against the item master
                        // happens later, in getItemsBySkuList.
                        orderMirakl.getOrderLines().add(lineMirakl);
                    }
                }

            } else {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_ORDER_EMPTY_MP);
            }
        }
        // Reached when the orders key was absent; an object with no keys at all is rejected as an
        // empty order.
        if (jsonObjectOrden.size() == 0) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_ORDER_EMPTY_MP);
        }

        // orderMirakl is always constructed above, so what matters is the line count; an order
        // with no lines puts nothing into the context.
        if (orderMirakl != null && orderMirakl.getOrderLines() != null && orderMirakl.getOrderLines().size() > 0) {
            if (context.get("transaction") != null) {
                TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                // The ticket holds the same OrderMirakl instance, so lines that getItemsBySkuList
                // removes later also disappear from the ticket's order.
                ticketLiverpool.setOrderMirakl(orderMirakl);
            }
            List ItemsBySkuList = null;

            if(isAllowsAddTheseSKUs){
                ItemsBySkuList = listallowsAddTheseSKUs(orderMirakl, context);
            }else {
                ItemsBySkuList = getItemsBySkuList(orderMirakl, context);
            }
            // With the allow flag set, an empty list is accepted. Otherwise having no returnable
            // items is an error.
            if(!isAllowsAddTheseSKUs && ItemsBySkuList.size() == 0){
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ITEMS_DEV_MARKETPLACE);
            }

            // The list and texts set the contents of a checkbox selection. checkBoxQty is false,
            // and the order is published as well for later rules to read.
            context.put("checkBoxList", ItemsBySkuList);
            context.put("checkBoxTitle", Messages.get("devolucion.marketplace.titulo"));
            context.put("checkBoxSubtitle", Messages.get("devolucion.marketplace.aviso"));
            context.put("checkBoxQty", Boolean.FALSE);

            context.put("orderMirakl", orderMirakl);
        }
    }


    /**
     * Resolves each order line's SKU against the item master and overrides the found item's price
     * and quantity with the order's values. For marketplace refunds it also reduces the quantity
     * by pieces already returned or refunded. Lines that end with nothing selectable, or whose SKU
     * is not found, are collected and removed from the order after the loop. Removing them there
     * avoids changing the list while it is being iterated. Every kept line yields exactly one
     * returned item, in the same order.
     */
    private List getItemsBySkuList(OrderMirakl ordderMirakl, Context context)
    {
        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");

        List itemsReturn = new ArrayList();
        List itemsForRemove = new ArrayList();
        Iterator skuIterator = ordderMirakl.getOrderLines().iterator();
        while (skuIterator.hasNext()) {
            ItemLiverpool itemFind = null;
            LineMirakl lineMirakl = (LineMirakl) skuIterator.next();
            try {
                // Any lookup failure is logged at debug level only and treated exactly like an
                // unknown SKU.
                IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
                itemFind = (ItemLiverpool) itemDAO.findByCode(lineMirakl.getProductSku());
            } catch (Exception e) {
                logger.debug("Error: " + e, e);
            }
            if (itemFind != null) {
                if(lineMirakl.getPriceUnit() != null){
                    itemFind.setPrice(new DecimalNumber(lineMirakl.getPriceUnit()));
                }
                if(lineMirakl.getQuantity()!=null){
                    itemFind.setStockQuantity(new Integer(lineMirakl.getQuantity()));
                }
                // Outside marketplace refunds, the item is returned with only the order's price
                // and quantity applied.
                if (subtype == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION) {

                    // Pieces already in return are subtracted first; for example, quantity 5 with
                    // 2 in return leaves 3, while 5 with 5 in return leaves 0 and the line is
                    // dropped.
                    DecimalNumber inReturnPieces = lineMirakl.getInReturnPices() != null ? new DecimalNumber(lineMirakl.getInReturnPices()) : DecimalNumber.ZERO;
                    if (inReturnPieces.intValue() > 0) {
                        int piezasDisponibles = itemFind.getStockQuantity().intValue() - inReturnPieces.intValue();
                        if (piezasDisponibles <= 0) {
                            itemsForRemove.add(lineMirakl);
                            continue;
                        } else {
                            itemFind.setStockQuantity(new Integer(piezasDisponibles));
                        }
                    }

                    // A positive waiting-payment quantity becomes the item's minimum marketplace
                    // quantity; for example, 1 piece awaiting payment sets it to 1. The available
                    // quantity is not changed.
                    if(lineMirakl.getRefundQuantityWaitingPayment() != null &&lineMirakl.getRefundQuantityWaitingPayment().compareTo(new Integer(0)) > 0){
                        itemFind.setMinQtyMkp(new DecimalNumber(lineMirakl.getRefundQuantityWaitingPayment().intValue()));
                    }


                    // Refunded pieces are subtracted from the already reduced quantity; for
                    // example, 5 ordered, 1 in return and 2 refunded leave 2. A result of 0 or
                    // less drops the line.
                    if (lineMirakl.getRefundQuantity() != null && lineMirakl.getRefundQuantity().compareTo(new Integer(0)) > 0) {
                        int cantidadMenosDevueltos = itemFind.getStockQuantity().intValue() - lineMirakl.getRefundQuantity().intValue();
                        if (cantidadMenosDevueltos <= 0) {
                            itemsForRemove.add(lineMirakl);
                            continue;
                        } else {
                            itemFind.setStockQuantity(new Integer(cantidadMenosDevueltos));
                        }
                    }


                    // For a line whose state equals the configured canceled state, the cancel
                    // quantity replaces the stock quantity instead of being subtracted. A cancel
                    // quantity of 0 or less drops the line.
                    if (lineMirakl.getCancelQuantity() != null && lineMirakl.getOrderLineState() != null && lineMirakl.getOrderLineState().equals(Messages.get("liverpool.marketplace.linea.edo.canceled"))) {
                        if (lineMirakl.getCancelQuantity().intValue() <= 0) {
                            itemsForRemove.add(lineMirakl);
                            continue;
                        } else {
                            itemFind.setStockQuantity(lineMirakl.getCancelQuantity());
                        }
                    }
                    DecimalNumber priceDecimal ;
                    // Uses the line's unit price when the order currency matches the configured
                    // code. Otherwise it uses the alternative unit price taken from the line's
                    // additional fields.
                    if(currencyIsoCode.equals(Messages.get("liverpool.marketplace.currencyIsoCode"))){
                        priceDecimal= new DecimalNumber(lineMirakl.getPriceUnit());
                    }else{
                        priceDecimal = new DecimalNumber(lineMirakl.getPriceUnitMx());
                    }
                    itemFind.setPrice(priceDecimal);

                }

                itemsReturn.add(itemFind);

            } else {
                logger.error("Articulo no encontrado en el maestro: " + lineMirakl.getProductSku());
                itemsForRemove.add(lineMirakl);
            }

        }
        // List.remove(Object) removes the first order line equal to each collected line.
        if (itemsForRemove != null && itemsForRemove.size() > 0) {
            for (int i = 0; i < itemsForRemove.size(); i++) {
                ordderMirakl.getOrderLines().remove(itemsForRemove.get(i));
            }
        }
        return itemsReturn;
    }

    /**
     * Builds items straight from the order lines without consulting the item master. No line is
     * dropped, and each line yields one new ItemLiverpool with whichever of description, price,
     * internal code and quantity are present.
     */
    public List listallowsAddTheseSKUs(OrderMirakl orderMirakl, Context context) {

            List itemsReturn = new ArrayList();

            Iterator skuIterator = orderMirakl.getOrderLines().iterator();
            while (skuIterator.hasNext()) {

                LineMirakl lineMirakl = (LineMirakl) skuIterator.next();
                ItemLiverpool itemLiverpool = new ItemLiverpool();

                if (lineMirakl.getProductTitle() != null) {
                    String productTitle = lineMirakl.getProductTitle();
                    itemLiverpool.setDescription(productTitle);
                }
                // This builder uses the line's total price, whereas getItemsBySkuList prices items
                // from the unit price.
                if (lineMirakl.getTotalPrice() != null) {
                    String value = lineMirakl.getTotalPrice();
                    itemLiverpool.setPrice(new DecimalNumber(value));
                }
                if (lineMirakl.getProductSku() != null) {
                    String code = lineMirakl.getProductSku();
                    itemLiverpool.setInternalCode(code);
                }
                if (lineMirakl.getQuantity() != null) {
                    // The quantity text was produced from a parsed Long, so it converts back to an
                    // Integer; for example, "3" becomes 3.
                    Integer qty = Integer.valueOf(lineMirakl.getQuantity());
                    itemLiverpool.setStockQuantity(qty);
                }

                itemsReturn.add(itemLiverpool);
            }
            return itemsReturn;


    }



}
