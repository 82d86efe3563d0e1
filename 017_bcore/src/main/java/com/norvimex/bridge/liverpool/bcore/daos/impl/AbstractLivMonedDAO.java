/*
 * Looks up a wallet number in the LIVMONED keyed file and splits the record found into the wallet
 * number and its account number.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.ILivMonedDAO;
import com.norvimex.bridge.liverpool.bcore.entities.LivMoned;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Pack;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AbstractLivMonedDAO extends GenericDAO implements ILivMonedDAO {
    public final static Logger logger = Logger.getLogger(AbstractLivMonedDAO.class);

    public  LivMoned getMonederoRelacionado(String numMonedero) {
        LivMoned livMoned = new LivMoned();
		try {
			
			int keySize = FilesAccessHelper.getInstance().getKeySizeKeyed("LIVMONED");
			// The number is left-padded with zeros to twice the file's key size. For example, a
			// key size of 8 gives 16 digits.
			byte[] record = FilesAccessHelper.getInstance().readKeyed("LIVMONED", StringUtils.leftPad(numMonedero, 2 * keySize, "0"));
            // A missing record or an exception still returns the empty LivMoned, not null.
            if(record != null){
            	Pack pack = new Pack();
            	pack.setStringValue(record);
                String registro = pack.getStringValue();
                // A 22-character record keeps characters 0 to 12 as the wallet, skips character 13
                // and keeps 14 to 21 as the account. Any other length returns null.
                if(registro.length() == 22) {
                    logger.debug("Monedero encontrado:" + numMonedero);
                    livMoned.setNumMonedero(registro.substring(0,13));
                    livMoned.setnumAccount(registro.substring(14));
                }
                else {
                    logger.debug("Monedero no encontrado:" + numMonedero);
                    livMoned = null;
                }
            }
		} catch (Exception e) {
			logger.error("Error:" + e, e);
		}       
        
        return livMoned;
    }    
}
