/*
 * Sets a static invoicing flag from whether the FACTURA file can be read. The flag is shared by
 * all instances and reflects only the most recent loadFile call.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IInvoiceFileDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import org.apache.log4j.Logger;

public abstract class AbstractInvoiceFileDAO extends GenericDAO implements IInvoiceFileDAO {

    /**
     * Log Variable
     */
    private static final Logger logger = Logger.getLogger(AbstractInvoiceFileDAO.class);

    /**
     * Enable Invoicing flag.
     */
    protected static boolean enabledInvoicing = false;

    /**
     * try to read factura.dat
     *
     * @param activeReadFacturaOn
     */
    public void loadFile(boolean activeReadFacturaOn) {
        byte[] response = null;

        if (activeReadFacturaOn) {
            try {
                response = FilesAccessHelper.getInstance().readRandom("FACTURA", 0, -1);
            } catch (Exception e) {
                logger.error("readRandomFile - Error:" + e, e);
            }
        }
        // The flag is true only when reading was switched on and returned data. A failed read or a
        // switched-off read clears a flag that was set before.
        if (response != null) {
            enabledInvoicing = true;
        } else {
            enabledInvoicing = false;
        }
    }

    /**
     * Get the enabled Invoicing Flag.
     *
     * @return boolean enabledInvoicing flag.
     */
    public boolean isEnabledInvoicing() {
        return enabledInvoicing;
    }
}
