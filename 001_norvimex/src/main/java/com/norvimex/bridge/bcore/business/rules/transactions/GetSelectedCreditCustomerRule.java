package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccount;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccountCard;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerAccountCardAssignment;
import com.norvimex.bridge.bcore.entities.party.customer.account.CustomerCreditAccount;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/***
 * This rule gets the customer cards of the selected credit account number
 * and puts them into the context.
 **/
public class GetSelectedCreditCustomerRule extends BusinessAbstractRule implements Rule
{
	/***
	 * Executes the rule, performing all actions for the rule.
	 * @param context Contains all parameters required by the rule.
	 * @return null
	 */
	public String doIt( Context context )
	{
		new ContextAssertions( context )
				.optional( "session", OperatorSession.class )
				.optional( "cardAccount", String.class )
				.optional( "customerAccountCreditNumber", String.class );

		OperatorSession session = (OperatorSession) context.get( "session" );

        // Session and card account are asserted but never read; only customerAccountCreditNumber
        // drives the lookup.
        List accountCustomer = validateGetCustomer(context);

        // The list holds whatever the DAO returned for the account and may be empty.
        context.put("customerAccounts", accountCustomer);

        return null;
	}
	/*
	 * Retrieves the customer cards for the credit account number in the context
	 */
	private List validateGetCustomer(Context context)
	{
		String accountCreditNumberString = (String) context.get( "customerAccountCreditNumber" );
		// The number is optional in the assertions; a null value yields an empty list,
		// and non-digit text throws NumberFormatException.
		if (accountCreditNumberString == null)
			return new ArrayList();
		BigInteger accountCreditNumber = new BigInteger(accountCreditNumberString);
		ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory.create( ICustomerDAO.class );
		List  accounts = (ArrayList)customerDAO.getCardsCustomerByAccountCredit(accountCreditNumber);

        return accounts;
	}

    /**
     * Any account that is not CREDIT is still cast when it comes last, so a final account of
     * another type makes the cast throw ClassCastException.
     */
    private CustomerCreditAccount getCustomerCreditAccount(Customer customer, Context context)
	{
		// Returns the CREDIT account, or the last account when there is none
		for (Iterator iterator = customer.getAccounts().iterator(); iterator.hasNext();)
		{
			CustomerAccount customerAccount = (CustomerAccount) iterator.next();

			if ("CREDIT".equals(customerAccount.getTypeCode()))
				return (CustomerCreditAccount) customerAccount;
			else if (!iterator.hasNext())
				return (CustomerCreditAccount) customerAccount;
		}

		// Reached only when the customer has no accounts.
		return null;
	}

	private CustomerAccountCard getCustomerAccountCard(CustomerCreditAccount customerCreditAccount, Context context)
	{

        CustomerAccountCard card = null;

        Date currentDate = new Date();

        int cards = 0;

		// Use the account that is currently assigned
		for (Iterator iterator = customerCreditAccount.getCardAssignments().iterator(); iterator.hasNext();)
		{

            CustomerAccountCardAssignment assignment = (CustomerAccountCardAssignment) iterator.next();
            // Both ends are inclusive: an assignment is current from its effective date through
            // its expiration date.
            if ((currentDate.compareTo(assignment.getEffectiveDate()) >= 0) && (currentDate.compareTo(assignment.getExpirationDate()) <= 0))
            {
                card = assignment.getCard();

                cards++;
            }
        }

        // More than one current assignment is ambiguous and raises error 10309; when none is
        // current, null is returned.
        if (cards > 1)
            throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_SELECT_CREDIT_ACCOUNT );

		return card;
	}
}
