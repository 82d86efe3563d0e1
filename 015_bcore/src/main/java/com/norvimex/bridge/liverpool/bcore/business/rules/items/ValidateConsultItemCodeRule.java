/*
 * Validates a numeric item code from the context, returning null or a normalized code and throwing
 * a business error when the code is rejected. Codes up to 13 digits, after leading zeros are
 * removed, are first checked with the store's check-digit options. If that check fails but the
 * code passes EAN8, a barcode lookup may swap the code for the item's internal code. Length rules
 * then decide the outcome, and codes shorter than 12 characters get a last check-digit test.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBarcodeDAO;
import com.norvimex.bridge.bcore.entities.Barcode;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.util.ValidatorUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla para validar el codigo de item ingresado
 */
public class ValidateConsultItemCodeRule extends AbstractRule implements Rule {

	protected String doIt(Context context) {

		new ContextAssertions(context).optional("itemCode", String.class);
		String itemCode = (String) context.get("itemCode");

		// An absent or empty code is not an error.
		if (itemCode == null || itemCode.equals("")) {
			return null;
		}

		if (!StringUtils.isNumeric(itemCode)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CONSULT_ERROR_ITEM_NOT_VALID);
		}
		// Strips leading zeros, e.g. "000123" becomes "123"; an all-zero code becomes empty.
		String itemBarcodeWithoutZero = itemCode.replaceFirst("^0*", "");
		if (itemBarcodeWithoutZero.length() <= 13) {
			String paddedCode = ValidatorUtilsLiverpool.paddingTo(12, itemBarcodeWithoutZero);
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
			boolean validaDigitoAlterno = storeOptions.isDigitAlternateAllowed();
			String[] digitoVerificadorTrx = null;
			boolean isInITEMR = true;
			String subType = null;
			if (storeOptions.getDigitoVerificadorTrx() != null) {
				digitoVerificadorTrx = storeOptions.getDigitoVerificadorTrx().split(",");
			}
			TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
			if (ticket != null && ticket.getAdditionalSubType() != null) {
				subType = ticket.getAdditionalSubType().toString();
			}
			if (context.get("itemLiverpool") == null) {
				// Tells the validator whether the context holds an itemLiverpool.
				isInITEMR = false;
			}
			if (!ValidatorUtilsLiverpool.validarCodigoLiverpool(paddedCode, validaDigitoAlterno, digitoVerificadorTrx,
					subType, isInITEMR)) {
				if (ValidatorUtilsLiverpool.validarCodigoEAN8(paddedCode)) {
					//Recuperar el codigo original
					IBarcodeDAO barcodeDao = (IBarcodeDAO)DaoFactory.create(IBarcodeDAO.class);
					// Looked up by the zero-stripped code. When a barcode with an item is found,
					// its internal code replaces itemCode both locally and in the context;
					// otherwise the entered code stays.
					Barcode barcode = barcodeDao.findByCode(itemBarcodeWithoutZero);
					if (barcode != null && barcode.getItem() != null) {
						itemCode = barcode.getItem().getInternalCode();
						context.put("itemCode", itemCode);
					}
				}
			}
		}

		// The "0000" test comes before the length-13 limit, so any longer code with that prefix is
		// accepted. Example: "0000123456789" returns "0123456789". A 12- or 13-character code
		// without the prefix returns null, and a longer one throws.
		if (itemCode.length() > 11) {
			if (StringUtils.left(itemCode, 4).equals("0000")) {
				itemCode = StringUtils.right(itemCode, 10);
				return itemCode;
			} else if (itemCode.length() > 13) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CONSULT_ERROR_ITEM_NOT_VALID);
			} else {
				return null;
			}
		}

		String itemToValidate = itemCode;

		// itemCode.length > 11 siempre va a ser false cuando itemCode.length < 3
		if (itemCode.length() < 3) {
			// Example: "7" becomes "0000000007".
			itemToValidate = StringUtils.leftPad(itemCode, 10, "0");
		}

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		boolean validaDigitoAlterno = storeOptions.isDigitAlternateAllowed();
		if (!Util.validarCodigoLiverpool(itemToValidate, validaDigitoAlterno)) {
			// After a failed check, only an 8-character code that passes validateUPC8 is accepted,
			// returning null.
			if (itemCode.length() == 8) {
				if (Util.validateUPC8(itemToValidate)) {
					return null;
				}
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CONSULT_ERROR_ITEM_NOT_VALID);
			}

			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CONSULT_ERROR_ITEM_NOT_VALID);
		}

		// Returns the padded form for codes under three characters, otherwise the code as it
		// stands.
		return itemToValidate;
	}

}
