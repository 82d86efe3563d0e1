/*
 * Validates employee transactions against the transaction subtype and the employee account entry.
 * The employee-breakfast subtype forces the employee flag, an empty account and keyed entry. The
 * main block runs for an employee transaction outside the breakfast and promass subtypes, or for
 * any DISPOSICION_EFECTIVO transaction. It first rejects a set of subtypes outright. It then asks
 * for a missing account through the session's field requests and rejects a missing entry method.
 * It also trims a scanned 36-character code to its account and rejects an empty or non-numeric
 * account. Finally it marks the account for validation and rejects employee flower sales.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.session.OperatorSessionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Rule of business that validates if the employee transaction type is correct, according to the input method.
 */
public class ValidateEmployeeTransactionRule extends AbstractRule {

	private static Logger logger = LoggerFactory.getLogger(ValidateEmployeeTransactionRule.class);

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	protected String doIt(Context context) {
		// The session must be the Liverpool session type; store options are read below without
		// assertion and may be null.
		new ContextAssertions(context)
				.mandatory("session", OperatorSessionLiverpool.class)
				.mandatory("transactionSubtype", TransactionSubtype.class);

		OperatorSession session = (OperatorSession) context.get("session");
		TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions"); 

		if (subtype == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TRANSACTION_TYPE);
		}

		// Defaults to FALSE when "trxEmployee" is absent from the context.
		Boolean employeeTransaction = context.getBoolean("trxEmployee", Boolean.FALSE);
		logger.debug(new StringBuffer().append("[validateEmployeeTransactionRule] recovered value of " ).append("employeeTransaction: ")
				.append(employeeTransaction).toString());
		// Breakfast forces the employee flag and seeds an empty account with keyed entry. Because
		// this subtype is excluded from the block below, those values are never checked there.
		if (subtype.is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)) {
			employeeTransaction = Boolean.TRUE;
			context.put("trxEmployee", employeeTransaction);
			context.put("account", "");
			context.put("entryMethod", EntryMethodData.KYD);
		}
		// Because && binds tighter than ||, DISPOSICION_EFECTIVO enters this block even when the
		// employee flag is false.
		if (employeeTransaction  
				&& !subtype.is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)
				&& !subtype.is(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO)
				&& !subtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
				&& !subtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)
						|| subtype.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
			
			// Subtypes are compared by reference here rather than with is(). Both the
			// travel-agency sale and the refund map to the same error code.
			if (subtype == TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INSTITUTIONAL_EMPLOYEE_TRANSACTION_NOT_ALOWED);
			} else if (subtype == TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TAE_EMPLOYEE_TRANSACTION_NOT_ALOWED);
			} else if (subtype == TransactionSubtypeLiverpool.SALE_MONEDERO) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MONEDERO_EMPLOYEE_TRANSACTION_NOT_ALOWED);
			} else if (subtype == TransactionSubtypeLiverpool.SALE_VW) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VW_EMPLOYEE_TRANSACTION_NOT_ALLOWED);
			} else if (subtype == TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_TARIFF_PLAN_NOT_ALLOWED_EMPLOYEE); 
			} else if (subtype == TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_TRAVEL_AGENCY_NOT_ALLOWED_EMPLOYEE);
			} else if (subtype == TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_TRAVEL_AGENCY_NOT_ALLOWED_EMPLOYEE);
			} else if (subtype == TransactionSubtypeLiverpool.ASSURANCES_SALE) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_ASSURANCES_NOT_ALLOWED_EMPLOYEE);
			} else if(subtype == TransactionSubtype.PAYMENT_ON_ACCOUNT || subtype == TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD
					|| subtype == TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EMPLOYEE_TRANSACTION_NOT_ALOWED);
			}

			// Any failure of the assertion, whether the account is absent or of the wrong type,
			// leads to the field request below.
			try {
				new ContextAssertions(context)
				.mandatory("account", String.class);
			} catch (Exception e) {
			// [1] If the account does not exist, we create the field request data needed.

			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("labelAccountEmployee",
			"dataType", "account", "labelTitleAccountEmployee");

			// Data collection devices
			List activeDevice = new ArrayList();
			// The offered devices keep this order: MSR always, PPAD only when both dilisaNip2 and
			// the pinpad are enabled, then SCNR.
			activeDevice.add(EntryMethodData.MSR.toString());
			if(storeOptions != null && storeOptions.isDilisaNip2() 
					&& storeOptions.isPinpadHabilitado()) activeDevice.add(EntryMethodData.PPAD.toString());
			activeDevice.add(EntryMethodData.SCNR.toString());
			fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
			// Throw the exception.
			session.addFieldRequest(fieldRequest);
			// The request is added to the session, and all pending session requests are thrown
			// together. The rule therefore stops here until it runs again with an account.
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}


			try {
			new ContextAssertions(context)
			.mandatory("entryMethod", EntryMethodData.class);
			} catch (Exception e) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EMPLOYEE_ACCOUNT_INPUT_TYPE_IS_NULL);
			}

			EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
			// With dilisaNip2 on, an account read through MSR is refused.
			if(storeOptions != null&&storeOptions.isDilisaNip2()&&EntryMethodData.MSR.is(inputType))
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INPUT_CARD_EMPLOYEE);
			String account = (String) context.get("account");
			// A scanned 36-character code starting with "53" is replaced by its characters at
			// indexes 12 through 27. Those 16 digits also overwrite the context's "account".
			if(inputType.is(EntryMethodData.SCNR) && account != null && account.length() == 36
					&& account.substring(0, 2).equals("53")){
				account = account.substring(12,28);
				context.put("account", account);

			}
			// The explicit empty check is needed because commons-lang StringUtils.isNumeric
			// returns true for "".
			if(account.equals("") || !StringUtils.isNumeric(account)){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_INVALID_DATA);
			}
		}
		// Breakfast and promass employee sales are the only employee transactions not flagged for
		// later account validation.
		if (employeeTransaction && !subtype.is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)
				&& !subtype.is(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO)) {
			context.put("isValidateAccountEmployee", Boolean.TRUE);
		}
		// This runs after the account checks, so a missing account is requested before an employee
		// flower sale is refused.
		if (employeeTransaction && subtype.is(TransactionSubtypeLiverpool.SALE_FLOWERS_TRANSACTION)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EMPLOYEE_NOT_ALOWED_IN_SALE_FLOWERS);
		}
		return null;
	}
}
