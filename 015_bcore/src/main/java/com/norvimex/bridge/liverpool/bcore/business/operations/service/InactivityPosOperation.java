/*
 * Runs on POS inactivity. Unless the terminal is treated as offline, it executes the store code,
 * inactivity and training-mode rules in that order, then reads the terminal state from the context
 * and serves any pending store close or open request. Close is handled before open, so when both
 * are pending the files are closed and the store is reopened in the same pass. The terminal state
 * is written back through the DAO only when a request was served.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.service;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalStateLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.NodeHelper;
import com.norvimex.bridge.liverpool.bcore.util.ProcessFilesUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

/**
 * POS TIMEOUT
 */
public class InactivityPosOperation extends BaseTransactionalOperation {

    protected Rule inactivityPosRule;
    protected Rule openStoreRule;
    protected Rule inactivityModeTrainRule;
    protected Rule loadConfigurationRule;
    protected Rule queryStoreCodeRule;

    protected Object doitTransacted(Context context) {
        logger.debug("Inicia operation de inactivity...");

        // In REST file mode, a node that is not the active agent only flags terminalOffline and
        // returns null before any rule runs.
        if (Util.isImplRestFiles() && !NodeHelper.isActiveAgent) {
            context.remove("terminalOffline");
            context.put("terminalOffline", Boolean.TRUE);
            return null;
        }

        queryStoreCodeRule.execute(context);
        inactivityPosRule.execute(context);
        inactivityModeTrainRule.execute(context);

        // Atiende las peticiones pendientes de cierre y apertura de tienda.
        TerminalStateLiverpool ts = (TerminalStateLiverpool) context.get("terminalState");

        // A missing terminal state skips both requests and the update.
        if (ts != null) {
            boolean updte = false;

            // Cierre de tienda: se cierran todos los archivos.
            if (ts.isNewCloseStore()) {
                ProcessFilesUtil.closeAllFiles();
                ts.setNewCloseStore(false);
                updte = true;
            }

            // Apertura de tienda.
            if (ts.isNewOpenStore()) {
                openStoreRule.execute(context);
                ts.setNewOpenStore(false);
                updte = true;
                context.put("terminalIsOpen", Boolean.TRUE);
            }

            // Each request that was served clears its flag, and this update stores the cleared
            // flags.
            if (updte) {
                ITerminalStateDAO terminalStateDao = (ITerminalStateDAO) DaoFactory.create(ITerminalStateDAO.class);
                terminalStateDao.update(ts);
            }
        }

        return null;
    }
}
