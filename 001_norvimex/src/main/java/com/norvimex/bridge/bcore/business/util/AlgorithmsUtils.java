package com.norvimex.bridge.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AlgorithmsUtils {
	private static Pattern cuitPattern = Pattern
			.compile("^(\\d{2}-?\\d{2}\\.?\\d{3}\\.?\\d{3}[-/]?\\d{1})$");

	private static Pattern rutPattern = Pattern
			.compile("^((\\d{1,3}|\\d{1,3}\\.?\\d{3}|\\d{1,2}\\.?\\d{3}\\.?\\d{3})-?\\w{1})$");

	private AlgorithmsUtils() {
	}

	/**
	 * checkSums CUITs using a modulus 11 check digit.
	 *
	 * @param cuit
	 * @return true if the CUIT is valid.
	 */
	public static boolean isValidCUITNumber(String cuit) {
		// A null argument throws NullPointerException here.
		Matcher matcher = cuitPattern.matcher(cuit);

		// The pattern allows 11 digits with optional "-" or "." separators and "-" or "/" before
		// the check digit, e.g. 20-12345678-6.
		if (matcher.matches()) {
			// Remuevo guiones, barras y puntos.
			cuit = cuit.replaceAll("[-/\\.]", "");

			String sequence = "5432765432";
			int v1 = 0;

			// The first 10 digits are weighted by 5,4,3,2,7,6,5,4,3,2; the last digit is the check
			// digit and is not weighted.
			for (int i = 0; i < cuit.length() - 1; i++) {
				v1 += (Character.digit(cuit.charAt(i), 10) * Character.digit(sequence.charAt(i), 10));
			}

			// Example: a weighted sum of 100 gives 100 % 11 = 1, so v2 = 10, which is then mapped
			// to 9.
			int v2 = 11 - (v1 % 11);
			int dv = v2;

			if (dv == 11) {
				dv = 0;
			} else if (dv == 10) {
				dv = 9;
			}

			return (Character.digit(cuit.charAt(cuit.length() - 1), 10) == dv);
		}

		return false;
	}

	/**
	 * checkSums RUTs using a modulus 11 check digit.
	 *
	 * @param rut
	 * @return true if the RUT is valid.
	 */
	public static boolean isValidRUTNumber(String rut) {
		Matcher matcher = rutPattern.matcher(rut);

		// The pattern allows up to 8 digits with optional dots, then an optional "-" and one word
		// character as the check digit.
		if (matcher.matches()) {
			// Remuevo guiones y puntos.
			rut = rut.replaceAll("[-\\.]", "");

			String sequence = "23456723";
			int v1 = 0;
			int j = 0;

			// Digits are weighted from the rightmost body digit leftwards with 2,3,4,5,6,7,2,3;
			// the body is at most 8 digits, so the weights never run out.
			for (int i = rut.length() - 2; i > -1; i--, j++) {
				v1 += (Character.digit(rut.charAt(i), 10) * Character.digit(sequence.charAt(j), 10));
			}

			int v2 = 11 - (v1 % 11);
			char dv;

			if (v2 == 11) {
				dv = '0';
			} else if (v2 == 10) {
				// A remainder that gives 10 maps to 'K'; the input is upper-cased before
				// comparing, so 'k' is also accepted.
				dv = 'K';
			} else {
				dv = Character.forDigit(v2, 10);
			}

			return (Character.toUpperCase(rut.charAt(rut.length() - 1)) == dv);
		}

		return false;
	}

	/**
	 * checkSums card numbers using the Luhn Formula.
	 *
	 * @param data
	 * @return true if the card account is valid.
	 */
	public static boolean isValidCreditCardAccount(String data) {
		// No format check is done: non-digits are not rejected, and a null argument throws
		// NullPointerException.
		String _digits = data;

		// Padding to an even length makes the doubled positions line up from the right. Example:
		// "79927398713" becomes "079927398713".
		if (data.length() % 2 != 0) {
			_digits = new StringBuffer("0").append(data).toString();
		}

		long _iTotal = 0;

		for (int _iIndex = 0; _iIndex < _digits.length(); _iIndex++) {
			char _cChar = _digits.charAt(_iIndex);
			// Even indexes (0, 2, ...) are doubled and odd indexes are weighted 1; the digits of a
			// product are then summed, e.g. 8*2 = 16 adds 1+6.
			long _iValue = (long) Character.getNumericValue(_cChar)
					* (long) Math.pow(2, ((_iIndex + 1) % 2));
			_iTotal += ((_iValue / 10) + (_iValue % 10));
		}

		return ((_iTotal % 10) == 0);
	}

	/**
	 * Masks the account number.
	 *
	 * @param accountNumber
	 * @return masked account number
	 */
	public static String maskAccountNumber(String accountNumber) {
		return maskAccountNumber(accountNumber, '*');
	}

	/**
	 * Keeps the last four characters and masks the rest, e.g. "1234567890" becomes "******7890";
	 * values of four characters or fewer are returned unmasked.
	 */
	public static String maskAccountNumber(String accountNumber, char maskChar) {
		StringBuffer result = new StringBuffer();
		int length = accountNumber.length();

		if (length > 4) {
			for (int i = 0; i < length - 4; i++) {
				result.append(maskChar);
			}

			result.append(accountNumber.substring(length - 4));

			return result.toString();
		}

		return accountNumber;
	}

	/**
	 * Returns Store ID
	 *
	 * The Store ID is resolved from storeId, storeCode, session and then terminalCode
	 * @param session OperatorSession
	 * @param context Context
	 * @return Integer Store ID
	 */
	public static Integer getStoreId(OperatorSession session, Context context) {
		// The order is: the storeId in the context, then a lookup by storeCode, then the session
		// terminal, then a lookup by terminalCode.
		Integer storeId = (Integer) context.get("storeId");

		if (null != storeId) {
			return storeId;
		}

		String storeCode = (String) context.get("storeCode");

		if (null != storeCode) {
			IStoreDAO storeDao = (IStoreDAO) DaoFactory.create(IStoreDAO.class);

			Store store = storeDao.getStoreByCode(storeCode);

			// Throws NullPointerException if no store has that code.
			return store.getId();
		}

		String terminalCode;
		Terminal terminal;

		if (null == session) {
			terminalCode = (String) context.get("terminalCode");

			ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
			// storeCode is always null at this point, because a non-null code would already have
			// returned above.
			terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
		} else {
			terminal = session.getTerminal();
		}

		storeId = terminal.getStoreId();

		return storeId;
	}

	/**
	 * Special selling price number is based on the customer selling price, for within transactions this is always the customer assigned to the
	 * transaction. For outside transactions like items returns where there is no transaction available this method will use the customer assigned to the
	 * serialized transaction which on his life cycle has/will be add to a transaction.
	 *
	 * @param context Context
	 * @return Integer Selling price product number
	 */
	public static Integer getSpecialSellingPriceNumber(Context context) {
		// Returns null when no transaction, or no customer on it, can be found.
		Integer itemSellingPriceNumber = null;
		Transaction tx = (Transaction) context.get("transaction");

		if (tx == null) {
			OperatorSession session = (OperatorSession) context.get("session");

			if (session != null && session.getSerializedTransaction() != null) {
				tx = session.getSerializedTransaction().getTransaction();
			}
		}

		if (tx != null && tx.getCustomer() != null) {
			itemSellingPriceNumber = tx.getCustomer().getItemSellingPriceNumber();
		}

		return itemSellingPriceNumber;
	}

	/**
	 * Method that queries the default selling price number from the dtb
	 *
	 * @return Integer ItemSellingPriceNumber.
	 */
	public static Integer getDefaultSellingPriceNumber() {
		IConfigurationValueDAO propValueDao = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
		ConfigurationValue confValue = propValueDao.findByPropertiesKey("store.defaultSellingPriceNumber");

		if (confValue != null) {
			try {
				// A value that is not numeric yields null, just as a missing key does.
				return new Integer(confValue.getNewValue());
			} catch (NumberFormatException e) {
				return null;
			}
		}

		return null;
	}
	
	/**
	 * Returns the surcharge item
	 * @return the generic item; a BcBusinessException is thrown if it has not been set up
	 */
	public static IItem getSurchargeItem() {
		IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
		/* The surcharge item is the generic item */
		IItem genericItem = itemDAO.getGenericItem();
		
		if (genericItem == null) {
			throw new BcBusinessException("error.GENERIC_ITEM_NOT_FOUND", 10463);
		}				
		
		// The cast assumes the generic item is always an Item implementation.
		return (Item) genericItem;
	}
}
