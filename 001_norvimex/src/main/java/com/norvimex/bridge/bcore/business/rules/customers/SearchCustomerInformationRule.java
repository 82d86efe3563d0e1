package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Searches the customers matching the (already validated) search conditions and puts them under
 * "customerList". A customer account card number finds its one customer; the other criteria go
 * to the paged search, the person names matching anywhere in the customer's names.
 */
public class SearchCustomerInformationRule extends BusinessAbstractRule implements Rule
{
	/** Page size used when the caller gives none. */
	protected static final int DEFAULT_ROWS_PAGE = 10;

	public String doIt(Context context)
	{
		new ContextAssertions( context )
			.optional( "partyIdentificationNumber", String.class )
			.optional( "partyIdentificationTypeId", Integer.class )
			.optional( "customerAccountCardNumber", String.class )
			.optional( "personFirstName", String.class )
			.optional( "personLastName", String.class )
			.optional( "organizationName", String.class )
			.optional( "rowsPage", Integer.class )
			.optional( "resultPage", Integer.class );

		ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory.create( ICustomerDAO.class );
		String cardNumber = trimToNull( (String) context.get( "customerAccountCardNumber" ) );
		List customers;

		// A card number takes precedence: every other criterion and the paging are ignored, and at
		// most one customer is returned.
		if( cardNumber != null )
		{
			customers = new ArrayList();
			// Spaces are removed so a number typed in groups still parses. Any other non-digit
			// makes BigInteger throw NumberFormatException.
			Customer customer = customerDAO.getCustomerByAccountCredit( new BigInteger( cardNumber.replaceAll( " ", "" ) ) );
			if( customer != null )
			{
				customers.add( customer );
			}
		}
		else
		{
			Integer rows = (Integer) context.get( "rowsPage" );
			Integer page = (Integer) context.get( "resultPage" );
			int rowsPage = rows != null ? rows.intValue() : DEFAULT_ROWS_PAGE;
			// Paging is zero based. Page 2 with 10 rows gives first 20 and end 30 in the call
			// below.
			int first = ( page != null ? page.intValue() : 0 ) * rowsPage;

			// The last name comes first, then the first name, with blank parts dropped. L and F
			// give "L F". With only one name, join leaves a trailing space that trim removes; with
			// neither, the name filter is off.
			String names = StringUtils.join( new Object[] {
					trimToNull( (String) context.get( "personLastName" ) ),
					trimToNull( (String) context.get( "personFirstName" ) ) }, ' ' ).trim();

			// The store's customer file is keyed by the customer's number, which is the number
			// of the identification searched.
			String identification = trimToNull( (String) context.get( "partyIdentificationNumber" ) );
			customers = customerDAO.getCustomers(
					trimToNull( (String) context.get( "organizationName" ) ),
					(Integer) context.get( "partyIdentificationTypeId" ),
					identification,
					identification,
					null,
					null,
					names.length() > 0 ? "*" + names + "*" : null,
					new Integer( first ),
					new Integer( first + rowsPage ) );
		}

		// A null answer from the DAO is stored as an empty list.
		context.put( "customerList", customers != null ? customers : new ArrayList() );
		return null;
	}

	private String trimToNull(String value)
	{
		return StringUtils.trimToNull( value );
	}
}
