/*
 * Chooses where store and controller identifiers come from. When Util.isImplRestFiles() is true,
 * both values are read through the FilesAccessHelper singleton; otherwise they come from Utils.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IApplicationServicesDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.liverpool.util.Utils;

public class AbstractApplicationServicesDAO extends GenericDAO implements IApplicationServicesDAO{

    /**
     * The storeId argument only reaches Utils.storeID; the file-based branch does not use it.
     */
    public String readStoreID(final String storeId) {
        if(Util.isImplRestFiles()){
            return FilesAccessHelper.getInstance().readStoreID();
        }else
            return Utils.storeID(storeId);
    }

	public String readControllerId(){
        if(Util.isImplRestFiles()){
            return FilesAccessHelper.getInstance().readControllerId();
        }else
            return Utils.controllerId();
    }
}
