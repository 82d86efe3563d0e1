/*
 * Builds a StoreLiverpoolOptions and has the terminal cache that CacheLiverpool holds under key 0
 * fill it for the given store code; the two lookup methods return null for any input.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.IStoreOptionsDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.providers.CacheLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.providers.TerminalCacheLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.fwk.persistence.dao.impl.BaseDAO;

public class StoreLiverpoolOptionsDAO extends BaseDAO implements IStoreOptionsDAO {

    public StoreOptions findStoreOptionsByStoreCode(String storeCode) {
        StoreLiverpoolOptions so = (StoreLiverpoolOptions) createStoreOptions();
        // The terminal 0 entry is used whatever the store code, and the cast requires it to be a
        // TerminalCacheLiverpool.
        TerminalCacheLiverpool tcl = (TerminalCacheLiverpool) CacheLiverpool.getInstance().getTerminalCache(new Integer(0));
        tcl.loadStoreOptions(so, storeCode);
        return so;
    }

    protected StoreOptions createStoreOptions() {
        return new StoreLiverpoolOptions();
    }

    protected Integer findRetailObjectIdByStoreCode(String storeCode) {
        return null;
    }

	public Object findById(Integer arg0) {
		return null;
	}
}
