/*
 * Collects and validates check payment data in three steps: the reading type, the writing type and
 * the account number. Whenever a value is missing, it throws a request for the caller to fill the
 * value in before the rule runs again. A present account is normalized to digits only and must be
 * exactly 31 digits with a valid check digit. It is then written back to the context together with
 * its bank code and a check group looked up in the store's check type configuration.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateCheckInputReadingRule extends BusinessAbstractRule {
	
	private static Logger logger = LoggerFactory.getLogger(ValidateCheckInputReadingRule.class);

	/**
	 * The order matters: validaCheckAccount reads checkTypeOfReading, and
	 * validateCheckInputReading has already guaranteed that value is present.
	 */
	protected String doIt(Context context) {
		validateCheckInputReading(context);
		validateTypeFillCheck(context);
		validaCheckAccount(context);
		return null;
	}

	private void validaCheckAccount(Context context) {
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions)context.get("storeOptions");
		String checkAccount = (String)context.get("checkAccountNumber");
		EntryMethodData checkEntry = (EntryMethodData)context.get("checkEntryMethod");
		String checkTypeReading = (String)context.get("checkTypeOfReading");
		// With no account yet, the rule requests one. The active device is KYD when the reading
		// type is "1" and MICR for any other value.
		if(checkAccount == null) {
			List activeDevice = new ArrayList();
			if(checkTypeReading.equalsIgnoreCase("1")){
				activeDevice.add(EntryMethodData.KYD.toString());
			}else {
				activeDevice.add(EntryMethodData.MICR.toString());
			}
			List fieldRequests = new ArrayList();
			FieldLiverpoolRequest fr = new FieldLiverpoolRequest("checkAccountNumber", "alphanumeric", "", "checkAccountTitle");
			fr.putAdditionalInformation("activeDevice", activeDevice);
			fieldRequests.add(fr);
			throw new BcAdditionalDataRequiredException(fieldRequests);
		}
		// A raw MICR reading must be at least 34 characters long before its non-digits are
		// removed. The digits that remain must then pass the 31-length check below.
		if (checkEntry != null && EntryMethodData.MICR.is(checkEntry)) {
			checkAccount = (String)context.get("checkAccountNumber");
			if (checkAccount.length() < 34) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CHECK_DATA);
			}
			checkAccount = Util.leaveJustNumbers((String)context.get("checkAccountNumber"));
		}else {
			// Any entry that is not MICR, including a missing one, is recorded as KYD, and the
			// typed account is used as it is.
			context.put("checkEntryMethod", EntryMethodData.KYD);
		}
		// After normalization, the account must be exactly 31 characters, all numeric, and pass
		// the check digit test. Otherwise it is rejected as invalid check data.
		if (checkAccount.length() != 31) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CHECK_DATA);
		}
		if (!StringUtils.isNumeric(checkAccount)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CHECK_DATA);
		}
		if (!Util.validCheckAccount(checkAccount)) {
			logger.error("Lanzar exepcion digito verificador invalido en valifatecheckinputreadingrule");
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CHECK_DIGIT);
		}
		// The bank code is the three characters at indexes 10 to 12 of the normalized account.
		String bankCode = checkAccount.substring(10, 13);
		context.put("checkBank", bankCode);
		// The normalized digits-only account replaces the raw input in the context for later
		// rules.
		context.put("checkAccountNumber", checkAccount);
		Integer group = this.getGroupCheck(checkAccount, slo);
		if (group != null) {
			context.put("checkGroup", group);
		} else {
			context.put("checkGroup", new Integer(0));
			context.put("checkSupportPrint", "00");
			List warningList = new ArrayList();
			if(context.get("warningList") != null)
				warningList = (List)context.get("warningList");
			Warning warning =  new Warning();
			warning.setMessage(Messages.get("warning.used.check"));
			warningList.add(warning);
			context.put("warningList", warningList);
		}
		
	}

	/**
	 * If checkTypeOfWriting is missing, the rule throws a list request with two message options.
	 * "0" is normalized to "00", and any other value becomes "10".
	 */
	private void validateTypeFillCheck(Context context) {
		try {
			new ContextAssertions(context).mandatory("checkTypeOfWriting", java.lang.String.class);
		} catch (Exception e) {
			ArrayList req = generateOptionsTypeFillCheck();
			throw new BcAdditionalDataListRequiredException(req, new FieldLiverpoolRequest("checkTypeOfWriting", "alphanumeric",
					"checkTypeOfWriting", "labelTitleCheckReading"));
		}
		String typeWriting = (String)context.get("checkTypeOfWriting");
		if(typeWriting.equalsIgnoreCase("0")) {
			context.put("checkTypeOfWriting", "00");
		} else {
			context.put("checkTypeOfWriting", "10");
		}
		
	}

	/**
	 * If checkTypeOfReading is absent, the rule throws a list request offering the two check input
	 * options, which stops the rule until the value is supplied.
	 */
	private void validateCheckInputReading(Context context) {
		try {
			new ContextAssertions(context).mandatory("checkTypeOfReading", java.lang.String.class);
		} catch (Exception e) {
			ArrayList req = generateOptionsInputCheck();
			throw new BcAdditionalDataListRequiredException(req, new FieldLiverpoolRequest("checkTypeOfReading", "alphanumeric",
					"checkTypeOfReading", "labelTitleCheckReading"));
		}
	}

	private ArrayList generateOptionsInputCheck() {
		ArrayList list = new ArrayList();
		list.add(Messages.get("check.input.1"));
		list.add(Messages.get("check.input.2"));
		return list;
	}
	private ArrayList generateOptionsTypeFillCheck() {
		ArrayList list = new ArrayList();
		list.add(Messages.get("check.fill.1"));
		list.add(Messages.get("check.fill.2"));
		return list;
	}

	/**
	 * tiposCheque holds ";"-separated entries of the form "name,bank,group" and needs at least
	 * three comma fields per entry. For example, "X,012,3", where account characters 9 to 11 are
	 * "012", yields group 3. The loop does not break, so the last matching entry wins, and a blank
	 * setting returns null.
	 */
	private Integer getGroupCheck(String account, StoreLiverpoolOptions slo) {
		Integer group = null;
		String tiposCheques = slo.getTiposCheque();
		if (StringUtils.isBlank(tiposCheques)) {
			return group;
		}
		String[] tipos = tiposCheques.split(";");
		if (tipos != null && tipos.length > 0) {
			String numBanco = account.substring(9, 12);
			for (int i = 0; i < tipos.length; i++) {
				String tipo = tipos[i];
				String[] tip = tipo.split(",");
				if (numBanco.equalsIgnoreCase(tip[1])) {	
					group =  new Integer(tip[2]);
					logger.debug("Franqueo cheque:: Banco: " + tip[0]);
					logger.debug("Franqueo cheque:: Grupo: " + tip[2]);
					logger.debug("Franqueo cheque:: Valor: " + tip[1]);
				}
			}
		}
		
		return group;
	}
}
