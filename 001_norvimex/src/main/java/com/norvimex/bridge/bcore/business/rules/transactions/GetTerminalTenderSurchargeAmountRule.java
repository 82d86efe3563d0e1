/*
 * Adds or voids a system-entered surcharge item for a terminal tender during payment. doIt picks
 * the path from three inputs: the tender configuration, an optional surcharge carried over from an
 * original payment, and the void flag. The add path computes the amount, sets it on a generic
 * catalog item, records it on the transaction and puts the item data in the context. The void path
 * finds the surcharge line recorded on the payment being voided and puts it in the context as the
 * item to void.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class GetTerminalTenderSurchargeAmountRule extends BusinessAbstractRule implements Rule {
    public GetTerminalTenderSurchargeAmountRule() {
    }

    /**
     * The rule does nothing unless the tender has a surcharge type or an original payment
     * surcharge was passed in. A null voidFlag counts as not voiding. A sale still gets a
     * surcharge without a surcharge type, because the first check then guarantees an original
     * payment surcharge, and getSurchargeAmount uses that surcharge for sales. Other transaction
     * types without a surcharge type get nothing.
     */
    public String doIt(Context context) {
        (new ContextAssertions(context)).mandatory("session", operatorSessionClass == null ? (operatorSessionClass = classForName("com.norvimex.bridge.bcore.entities.session.OperatorSession")) : operatorSessionClass).mandatory("transaction", transactionClass == null ? (transactionClass = classForName("com.norvimex.bridge.bcore.entities.transactions.Transaction")) : transactionClass).mandatory("terminalTenderConfig", terminalTenderConfigClass == null ? (terminalTenderConfigClass = classForName("com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig")) : terminalTenderConfigClass).mandatory("tenderSurchargeConfirmation", booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        OperatorSession session = (OperatorSession)context.get("session");
        Transaction tx = session.getSerializedTransaction().getTransaction();
        Boolean voidFlag = (Boolean)context.get("voidFlag");
        TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig)context.get("terminalTenderConfig");
        if (terminalTenderConfig.getSurchargeType() == null && context.get("originalPaymentSurcharge") == null) {
            return null;
        } else {
            if (!Boolean.TRUE.equals(voidFlag)) {
                if (terminalTenderConfig.getSurchargeType() != null || tx.getType().is(TransactionSubtype.SALE)) {
                    this.addSurchargeItem(session, context, tx, terminalTenderConfig);
                }
            } else {
                this.voidSurchargeItem(context, tx);
            }

            return null;
        }
    }

    protected void addSurchargeItem(OperatorSession session, Context context, Transaction tx, TerminalTenderConfig terminalTenderConfig) {
        session.getSerializedOptions().getTerminalOptions().getDiscountRoundingModeParameter();
        DecimalNumber surchargeAmount = this.getSurchargeAmount(tx, terminalTenderConfig, context);
        Item surchargeItem = this.getSurchargeItem(surchargeAmount, context);
        // The item price, after newScale, is also stored on the transaction under the key
        // tenderSurcharge.
        tx.set("tenderSurcharge", surchargeItem.getPrice().newScale());
        context.put("item", surchargeItem);
        context.put("itemPrice", surchargeItem.getPrice());
        context.put("itemEntryMethod", EntryMethodData.SYS);
        // Sale and budget transactions insert the item as a sale, and returns insert it as a
        // return. For any other type no insertionMode is put, so any value the context already
        // holds for that key stays.
        if (this.isSaleTransaction(tx.getType()) || tx.getType().is(TransactionSubtype.BUDGET)) {
            context.put("insertionMode", ItemInsertionMode.SALE);
        } else if (this.isReturnTransaction(tx.getType())) {
            context.put("insertionMode", ItemInsertionMode.RETURN);
        }

        this.addSurchargeInfoToPaymentData(context);
    }

    /**
     * Empty hook, called last on the add path after the item, price, entry method and insertion
     * mode are in the context. Subclasses can override it.
     */
    protected void addSurchargeInfoToPaymentData(Context context) {
    }

    /**
     * Gets the generic item through the item DAO and overwrites its description, price and
     * price-required flag. When the DAO returns no item, it throws business error 10463.
     */
    protected Item getSurchargeItem(DecimalNumber surchargeAmount, Context context) {
        IItemDAO itemDAO = (IItemDAO)DaoFactory.create(itemDaoClass == null ? (itemDaoClass = classForName("com.norvimex.bridge.bcore.daos.IItemDAO")) : itemDaoClass);
        Item surchargeItem = (Item)itemDAO.getGenericItem();
        if (surchargeItem == null) {
            throw new BcBusinessException("error.GENERIC_ITEM_NOT_FOUND", 10463);
        } else {
            surchargeItem.setDescription(Messages.get("label.payment.surchargeItemDescription"));
            surchargeItem.setPrice(surchargeAmount);
            surchargeItem.setPriceRequired(Boolean.FALSE);
            return surchargeItem;
        }
    }

    /**
     * Picks the amount in a fixed order. A sale with an original payment surcharge parses that
     * string. Otherwise a surcharge type of "$" uses the configured amount as is. Any other type
     * multiplies the context's paymentAmount by the configured amount: a payment of 200 with 0.05
     * configured yields 10. The last two branches need a non-null surcharge type.
     */
    protected DecimalNumber getSurchargeAmount(Transaction tx, TerminalTenderConfig terminalTenderConfig, Context context) {
        DecimalNumber surchargeAmount = null;
        if (tx.getType().is(TransactionSubtype.SALE) && context.get("originalPaymentSurcharge") != null) {
            surchargeAmount = new DecimalNumber((String)context.get("originalPaymentSurcharge"));
        } else if (terminalTenderConfig.getSurchargeType().equals("$")) {
            surchargeAmount = terminalTenderConfig.getSurchargeAmount();
        } else {
            DecimalNumber paymentAmount = (DecimalNumber)context.get("paymentAmount");
            surchargeAmount = paymentAmount.mul(terminalTenderConfig.getSurchargeAmount());
        }

        return surchargeAmount;
    }

    /**
     * The payment to void holds the surcharge line's sequence number in its additional data.
     * Without that number no itemsToVoid list is put in the context. With it, the matching ticket
     * item is the list's only entry.
     */
    private void voidSurchargeItem(Context context, Transaction tx) {
        PaymentTransaction payment = (PaymentTransaction)context.get("paymentToVoid");
        Integer surchargeItemSeqNumber = (Integer)payment.getAdditionalData("surchargeTerminalTenderItemSeqNumber");
        if (surchargeItemSeqNumber != null) {
            Ticket ticket = (Ticket)context.get("transaction");
            ItemTicket surchargeItem = this.getItemBySequenceNumber(surchargeItemSeqNumber, ticket.getItems());
            List itemsToVoid = new ArrayList();
            itemsToVoid.add(surchargeItem);
            context.put("itemsToVoid", itemsToVoid);
        }

    }

    /**
     * Stops at the first item whose sequence number matches. It throws
     * INVALID_SEQUENCE_NUMBER_TO_VOID when nothing matches or when that first match is already
     * voiding or voided, so later items with the same number are never checked.
     */
    private ItemTicket getItemBySequenceNumber(Integer sequenceNumber, List items) {
        Iterator iterator = items.iterator();

        ItemTicket itemTicket;
        do {
            if (!iterator.hasNext()) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_TO_VOID);
            }

            itemTicket = (ItemTicket)iterator.next();
        } while(!sequenceNumber.equals(itemTicket.getSequenceNumber()));

        if (!itemTicket.isVoiding() && !itemTicket.isVoidFlag()) {
            return itemTicket;
        } else {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_TO_VOID);
        }
    }

    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.RETURN.is(transactionSubType);
    }

    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.SALE.is(transactionSubType);
    }

    static Class terminalTenderConfigClass;
    static Class transactionClass;
    static Class operatorSessionClass;
    static Class itemDaoClass;
    static Class booleanClass;

    /**
     * Resolves a class by name and caches nothing itself; a ClassNotFoundException becomes a
     * NoClassDefFoundError that keeps it as the cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }

}
