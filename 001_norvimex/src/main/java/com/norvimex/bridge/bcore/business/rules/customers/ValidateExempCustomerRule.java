/*
 * Marks the session's ticket as exempt when its customer's first party role has a code starting
 * with PartyRole.EXEMP. The context must hold a "customer" entry, but the decision uses the
 * customer already on the ticket.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.party.PartyRole;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * This rule verifies that the customer is exempt from the TAX or not.
 */
public class ValidateExempCustomerRule extends BusinessAbstractRule implements Rule
{
	public String doIt(Context context)
	{
		new ContextAssertions( context )
			.mandatory( "customer", Customer.class );

		OperatorSession session = (OperatorSession) context.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();

		Customer customer = ticket.getCustomer();

		PartyRoleAssignment partyRoleAssignment = null;
		PartyRole partyRole = null;
		// The assignment in the condition runs only after the emptiness check, so get(0) never
		// hits an empty list. Later role assignments are ignored.
		if (customer != null && !customer.getParty().getRoleAssignments().isEmpty()
				&& (partyRoleAssignment = (PartyRoleAssignment) customer.getParty().getRoleAssignments().get(0)) != null)
		{
			partyRole = partyRoleAssignment.getPartyRole();
			if (partyRole != null && partyRole.getCode() != null && partyRole.getCode().startsWith(PartyRole.EXEMP))
			{
				// The flag is only ever set to true; a ticket that does not match is left
				// unchanged.
				ticket.setExemptTransaction(true);
			}
		}

		return null;
	}
}
