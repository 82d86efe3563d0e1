package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.daos.IRefundCausesMkpDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.OmnicanalEstimatedDate;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SomsOrder;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import static org.apache.commons.lang.StringUtils.leftPad;
import static org.apache.commons.lang.StringUtils.replace;
import static org.apache.commons.lang.StringUtils.right;

public class ContactEICModuleRule extends BusinessAbstractRule {

    /**
     * Builds the ITR stock query for the current transaction. On any exception the error is logged
     * and the template is returned with only the replacements made before the failure.
     */
    private String buildConsultaITR(Context ctx) {
		String requestMessageTemplate = Messages.get("EIC_REQUEST_CONSULTA_ITR");
		try {
            // Without a transaction in the context, the raw template is returned with its
            // placeholders untouched.
            if (ctx.get("transaction") != null) {
                TicketLiverpool ticketLiverpool = (TicketLiverpool) ctx.get("transaction");
                StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
                boolean sendItrMessage = ticketLiverpool.getSendItrMessage()!=null && ticketLiverpool.getSendItrMessage();

                // The store code is left-padded to four digits, so "12" becomes "0012". Longer
                // codes are not cut.
                String storeId = leftPad(ticketLiverpool.getStoreCode(), 4, "0");
                requestMessageTemplate = replace(requestMessageTemplate, "${tienda}",
                        storeId);

                String skus = "";
                // The item list is chosen in order and later choices override earlier ones.
                // Non-annulled items are the default, the ITR item list replaces them when the
                // ticket asks for an ITR message, and a gifts-plan sale of plan type "5" takes the
                // list stored in the context.
                List items = ticketLiverpool.getItemsWithoutAnnulled();

                if (sendItrMessage) {
                    items = ticketLiverpool.getItemsItrMessage(storeOptions);
                }
                if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)) {
                    if (ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().getTypePlan() != null && ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("5")) {
                        items = (List) ctx.get("itemsMesOmnicanalItr");
                    }
                }
                int sizeItems = items.size();
                // Exactly ten SKU slots are always written, whatever the item count. Items past
                // the tenth are left out, and missing items leave an empty slot such as key05=''.
                for (int i = 0; i < 10; i++) {
                    skus = skus
                            + Messages.get("liverpool.consulta.itr.request.sku")
                            + leftPad((i + 1) + "", 2, "0")
                            + "='".trim();

                    if (i < sizeItems) {
                        ItemTicketLiverpool itemTiketLvp = (ItemTicketLiverpool) items.get(i);
                        // Internal codes are left-padded with zeros to 18 characters, so "123"
                        // becomes fifteen zeros followed by 123.
                        skus += leftPad(itemTiketLvp.getItem().getInternalCode(), 18, "0");
                    }

                    skus = skus + "',";
                }
                // After the loop the string can never be empty, so the last trailing comma is
                // always removed. The empty check is only a guard.
                requestMessageTemplate = replace(requestMessageTemplate,
                        "${requestConsultaITR}", skus.isEmpty() ? skus : skus
                        .substring(0, skus.length() - 1));

            }
		} catch (Exception e) {
            logger.error("Error al generar request." + e, e);
		}
        logger.debug("buildConsultaITR:" + requestMessageTemplate);
		return requestMessageTemplate;
	}


    /* Consulta Direcciones con EMA */
    private String buildConsultaEMAMessage(Context ctx, String templateName) {
        // Builds the EMA address lookup by postal code. It returns null, not the template, when
        // the context has no postal code, so callers must handle null.
        String requestMessageTemplate = Messages.get(templateName);

        String codigoPostal = ctx.get("codigoPostal") != null ? (String) ctx.get("codigoPostal") : null;
        if (codigoPostal != null) {
            requestMessageTemplate = replace(requestMessageTemplate, "${codigoPostal}", codigoPostal);
            logger.debug("buildConsultaEMAMessage:" + requestMessageTemplate);
            return requestMessageTemplate;
        }

        return null;
    }

	/* Consulta Direcciones con EMA */
	private String buildConsultaCalleMessage(Context ctx, String templateName) {
		// Builds the street lookup from the EMA address chosen earlier. Like the method above, it
		// returns null when no address has been selected.
		String requestMessageTemplate = Messages.get(templateName);

        if (ctx.get("direccionEmaSelected") != null) {

            Direccion direccionSeleccionada = (Direccion) ctx.get("direccionEmaSelected");

            String codigoPostal = direccionSeleccionada.getCodigoPostal();
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${codigoPostal}", codigoPostal);

            String idAsentamiento = direccionSeleccionada.getIdColonia();
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${idAsentamiento}", idAsentamiento);

            logger.debug("buildConsultaEMAMessage:" + requestMessageTemplate);
            return requestMessageTemplate;
        }

		return null;
	}

    /**
     * Builds the create or update request for the shipment order. Unlike the other builders it
     * catches nothing, so a missing omnicanal or address makes the exception reach the caller.
     */
    private String buildCreaActualizaOVREMMessage(Context ctx) {

        String requestMessageTemplate = Messages.get("EIC_REQUEST_CREA_ACTUALIZA_OVREM");
        if (ctx.get("transaction") != null) {
            TicketLiverpool ticketLiverpool = (TicketLiverpool) ctx.get("transaction");

            requestMessageTemplate = replace(requestMessageTemplate,
                    "${idRemision}", ticketLiverpool.getPaqueteriaOrderNumber());
            Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
            // Values in the context take precedence over the ones stored on the omnicanal data,
            // for both the client and the destination address.
            String idCliente = (String) ctx.get("omnicanalIdCliente");
            if (idCliente == null) {
                idCliente = omnicanal.getIdCliente();
            }
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${idDestinatario}", idCliente);

            String idDireccionDestino = (String) ctx.get("omnicanalIdDestino");
            if (idDireccionDestino == null) {
                idDireccionDestino = omnicanal.getIdDireccionCliente();
            }
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${idDireccionDestino}", idDireccionDestino);

            // The sender, event and event-type fields are always sent empty.
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${idRemitente}", "");
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${idDireccionRemitente}", "");
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${evento}", "");
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${tipoEvento}", "");
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${usuario}", Messages.get("liverpool.clientes.usuario.default"));
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${banderaAPV}", Messages.get("liverpool.clientes.banderaAPV"));

            String requestTemplateEmail = "";
            String requestTemplateTienda = "";

            /*Bloque de entregas en tienda*/
            if (ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT)
                    || (ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().getTypePlan() != null && ticketLiverpool.getAdditionalSubType() != null && (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE) ||
                            (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) && ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("5"))))) {
                // A store destination is added for click and collect, for marketplace sales with a
                // gift plan type, and for gifts-plan sales of type "5".
                Direccion direccion = omnicanal.getDireccion();
                if (direccion != null) {
                    if (StringUtils.isNotEmpty(direccion.getNumTienda())) {
                        requestTemplateTienda = Messages.get("EIC_REQUEST_ACTUALIZA_TIENDA_OVREM");
                        String numTienda = direccion.getNumTienda();
                        numTienda = leftPad(numTienda, 4, "0");
                        // Padding followed by right(4) always gives exactly four characters. For
                        // example "123" becomes "0123" and "12345" becomes "2345".
                        numTienda = right(numTienda, 4);
                        requestTemplateTienda = replace(requestTemplateTienda,
                                "${tiendaDestino}", numTienda);
                    }
                }
            }

            // The placeholder is always replaced, with an empty string when there is no store
            // block, so no literal ${tiendaDestino} is left in the request.
            requestMessageTemplate = replace(requestMessageTemplate, "${tiendaDestino}", requestTemplateTienda);

            if (StringUtils.isNotEmpty(omnicanal.getEmail())) {
                requestTemplateEmail = Messages.get("EIC_REQUEST_ACTUALIZA_EMAIL_OVREM");
                requestTemplateEmail = replace(requestTemplateEmail, "${email}", omnicanal.getEmail());
            }

            // The email block follows the same rule and is blank when the omnicanal has no email.
            requestMessageTemplate = replace(requestMessageTemplate, "${email}", requestTemplateEmail);

            /*arrayitems*/
            String requestTemplateArray = Messages.get("EIC_REQUEST_GET_ESTIMATED_DATE_ARRAY_OVREM");
            String requestArrayItems = "";
            int sizeOmnicanal = 0;
            // One array entry is written per ticket item, but only when estimated dates by SKU
            // exist. Otherwise ${arrayItems} becomes empty.
            if (omnicanal.getEstimatedDateBySku() != null && omnicanal.getEstimatedDateBySku().size() > 0) {
                sizeOmnicanal = omnicanal.getEstimatedDateBySku().size();
                List items = validateElectronicSplitTicketItems(ticketLiverpool);
                for (Iterator it = items.iterator(); it.hasNext(); ) {
                    ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) it.next();
                    String requestArray = requestTemplateArray;
                    String edd1 = "";
                    String edd2 = "";
                    String errorCode = "";

                    for (int i = 0; i < omnicanal.getEstimatedDateBySku().size(); i++) {
                        OmnicanalEstimatedDate estimatedDate = (OmnicanalEstimatedDate) omnicanal.getEstimatedDateBySku().get(i);
                        // Leading zeros are stripped on both sides before comparing, so item
                        // "000123" matches estimate SKU "123".
                        String sku = itemTicketLiverpool.getItem().getInternalCode().replaceFirst("^0*", "");
                        String skuEstimatedDate = "";
                        if (StringUtils.isNotEmpty(estimatedDate.getSkuId())) {
                            skuEstimatedDate = estimatedDate.getSkuId().replaceFirst("^0*", "");
                        }
                        // The loop does not stop at a match. If several estimates share a SKU, the
                        // last one with a non-empty field sets that field.
                        if (skuEstimatedDate.equals(sku)) {

                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            if (StringUtils.isNotEmpty(estimatedDate.getEdd1())) {
                                edd1 = estimatedDate.getEdd1();
                                try {
                                    // Besides building the request, this sets delivery dates and
                                    // the error code on the ticket item itself.
                                    itemTicketLiverpool.setSomsDeliveryDate(dateFormat.parse(edd1));
                                } catch (ParseException e) {
                                    // When parsing fails the date is not set on the item, but the
                                    // raw text is still sent as edd1.
                                    logger.error("Parseando SomsDeliveryDate:" + e, e);
                                }
                            }

                            if (StringUtils.isNotEmpty(estimatedDate.getEdd2())) {
                                edd2 = estimatedDate.getEdd2();
                                try {
                                    itemTicketLiverpool.setSomsDeliveryLastDate(dateFormat.parse(edd2));
                                } catch (ParseException e) {
                                    logger.error("Parseando SomsDeliveryLastDate:" + e, e);
                                }
                            }

                            if (StringUtils.isNotEmpty(estimatedDate.getErrorCode())) {
                                errorCode = estimatedDate.getErrorCode();
                                itemTicketLiverpool.setSomsDeliveryErrorCode(errorCode);
                            }
                        }
                    }

                    requestArray = replace(requestArray, "${skuId}", itemTicketLiverpool.getItem().getInternalCode().replaceFirst("^0*", ""));
                    requestArray = replace(requestArray, "${productType}", Messages.get("liverpool.omnicanal.fecha.estimada.productType.value"));
                    requestArray = replace(requestArray, "${qty}", itemTicketLiverpool.getQuantity().toString());
                    // This dereferences the omnicanal address without a null check.
                    requestArray = replace(requestArray, "${zipCode}", ticketLiverpool.getOmnicanal().getDireccion().getCodigoPostal());
                    requestArray = replace(requestArray, "${storeNum}", "");
                    requestArray = replace(requestArray, "${edd1}", edd1);
                    requestArray = replace(requestArray, "${edd2}", edd2);
                    requestArray = replace(requestArray, "${errorCode}", errorCode);

                    requestArrayItems = requestArrayItems + requestArray;
                }
            }
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${arrayItems}",
                    requestArrayItems);
        }
        return requestMessageTemplate;
    }

    // ********************************MarketPlace Methods***********************************************+

    private String buildConsultaPedidoMarketPlaceMessage(Context ctx) {

        String requestMessageTemplate = Messages.get("EIC_REQUEST_CONSULTA_PEDIDO_DEV_MARKETPLACE");
        try {
            TicketLiverpool ticketLiverpool = (TicketLiverpool) ctx.get("transaction");

            JSONObject jsonObj = new JSONObject();
            String numPedido = "";
            if (StringUtils.isNotEmpty((String) ctx.get("numeroPedido"))) {
                numPedido = ctx.get("numeroPedido").toString();
            } else if (ticketLiverpool.getType() != null &&
                    ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
                SomsOrder somsOrder = ticketLiverpool.getSomsOrder();
                if (somsOrder != null) {
                    if (somsOrder.getSomsAccountNumber() != null) {
                        numPedido = somsOrder.getSomsAccountNumber();
                    }
                }
            }
            jsonObj.put(Messages.get("liverpool.marketplace.consulta.pedido"), numPedido);

            requestMessageTemplate = replace(requestMessageTemplate,
                    "${pedidoMarketplace}", jsonObj.toJSONString());
        } catch (Exception e) {
            logger.error("Error al generar request." + e, e);
        }
        return requestMessageTemplate;
    }

    /**
     * Builds the marketplace refund id lookup. It writes one JSON entry per non-annulled item that
     * has a matching Mirakl line. It also updates the need-confirm-second-id flag on the ticket's
     * indicators.
     */
    private String buildConsultaIdMarketPlaceMessage(Context ctx) {
        String requestMessageTemplate = Messages.get("EIC_REQUEST_CONSULTA_ID_DEV_MARKETPLACE");
        try {
            TicketLiverpool ticketLiverpool = (TicketLiverpool) ctx.get("transaction");

            boolean isCancel = false;
            if (ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
                isCancel = true;

            JSONObject jsonObj = new JSONObject();
            JSONArray items = new JSONArray();
            LineMirakl lineMirakl;
            boolean isFindSecound = ticketLiverpool.getMarketPlaceIndicators() != null
                    && ticketLiverpool.getMarketPlaceIndicators().isNeedFindSecoundId();

            for (Iterator i = ticketLiverpool.getItemsWithoutAnnulled().iterator(); i.hasNext(); ) {
                ItemTicketLiverpool item = (ItemTicketLiverpool) i.next();
                for (Iterator it = ticketLiverpool.getItemsMirakl().iterator(); it.hasNext(); ) {
                    lineMirakl = (LineMirakl) it.next();
                    // Only lines that have a partial confirm quantity, or that have no confirm id
                    // yet, are eligible. Barcode and SKU are compared without leading zeros.
                    if ((lineMirakl.getParcialConfirmQty() != null || lineMirakl.getConfirmId() == null) &&
                            item.getBarcode().replaceFirst("^0*", "").equals(lineMirakl.getProductSku().replaceFirst("^0*", ""))) {

                        DecimalNumber quantity = item.getQuantity();
                        if (ticketLiverpool.getMarketPlaceIndicators() != null &&
                                ticketLiverpool.getMarketPlaceIndicators().isNeedFindSecoundId()) {

                            // When a second id is needed and the line has a partial quantity, that
                            // quantity replaces the item quantity. Using it clears the flag that
                            // is written back below.
                            if (lineMirakl.getParcialConfirmQty() != null) {
                                quantity = lineMirakl.getParcialConfirmQty();
                                isFindSecound = false;
                            }
                        }

                        JSONObject jsonObjItem = new JSONObject();
                        // The amount is unit price times quantity, for example 100.50 × 2 =
                        // 201.00. Shipping is always sent as zero.
                        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.amount"),
                                (new DecimalNumber(lineMirakl.getPriceUnit())).mul(quantity));
                        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.orderLineId"),
                                lineMirakl.getOrderLineId());
                        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.quantity"), quantity);
                        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.shippingAmount"),
                                DecimalNumber.ZERO);
                        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.currencyIsoCode"),
                                ticketLiverpool.getOrderMirakl().getCurrencyIsoCode());
                        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.storeId"),
                                ctx.get("storeCode"));

                        // The code sent is the prefix followed by the code, so the prefix chosen
                        // here matters as much as the number.
                        String reasonCode = "0";
                        String reasonCodeValue = Messages.get("liverpool.marketplace.consulta.id.reasonCodevalue");

                        // Cancels use code 17, or 34 when the cancel comes from Mirakl.
                        if (isCancel) {
                            reasonCode = "17";
                            if (ticketLiverpool.isCancelMirakl()) {
                                reasonCode = "34";
                            }

                        } else {
                            if (ticketLiverpool.getRefundCause() != null) {
                                IRefundCausesMkpDAO iRefundCausesMkpDAO = (IRefundCausesMkpDAO) DaoFactory.create(IRefundCausesMkpDAO.class);
                                List refundCausesMkpList = iRefundCausesMkpDAO.getRefundCausesMkp();
                                // When the refund-cause table returns a list, or the cause is a
                                // web cause, the raw cause number is sent with the newer prefix.
                                // Otherwise the fixed mapping below applies.
                                if (refundCausesMkpList != null || ticketLiverpool.isRefundCauseWeb()) {
                                    reasonCode = ticketLiverpool.getRefundCause().toString();
                                    reasonCodeValue = Messages.get("liverpool.marketplace.consulta.id.reasonCodevalue.new");
                                } else {

                                    // Causes 1 and 6 both map to 14, and causes 2 to 5 map to 15
                                    // to 18. Any other cause keeps "0".
                                    switch (ticketLiverpool.getRefundCause()) {
                                        case 1:
                                            reasonCode = "14";
                                            break;
                                        case 2:
                                            reasonCode = "15";
                                            break;
                                        case 3:
                                            reasonCode = "16";
                                            break;
                                        case 4:
                                            reasonCode = "17";
                                            break;
                                        case 5:
                                            reasonCode = "18";
                                            break;
                                        case 6:
                                            reasonCode = "14";
                                            break;
                                    }
                                }
                            }

                        }

                        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.reasonCode"),
                                reasonCodeValue + reasonCode);

                        items.add(jsonObjItem);
                        // Only the first eligible Mirakl line is used for each item.
                        break;
                    }
                }
            }

            if (ticketLiverpool.getMarketPlaceIndicators() != null) {
                // This stays true only if no eligible line supplied a partial quantity.
                ticketLiverpool.getMarketPlaceIndicators().setNeedConfirmSecoundId(isFindSecound);
            }
            jsonObj.put(Messages.get("liverpool.marketplace.consulta.id.refunds"), items);

            requestMessageTemplate = replace(requestMessageTemplate,
                    "${consultaIdMarketplace}", jsonObj.toJSONString());
        } catch (Exception e) {
            logger.error("Error al generar request." + e);
        }
        return requestMessageTemplate;
    }


}
