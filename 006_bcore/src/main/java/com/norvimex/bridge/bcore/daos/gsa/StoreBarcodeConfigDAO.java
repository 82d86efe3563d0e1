/*
 * Handles barcode-configuration queries without any store data: the lookups by id and by store
 * return null, and getPrice turns the price digits from a barcode into an amount through
 * Utils.getAmt.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IStoreBarcodeConfigDAO;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.os4690.tools.Utils;

import java.util.List;

public class StoreBarcodeConfigDAO extends GenericDAO implements IStoreBarcodeConfigDAO {

    public Object findById(Integer id) {
        return null;
    }

    public DecimalNumber getPrice(String barcodePrice) {
        return Utils.getAmt(new Integer(barcodePrice));
    }

    public List getStoreBarcodeConfigByStore(String storeCode) {
        return null;
    }
    
}
