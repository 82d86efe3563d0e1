/*
 * Validates a request to attach tax data to a customer. It first checks that the session's
 * transaction is of a type that accepts a tax customer. It then checks that every tax registration
 * in the context has the right shape and passes a validator whose class name arrives as an
 * argument. Failure is signalled only by throwing; on success doIt returns null.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.validators.TaxNumberValidator;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateCustomerTaxDataRule extends BusinessAbstractRule implements Rule
{
	/**
	 * Context key whose value is the fully qualified name of the TaxNumberValidator class used to
	 * check each registration number.
	 */
	public static final String TAX_NUMBER_VALIDATION_CLASS = "taxNumberValidationClass";

	public String doIt(Context context)
	{
		new ContextAssertions( context )
			.mandatory( "taxRegistrationDataList", List.class )
			.argument( TAX_NUMBER_VALIDATION_CLASS, String.class );

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction trx = session.getSerializedTransaction().getTransaction();

		validateTransactionType( trx );
		validateTaxRegistrations( context );

		return null;
	}

	/**
	 * Validates if the transaction type allows a customer with tax data.
	 *
	 * @param transaction, the Transaction.
	 */
	protected void validateTransactionType(Transaction transaction)
	{
		// Only SALE, RETURN, BUDGET, EXCHANGE and MANUAL_EXCHANGE pass. The method is protected,
		// so a subclass can change the allowed set.
		if (!isSaleTransaction(transaction.getType()) &&
				!isReturnTransaction(transaction.getType()) &&
				!transaction.getType().is(TransactionSubtype.BUDGET) &&
				!transaction.getType().is(TransactionSubtype.EXCHANGE) &&
				!transaction.getType().is(TransactionSubtype.MANUAL_EXCHANGE))
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TX_TYPE_FOR_LINKING_CUSTOMER);
		}
	}

	private void validateTaxRegistrations(Context context)
	{
		List taxRegistrations = (List) context.get("taxRegistrationDataList");

		try
		{
			Object[] data;
			Integer taxRegistrationId;
			String taxRegistrationNumber;
			String taxTypeId;
			for (Iterator i = taxRegistrations.iterator(); i.hasNext();)
			{
				// Each entry must be an Object[] of id (Integer), number (String) and tax type id
				// (String). A wrong type or a shorter array fails here and is handled by the catch
				// below. An empty list passes.
				data = (Object[]) i.next();
				taxRegistrationId = (Integer) data[0];
				taxRegistrationNumber = (String) data[1];
				taxTypeId = (String) data[2];

				if (taxRegistrationNumber == null || taxTypeId == null)
				{
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TAX_REGISTRATION_FORMAT);
				}

				if (!isValidTaxRegistration(taxTypeId, taxRegistrationNumber, context))
				{
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TAX_REGISTRATION_NUMBER).arg(taxRegistrationNumber);
				}
			}
		}
		catch (Exception e)
		{
			// BcBusinessException instances raised in the loop are rethrown unchanged so their
			// specific codes survive; anything else, such as a ClassCastException, becomes
			// INVALID_TAX_REGISTRATION_FORMAT.
			if (e instanceof BcBusinessException)
			{
				throw (BcBusinessException) e;
			}

			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TAX_REGISTRATION_FORMAT, e);
		}
	}

	private boolean isValidTaxRegistration(String taxTypeId, String regNumber, Context context)
	{
		try
		{
			// The validator is loaded and instantiated once per registration, so it needs a public
			// no-argument constructor. A missing class, a wrong type or an error inside the
			// validator all surface as TAX_REGISTRATION_NUMBER_VALIDATION_ERROR.
			Class clazz = Class.forName( (String) context.get( TAX_NUMBER_VALIDATION_CLASS ) );
			TaxNumberValidator validator = (TaxNumberValidator) clazz.newInstance();
			return validator.validateTaxNumber( taxTypeId, regNumber );
		}
		catch ( Exception e )
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.TAX_REGISTRATION_NUMBER_VALIDATION_ERROR, e);
		}
	}

	/**
	 * Object type validators.
	 *
	 * @param transactionSubType , the transaction subtype.
	 * @return true, if is return transaction type.
	 */
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType)
	{
		return TransactionSubtype.RETURN.is(transactionSubType);
	}

	protected boolean isSaleTransaction(TransactionSubtype transactionSubType)
	{
		return TransactionSubtype.SALE.is(transactionSubType);
	}
}
