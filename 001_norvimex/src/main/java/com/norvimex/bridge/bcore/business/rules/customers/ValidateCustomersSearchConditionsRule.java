/*
 * Checks the optional customer search filters in the context before a search runs. doIt reads nine
 * optional entries and hands them, in a fixed order, to validators for identification, customer
 * account, names and paging. The first failing check throws its own error code and stops the rest.
 * A null entry skips its check, so a request with no filters passes.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IPartyIdentificationTypeDAO;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Validates the Customers search conditions.
 */
public class ValidateCustomersSearchConditionsRule extends BusinessAbstractRule implements Rule
{
	public String doIt(Context context)
	{
		new ContextAssertions( context )
			.optional( "partyIdentificationNumber", String.class )
			.optional( "partyIdentificationTypeId", Integer.class )
			.optional( "customerAccountType", String.class )
			.optional( "customerAccountCardNumber", String.class )
			.optional( "personFirstName", String.class )
			.optional( "personLastName", String.class )
			.optional( "organizationName", String.class )
			.optional( "rowsPage", Integer.class )
			.optional( "resultPage", Integer.class );

		String  identification     = (String)  context.get( "partyIdentificationNumber" );
		Integer identificationType = (Integer) context.get( "partyIdentificationTypeId" );
		String  accountType        = (String)  context.get( "customerAccountType" );
		String  cardNumber         = (String)  context.get( "customerAccountCardNumber" );
		String  firstName          = (String)  context.get( "personFirstName" );
		String  lastName           = (String)  context.get( "personLastName" );
		String  organizationName   = (String)  context.get( "organizationName" );
		Integer rows               = (Integer) context.get( "rowsPage" );
		Integer resultPage         = (Integer) context.get( "resultPage" );

		validateIdentification( identification, identificationType );
		validateCustomerAccount( accountType, cardNumber );
		validateNames( firstName, lastName, organizationName );
		validateRowsPage( rows );
		validateResultPages( resultPage );

		return null;
	}

	protected void validateIdentification(String identification, Integer identificationType)
	{
		// The trimmed identification must be letters or digits only, so "AB123" passes and
		// "AB-123" fails.
		if( identification != null && !StringUtils.isAlphanumeric( identification.trim() ) )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_PARTY_IDENTIFICATION );
		}

		if( identificationType != null )
		{
			IPartyIdentificationTypeDAO identificationTypeDAO = (IPartyIdentificationTypeDAO) DaoFactory.create(IPartyIdentificationTypeDAO.class);

			// A type id is accepted only when the primary-key lookup returns exactly one row; zero
			// rows or several rows both give PARTY_IDENTIFICATION_TYPE_NOT_FOUND.
			List result = (List) identificationTypeDAO.findByPrimaryKey(identificationType);

			if( result.size() != 1 )
			{
				throw BcBusinessExceptionFactory.create( ErrorCodes.PARTY_IDENTIFICATION_TYPE_NOT_FOUND );
			}
		}
	}

	protected void validateCustomerAccount(String accountType, String cardNumber)
	{
		// Account type allows letters, digits and spaces. The card number allows only digits and
		// spaces, so "4000 1234" passes and "4000-1234" fails.
		if( accountType != null && !StringUtils.isAlphanumericSpace( accountType.trim() ) )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ACCOUNT_TYPE );
		}

		if( cardNumber != null && !StringUtils.isNumericSpace( cardNumber.trim() ) )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ACCOUNT_CARD_NUMBER );
		}
	}

	protected void validateNames(String firstName, String lastName, String organizationName)
	{
		if( firstName != null && !StringUtils.isAlpha( firstName.trim() ) )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_PERSON_FIRST_NAME );
		}

		// A last name may hold at most one apostrophe. That first apostrophe is then dropped and
		// the rest must be letters and spaces, so "O'Neil" is checked as "ONeil" and passes.
		if( lastName != null ) {

			if(hasMoreThanOneApostrophe(lastName)) {
				throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_PERSON_LAST_NAME );
			}

			if( !StringUtils.isAlphaSpace( lastName.trim().replaceFirst("'","") ) )
			{
				throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_PERSON_LAST_NAME );
			}
		}

		// Any printable ASCII is accepted, so punctuation passes but accented letters do not.
		if( organizationName != null && !StringUtils.isAsciiPrintable( organizationName.trim() ) )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_ORGANIZATION_NAME );
		}
	}

	protected void validateRowsPage(Integer rows)
	{
		// At least one row per page is required; zero or a negative count is rejected.
		if( rows != null && rows.intValue() < 1 )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_ROWS_PAGE_NUMBER );
		}
	}

	protected void validateResultPages(Integer resultPage)
	{
		// Unlike rows, a result page of zero is accepted; only negative numbers fail.
		if( resultPage != null && resultPage.intValue() < 0 )
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_RESULT_PAGE_NUMBER );
		}
	}

	/**
	 * Finds the first apostrophe and then searches the text after it for a second one. "O'Neil"
	 * gives false, "D'Ar'cy" gives true, and a name without any apostrophe returns false at once.
	 */
	protected boolean hasMoreThanOneApostrophe( String lastName ) {
		int apostropheIndex = lastName.indexOf('\'');
		if(apostropheIndex<0) {
			return false;
		}
		apostropheIndex = lastName.substring(apostropheIndex + 1).indexOf('\'');
		return apostropheIndex>-1;
	}
}
