/*
 * Checks a store-card account before a card payment goes ahead, normalises it, and picks a logo
 * code for the card-entry DTO. doIt returns early for some card types and rejects track data that
 * Util.getMonederoRobustecido recognises, except in add-card or employee-validation flows. It then
 * compares the context account length with store options, and validateDilisa does the main checks.
 * Rules share state only through the Context: this one reads many keys and writes back "account",
 * "cardPaymentCardType", "cardDilisaLogo", "employeeAccountType" and "isTemporaryEmployee". A
 * missing account, entry method or CVV raises BcAdditionalDataRequiredException with field
 * requests, added to the operator session when one exists.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddCardPaymentLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateDilisaRule extends BusinessAbstractRule {

	private static final Logger logger = Logger.getLogger(ValidateDilisaRule.class);

	/**
	 * Returns null on every path that completes; any rejection is signalled by a thrown business
	 * exception instead.
	 */
	@Override
	protected String doIt(Context context) {
		// Every key is declared optional, so each value read below may be null and is checked
		// before use where it matters.
		new ContextAssertions(context).optional("cardPaymentResponseDto", InputMessageLiverpoolDTO.class)
				.optional("session", OperatorSession.class)
				.optional("transaction", TicketLiverpool.class)
				.optional("storeOptions", StoreOptions.class).optional("consulting", Boolean.class)
				.optional("isValidateAccountEmployee", Boolean.class);
		// Recuperando {cardNumber, cardCvv}
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context
				.get("cardPaymentResponseDto");
		String cardType = (String) context.get("cardPaymentCardType");
		logger.debug("ValidateDilisaRule-cardType:" + cardType);
		// Suburbia card types and VALE_SUBURBIA skip every check; a null card type does not stop
		// here and falls back to "dilisa" further down.
		if (cardType != null && (cardType.equals("bancariaPropiaSuburbia")
				|| cardType.equals("dilisaSuburbia")
				|| cardType.equals("VALE_SUBURBIA"))) {
			return null;
		}
		// The running operation is identified by comparing the context value with the add-card
		// operation's class name string.
		boolean isAddcardoperation = context.get("thisOperation") != null
				&& context.get("thisOperation").equals(AddCardPaymentLiverpoolOperation.class.getName());
		boolean isValidateAccountEmployee = context.getBool("isValidateAccountEmployee", false);
		// Track data that Util.getMonederoRobustecido turns into a non-empty string is refused
		// with INVALID_TECLEA_DILISA, except when adding a card or validating an employee account.
		if (inputDto != null && !isAddcardoperation && !isValidateAccountEmployee
				&& StringUtils.isNotEmpty(Util.getMonederoRobustecido(inputDto.getTrack1(), inputDto.getTrack2()))) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TECLEA_DILISA);
		}

		// Re-reads the card type with "dilisa" as the fallback, so later steps work with a type
		// even when none was sent.
		cardType = (String) context.get("cardPaymentCardType", "dilisa");

		TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");

		String account = context.getString("account");
		// With no context account nothing is validated here. An account whose length differs from
		// the store's card length gets full validation; an equal-length one is cut down or
		// refused.
		if (account != null) {
			if (account.length() != slo.getAccountLengthCard()) {
				validateDilisa(context, inputDto, cardType);
			} else if (account.length() == 36) {
				// A 36-character account always throws: ERROR_MONEDERO for a wallet sale whose
				// length differs from the wallet length, EWALLET_NOT_ALLOWED otherwise.
				if (subtype != null && subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO)
						&& account.length() != slo.getAccountLengthWallet()) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MONEDERO);
				} else
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EWALLET_NOT_ALLOWED);
			} else {
				// Here the length equals the card length, so the 16 characters at positions 15 to
				// 30 are kept and written back as the account.
				account = (account.length() == slo.getAccountLengthCard()) ? account.substring(15, 31) : account;
				context.put("account", account);
			}
		}

		// A "monedero" card type is stored as "dilisa", so later rules see that type.
		context.put("cardPaymentCardType", cardType);
		if (cardType != null && cardType.equals("monedero")) {
			context.put("cardPaymentCardType", "dilisa");
		}

		// The same DTO instance, with whatever logo and flags validateDilisa set on it, is stored
		// back under its key.
		if (inputDto != null)
			context.put("cardDilisaLogo", inputDto.getLogo());
		context.put("cardPaymentResponseDto", inputDto);
		return null;
	}

	/**
	 * Resolves the account from the DTO or the context, sorts it by entry method, length and Util
	 * classifiers, sets logo and voucher flags on the DTO, and demands a CVV where the card class
	 * and flow call for one.
	 */
	private void validateDilisa(Context context, InputMessageLiverpoolDTO inputDto, String cardType) {
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		OperatorSession session = (OperatorSession) context.get("session");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		boolean isConsulting = context.getBool("consulting", false);
		boolean isValidateAccountEmployee = context.getBool("isValidateAccountEmployee", false);
		boolean isValidateAccountMonedero = context.getBool("isValidateAccountMonedero", false);
		Boolean isAbono = context.getBoolean("isAbonoPromo", Boolean.FALSE);
		TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
		boolean isTraspaso = false;
		// isTraspaso marks a wallet sale that already has an emission number; it is used only to
		// decide whether a wallet payment still needs a CVV.
		if (ticket != null && ticket.getAdditionalSubType() != null
				&& (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)
						|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS))
				&& StringUtils.isNotEmpty(ticket.getMonederoElectronicoEmision())) {
			isTraspaso = true;
		}

		String account = null;
		Integer accountType = null;
		String cvv2 = null;

		// The DTO account wins over the context account; an empty DTO account counts as missing.
		if (inputDto != null) {
			if (StringUtils.isNotEmpty(inputDto.getAccount()))
				account = inputDto.getAccount();
			cvv2 = inputDto.getCvv2();
		}

		// Nuevo modelo de tarjetas Dilisa, se omite la validacion.
		if ((account != null && account.length() == 6 && cardType != null)
				&& (cardType.equals("dilisa")
						|| cardType.equals("dilisaSuburbia")
						|| cardType.equals("bancariaPropia")
						|| cardType.equals("bancariaPropiaSuburbia"))) {
			return;
		}

		TransactionSubtype transactionType = null;

		// With no ticket, a consulting call is treated as CONSULTATION and the DTO account, which
		// may be null, is written to the context.
		if (ticket != null) {
			transactionType = ticket.getType();
		} else if (isConsulting) {
			transactionType = TransactionSubtypeLiverpool.CONSULTATION;
			context.put("account", account);
		}

		// isAbonoPorDevolucion marks wallet validation during a return; it exempts the account
		// from the own-bank-card branch below.
		boolean isAbonoPorDevolucion = isValidateAccountMonedero && transactionType != null
				&& transactionType.is(TransactionSubtypeLiverpool.RETURN);
		boolean isVtaMonedero = (subtype != null && subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO));
		boolean isPaymentAccount = (subtype != null
				&& (subtype.is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)
						|| subtype.is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
						|| subtype.is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)));
		boolean isDisposicionEfectivo = (subtype != null
				&& subtype.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO));

		// isTemporaryEmployee stays false until the short employee-account branch sets it, so
		// earlier checks see false.
		boolean isPromassEmployee = false;
		boolean isTemporaryEmployee = false;
		boolean isDesayunoEmpleado = false;

		// Without a DTO account the context must hold one. Wallet validation then fails outright;
		// other flows ask the client for the "account" field.
		if (account == null) {
			try {
				new ContextAssertions(context).mandatory("account", String.class);
			} catch (Exception e) {
				FieldRequest fieldRequest = new FieldRequest("account", "dataType");
				if (isValidateAccountMonedero)
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_INVALID_CARD);
				else if (session != null) {
					session.addFieldRequest(fieldRequest);
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				} else {
					List fieldRequests = new ArrayList();
					fieldRequests.add(fieldRequest);
					throw new BcAdditionalDataRequiredException(fieldRequests);
				}
			}

			// The context account passed the mandatory check, and a fresh DTO is created when none
			// came in so logos and flags have somewhere to go.
			account = (String) context.get("account");
			// Without card data, the context account is validated on a DTO of its own.
			if (inputDto == null)
				inputDto = new InputMessageLiverpoolDTO();
		}

		// The entry method is required the same way; without it the caller is asked for
		// "entryMethod".
		try {
			new ContextAssertions(context).mandatory("entryMethod", EntryMethodData.class);
		} catch (Exception e) {
			if (session != null) {
				session.addFieldRequest(new FieldRequest("entryMethod", "dataType"));
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			} else {
				List fieldRequests = new ArrayList();
				fieldRequests.add(new FieldRequest("entryMethod", "dataType"));
				throw new BcAdditionalDataRequiredException(fieldRequests);
			}
		}

		EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
		boolean isEmployee;
		// Employee status comes from the ticket when present, else from "trxEmployee". Cash
		// disposition forces employee; SALE_PROMASS_EMPLEADO clears it but later still takes the
		// employee path through isPromassEmployee.
		if (ticket != null) {
			isEmployee = ticket.isEmployeeTransaction();
			isDesayunoEmpleado = ticket.getAdditionalSubType() != null
					&& ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO);
		} else {
			isEmployee = context.getBoolean("trxEmployee", Boolean.FALSE).booleanValue();
			if (subtype != null) {
				isDesayunoEmpleado = subtype.is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO);
				if (subtype.equals(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
					isEmployee = true;
				}
				if (subtype.equals(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO)) {
					isPromassEmployee = true;
					isEmployee = false;
				}
			}
		}

		// Length is measured on the trimmed account, while the account string itself is not
		// trimmed.
		int accountLength = account.trim().length();

		// Outside laboratory stores, a scanned employee account longer than 8 that is not 16 or 22
		// long is refused. Example: 12 scanned digits throw INVALID_DILISA_INIT if they differ
		// from the ticket employee's account, INVALID_DILISA_DESLIZA otherwise.
		if (!storeOptions.isLaboratoryStore() && inputType.is(EntryMethodData.SCNR) && accountLength > 8
				&& accountLength != 16 && accountLength != 22 && isEmployee) {
			if (ticket != null && ticket.getEmployee() != null && ticket.getEmployee().getAccount() != null
					&& !account.equals(ticket.getEmployee().getAccount())) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_INIT);
			} else {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_DESLIZA);
			}
		}

		// A scanned 23-character account is refused unless the store enables the four-digit
		// first-day voucher option.
		if (inputType.is(EntryMethodData.SCNR) && !storeOptions.isTienda4DigitosVale1erDia() && accountLength == 23) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_VALE_DILISA);
		}

		// With the discount option on, a scanned 22 to 24 character account becomes a voucher: the
		// original is kept as voucher account, converted by Util.getDilisaVoucher, and its CVV is
		// cleared; later CVV checks skip vouchers.
		if (inputType.is(EntryMethodData.SCNR)
				&& (accountLength == 22 || accountLength == 23 || accountLength == 24)) {
			if (storeOptions.isDiscountDilisa()) {
				logger.debug("Dilisa activado");

				boolean validTrx = transactionType != null
						&& (transactionType.is(TransactionSubtypeLiverpool.SALE)
								|| transactionType.is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT));
				if (isEmployee || validTrx) {
					inputDto.setDilisaVoucher(true);
					inputDto.setDilisaVoucherAccount(account);
					account = Util.getDilisaVoucher(account);
					StringBuffer result = new StringBuffer();
					result.append("account: ");
					result.append(account);
					logger.debug(result.toString());
					accountLength = account.trim().length();
					inputDto.setAccount(account);
					inputDto.setCvv2("");
				}
			}
		}

		// The new-card flag and the bin check run before padding, so they see the account as
		// entered.
		inputDto.setNewDilisa(Util.validateNewDilisaAccount(account)); // Tarjetas nuevo Dilisa
		boolean isBinDilisa = Util.isBinMonederoDilisa(account, storeOptions.getBinesMonederoDilisas());

		// Example: 11 digits "12345678901" become "012345678901" with length 12, so the 12-digit
		// branch handles both; 15 digits are padded to 16 likewise.
		if (accountLength == 11) {
			account = StringUtils.leftPad(account, 12, "0");
			accountLength = 12;
		} else if (accountLength == 15) {
			account = StringUtils.leftPad(account, 16, "0");
			accountLength = 16;
		}

		if (isEmployee) {
			// For a scanned employee card with a subtype other than DISPOSICION_EFECTIVO, this
			// throws INVALID_DILISA_LENGHT unless employee-account validation is running.
			if (!isValidateAccountEmployee && inputType.is(EntryMethodData.SCNR)
					&& ((accountLength != 16 || accountLength != 15 || accountLength != 12 || accountLength != 11
							|| accountLength != 8)
							&& (context.get("transactionSubtype")) != null)
					&& !((TransactionSubtypeLiverpool) (context.get("transactionSubtype")))
							.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_LENGHT);
			}

			// Except for breakfast sales, employees may only use the bancariaPropia, monedero or
			// dilisa card types, and a temporary employee on the ticket must present the ticket's
			// own account.
			if (!isDesayunoEmpleado) {
				if (cardType != null && !cardType.equals("bancariaPropia")
						&& !cardType.equals("monedero") && !cardType.equals("dilisa"))
					throw BcBusinessExceptionFactory
							.create(ErrorCodesLiverpool.INVALID_DILISA_EMPLOYEE);
				if (ticket != null && ticket.getEmployee() != null && !account.equals(ticket.getEmployee().getAccount())
						&& (isTemporaryEmployee || (ticket != null && ticket.getEmployee() != null
								&& ticket.getEmployee().isTemporaryEmployee()))) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_ADMITS_LAST_CARD);
				}
			}

			// Short employee accounts pass as they are only when 8 digits long,
			// validarCodigoLiverpool accepts them and their logo is an employee logo. Otherwise
			// validarDigito4 must pass, which marks a temporary employee.
			if (accountLength <= 8) {
				inputDto.setLogo(Util.asignarLogoLiverpool(account, transactionType, isEmployee));
				boolean esEmpleadoPlanta = esEmpleadoPlanta(inputDto.getLogo());
				boolean validaDigitoAlterno = storeOptions.isDigitAlternateAllowed();
				StringBuffer sb = new StringBuffer();
				sb.append("account: ");
				sb.append(account);
				sb.append(" validaDigitoAlterno: ");
				sb.append(validaDigitoAlterno);
				sb.append(" esEmpleadoPlanta: ");
				sb.append(esEmpleadoPlanta);
				sb.append(" Util.validarCodigoLiverpool(): ");
				sb.append(Util.validarCodigoLiverpool(account, validaDigitoAlterno));
				logger.debug(sb.toString());

				if (accountLength == 8 && Util.validarCodigoLiverpool(account, validaDigitoAlterno)
						&& esEmpleadoPlanta) {
					accountType = ConstantsLiverpool.AccountType.DILISA;
					context.put("employeeAccountType", accountType);
				} else if (!Util.validarDigito4(account)) {
					logger.error("Lanzando digito verificador invalido validateDilisaRule");
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_DIGIT_VERIF_INCORRECT);
				} else {
					logger.debug("Es true en validarDigito4");
					isTemporaryEmployee = true;
					context.put("isTemporaryEmployee", Boolean.TRUE);
					accountType = ConstantsLiverpool.AccountType.DILISA;
					context.put("employeeAccountType", accountType);

					if (!isDisposicionEfectivo) {
						// Example: "1234567" becomes "36" + "00001234567" before agregarDigito21
						// and the "01" suffix; cash disposition keeps the short account unchanged.
						account = "36" + StringUtils.leftPad(account, 11, "0");
						account = Util.agregarDigito21(account);
						account += "01";
					}

					accountLength = account.trim().length();
					if ((ticket != null) && (ticket.getEmployee() != null))
						ticket.getEmployee().setAccount(account);
					context.put("account", account);
				}
			}
		}

		// An 8-digit account outside cash disposition must pass validarCodigoLiverpool; its CVV is
		// checked only when one came with the DTO and the call is not employee validation,
		// consulting or a voucher.
		if (accountLength == 8 && !isDisposicionEfectivo) {
			boolean validaDigitoAlterno = storeOptions.isDigitAlternateAllowed();
			StringBuffer sb = new StringBuffer();
			sb.append("Util.validarCodigoLiverpool(account,validaDigitoAlterno): ");
			sb.append(Util.validarCodigoLiverpool(account, validaDigitoAlterno));
			sb.append(" account: ");
			sb.append(account);
			sb.append(" validaDigitoAlterno: ");
			sb.append(validaDigitoAlterno);
			logger.debug(sb.toString());

			if (!(Util.validarCodigoLiverpool(account, validaDigitoAlterno))) {
				logger.error("Lanzar digito verificador invalido ValidateDilisaRule2");
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_DIGIT_VERIF_INCORRECT);
			}

			inputDto.setLogo(Util.asignarLogoLiverpool(account, transactionType, isEmployee));

			if (!isValidateAccountEmployee && !isConsulting && !(inputDto.isDilisaVoucher()) && cvv2 != null) {
				validateSecurityCode(cvv2, context);

			}
		} else if (accountLength == 16 || accountLength == 8) {

			// Lanza error al tener seleccionado la abreviatura de monedero
			// robustecido
			if (Util.isMonederoRobustecido(storeOptions, inputDto))
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_INVALID_CARD);

			// The branches are tried in order and only the first match applies: own bank card, the
			// validarSalinas pair, a validarCuentaFabricas account outside the wallet bins, then
			// validarDigito3. An 8-digit account reaches here only during cash disposition.
			if (Util.validarCuentaBancaria(account) && !Util.validateDilisa(account, context) && !isAbonoPorDevolucion) {

				// New cards need a CVV except in account and total-card payments, and typed entry
				// is refused unless the store allows typing cards.
				if (inputDto.isNewDilisa() && !isValidateAccountEmployee && !isConsulting
						&& !(inputDto.isDilisaVoucher()) && (subtype == null || (!subtype.is(TransactionSubtype.PAYMENT_ON_ACCOUNT)
								&& !subtype.is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)))) {
					if (!storeOptions.isTecleaTarjeta() && inputType.is(EntryMethodData.KYD)) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TECLEA_DILISA);
					}

					validateSecurityCode(cvv2, context);
				}

				// An own bank card gets its logo from asignarLogoVision and is refused for
				// employees unless "isEmployeeLPC" is set; a null card type is an invalid card.
				if (cardType != null && cardType.equals("bancariaPropia")) {
					inputDto.setLogo(Util.asignarLogoVision(account, true));

					boolean isEmployeeLPC = context.getBool("isEmployeeLPC", false);
					if (isEmployee && !isEmployeeLPC) {
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.INVALID_DILISA_EMPLOYEE);

					}
				} else if (cardType != null && cardType.equals("dilisa")
						&& (inputType != null && inputType.is(EntryMethodData.SCNR))
						&& context.getBool("isEWallet", false)) {
					inputDto.setLogo(Util.asignarLogoVision(account, false));
				} else if (cardType == null) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_INVALID_CARD);
				}
			} else if (Util.validarSalinas(account, transactionType) && Util.validarSalinasRocha(account)) {
				// Characters 6 to 8 pick the logo. Example: "1234569001234567" yields "900", so
				// logo "85"; any other value gives "81".
				String value = account.substring(6, 9);
				if (value.equals("900")) {
					inputDto.setLogo("85");
				} else {
					inputDto.setLogo("81");
				}
			} else if (!isBinDilisa && Util.validarCuentaFabricas(account)) {
				inputDto.setLogo(Util.asignarLogoLiverpool(account, transactionType, isEmployee));

				// These accounts need a CVV only outside employee validation, consulting,
				// vouchers, credits, wallet sales, return credits, account payments, cash
				// disposition and monedero cards.
				if (!isValidateAccountEmployee && !isConsulting && !(inputDto.isDilisaVoucher()) && !isAbono
						&& !isVtaMonedero && !isAbonoPorDevolucion && !isPaymentAccount && !isDisposicionEfectivo
						&& cardType != null && !cardType.equals("monedero")) {
					validateSecurityCode(cvv2, context);
				}
			} else if (Util.validarDigito3(account)) {
				// New cards outside returns and cancellations face the typing rule and the
				// magnetic-stripe rule. "validateLpcMonedero" selects whether isDilisaNip2 or
				// isDilisaNip forbids MSR entry.
				if (inputDto != null && inputDto.isNewDilisa() && transactionType != null
						&& (!transactionType.is(TransactionSubtype.RETURN)
								&& !transactionType.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
						&& !isValidateAccountEmployee && !isConsulting && !(inputDto.isDilisaVoucher())) {
					if (!storeOptions.isTecleaTarjeta() && inputType.is(EntryMethodData.KYD)) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TECLEA_DILISA);
					}

					if (context.getBool("validateLpcMonedero", false)) {
						if (storeOptions.isDilisaNip2() && inputType.is(EntryMethodData.MSR)) {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MSR_DILISA);
						}
					} else if (storeOptions.isDilisaNip() && inputType.is(EntryMethodData.MSR)) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MSR_DILISA);
					}

					// The CVV is skipped for credits and monedero cards, except a wallet transfer
					// whose account validRequiredSecurityCode flags.
					if (!(isAbono || cardType.equals("monedero"))
							|| (isTraspaso && cardType.equals("monedero")
									&& validRequiredSecurityCode(account)))
						validateSecurityCode(cvv2, context);
				}

				// Older cards are refused for typed entry in the same flows when the store does
				// not allow typing.
				if (inputDto != null && !inputDto.isNewDilisa() && transactionType != null
						&& !storeOptions.isTecleaTarjeta() && inputType.is(EntryMethodData.KYD)
						&& (!transactionType.is(TransactionSubtype.RETURN)
								&& !transactionType.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
						&& !isValidateAccountEmployee && !isConsulting && !(inputDto.isDilisaVoucher())) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TECLEA_DILISA);
				}

				// Only 8-digit cash-disposition accounts take the store logo; the rest get
				// asignarLogoVision's logo, and logo "97" is refused for employees outside
				// consulting.
				if (accountLength == 8 && isDisposicionEfectivo) {
					inputDto.setLogo(Util.asignarLogoLiverpool(account, transactionType, isEmployee));
				} else {
					inputDto.setLogo(Util.asignarLogoVision(account, false));
				}

				StringBuffer b = new StringBuffer();
				b.append("inputDto.getLogo(): ");
				b.append(inputDto.getLogo());
				b.append(" isConsulting: ");
				b.append(isConsulting);
				b.append(" isEmployee: ");
				b.append(isEmployee);
				logger.debug(b.toString());
				if (inputDto.getLogo().equals("97") && !isConsulting && isEmployee) {
					logger.error("Lanzando digito verificador invalido ValidateDilisaRule3");
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_DIGIT_VERIF_INCORRECT);
				}
			}

			// With an e-wallet scan and still no logo, one is assigned from asignarLogoVision,
			// with the own-bank flag taken from the card type.
			if (inputDto != null && StringUtils.isEmpty(inputDto.getLogo()) && inputType.is(EntryMethodData.SCNR)
					&& context.getBool("isEWallet", false)) {
				boolean isLPC = cardType.equals("bancariaPropia");
				logger.debug("ValidateDilisaRule-isEwallet:" + isLPC);
				inputDto.setLogo(Util.asignarLogoVision(account, isLPC));

			}

			// A supplied CVV is checked again here; repeating is harmless because with a non-null
			// cvv2 validateSecurityCode only checks its format.
			if ((cvv2 != null) && !(isValidateAccountEmployee) && !(isConsulting) && !(inputDto.isDilisaVoucher())) {
				validateSecurityCode(cvv2, context);
			}

		} else {
			// Any other length must be 12 (11 was padded already), unless a temporary employee's
			// expanded account landed here.
			if (accountLength != 12 && accountLength != 11) {
				if (!isTemporaryEmployee) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_LENGHT);
				}
			} else {
				// Accounts not starting "26" that pass validarDigito2 get a computed logo; "26"
				// accounts that validarSalinasRocha accepts must be exchanged; all others get logo
				// "71".
				String prefix = StringUtils.left(account, 2);
				if (!prefix.equals("26") && Util.validarDigito2(account)) {
					inputDto.setLogo(Util.asignarLogoLiverpool(account, transactionType, isEmployee));
				} else {
					if (prefix.equals("26") && Util.validarSalinasRocha(account)) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_CHANGE_CARD);
					}
					inputDto.setLogo("71");
				}

				if (cvv2 != null && !isValidateAccountEmployee && !isConsulting && !(inputDto.isDilisaVoucher())) {
					validateSecurityCode(cvv2, context);
				}
			}
		}
		// Verifica si la tarjeta es de empleado de acuerdo con el logo de la tarjeta.
		if (!isEmployee && !isPromassEmployee) {

			// A customer card with an employee logo is just flagged as an employee card. Otherwise
			// the logo must be a client logo or empty: a null logo or "91" throws the digit error,
			// any other logo INVALID_DILISA_NOT_ADMITED_TRANSACTION.
			if (!esEmpleadoPlanta(inputDto.getLogo())) {

				boolean valid = (inputDto.getLogo() != null
						&& (Util.esLogoCliente(inputDto.getLogo()) || inputDto.getLogo().equals("")));

				if (!valid) {
					StringBuffer sb = new StringBuffer();
					sb.append("inputDto.getLogo(): ");
					sb.append(StringUtils.isEmpty(inputDto.getLogo()));
					logger.error(sb.toString());

					if (StringUtils.isEmpty(inputDto.getLogo()) || inputDto.getLogo().equals("91")) {
						StringBuffer sb2 = new StringBuffer();
						sb2.append("inputDto.getLog(): ");
						sb2.append(inputDto.getLogo());
						logger.error(sb2.toString());
						logger.error("Lanzando digito verificador invalido ValidateDilisaRule4");
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_DIGIT_VERIF_INCORRECT);
					} else {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_NOT_ADMITED_TRANSACTION);
					}
				}
			} else {
				inputDto.setIsEmployeeDilisa(Boolean.TRUE);
			}
		} else {// Empleados en general
			// Employees get account type LPC for bancariaPropia, DILISA otherwise, but only when
			// the ticket's employee does not already carry a type.
			boolean LPCAccout = (cardType != null && cardType.equalsIgnoreCase("bancariaPropia"));

			if (ticket == null || ticket.getEmployee() == null || ticket.getEmployee().getAccountType() == null) {
				if (LPCAccout) {
					accountType = ConstantsLiverpool.AccountType.LPC;
				} else {
					accountType = ConstantsLiverpool.AccountType.DILISA;

				}
				context.put("employeeAccountType", accountType);
			}

			StringBuffer c = new StringBuffer();
			c.append("logo a validar: ");
			c.append(inputDto.getLogo());
			c.append(" - !isDesayunoEmpleado: ");
			c.append(!isDesayunoEmpleado);
			c.append(" - !esEmpleadoPlanta(): ");
			c.append(!esEmpleadoPlanta(inputDto.getLogo()));
			c.append(" - isTemporaryEmployee: ");
			c.append(isTemporaryEmployee);

			logger.debug(c.toString());
			// Outside breakfast sales, an employee card without an employee logo is refused unless
			// temporary; a temporary employee's logo "101" is rewritten to "100".
			if (!isDesayunoEmpleado && !esEmpleadoPlanta(inputDto.getLogo())) {
				if (!isTemporaryEmployee) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_EMPLOYEE);
				} else if (inputDto.getLogo().equals("101")) {
					inputDto.setLogo("100");
				}
			}

			inputDto.setIsEmployeeDilisa(Boolean.TRUE);
		}

	}

	/**
	 * Verifica si el logo de la tarjeta corresponde a la de empleado
	 * @return boolean
	 */
	private boolean esEmpleadoPlanta(String logo) {
		// Only the five codes listed count as employee logos; a null logo counts as none.
		if (logo != null) {
			return logo.equals("35") ||
					logo.equals("36") ||
					logo.equals("65") ||
					logo.equals("75") ||
					logo.equals("85")
					;
		} else
			return false;
	}

	// Se verifica si se va a pagar tarjeta por monedero y se necesita el cvv2
	private boolean validRequiredSecurityCode(String account) {
		// An unparsable account is logged and left as zero, so no CVV is required. BigInteger
		// drops leading zeros, so "0312345678901234" becomes 15 digits and also needs none.
		boolean requiredSecurityCode = false;
		BigInteger accountInt = new BigInteger("0");
		try {
			accountInt = new BigInteger(account);
		} catch (Exception e) {
			StringBuffer msgError = new StringBuffer();
			msgError.append("Error - validRequiredSecurityCode: ");
			msgError.append(e);

			logger.error(msgError.toString(), e);
		}

		// Example: "4312000000000000" has 16 digits and second digit 3, so a CVV is required; a
		// second digit of 0 to 2 requires none.
		if (accountInt.toString().length() == 16
				&& Integer.parseInt(accountInt.toString().substring(1, 2)) >= 3) {
			requiredSecurityCode = true;
		}
		return requiredSecurityCode;
	}

	private void validateSecurityCode(String cvv2, Context context) {
		// Trusted clients skip the CVV check entirely.
		if (context.getBool("trustedClient", false)) {
			return;
		}

		OperatorSession session = (OperatorSession) context.get("session");
		// With no CVV from the card data, the context must supply "cardPaymentinputCvv"; otherwise
		// the caller is asked for it.
		if (cvv2 == null) {
			try {
				new ContextAssertions(context).mandatory("cardPaymentinputCvv", String.class);
			} catch (BcBusinessException e) {
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("cardPaymentinputCvv",
						"alphanumeric", "", "labelInputCvvTitle");
				if (session != null) {
					session.addFieldRequest(fieldRequest);
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				} else {
					List fieldRequests = new ArrayList();
					fieldRequests.add(fieldRequest);
					throw new BcAdditionalDataRequiredException(fieldRequests);
				}
			}
			cvv2 = (String) context.get("cardPaymentinputCvv");
		}

		// Commons-lang treats "" as numeric, so an empty CVV passes; only empty or exactly three
		// digits are accepted, e.g. "12a" and "1234" throw INVALID_DILISA_CVV_INVALID.
		if (!StringUtils.isNumeric(cvv2)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_CVV_INVALID);
		}

		if (cvv2.length() != 3 && cvv2.length() != 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_CVV_INVALID);
		}
	}

}
