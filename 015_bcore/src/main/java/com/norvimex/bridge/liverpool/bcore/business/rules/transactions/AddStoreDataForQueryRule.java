/*
 * Looks up the enabled store for "storeCode" and puts its long description into the context as
 * "storeName". Both inputs are optional; nothing is added when either is missing or when no
 * enabled store is found.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.StoreData;

public class AddStoreDataForQueryRule extends BusinessAbstractRule {


    public String doIt(Context context){
        new ContextAssertions(context)
                .optional("storeCode", String.class)
                .optional("storeOptions", StoreOptions.class);

        String storeCode = (String) context.get("storeCode");
            StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
            // storeOptions only gates the lookup and is not read otherwise, but it must still be
            // the Liverpool subclass for the cast above to succeed.
            if (storeCode != null && storeOptions != null) {
                IStoreLiverpoolDAO storeDao = (IStoreLiverpoolDAO)DaoFactory.create(IStoreLiverpoolDAO.class);
                StoreData enabledStore = storeDao.findEnabledStore(storeCode);
                if (enabledStore != null) {
                    context.put("storeName", enabledStore.getLongDescription());
                }
            }
        return null;
    }

}
