/*
 * Checks the destination card data of a monedero operation held in the context and stops at the
 * first failure by throwing. doIt always requires the gift-card tender config, the terminal tender
 * config and a destination entry method. The remaining checks run only when the session carries a
 * serialized transaction that is not BUDGET and whose contingency flag is false. Most of those
 * checks share one pattern: when a value is missing, they add a FieldRequest to the session and
 * throw BcAdditionalDataRequiredException with every pending request; once the value is present,
 * they remove that request. The fixed call order therefore decides which field is asked for first.
 */
package com.norvimex.bridge.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreGiftCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateDestinationCardRule extends BusinessAbstractRule implements Rule {

    @Override
    public String doIt(final Context context) {

        // Declares session as mandatory and cardPrefix as optional for this rule, each with the
        // type listed.
        new ContextAssertions(context)
                .mandatory("session", OperatorSession.class)
                .optional("cardPrefix", StoreCardConfig.CardPrefix.class);

        OperatorSession session = (OperatorSession) context.get("session");

        // trx stays null when the session has no serialized transaction, and then every
        // transaction-dependent check below is skipped.
        Transaction trx = null;
        if (session.getSerializedTransaction() != null) {
            trx = session.getSerializedTransaction().getTransaction();
        }

        // These three checks run for every transaction, budget and contingency ones included. They
        // come first because later methods read tenderConfig, terminalTenderConfig and
        // monederoEntryMethodNew without null checks.
        validateStoreCardConfig(context);

        validateTerminalTenderConfig(context);

        validateDestinationEntryCard(context);

        if(trx != null){

            // Budget and contingency transactions need only configuration and an entry method; the
            // account through the effective date are not checked for them.
            if (!trx.getType().equals(TransactionSubtype.BUDGET) && !trx.getContigencyFlag()) {

                // Fields are requested in this order: account, expiration date, last digits, CVC,
                // PIN, original date, original ticket number, effective date.
                validateMonederoAccount(context);

                validateCardEntryMethod(context);

                validateExpirationDate(context, session);

                validateLastDigits(context);

                validateCVC(context);

                validatePIN(context);

                validateOriginaTrxDate(context);

                validateOriginaTrxNumber(context);

                validateEffectiveDate(context);

            }
        }

        // A null result means every check passed; each failure is reported by an exception
        // instead.
        return null;
    }

    /**
	 * Ensure that the card type is foreseen by TBCoreServer.
	 *
	 * @param context
	 */
    protected void validateCardType(final Context context) {

		final String cardType = (String) context.get("monederoTypeNew");

		if (cardType == null && !"MONEDERO".equals(cardType) && !"GIFTCARD".equals(cardType))
			throw BcBusinessExceptionFactory.create(ErrorCodes.CARD_TYPE_IS_NOT_MONEDERO);
	}

	/**
	 * Verify if appropriate gift card has been configured.
	 *
	 * @param context
	 */
    protected void validateStoreCardConfig(Context context){

        // Every later method casts this same tenderConfig key and reads its flags, so this null
        // check protects them.
        StoreGiftCardConfig scc = (StoreGiftCardConfig) context.get("tenderConfig");
        if (null == scc)
            throw BcBusinessExceptionFactory.create(ErrorCodes.STORE_CARD_CONFIG_NULL, new Object[0]);

    }

    /**
	 * Verify if appropriate terminal tender has been configured.
	 *
	 * @param context
	 */
    protected void validateTerminalTenderConfig(Context context){

        // validateOriginaTrxNumber reads the payment verification method from this config without
        // its own null check.
        TerminalTenderConfig terminalTender = (TerminalTenderConfig) context.get("terminalTenderConfig");
        if (null == terminalTender) 
            throw BcBusinessExceptionFactory.create(ErrorCodes.TERMINAL_CARD_CONFIG_NULL, new Object[0]);
            
    }

    /**
	 * Verify that the destination card entry method is present.
	 *
	 * @param context
	 */
	private void validateDestinationEntryCard(final Context context) {

		final EntryMethodData cardEntryMethod = (EntryMethodData) context.get("monederoEntryMethodNew");

		// Unlike the other missing-data cases, this reports a message and a code and adds nothing
		// to the session's pending field requests.
		if (cardEntryMethod == null)
			throw new BcAdditionalDataRequiredException("FALTA TARJETA DESTINO", 10152);
	}

    /**
	 * Validates the card data according to the entry method.
	 *
	 * @param context
	 */
    protected void validateCardEntryMethod(Context context) {

		final EntryMethodData cardEntryMethod = (EntryMethodData) context.get("monederoEntryMethodNew");

        // Swiped (MSR) cards need their tracks, and keyed (KYD) cards must pass the debit-prefix
        // and manual-input checks. Any other entry method passes unchecked.
        if (cardEntryMethod.is(EntryMethodData.MSR)) {
			final List tracks = (List) context.get("monederoTracksNew");
			// A null list, or one with zero or one entries, counts as an incomplete swipe.
			if (tracks == null || 2 > tracks.size()) {
				// swipe not yet done
				throw BcBusinessExceptionFactory.create(ErrorCodes.TRACKS_MANDATORY_FOR_MSR, new Object[0]);
            }
		} else if (cardEntryMethod.is(EntryMethodData.KYD)) {
            final StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix) context.get("cardPrefix");
            
            // cardPrefix is optional, so when it is absent the debit restriction is not applied.
            if (cardPrefix != null && cardPrefix.isDebitCard())
				throw BcBusinessExceptionFactory.create(ErrorCodes.MANUAL_ENTRY_METHOD_NOT_ALLOWED_FOR_DEBIT_CARD, new Object[0]);
            
            StoreGiftCardConfig scc = (StoreGiftCardConfig) context.get("tenderConfig");
            if (!scc.isManualInputAllowed()) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.MANUAL_ENTRY_METHOD_NOT_ALLOWED, new Object[0]);

            }
		}
	}

    /**
	 * Validates that the card expiration date is a valid date.
	 *
	 * @param context
	 */
	protected void validateExpirationDate(final Context context, final OperatorSession session) {

		final Date expirationDate = (Date) context.get("monederoExpirationDateNew");
		StoreGiftCardConfig scc = (StoreGiftCardConfig) context.get("tenderConfig");


		// A missing expiration date is requested, in yyMM form, only when the config controls due
		// dates.
		if (expirationDate == null && scc.isMustControlDueDate()) {
			session.addFieldRequest(new FieldRequest("monederoExpirationDateNew", FieldRequest.TYPE_DATE("yyMM")));
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		// The request is removed even when due-date control is off and no date was given, so an
		// earlier request for the date does not stay pending.
		session.removeFieldRequest("monederoExpirationDateNew");

		try {
			// Formatting today's date as yyMM and parsing it back truncates it to the first day of
			// the current month. A yyMM expiration for the current month parses to that same day,
			// so after() is false and the card passes; one for the previous month fails.
			final Date currentDate = DateUtils.FORMATTER_yyMM.parse(DateUtils.FORMATTER_yyMM.format(new Date()));
			// The && short-circuit means a null expiration date is never compared when due-date
			// control is off.
			if(scc.isMustControlDueDate() && currentDate.after(expirationDate)){
				throw BcBusinessExceptionFactory.create(ErrorCodes.EXPIRED_CARD, new Object[0]);
			}
		} catch (final ParseException pe) {
			// A failure to parse the current date is reported under the same EXPIRED_CARD code,
			// with the cause attached.
			throw BcBusinessExceptionFactory.create(ErrorCodes.EXPIRED_CARD, pe);
		}

	}

    /**
	 * Validates that, if the card entry method is swipe and if configured for
	 * last digit retrieval, the card last digits equal those from the card.
	 *
	 * @param context
	 */
	protected void validateLastDigits(final Context context) {

		final OperatorSession session = (OperatorSession) context.get("session");
		final StoreGiftCardConfig scc = (StoreGiftCardConfig) context.get("tenderConfig");
		final EntryMethodData cardEntryMethod = (EntryMethodData) context.get("monederoEntryMethodNew");

		// Only swiped cards are checked; keyed entries skip the comparison entirely.
		if (scc.isLastDigitsInputRequired() && cardEntryMethod.is(EntryMethodData.MSR)) {

			Integer lastCardDigitsInt = null;
			Integer lastDigitsInt = null;

			final BigInteger cardNumber = (BigInteger) context.get("monederoAccountNew");

			try {
				// The last four characters of the card number's decimal form are compared
				// numerically, so leading zeros do not matter. An account ending in 0042 yields
				// 42, which matches an entry of either "0042" or "42".
				final String cardNumberStr = cardNumber.toString();

				// Gets last 4 digits from card number entry
				lastCardDigitsInt = new Integer(cardNumberStr.substring(cardNumberStr.length() - 4, cardNumberStr.length()));
			} catch (NumberFormatException e) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.ERROR_GETTING_LAST_4_DIGITS, new Object[0]);
			}

			// The key is spelled the same way here and in the field request below, and both must
			// stay identical for a supplied value to be found.
			final String lastDigits = (String) context.get("monederoLastDifitsNew");
			if (lastDigits == null) {
				// The requested entry is limited to the range 0 to 9999.
				session.addFieldRequest(new FieldRequest("monederoLastDifitsNew", FieldRequest.TYPE_INTEGER("0", "9999")));
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
			session.removeFieldRequest("monederoLastDifitsNew");

			try {
				// Gets last 4 digits entered
				lastDigitsInt = new Integer(lastDigits);
			} catch (NumberFormatException e) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_LAST_DIGITS, new Object[0]);
			}

			// Integer.equals compares the numeric values, not the identity of the objects.
			if (!lastCardDigitsInt.equals(lastDigitsInt)) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.LAST_DIGITS_NOT_MATCH, new Object[0]);
			}
		}
	}

	/**
	 * Requests the destination account number when the card was keyed in and none is in the
	 * context; swiped cards are not checked here.
	 */
	protected void validateMonederoAccount(final Context context) {

		final OperatorSession session = (OperatorSession) context.get("session");
		final EntryMethodData cardEntryMethod = (EntryMethodData) context.get("monederoEntryMethodNew");


		//valida que tarjeta pretendida no este vacia
		if (!EntryMethodData.MSR.is(cardEntryMethod) && EntryMethodData.KYD.is(cardEntryMethod)) {

			final BigInteger cardAccount = (BigInteger) context.get("monederoAccountNew");

			if (cardAccount == null) {
				// The upper bound is a 25-digit string, far beyond the range of long, which fits
				// the BigInteger the account is stored as.
				session.addFieldRequest(new FieldRequest("monederoAccountNew", FieldRequest.TYPE_INTEGER("0", "9999999999999999999999999")));
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
			session.removeFieldRequest("monederoAccountNew");
		}
	}


	/**
	 * Validates that the CVC value entered, if required, has the configured length.
	 *
	 * @param context
	 */
	protected void validateCVC(final Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		StoreGiftCardConfig scc = (StoreGiftCardConfig) context.get("tenderConfig");

		// The CVC is requested as a numeric password field, with the configured length sent under
		// monederoCvc2LengthNew as additional information.
		if (scc.isCvcRequired()) {
			String cvc = context.getString("monederoCvc2New");
			if (cvc == null) {
				final FieldRequest fieldRequest = new FieldRequest("monederoCvc2New", "passwordNumeric");
				fieldRequest.putAdditionalInformation("monederoCvc2LengthNew", scc.getCvcLength());
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
			session.removeFieldRequest("monederoCvc2New");

			// Only the length is checked: with a configured length of 3, "123" passes and "1234"
			// is rejected.
			if (cvc.length() != scc.getCvcLength().intValue()) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CVC, new Object[0]);
			}
		}
	}

    /**
	 * Validates that the password field is required and configured for the
	 * card.
	 *
	 * @param context
	 */
	protected void validatePIN(final Context context) {

		final OperatorSession session = (OperatorSession) context.get("session");
        StoreGiftCardConfig scc = (StoreGiftCardConfig) context.get("tenderConfig");


		// For the PIN only its presence is checked, not its value; it is requested as an integer
		// from 0 to 9999.
		if (scc.isPinRequired()) {

			final Object pin = context.get("monederoPinNew");
			if (pin == null) {
				session.addFieldRequest(new FieldRequest("monederoPinNew", FieldRequest.TYPE_INTEGER("0", "9999")));
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
			session.removeFieldRequest("monederoPinNew");
		}
	}

    /**
	 * For return transactions, requests the original transaction date and
	 * validates that it is not in the future.
	 *
	 * @param context
	 */
	protected void validateOriginaTrxDate(final Context context) {
        
		final OperatorSession session = (OperatorSession) context.get("session");
        // The serialized transaction is dereferenced without a null check; doIt calls this method
        // only after confirming that a transaction exists.
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        final TransactionSubtype transactionSubtype = transaction.getType();

        if (isReturnTransaction(transactionSubtype)) {

            Date originalTrxDate = context.getDate("originalTrxDate");
            
            if (originalTrxDate == null) {
                session.addFieldRequest(new FieldRequest("originalTrxDate", FieldRequest.TYPE_DATE("dd/MM/yyyy")));
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }
            session.removeFieldRequest("originalTrxDate");

            final Date today = Calendar.getInstance().getTime();
            // The comparison uses the current instant including the time of day, so only a
            // strictly later moment is rejected.
            if (originalTrxDate.getTime() > today.getTime()) 
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_DATE, new Object[0]);
        }
		
    }
    
    /**
	 * Validate vtol number if it exists
	 *
	 * @param context
	 */
    protected void validateOriginaTrxNumber(final Context context) {

        final OperatorSession session = (OperatorSession) context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        final TransactionSubtype transactionSubtype = transaction.getType();
        final TerminalTenderConfig terminalCardConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");

        // validation only for payment verification method 3
        if(terminalCardConfig.getPaymentVerificationMethod() == 3){

            if (isReturnTransaction(transactionSubtype)) {
                // The ticket number is requested with a lower bound only. Values above 9999 are
                // then rejected, so accepted numbers run from 0 to 9999.
                Integer originalVtolTicketNumber = (Integer) context.get("vtolOriginaTicketNumber");

                if (originalVtolTicketNumber == null) {
                    session.addFieldRequest(new FieldRequest("vtolOriginaTicketNumber", FieldRequest.TYPE_INTEGER("0")));
                    throw new BcAdditionalDataRequiredException(session.getFieldRequests());
                }
                if (originalVtolTicketNumber > 9999) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_INVALID_ORIGINAL_TICKET_NUMBER, new Object[0]);
                }
            }
        }
    }

    /**
	 * Validate effective date
	 *
	 * @param context
	 */
	protected void validateEffectiveDate(final Context context) {
        
        final OperatorSession session = (OperatorSession) context.get("session");
        StoreGiftCardConfig scc = (StoreGiftCardConfig) context.get("tenderConfig");

        // Only the presence of the effective date is checked; it is requested in yyyyMM form.
        if (scc.isEffectiveDateRequired()) {
            if (context.get("monederoEffectiveDateNew") == null) {
                session.addFieldRequest(new FieldRequest("monederoEffectiveDateNew", FieldRequest.TYPE_DATE("yyyyMM")));
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }

            session.removeFieldRequest("monederoEffectiveDateNew");
            
        }
    }

    /**
     * Delegates the comparison to TransactionSubtype.is rather than comparing with ==.
     */
    protected boolean isReturnTransaction(final TransactionSubtype transactionSubType) {
        return TransactionSubtype.RETURN.is(transactionSubType);
    }

    protected boolean isSaleTransaction(final TransactionSubtype transactionSubType) {
        return TransactionSubtype.SALE.is(transactionSubType);
    }
}
