/*
 * Registers the context's customer as a "customer" line in the session's promotion context,
 * replacing any line sent earlier for the same customer. doIt builds the line through AddCustomer,
 * removes the old line when the customer carries a positive promo sequence, adds the new one and
 * stores the returned sequence back on the customer so the next call can replace it. AddCustomer
 * fills the line from the party data, and most of its attributes are switched on by terminal
 * option flags. Nothing happens without a session promo context; client failures are only logged,
 * and doIt returns null in every path.
 */
package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.party.PartyIdentification;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddCustomerPromoRule extends BusinessAbstractRule implements Rule {
    private static final Logger logger = LoggerFactory.getLogger(AddCustomerPromoRule.class);

    public String doIt(Context context) {
        // Runs before the session is read, so every later step can cast "customer" without
        // checking it.
        new ContextAssertions(context).mandatory("customer", Customer.class);
        OperatorSession session = (OperatorSession) context.get("session");

        if (session.getPromoContext() != null) {
            Customer customer = (Customer) context.get("customer");
            try {
                IContext promoContext = session.getPromoContext();
                TerminalOptions to = session.getSerializedOptions().getTerminalOptions();
                IRequestLine promo = AddCustomer(promoContext, to, customer);

                // A positive sequence means this customer was already sent, so the old line is
                // removed before the new one is added and the promotion context never holds two
                // lines for one customer.
                if (customer.getPromoSequence() > 0) {
                    promoContext.removeLine(customer.getPromoSequence());
                }
                int iSeq = promoContext.addLine(promo, null);
                // The number returned by addLine is what the next removeLine call needs.
                customer.setPromoSequence(iSeq);
                context.put("customer", customer);
            } catch (PromoClientException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Builds a new "customer" line without adding it; doIt decides whether an older line must go
     * first.
     */
    protected IRequestLine AddCustomer(IContext promoContext, TerminalOptions to, Customer customer) throws PromoClientException {
        IRequestLine promo = promoContext.getNewLine("customer");

        // The party type code must be non-null to send "type" at all, even when a role name ends
        // up being used instead.
        if (to.getPromoCustomerType() && customer.getParty().getTypeCode() != null) {
            PartyRoleAssignment partyRoleAssignmentMax = null;
            PartyRoleAssignment partyRoleAssignmentAux;
            String assignedRoleTypeCode = null;

            // pick the role assignment with the latest effective date
            if (!customer.getParty().getRoleAssignments().isEmpty()) {
                partyRoleAssignmentMax = (PartyRoleAssignment) customer.getParty().getRoleAssignments().get(0);
                Iterator pro = customer.getParty().getRoleAssignments().iterator();
                while (pro.hasNext()) {
                    partyRoleAssignmentAux = (PartyRoleAssignment) pro.next();
                    // A null date never wins, and if the first assignment has a null date no later
                    // one can replace it, because the current maximum's date must also be
                    // non-null; with dates null, day 1, day 2 the first entry is kept.
                    if ((partyRoleAssignmentAux.getEffectiveDate() != null)
                        && (partyRoleAssignmentMax.getEffectiveDate() != null)
                        && (partyRoleAssignmentAux.getEffectiveDate().after(partyRoleAssignmentMax.getEffectiveDate()))) {
                        partyRoleAssignmentMax = partyRoleAssignmentAux;
                    }
                }
            }

            if (partyRoleAssignmentMax != null) {
                assignedRoleTypeCode = partyRoleAssignmentMax.getPartyRole().getName();
            }

            // A role whose name is null falls back to the trimmed party type code, as does an
            // empty assignment list.
            if (assignedRoleTypeCode != null) {
                promo.addAttribute("type", assignedRoleTypeCode.trim());
            } else {
                promo.addAttribute("type", customer.getParty().getTypeCode().trim());
            }
        }

        // Sends the identifier of the last identification in the party's list, or the customer
        // code when the list is empty.
        if (to.getPromoCustomerId() && customer.getCode() != null) {
            List pp = customer.getParty().getIdentifications();
            PartyIdentification partyIdentification = null;
            Iterator i = pp.iterator();
            while (i.hasNext()) {
                partyIdentification = (PartyIdentification) i.next();
            }

            if (partyIdentification != null) {
                promo.addAttribute("id",
                    partyIdentification.getIdentifier());
            } else {
                promo.addAttribute("id", customer.getCode());
            }
        }

        // The "remainingPoints" attribute carries the customer's id as a string.
        if (to.getPromoCustomerPoints() && customer.getId() != null) {
            promo.addAttribute("remainingPoints", customer.getId().toString());
        }

        // Every customer promo attribute is added after the fixed ones; each key and value must be
        // non-null, since toString is called on both.
        Map mapa = customer.getPromoAtt();
        Iterator claves = mapa.keySet().iterator();

        while (claves.hasNext()) {
            Object key = claves.next();
            Object value = mapa.get(key);
            promo.addAttribute(key.toString(), value.toString());
        }

        return promo;
    }
}
