/*
 * Validates the wallet or voucher account that a payment or balance query carries in the context,
 * and decides what kind of account it is. The main method first asks the front end for the
 * account, entry method or CVV when they are missing, by throwing
 * BcAdditionalDataRequiredException with the pending field requests. It then runs store-option and
 * transaction checks, and splits by entry method into card-read branches (Dilisa, own bank card,
 * track-derived wallet) and a barcode branch (virtual wallet, 13-digit wallet, voucher codes).
 * Each successful branch writes accountType, accountTypeMonedero, account and, for vouchers, the
 * vale* entries back to the context. The private helpers share the context: validaLPCDilisaCasa
 * sets the isDilisaEmple or isLpcEmple flags that validateVUE reads later, so it must run before
 * validateVUE.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddRedemptionMonederoLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.business.operations.transactions.SelectTransactionLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.daos.ILivMonedDAO;
import com.norvimex.bridge.liverpool.bcore.entities.LivMoned;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * A rule whose doIt either returns null after enriching the context or ends in an exception: a
 * data request or a business error.
 */
public class ValidateValeMonederoAccountRule extends BusinessAbstractRule {

	public static final Logger logger = Logger.getLogger(ValidateValeMonederoAccountRule.class);

	/**
	 * Ends with null on every path that does not throw, and reports every rejection through
	 * BcBusinessExceptionFactory codes.
	 */
	protected String doIt(Context context) {

		// Declares the optional keys and their types; account and entryMethod are checked as
		// mandatory further down, where a missing value becomes a field request instead of an
		// error.
		new ContextAssertions(context).optional("session", OperatorSession.class)
				.optional("cardPrefix", LiverpoolCardPrefix.class)
				.optional("cardPaymentCardType", String.class).optional("consulting", Boolean.class)
				.optional("isEmployeeLPC", Boolean.class)
				.optional("transaction", TicketLiverpool.class).optional("transactionSubtype", TransactionSubtype.class);
		// storeOptions is dereferenced without a null check throughout, so it must be in the
		// context; inputDto may be absent, and only some paths check it for null.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		OperatorSession session = (OperatorSession) context.get("session");
		// The subtype is picked in order, and the last match wins: default CONSULTATION, then the
		// context's transactionSubtype, then the ticket's additional subtype if it has one.
		TransactionSubtype subtype = TransactionSubtypeLiverpool.CONSULTATION;
		if (context.get("transactionSubtype") != null) {
			subtype = (TransactionSubtypeLiverpool) context.get("transactionSubtype");
		}
		TicketLiverpool transaccion = (TicketLiverpool) context.get("transaction");
		if (transaccion != null) {
			if (transaccion.getAdditionalSubType() != null) {
				subtype = transaccion.getAdditionalSubType();
			}
		}

		try {
			// A missing account produces a field request, so the caller can repeat the operation
			// with the value filled in.
			new ContextAssertions(context).mandatory("account", String.class);
		} catch (Exception e) {
			String formType = "labelAccountMonedero";
			/*
			 * Se genera el field request para lector, solicitando el dato codificado en las pistas.
			 */
			List<String> activeDevice = new ArrayList<String>();
			//Verifica si no es una compra con Vale Online
			if (!subtype.is(TransactionSubtypeLiverpool.SALE_VW) && !subtype.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
				activeDevice.add(EntryMethodData.MSR.toString());
			} else {
				formType = "labelAccountMonederoService";
			}
			//Verifica si la tienda tiene Habilitado el Nip2 es decir la terminal tiene PIN PAD
			if (storeOptions.isDilisaNip2()) {
				activeDevice.add(EntryMethodData.PPAD.toString());
			}
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(formType, "dataType", "account",
					"labelTitleAccountMonedero");
			activeDevice.add(EntryMethodData.SCNR.toString());//siempre va a aceptar lectura de codigo de barras
			fieldRequest.putAdditionalInformation("activeDevice", activeDevice);

			// With a session, the request joins the session's accumulated requests and all of them
			// are sent. Without one, a single-element list is sent.
			if (session != null) {
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			} else {
				List<FieldRequest> list = new ArrayList<FieldRequest>();
				list.add(fieldRequest);
				throw new BcAdditionalDataRequiredException(list);
			}
		}

		try {
			// Same request pattern as for the account, using a plain FieldRequest for the entry
			// method.
			new ContextAssertions(context).mandatory("entryMethod", EntryMethodData.class);
		} catch (Exception e) {
			if (session != null) {
				session.addFieldRequest(new FieldRequest("entryMethod", "dataType"));
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			} else {
				List<FieldRequest> list = new ArrayList<FieldRequest>();
				list.add(new FieldRequest("entryMethod", "dataType"));
				throw new BcAdditionalDataRequiredException(list);
			}
		}

		boolean isValeUniforme = false;
		boolean isConsulting = context.getBool("consulting", false);
		String tempAccountNumber = null;
		String account = context.getString("account");
		// Strips leading zeros before any length check, for example "0099123" becomes "99123"; an
		// all-zero input becomes empty.
		account = account.replaceFirst("^0*", "");
		// Keeps the stripped value. account may later be rewritten (voucher trimming,
		// track-derived number), while several branches write accountOriginal back instead.
		String accountOriginal = account;
		EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
		String cardType = (String) context.get("cardPaymentCardType");
		Boolean isAbono = context.getBoolean("isAbonoPromo", Boolean.FALSE);
		boolean isBinDilisa = Util.isBinMonederoDilisa(accountOriginal, storeOptions.getBinesMonederoDilisas());
		
		// A transfer is a monedero (or Promass monedero) sale whose ticket already has a non-blank
		// issued wallet.
		boolean isTraspaso = (subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO)
				|| subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) && transaccion != null
				&& transaccion.getMonederoElectronicoEmision() != null
				&& !transaccion.getMonederoElectronicoEmision().trim().equals("");
		
