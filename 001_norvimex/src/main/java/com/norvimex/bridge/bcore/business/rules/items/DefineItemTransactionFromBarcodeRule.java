package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * <p>
 * Description:Identifica se o barcode é pra devolução ou é normal, se esta on referenciando uma transação de venda ou de
 * devolução
 * </p>
 * 
 */
public class DefineItemTransactionFromBarcodeRule extends BusinessAbstractRule implements Rule {
    /**
     * define o modo de insercao do item a partir do barcode
     * 
     * @param contextParam o context
     * @return sempre null
     */
    public String doIt(Context contextParam) {
        new ContextAssertions(contextParam).mandatory("session", OperatorSession.class).optional("barcodeOperation", String.class);

        OperatorSession session = (OperatorSession) contextParam.get("session");
        Transaction tx = session.getSerializedTransaction().getTransaction();

        // Only barcodes parsed by a format carry barcodeOperation; without it the insertion mode
        // is left untouched.
        if (contextParam.get("barcodeOperation") != null) {
            // The item is not asserted, so a barcodeOperation without an item in the context fails
            // with a NullPointerException.
            IItem iitem = (IItem) contextParam.get("item");

            // A CONT item inverts the ticket direction: in a sale it is inserted as a return and
            // flagged as an exchange, and in a return it is inserted as a sale.
            if (iitem.getItemType().getCode().equals("CONT")) {
                if (isSaleTransaction(tx.getType())) {
                    contextParam.put("insertionMode", ItemInsertionMode.RETURN);
                    contextParam.put("itemExchangeInSale", Boolean.TRUE);
                } else if (isReturnTransaction(tx.getType())) {
                    contextParam.put("insertionMode", ItemInsertionMode.SALE);
                }
            }
        }

        return null;
    }

    /**
     * Verifica se o tipo de transação é uma devolução
     * 
     * @param transactionSubType tipo da transação
     * @return true caso seja uma devolução
     */
    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.RETURN.is(transactionSubType);
    }

    /**
     * Verifica se o tipo de transação é uma venda
     * 
     * @param transactionSubType tipo da transação
     * @return true caso seja uma venda
     */
    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.SALE.is(transactionSubType);
    }
}
