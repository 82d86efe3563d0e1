/*
 * Resolves the store for startup and puts its id into the Context as the String "storeId". A
 * non-empty storeCode selects that store. Without one, exactly one store must exist, and any other
 * outcome throws INVALID_STORE.
 */
package com.norvimex.bridge.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Regla para consultar si existe una tienda con el storeCode sino se consulta
 * se obtiene la unica que esta configurada
 */
public class ValidateStoreStartupRule extends BusinessAbstractRule implements Rule {

    @Override
    public String doIt(Context context) {
        new ContextAssertions(context).optional("storeCode", String.class);
        String storeCode = context.getString("storeCode");
        IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);

        Store store = null;
        // An empty storeCode is handled exactly like an absent one.
        if (storeCode != null && !storeCode.equals("")) {
            store = storeDAO.getStoreByCode(storeCode);
            if (store == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_STORE);
            }
        } else {
            // The findAll result is cast to ArrayList. Both zero and several stores are rejected;
            // for example, two configured stores give INVALID_STORE.
            List<Store> tienda = (ArrayList<Store>) storeDAO.findAll();
            if (tienda.size() != 1) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_STORE);
            } else {
                store = tienda.get(0);
            }
        }
        // The id is stored as its String form, not as the id object.
        context.put("storeId", store.getId().toString());
        return null;
    }

}
