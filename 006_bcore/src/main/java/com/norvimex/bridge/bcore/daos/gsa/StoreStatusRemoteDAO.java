/*
 * Serves the remote store-status calls by delegating to whatever IStoreStatusDAO the DaoFactory
 * creates, obtaining a new one on every call. Each result is passed back unchanged.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreStatusDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;

public class StoreStatusRemoteDAO extends GenericDAO implements IStoreStatusRemoteDAO{
    public StoreStatus findStoreStatusByCode(String code) {
        //TODO:GSA: Revisar
        IStoreStatusDAO storeStatusDAO = (IStoreStatusDAO)DaoFactory.create(IStoreStatusDAO.class);
        StoreStatus storeStatusByCode = storeStatusDAO.findStoreStatusByCode(code);
        
        return storeStatusByCode;
    }

    public StoreStatus getStoreStatus() {
        IStoreStatusDAO storeStatusDAO = (IStoreStatusDAO)DaoFactory.create(IStoreStatusDAO.class);

        StoreStatus storeStatus = storeStatusDAO.getStoreStatus();
        
        return storeStatus;
    }

    /**
     * The flag is ignored; this behaves exactly as getStoreStatus() does.
     */
    public StoreStatus getStoreStatus(boolean b) {
        return getStoreStatus();
    }
}
