/*
 * Runs a transacted pass over every terminal to confirm the VTOL pending codes stored for it. For
 * each terminal it reads the terminal state and its serialized transactions. Only when no
 * transaction is flagged as not suspended does it notify the bridge cores bound to that terminal's
 * connection and call executeVtolPendingControl. That method reads the codes from
 * VTOLPendingCodesFile, sends one CheckPending commit through confirmVtolCode, then deletes them.
 * The finally block always fires an ended event on every bridge core.
 */
package com.norvimex.bridge.bcore.business.operations.vtol;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.VtolPendingCodesEndedEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.VtolPendingCodesStartedEvent;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLCheckPendingClient;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLConfigurationManager;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLCheckPendingRequest;
import com.norvimex.bridge.bcore.business.util.VTOLPendingCodesFile;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISerializedTransactionDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalOptionsDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VtolPendingControlOperation extends BaseTransactionalOperation {
    private static final Logger logger = LoggerFactory.getLogger(VtolPendingControlOperation.class);

    protected static final char BRIDGE_POS = 'P';

    /**
     * Returns null in every case. An exception in the loop is printed and skips the remaining
     * terminals, but the finally block still sends the ended event to each bridge core.
     */
    protected Object doitTransacted(Context context) {
        try {

            // Fetched once and reused for the started notifications of every terminal.
            List bcs = BridgeCoreFactory.getInstance().getBridgeCores();

            // Obtener el listado de todas las terminales
            List terminals = findTerminales(context);
            ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory
                    .create(ITerminalStateRemoteDAO.class);
            for (Iterator it = terminals.iterator(); it.hasNext();) {
                Terminal terminal = (Terminal) it.next();
                //Obtener el estado de la terminal
                TerminalState ts = terminalStateRemoteDAO.getTerminalStatusByCode(terminal.getCode(),
                        terminal.getStore().getCode());
                //Obtener listado de transacciones serializadas
                ISerializedTransactionDAO serializedTransactionDAO = (ISerializedTransactionDAO) DaoFactory.create(ISerializedTransactionDAO.class);
                List transactions = serializedTransactionDAO.getTransactions(terminal.getId());

                //Verificar que todas las transacciones serializadas esten suspendidas
                boolean executePendingControl = true;
                // The scan stops at the first flag that is exactly Boolean.FALSE, and a null flag
                // passes. Example: flags [TRUE, null, FALSE] end the scan on the third and skip
                // the terminal, while an empty list lets the control run.
                for (Iterator itTrx = transactions.iterator(); itTrx.hasNext() && executePendingControl;) {
                    SerializedTransaction serializedTrx = (SerializedTransaction) itTrx.next();
                    Boolean isSuspended = serializedTrx.getTransaction().getSuspendedFlag();
                    //Si hay una transaccion no suspendida no se ejecuta el control
                    if (Boolean.FALSE.equals(isSuspended)) {
                        executePendingControl = false;
                    }
                }

                // The control still runs when the state is null or matches no core; those cases
                // only skip the started event.
                if (executePendingControl) {
                    //Por cada bridgeCore
                    for (Iterator iterator = bcs.iterator(); iterator.hasNext();) {
                        BridgeCore bc = (BridgeCore) iterator.next();
                        //informar el inicio del control de pendientes a traves de bc.fire para que se llamen las interfaces
                        if (ts != null)
                            if (bc.getContext() != null && ts.getConnectionId() != null) {
                                // Only cores whose context contains the terminal's connection id
                                // hear the started event.
                                if (bc.getContext().indexOf(ts.getConnectionId()) != -1) {
                                    bc.fire(new VtolPendingCodesStartedEvent(context));
                                }
                            }
                    }
                    //Ejecutar el control de vtol pending
                    executeVtolPendingControl(terminal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            List bcs = BridgeCoreFactory.getInstance().getBridgeCores();
            for (Iterator iterator = bcs.iterator(); iterator.hasNext();) {
                BridgeCore bc = (BridgeCore) iterator.next();
                bc.fire(new VtolPendingCodesEndedEvent(context));
            }
        }
        return null;
    }

    /**
     * Failures are logged and the caller goes on to the next terminal. Because the delete comes
     * after confirmVtolCode, codes stay in the file whenever confirmation throws, including when
     * the list is empty.
     */
    protected void executeVtolPendingControl(Terminal terminal) {
        try {
            List pendingCodes = VTOLPendingCodesFile.findByTerminal(terminal.getCode());
            confirmVtolCode(pendingCodes, terminal);
            // confirmados con el switch, los codigos de la terminal ya no quedan pendientes
            VTOLPendingCodesFile.deleteTrxByTerminal(terminal.getCode());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * The first code's server id selects the configuration, which then serves the whole list.
     */
    protected VTOLClientConfiguration createVTOLConfiguration(Terminal terminal, VtolCode vtolCode) {
        ITerminalOptionsDAO terminalOptionsDAO = (ITerminalOptionsDAO) DaoFactory.create(ITerminalOptionsDAO.class);
        TerminalOptions to = terminalOptionsDAO.findTerminalOptionsByStoreCodeAndTerminalCode(terminal.getStore().getCode(), terminal.getCode());
        return VTOLConfigurationManager.getVtolConfigurationByVtolServerId(terminal.getStore(), to, vtolCode.getVtolServerId());
    }

    /**
     * All codes travel in one request, and the first one also sets the main code, so an empty list
     * throws at get(0) before anything is sent. The response is only logged, and false is returned
     * whatever it holds.
     */
    protected boolean confirmVtolCode(List pendingCodes, Terminal terminal) {
        Object execute;
        logger.info("CheckPending Store: {}, Terminal: {}, VtolCode {}", terminal.getStore().getCode(), terminal.getCode(), pendingCodes.toString());

        VTOLCheckPendingClient vtolCommitCodesClient = new VTOLCheckPendingClient();
        VTOLClientConfiguration vtolClientConfiguration = createVTOLConfiguration(terminal, (VtolCode) pendingCodes.get(0));

        VTOLCheckPendingRequest request = new VTOLCheckPendingRequest();
        request.setVtolCode((VtolCode) pendingCodes.get(0));
        request.setCurrentVtolCodes(pendingCodes);
        request.setTrxIdAction("Commit");
        request.setTrxType("CheckPending");
        request.setTerminalCode(terminal.getCode());
        request.setStoreCode(terminal.getStore().getCode());

        logger.info(request.toString());
        execute = vtolCommitCodesClient.execute(vtolClientConfiguration, request);

        // A null response makes toString throw here, which the caller logs, leaving the codes in
        // the file.
        logger.info(execute.toString());

        return false;
    }

    /**
     * Returns every terminal from the DAO; the context is not consulted.
     */
    protected List findTerminales(Context context) {
        ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        return terminalDAO.findAllTerminals();

    }
}
