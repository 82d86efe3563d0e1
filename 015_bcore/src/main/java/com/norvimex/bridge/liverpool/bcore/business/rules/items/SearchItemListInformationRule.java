/*
 * Looks up a batch of item codes through the item DAO, parses each returned record into an item
 * and either adds it as a line to a promotion context or, when there is no promotion context, puts
 * it straight into the plain item list and map. doIt reads its inputs from the shared Context and
 * writes replacements back under the same keys (itemDataList, itemMap, itemList,
 * itemDataListError, contextPromoFindItemList), so later rules see the results. A failure on one
 * record is stored in the error map under that record's code. A failure of the whole DAO call
 * stores the input list under itemDataListErrorAgent. When a promotion context is present,
 * marketplace items also get an event line, and each item gets its warranty list with derived
 * warranty prices.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemCache;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Event;
import com.norvimex.bridge.liverpool.bcore.util.PromoUtilLiverpool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SearchItemListInformationRule extends BusinessAbstractRule {

    private static final Logger logger = Logger.getLogger(SearchItemListInformationRule.class);

    /**
     * Any of the list and map keys may be absent, and missing ones start empty. At the end
     * itemDataList holds only the items that were added to the promotion context, so it is empty
     * whenever no promotion context was supplied. Returns null.
     */
    protected String doIt(Context context) {
        new ContextAssertions(context)
                .optional("itemDataList", List.class)
                .optional("itemDataListError", HashMap.class)
                .optional("itemList", List.class)
                .optional("contextPromoFindItemList", IContext.class)
                .mandatory("storeOptions", StoreLiverpoolOptions.class);

        Map itemDataListError = (HashMap) context.get("itemDataListError");
        if (itemDataListError == null) {
            itemDataListError = new HashMap();
        }
        // itemMap is not covered by the assertions above, but it is read and written back like the
        // other collections.
        Map itemMap = (HashMap) context.get("itemMap");
        if (itemMap == null) {
            itemMap = new HashMap();
        }
        List itemList = (List) context.get("itemList");
        if (itemList == null) {
            itemList = new ArrayList();
        }
        List itemDataList = (List) context.get("itemDataList");
        List itemDataListAux = new ArrayList();

        if (itemDataList != null && itemDataList.size() > 0) {
            logger.debug("Se busca por SKU en el DAO");
            IItemLiverpoolDAO itemDAO = (IItemLiverpoolDAO) DaoFactory.create(IItemLiverpoolDAO.class);
            try {
                IContext contextPromo = (IContext) context.get("contextPromoFindItemList");
                List responseAgent = itemDAO.getItemsList(itemDataList);
                logger.debug("Respuesta del agente...");

                try {
                    if (responseAgent != null && responseAgent.size() > 0) {
                        logger.debug("Total de lista de respuesta del agente: " + responseAgent.size());
                        IRequestLine requestLine = null;
                        Iterator iterator = responseAgent.iterator();
                        // contador numbers the item lines from 1. contadorAgentWrite starts just
                        // past the largest item number the response could use, so event lines
                        // never share a sequence number with item lines. For example, with 3
                        // records the items take 1 to 3 and the first marketplace event takes 4.
                        int contador = 1;
                        int contadorAgentWrite = responseAgent.size() + 1;
                        while (iterator.hasNext()) {
                            Map map = (Map) iterator.next();
                            String agentActionParam = (String) map.get("agentActionParam");
                            // This inner try keeps one bad record from stopping the loop: its code
                            // is recorded with an empty message and the next record is processed.
                            try {
                            byte item[] = (byte[]) map.get("agentFromRead");

                            if (item != null) {
                                ItemLiverpool itemLiverpool = (ItemLiverpool) itemDAO.itemRecordParser(item, agentActionParam);
                                // A price sent with the request for this code replaces the price
                                // parsed from the agent record.
                                DecimalNumber priceMarketPlace = getPrecioMarketPlacebyCode(agentActionParam, itemDataList);
                                if (priceMarketPlace != null) {
                                    itemLiverpool.setPrice(priceMarketPlace);
                                }
                                // The cache entry is built after the override so that it carries
                                // the final price.
                                ItemCache itemCache = new ItemCache(agentActionParam, itemLiverpool.getPrice(), itemLiverpool.getDutyFreeValue());
                                if (contextPromo != null) {
                                    requestLine = PromoUtilLiverpool.addItem(contextPromo, itemLiverpool, itemLiverpool.getPrice(), DecimalNumber.ONE, DecimalNumber.ONE.toString(),
                                        itemLiverpool.getPrice(), null, null, false);

                                    if (itemLiverpool.isMarketPlace()) {
                                        // The event is added before the item line. If adding the
                                        // event throws, the item line is never added and the code
                                        // lands in the error map.
                                        addEventMarketplace(contextPromo, new Integer(contadorAgentWrite));
                                        logger.error("Buscando articulo y se envia evento MKP, itemCode: " + agentActionParam + " StoreCode: " + context.get("storeCode")
                                            + " TerinalCode: " + context.get("terminalCode"));
                                        contadorAgentWrite++;
                                    }

                                    contextPromo.addLine(requestLine, new Integer(contador));
                                    contador++;

                                    addWarrantyList(itemCache, agentActionParam, itemLiverpool);
                                    itemDataListAux.add(itemCache);

                                } else {
                                    itemList.add(itemCache);
                                    // The map key drops leading zeros, so "000123" is stored as
                                    // "123", the same form getPrecioMarketPlacebyCode compares
                                    // against.
                                    itemMap.put(agentActionParam.replaceFirst("^0*", ""), itemCache);
                                }

                            } else {
                                // A record without data counts as not found. Its message is the
                                // agent's message passed through Messages, or empty when the agent
                                // sent none.
                                String errorMessage = "";
                                if (map.get("agentResponseMsg") != null) {
                                    errorMessage = (String) map.get("agentResponseMsg");
                                    errorMessage = Messages.get(errorMessage);
                                }
                                itemDataListError.put(agentActionParam, errorMessage);
                            }
                            } catch (Exception ex) {
                                logger.debug("Error buscando sku " + agentActionParam + "... " + ex, ex);
                                itemDataListError.put(agentActionParam, "");
                            }
                        }
                    }
                } catch (Exception ex) {
                    logger.debug("Error buscando sku... " + ex, ex);
                    logger.debug(ex);
                }
                // The promotion context is stored back even when the loop stopped partway, so the
                // lines added before the failure stay in it.
                context.put("contextPromoFindItemList", contextPromo);
            } catch (Exception ex) {
                logger.debug("Error buscando lista en agente " + ex);
                logger.debug(ex);
                // Reached when fetching or iterating the response fails before the per-record
                // handling. The whole input list is reported, and because no item was collected
                // the promotion context is cleared below.
                context.put("itemDataListErrorAgent", itemDataList);
            }
        }

        // With no item in the promotion context, the context key is set to null so that later
        // rules find nothing to price.
        if (itemDataListAux.size() == 0) {
            context.put("contextPromoFindItemList", null);
        }
        context.put("itemDataList", itemDataListAux);
        context.put("itemMap", itemMap);
        context.put("itemDataListError", itemDataListError);
        context.put("itemList", itemList);

        return null;
    }

    /**
     * Each warranty's price is the item price times the warranty percentage divided by 100. For
     * example, a price of 1500 at 10 gives 150. The list is attached to the cache entry only when
     * the DAO returns at least one warranty.
     */
    private void addWarrantyList(ItemCache itemCache, String itemCode, ItemLiverpool itemLiverpool) {
        IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO) DaoFactory.create(IWarrantyLiverpoolDAO.class);
        List resultList = warrantyDAO.getWarrantyByItemCode(itemCode, itemLiverpool);
        if (resultList != null && resultList.size() > 0) {
            Iterator iter = resultList.iterator();
            while (iter.hasNext()) {
                WarrantyLiverpool warrantyLiverpool = (WarrantyLiverpool) iter.next();
                DecimalNumber priceWarranty = new DecimalNumber(DecimalNumber.ZERO);
                priceWarranty = itemLiverpool.getPrice().newScale().mul(warrantyLiverpool.getPercentage());
                priceWarranty = priceWarranty.div(DecimalNumber.HUNDRED);
                warrantyLiverpool.setPriceWarranty(priceWarranty);
                warrantyLiverpool.setItemPrice(itemLiverpool.getPrice());
            }
            itemCache.setWarrantyList(resultList);
        }
    }

    /**
     * Each request entry is a list with the code at index 0 and an optional price at index 1.
     * Leading zeros are stripped only from the agent code, so "0000123" matches the entry ["123",
     * 99.00] and returns 99.00. The first matching entry with a non-null price wins, and null
     * means there is no override.
     */
    private DecimalNumber getPrecioMarketPlacebyCode(String code, List itemDataListOriginal) {
        for (int i = 0; i < itemDataListOriginal.size(); i++) {
            String codeList = (String) ((List) itemDataListOriginal.get(i)).get(0);
            if (((List) itemDataListOriginal.get(i)).size() > 1) {
                if (code.replaceFirst("^0*", "").equals(codeList)) {
                    if (((List) itemDataListOriginal.get(i)).get(1) != null) {
                        return (DecimalNumber) ((List) itemDataListOriginal.get(i)).get(1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds a MARKETPLACE transaction event as a line at the given sequence. A PromoClientException
     * goes up to the per-record catch in doIt.
     */
    private void addEventMarketplace(IContext context, Integer seq) throws PromoClientException {
        Event event = new Event();
        event.setId("MARKETPLACE");
        event.setType("TRX");
        IRequestLine contextRequestLine = PromoUtilLiverpool.addPromoEvent(context, event);
        context.addLine(contextRequestLine, seq);
    }

}
