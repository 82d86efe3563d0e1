/*
 * Attaches shipment details to the sale ticket held in the operator session. doIt checks the
 * context inputs, then checks the transaction type, customer and contact method before anything is
 * changed. Only after these checks does addSelectedShipment copy the customer's address, email and
 * phone into a new Shipment on the ticket. When shipment is not selected, the ticket's shipment is
 * cleared and an error is thrown.
 */
package com.norvimex.bridge.bcore.business.rules.shipment;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Shipment;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Date;
import java.util.Iterator;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class AddShipmentDataRule extends BusinessAbstractRule implements Rule {

	@Override
	protected	String	doIt(Context context) {

		// shipmentSelected must be a Boolean; the contact method and additional data may be
		// absent, so both can be null below.
		new ContextAssertions(context)
			.mandatory("shipmentSelected", Boolean.class)
			.optional("shipmentContactMethod",ContactMethodTypeData.class)
			.optional("shipmentAdditionalData",String.class);
		final OperatorSession sessionData = (OperatorSession) context.get("session");
		// The session transaction is cast to Ticket before the subtype check runs.
		final Ticket ticket = (Ticket) sessionData.getSerializedTransaction().getTransaction();
		validateTransactionType(ticket);
		final Boolean shipmentSelected = (Boolean)context.get("shipmentSelected");
        final ContactMethodTypeData contactMethod = (ContactMethodTypeData) context.get("shipmentContactMethod");
        final String additionalData = (String) context.get("shipmentAdditionalData");
		// Must run before addSelectedShipment, which dereferences the customer's party without a
		// null check.
		validateCustomerAssociated(ticket);
		// Ensures contactMethod is non-null whenever shipmentSelected is TRUE, which the name
		// comparison in addSelectedShipment relies on.
		validateContactMethod(shipmentSelected, contactMethod);

        addSelectedShipment(shipmentSelected, contactMethod, additionalData, ticket);

        // Null signals that the rule completed without failure.
        return null;
	}
	
	private void validateTransactionType(final Transaction transaction) {
        // Only SALE transactions may carry a shipment.
        if (!(transaction.getType().is(TransactionSubtype.SALE))) {
        	throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TX_TYPE_FOR_SHIPMENT);
        }
	}
    protected void validateCustomerAssociated(Transaction transaction) {
        Customer customer = transaction.getCustomer();
        if (customer == null) {
        	throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_REQUIRED_FOR_SHIPMENT);
        }

    }
    private void validateContactMethod(final Boolean shipmentSelected, final ContactMethodTypeData contactMethod) {
        // Boolean.TRUE.equals treats a null selection as not selected, so that case is rejected
        // later by addSelectedShipment instead.
        if (Boolean.TRUE.equals(shipmentSelected) && contactMethod == null) {
        	throw BcBusinessExceptionFactory.create(ErrorCodes.CONTACT_METHOD_REQUIRED_FOR_SHIPMENT);
        } 
    }
    
    private void addSelectedShipment(final Boolean shipmentSelected, final ContactMethodTypeData contactMethod, final String additionalData, final Ticket ticket) {
        Customer customer = ticket.getCustomer();
        // A null or FALSE selection goes to the else branch, so this method never returns normally
        // without a selection.
        if (Boolean.TRUE.equals(shipmentSelected)) {

            PartyRoleAssignment assignment = null;
            final Date currentDate = new Date();
            // Find the role assignment effective at the current date
            Iterator roleIterator = customer.getParty().getRoleAssignments().iterator();
            while (roleIterator.hasNext()) {
                PartyRoleAssignment roleAssignment = (PartyRoleAssignment) roleIterator.next();
                // Both bounds are inclusive, so an assignment whose expiration date equals the
                // current instant still matches. The first match in iterator order wins.
                if ((currentDate.compareTo(roleAssignment.getEffectiveDate())) >= 0 &&
                        (currentDate.compareTo(roleAssignment.getExpirationDate()) <= 0)) {
                    assignment = roleAssignment;
                    break;
                }
            }
            // With no effective assignment, the ticket's shipment is left as it was and no error
            // is raised.
            if (assignment != null) {
                Iterator contactIterator = assignment.getContactMethods().iterator();
                while (contactIterator.hasNext()) {
                    PartyContactMethod contactMeth = (PartyContactMethod) contactIterator.next();
                    // The loop does not break, so if several contact methods share the requested
                    // type name, the last one's shipment overwrites the earlier ones.
                    if (contactMeth.getMethodType().getName().equals(contactMethod.getName())) {
                        Shipment shipment = new Shipment();
                        shipment.setContactMethodType(contactMeth.getMethodType().getName());
                        shipment.setCity(contactMeth.getAddress().getCity().getName());
                        shipment.setCityCode(contactMeth.getAddress().getCity().getCode());
                        shipment.setCountry(contactMeth.getAddress().getCountry().getName());
                        shipment.setCodeCountry(contactMeth.getAddress().getCountry().getCode());
                        shipment.setFirstLine(contactMeth.getAddress().getFirstLine());
                        shipment.setSecondLine(contactMeth.getAddress().getSecondLine());
                        shipment.setThirdLine(contactMeth.getAddress().getThirdLine());
                        shipment.setFourthLine(contactMeth.getAddress().getFourthLine());
                        shipment.setPostalCode(contactMeth.getAddress().getPostalCode());
                        shipment.setState(contactMeth.getAddress().getState().getName());
                        shipment.setStateCode(contactMeth.getAddress().getState().getCode());
                        // A missing email becomes an empty string, whereas a missing telephone
                        // leaves the phone fields unset.
                        shipment.setEmailAddress(contactMeth.getEmailAddress() != null ? contactMeth.getEmailAddress().getEmailAddress() : "");
                        if (contactMeth.getTelephone() != null) {
                            shipment.setAreaCode(contactMeth.getTelephone().getAreaCode());
                            shipment.setCountryCode(contactMeth.getTelephone().getCountryCode());
                            shipment.setExtensionNumber(contactMeth.getTelephone().getExtensionNumber());
                            shipment.setTelephoneNumber(contactMeth.getTelephone().getTelephoneNumber());
                        }
                        // May be null, since the additional data is optional in the context.
                        shipment.setAdditionalData(additionalData);
                        ticket.setShipment(shipment);
                    }
                }
            }
        } else {
            // The shipment is cleared before the error, so a rejected selection leaves the ticket
            // with no shipment.
            ticket.setShipment(null);
            throw BcBusinessExceptionFactory.create(ErrorCodes.NO_SELECTED_SHIPMENT);
        }
    }
}
