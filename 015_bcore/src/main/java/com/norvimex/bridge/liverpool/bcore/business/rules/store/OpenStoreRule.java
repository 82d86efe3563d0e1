/*
 * Opens the store for a new business period, numbered one past the stored period id. Outside GSA
 * mode, a store not already open (status not 0) gets all of these: every terminal state stamped
 * with the current date, new close number, status 1 and enabled; the store record set to 0 with
 * the new period and dates; and every terminal marked `APERTURA`. In GSA mode the store record is
 * updated the same way without touching terminal states. With GSA files on and a "terminalCode" in
 * the context, that single terminal is collected instead and the store record is left alone. Last,
 * if the status read at the start was not 0, cached options of the collected terminals are cleared
 * and shared data files are reloaded.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.store;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISerializedOptionsDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.daos.IFactorDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IInvoiceFileDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IMenuEmpleadosDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreAdressDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.SerializedOptionsLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.FindItemsListHelper;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.config.BC3Configuration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * OpenStore Rule
 */
public class OpenStoreRule extends BusinessAbstractRule implements Rule {

    /**
     * log
     */
    private static final Logger logger =
            Logger.getLogger(OpenStoreRule.class);

    /**
     * Ejecuta la regla
     */
    protected String doIt(Context ctx) {
        // Cast to the concrete class because `getCached` is used below; a factory returning
        // another implementation fails here with `ClassCastException`.
        SerializedOptionsLiverpoolDAO serializedOptionsDao =
                (SerializedOptionsLiverpoolDAO) (DaoFactory
                        .create(ISerializedOptionsDAO.class));

        ITerminalDAO terminalDao =
                (ITerminalDAO) (DaoFactory.create(ITerminalDAO.class));

        IStoreStatusDAO storeStatusDao =
                (IStoreStatusDAO) (DaoFactory.create(IStoreStatusDAO.class));

        StoreStatus storeStatus = storeStatusDao.getStoreStatus();
        int actualPeriod = storeStatus.getPeriodId();
        // Example: a stored period 41 yields 42, used for both the store period and each terminal
        // close number.
        int newPeriod = actualPeriod + 1;

        // One `Date` is shared so terminals and store get identical timestamps.
        Date actualDate = new Date();

        // Captured before any update, because the branches set the status to 0, and this value
        // decides the cache clearing at the end.
        int oldStatus = 0;

        if (storeStatus != null) {
            oldStatus = storeStatus.getStatus();
        }

        // Stays null when the store is already open, so no terminal caches are touched in that
        // case.
        List terminalList = null;

        if (!Util.isImplGsa()) {
            ITerminalStateDAO terminalStateDao = (ITerminalStateDAO) (DaoFactory
                    .create(ITerminalStateDAO.class));

            ArrayList terminalStateList = (ArrayList) terminalStateDao
                    .findAllTerminalStates();

            // 0 means open; an already open store changes nothing here.
            if (storeStatus.getStatus() != 0) {
                // Store not open, so the terminals are opened.
                if (terminalStateList != null) {
                    Iterator i = terminalStateList.iterator();

                    while (i.hasNext()) {
                        TerminalState terminalState = (TerminalState) (i.next());

                        // The actual date is saved as the period date
                        terminalState.setPeriodDateTime(actualDate);
                        // Increments the actual terminal period id.
                        terminalState.setCloseNumber(new Integer(newPeriod));
                        // Terminal states use 1 for open, while the store record uses 0.
                        terminalState.setStatus(1);
                        terminalState.setEnabled(true);

                        terminalStateDao.update(terminalState);
                    }
                }

                // The store record is saved only after all terminal states are updated.
                storeStatus.setStatus(0);
                // Starts a new period on the actual date
                storeStatus.setPeriodId(new Integer(newPeriod));
                storeStatus.setBusinessDayDate(actualDate);
                storeStatus.setLastModifiedDateTime(actualDate);

                storeStatusDao.updateStoreStatus(storeStatus);

                // The same list later drives cache clearing, so terminals must be returned as
                // `Terminal` instances.
                terminalList = (ArrayList) terminalDao.findAllTerminals();

                if (terminalList != null) {
                    Iterator i = terminalList.iterator();

                    while (i.hasNext()) {
                        TerminalLiverpool terminalLiverpool =
                                (TerminalLiverpool) (i.next());
                        // Each terminal is flagged as opened and saved individually.
                        terminalLiverpool.setAperturaTerminal(TerminalLiverpool.APERTURA);
                        terminalDao.update(terminalLiverpool);
                    }
                }
            }
        } else {
            // The store-wide path runs unless GSA files mode is on and a terminal code was
            // supplied.
            if (!Util.isImplGsaFiles() || ctx.getString("terminalCode") == null) {
                if (storeStatus.getStatus() != 0) {
                    storeStatus.setPeriodId(new Integer(newPeriod));
                    storeStatus.setStatus(0);
                    storeStatus.setBusinessDayDate(actualDate);
                    storeStatus.setLastModifiedDateTime(actualDate);

                    storeStatusDao.updateStoreStatus(storeStatus);

                    terminalList = (ArrayList) terminalDao.findAllTerminals();
                }
            } else {
                // Only this terminal is collected; the store record, period and dates are not
                // changed in this path.
                String terminalCode = ctx.getString("terminalCode");
                terminalList = new ArrayList();
                terminalList.add(
                        terminalDao.findByTerminalCodeAndStoreCode(terminalCode, null));
            }
        }

        // Uses the status from before the update. In the single-terminal path it reflects the
        // stored store status, which this rule did not change.
        if (oldStatus != 0) {
            if (terminalList != null) {
                Iterator iterator = terminalList.iterator();

                while (iterator.hasNext()) {
                    Terminal terminal = (Terminal) iterator.next();

                    SerializedOptions currentOptions =
                            serializedOptionsDao.getCached(terminal.getId());

                    // Only an already cached entry is affected: its terminal and store options are
                    // nulled in place, and no cache entry is created.
                    if (currentOptions != null) {
                        currentOptions.setTerminalOptions(null);
                        currentOptions.setStoreOptions(null);
                    }
                }
            }

            // Runs even when no terminals were collected.
            reloadFiles();
        }

        return null;
    }

