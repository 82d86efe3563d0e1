/*
 * When the finished transaction carries the training mode flag, appends a non-large warning with
 * the finish-training-mode message to the context's warning list. Other transactions leave the
 * context untouched.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.List;

/**
 * The FinishTrainingModeRule adds a warning when a training mode transaction is finished.
 *
 */
public class FinishTrainingModeRule extends BusinessAbstractRule {

    
    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
    @Override
    protected String doIt(Context context) {
        
        Transaction transaction = (Transaction)context.get("transaction");
        if(transaction != null && transaction.isTrainingModeFlag()){
            
            // The list lives under the warningList key and is created when absent. It is written
            // back, so any warnings already in it are kept.
            List<Warning> warningList = (List<Warning>)context.get("warningList");
            Warning warning = new Warning();
            if(warningList == null){
                warningList = new ArrayList<Warning>();
            }
            warning.setLarge(Boolean.FALSE);
            warning.setMessage(Messages.get("warning.finishTrainingMode"));
            // Each run appends one more warning, so running the rule twice for the same
            // transaction adds two.
            warningList.add(warning);
            context.put("warningList", warningList);
        }
        
        return null;
    }
    
    
}
