/*
 * Reads the store host's reply to a monedero or vale credit and records the outcome on the ticket
 * and in the shared context. doIt reads the reply bytes from "vtolStoreResponse" and takes the
 * response code and message through the parent rule's helpers. It then branches on the code. Codes
 * other than 1 and 9 feed the ticket's error messages, codes 2, 4, 7 and 9 append Warning entries
 * to "warningList", and some failures set "rejectedTransaction" or throw a business exception. On
 * success it stores the authorization code and previous balance, or for a vale account builds the
 * vale's number, control number, TLOG number and barcode, using validateErrorVirtualAccountNumber,
 * evaluateVentaMonederoATG and getMonederoBalance on the way.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ValeData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public final class ProcessAbonoMonederoResponseRule extends
		ProcessMessageAbstractRule {

	/**
	 * Selectors for getMonederoBalance: 0 picks a payment's "old_balance", 1 its "actual_balance".
	 */
	public static final int OLD_MONEDERO_BALANCE = 0;
	public static final int CURRENT_MONEDERO_BALANCE = 1;

	/**
	 * Returns null on every path; its results are the ticket fields and context keys it sets, and
	 * it may throw from evaluateVentaMonederoATG or validateErrorVirtualAccountNumber.
	 */
	protected String doIt(Context context) {
		// assertions
		new ContextAssertions(context).mandatory("transaction",
				TicketLiverpool.class).optional("vtolStoreResponse",
				byte[].class).optional("accountType", Integer.class)
				.optional("account", String.class).optional("paymentAmount",
						DecimalNumber.class).optional("paymentAmountMonedero",
						DecimalNumber.class);

		// Without a reply nothing is recorded, not even the abono response code.
		if (context.get("vtolStoreResponse") == null) {
			logger
					.error("ProcessAbonoMonederoResponseRule-VTOL_STORE_RESPONSE null");
			return null;
		}

		byte[] response = (byte[]) context.get("vtolStoreResponse");
		int responseCode = new Integer(ProcessMessageAbstractRule.getResponseCode(response))
				.intValue();
		String responseMessage = ProcessMessageAbstractRule.getResponseValue(response);

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		String account = null;

		// In an e-wallet flow with code 1, the account is read from the reply itself and written
		// back as both "account" and "idTokenEWallet"; in every other case the account already in
		// the context is used.
		if (context.getBool("isEWallet", false)	|| context.get("idTokenEWallet") != null) {
			if (responseCode == 1) {
				account = getAccountOriginalMED(response);
				context.put("account", account);
				context.put("idTokenEWallet", account);
			} else {
				account = (String) context.get("account");
			}
		} else {
			account = (String) context.get("account");
		}

		boolean isNewVale = true; 

		// Codes 1 and 9 are the only ones not passed to the parent's error-message handling.
		if (responseCode != 1 && responseCode != 9) {
			ProcessMessageAbstractRule.messageErrorResponse(ticket, response, responseMessage, account,
					context);
		}

		// When the gifts-plan event carries a virtual account number, any code other than 1 either
		// throws (code 2) or marks the transaction rejected, and the rule stops here without
		// setting the abono response code.
		if (validateErrorVirtualAccountNumber(ticket, responseMessage,
				responseCode, context)) {
			return null;
		} else if (responseCode != 1 && responseCode != 9 && responseCode == 2) {
			// No se puede completar la transaccion
			evaluateVentaMonederoATG(ticket, responseMessage, context);
			// Single packed byte at offset 8 holds the detailed error code
			byte[] buffer = new byte[1];
			System.arraycopy(response, 8, buffer, 0, 1);
			String code = PackUtil.getValueUnPack(buffer);
			// Detail code 52 adds "*52*<message>*" to the ticket's error list; a missing or empty
			// list is replaced by a new one holding just this entry.
			if (code.equals("52")) {
				List listMessageError = ticket.getListMessageError();
				
				if (listMessageError != null && listMessageError.size() >= 1) {
					listMessageError.add("*"
							+ code
							+ "*"
							+ Messages.get("liverpool.msj.emision.invalid")
							+ "*");
				} else {
					listMessageError = new ArrayList();
					listMessageError.add("*"
							+ code
							+ "*"
							+ Messages.get("liverpool.msj.emision.invalid")
							+ "*");
				}
				ticket.setListMessageError(listMessageError);
			}

			// The warning list is taken from the context and appended to, so warnings left by
			// earlier rules are kept; an empty reply message is replaced by the CICS no-message
			// text first.
			List warningListTest = new ArrayList();
			if (context.get("warningList") != null) {
				warningListTest = (List) context.get("warningList");
			}
			Warning warningTest = new Warning();
			if(responseMessage == null || responseMessage.trim().equals("")) {
				responseMessage  = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
			}
			warningTest.setMessage(responseMessage);
			warningListTest.add(warningTest);

			context.put("warningList", warningListTest);
		}
		// Codes 9, 4 and 7 also add a warning, but evaluateVentaMonederoATG may throw before it is
		// added for a web monedero sale.
		if (responseCode == 9 || responseCode == 4 || responseCode == 7) {

			if(responseMessage == null || responseMessage.trim().equals("")) {	 
				responseMessage  = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
			}
			
			evaluateVentaMonederoATG(ticket, responseMessage, context);

			List warningListTest = new ArrayList();
			if (context.get("warningList") != null) {
				warningListTest = (List) context.get("warningList");
			}
			Warning warningTest = new Warning();
			warningTest.setMessage(responseMessage);
			warningListTest.add(warningTest);

			context.put("warningList", warningListTest);

		}
		
		TransactionSubtype additional = ticket.getAdditionalSubType();
		if (responseCode == 2 && additional != null
				&& (additional
						.is(TransactionSubtypeLiverpool.SALE_MONEDERO) || additional
						.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)
						|| additional.is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN))) {
			// A code 2 on a monedero, monedero promass or gifts-plan sale rejects the whole
			// transaction and skips setting the abono response code. A ticket without an
			// additional subtype continues to the handling below.
			context.put("rejectedTransaction02", Boolean.TRUE);
			context.put("rejectedTransaction", Boolean.TRUE);
			
			return null;
		}

		Integer accountType = (Integer) context.get("accountType");
		logger.debug(new StringBuffer().append(
				"ProcessAbonoMonederoResponseRule-accountType:").append(
				accountType).toString());
		logger.debug(new StringBuffer().append(
				"ProcessAbonoMonederoResponseRule-responseCode:").append(
				responseCode).toString());
		// Success path for any account type except VALE; a virtual monedero (accountTypeMonedero
		// equal to MONEDERO_VIRTUAL) records nothing here beyond the response code set at the end.
		if (responseCode == 1
				&& (accountType == null || !accountType
						.equals(ConstantsLiverpool.AccountType.VALE))) {
			Integer accountTypeMonedero = context.get("accountTypeMonedero") != null ? (Integer) context
					.get("accountTypeMonedero")
					: null;
			boolean isMonederovirtual = accountTypeMonedero != null
					&& accountTypeMonedero
							.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_VIRTUAL) == 0 ? true
					: false;

			if (!isMonederovirtual) {
				String authorizationCode = this.getAuthorizationCode(response);

				context.put("authorizationCode", authorizationCode);
				ticket.setAbonoMonederoAuthorizationCode(authorizationCode);

				// The previous balance is read from the packed field starting at offset 10 of the
				// reply and divided by 100.
				DecimalNumber saldoAnteriorAbono = new DecimalNumber(
						getStringPackedResponseValue(response, 10, 4), 2);
				saldoAnteriorAbono = saldoAnteriorAbono
						.div(DecimalNumber.HUNDRED);

				if (saldoAnteriorAbono != null) {
					context.put("saldoAnterio", saldoAnteriorAbono);
				}

				// The emission account must be set before getMonederoBalance, because that method
				// matches payments against it; an old balance found on a matching payment takes
				// precedence over the one from the reply.
				ticket.setMonederoElectronicoEmision(account);
				DecimalNumber saldoAnteriorRedencion = this.getMonederoBalance(
						ticket, OLD_MONEDERO_BALANCE);

				logger.debug(new StringBuffer().append(
						"saldoAnteriorRedencion:").append(
						saldoAnteriorRedencion).toString());
				logger.debug(new StringBuffer().append("saldoAnteriorAbono:")
						.append(saldoAnteriorAbono).toString());

				if (saldoAnteriorRedencion != null) {
					saldoAnteriorAbono = saldoAnteriorRedencion;
				}

				logger.debug(new StringBuffer().append("saldoAnteriorAbono2:")
						.append(saldoAnteriorAbono).toString());
				ticket.setValeMonederoOldBalance(saldoAnteriorAbono);

				if (context.get("paymentAmountMonedero") != null) {
					ticket
							.setMontoMonedero((DecimalNumber) context
									.get("paymentAmountMonedero"));
				}
			}
		} else if (accountType != null
				&& accountType.equals(ConstantsLiverpool.AccountType.VALE)) {
			
			// This branch runs for a VALE account whatever response code reached this point, since
			// only the code-1 test above precedes it.
			DecimalNumber paymentAmount = (DecimalNumber) context
					.get("paymentAmount");
			
			account = (String) context.get("account");
			ValeData valeData = new ValeData();
			
			String vale = "";
			String dv2 = "";
			// dv2 is derived from the amount and the account; it is appended only to 13-, 17- or
			// 21-character accounts, making them 18 or 22 characters, or 14, before the layouts
			// below are read.
			dv2 = Util.getDigitoValeMonto(paymentAmount, account);
			
			if(account.length() == 13 || account.length() == 17 || account.length() == 21){
				valeData.setDv2(dv2);
				account = new StringBuffer().append(account).append(dv2).toString();
			}
			vale = account;
			
			context.put("account", vale);
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			
		    // The expiration date is one year from now, formatted dd/MM/yyyy.
		    Calendar calendar = GregorianCalendar.getInstance();
		    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
		    Date date = calendar.getTime();
			
			// Amount for the barcode: dots and commas are stripped and the rest is left-padded
			// with zeros to 8 characters, so an amount printed "125.50" becomes "00012550".
			String amount = paymentAmount.toString();
	    	amount = StringUtils.remove(amount, ".");
	    	amount = StringUtils.remove(amount, ",");
	    	amount = StringUtils.leftPad(amount, 8, '0');
	    	
		    valeData.setAmount(paymentAmount);
	    	valeData.setNumber(vale);
	    	valeData.setValeTlog(account);
	    	valeData.setExpirationDate(sdf.format(date));
	    	
	    	if (isNewVale) {
				// 18-character layout: character 0 is skipped, store is 1-4, terminal 5-8,
				// consecutive 9-15, dv1 at 16 and dv2 at 17; the TLOG number is "8" followed by
				// store, terminal, consecutive and dv1, and the barcode is the context mask, the
				// full vale and the padded amount.
				if (account.length() == 18){
					String mascara = "";
					if(context.get("mascaraVale")!=null){
						mascara =  (String) context.get("mascaraVale");
					}
					String storeCode = StringUtils.mid(vale, 1, 4);
					String terminalCode = StringUtils.mid(vale, 5, 4);
					String consecutivo = StringUtils.mid(vale, 9, 7);
					String dv1 = StringUtils.mid(vale, 16, 1);
					valeData.setNumControl(Util.getNumControlVale(mascara, storeCode, terminalCode,
							                consecutivo, dv1, dv2, isNewVale));
					
					valeData.setValeTlog(new StringBuffer().append("8").append(storeCode).append(terminalCode).append(consecutivo).append(dv1).toString());
					valeData.setBarcode(new StringBuffer().append(mascara).append(vale).append(amount).toString());

				}
				// 22-character layout: the mask is the first four characters, character 4 is
				// skipped, store is 5-8, terminal 9-12, consecutive 13-19 and dv1 20; no barcode
				// is built for this length.
				if (account.length() == 22){
					
					String mascara = StringUtils.mid(vale, 0, 4);
					String storeCode = StringUtils.mid(vale, 5, 4);
					String terminalCode = StringUtils.mid(vale, 9, 4);
					String consecutivo = StringUtils.mid(vale, 13, 7);
					String dv1 = StringUtils.mid(vale, 20, 1);
					valeData.setNumControl(Util.getNumControlVale(mascara, storeCode, terminalCode,
			                consecutivo, dv1, dv2, isNewVale));
					
					valeData.setValeTlog(new StringBuffer().append("8").append(storeCode).append(terminalCode).append(consecutivo).append(dv1).toString());
				}
			}else
            if(account.length() == 14){
            	String mascara = "";
				if (context.get("mascaraVale") != null) {
					mascara = (String) context.get("mascaraVale");
				}
            	String storeCode =  StringUtils.mid(vale, 0, 2);
            	String terminalCode =  StringUtils.mid(vale, 2, 3);
            	String consecutivo =  StringUtils.mid(vale, 5, 7);
            	String dv1 = StringUtils.mid(vale, 12, 1);
            	String numeroVale = new StringBuffer().append(storeCode).append(terminalCode).append(consecutivo).append(dv1).toString();
    	    	valeData.setValeTlog(numeroVale);
            	valeData.setNumControl(Util.getNumControlVale(mascara, storeCode, terminalCode, consecutivo, dv1, dv2, isNewVale));
            	valeData.setBarcode(new StringBuffer().append(mascara).append(numeroVale).append(dv2).append(amount).toString());
            	valeData.setNumber(numeroVale);
            }
	    	
			if (context.get("paymentAmountMonedero") != null) {
				ticket.setMontoMonedero((DecimalNumber) context
						.get("paymentAmountMonedero"));
			}
	    	// The amount to credit and the emission account take the payment amount and the final
	    	// vale number, including any appended dv2.
	    	ticket.setMontoAbonar(paymentAmount);
			ticket.setMonederoElectronicoEmision(vale);

	    	ticket.setValeData(valeData);
	    		
		} else {
			// Reached when the code is not 1 and the account type is not VALE.
			context.put("rejectedTransaction", Boolean.TRUE);
		}
		ticket.setAbonoResponseCode(new Integer(responseCode));
		return null;
	}

	/**
	 * No se puede completar la transaccion por venta Web
	 * 
	 * @param ticket
	 * @param responseMessage
	 * @param context
	 */
	private void evaluateVentaMonederoATG(TicketLiverpool ticket,
			String responseMessage, Context context) {

		// Throws CICS_MESSAGE_REJECTED carrying the reply message only for a SALE_MONEDERO ticket
		// at a web terminal; for any other ticket it returns and the caller goes on to record a
		// warning.
		if (ticket.getAdditionalSubType() != null
				&& ticket.getAdditionalSubType().is(
						TransactionSubtypeLiverpool.SALE_MONEDERO)) {
			ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory
					.create(ITerminalDAO.class);
			if (Util.isWebTerminal(context, terminalDao)) {

				throw BcBusinessExceptionFactory.create(
						ErrorCodesLiverpool.CICS_MESSAGE_REJECTED,
						new String[] { responseMessage });
			}
		}
	}

	/**
	 * @param ticket
	 * @param balanceRequired
	 *            OLD_MONEDERO_BALANCE || CURRENT_MONEDERO_BALANCE
	 */
	protected DecimalNumber getMonederoBalance(TicketLiverpool ticket,
			int balanceRequired) {
		// Returns the first non-null requested balance from a VALE_MONEDERO_GSA payment whose
		// "account" additional data equals the ticket's emission account; null when nothing
		// matches, when there are no payments, or for a selector other than 0 or 1.
		DecimalNumber amount = null;
		if (ticket.getPayments() != null) {
			Iterator it = ticket.getPayments().iterator();
			while (it.hasNext()) {
				PaymentTransaction paymentTransaction = (PaymentTransaction) it
						.next();
				TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) paymentTransaction
						.getTender();

				if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA
						.intValue()) {
					String monederoNeeded = ticket
							.getMonederoElectronicoEmision();

					if (monederoNeeded != null
							&& monederoNeeded.equals(paymentTransaction
									.getAdditionalData().get("account"))) {
						// A matching payment without the requested balance does not end the
						// search; later payments are still checked.
						if (balanceRequired == CURRENT_MONEDERO_BALANCE) {
							if (paymentTransaction
									.getAdditionalData("actual_balance") != null) {
								return (DecimalNumber) paymentTransaction
										.getAdditionalData("actual_balance");
							}
						} else if (balanceRequired == OLD_MONEDERO_BALANCE) {
							if (paymentTransaction
									.getAdditionalData("old_balance") != null) {
								return (DecimalNumber) paymentTransaction
										.getAdditionalData("old_balance");
							}
						}
					}
				}
			}
		}

		return amount;
	}

	/**
	 * Returns true only for a gifts-plan event with a virtual account number and a code other than
	 * 1 or 2; code 2 throws CICS_ERROR_RESPONSE with the code and message, and without such an
	 * event it returns false whatever the code.
	 */
	private boolean validateErrorVirtualAccountNumber(TicketLiverpool ticket,
			String responseMessage, int responseCode, Context context) {
		if (ticket.getGiftsPlan() != null
				&& ticket.getGiftsPlan().getEventoMES() != null
				&& ticket.getGiftsPlan().getEventoMES()
						.getVirtualAccountNumber() != null) {
			if (responseCode == 2) {
				if (responseMessage == null || responseMessage.trim().equals("")) {
					responseMessage = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
				}

				List resp = new ArrayList();
				resp.add(new Integer(responseCode));
				resp.add(responseMessage);
				throw BcBusinessExceptionFactory.create(
						ErrorCodesLiverpool.CICS_ERROR_RESPONSE,
						resp.toArray());
			}
			// The rejecting code and message are copied into the context as "responseCode" and
			// "responseMessage", alongside the rejection flag.
			if (responseCode != 1) {
				context.put("rejectedTransaction", Boolean.TRUE);
				context.put("responseCode", new Integer(responseCode));
				context.put("responseMessage", responseMessage);
				return true;
			}
		}
		return false;
	}

}
