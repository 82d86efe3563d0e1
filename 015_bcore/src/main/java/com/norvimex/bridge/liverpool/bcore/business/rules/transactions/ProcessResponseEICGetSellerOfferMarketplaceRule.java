/*
 * Parses the EIC reply listing marketplace seller offers for a product and turns it into a
 * checkbox prompt. Each offer becomes a DescriptionSku carrying its price, seller, offer ids, lead
 * time and delivery dates, chosen by the ticket's marketplace option. Color, size, type and origin
 * price come from the variant picked through itemIndice on the ticket's first marketplace line.
 * The offers are wrapped in a new LineMKP, which is stored in the context and appended to the
 * ticket. When at least one offer exists, the method always ends by registering a checkBoxQty
 * field and throwing BcAdditionalDataListRequiredException, so the caller can collect the
 * operator's choice.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.business.DescriptionSku;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMKP;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Reads context keys eicResponseMessage, transaction, session, itemIndice, mkpDescripction and
 * fromVariantsMkp, and writes the checkBox prompt keys.
 */
public class ProcessResponseEICGetSellerOfferMarketplaceRule extends
        BusinessAbstractRule {
    private final static Logger logger = Logger
            .getLogger(ProcessResponseEICGetSellerOfferMarketplaceRule.class);
    /**
     * Every JSON field name is looked up in Messages under this prefix plus a short suffix; for
     * example, promoPrice resolves the key liverpool.sale.pos.marketplace.promoPrice.
     */
    private static String prfxProcessResponseMarketplace = "liverpool.sale.pos.marketplace.";
    private static final SimpleDateFormat sdf1 = new SimpleDateFormat(
            "yyyy.MM.dd.HH.mm.ss");

    @Override
    protected String doIt(Context context) {
        // The declared requirements are checked before any other context value is read:
        // storeOptions and session must be present, and invoiceEnabled is optional.
        ContextAssertions ca = new ContextAssertions(context);
        ca.mandatory("storeOptions", StoreOptions.class)
                .mandatory("session", OperatorSession.class)
                .optional("invoiceEnabled", Boolean.class);

        // When the reply is null the whole try block is skipped and the method returns null with
        // no prompt.
        byte[] eicResponse = (byte[]) context
                .get("eicResponseMessage");

        // The ticket is not among the asserted keys, yet it is dereferenced in the variant lookup
        // and in every offer iteration, so a reply containing offers needs a ticket in the
        // context.
        TicketLiverpool ticketLiverpool = (TicketLiverpool) context
                .get("transaction");

        OperatorSession session = (OperatorSession) context.get("session");

        // A fresh line is built on each call, so repeated calls append separate lines to the
        // ticket's seller-offer list.
        LineMKP lineMKP = new LineMKP();

        if (eicResponse != null) {

            try {

                String response = new String(eicResponse, "UTF-8");

                logger.debug("ResponseBcOffer: " + response);

                // Unlike the transaction-info rule, an empty body here is treated as the server
                // being down.
                if (StringUtils.isEmpty(response)) {

                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);

                } else if (response.trim().equals("<CODIGO>03</CODIGO>")
                        || response.trim().equals("ERROR DE SISTEMA")) {

                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                }

                // These stay null unless the variant lookup below succeeds; whatever they hold is
                // copied into every offer.
                DescriptionSku descriptionSku;

                String color = null;
                String size = null;
                String description = null;
                String importationProduct = null;
                String firstDeliveryDate = null;
                String secondDeliveryDate = null;
                String intlOriginPrice = null;
                String type = null;

                // itemIndice is the position of the selected variant in the first marketplace
                // line's SKU list.
                if (context.get("itemIndice") != null) {

                    String indice = context.get("itemIndice")
                            .toString();

                    // StringUtils.isNumeric accepts digits only, so a signed value such as -1
                    // skips the lookup and leaves the variant fields null.
                    if (StringUtils.isNumeric(indice)
                            && ticketLiverpool.getListSkuMarketplace() != null) {

                        List<LineMKP> mkpOffer = ticketLiverpool
                                .getListSkuMarketplace();

                        // Only the first marketplace line is consulted, whatever else the list
                        // holds.
                        if (mkpOffer.get(0) != null) {

                            LineMKP skuMkp = mkpOffer.get(0);
                            List<DescriptionSku> listSkuPdp = skuMkp
                                    .getListSkuPDP();

                            // For example, an itemIndice of 2 selects the third DescriptionSku of
                            // that line.
                            descriptionSku = listSkuPdp
                                    .get(Integer.parseInt(indice));

                            color = descriptionSku.getColor();
                            size = descriptionSku.getSize();
                            // Description and importation flag come from the line itself; the
                            // remaining values come from the chosen variant.
                            description = skuMkp.getDescription();
                            importationProduct = skuMkp
                                    .getImportationProduct();
                            firstDeliveryDate = descriptionSku
                                    .getFirstDeliveryDate();
                            secondDeliveryDate = descriptionSku
                                    .getSecondDeliveryDate();
                            intlOriginPrice = descriptionSku
                                    .getIntlOriginPrice();
                            type = descriptionSku.getType();
                        }
                    }
                }

                JSONParser parser = new JSONParser();

                // A syntax error raises ParseException, which is mapped to error 11540 below.
                JSONObject jsonObject = (JSONObject) parser.parse(response);

                // One entry per offer, kept in the order of the JSON array.
                List<DescriptionSku> offerMkpSku = new ArrayList<DescriptionSku>();

                // A missing or JSON-null offer array raises ERROR_IS_EMPTY_OFFER_MKP; an empty
                // array passes this check.
                if (jsonObject
                        .containsKey(Messages.get(prfxProcessResponseMarketplace
                                + "sellersOfferDetails"))
                        && jsonObject.get(Messages
                                .get(prfxProcessResponseMarketplace
                                        + "sellersOfferDetails")) != null) {

                    JSONArray sellersOfferArray = (JSONArray) jsonObject
                            .get(Messages
                                    .get(prfxProcessResponseMarketplace
                                            + "sellersOfferDetails"));

                    // Each offer field is copied only when its key is present and non-null;
                    // otherwise the DescriptionSku property keeps its default value.
                    for (int r = 0; r < sellersOfferArray.size(); r++) {

                        DescriptionSku descriptionSkuMkp = new DescriptionSku();

                        JSONObject itemOffer = (JSONObject) sellersOfferArray
                                .get(r);

                        if (itemOffer
                                .containsKey(Messages
                                        .get(prfxProcessResponseMarketplace
                                                + "promoPrice"))
                                && itemOffer
                                        .get(Messages
                                                .get(prfxProcessResponseMarketplace
                                                        + "promoPrice")) != null) {

                            // toString turns a json-simple number into text, so a Long 1499
                            // becomes 1499 and a Double 1499.5 becomes 1499.5.
                            descriptionSkuMkp.setPromoPriceOffer(itemOffer
                                    .get(Messages
                                            .get(prfxProcessResponseMarketplace
                                                    + "promoPrice"))
                                    .toString());
                        }

                        // The sellerName value feeds sellerNameOffer here and, further down,
                        // sellerName as well.
                        if (itemOffer
                                .containsKey(Messages
                                        .get(prfxProcessResponseMarketplace
                                                + "sellerName"))
                                && itemOffer
                                        .get(Messages
                                                .get(prfxProcessResponseMarketplace
                                                        + "sellerName")) != null) {

                            descriptionSkuMkp.setSellerNameOffer(itemOffer
                                    .get(Messages
                                            .get(prfxProcessResponseMarketplace
                                                    + "sellerName"))
                                    .toString());
                        }

                        if (itemOffer
                                .containsKey(Messages
                                        .get(prfxProcessResponseMarketplace
                                                + "eddSLCC"))
                                && itemOffer
                                        .get(Messages
                                                .get(prfxProcessResponseMarketplace
                                                        + "eddSLCC")) != null) {

                            descriptionSkuMkp.setEddSlccOffer(itemOffer
                                    .get(Messages
                                            .get(prfxProcessResponseMarketplace
                                                    + "eddSLCC"))
                                    .toString());
                        }

                        if (itemOffer
                                .containsKey(Messages
                                        .get(prfxProcessResponseMarketplace
                                                + "offer"))
                                && itemOffer
                                        .get(Messages
                                                .get(prfxProcessResponseMarketplace
                                                        + "offer")) != null) {

                           // The offer field is stored as the offer id.
                           descriptionSkuMkp.setOfferId(itemOffer
                                   .get(Messages
                                           .get(prfxProcessResponseMarketplace
                                                   + "offer"))
                                   .toString());
                       }
                        
                        if (itemOffer
                                .containsKey(Messages
                                        .get(prfxProcessResponseMarketplace
                                                + "sellerSkuId"))
                                && itemOffer
                                        .get(Messages
                                                .get(prfxProcessResponseMarketplace
                                                        + "sellerSkuId")) != null) {

                           descriptionSkuMkp.setSellerSkuId(itemOffer
                                   .get(Messages
                                           .get(prfxProcessResponseMarketplace
                                                   + "sellerSkuId"))
                                   .toString());
                       }
                        
                        if (itemOffer
                                .containsKey(Messages
                                        .get(prfxProcessResponseMarketplace
                                                + "sellerId"))
                                && itemOffer
                                        .get(Messages
                                                .get(prfxProcessResponseMarketplace
                                                        + "sellerId")) != null) {

                           descriptionSkuMkp.setSellerId(itemOffer
                                   .get(Messages
                                           .get(prfxProcessResponseMarketplace
                                                   + "sellerId"))
                                   .toString());
                       }
                        
                        if (itemOffer
                                .containsKey(Messages
                                        .get(prfxProcessResponseMarketplace
                                                + "sellerName"))
                                && itemOffer
                                        .get(Messages
                                                .get(prfxProcessResponseMarketplace
                                                        + "sellerName")) != null) {

                           // Second use of the sellerName key, this time for the plain sellerName
                           // property.
                           descriptionSkuMkp.setSellerName(itemOffer
                                   .get(Messages
                                           .get(prfxProcessResponseMarketplace
                                                   + "sellerName"))
                                   .toString());
                       }
                        
                        if (itemOffer
                                .containsKey(Messages
                                        .get(prfxProcessResponseMarketplace
                                                + "leadTimeToShip"))
                                && itemOffer
                                        .get(Messages
                                                .get(prfxProcessResponseMarketplace
                                                        + "leadTimeToShip")) != null) {

                           descriptionSkuMkp.setLeadTimeToShip(itemOffer
                                   .get(Messages
                                           .get(prfxProcessResponseMarketplace
                                                   + "leadTimeToShip"))
                                   .toString());
                       }                        

                        // The delivery dates depend on the ticket's marketplace option:
                        // click-and-collect reads the eddSLCC times, home delivery reads the
                        // eddSLHome times, and any other option leaves both dates unset.
                        if (ticketLiverpool.getOptionSelectedMarketplacePos()
                                .equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)) {

                            if (itemOffer
                                    .containsKey(Messages
                                            .get(prfxProcessResponseMarketplace
                                                    + "eddSLCCTime1"))
                                    && itemOffer
                                            .get(Messages
                                                    .get(prfxProcessResponseMarketplace
                                                            + "eddSLCCTime1")) != null) {

                                // The first time value becomes the first delivery date and the
                                // second time value becomes the second.
                                descriptionSkuMkp.setFirstDeliveryDate(itemOffer
                                        .get(Messages
                                                .get(prfxProcessResponseMarketplace
                                                        + "eddSLCCTime1"))
                                        .toString());
                            }

                            if (itemOffer
                                    .containsKey(Messages
                                            .get(prfxProcessResponseMarketplace
                                                    + "eddSLCCTime2"))
                                    && itemOffer
                                            .get(Messages
                                                    .get(prfxProcessResponseMarketplace
                                                            + "eddSLCCTime2")) != null) {

                                descriptionSkuMkp
                                        .setSecondDeliveryDate(itemOffer
                                                .get(Messages
                                                        .get(prfxProcessResponseMarketplace
                                                                + "eddSLCCTime2"))
                                                .toString());
                            }
                        }

                        else if (ticketLiverpool
                                .getOptionSelectedMarketplacePos()
                                .equals(ConstantsLiverpoolModel.TypesMarketplace.SEND_ADDRESS)) {

                            if (itemOffer
                                    .containsKey(Messages
                                            .get(prfxProcessResponseMarketplace
                                                    + "eddSLHomeTime1"))
                                    && itemOffer
                                            .get(Messages
                                                    .get(prfxProcessResponseMarketplace
                                                            + "eddSLHomeTime1")) != null) {

                                // Same mapping as above, with the home-delivery keys.
                                descriptionSkuMkp.setFirstDeliveryDate(itemOffer
                                        .get(Messages
                                                .get(prfxProcessResponseMarketplace
                                                        + "eddSLHomeTime1"))
                                        .toString());
                            }

                            if (itemOffer
                                    .containsKey(Messages
                                            .get(prfxProcessResponseMarketplace
                                                    + "eddSLHomeTime2"))
                                    && itemOffer
                                            .get(Messages
                                                    .get(prfxProcessResponseMarketplace
                                                            + "eddSLHomeTime2")) != null) {

                                descriptionSkuMkp
                                        .setSecondDeliveryDate(itemOffer
                                                .get(Messages
                                                        .get(prfxProcessResponseMarketplace
                                                                + "eddSLHomeTime2"))
                                                .toString());
                            }
                        }

                        // Every offer gets the same variant attributes, so the operator compares
                        // sellers for one color and size.
                        descriptionSkuMkp.setColor(color);
                        descriptionSkuMkp.setSize(size);
                        descriptionSkuMkp.setType(type);
                        descriptionSkuMkp.setIntlOriginPrice(intlOriginPrice);
                        offerMkpSku.add(descriptionSkuMkp);

                    }

                    // Offers are added in response order, which is the order of the rows shown in
                    // the checkbox list.
                    lineMKP.getListSkuPDP().addAll(offerMkpSku);
                    lineMKP.setDescription(description);
                    lineMKP.setImportationProduct(importationProduct);
                    // The line's product type is the variant's type, the same value set on each
                    // offer.
                    lineMKP.setTypeProduct(type);

                    // An empty offer array leaves the list empty, so no prompt is raised and the
                    // method falls through and returns null.
                    if (lineMKP.getListSkuPDP() != null
                            && lineMKP.getListSkuPDP().size() != 0) {

                        // These keys feed the checkbox prompt: the line supplies the rows, the
                        // title comes from Messages, and the subtitle is copied from the context
                        // key mkpDescripction.
                        context.put("checkBoxListSkuMarketplace", lineMKP);
                        // The line is appended before the throw, so the ticket already holds it
                        // when the operator is prompted.
                        ticketLiverpool.getListSellerOfferMkp().add(lineMKP);
                        context.put("checkBoxTitle",
                                Messages.get("sale.markeTplace.titulo.offer"));
                        context.put("checkBoxSubtitle",
                                context.get("mkpDescripction"));

                        // Both branches register the same field and throw the same exception; the
                        // only difference is that the variant flow also marks the ticket as a
                        // variant.
                        if (context.getBool("fromVariantsMkp")) {

                            ticketLiverpool.setVariant(true);
                            session.addFieldRequest(new FieldRequest(
                                    "checkBoxQty", "alphanumeric"));
                            // The throw is how this rule ends whenever offers exist; it asks for
                            // additional data from the checkBoxMkp list, with the quantity
                            // captured in the checkBoxQty field.
                            throw new BcAdditionalDataListRequiredException(
                                    context, "checkBoxMkp");
                        } else {

                            session.addFieldRequest(new FieldRequest(
                                    "checkBoxQty", "alphanumeric"));
                            throw new BcAdditionalDataListRequiredException(
                                    context, "checkBoxMkp");
                        }

                    }
                }

                else {

                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_IS_EMPTY_OFFER_MKP);
                }

            } catch (ParseException e) {

                // A body that is not valid JSON is logged and reported as error 11540.
                logger.error("ParseError: " + e, e);

                throw BcBusinessExceptionFactory.create(11540);
            }

            catch (BcBusinessException e) {

                // Business errors thrown above, including the empty-offer and server-down cases,
                // are logged and rethrown unchanged.
                logger.error("error: " + e, e);
                throw e;

            }

            catch (UnsupportedEncodingException e) {

                // Wrapped unchecked because doIt declares no checked exceptions.
                throw new RuntimeException(e);

            }

        }
        // Reached only when there is no reply or the offer array is empty.
        return null;
    }

    // Método de prueba del formato de fecha
    public static void main(String[] args) throws java.text.ParseException {

        // Both the formatter and the Date getters below use the JVM's default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Epoch milliseconds used as sample input for the formatting below.
        Long tiempo = Long.valueOf("1688191200000");

        long longValue = tiempo;

        Date dateMili = new Date(longValue);

        // fechaReal is in yyyy-MM-dd form, so index 5 onward is the month-day part.
        String fechaReal = sdf.format(dateMili);

        System.out.println(fechaReal);

        int mes = 0, dia = 0;
        String newDia = null, newDate = null;
        // The month and weekday abbreviations come from the formatter's locale.
        DateFormatSymbols formatSymbols = sdf.getDateFormatSymbols();

        // getDay returns 0 for Sunday through 6; adding 1 aligns it with getShortWeekdays, whose
        // element 0 is empty and whose Sunday is element 1.
        dia = dateMili.getDay() + 1;
        // getMonth is zero-based and indexes getShortMonths directly.
        mes = dateMili.getMonth();
        String[] shortMonths = formatSymbols.getShortMonths();
        String[] shortDays = formatSymbols.getShortWeekdays();

        // When the guard fails, for example with a month index of 0, the plain yyyy-MM-dd text is
        // printed instead.
        if (dia != 0 && dia <= 7 && mes != 0 && mes < 12) {

            // The result is the weekday abbreviation, a space, the first three characters of
            // fechaReal, the month abbreviation, and then fechaReal from index 5 to its end.
            newDate = new StringBuffer().append(shortDays[dia]).append(" ")
                    .append(fechaReal.substring(0, 3)).append(shortMonths[mes])
                    .append(fechaReal.substring(5, fechaReal.length()))
                    .toString();

        } else {

            newDate = fechaReal;
        }

        // The label and the date are joined with no separator between them.
        System.out.println(new StringBuffer().append("Fecha").append(newDate)
                .toString());

    }

}
