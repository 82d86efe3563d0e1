/*
 * Logs the terminal state and, when the processFileTransaction system property is true, builds the
 * JMS configuration and then reads transaction files. Results pass through the shared context, and
 * the operation always returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.service;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class LoggerStateOperation extends BaseTransactionalOperation {

    protected Rule logStateRule;
    protected Rule readFilesForTransactionRule;
    protected Rule createConfigJMSRule;

    protected Object doitTransacted(Context context) {
        logStateRule.execute(context);

        // Only the file steps are guarded: a BcException from them is logged and swallowed, while
        // logStateRule runs outside the try and its failures still propagate.
        try{
            logger.error("Antes de readFilesForTransaction...");
            // Boolean.valueOf accepts true in any letter case; an unset property defaults to false
            // and skips the file steps.
            boolean isProcessFile = Boolean.valueOf(System.getProperty("processFileTransaction", "false")).booleanValue();
            if(isProcessFile) {
                this.createConfigJMSRule.execute(context);
                this.readFilesForTransactionRule.execute(context);

                if(context.get("somsAccountNumber") != null) {
                    //TODO: Procesamos el error del archivo y ejecutar las reglas con un service...
                    logger.error("Procesamos el error del archivo y ejecutar las reglas con un service... En el operation if..");
                    // Removes the account number left by the file reading so it does not stay in
                    // the context.
                    context.remove("somsAccountNumber");
                }
            }
        } catch(BcException ex){
            logger.error("Procesamos el error del archivo y ejecutar las reglas con un service... En el operation..");
        }
        return null;
    }
}