		/*
		 * Al consultar se solicita el CVV cuando la cuenta no se tecleo ni se escaneo
		 */
		boolean isConsultingCvv = isConsulting && !inputType.is(EntryMethodData.KYD) && !inputType.is(EntryMethodData.SCNR);
		// transaccion.getType() is assumed non-null whenever a ticket is present, here and in most
		// checks below.
		boolean isRefund= transaccion != null && transaccion.getType().is(TransactionSubtypeLiverpool.RETURN);
		
		/*
		 * Monedero Promass y Vale Web no solicitan CVV
		 */
		boolean isPromassVW = subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS) || 
				subtype.is(TransactionSubtypeLiverpool.SALE_VW);
		
		// Only used to let a Dilisa card that is neither new nor a voucher pass outside
		// consulting.
		boolean isCatRefound = Util.isStoreKeyedEWallet(context);
		
		// Set early; the default at the end only fills accountType when nothing has set it, so
		// this value survives unless a branch overwrites it.
		if (Util.isMonederoWeb(context)) {
			context.put("accountType", ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO);
		}
		if (isTraspaso) {
			// A transfer may not pay with the same wallet the ticket is issuing, whether compared
			// as typed or as derived from the tracks.
			if (transaccion.getMonederoElectronicoEmision().equals(account)) {
				throw BcBusinessExceptionFactory.create(11360);
			}
			if (Util.isMonederoRobustecido(storeOptions, inputDto)
					&& transaccion.getMonederoElectronicoEmision()
							.equals(Util.getMonederoRobustecido(inputDto.getTrack1(), inputDto.getTrack2()))) {
				throw BcBusinessExceptionFactory.create(11360);
			}
		}
		// Rejected outside consulting and transfers when the track data is both a robust wallet
		// and a raffle wallet per Util.
		if (Util.isMonederoRobustecido(storeOptions, inputDto) && Util.isMonederoRifasSorteos(inputDto)
				&& !isConsulting && !isTraspaso) {
			throw BcBusinessExceptionFactory.create(11357);
		}
		// At least one of the two wallet options must be enabled for any account to pass.
		if (!storeOptions.isEnabledMonederoRobustecido() && !storeOptions.isEnabledMonedero()) {
			throw BcBusinessExceptionFactory.create(11358);
		}
		if (Util.isSuburbiaCardWithoutWallet(context)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INVALID_MONEDERO);
		}
		if (isTraspaso) {
			// In a transfer, an account whose length equals the store's wallet length is rejected.
			// The same length test blocks employee transactions just below.
			if (account != null && account.length() == storeOptions.getAccountLengthWallet()) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INVALID_MONEDERO);
			}
		}
		if (transaccion != null) {
			if (transaccion.isEmployeeTransaction() && account != null && account.length() == storeOptions.getAccountLengthWallet()){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MONEDERO_EMPLOYEE_TRANSACTION);
			}
			// True only when thisOperation holds the fully qualified class name of
			// AddRedemptionMonederoLiverpoolOperation.
			boolean isSRedemptionOperation = (context.get("thisOperation") != null
					&& context.get("thisOperation").equals(AddRedemptionMonederoLiverpoolOperation.class.getName()));
			// A keyed 13-digit account on a ticket needs either the keyed-prefix or the store
			// keyed e-wallet permission.
			if (account.length() == 13 && inputType.is(EntryMethodData.KYD) && !Util.isPrefixKeyedEWallet(context) && !Util.isStoreKeyedEWallet(context) ) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INPUT_TYPE_MONEDERO);
			}

			// Keyed entry is refused outright during the redemption operation.
			if (inputType.is(EntryMethodData.KYD) && transaccion.getType() != null && isSRedemptionOperation) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INPUT_EWALLET);
			}
		}

		// Flags a scanned 13-character account beginning with "99"; the next two checks depend on
		// it.
		boolean monederoCodigoBarras = (account.length() == 13
				&& account.substring(0, 2).equals("99") && inputType.is(EntryMethodData.SCNR));

		if (!storeOptions.isEnabledMonedero() && !storeOptions.isEnabledMonederoConsultEmition()
				&& monederoCodigoBarras) {
			throw BcBusinessExceptionFactory.create(11358);
		}

		// Inside this block the consult-emission option is on, so consulting and transfer sales go
		// on past it, and every other subtype ends in one of the errors below.
		if (storeOptions.isEnabledMonederoConsultEmition() && !storeOptions.isEnabledMonedero()
				&& monederoCodigoBarras) {
			// These three four-character prefixes are refused while only consult-emission is
			// enabled.
			if (account.substring(0, 4).equals("9990") || account.substring(0, 4).equals("9997")
					|| account.substring(0, 4).equals("9998")) {
				throw BcBusinessExceptionFactory.create(11358);
			}
			
			/**
			 * Mensaje sobre monedero abonado, segun la bandera de configuracion readlivmoned
			 */
			logger.debug("Bandera readlivmoned:" + storeOptions.isEnabledReadLivMoned());
			// Counts as a redemption when it is neither a promo credit nor a monedero sale. The
			// linked-account lookup runs only for redemptions, transfers or queries, and only when
			// readlivmoned is on.
			boolean isRedencion = !isAbono && !subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO);
			if (storeOptions.isEnabledReadLivMoned() && (isRedencion || isTraspaso || isConsulting)) {
				ILivMonedDAO livMonedDao = (ILivMonedDAO) DaoFactory.create(ILivMonedDAO.class);
				LivMoned cuentaRelacionada = livMonedDao.getMonederoRelacionado(account);
				if (cuentaRelacionada != null && cuentaRelacionada.getnumAccount() != null) {
					// Inserts eight asterisks after the first four characters and keeps the rest;
					// for example "12345678" becomes "1234********5678".
					String cuenta= cuentaRelacionada.getnumAccount().substring(0,4)+"********"+cuentaRelacionada.getnumAccount().substring(4);
					String mensaje = "El saldo de este monedero se abon\u00f3 al monedero de la cuenta "+cuenta;
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MONEDERO_RELACIONADO, new String[]{mensaje});
				}
			}
			
			if (isConsulting) {
				if (!storeOptions.isEnabledMonederoConsultEmition()) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_ENABLED_MONEDERO_BALANCE);
				}
			} else if (subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO)
					|| subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) {
				if (isTraspaso) {
					if (!storeOptions.isEnabledMonederoConsultEmition()) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_ENABLED_MONEDERO_SALE_TRASPASO);
					}
				} else {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_ENABLED_MONEDERO_SALE);
				}
			} else if (subtype.is(TransactionSubtype.RETURN)) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_ENABLED_MONEDERO_RETURN);
			} else if (subtype.is(TransactionSubtype.SALE)) {
				if (transaccion != null && transaccion.getMonederoElectronicoEmision() != null) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_ENABLED_MONEDERO_EMITION);
				} else {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_ENABLED_MONEDERO_SALE_NORMAL);
				}
			} else {
				throw BcBusinessExceptionFactory.create(11358);
			}	
		}

		// Si hay un monedero en el ticket
		if (transaccion != null
				&& StringUtils.isNotBlank(transaccion.getMonederoElectronicoEmision())
				&& Util.isMonederoVUE(transaccion.getMonederoElectronicoEmision())) {
			// Once the ticket has issued a VUE wallet, the tendered card must also be VUE per the
			// input message.
			if (!Util.isMonederoVUE(inputDto)) {
				throw BcBusinessExceptionFactory.create(11361);
			}
		}

		// Voucher-type sales accept only the scanner. Card or pin-pad entry gets NOT_VALID_NUMBER;
		// any other method, such as keyed, gets VALE_KEYED_NOT_ALLOWED.
		if ((subtype.is(TransactionSubtypeLiverpool.SALE_VW) || subtype.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) && !inputType.is(EntryMethodData.SCNR)) {
			if (!inputType.is(EntryMethodData.MSR) && !inputType.is(EntryMethodData.PPAD))
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VALE_KEYED_NOT_ALLOWED);
			else
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_VALID_NUMBER);
		}

		// Cuando la cuenta se teclea
		if (inputType.is(EntryMethodData.KYD)) {
			// When consulting, only a keyed account whose card type is "monedero" is refused.
			if (isConsulting) {
				if (cardType != null && cardType.equals("monedero"))
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INPUT_TYPE_MONEDERO);
			} else {
				// Outside consulting, a keyed entry continues only with the store keyed e-wallet
				// option, and a 13-digit one additionally passes if the prefix permission is
				// present.
				if (account.length() == 13 && !Util.isPrefixKeyedEWallet(context)) {
					if (!Util.isStoreKeyedEWallet(context)) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INPUT_TYPE_MONEDERO);
					}
				}
				//Validamos que la tienda tenga habilitada la opcion Tienda keyed E-wallet 
				if (!Util.isStoreKeyedEWallet(context)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INVALID_MONEDERO_STORE);
				}
				//Validamos que si lleva prefijo 4bin en el ingreso keyed aunque la tienda tenga habilitada la opcion Tienda keyed E-wallet
				if (subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO) && Util.isPrefixKeyedEWallet(context)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INPUT_EWALLET_SALE);
				}
			}
		}
		
		// Entry into the card branches; a 16-character scanned account is accepted here only when
		// consulting.
		if (inputType.is(EntryMethodData.MSR) || inputType.is(EntryMethodData.KYD)
				|| inputType.is(EntryMethodData.PPAD)
				|| (account.length() == 16 && inputType.is(EntryMethodData.SCNR) && isConsulting)
				||(inputType.is(EntryMethodData.MSR) && inputDto != null && inputDto.isDilisaVoucher())) {
			// Dilisa is recognized either by the card type the card-payment step recorded or by
			// the account's BIN against the store list.
			if ((cardType != null && (cardType.equals("dilisa") || cardType.equals("dilisaSuburbia"))) || (isBinDilisa)) {
				if (storeOptions.isEnabledMonederoRobustecido()) {
					/*
					 * Para las tarjetas Dilisa se solicita el CVV antes de validar el abono
					 */
					if (inputDto != null && inputDto.isNewDilisa()
							&& (!inputType.is(EntryMethodData.KYD)
									|| isConsulting &&
									(inputType.is(EntryMethodData.KYD)||inputType.is(EntryMethodData.SCNR)))
							&& !inputDto.isDilisaVoucher()) {
						// The employee check sets isDilisaEmple, which validateVUE at the end of
						// this branch needs to let an employee sale through.
						if (inputDto != null && inputDto.getIsEmployeeDilisa() != null && inputDto.getIsEmployeeDilisa()) {
							validaLPCDilisaCasa(isConsulting, transaccion, context, isAbono,true);	
					}
						validateDuplicateMonedero(transaccion, account, storeOptions);
						// CVV is requested only outside promo credit, Promass/web voucher, refunds
						// and monedero sales, and then only for a sale ticket or a device-read
						// query.
						if(!isAbono && !isPromassVW && !isRefund){
							if(!subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO)){
								if((transaccion!=null && transaccion.getType().is(TransactionSubtypeLiverpool.SALE)) ||isConsultingCvv){
									validateCvv(context,session,inputDto,isConsulting,true,false);
								}
							}
						}
						// accountType DILISA must be stored before validateVUE, whose employee
						// check compares it with the isDilisaEmple flag.
						context.put("accountTypeMonedero",ConstantsLiverpool.AccountTypeMonedero.MONEDERO_DILISA);
						context.put("accountType",ConstantsLiverpool.AccountType.DILISA);
						context.put("account", accountOriginal);
						// isValeUniforme is still false on this path, so validateVUE runs only its
						// payment-on-account and employee checks.
						validateVUE(isValeUniforme, context);
						return null;
					} else if (inputDto != null && (inputDto.isDilisaVoucher() || !inputDto.isNewDilisa())) {
						// A non-voucher older card passes only when consulting or with the store
						// keyed option.
						if (!inputDto.isDilisaVoucher() && !isConsulting && !isCatRefound) {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INVALID_MONEDERO);
						}
						context.put("accountType",ConstantsLiverpool.AccountType.DILISA);
						context.put("accountTypeMonedero",ConstantsLiverpool.AccountTypeMonedero.MONEDERO_DILISA);
						context.put("account", inputDto.getAccount());
						return null;
					} else {
						// Reached when inputDto is null, or for a new Dilisa keyed outside
						// consulting.
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INPUT_TYPE_MONEDERO);
					}
				} else {
					// Dilisa accounts require the robust wallet option.
					throw BcBusinessExceptionFactory
							.create(11356);
				}
			}
			else if (Util.validarCuentaBancaria(account) && !Util.isMonederoRobustecido(storeOptions, inputDto)) {

				LiverpoolCardPrefix prefix = (LiverpoolCardPrefix) context.get("cardPrefix");
				validateDuplicateMonedero(transaccion, account, storeOptions);
				// Si prefix no existe o no esta habilitado se rechaza
				if (prefix == null || !prefix.getEnabled()) {

					String accMonedero = null;
					if (storeOptions.isEnabledMonederoRobustecido()) {
						accMonedero = Util.getMonederoRobustecido(inputDto.getTrack1(), inputDto.getTrack2());
					}
					if (accMonedero == null) {
						if (isConsulting) {
							logger.error("Lanzando digito verificador invalido, isConsulting: " + isConsulting);
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_DV_MONEDERO);
						}
						else {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INVALID_MONEDERO);
						}
					}
				}
				if (cardType != null
						&& (cardType.equals("bancariaPropia") || cardType.equals("bancariaPropiaSuburbia"))) {
					// An employee own-bank card goes through validaLPCDilisaCasa and sets
					// isLpcEmple. Otherwise an employee sale is refused unless it is an employee
					// breakfast sale.
					boolean isEmployeeLPC = context.getBool("isEmployeeLPC", false);
					if (isEmployeeLPC) {
						validaLPCDilisaCasa(isConsulting, transaccion, context, isAbono,false);
					} else if (!isConsulting && transaccion != null && transaccion.isEmployeeTransaction()
							&& transaccion.getType().is(TransactionSubtypeLiverpool.SALE)
							&& !(transaccion.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO))){
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MONEDERO_NOT_EMPLOYEE);
					}
					if (inputType != null && inputType.is(EntryMethodData.KYD) && isPromassVW) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INPUT_TYPE_MONEDERO);
					}
					// Stored before validateVUE so its employee check can match LPC against
					// isLpcEmple.
					context.put("accountType", ConstantsLiverpool.AccountType.LPC);
					if (storeOptions.isEnabledMonederoRobustecido()) {
						// Verificar que no exista un monedero en el ticket
						if(transaccion!=null && transaccion.getMonederoElectronicoEmision() != null
								&& account.equals(transaccion.getMonederoElectronicoEmision())){
							throw BcBusinessExceptionFactory.create(11360);
						}
						
						// CVV is asked for transfers or device-read queries outside refunds and
						// Promass/web vouchers, or for any sale ticket that is not a promo credit.
						if ((((isTraspaso || isConsultingCvv) && !isRefund && !isPromassVW) || (!isAbono && transaccion !=null && transaccion.getType().is(TransactionSubtypeLiverpool.SALE)))  ) {
							validateCvv(context, session, inputDto, isConsulting, false, true);
						}
						validateVUE(isValeUniforme, context);
						context.put("accountTypeMonedero",
								ConstantsLiverpool.AccountTypeMonedero.MONEDERO_LPC);
					}
					// Written even when the robust option is off, in which case
					// accountTypeMonedero stays unset.
					context.put("account",accountOriginal);
					return null;
				} else if (cardType != null
						&& (cardType.equals("bancariaExterna") || cardType.equals("extranjera"))) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INVALID_MONEDERO);
				}
			} else {
				if (storeOptions.isEnabledMonederoRobustecido()) {
					// Prefers the wallet number derived from the tracks; with the pin pad and no
					// track result the typed account is used instead.
					String accountRob = inputDto != null ? Util.getMonederoRobustecido(inputDto.getTrack1(), inputDto.getTrack2()) : null;
					if (accountRob == null && inputType.is(EntryMethodData.PPAD)) {
						accountRob = account;
					}
					if (accountRob != null) {
						if (!Util.validateMonederoFisico(storeOptions, accountRob, "8")) {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INVALID_MONEDERO);
						}

						validateDuplicateMonedero(transaccion, accountRob, storeOptions);
						if (Util.isMonederoVUE(accountRob)) {
							isValeUniforme = true;
						}
						
						// Verificar que no exista un monedero en el ticket
						boolean isAbonoPromo = transaccion == null
								|| !transaccion.getType().is(TransactionSubtypeLiverpool.SALE) || isAbono;

						if (!isAbonoPromo && transaccion != null && transaccion.getMonederoElectronicoEmision() != null
								&& accountRob.equals(transaccion.getMonederoElectronicoEmision())) {
							throw BcBusinessExceptionFactory
									.create(11360);
						}

						boolean isPagoTarjeta = (subtype != null
								&& (subtype.is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
										|| subtype.is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)));
						// CVV is needed for queries, transfers, real sales and card-payment
						// subtypes.
						if (isConsulting || isTraspaso || !isAbonoPromo || isPagoTarjeta) {
							validateCvv(context, session, inputDto, isConsulting, false, false);
						}

						context.put("accountTypeMonedero",
								ConstantsLiverpool.AccountTypeMonedero.MONEDERO_ELECTRONICO_MSR);
						// The stored account is the track-derived number, which may differ from
						// what was typed or read.
						context.put("account", accountRob);
						context.put("accountType", ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO);

						validateVUE(isValeUniforme, context);
						return null;
					} else {
						// Without a robust account only the keyed-prefix case continues, down to
						// the shared checks at the end.
						if (!Util.isPrefixKeyedEWallet(context)) {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INVALID_MONEDERO);
						}
					}
				} else {
					// Every non-Dilisa, non-bank account read by a device requires the robust
					// wallet option.
					throw BcBusinessExceptionFactory.create(11356);
				}
			}
		}
		// Codigo de barras
		if (inputType.is(EntryMethodData.SCNR)) {
			// Non-numeric barcodes are refused before the length checks, so the 36-length test
			// only sees all-digit codes.
			if (!StringUtils.isNumeric(account)) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MONEDERO);
			}
			if (account != null && account.length() == 36) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EWALLET_NOT_ALLOWED);
			}
			// Accepted barcode lengths are 13, 23, 26, 30, 31 and 33; 26, 30 and 31 carry an
			// amount in their last eight digits.
			if (account.length() != 13 && account.length() != 26 && account.length() != 30 && account.length() != 31
					&& account.length() != 33 && account.length() != 23) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MONEDERO);
			}
			// Validacion de Monedero Virtual
			if ((account.length() == 13) && (account.startsWith("8"))) {
				if (storeOptions.isEnabledMonederoRobustecido()) {
					if (Util.validateMonederoVirtual(storeOptions, account, "8")) {
						// Se agrega validacion para el numero verificador del monedero
						if (!Util.validarMonedero(account)) {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TRANSACTION_ACCOUNT_INVALID);
						}
						
						boolean isAddRedemptionMonederoOperation = (context.get("thisOperation") != null
								&& context.get("thisOperation").equals(AddRedemptionMonederoLiverpoolOperation.class.getName()));
						// CVV for a virtual wallet is requested only when the store asks for it,
						// the operation is the redemption operation, and the ticket is not a
						// return or the action is a query.
						if (storeOptions.isInputCVVMonederoVirtual() 
								&& ((transaccion != null && !transaccion.getType().is(TransactionSubtypeLiverpool.RETURN)) || isConsulting)
								&& isAddRedemptionMonederoOperation) {
							validateCvv(context, session, inputDto, isConsulting, false, false);
						}
						
						context.put("accountTypeMonedero", ConstantsLiverpool.AccountTypeMonedero.MONEDERO_ELECTRONICO_MSR);
						context.put("accountType", ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO);
						context.put("account", account);
						return null;
					} else {
						// A non-virtual "8" code passes only with the isEWallet flag. No return
						// follows, so accountTypeMonedero MONEDERO_ESPECIAL later skips the check
						// digit test for 13-digit codes.
						if (!context.getBool("isEWallet")) {
							throw BcBusinessExceptionFactory
									.create(ErrorCodesLiverpool.ERROR_INPUT_TYPE_MONEDERO);
						} else {
							context.put("accountTypeMonedero", ConstantsLiverpool.AccountTypeMonedero.MONEDERO_ESPECIAL);
							context.put("accountType", ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO);
							context.put("account", account);
						}
					}
				} else {
					throw BcBusinessExceptionFactory
							.create(11356);
				}
			} else if (account.length() == 13) {

				// VUE detection for other 13-digit codes depends on either wallet option being on;
				// validateVUE then applies the VUE or employee rules.
				if ((storeOptions.isEnabledMonedero() || storeOptions.isEnabledMonederoRobustecido())
						&& Util.isMonederoVUE(account)) {
					isValeUniforme = true;
				}

				validateVUE(isValeUniforme, context);
			}

			// Validacion de Vale Normal
			boolean isValeMonedero31 = Boolean.FALSE;
			// Voucher codes of 26, 30 or 31 digits: promo credits are refused, as are non-employee
			// returns, and the selection operation refuses them for monedero and voucher-type
			// sales.
			if (account.length() == 26 || account.length() == 30 || account.length() == 31) {
				if (isAbono) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MONEDERO);
				} else {
					if (transaccion != null && transaccion.getType().is(TransactionSubtypeLiverpool.RETURN)
							&& !transaccion.isEmployeeTransaction()) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MONEDERO);
					} else {
						boolean isSelectionOperation = (context.get("thisOperation") != null
								&& context.get("thisOperation")
										.equals(SelectTransactionLiverpoolOperation.class.getName()));
						if (isSelectionOperation
								&& (subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO)
										|| subtype.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)
										|| subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)
										|| subtype.is(TransactionSubtypeLiverpool.SALE_VW))) {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ORDER);
						}
					}
				}
				if (account.length() == 31) {
					isValeMonedero31 = Boolean.TRUE;
				}
				
				// With a session, its serialized transaction is dereferenced directly, so it must
				// be set.
				Transaction tx = session != null ? session.getSerializedTransaction().getTransaction() : null;
				if(tx instanceof TicketLiverpool){
					TicketLiverpool ticketPadre = (TicketLiverpool)tx;
					if(ticketPadre.getSplitTicketsSeguros()!=null){
						//Busqueda del vale en los Split tickets, podemos recusar los paymentos de los TS para saber cual ya se proceso
						for (int i = 0; i < ticketPadre.getSplitTicketsSeguros().size(); i++) {
							TicketLiverpool ticketSplit = (TicketLiverpool) ticketPadre.getSplitTicketsSeguros().get(i);
							for (int j = 0; j < ticketSplit.getPayments().size(); j++) {
								PaymentTransactionLiverpool paymentSplit = (PaymentTransactionLiverpool) ticketSplit.getPayments().get(j);
								// A split ticket's payment whose ad_valeCodigo equals the scanned
								// code supplies the real amount. break leaves only the payment
								// loop; later split tickets are compared against the rewritten
								// code.
								if(accountOriginal.equals(paymentSplit.getAdditionalData().get("ad_valeCodigo"))){//vemos que el vale de entrada sea igual a lo de PaymentSplit
									DecimalNumber monto2 = ticketSplit.getValeData().getAmount();
									String amountStr = StringUtils.remove(monto2.toString(),'.');
									ticketSplit.setValeData(null);
									// Left-pads with zeros to eight characters, adding at most
									// six; for example 125.50 gives "12550", then "00012550".
									for(int k = 0;k<6;k++){
										if(amountStr.length()<8){
											amountStr = '0'+amountStr;
										}
									}
									// Replaces the last eight digits of the code with the padded
									// amount, so the parsing below reads the split ticket's
									// amount.
									String cuentaModificada = accountOriginal.substring(0, accountOriginal.length()-8)+amountStr;
									account = cuentaModificada;
									accountOriginal = cuentaModificada;
									break;
								}
							}
						}
					}
				}

				DecimalFormat format = new DecimalFormat("###.##");
				// Reads the last eight digits as cents, for example "00012550" becomes 12550,
				// formatted as "12550", then divided by 100 to give 125.50.
				String formatedAmount = format.format(Double.parseDouble(StringUtils.right(account,8)));

				context.put("valeMonto", new DecimalNumber(formatedAmount).newScale().div((DecimalNumber.HUNDRED)));
				context.put("valeMontoOriginal",new DecimalNumber(formatedAmount).newScale().div((DecimalNumber.HUNDRED)));
				// Drops the amount digits, so lengths 30, 31 and 26 become 22, 23 and 18.
				// valeCodigo keeps the full code.
				account = StringUtils.left(account,account.length() - 8);
				context.put("valeNumero",account);
				context.put("valeCodigo",accountOriginal);
			}
			// Se corrigen limites del substring cuando se lee codigo de barras por pistolero
			if (account.length() == 22
					|| (account.length() == 23 && isValeMonedero31)) {
				// A 22-character or 31-derived value that fails the mask check loses its amount,
				// which is set to null.
				if (!Util.validarValeMascara(account)) {
					context.put("valeMonto", null);
				}
				// Si es la mascara con cifrado el Vale debe de ser de 16 digitos
				tempAccountNumber = StringUtils.mid(account, 5, 16);
				if (account.length() == 23 && isValeMonedero31) {
					tempAccountNumber = StringUtils.mid(account, 6, 16);
				}
			}
			// A 23-digit code scanned as is uses index 7 instead.
			if (account.length() == 23 && !isValeMonedero31) {
				tempAccountNumber = StringUtils.mid(account, 7, 16);
			}
			
			if (account.length() != 13) {
				// The 18-character (from 26) and 33-digit forms leave tempAccountNumber null and
				// skip the check digit.
				if (tempAccountNumber != null && !Util.validarDigito5(tempAccountNumber)) {
					logger.error("Lanzando digito verificador invalido validarDigito5");
					throw BcBusinessExceptionFactory
							.create(ErrorCodesLiverpool.ERROR_DV_MONEDERO);
				}
					if (account.length() == 22
							|| (account.length() == 23 && isValeMonedero31)) {
						// Cuando se ingresa una mascara de vale se guarda su numero de mascara
						if (account.length() == 23 && isValeMonedero31) {
							// Splits off the mask prefix: five characters for the 31-derived form,
							// four otherwise; the next 17 characters become the account.
							context.put("mascaraVale", StringUtils.mid(account, 0, 5));
							account = StringUtils.mid(account, 5, 17);
						} else {
							context.put("mascaraVale", StringUtils.mid(account, 0, 4));
							account = StringUtils.mid(account, 4, 17);
						}
						context.put("accountVale", account);
					} else {
						// Other voucher forms keep only their first 17 characters.
						account = StringUtils.mid(account, 0, 17);
					}
			}
			// Si el valor es de monedero se hace la validacion por separado
			else {
				tempAccountNumber = account;
				// 13-digit codes use the wallet check digit unless a branch above already set
				// accountTypeMonedero.
				if (!Util.validarMonedero(tempAccountNumber) && context.get("accountTypeMonedero") == null) {
					logger.error("lanzando digito verificador invalido validarMonedero TRUE");
					throw BcBusinessExceptionFactory
							.create(ErrorCodesLiverpool.ERROR_DV_MONEDERO);
					
				}
			}	
		}
		// The duplicate check uses the final account form and is skipped for e-wallets.
		if (!context.getBoolean("isEWallet", Boolean.FALSE)) {
			validateDuplicateMonedero(transaccion, account, storeOptions);
		}
		// Payment on account and Promass card payments accept only a vale uniforme account.
		if (((transaccion != null) && (transaccion.getType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)
				|| transaccion.getAdditionalSubType() != null && transaccion.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
				|| transaccion.getAdditionalSubType() != null && transaccion.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))
				&& !isValeUniforme)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DILISA_ONLY_ADMITS_VUE);
		}
		
		if(context.get("accountType") == null) {
			// The default is chosen by the stripped input length: 13 gives MONEDERO_ELECTRONICO,
			// anything else VALE.
			context.put("accountType", accountOriginal.length() == 13 ? ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO : ConstantsLiverpool.AccountType.VALE);
		}
		// Writes the possibly trimmed account; card branches return earlier with their own value.
		context.put("account", account);
		return null;
	}

	/**
	 * Applies only to sale tickets. It refuses an account already used by a payment with the
	 * vale-monedero tender, unless the account has a corporate wallet BIN. Every payment's tender
	 * is cast to TerminalTenderConfigLiverpool.
	 */
	private void validateDuplicateMonedero(TicketLiverpool ticket, String account, StoreLiverpoolOptions storeOptions) {
		if (ticket != null && ticket.getType().is(TransactionSubtypeLiverpool.SALE)) {
			for (Iterator<PaymentTransaction> i = ticket.getPayments().iterator(); i.hasNext();) {
				PaymentTransaction payment = i.next();
				String paymentAccount = (String) payment.getAdditionalData("account");
				TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();

				if (paymentAccount != null && account != null && paymentAccount.equals(account)
						&& tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()
						&& !Util.isBinCorporateWallet(paymentAccount, storeOptions.getMonederosCorporativos(), null, null)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MONEDERO_ALREADY_USED);
				}
			}
		}
	}

	/**
	 * Outside consulting this passes for an employee sale, a sale of the airtime subtype, or a
	 * non-employee sale of the restaurant, candy or travel subtype that is not a promo credit.
	 * Otherwise it refuses the account. On success it sets the flag validateVUE reads.
	 */
	private void validaLPCDilisaCasa(boolean consulting, TicketLiverpool transaction, Context context, boolean isAbono, boolean isDilisa) {
		// Se permiten ventas de empleado, tiempo aire y, sin abono, restaurante, dulceria y agencia de viajes
		if (!consulting && (transaction == null
				|| (!transaction.isEmployeeTransaction() || !transaction.getType().is(TransactionSubtypeLiverpool.SALE))
						&& !transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE)
						&& (transaction.isEmployeeTransaction()
								|| !transaction.getType().is(TransactionSubtypeLiverpool.SALE)
								|| (!transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE) || isAbono)
										&& (!transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DULCERIA) || isAbono)
										&& (!transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES) || isAbono))))
		{
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INVALID_MONEDERO);
		}
		logger.error("venta de agencia de viaje");

		// Marca que la cuenta es de un empleado Dilisa o LPC
		if (isDilisa) {
			context.put("isDilisaEmple", Boolean.TRUE);
		} else {
			context.put("isLpcEmple", Boolean.TRUE);
		}
	}

	/**
	 * Reads the ticket and subtype from the context, so the caller's earlier context writes
	 * (accountType, employee flags) determine its outcome.
	 */
	private void validateVUE(boolean isValeUniforme, Context context) {
		//Si es abono de promo lanza error
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		if (ticketLiverpool != null
				&& (ticketLiverpool.getType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)
				|| ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
				|| ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))
				&& !isValeUniforme) {
			// Before rejecting, a total card payment is marked on the ticket with the
			// error-payment flag.
			if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)) {
				ticketLiverpool.setErrorPayment(true);
			}
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DILISA_ONLY_ADMITS_VUE);
		}
		//Cuando es VUE solo se permite monederos
		if (isValeUniforme) {
			// Uses the context subtype directly, not the ticket-overridden one doIt computes.
			TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
			if (subtype != null && (subtype.is(TransactionSubtypeLiverpool.SALE_VW) || subtype.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_MONEDERO_ACOUNT);
			}
			// Verificar si el monedero se acepta
			boolean vueAllowed = context.getBool("valeUniformeAllowed", true);
			if (!vueAllowed) {
				BcException bce = BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_VALE_UNIFORME);
				bce.setContextString("entryMethod");
				throw bce;
			}
			boolean isConsulting = context.getBool("consulting", false);
			
			if (ticketLiverpool != null 
					&& ticketLiverpool.getType().is(TransactionSubtypeLiverpool.RETURN) && !isConsulting) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_VALE_UNIFORME);
			}

			/* Se valida que la venta sea de Monedero en el caso de VUE, no es posible hacer 
			 * Redenciones VUE.
			 */
			if (ticketLiverpool != null 
					&& ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)
					&& !ticketLiverpool.getMonederoElectronicoEmision().startsWith(Util.ROBUSTECIDO_VUE)) {
				throw BcBusinessExceptionFactory.create(11361);
			}
			
			context.put("isValeUniforme", Boolean.TRUE);
		} else {
			// Verificar que solo los empleados dilisa/LPC puedan hacer ventas de empleado
			Integer accounType = null;
			if (context.get("accountType") != null) {
				accounType = (Integer) context.get("accountType");
			}
			// Each flag counts only when accountType matches it, so the isDilisaEmple flag with an
			// LPC account does not qualify.
			boolean isDilisaEmployee = context.getBool("isDilisaEmple", false) && accounType != null
					&& accounType == ConstantsLiverpool.AccountType.DILISA;
			boolean isLPCEmployee = context.getBool("isLpcEmple", false) && accounType != null
					&& accounType == ConstantsLiverpool.AccountType.LPC;

			if (ticketLiverpool != null 
					&& ticketLiverpool.isEmployeeTransaction()
					&& !(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)) 
					&& !isDilisaEmployee 
					&& !isLPCEmployee) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MONEDERO_EMPLOYEE_TRANSACTION);
			}
		}

		
	}
	
	/**
	 * Requests the CVV when absent, with empty input allowed. The rules for a given value depend
	 * on the case: for an LPC query, digits and not empty; for a Dilisa query, digits that are
	 * empty or exactly three; outside queries, exactly three digits. A query that is neither LPC
	 * nor Dilisa is not checked and stores nothing.
	 */
	public void validateCvv(Context context, OperatorSession session, InputMessageLiverpoolDTO inputMessage,boolean isConsulta, boolean isDilisa, boolean isLpc) {

		try {
			new ContextAssertions(context).mandatory("cardPaymentinputCvv", String.class);
		} catch (BcBusinessException e) {
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("cardPaymentinputCvv",
					"alphanumeric", "", "labelInputCvvTitle");
			fieldRequest.putAdditionalInformation("allowEmptyData", Boolean.TRUE);
			
			if (session != null) {
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}else {
				List<FieldRequest> list = new ArrayList<FieldRequest>();
				list.add(fieldRequest);
				throw new BcAdditionalDataRequiredException(list);
			}
		}
		
		String inputCvv = (String) context.get("cardPaymentinputCvv");
		if(isConsulta){
			if(isLpc){	
				// commons-lang isNumeric treats "" as numeric, so the explicit empty test is what
				// rejects a blank LPC CVV.
				if(!StringUtils.isNumeric(inputCvv) || StringUtils.isEmpty(inputCvv)){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_CVV_INVALID);
				}
				inputMessage.setCvv2(inputCvv);
			}
			
			else if(isDilisa){
				// Whitespace fails isNumeric, so only "" or three digits get past this check.
				if(!StringUtils.isNumeric(inputCvv) || (!inputCvv.trim().equals("") && inputCvv.length() != 3)){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_CVV_INVALID);
				}
				inputMessage.setCvv2(inputCvv);
			}			
		}
		else{
			if(!StringUtils.isNumeric(inputCvv) || inputCvv.length() != 3){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_CVV_INVALID);
			}
			// inputMessage must be non-null here; it receives the CVV for the later authorization
			// message.
			inputMessage.setCvv2(inputCvv);			
		}
		
	}

	

}
