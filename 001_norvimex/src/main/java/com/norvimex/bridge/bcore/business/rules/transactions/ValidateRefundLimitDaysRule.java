package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

import java.util.Date;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Validate the maximum refund limits days if the transaction is Return and is
 * tagged for recovering
 * 
 * If The transaction is a return, it is tagged for recovering But the number
 * of elapsed days between the sale date and the return, is bigger than the the
 * maximum, a supervisor authorization is requested or the refund is rejected.
 * 
 */
public class ValidateRefundLimitDaysRule extends	BusinessAbstractRule implements Rule {

	/**
	 * Validate the refund limit days
	 */
	@Override
	protected String doIt(Context context) {
		new ContextAssertions(context)		
		.mandatory("session", OperatorSession.class)
		.mandatory("transactionSubtype", TransactionSubtype.class)
		.optional("originalTrxDate",String.class);
		
		TransactionSubtype txSubType = (TransactionSubtype) context
				.get("transactionSubtype");
		OperatorSession session = (OperatorSession)context.get("session");
		StoreOptions storeOptions = session.getSerializedOptions().getStoreOptions();
		
		
		//If is return transaction and it is tagged for recovering
		if (isReturnTransaction(txSubType)) {
			if (storeOptions.isRefundWithRecovering()) {
				//get the config param 'dayLimitForRefund'
				int maximumRefundDaysLimit = getMaximumRefundLimitDaysConfiguration();
				
				// A zero limit skips the date check entirely, so originalTrxDate is not needed in
				// that case.
				if(noDaysLimitForRefund(maximumRefundDaysLimit)){					
					return null;
				} else {
					//Check if maximum refund days limit is exceeded
					boolean exceededRefundDaysLimit = isRefundDaysLimitExceeded(context, maximumRefundDaysLimit);
					if (exceededRefundDaysLimit) {
						// This either returns normally when the refund is allowed or throws to
						// reject it or ask for authorization.
						validateSupervisorAuthorizationForRefund(context);
					} 
				}					
			} 
		}
		return null;	
	}
	
	/**
	 * If transaction days elapsed between sale and refund, is above the limit, this method verifies if the session attribute isSupervisorAuthorizationRequiredIfRefundExceedsLimit 
	 * if is set to true, the method sends request to authorize the operation, or if authorization isn't required it throws an Exception
	 * @param context
	 */
	protected void validateSupervisorAuthorizationForRefund(Context context) {
		
		OperatorSession session = (OperatorSession)context.get("session");
		
		StoreOptions storeOptions = session.getSerializedOptions().getStoreOptions();
		if (storeOptions.isSupervisorAuthorizationRequiredIfRefundExceedsLimit()) {			
			boolean isSupervisor = UserHelper.isOperatorQualified(session
					.getUser(), "pos-supervisor");	
			
			Approvals approvals = (Approvals) context.get("approvals");
			// An approval already granted for this request skips both the supervisor check and the
			// new authorization request.
			if (approvals == null || !approvals.contains("returnTransactionIfMaximumDaysLimitExceeded")) {
				// A supervisor operator passes without any approval.
				if (!isSupervisor) { 
					session.addAuthorizationRequest(new AuthorizationRequest("returnTransactionIfMaximumDaysLimitExceeded"));
					
					EntryMethodData entryMethod = EntryMethodData.KYD;
					// KYD is the entry method unless the store options name another. That name
					// must match an EntryMethodData constant, or valueOf throws.
					if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null){
						entryMethod = EntryMethodData
							.valueOf(session.getSerializedOptions().getStoreOptions()
									.getAuthorizationEntryMethod());
					}
					throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), entryMethod);
				} 
			}
		} else {
			// When the store does not allow supervisor override, an exceeded limit is always
			// rejected with 10410.
			throw BcBusinessExceptionFactory.create(ErrorCodes.REFUND_TRANSACTION_NOT_ALLOWED_MAXIMUM_DAYS_LIMIT_EXCEEDED);
		}

	}
	
	/** 
	 * If config days value is zero, there are unlimited days for return 
	 * @param maximumRefundLimitDays
	 * @return
	 */
	protected boolean noDaysLimitForRefund(int maximumRefundLimitDays) {
		// Only zero means unlimited. Negative values never reach here because the configuration
		// read rejects them.
		return maximumRefundLimitDays == 0 ;
	}
	
	/**
	 * Obtain the maximum return days limit configuration
	 * @return
	 */
	protected int getMaximumRefundLimitDaysConfiguration() {
		int maximumDays = 0;
		IConfigurationValueDAO configurationDAO = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
		ConfigurationValue dayLimitConfiguration = configurationDAO.findByPropertiesKey("store.dayLimitForRefund");
		String configuredDayLimitValue = null;
		// A missing entry, a null value or an empty value all fall back to "0", which means no day
		// limit.
		if(null != dayLimitConfiguration && null != dayLimitConfiguration.getNewValue() && !"".equals(dayLimitConfiguration.getNewValue()))
			configuredDayLimitValue = dayLimitConfiguration.getNewValue();
		else 
			configuredDayLimitValue = "0" ;	
		
		Integer configuredDays = createInteger(configuredDayLimitValue);
		// Negative or non-numeric settings are rejected with 10411 rather than treated as
		// unlimited.
		if(null != configuredDays && configuredDays >=0 )
			maximumDays = configuredDays;
		else{
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_PARAM_REFUND_MAXIMUM_DAYS_LIMIT_EXCEEDED);
		}
		return maximumDays;	
	}
	
	/**
	 * Verify if the elapsed days between sales and refund days are within the limit imposed by store.dayLimitForRefund configuration
	 * @param maximumRefundDaysLimit
	 * @return 
	 */
	protected boolean isRefundDaysLimitExceeded(Context context, int maximumRefundDaysLimit) {
		long daysPassed = 0;
		String strOrigDate = context.getString("originalTrxDate");
		Date origDate;
		try {
			// originalTrxDate is optional in the assertions, but once a limit applies it must
			// parse as dd/MM/yyyy. A missing or malformed value ends in error 10242.
			origDate =  DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse(strOrigDate);
		} catch (Exception e) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.RETURN_DATE_INVALID);
			
		}
		Date today = new Date();

		long millisecondsPerDay = 24 * 60 * 60 * 1000;
		long millisecondsPassed = today.getTime()-origDate.getTime();
		// Integer division runs before the float conversion, so partial days are dropped: 36 hours
		// gives 129600000 / 86400000 = 1 day.
		float daysFloat = millisecondsPassed/millisecondsPerDay;
		daysPassed = (int)daysFloat;
		// The limit itself is still allowed. With a limit of 30, a sale 30 days back passes and
		// one 31 days back exceeds it.
		if (daysPassed > maximumRefundDaysLimit) {			
			return true;
		} else {			
			return false; 
		}
	}
	
	/** Obtain the transaction subtype from its number
	 * @param subType Number which represents the sub type
	 */
	protected TransactionSubtype getTransactionSubType(int subType) {
		return TransactionSubtype.get(subType);
	}
	
	/** 
	 * Create Integer instance from string 
	 * @param value
	 * @return
	 */
	private Integer createInteger(String value) {
		try {
			return new Integer(value);

		} catch (NumberFormatException e) {			
			return null;
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Verify if an operation target sub type is of type return
	 * @param transactionSubType
	 * @return
	 */
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.RETURN.is(transactionSubType);
	}
	
	/**
	 * Verify if an operation target sub type is of type sale
	 * @param transactionSubType
	 * @return
	 */
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.SALE.is(transactionSubType);
	}
}
