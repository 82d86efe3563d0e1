/*
 * Publishes the pick-mix options for a SALE_DULCERIA transaction into the context under
 * pickMixOptions, and only when the store options have pick-mix enabled. Each PickMix configured
 * in the store's pick-mix flow is copied into a new PickMixItem. Its SKU is looked up through the
 * item DAO so the item can also carry a price and a weight requirement. When the subtype or the
 * store flag does not match, the context is left unchanged, and the rule returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.PickMixFlow;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.xml.config.PickMix;
import com.norvimex.bridge.liverpool.bcore.xml.config.PickMixItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class GetPickMixDataRule extends BusinessAbstractRule {

    private Logger logger = Logger.getLogger(this.getClass());

    protected String doIt(Context context) {
        // storeOptions must be present, but transactionSubtype may be absent; a missing subtype
        // takes the null check below, so nothing is published.
        new ContextAssertions(context)
        .mandatory("storeOptions", StoreOptions.class)
        .optional("transactionSubtype", TransactionSubtype.class);

        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)  context.get("storeOptions");
        TransactionSubtype transactionSubtype = (TransactionSubtype) context.get("transactionSubtype");

        if(transactionSubtype != null && transactionSubtype.is(TransactionSubtypeLiverpool.SALE_DULCERIA)) {
            // The list is created before the flag and element checks. A store with pick-mix
            // enabled but no configured elements still gets an empty list, which lets callers tell
            // "enabled but empty" apart from "not applicable".
            List<PickMixItem> pickMixOptions = new ArrayList<PickMixItem>();
            if( storeOptions.isEnabledPickMix() ) {
                PickMixFlow pickMixFlow = storeOptions.getPickMixFlow();
                List<PickMix> pickMixList = pickMixFlow.getElementsPickMix();
                if(pickMixList != null && !pickMixList.isEmpty()) {
                    // One DAO instance serves every SKU lookup in the loop.
                    IItemDAO iItemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
                    for (Iterator<PickMix> it = pickMixList.iterator(); it.hasNext();) {
                        PickMix pickMix = it.next();
                        ItemLiverpool itemLiverpool = null;
                        // Entries with no SKU skip the lookup. Lookup failures are only logged at
                        // debug level. Either way the option is still added, just with no price
                        // and no weight flag.
                        if (StringUtils.isNotEmpty(pickMix.getSku())) {
                            try {
                                itemLiverpool = (ItemLiverpool) iItemDAO.findByCode(pickMix.getSku());
                            } catch (Exception e) {
                                this.logger.debug(e, e);
                            }
                        }
                        // Description, enabled flag, order and SKU are copied straight from
                        // configuration. The output keeps the order of the configuration list, not
                        // the orden value.
                        com.norvimex.bridge.liverpool.bcore.xml.config.PickMixItem pmi = new com.norvimex.bridge.liverpool.bcore.xml.config.PickMixItem();

                        pmi.setDescripcion(pickMix.getDescripcion());
                        pmi.setEnabled(pickMix.isEnabled());
                        pmi.setOrden(pickMix.getOrden());
                        pmi.setSku(pickMix.getSku());

                        if(itemLiverpool!= null) {
                            // requiresWeight is only ever set to true here; for items that do not
                            // need weighing it is left untouched.
                            if(itemLiverpool.isRequiredWeight()){
                                pmi.setRequiresWeight(true);
                            }
                            pmi.setPrice(itemLiverpool.getPrice());
                        }

                        pickMixOptions.add(pmi);
                    }
                }

                // Written only when pick-mix is enabled, so a missing key means the store has the
                // feature off or the subtype did not match.
                context.put("pickMixOptions", pickMixOptions);
            }
        }
        return null;
    }
}
