package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.util.VTOLPendingCodesFile;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Guarda en el archivo de codigos pendientes los codigos VTOL aun pendientes de la transaccion,
 * antes de que ProcessVTOLCodesRule los confirme; si la confirmacion no llega, el control de
 * pendientes los encuentra por terminal.
 */
public class SavePendingVTOLCodesRule extends BusinessAbstractRule {

    final static Logger logger = LoggerFactory.getLogger(SavePendingVTOLCodesRule.class);

    @Override
    public String doIt(Context context) {

        OperatorSession session = (OperatorSession) context.get("session");
        Transaction currentTrx;

        // Same choice as ProcessVTOLCodesRule: the session's transaction first, then the context's.
        if (session != null && null != session.getSerializedTransaction()) {
            currentTrx = session.getSerializedTransaction().getTransaction();
        } else {
            currentTrx = (Transaction) context.get("transaction");
        }

        // With no transaction in the session or the context, nothing is saved.
        if (currentTrx == null) {
            return null;
        }

        // Each pending code is written once per run. Each code is logged before it is saved, so
        // the log shows the code even if the save throws.
        for (Iterator iter = currentTrx.getPendingVtolCodes().iterator(); iter.hasNext();) {
            VtolCode code = (VtolCode) iter.next();
            logger.info("Codigo VTOL pendiente guardado: {}", code);
            VTOLPendingCodesFile.save(code);
        }

        return null;
    }
}
