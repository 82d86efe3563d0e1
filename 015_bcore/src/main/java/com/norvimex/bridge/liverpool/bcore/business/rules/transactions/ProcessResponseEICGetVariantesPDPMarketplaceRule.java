/*
 * Turns a product-detail response from the EIC service into a choice of marketplace variants for
 * the current Liverpool ticket. doIt decodes and parses the JSON and rejects an imported product
 * when the ticket already has live items. It then builds one DescriptionSku per variant, using the
 * hybrid-seller list that existSkuMkp checks and the item count that getCountItems gives. When any
 * variant is offered, doIt fills a LineMKP, stores it in both the ticket and the context, and
 * throws BcAdditionalDataListRequiredException so the operator picks from a checkbox list.
 * Otherwise it either fails or sets the context for a follow-up request of type 76.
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
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.DescriptionSku;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMKP;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICGetVariantesPDPMarketplaceRule extends BusinessAbstractRule {

    private static final Logger logger = Logger.getLogger(ProcessSequenceOfflineResponseRule.class);
    /**
     * Prefix for the message keys; Messages.get on prefix plus a field name gives the JSON
     * property name to read, so the wire names live in the message bundle rather than in this
     * class.
     */
    private static String prfxProcessResponseMarketplace = "liverpool.sale.pos.marketplace.";

    protected String doIt(Context context) {
        // storeOptions must be present because it is later cast to StoreLiverpoolOptions and
        // passed to existSkuMkp; invoiceEnabled is only checked for type.
        new ContextAssertions(context)
                .mandatory("storeOptions", StoreOptions.class)
                .optional("invoiceEnabled", Boolean.class);
        // With no response bytes the whole try block is skipped, and doIt returns null without
        // touching the ticket or the context.
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
        OperatorSession session = (OperatorSession) context.get("session");
        LineMKP lineMKP = new LineMKP();
        String sku = null;
        String type = null;
        List descripctionVariants = new ArrayList<>();
        if (eicResponse != null) {
            try {
                String response = new String(eicResponse, "UTF-8");
                // Every raw response is logged at error level, whatever its content.
                logger.error("Responde PDP:\n" + response);
                boolean isErroGetData = false;
                boolean isImportationProduct = false;
                String skuCombinado = null;
                StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
                if (!StringUtils.isEmpty(response)) {
                    // These two plain-text error bodies are not JSON; if the ExceptionUtils call
                    // does not throw, the parse below still runs on them.
                    if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA")) {
                        ExceptionUtils.createBcExceptionContext(context, "eicRequestType", 11650);
                    }
                    // Both marketplace lists on the ticket are reset before parsing, so nothing
                    // from an earlier lookup survives on the ticket.
                    ticketLiverpool.setListSellerOfferMkp(null);
                    ticketLiverpool.setListSkuMarketplace(null);
                    JSONParser parser = new JSONParser();
                    // The top level must be a JSON object; an array here fails the cast, which the
                    // generic catch reports as 11541.
                    JSONObject parentObject = (JSONObject) parser.parse(response);
                    if (parentObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "productInfo"))) {
                        if (parentObject.get(Messages.get(prfxProcessResponseMarketplace + "productInfo")) != null) {
                            JSONObject productInfoArray = (JSONObject) parentObject.get(Messages.get(prfxProcessResponseMarketplace + "productInfo"));
                            if (productInfoArray.containsKey(Messages.get(prfxProcessResponseMarketplace + "isImportationProduct"))) {
                                if (productInfoArray.get(Messages.get(prfxProcessResponseMarketplace + "isImportationProduct")) != null) {
                                    skuCombinado = productInfoArray.get(Messages.get(prfxProcessResponseMarketplace + "isImportationProduct")).toString();
                                }
                            }
                        }
                    }
                    // Only items not marked canceled count, so a ticket whose items are all
                    // canceled gives 0 and still accepts an imported product.
                    int items = getCountItems(ticketLiverpool);
                    // Example: productInfo.isImportationProduct is "true" and the ticket has 2
                    // live items, so the sale is refused. The same product on an empty ticket goes
                    // on.
                    if (skuCombinado != null && skuCombinado.equals("true") && items >= 1){
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_NOT_SALES_INTERNATIONAL_WITH_NATIONAL);
                    }else {
                        // The scanned barcode becomes the line's SKU and is later shown in the
                        // checkbox subtitle; without it, sku stays null.
                        if(context.get("itemBarcode")!=null){
                            sku = context.get("itemBarcode").toString();
                            lineMKP.setSku(sku);
                        }
                        String hasHybridSeller = null;

                        if (parentObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "productInfo"))) {
                            if (parentObject.get(Messages.get(prfxProcessResponseMarketplace + "productInfo")) != null) {
                                JSONObject productInfoArray = (JSONObject) parentObject.get(Messages.get(prfxProcessResponseMarketplace + "productInfo"));
                                if (productInfoArray.containsKey(Messages.get(prfxProcessResponseMarketplace + "type"))) {
                                    if (productInfoArray.get(Messages.get(prfxProcessResponseMarketplace + "type")) != null) {
                                        type = productInfoArray.get(Messages.get(prfxProcessResponseMarketplace + "type")).toString();
                                    }
                                }
                            }
                        }

                        if (parentObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "variantsInfo"))) {
                            if (parentObject.get(Messages.get(prfxProcessResponseMarketplace + "variantsInfo")) != null) {
                                JSONArray variantsLinesArray = (JSONArray) parentObject.get(Messages.get(prfxProcessResponseMarketplace + "variantsInfo"));
                                // The product-level type is kept so that each variant's currency
                                // rule starts from it.
                                String baseType = type;
                                for (int i = 0; i < variantsLinesArray.size(); i++) {
                                    type = baseType;
                                    DescriptionSku descriptionSku = new DescriptionSku();
                                    JSONObject itemObject = (JSONObject) variantsLinesArray.get(i);
                                    if (itemObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "sku"))
                                            && itemObject.get(Messages.get(prfxProcessResponseMarketplace + "sku")) != null) {
                                        descriptionSku.setSku(itemObject.get(Messages.get(prfxProcessResponseMarketplace + "sku")).toString());
                                    } else {
                                        // A variant without sku or listPrice sets the error flag.
                                        // The exception is thrown only after the rest of that
                                        // variant is read.
                                        isErroGetData = true;
                                    }

                                    if (itemObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "color"))
                                            && itemObject.get(Messages.get(prfxProcessResponseMarketplace + "color")) != null) {
                                        descriptionSku.setColor(itemObject.get(Messages.get(prfxProcessResponseMarketplace + "color")).toString());
                                    } else {
                                        // Color and size are optional and default to "N/A".
                                        descriptionSku.setColor("N/A");
                                    }
                                    if (itemObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "listPrice"))
                                            && itemObject.get(Messages.get(prfxProcessResponseMarketplace + "listPrice")) != null) {
                                        descriptionSku.setListPrice(itemObject.get(Messages.get(prfxProcessResponseMarketplace + "listPrice")).toString());
                                    } else {
                                        isErroGetData = true;
                                    }
                                    if (itemObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "size"))
                                            && itemObject.get(Messages.get(prfxProcessResponseMarketplace + "size")) != null) {
                                        descriptionSku.setSize(itemObject.get(Messages.get(prfxProcessResponseMarketplace + "size")).toString());
                                    } else {
                                        descriptionSku.setSize("N/A");
                                    }
                                    // When the key is present but null, or absent, hasHybridSeller
                                    // keeps the value it already had.
                                    if (itemObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "hasHybridSeller"))) {
                                        if (itemObject.get(Messages.get(prfxProcessResponseMarketplace + "hasHybridSeller")) != null) {
                                            hasHybridSeller = itemObject.get(Messages.get(prfxProcessResponseMarketplace + "hasHybridSeller")).toString();
                                        }
                                    }
                                    if (itemObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "intlCurrencyIsoCode"))
                                            && itemObject.get(Messages.get(prfxProcessResponseMarketplace + "intlCurrencyIsoCode")) != null) {
                                        String intlCurrency = itemObject.get(Messages.get(prfxProcessResponseMarketplace + "intlCurrencyIsoCode")).toString();
                                        // The type starts again from the product type for each
                                        // variant, so one variant's rewrite never carries into the
                                        // next. A null type reaching here
                                        // throws NullPointerException, which the generic catch
                                        // reports as code 11541.
                                        if (intlCurrency.equals("USD")) {
                                            if (type.equals("BT")) {
                                                type = "INTBTMKP";
                                            } else if (type.equals("SL")) {
                                                type = "INTSLMKP";
                                            }
                                        }
                                    } else {
                                        // No intlCurrencyIsoCode at all marks a domestic
                                        // marketplace variant: "BT" becomes "MKPBT" and "SL"
                                        // becomes "MKPSL". A non-USD currency leaves the type
                                        // unchanged.
                                        if (type.equals("BT")) {
                                            type = "MKPBT";
                                        } else if (type.equals("SL")) {
                                            type = "MKPSL";
                                        }
                                    }
                                    if (itemObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "intlOriginPrice"))) {
                                        if (itemObject.get(Messages.get(prfxProcessResponseMarketplace + "intlOriginPrice")) != null) {
                                            descriptionSku.setIntlOriginPrice(itemObject.get(Messages.get(prfxProcessResponseMarketplace + "intlOriginPrice")).toString());
                                        }
                                    }
                                    // Every DescriptionSku gets the type worked out for its own
                                    // variant.
                                    descriptionSku.setType(type);
                                    // The flag is never cleared, so the first incomplete variant
                                    // ends the whole rule with ERROR_GET_DATA_PDP_PLP.
                                    if (isErroGetData) {
                                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_DATA_PDP_PLP);
                                    }
                                    // Only variants whose hybrid seller flag is enabled for the store are offered
                                    if (existSkuMkp(slo, hasHybridSeller)) {
                                        descripctionVariants.add(descriptionSku);
                                    }
                                }
                            }
                        }
                        // The line is built only when at least one variant passed existSkuMkp.
                        if (descripctionVariants.size() != 0) {
                            if(parentObject.containsKey(Messages.get(prfxProcessResponseMarketplace + "productInfo"))) {
                                if (parentObject.get(Messages.get(prfxProcessResponseMarketplace + "productInfo")) != null) {
                                    JSONObject productInfoArray = (JSONObject) parentObject.get(Messages.get(prfxProcessResponseMarketplace + "productInfo"));
                                    if (productInfoArray.containsKey(Messages.get(prfxProcessResponseMarketplace + "isImportationProduct"))) {
                                        if (productInfoArray.get(Messages.get(prfxProcessResponseMarketplace + "isImportationProduct")) != null) {
                                            // isImportationProduct is read again here to set the
                                            // ticket flag and the local flag; any value other than
                                            // "true" marks the ticket as not imported.
                                            String importationProduct = productInfoArray.get(Messages.get(prfxProcessResponseMarketplace + "isImportationProduct")).toString();
                                            if (importationProduct != null && importationProduct.equals("true")) {
                                                isImportationProduct = true;
                                                ticketLiverpool.setImportationProduct(true);
                                            }else{
                                                ticketLiverpool.setImportationProduct(false);
                                            }
                                            lineMKP.setImportationProduct(importationProduct);
                                        }
                                    }
                                    // type now holds the value computed for the last variant in
                                    // the array, whether or not that variant was kept. Example:
                                    // product type "SL", with a last variant in USD, gives
                                    // "INTSLMKP".
                                    lineMKP.setTypeProduct(type);
                                    if (productInfoArray.containsKey(Messages.get(prfxProcessResponseMarketplace + "displayName"))) {
                                        if (productInfoArray.get(Messages.get(prfxProcessResponseMarketplace + "displayName")) != null) {
                                            lineMKP.setDescription(productInfoArray.get(Messages.get(prfxProcessResponseMarketplace + "displayName")).toString());
                                            // The line is added to the ticket and to the context
                                            // only when displayName is present. Without it the
                                            // variants are still counted below, and the checkbox
                                            // request is still thrown.
                                            lineMKP.getListSkuPDP().addAll(descripctionVariants);
                                            context.put("checkBoxListSkuMarketplace", lineMKP);//Lista de checkbox
                                            ticketLiverpool.getListSkuMarketplace().add(lineMKP);
                                            // Title and subtitle for the selection dialog; the
                                            // subtitle is formatted with the scanned sku.
                                            context.put("checkBoxTitle", Messages.get("sale.marketplace.titulo.variante"));
                                            context.put("checkBoxSubtitle", Messages.get("sale.marketplace.subtitulo.variante", new Object[]{sku}));
                                        }
                                    }
                                }
                            }
                        }
                        // This check repeats the one at the top with the importation flag read
                        // after the variants.
                        if (isImportationProduct && items >= 1) {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_NOT_SALES_INTERNATIONAL_WITH_NATIONAL);
                        } else {
                            if (descripctionVariants.size() != 0) {
                                if (isImportationProduct) {
                                    // The warning is appended to any list already in the context,
                                    // or to a new list that is then stored under warningList.
                                    List warningList = (List) context.get("warningList");
                                    WarningData warning = new WarningData();
                                    if (warningList == null) {
                                        warningList = new ArrayList<>();
                                    }
                                    warning.setMessage(Messages.get("error.ERROR_NOT_SALES_IMPORTATION"));
                                    warningList.add(warning);
                                    context.put("warningList", warningList);
                                }
                                // The field request and the exception hand control back so the
                                // operator can choose among the variants under "checkBoxMkp".
                                session.addFieldRequest(new FieldRequest("warrantedItemSeq", "alphanumeric"));
                                throw new BcAdditionalDataListRequiredException(context, "checkBoxMkp");
                            } else {
                                // No variant was offered: with getGenericoPlp set this is an
                                // error; otherwise the context asks for request type 76 next.
                                if (context.getBool("getGenericoPlp")) {
                                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_DATA_PDP_PLP);
                                } else {
                                    context.put("eicRequestType", new Integer(76));
                                }
                            }
                        }
                    }
                } else {
                    // Reached for an empty or blank-free empty response. The variant list is still
                    // empty here, so the outcome depends only on getGenericoPlp.
                    if (descripctionVariants.size() != 0) {
                        if (isImportationProduct) {
                            List warningList = (List) context.get("warningList");
                            WarningData warning = new WarningData();
                            if (warningList == null) {
                                warningList = new ArrayList<>();
                            }
                            warning.setMessage(Messages.get("error.ERROR_NOT_SALES_IMPORTATION"));
                            warningList.add(warning);
                            context.put("warningList", warningList);
                        }
                        session.addFieldRequest(new FieldRequest("warrantedItemSeq", "alphanumeric"));
                        throw new BcAdditionalDataListRequiredException(context, "checkBoxMkp");
                    } else {
                        if (context.getBool("getGenericoPlp")) {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_DATA_PDP_PLP);
                        } else {
                            context.put("eicRequestType", new Integer(76));
                        }
                    }
                }
            } catch (ParseException e) {
                // Malformed JSON is reported as code 11540.
                logger.error("ParseError: " + e, e);
                throw BcBusinessExceptionFactory.create(11540);
            } catch(BcBusinessException e){
                // Business exceptions thrown above are passed on unchanged so that their own codes
                // reach the caller.
                logger.error("error: " + e, e);
                throw e;
            } catch(Exception e) {
                // Any other failure, such as a bad cast or a null type, becomes 11541 with the
                // server-down message.
                logger.error("error: " + e, e);
                throw BcBusinessExceptionFactory.create(11541,
                        new String[]{Messages.get("error.eic.ERROR_EIC_SERVER_DOWN_FEE")});
            }

        }
        // A null result is returned only when there is no response or when request type 76 was
        // set.
        return null;
    }

    /**
     * Checks a variant's hybrid-seller value against the store's comma-separated list by exact
     * match. Example: list "true,false" with value "false" returns true. The list " false" does
     * not match, since nothing is trimmed. A null list or a null value returns false.
     */
    public boolean existSkuMkp(StoreLiverpoolOptions slo, String hasHybridSeller) {
        String hasHybridSellerMarketplaceSale = slo.getHasHybridSellerMarketplaceSale();
        String[] op;
        if (hasHybridSellerMarketplaceSale != null) {
            op = hasHybridSellerMarketplaceSale.split(",");
            if (Arrays.asList(op).contains(hasHybridSeller)) {
                return true;
            }
        }
        return false;
    }

    public int getCountItems(TicketLiverpool ticketLiverpool) {
        List items = ticketLiverpool.getItems();
        // Walks the ticket's items and counts those not flagged canceled; an empty list returns 0.
        Iterator iterator = items.iterator();
        int rowCountItems = 0;
        while (iterator.hasNext()) {
            ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) iterator.next();
            if (!itemTicketLiverpool.getCanceledItem()) {
                rowCountItems++;
            }
        }
        return rowCountItems;
    }
}
