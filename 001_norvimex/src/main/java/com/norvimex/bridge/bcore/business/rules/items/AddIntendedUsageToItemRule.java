/*
 * Sets the tax intended-usage type on one ticket item, chosen by its sequence number. doIt checks
 * the context for a Ticket under "transaction", an Integer "sequenceNumber" and an optional String
 * "intendedUsageType". It then scans the items for the first whose sequence number equals the
 * requested one, resolves the code through getIntendedUsageType and stores the result on that
 * item.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxIntendedUsageType;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class AddIntendedUsageToItemRule extends BusinessAbstractRule implements Rule {

    public AddIntendedUsageToItemRule() {
        super();
    }

    @Override
    public String doIt(final Context context) {
        new ContextAssertions(context).mandatory("transaction", Ticket.class)
                .mandatory("sequenceNumber", Integer.class)
                .optional("intendedUsageType", String.class);

        final Ticket ticket = (Ticket) context.get("transaction");

        final Integer seqNumber = (Integer) context.get("sequenceNumber");

        // Se busca el item
        ItemTicket itemTicket = null;
        final Iterator i = ticket.getItems().iterator();
        // The loop ends at the first match, so if two items share a sequence number only the
        // earlier one is updated; an item whose sequence number is null never matches.
        while (i.hasNext() && itemTicket == null) {
            final ItemTicket item = (ItemTicket) i.next();
            if (seqNumber.equals(item.getSequenceNumber())) {
                itemTicket = item;
            }
        }
        if (itemTicket == null) {
            // Raised as a plain runtime exception, not a business error, when no item carries the
            // requested number.
            throw new RuntimeException("Item Ticket without Seq number not found");
        }

        // Se busca el tipo de IntendedUsage
        final String intendedUsageCode = context.getString("intendedUsageType");
        TaxIntendedUsageType taxIntendedUsageType = null;

        taxIntendedUsageType = this.getIntendedUsageType(intendedUsageCode);

        // When no code was given this sets null, which clears any type the item already had.
        itemTicket.setIntendedUsageType(taxIntendedUsageType);

        return null;
    }

    protected TaxIntendedUsageType getIntendedUsageType(final String intendedUsageCode) {
        if (intendedUsageCode == null) {
            return null;
        }

        final ITaxDAO taxDao = (ITaxDAO) DaoFactory.create(ITaxDAO.class);
        final TaxIntendedUsageType intendedUsage = taxDao.findTaxIntendedUsageTypeByCode(intendedUsageCode);
        if (intendedUsage == null) {
            // A code with no matching type is reported with the code as the message argument
            // rather than being stored as null.
            throw BcBusinessExceptionFactory.create(ErrorCodes.INTENDED_USAGE_NOT_FOUND, new String[]{intendedUsageCode});
        }

        return intendedUsage;
    }

}
