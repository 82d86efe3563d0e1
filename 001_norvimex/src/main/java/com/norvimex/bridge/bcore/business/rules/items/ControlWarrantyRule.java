package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * <p>
 * <p>
 * Description:validacao para verificar se um item esta associado a uma garantia
 * </p>
 * </p>
 */
public class ControlWarrantyRule extends BusinessAbstractRule implements Rule {
    /**
     * executa a validacao
     *
     * @param contextParam o context
     * @return sempre null
     */
    public String doIt(Context contextParam) {
        // The assertions run before any lookup, so a missing item or session fails here rather
        // than as a cast or null error further down.
        new ContextAssertions(contextParam).mandatory("item", Item.class).optional("insertionMode", ItemInsertionMode.class).optional("warrantedItem", String.class)
                .mandatory("session", OperatorSession.class);

        Item item = (Item) contextParam.get("item");

        // Both checks apply only once the ticket already holds items; on an empty ticket the rule
        // always passes.
        if (!isListItemEmpty(contextParam) && hasExtendedWarranty(contextParam)) {
            // Rejects any new item when the first ticket line is a warranty item, so a
            // warranty-led ticket cannot take more items.
            throw BcBusinessExceptionFactory.create(ErrorCodes.WARRANTY_EXTENDED_NOT_ADD_ITEMS);
        }

        // The extended-warranty check comes first, so 10328 wins when both conditions hold.
        if (!isListItemEmpty(contextParam) && hasWarranty(item, contextParam)) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.WARRANTY_EXTENDED_NOT_ADD_WRTY);
        }

        return null;
    }

    /**
     * verifica se o primeiro item da transacao e uma garantia
     *
     * @param context o context
     * @return true caso seja
     */
    protected boolean hasExtendedWarranty(Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        // The cast assumes the session transaction is a Ticket; any other transaction type fails
        // with a ClassCastException.
        Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
        List items = ticket.getItems();

        // Only the first line is inspected, and a voided first line still counts.
        if (!items.isEmpty() && ((ItemTicket) items.get(0)).getItem().getItemType().getCode().equals("WRTY")) {
            return true;
        }

        return false;
    }

    /**
     * verifica se a lista de itens da transação está vazia
     *
     * @param context o context
     * @return true somente se a lista estiver vazia
     */
    protected boolean isListItemEmpty(Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
        List items = ticket.getItems();

        if (!items.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * verifica se um item possui um item associado a partir de um item e um contexto
     *
     * @param itemTicket item da transacao
     * @param context    o contexto
     * @return true caso o item pai ja possua uma garantia associada
     */
    protected boolean hasWarranty(Item itemTicket, Context context) {
        String itemCode = (String) context.get("warrantedItem");
        // sequenceNumber is read without being declared in doIt's assertions; when it is absent
        // every matching parent line is considered.
        Integer sequenceNumber = (Integer) context.get("sequenceNumber");

        boolean hasWarranty = false;

        // Only a warranty item with an internal code can be checked; anything else reports no
        // warranty.
        if (itemTicket.getInternalCode() != null && itemTicket.getItemType().getCode().equals("WRTY")) {
            OperatorSession session = (OperatorSession) context.get("session");
            Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
            List items = ticket.getItems();
            IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
            IItem valueResult = itemDAO.findParentItem(itemTicket.getInternalCode(), itemCode, true);

            if (valueResult != null) {
                for (Iterator i = items.iterator(); i.hasNext(); ) {
                    ItemTicket item = (ItemTicket) i.next();

                    // The parent line must be live, that is neither voided nor being voided, and,
                    // when a sequence number was given, must be exactly that line.
                    if (item.getItem().getInternalCode().equals(valueResult.getInternalCode()) && !item.isVoidFlag() && !item.isVoiding()
                            && ((sequenceNumber == null) || sequenceNumber.equals(item.getSequenceNumber()))) {
                        // The flag is reset for each matching parent line, so the result reflects
                        // the last matching line in ticket order, not any of them.
                        hasWarranty = false;

                        if (!item.getLinkedItemTickets().isEmpty()) {
                            for (Iterator iLink = item.getLinkedItemTickets().iterator(); iLink.hasNext(); ) {
                                ItemTicket itemLink = (ItemTicket) iLink.next();

                                // A voided linked warranty does not count, so the parent can take
                                // a new one after the old one is voided.
                                if (itemLink.getItem().getItemType().getCode().equals("WRTY") && !itemLink.isVoidFlag()) {
                                    hasWarranty = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return hasWarranty;
    }
}
