package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.daos.IFloorLimitDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import ar.com.retailsolutions.common.util.IntegerUtilities;

import org.apache.commons.lang.StringUtils;

public class AbstractFloorLimitDAO extends GenericDAO implements IFloorLimitDAO {

    /**
     * Each half of the key is two characters, and the amount is read from the record right after
     * the first keySize bytes.
     */
    private static final int keySize = 2; // longitud de la clave    

    public int getFloorLimitAmount(Context context, byte tender, int accountStatus) {
        // CAST  byte to String - Left padded with 1 "0" (00, 04 ...12)      
        // CAST  account status byte to string (00, 01, 02)        
        String keyToSearch = StringUtils.leftPad(String.valueOf(tender), keySize, '0') +
                StringUtils.leftPad(String.valueOf(accountStatus - 0x40), keySize, '0');
             
        byte[] recordBuffer = readLimiteFile(keyToSearch);

        if (recordBuffer != null && recordBuffer.length != 0) {
            // A missing or empty record gives 0 rather than an error.
            return IntegerUtilities.getBytesAsInt(recordBuffer, keySize, 4);
        } else {
            return 0;
        }
    }

    /**
     * Lee el registro del archivo LIMITE para la clave dada.
     */
    private byte[] readLimiteFile(String clave) {
        byte[] datos;
        datos = FilesAccessHelper.getInstance().readKeyed("LIMITE", clave);
        return datos;
    }
}
