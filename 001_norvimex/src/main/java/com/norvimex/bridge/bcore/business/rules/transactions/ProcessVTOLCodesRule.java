/*
 * Finalizes the VTOL codes of the current transaction. The transaction comes from the session's
 * serialized transaction or else the context. Its codes are grouped by VTOL server, and each
 * non-empty group is sent to that server in one commit-codes request, with action "rollback" when
 * the context's "txVoidFlag" is true and "commit" otherwise. checkValidationMethod separately
 * reports whether any payment uses a card tender with verification method 3.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.remote.vtol.VTOLCommitCodesClient;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLConfigurationManager;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessVTOLCodesRule extends AbstractVTOLRule {

    final static Logger logger = LoggerFactory.getLogger(ProcessVTOLCodesRule.class);
        
    @Override
    public String doIt(Context context) {
        
        VTOLClientConfiguration vcc = null;
        VTOLTercerMensajeRequest clientRequest = new VTOLTercerMensajeRequest();
        
        OperatorSession session = (OperatorSession) context.get("session");
        Transaction currentTrx;
        
        // A serialized transaction on the session takes precedence over the "transaction" context
        // entry; checkValidationMethod makes the same choice.
        if (null != session.getSerializedTransaction()) {
            currentTrx = session.getSerializedTransaction().getTransaction();
        } else {
            currentTrx = (Transaction) context.get("transaction");
        }
        
        clientRequest.setTerminalCode(session.getTerminal().getCode());

        // Si es trxVoidFlag decirle que haga un rollback
        Boolean txVoidFlag = (Boolean)context.get("txVoidFlag");
        
        // A missing flag counts as false, so commit is the default.
        if ( null != txVoidFlag && txVoidFlag ) {
            clientRequest.setTrxIdAction("rollback");
        } else {
            clientRequest.setTrxIdAction("commit");
        }
        
        // Each element is a list of codes sharing one VTOL server id; the first code of a list
        // supplies that id below.
        Collection<?> currentTrxCodesGroupedByServer = VTOLConfigurationManager.orderVtolCodesByVtolServerId(currentTrx.getCurrentVtolCodes());

        String storeCode = session.getTerminal().getStore().getCode();
        
        for (Iterator<?> iter = currentTrxCodesGroupedByServer.iterator() ; iter.hasNext() ;) {
            List<?> vtolCodesGrouped = (List<?>) iter.next();
            // Empty groups are skipped, which also keeps get(0) from failing.
            if(!vtolCodesGrouped.isEmpty()) {
                // One request object serves every group: only the code list changes between
                // groups, while action, terminal and store code stay the same.
                clientRequest.setCurrentVtolCodes((List)vtolCodesGrouped);
                clientRequest.setStoreCode( storeCode);
                // The client configuration is resolved for each group from the terminal's store,
                // terminal options and the group's server id, and its store code is then
                // overwritten with the terminal store's code.
                vcc = newVTOLConfiguration(session, ((VtolCode) vtolCodesGrouped.get(0)).getVtolServerId());
                vcc.setStoreCode(storeCode);
                
                VTOLCommitCodesClient vtolCommitCodesClient = new VTOLCommitCodesClient();
                vtolCommitCodesClient.execute(vcc, clientRequest);
            }
        }
                    
        return null;
    }
    
    protected VTOLClientConfiguration newVTOLConfiguration(OperatorSession session, String vtolServerId) {
        return VTOLConfigurationManager.getVtolConfigurationByVtolServerId(session.getTerminal().getStore(), session.getSerializedOptions().getTerminalOptions(), vtolServerId);
    }
    
    @SuppressWarnings("unchecked")
    protected boolean checkValidationMethod(Context context) {

        OperatorSession session = (OperatorSession) context.get("session");
        Transaction currentTrx;
        if (session.getSerializedTransaction() != null ) {
            currentTrx = session.getSerializedTransaction().getTransaction();
        } else {
            currentTrx = (Transaction) context.get("transaction");
        }
        // Returns on the first matching payment; tenders that are not TerminalCardConfig are
        // ignored, and a transaction with no payments gives false.
        for (Iterator iter = currentTrx.getPayments().iterator(); iter.hasNext();) {
            PaymentTransaction pt = (PaymentTransaction) iter.next();
            if ( pt.getTender() instanceof TerminalCardConfig ) {
                TerminalCardConfig tcc = (TerminalCardConfig)pt.getTender();
                if (tcc.getPaymentVerificationMethod() == 3) {
                    return true;
                }
            }
        }        
        return false;
    }
}
