/*
 * Looks up a customer's account status in the keyed CLIENTES file through FilesAccessHelper and
 * returns it as an Integer, or null when no record exists.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.ICustomerStatusDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import ar.com.retailsolutions.common.util.IntegerUtilities;

import org.apache.commons.lang.StringUtils;

public class AbstractCustomerStatusDAO extends GenericDAO implements ICustomerStatusDAO{
    private static final int recordSize   = 30;
    private static final int keySize      = 11;
    public Integer getCustomerAccountStatus(final byte tender, final String account) {
        byte[] recordBuffer = new byte[recordSize];
        // The key is the tender padded to two digits plus the account padded to twenty: tender 3
        // and account 12345 give 03 followed by 00000000000000012345.
        String keyToSearch =
                StringUtils.leftPad(String.valueOf(tender), 2, "0") + //tender id
                        StringUtils.leftPad(account, 20, "0");             //account id
        recordBuffer = readCustomerStatusFile(keyToSearch);
        if((recordBuffer == null) || (recordBuffer.length == 0)){ return null; }

        // The status is decoded from the record by IntegerUtilities.getBytesAsInt, which is passed
        // keySize (11) and 1.
        return new Integer(IntegerUtilities.getBytesAsInt(recordBuffer, keySize, 1));
    }

    private byte[] readCustomerStatusFile(final String clave) {
        return FilesAccessHelper.getInstance().readKeyed(
                "CLIENTES", clave);
    }
}