    /**
     * Reloads the cached data files.
     */
    private void reloadFiles() {
        // Any exception is logged and swallowed, so the open still completes; reloads after the
        // failing step are skipped for this call.
        try {
            IInvoiceFileDAO invoiceFileDao = (IInvoiceFileDAO) (DaoFactory
                    .create(IInvoiceFileDAO.class));
            IFactorDAO factorDAO = (IFactorDAO) (DaoFactory
                    .create(IFactorDAO.class));
            IStoreLiverpoolDAO storeLiverpoolDAO = (IStoreLiverpoolDAO) (DaoFactory
                    .create(IStoreLiverpoolDAO.class));
            IStoreAdressDAO storeAdressDAO = (IStoreAdressDAO) (DaoFactory
                    .create(IStoreAdressDAO.class));
            IMenuEmpleadosDAO menuEmpleadosDao = (IMenuEmpleadosDAO) (DaoFactory
                    .create(IMenuEmpleadosDAO.class));
            IForeignQuoteDAO foreignQuoteDAO = (IForeignQuoteDAO) (DaoFactory
                    .create(IForeignQuoteDAO.class));

            // Whether invoice reading is active comes from the BC3 configuration.
            invoiceFileDao.loadFile(getBC3Conf().isActiveReadFacturaOn());
            factorDAO.reloadFactor();
            storeAdressDAO.reloadStoreAddresses();
            menuEmpleadosDao.reloadMenuMap();
            foreignQuoteDAO.forceInitialized();
            storeLiverpoolDAO.reloadStorenam();
            // Clears the shared item lookup queue so it does not carry entries from before the
            // reload.
            FindItemsListHelper.getInstance().cleanQueue();
        } catch (Exception e) {
            logger.error("Error recargando archivos: ", e);
        }
    }

    private BC3Configuration getBC3Conf() {
        // The "BC3CONF" entry must be an `XMLBC3Configurator`; the cast throws otherwise, and
        // `reloadFiles` logs it.
        XMLBC3Configurator conf = (XMLBC3Configurator) ConfiguratorHelperGSA
                .getInstance()
                .getConfig("BC3CONF");
        return conf.bc3Configuration;
    }
}
