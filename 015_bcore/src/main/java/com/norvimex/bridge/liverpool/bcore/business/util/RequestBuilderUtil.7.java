package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.representations.DiscountDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.FormatUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.ICdpCatalogoDAO;
import com.norvimex.bridge.liverpool.bcore.entities.ProratedDiscountTotal;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class RequestBuilderUtil {

    private static DecimalNumber totalDescuentoSKU = null;


    private static JSONArray obtenerItems(TicketLiverpool ticketLiverpool, String idChannel) {
        JSONArray items = new JSONArray();

        if (ticketLiverpool.getItemsAndCanastas() != null) {
            Iterator itemsTicket = ticketLiverpool.getItemsAndCanastas().iterator();
            while (itemsTicket.hasNext()) {
                ItemTicket itemTicket = (ItemTicket) itemsTicket.next();
                JSONObject item = new JSONObject();

                String sku = null;
                if (itemTicket.getItem() != null)
                    sku = itemTicket.getItem().getInternalCode().replaceFirst("^0*", "");
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.sku"), sku);

                String seccion = itemTicket.getMerchandiseHierarchy();
                if (seccion != null)
                    seccion = StringUtils.leftPad(seccion, 4, "0");
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.seccion"), seccion);

                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.precioLlenoArticulo"), itemTicket.getItem().getPrice());
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.piezas"), itemTicket.getQuantity());

                ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicket.getItem();
                // Delivery dates are formatted only when present; an absent start or end date is
                // sent as a JSON null.
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.fechaEstimadaEntregaInicio"), ((ItemTicketLiverpool) itemTicket).getSomsDeliveryDate() != null ? FormatUtilsLiverpool.formatearFecha(((ItemTicketLiverpool) itemTicket).getSomsDeliveryDate()) : null);
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.fechaEstimadaEntregaFin"), ((ItemTicketLiverpool) itemTicket).getSomsDeliveryLastDate() != null ? FormatUtilsLiverpool.formatearFecha(((ItemTicketLiverpool) itemTicket).getSomsDeliveryLastDate()) : null);

                // The channel lookup depends only on idChannel, yet it runs once for each item and
                // gives every item the same article type code.
                ICdpCatalogoDAO iCdpCatalogoDAO = (ICdpCatalogoDAO) DaoFactory.create(ICdpCatalogoDAO.class);
                String tipoArticulo = iCdpCatalogoDAO.getChannelByCode(idChannel);

                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTipoArticulo"), tipoArticulo);

                String marcaPropia = itemLiverpool.getOwnBrand().trim();
                // Trimming happens before the emptiness check, so a brand made only of blanks is
                // sent as null. Both "&quot;" and a bare "&" become a space, and "&quot;" must be
                // replaced first, or its ampersand would be replaced alone and leave "quot;"
                // behind.
                marcaPropia = StringUtils.isNotEmpty(marcaPropia) ? (marcaPropia.replaceAll("&quot;", " ").replaceAll("&", " ")) : null;

                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.marcaPropia"), marcaPropia);

                logger.debug(new StringBuffer().append("Descripcionantes: ").append(itemTicket.getDescription()).toString());
                // The same entity replacement is applied to the description, and any remaining
                // double quotes are then removed, so a description such as 5" Frame becomes "5
                // Frame".
                String descripcion = StringUtils.isNotEmpty(itemTicket.getDescription()) ? (itemTicket.getDescription().replaceAll("&quot;", " ").replaceAll("&", " ")) : null;
                if (descripcion != null)
                    descripcion = descripcion.replaceAll("\"", "");
                logger.debug(new StringBuffer().append("Descripcion despues: ").append(descripcion).toString());
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.descripcion"), descripcion);

                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.idPepR3List"), obtenerPepR3List(itemTicket));
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.descuentosSKU"), obtenerDescuentosSKU(itemTicket));

                // The figure for all pieces is the extended price minus the static
                // totalDescuentoSKU, which is shared by every call rather than computed per item.
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.precioPorTodasLasPiezas"), itemTicket.getExtendedPrice().sub(totalDescuentoSKU));
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.indicadorPrecioTipoDeIngreso"), ((ItemTicketLiverpool) itemTicket).getPriceInputTypeIndicator());
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.nombreSeller"), itemTicket.getSellerID());

                items.add(item);
            }
        }

        return items;
    }

    private static JSONArray obtenerDescuentosSKU(ItemTicket itemTicket) {
        JSONArray descuentosSKU = new JSONArray();
        Iterator id = itemTicket.getDiscounts().iterator();

        while (id.hasNext()) {
            JSONObject promoDiscData = new JSONObject();
            Discount disc = (Discount) id.next();

            promoDiscData.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), disc.getDiscount());

            DiscountData discData = ItemUtil.createDiscount(disc, new Integer(itemTicket.getPromoSequence()));

            // Only plain markdowns go into the SKU discount list here. Promotions are reported in
            // the PEP R3 list instead, so a discount never shows up in both.
            if (!discData.isPromo()) {
                //descuentos rebaja por porcentaje o rebaja por pesos
                String descripcionDescuentoSKU = new StringBuffer().append(Messages.get("liverpool.cdp.updateCustomerData.request.rebajaPesos")).append(discData.getDiscount()).toString();
                // Type 2 is the percentage markdown and is described by its percent; every other
                // type keeps the amount-based description built just above.
                if (discData.getType() == 2) {
                    descripcionDescuentoSKU = new StringBuffer().append(Messages.get("liverpool.cdp.updateCustomerData.request.rebajaPorcentaje")).append(discData.getPercent()).toString();
                }

                promoDiscData.put(Messages.get("liverpool.cdp.updateCustomerData.request.descripcionDescuentoSKU"), descripcionDescuentoSKU);
                descuentosSKU.add(promoDiscData);
            }

        }

        // Prorated key discounts and the first-day payment plan exist only on the Liverpool item
        // type, so a plain ItemTicket contributes only its own markdowns.
        if (itemTicket instanceof ItemTicketLiverpool) {
            if (!((ItemTicketLiverpool) itemTicket).getProratedDiscountsTotal().isEmpty()) {

                for (int i = 0; i < ((ItemTicketLiverpool) itemTicket).getProratedDiscountsTotal().size(); i++) {
                    JSONObject promoTeclas = new JSONObject();
                    ProratedDiscountTotal proratedDiscountTotal = (ProratedDiscountTotal) ((ItemTicketLiverpool) itemTicket).getProratedDiscountsTotal().get(i);
                    promoTeclas.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), proratedDiscountTotal.getDiscountAmountTlog());
                    // The description and the discount type are joined with a single space, for
                    // example "Promo 3".
                    String descripcionDescuentoSKU = new StringBuffer().append(proratedDiscountTotal.getDescription()).append(" ").append(proratedDiscountTotal.getDiscountTypeTlog()).toString();
                    promoTeclas.put(Messages.get("liverpool.cdp.updateCustomerData.request.descripcionDescuentoSKU"), descripcionDescuentoSKU);
                    descuentosSKU.add(promoTeclas);
                }
            }

            // The first-day entry is added only when the prorated amount is at least 1 in whole
            // units, because intValue() truncates 0.75 to 0.
            if (((ItemTicketLiverpool) itemTicket).getTotalProratedFirstDayPaymentPlan().intValue() > 0) {
                JSONObject promoFirstDay = new JSONObject();

                promoFirstDay.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), ((ItemTicketLiverpool) itemTicket).getTotalProratedFirstDayPaymentPlan());
                promoFirstDay.put(Messages.get("liverpool.cdp.updateCustomerData.request.descripcionDescuentoSKU"), Messages.get("liverpool.cdp.updateCustomerData.request.rebajaFirstDay"));
                descuentosSKU.add(promoFirstDay);
            }
        }
        return descuentosSKU;
    }

    private static JSONArray obtenerPepR3List(ItemTicket itemTicket) {

        JSONArray pepR3List = new JSONArray();

        // Wallet promotions come from the computed discount map under the keys "monederoPercent"
        // and "monederoAmount". Either key may be absent, and then its entry is skipped.
        Map discounts = ItemUtil.calculateDiscounts(itemTicket);
        DiscountDataLiverpool monederoPercent = (DiscountDataLiverpool) discounts.get("monederoPercent");
        DiscountDataLiverpool monederoAmount = (DiscountDataLiverpool) discounts.get("monederoAmount");

        // This counter is never read.
        int i = 1;
        if (monederoPercent != null) {
            JSONObject promo = new JSONObject();
            // PEP R3 entries for wallet and payment plan promotions carry a null amount, and only
            // the id identifies them.
            promo.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), null);
            promo.put(Messages.get("liverpool.cdp.updateCustomerData.request.idPepR3"), monederoPercent.getDescription());
            pepR3List.add(promo);
        }

        if (monederoAmount != null) {
            JSONObject promo = new JSONObject();
            promo.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), null);
            promo.put(Messages.get("liverpool.cdp.updateCustomerData.request.idPepR3"), monederoAmount.getDescription());
            pepR3List.add(promo);
        }

        // This cast assumes every item reaching this point is an ItemTicketLiverpool, unlike the
        // instanceof check in obtenerDescuentosSKU.
        List paymentsPlan = ((ItemTicketLiverpool) itemTicket).getProratedPaymentPlan();
        if (paymentsPlan != null && paymentsPlan.size() > 0) {
            // Each payment plan id returned for the item becomes its own PEP R3 entry, in
            // iteration order.
            List itemPaymentsPlan = ItemUtil.getItemPaymentPlans(paymentsPlan);
            if (itemPaymentsPlan.size() > 0) {
                Iterator itemPaymentsPlanIterator = itemPaymentsPlan.iterator();
                while (itemPaymentsPlanIterator.hasNext()) {
                    JSONObject promo = new JSONObject();
                    promo.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), null);
                    promo.put(Messages.get("liverpool.cdp.updateCustomerData.request.idPepR3"), itemPaymentsPlanIterator.next());
                    pepR3List.add(promo);
                }
            }
        }

        Iterator id = itemTicket.getDiscounts().iterator();

        while (id.hasNext()) {
            JSONObject promoDiscData = new JSONObject();
            Discount disc = (Discount) id.next();

            // The discount amount is set once on this template and is copied into every entry
            // built from it for each description.
            promoDiscData.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), disc.getDiscount());

            DiscountData discData = ItemUtil.createDiscount(disc, new Integer(itemTicket.getPromoSequence()));
            String descripcionDescuentoSKU = null;
            //promociones
            if (discData.isPromo()) {
                // Only Liverpool discount data carries a list of descriptions; other promotion
                // data adds no entry.
                if (discData instanceof DiscountDataLiverpool) {
                    DiscountDataLiverpool discountDataLiverpool = (DiscountDataLiverpool) discData;
                    if (discountDataLiverpool.getDescriptions() != null) {
                        Iterator it = discountDataLiverpool.getDescriptions().iterator();
                        while (it.hasNext()) {
                            String descr = (String) it.next();
                            // A type 2 promotion id ends with "%" and the percent, for example
                            // "PROMO%10"; any other type ends with "$" and the amount.
                            if (discData.getType() == 2) {
                                descripcionDescuentoSKU = new StringBuffer().append(descr).append("%").append(discData.getPercent()).toString();
                            } else {
                                descripcionDescuentoSKU = new StringBuffer().append(descr).append("$").append(discData.getDiscount()).toString();
                            }
                            // one entry per description, so earlier entries keep their own id
                            JSONObject promoDescripcion = new JSONObject();
                            // putAll copies the amount from the template into a new object, so
                            // entries for several descriptions of one discount do not overwrite
                            // each other's id.
                            promoDescripcion.putAll(promoDiscData);
                            promoDescripcion.put(Messages.get("liverpool.cdp.updateCustomerData.request.idPepR3"), descripcionDescuentoSKU);
                            pepR3List.add(promoDescripcion);
                        }
                    }

                }
            }
        }
        return pepR3List;
    }

    /**
     * Returns true as soon as any payment's tender carries the dollar tender GSA id. Tenders
     * without a GSA id are ignored, and a ticket with no payments gives false.
     */
    private static boolean isDolar(TicketLiverpool ticketLiverpool) {
        if (ticketLiverpool.getPayments() != null) {
            Iterator payments = ticketLiverpool.getPayments().iterator();
            while (payments.hasNext()) {
                PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) payments.next();
                TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
                if (tender.getGsaId() != null) {
                    if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.DOLAR_TENDER_GSA.intValue()) {
                        return true;
                    }
                }
            }
        }

        // The card payment subtype checks have no effect on the result, because every path after
        // the payment loop returns false.
        if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)) {
            return false;
        }

        if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)) {
            return false;
        }

        return false;
    }
}
