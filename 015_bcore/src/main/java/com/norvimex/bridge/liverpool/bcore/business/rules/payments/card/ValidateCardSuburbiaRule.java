/*
 * Sorts a 16-character card account into the card type "bancariaPropiaSuburbia" or
 * "dilisaSuburbia" by matching its leading digits against the semicolon-separated BIN lists in the
 * store options, and writes the result back into the shared context. doIt tries the Visa Suburbia
 * list first and consults the Suburbia list only when that pass did not set the type. On a match
 * it sets the tender, logo and wallet flags on the response DTO and stores a freshly built
 * cardPrefix. It may also call validateEmployeeSuburbia and validateSecurityCode, which stop the
 * flow by throwing business exceptions or by requesting the CVV from the operator.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments.card;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddCardPaymentLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddEWalletPaymentOperation;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddRedemptionMonederoLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.BankLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateCardSuburbiaRule extends BusinessAbstractRule {

	private Logger logger = Logger.getLogger(this.getClass());

	protected String doIt(Context context) {
		// All three keys are optional; when either the store options or the DTO is absent the rule
		// changes nothing and returns null.
		new ContextAssertions(context)
		.optional("storeOptions", StoreOptions.class)
		.optional("cardPrefix", LiverpoolCardPrefix.class)
		.optional("cardPaymentResponseDto", InputMessageLiverpoolDTO.class);

		// A store options object of any other class than StoreLiverpoolOptions would fail this
		// cast.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		boolean isConsulting=context.getBool("consulting", false);

		if(storeOptions!=null && inputDto!=null)
		{
			// When Util.isMonederoRobustecido holds, only the card-payment operation goes on;
			// every other operation returns before any context key is written.
			if(Util.isMonederoRobustecido(storeOptions, inputDto))
			{
				if(context.getString("thisOperation")==null || !context.getString("thisOperation").equals(AddCardPaymentLiverpoolOperation.class.getName()))
					return null;
			}

			// An absent account stays empty, fails the length test below, and leaves only the
			// incoming card type to be written back.
			String account="";
			if(inputDto!=null && inputDto.getAccount()!=null)
			{
				account = inputDto.getAccount();
			}
			// Starts from the value an earlier step stored; if no prefix matches, this same value
			// is put back at the end.
			String cardType=(String) context.get("cardPaymentCardType");

			boolean isAddcardoperation= context.get("thisOperation")!=null && context.get("thisOperation").equals(AddCardPaymentLiverpoolOperation.class.getName())?true:false;
			boolean isAddEwalletoperation= context.get("thisOperation")!=null && context.get("thisOperation").equals(AddEWalletPaymentOperation.class.getName())?true:false;

			logger.debug("cardType: "+cardType+" isAddcardoperation: "+isAddcardoperation);
			// Set only when the terminal is both a Suburbia terminal and a kiosk; it makes the
			// bank of an existing cardPrefix take priority over the BIN entry's bank.
			boolean isKioscoSbb= false;
			ITerminalDAO terminalDao =(ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
			if(Util.isSuburbiaTerminal(context, terminalDao)){
				if(Util.isKioskoTerminal(context, terminalDao)){
					isKioscoSbb= true;
				}
			}
			// Only 16-character accounts are matched against BINs; any other length skips straight
			// to the final put.
			if(account.length()==16)
			{
				if(storeOptions!=null && storeOptions.getBinesVisaSuburbia()!=null)
				{
					// Each entry holds "="-separated fields, read by index: 0 prefix, 1 logo, 2
					// non-employee flag, 3 bank id, 4 has-wallet, and 7 e-wallet allowed. For
					// example "4111=L1=true=12=false=a=b=true" with account 4111... gives logo L1,
					// no wallet, bank 12, non-employee.
					String[]  binesVisaSuburbiaArr=storeOptions.getBinesVisaSuburbia().split(";");
					if(binesVisaSuburbiaArr.length > 0)
					{
						// The loop does not stop at a match, so when several prefixes match, the
						// last matching entry's logo, bank and cardPrefix win.
						for(int i=0; i < binesVisaSuburbiaArr.length; i++ )
						{	// bines visa suburbia
							String binVisaSbbi[]  =  binesVisaSuburbiaArr[i].split("=");
							String  prefix = binVisaSbbi[0];
							if(account.startsWith(prefix))
							{
								if(isAddEwalletoperation)
								{
									// Index 7 is read only for the e-wallet operation; anything
									// other than the exact text "true" rejects the card.
									String ewallet= binVisaSbbi[7];
									if(StringUtils.isEmpty(ewallet) || !ewallet.equals("true"))
									{
										throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_INVALID_CARD);
									}
								}
								// For a card payment with Visa Suburbia disabled the rule returns
								// at once, so cardPaymentCardType is not rewritten.
								if(isAddcardoperation && !storeOptions.isVisaSuburbia())
									return null;
								if(isConsulting)
									validateSecurityCode(inputDto.getCvv2(),context);

								// Setting this type makes the Suburbia list pass below skip
								// entirely.
								cardType="bancariaPropiaSuburbia";
								context.put("tenderLiverpool", ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER);
								inputDto.setLogo(binVisaSbbi[1]);
								inputDto.setHasWallet(new Boolean(binVisaSbbi[4]));
								inputDto.setHasFirstDayDiscount(Boolean.FALSE);
								LiverpoolCardPrefix cardPrefix = new LiverpoolCardPrefix();
								cardPrefix.setCardLength(16);
								cardPrefix.setEnabled(Boolean.TRUE);
								cardPrefix.setType(1);
								cardPrefix.setConfigTenderStoreId(ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER);
								cardPrefix.setPrefix(prefix);
								cardPrefix.setPrefixLength(prefix.length());
								BankLiverpool bankLiverpool= null;
								// At a kiosk the bank from the cardPrefix already in context is
								// kept; otherwise a numeric field 3 creates a bank with that id,
								// and with neither the bank stays null.
								if(isKioscoSbb && context.get("cardPrefix")!= null)
								{

									bankLiverpool =((LiverpoolCardPrefix)context.get("cardPrefix")).getBankLiverpool();
								}
								if(StringUtils.isNotBlank(binVisaSbbi[3])  && StringUtils.isNumeric(binVisaSbbi[3]) && bankLiverpool == null)
								{
									bankLiverpool = new BankLiverpool();
									bankLiverpool.setId(Integer.parseInt(binVisaSbbi[3]));
								}
								cardPrefix.setBankLiverpool(bankLiverpool);

								context.put("cardPrefix", cardPrefix);


								// The card counts as an employee card unless field 2 parses as
								// true (case-insensitive "true"). Employee cards are only flagged
								// on the DTO, while the others must pass validateEmployeeSuburbia,
								// which rejects employee transactions.
								boolean isEmployee= true;
								try
								{
									if(binVisaSbbi[2] != null){
										if(new Boolean(binVisaSbbi[2])){
											isEmployee=false;
										}
									}
								} catch (Exception e) {
									logger.error("Error:"+e,e);
								}
								if (isEmployee) {
									inputDto.setIsEmployeeDilisa(Boolean.TRUE);
								}
								else{
									//checks for suburbia invalid employee discounts.
									validateEmployeeSuburbia(context);
								}
							}
						}
					}
				}

				// This list is tried only when the Visa pass did not classify the card.
				if((cardType==null || !cardType.equals("bancariaPropiaSuburbia")) && storeOptions!=null && storeOptions.getBinesSuburbia()!=null)
				{
					String[]  binesSuburbiaArr=storeOptions.getBinesSuburbia().split(";");

					if(binesSuburbiaArr.length > 0)
					{
						for(int i=0; i < binesSuburbiaArr.length; i++ )
						{
							String binSuburbia[]  =  binesSuburbiaArr[i].split("=");
							String  prefix = binSuburbia[0];

							String name="";
							if(inputDto!=null && inputDto.getNombre()!=null)
							{
								name = inputDto.getNombre();
							}

							// A prefix match counts only when the DTO carries a blank name; a
							// named account is left unclassified by this list.
							if(account.startsWith(prefix) && StringUtils.isEmpty(name.trim()))
							{
								cardType="dilisaSuburbia";
								context.put("tenderLiverpool", ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER);
								inputDto.setNewDilisa(true);
								inputDto.setLogo(binSuburbia[1]);
								inputDto.setHasWallet(new Boolean(binSuburbia[4]));
								inputDto.setHasFirstDayDiscount(new Boolean(binSuburbia[5]));

								boolean isEmployee= true;
								try
								{
									if(binSuburbia[2] != null){
										if(new Boolean(binSuburbia[2])){
											isEmployee=false;
										}
									}
								} catch (Exception e) {
									logger.error("Error:"+e,e);
								}
								if (isEmployee) {
									inputDto.setIsEmployeeDilisa(Boolean.TRUE);
								}
								else{
									//checks for dilisa invalid employee discounts.
									validateEmployeeSuburbia(context);
								}
								//PROMO ABONO
								TicketLiverpool ticket =(TicketLiverpool) context.get("transaction");
								boolean isValidateAccountEmployee=context.getBool("isValidateAccountEmployee", false);
								boolean isAbono=context.getBool("isAbonoPromo", false);
								boolean isTraspaso=false;

								// A monedero or monedero-promass sale whose ticket has a non-blank
								// issued wallet is a transfer, which forces the CVV check at the
								// condition below.
								if (ticket!=null && ticket.getAdditionalSubType()!=null && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS))
										&&  ticket.getMonederoElectronicoEmision() != null &&  !ticket.getMonederoElectronicoEmision().trim().equals(""))
									isTraspaso=true;

								// With no ticket, only a consultation gets a type (and records the
								// account); otherwise the type stays null and the CVV check and
								// cardPrefix replacement are skipped.
								TransactionSubtype transactionType=null;
								if(ticket!=null)
									transactionType=ticket.getType();
								else if(isConsulting)
								{
									transactionType=TransactionSubtypeLiverpool.CONSULTATION;
									context.put("account", account);
								}

								// Cancellations and employee-account validation keep the card type
								// but skip the CVV check and do not build a new cardPrefix.
								if(transactionType!=null && (!transactionType.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
										&& !isValidateAccountEmployee)
								{	// PARA DILISA TECLEA, KYD
									EntryMethodData inputType= (EntryMethodData) context.get("entryMethod");
									if(!storeOptions.isTecleaTarjeta() && (inputType!=null) && inputType.is(EntryMethodData.KYD) && !cardType.equals("dilisaSuburbia") && !cardType.equals("bancariaPropiaSuburbia"))
									{
										throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TECLEA_DILISA);
									}
									boolean isAddRedemptionMonederoOperation = context.get("thisOperation")!=null && context.get("thisOperation").equals(AddRedemptionMonederoLiverpoolOperation.class.getName())?true:false;
									// Written before the wallet check so that
									// Util.isSuburbiaCardWithoutWallet already sees the new card
									// type in the context.
									context.put("cardPaymentCardType", cardType);
									//Fuera de kiosco, no se permite redimir monedero con tarjeta Suburbia sin monedero
									if(!isKioscoSbb && isAddRedemptionMonederoOperation && (Util.isSuburbiaCardWithoutWallet(context)))
									{
										throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TRANSACTION_ACCOUNT_INVALID);
									}
									// The CVV is required unless the sale is an abono promotion or
									// a return, and it is also required for a monedero transfer.
									if( (!isAbono && !transactionType.is(TransactionSubtype.RETURN) && !cardType.equals("monedero"))
											|| (isTraspaso && cardType.equals("monedero"))){
										validateSecurityCode(inputDto.getCvv2(),context);
									}

									LiverpoolCardPrefix cardPrefix = new LiverpoolCardPrefix();
									cardPrefix.setCardLength(16);
									cardPrefix.setEnabled(Boolean.TRUE);
									cardPrefix.setType(1);
									cardPrefix.setConfigTenderStoreId(ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER);
									cardPrefix.setPrefix(prefix);
									cardPrefix.setPrefixLength(prefix.length());
									BankLiverpool bankLiverpool= null;
									if(isKioscoSbb && context.get("cardPrefix")!= null)
									{
										bankLiverpool =((LiverpoolCardPrefix)context.get("cardPrefix")).getBankLiverpool();
									}
									if(StringUtils.isNotBlank(binSuburbia[3])  && StringUtils.isNumeric(binSuburbia[3]) && bankLiverpool == null)
									{
										bankLiverpool = new BankLiverpool();
										bankLiverpool.setId(Integer.parseInt(binSuburbia[3]));
									}
									cardPrefix.setBankLiverpool(bankLiverpool);

									context.put("cardPrefix", cardPrefix);

								}
							}
						}
					}
				}

			}
			// Written whether or not a prefix matched, so later rules always find this key when
			// the options and DTO exist.
			context.put("cardPaymentCardType", cardType);
		}
		return null;
	}

	/**
	 * Checks whether the transaction is an employee one, which is not allowed with this card.
	 * @param context
	 */
	private void validateEmployeeSuburbia(Context context)
	{
		// The employee decision comes from the ticket when one exists, and otherwise from the
		// context flags and the subtype.
		TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
		TicketLiverpool ticket=(TicketLiverpool) context.get("transaction");
		boolean isEmployee;
		boolean isDesayunoEmpleado=false;
		boolean isPromassEmployee=false;

		if(ticket!=null)
		{
			isEmployee=ticket.isEmployeeTransaction();
			// A ticket without an additional subtype is not an employee breakfast sale.
			isDesayunoEmpleado=ticket.getAdditionalSubType()!=null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO);
		}
		else
		{
			// Without a ticket, a cash-disposition subtype counts as employee. A promass employee
			// sale sets only isPromassEmployee, which the final test treats the same way.
			isEmployee=context.getBoolean("trxEmployee", Boolean.FALSE);
			if(subtype!=null)
			{
				isDesayunoEmpleado = subtype.is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO);
				if(subtype.equals(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO))
					isEmployee = true;
				if(subtype.equals(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO)){
					isPromassEmployee = true;
					isEmployee = false;
				}
			}
		}
		// An employee breakfast sale is always allowed. Any other employee or promass-employee
		// transaction is rejected, e.g. subtype SALE_PROMASS_EMPLEADO with no ticket throws
		// INVALID_DILISA_EMPLOYEE.
		if((isEmployee || isPromassEmployee) && !isDesayunoEmpleado){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_EMPLOYEE);
		}
	}

	/**
	 * Valid data for cvv2 field
	 * @param cvv2
	 * @param context
	 */
	private void validateSecurityCode(String cvv2, Context context){

		// Trusted clients and keyed (KYD) entry skip every CVV check.
		if (context.getBool("trustedClient", false))
			return;

		EntryMethodData entryMethod = (EntryMethodData) context.get("entryMethod");
		if(entryMethod != null && entryMethod.equals(EntryMethodData.KYD)){
			return;
		}

		OperatorSession session = (OperatorSession) context.get("session");
		//sin cvv2, se solicita al operador si no viene en el contexto
		if(cvv2 == null){				
			// When the DTO has no CVV it is taken from the context key filled by an earlier
			// operator prompt. If that key is missing, the thrown exception carries a field
			// request so the caller can ask for it.
			try {
				/** mandatory */
				new ContextAssertions(context).mandatory("cardPaymentinputCvv", String.class);
				cvv2 = context.getString("cardPaymentinputCvv");
			} catch (BcBusinessException e) {
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("cardPaymentinputCvv",
						"alphanumeric", "", "labelInputCvvTitle");

				// With a session the request is added to the session's pending list and all of
				// that list is sent; without one, only this single request is sent.
				if(session!= null){
					session.addFieldRequest(fieldRequest);
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				}else{
					List<FieldLiverpoolRequest> fieldRequests = new ArrayList<FieldLiverpoolRequest>();
					fieldRequests.add(fieldRequest);
					throw new BcAdditionalDataRequiredException(fieldRequests);
				}
			}
		}

		// When cvv2 arrived null but the mandatory check passed, the operator-supplied value is
		// checked here.
		if(!StringUtils.isNumeric(cvv2))
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_CVV_INVALID);
		// Accepts exactly three digits or an empty value: "123" passes, while "12" or "12a" is
		// rejected.
		if(cvv2.length()!= 3 && cvv2.length()!=0)
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_CVV_INVALID);
	}
}
