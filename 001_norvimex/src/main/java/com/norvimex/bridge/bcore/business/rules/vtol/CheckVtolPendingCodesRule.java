/*
 * Confirms pending VTOL codes for one terminal, but only when none of its saved transactions is
 * explicitly unsuspended. doIt resolves the terminal from the context's terminal and store codes
 * and scans its serialized transactions. If that check passes, it fires a started event and calls
 * executeVtolPendingControl. That method groups the pending codes by VTOL server and passes each
 * group to confirmVtolCode, which sends one commit CheckPending request. The ended event is fired
 * in every case, even when the started one was not.
 */
package com.norvimex.bridge.bcore.business.rules.vtol;

import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.VtolPendingCodesEndedEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.VtolPendingCodesStartedEvent;
import com.norvimex.bridge.bcore.business.operations.vtol.VtolPendingControlOperation;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLCheckPendingClient;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLConfigurationManager;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLCheckPendingRequest;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.business.util.VTOLPendingCodesFile;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISerializedTransactionDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalOptionsDAO;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckVtolPendingCodesRule extends AbstractRule {

    /**
     * The logger is named after VtolPendingControlOperation, so these messages appear under that
     * category.
     */
    private static final Logger logger = LoggerFactory.getLogger(VtolPendingControlOperation.class);

    @Override
    protected String doIt(Context context) {

        try {
            String terminalCode = context.getString("terminalCode");
            String storeCode = context.getString("storeCode");

            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
            Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);

            ISerializedTransactionDAO serializedTransactionDAO = (ISerializedTransactionDAO) DaoFactory.create(ISerializedTransactionDAO.class);

            // An empty transaction list leaves the flag true, so the pending control runs.
            List transactions = serializedTransactionDAO.getTransactions(terminal.getId());

            Iterator itTrx = transactions.iterator();

            boolean executePendingControl = true;

            // The loop stops at the first transaction whose suspended flag is exactly FALSE; a
            // null flag is treated like a suspended one.
            while (itTrx.hasNext() && executePendingControl == true) {

                SerializedTransaction serializedTrx = (SerializedTransaction) itTrx.next();
                serializedTrx.deserialize();

                Boolean isSuspended = serializedTrx.getTransaction().getSuspendedFlag();

                if (Boolean.FALSE.equals(isSuspended)) {
                    executePendingControl = false;
                }
            }

            if (executePendingControl == true) {
                context.fire(new VtolPendingCodesStartedEvent(context));
                executeVtolPendingControl(terminal);
            }

        } catch (Exception e) {
            // Failures are printed and swallowed, so the rule still returns null and the finally
            // block fires the ended event.
            e.printStackTrace();
        } finally {
            context.fire(new VtolPendingCodesEndedEvent(context));
        }

        return null;

    }

    protected void executeVtolPendingControl(Terminal terminal) {
        try {
            // Pending codes come from VTOLPendingCodesFile keyed by the terminal code, then are
            // grouped into lists per VTOL server id.
            List pendingCodes = VTOLPendingCodesFile.findByTerminal(terminal.getCode());
            Hashtable vtolCodesByServerIdMap = VTOLConfigurationManager.getVtolCodesMapByVtolServerId(pendingCodes);
            Collection vtolCodesByServerIdList = vtolCodesByServerIdMap.values();

            for (Iterator iterator = vtolCodesByServerIdList.iterator(); iterator.hasNext(); ) {
                List vtolCodes = (List) iterator.next();

                // Each server group gets one request; an exception in any group is logged below
                // and skips the groups not yet processed.
                confirmVtolCode(vtolCodes, terminal);
            }

        } catch (Exception e) {

            logger.error(e.getMessage(), e);
        }

    }

    protected boolean confirmVtolCode(List pendingCodes, Terminal terminal) {

        logger.info("CheckPending Store: {}, Terminal: {}, VtolCode {}",
                new Object[]{terminal.getStore().getCode(), terminal.getCode(), pendingCodes.toString()});

        // An empty group returns before any client or configuration is created.
        if (pendingCodes.size() == 0) {
            return false;
        }

        VTOLCheckPendingClient vtolCommitCodesClient = getVtolCheckPendingClientInstance();

        // The configuration and the request both use only the group's first code, which fixes the
        // server id for the call.
        VTOLClientConfiguration vtolClientConfiguration = createVTOLConfiguration(terminal, (VtolCode) pendingCodes.get(0));

        VTOLTercerMensajeRequest request = new VTOLCheckPendingRequest();
        request.setVtolCode((VtolCode) pendingCodes.get(0));
        request.setTrxIdAction("Commit");
        request.setTrxType("CheckPending");
        request.setTerminalCode(terminal.getCode());
        request.setStoreCode(terminal.getStore().getCode());
        logger.info(request.toString());

        // The client result is only logged, and the method returns false on both paths.
        Object execute = vtolCommitCodesClient.execute(vtolClientConfiguration, request);
        logger.info("Resultado: {}", execute);
        return false;
    }

    /**
     * Terminal options are looked up by store and terminal code and combined with the code's
     * server id to select the client configuration.
     */
    protected VTOLClientConfiguration createVTOLConfiguration(Terminal terminal, VtolCode vtolCode) {
        ITerminalOptionsDAO terminalOptionsDAO = (ITerminalOptionsDAO) DaoFactory.create(ITerminalOptionsDAO.class);

        TerminalOptions to = terminalOptionsDAO.findTerminalOptionsByStoreCodeAndTerminalCode(terminal.getStore().getCode(), terminal.getCode());

        return VTOLConfigurationManager.getVtolConfigurationByVtolServerId(terminal.getStore(),
                to, vtolCode.getVtolServerId());
    }


    /**
     * A new client is created on each call; a subclass can override this method to supply another
     * client.
     */
    protected VTOLCheckPendingClient getVtolCheckPendingClientInstance() {
        return new VTOLCheckPendingClient();
    }

}
