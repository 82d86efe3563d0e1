/*
 * Decides whether the current ticket gets cashback and records the answer with setCashBack on the
 * ticket from the context. The checks run in a fixed order: the required store options must be
 * present, the ticket's additional subtype must be one of the configured flows, the terminal's
 * store type must be enabled, and then the store and terminal codes must match an entry in the
 * cashback list. A failure in the first three stages returns without touching the ticket. Only the
 * last stage writes the flag, and it writes either true or false.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.StoreCashBack;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

/**
 * Clase que se encarga de validar si se habilita el cashback o no
 * para esto revisa el flujo, el tipo de tienda, la tienda y el terminal.
 * Revisar que todas las opciones necesarias sean no nulos.
 * En el tipo de tienda, la tienda y el terminal, * habilita cualquier valor.
 */
public class ValidateCashBackRule extends BusinessAbstractRule {

    /**
     * Holds the ITerminalDAO interface class, resolved on first use and then reused by every
     * instance, because the field is static.
     */
    private static Class terminalDaoClass;


    protected String doIt(Context context) {
        validateCashBack(context);

        return null;
    }

    private void validateCashBack(Context context) {
        StoreLiverpoolOptions options = (StoreLiverpoolOptions) context.get("storeOptions");

        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
        // If any of the three cashback options or the ticket is missing, the method returns and
        // the ticket's cashback flag is left as it was.
        if (options.getStoreTypeCashBack() == null || options.getListStoreCashBack() == null || options.getUseCaskBackTransactions() == null || ticketLiverpool == null) {
            return;
        }
        //Solo para los flujos configurados
        if (ticketLiverpool.getAdditionalSubType() == null || !Util.isValid(options.getUseCaskBackTransactions(), ((TransactionSubtypeLiverpool) ticketLiverpool.getAdditionalSubType()).getCode())) {
            return;
        }

        boolean isStoreTypeDevEfec = false;

        String storeType = "";
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create((terminalDaoClass == null ? (terminalDaoClass = classForName("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : terminalDaoClass));

        //Obtenemos el tipo de tienda
        TerminalLiverpool terminalLiverpool = Util.getTerminal(context, terminalDao);

        // When the terminal, its nvram or the store type is missing, storeType stays empty, so
        // only a "*" entry can enable it.
        if (terminalLiverpool != null && terminalLiverpool.getNvram() != null && terminalLiverpool.getNvram().getStoreType() != null) {
            storeType = terminalLiverpool.getNvram().getStoreType().toString();
        }
        // The configuration is a comma-separated list, for example "1,3". A storeType of "3"
        // matches the second entry, and "*" matches any store type.
        String[] storeTypeArr = options.getStoreTypeCashBack().split(",");
        for (int i = 0; i < storeTypeArr.length; i++) {
            String enabledStoreType = storeTypeArr[i];
            if (enabledStoreType.equals("*") || enabledStoreType.equals(storeType)) {
                isStoreTypeDevEfec = true;
                break;
            }
        }
        if (!isStoreTypeDevEfec) {
            return;
        }

        boolean isTerminalDevEfec = false;
        String storeCode = (String) context.get("storeCode");
        // Leading zeros are stripped here and from each configured value, so "0042" matches "42".
        storeCode = storeCode.replaceFirst("^0*", "");
        String terminalCode = (String) context.get("terminalCode");
        terminalCode = terminalCode.replaceFirst("^0*", "");

        // The loop does not stop at a match. The flag only ever goes from false to true, so any
        // single matching entry enables cashback.
        for (int index = 0; index < options.getListStoreCashBack().size(); index++) {
            StoreCashBack storeCashBack = (StoreCashBack) options.getListStoreCashBack().get(index);

            String tienda = storeCashBack.getTienda();
            String terminal = storeCashBack.getTerminal();

            // Entries with no store or no terminal are skipped and can never enable cashback.
            if (tienda == null || terminal == null) {
                continue;
            }

            //Solo cuando la tienda sea igual o sea *
            if (!(tienda.equals("*") || storeCode.equals(tienda.replaceFirst("^0*", "")))) {
                continue;
            }
            String[] terminalArr = terminal.split(",");
            for (int i = 0; i < terminalArr.length; i++) {
                String enabledTerminal = terminalArr[i];
                // The entry "00012" becomes "12" and can match the terminal code "012". The entry
                // "*" is left unchanged.
                enabledTerminal = enabledTerminal.replaceFirst("^0*", "");
                if (enabledTerminal.equals("*") || enabledTerminal.equals(terminalCode)) {
                    isTerminalDevEfec = true;
                    break;
                }
            }
        }

        // This point is reached only after the store type passed, and the flag is set to false
        // explicitly when no terminal entry matched.
        ticketLiverpool.setCashBack(isTerminalDevEfec);
    }

    // Resuelve una clase por nombre; si no existe lanza NoClassDefFoundError
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // The original ClassNotFoundException is kept as the cause of the thrown error.
            throw (java.lang.NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
        }
    }
}
