/*
 * Extends the base cash-drawer rule with a check that the operator has an opening cash amount set
 * up for the current terminal. The base rule runs first. Afterwards, if the transaction holds a
 * cashDrawerOpenAllowed value, the terminal is not mobile or web, and the session user is a
 * UserLiverpool with no cash-to-open for the terminal id, the value is cleared and
 * TERMINAL_NOT_ASSIGNED is thrown.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.transactions.ValidateCashdrawerOpeningRequiredRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.security.UserLiverpool;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/***
 * Validates the cases when the cashdrawer must be opened when a transaction is
 * performed
 * @NOTE
 * se agrega la validacion donde el usuario debe tener configurado los importes de apertura
 *
 */
public class ValidateCashdrawerOpeningRequiredLiverpoolRule
extends ValidateCashdrawerOpeningRequiredRule {

    public static final Logger logger = Logger.getLogger(ValidateCashdrawerOpeningRequiredLiverpoolRule.class);

    public String doIt(Context context) {
        // The base rule's checks, and any exception they throw, come before the Liverpool-specific
        // check below.
        super.doIt(context);
        Transaction transaction = (Transaction) context.get("transaction");
        OperatorSession session = (OperatorSession) context.get("session");
        boolean isMobileWebTerminal = false;
        String terminalCode = (String) context.get("terminalCode");
        String storeCode = (String) context.get("storeCode");
        TerminalLiverpool terminal = (TerminalLiverpool)session.getTerminal();
        // A terminal counts as mobile or web only when the context has both a terminal code and a
        // store code and the session terminal's NVRAM reports one of those two types. Such
        // terminals skip the opening-amount check.
        if (terminalCode != null && storeCode != null && terminal != null && terminal.getNvram()!=null &&
                terminal.getNvram().getTerminalType() != null && 
                (terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.MOBILE) ||
                        terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.WEB))) {
            isMobileWebTerminal = true;
        }
        if (transaction.get("cashDrawerOpenAllowed") != null && !isMobileWebTerminal && session.getUser()!=null
                && session.getUser() instanceof UserLiverpool) {
            UserLiverpool userLiverpool = (UserLiverpool)session.getUser();
            if (userLiverpool.getCashToOpen(terminal.getId())==null) {
                // The value is removed from the transaction before the exception is thrown, so the
                // transaction no longer carries the drawer-opening permission.
                transaction.set("cashDrawerOpenAllowed", null);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TERMINAL_NOT_ASSIGNED);
            }
        }
        return null;
    }
}
