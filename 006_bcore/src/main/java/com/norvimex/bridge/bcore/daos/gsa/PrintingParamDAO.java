/*
 * Serves printing parameters to callers of IPrintingParamDAO without holding any state.
 * findPrintingParams logs and hands back an empty collection for any terminal-group id. Every
 * other method here, findById and evict included, throws NotImplementedMethodException built from
 * the runtime class name and an empty string.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IPrintingParamDAO;
import com.norvimex.bridge.bcore.entities.configuration.PrintingParam;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.retailmodel.impl.RetailObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrintingParamDAO extends GenericDAO implements IPrintingParamDAO {

    private static final Logger logger = LoggerFactory.getLogger(PrintingParamDAO.class);

    public PrintingParamDAO() {
    }

    @Override
    public Object findById(Integer o) {
        // getClass().getName() names the runtime class, so a subclass that keeps this method
        // reports its own name.
        throw new NotImplementedMethodException(this.getClass().getName(), "");
    }

    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.daos.IPrintingParamDAO#findPrintingParams(java.lang.Integer)
     */
    public Collection findPrintingParams(Integer idTerminalsGroup) {

        logger.debug("findPrintingParams(idTerminalsGroup");
        // A fresh list is made on each call, so a caller adding to it affects no later result.
        // Null or unknown group ids give the same empty list.
        Collection printingParams = new ArrayList();

        return printingParams;
    }

    @Override
    public void evict(RetailObject o) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");
    }

    @Override
    public List findCategoryByPrintingId(Integer idPrintingParam) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");
    }

    @Override
    public List findTerminalByPrintingId(Integer idPrintingParam) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");
    }

    @Override
    public boolean findTerminalConfiguredByPrintingId(Integer idPrintingParam,
                                                      Integer idTerminal) {
        // Throws instead of answering false, so a caller cannot mistake the exception for a
        // terminal that is not configured.
        throw new NotImplementedMethodException(this.getClass().getName(), "");
    }

    @Override
    public PrintingParam findConfiguredByPrintingIdAndRetailObjectId(
            Integer printingId, String station, Integer terminalId) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");
    }
}
