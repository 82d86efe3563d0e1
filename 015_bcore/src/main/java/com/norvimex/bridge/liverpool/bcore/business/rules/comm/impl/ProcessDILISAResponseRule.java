/*
 * Interprets the DILISA reply bytes that an earlier step stored in the Context, for the ticket
 * being paid, and turns them into approval, reversal or rejection results. The account and amount
 * come from the ticket's account payment or from the card payment DTO. The response code then
 * selects one of three outcomes: throw a rejection exception, approve online, or go down the
 * reversal and floor-limit path. Results go back only through Context keys
 * (cardPaymentResponseMap, authorizationCode, reversal flags, warnings, CRM strings, journal
 * lines) and through thrown exceptions, so later rules depend on these keys.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcBusinessExceptionLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcBusinessLiverpoolException;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;
import com.norvimex.bridge.liverpool.bcore.daos.ICustomerStatusDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IFloorLimitDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IIncidentReportEwalletDAO;
import com.norvimex.bridge.liverpool.bcore.entities.MessageDilisaNip;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.util.encode.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesa la respuesta de DILISA y los siguientes campos que nos pone en el
 * contexto.
 * 
 * 4 1 Factor Concesión 1er Dia. --> responseMap field firstDayDiscountFactor.
 * 
 * Valida que se cumplan todas las condiciones necearias para aceptar el cobro
 * con la respuesta de dilisa.
 * 
 */

public class ProcessDILISAResponseRule extends ProcessMessageAbstractRule {

	public static final Logger logger = Logger
			.getLogger(ProcessDILISAResponseRule.class);

	/**
	 * Returns null on every path that does not throw, so callers must read the outcome from the
	 * Context keys this method writes.
	 */
	protected String doIt(Context ctx) {
		// vtolStoreResponse is only optional here, so a missing reply passes the assertions and is
		// handled just below by logging and returning before any result key is written.
		new ContextAssertions(ctx).optional(
				"vtolStoreResponse",
				byte[].class)
				.mandatory("storeOptions",
						StoreOptions.class)
				.mandatory(
						"transaction",
						com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool.class)
				.mandatory("session",
						com.norvimex.bridge.bcore.entities.session.OperatorSession.class);

		if (ctx.get("vtolStoreResponse") == null) {
			logger.error("ProcessDILISAResponseRule-VTOL_STORE_RESPONSE null");
			return null;
		}
		TicketLiverpool ticket = (TicketLiverpool) ctx
				.get("transaction");
		byte[] response = (byte[]) ctx
				.get("vtolStoreResponse");

		if (response != null) {
			logger.error("response B64: " + Base64.encodeBytes(response));
		} else
			logger.info("response B64: is NULL");
		// paymentAmount is read without an assertion and may be null; account payments replace it
		// with the ticket's own amount.
		DecimalNumber amount = (DecimalNumber) ctx
				.get("paymentAmount");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx
				.get("storeOptions");

		String account = null;

		// Account payments and both card payment subtypes take the account and amount from the
		// ticket's account payment, which must exist; every other ticket takes the account from
		// cardPaymentResponseDto.
		if (ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)
				|| ticket
						.getAdditionalSubType()
						.is(
								TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
				|| ticket
						.getAdditionalSubType()
						.is(
								TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) {

			if (ticket.getAccountPayment() == null) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_ON_PAYMENT_ACCOUNT_DATA);
			}
			if (ticket.getAccountPayment().getAccount() != null) {
				account = ticket.getAccountPayment().getAccount();
			}
			if (ticket.getAccountPayment().getAmount() != null) {
				amount = ticket.getAccountPayment().getAmount();
			}

		} else {
			// Any failure here, whether the DTO is missing, has the wrong type or fails on read,
			// is turned into a field request on the session. The rule then throws
			// BcAdditionalDataRequiredException so the caller can supply cardPaymentResponseDto.
			try {
				new ContextAssertions(ctx)
					.mandatory(
						"cardPaymentResponseDto", //$NON-NLS-1$
						com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO.class);

				InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO)ctx.get("cardPaymentResponseDto");//$NON-NLS-1$

				account = inputDto.getAccount();
			} catch (Exception e) {
				OperatorSession session = (OperatorSession) ctx.get("session");
				FieldRequest fieldRequest = new FieldRequest("cardPaymentResponseDto","dataType");//$NON-NLS-1$//$NON-NLS-2$
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}

		}

		ICustomerStatusDAO customerStatusDao = (ICustomerStatusDAO) DaoFactory
				.create(ICustomerStatusDAO.class);

		IFloorLimitDAO floorLimitDao = (IFloorLimitDAO) DaoFactory
				.create(IFloorLimitDAO.class);

		boolean reverse = false;
		String authorizationCode = null;
		String authorizationType = null;
		Map responseMap = new HashMap();
		int responseCode = getResponseCode(response);

		// Ajuste especial ewallet
		if (ctx.getBool(
				"isEWallet",
				false)
				&& responseCode == 1) {
			String accountOriginal = getStringPackedResponseValue(response, 14,
					12);
			logger.debug("ProcessDILISAResponseRule-accountOriginal:"
					+ accountOriginal);
			if (account != null) {
				String valuePrefix = account.substring(0, 6);
				int indexIni = accountOriginal.indexOf(valuePrefix);
				if (indexIni > 0) {
					accountOriginal = accountOriginal.substring(indexIni,
							indexIni + 16);
				} else {
					logger
							.debug("no se encontro el prefijo:" + valuePrefix
									+ "[" + account + "]");
					accountOriginal = accountOriginal.substring(0, 16);
				}
			}
			// The extracted value replaces the account for the rest of the method and is also
			// published as account and idTokenEWallet.
			account = accountOriginal;
			ctx.put("account", account);
			ctx
					.put(
							"idTokenEWallet",
							account);
			if (ticket.getAccountPayment() != null) {
				ticket.getAccountPayment().setAccount(account);
			}

		}

		String responseMessage = ProcessMessageAbstractRule
				.getResponseValue(response);

		// eWallet replies have their message and pocket records saved for every response code,
		// before any rejection below can throw.
		if (ctx.getBool(
				"isEWallet",
				false)) {
			ctx.put("responseMessage",
					responseMessage);
			Util.saveResponsePocket(ctx, responseCode);
			Util.saveRecordPocket(ctx, (IIncidentReportEwalletDAO) DaoFactory
					.create(IIncidentReportEwalletDAO.class));
		}

		// Error handling through messageErrorResponse runs for every code except 1 and 9, and only
		// when an account is known.
		if (responseCode != 1 && responseCode != 9 && account != null) {
			messageErrorResponse(ticket, response, responseMessage, account,
					ctx);
		}

		// Default messages are used only when the reply text is blank: code 9 always gets one, and
		// code 2 gets one only when reply byte 8 equals 17.
		if (responseMessage == null || responseMessage.trim().length() == 0) {
			if (responseCode == 9) {
				responseMessage = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
			}
			if (responseCode == 2) {
				if (response[8] == 17) {
					responseMessage = Messages.get("error.CICS_REJECT_PAYMENT");
				}
			}
		}

		String cardType = (String) ctx
				.get("cardPaymentCardType");
		// isLPC is true only for the card types bancariaPropia and bancariaPropiaSuburbia.
		boolean isLPC = (cardType != null)
				&& (cardType.equals("bancariaPropia") || cardType
						.equals("bancariaPropiaSuburbia"));

		// Obtiene los Tags EMV obtenidos al validar el PIN en la ciudad.
		if (storeOptions.isDilisaNip()) {
			try {
				byte[] tagsRepsonse = getPinpadTag(response, new Integer(0),
						isLPC);
				responseMap
						.put("PINPAD_RESPONSE_EMV_TAGS",
								Base64.encodeBytes(tagsRepsonse));
				logger.info("response hex:"
						+ PinpadUtil.getAscToHex(response));
				logger.info("tagsRepsonse:"
						+ PinpadUtil.getAscToHex(tagsRepsonse));
			} catch (UnsupportedEncodingException e) {
				logger.error("Error:" + e, e);
			} catch (Exception e) {
				logger.error("Error:" + e, e);
			}
		}

		// Operaciones ewallet no autorizadas se rechazan
		boolean rechazaEwallet = ctx
				.getBool(
						"isEWallet",
						false)
				&& ticket.getType() != null
				&& (ticket.getType().is(TransactionSubtype.SALE)
						|| ticket.getType().equals(
								TransactionSubtype.PAYMENT_ON_ACCOUNT)
						|| ticket
								.getAdditionalSubType()
								.is(
										TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD) || ticket
						.getAdditionalSubType()
						.is(
								TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))
				&& (responseCode == 2 || responseCode == 9 || responseCode == 4 || responseCode == 7);

		// Every path in this block ends in an exception. The DILISA_NOT_FOUND warning is put in
		// the Context before the throw, so it remains visible to the caller.
		if (responseCode == 2 || rechazaEwallet) {
			if (ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)) {
				List warningListTest = new ArrayList();
				
				if (ctx.get("warningList") != null) {
					warningListTest = (List) ctx.get("warningList");
				}
				
				Warning warningTest = new Warning();
				warningTest.setMessage(Messages.get("error.DILISA_NOT_FOUND"));
				warningListTest.add(warningTest);
				ctx.put("warningList", warningListTest);
			}
			if (storeOptions != null && storeOptions.isDilisaNip()) {
				String messageOperator = responseMessage;
				logger.debug("responseMessage:" + responseMessage);

				// Configured reply prefixes are compared case-insensitively, and the loop does not
				// stop at the first hit, so the last matching entry sets the operator message. For
				// example, a prefix of "saldo" matches "SALDO INSUFICIENTE".
				List messagesDilisaNip = storeOptions.getMessagesDilisaNip();
				if (messagesDilisaNip != null && messagesDilisaNip.size() > 0) {
					for (int i = 0; i < messagesDilisaNip.size(); i++) {
						MessageDilisaNip messageDilisaNip = (MessageDilisaNip) messagesDilisaNip
								.get(i);
						logger.debug("Si empiezo con:"
								+ messageDilisaNip.getMsgResponse()
										.toUpperCase());
						if (messageDilisaNip.getMsgResponse() != null)
							if (responseMessage.toUpperCase().startsWith(
											messageDilisaNip.getMsgResponse()
													.toUpperCase())) {
								messageOperator = messageDilisaNip
										.getMsgOperator();
							}
					}
				}
				// The exception arguments are the code 11013 followed by the operator message.
				ArrayList resp = new ArrayList();
				resp.add(new Integer(11013));
				resp.add(messageOperator);

				// Parametros adicionales
				String token = (String) responseMap
						.get("PINPAD_RESPONSE_EMV_TAGS");
				ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory
						.create(ITerminalDAO.class);

				BcBusinessLiverpoolException bcBusinessException = null;
				// The 11013 Liverpool exception carries the EMV token for eWallet rejections, or
				// for LPC cards with DILISA NIP and a token on a terminal that is neither mobile
				// nor web. That token may be null in the eWallet case. All other cases throw
				// CICS_ERROR_RESPONSE.
				if (rechazaEwallet
						|| (isLPC && storeOptions.isDilisaNip()
								&& token != null
								&& !Util.isMobileTerminal(ctx, terminalDAO) && !Util
								.isWebTerminal(ctx, terminalDAO))) {
					bcBusinessException = (BcBusinessLiverpoolException) BcBusinessExceptionLiverpoolFactory
							.create(11013, resp.toArray());
					bcBusinessException
							.putAdditionalInformation(
									"PINPAD_RESPONSE_EMV_TAGS",
									token);
				} else {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
				}
				throw bcBusinessException;
			}
			// Stores without DILISA NIP receive CICS_MESSAGE_REJECTED with the raw reply text.
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED,
					new String[] { responseMessage });
		}

		boolean isSaleTransaction = ticket.getType().is(TransactionSubtype.SALE);
		boolean isRefundTransaction = ticket.getType().is(TransactionSubtype.RETURN);
		// Refunds with code 9 always become approved with a reversal flag, and code 4 does the
		// same only when the message starts with "28". The authorization code is the user name
		// left-padded with zeros to 8, so "1234" becomes "00001234". Refunds with code 7 are left
		// unchanged. For other types, codes 4 and 9 flag a reversal and code 7 does not.
		if (responseCode == 9 || responseCode == 4 || responseCode == 7) {
			// Response messages that cause a reversal
			if (isRefundTransaction) {
				if (responseCode == 9) {
					reverse = true;
					responseCode = 1;
					authorizationCode = StringUtils.leftPad(ticket
							.getUserName(), 8, "0");
				} else if (responseCode == 4) {
					if (StringUtils.isNotEmpty(responseMessage)
							&& responseMessage.startsWith("28")) {
						reverse = true;
						responseCode = 1;
						authorizationCode = StringUtils.leftPad(ticket
								.getUserName(), 8, "0");
					}
				}
			} else {
				if (responseCode == 4 || responseCode == 9) {
					reverse = true;
				}
			}

			// Venta no autorizada: se valida contra el limite de piso
			if (isSaleTransaction
					&& (responseCode != 1 || responseMessage
							.startsWith("28")) && account != null) {
				String accountToSearch = account;

				// Sixteen-character accounts that do not start with 601431 are looked up by their
				// first 14 characters.
				if (!accountToSearch.startsWith("601431")
						&& accountToSearch.length() == 16)
					accountToSearch = accountToSearch.substring(0, 14);

				Integer acc = null;
				byte tender = ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA
						.byteValue();

				// A failed lookup is treated as a customer who was not found, which skips the
				// floor-limit check.
				try {
					acc = customerStatusDao.getCustomerAccountStatus(tender,
							accountToSearch);
				} catch (RuntimeException e) {
					/* No se encontro el cliente en base de datos */
					acc = null;
				}

				if (acc != null) {
					int accountStatus = acc.intValue();
					try {
						// A floor limit of -1 or below means none applies. Otherwise the limit is
						// divided by 100, so 150000 allows amounts up to 1500.0. Any runtime error
						// leaves the reply unapproved. A reversal flagged earlier stays set even
						// after a limit approval.
						int floorLimit = floorLimitDao.getFloorLimitAmount(
								ctx, tender, accountStatus);
						if (floorLimit > -1) {
							double amountDouble = amount.doubleValue();
							Double floorLimitParse = new Double(floorLimit);
							double floorLimitDbl = (double) floorLimitParse / 100;
							if (amountDouble <= floorLimitDbl) {
								// Cambiamos el codigo de respuesta para que
								// se procese
								// como aceptada pero ponemos mensaje de
								// aprobada por limite
								responseCode = 1;
								authorizationCode = StringUtils.leftPad(
										ticket.getUserName(), 8, "0");
								authorizationType = "APROBACION POR LIMITE";
							}
						}

					} catch (RuntimeException e) {
						/* Se ignora el error al consultar el limite de piso */
					}
				}

			}
		} else if (responseCode == 1) {
			authorizationType = "ONLINE";
			authorizationCode = getAuthorizationCode(response);
			responseMap.put("pinpadResponseCode", "00");
		}

		// Replies that are still unapproved, including code 7 and failed floor-limit checks,
		// request a telephonic authorization and publish the map now. A missing authorization code
		// forces a reversal. messageCode holds the first two characters only when the message is
		// longer than two.
		if (responseCode != 1) {
			if (authorizationCode == null) {
				reverse = true;
			}
			
			responseMap.put("authorizationCode", authorizationCode);
			responseMap.put("responseMessage", responseMessage);
			responseMap.put("authorizationType", authorizationType);
			
			if (responseMessage != null && responseMessage.length() > 2) {
				responseMap.put("messageCode", responseMessage.substring(0, 2));
			}
			
			ctx.put(
					"cardPaymentNeedTelephonic",
					Boolean.TRUE);
			ctx
					.put(
							"cardPaymentResponseMap",
							responseMap);
			ctx.put(
					"authorizationCode",
					authorizationCode);

		}

		String[] crmValues = null;

		// get Factor Concesion 1er Dia
		if (isSaleTransaction && responseCode == 1) {

			int firstDayDiscountFactor = getPackedResponseValue(response, 14,
					1);

			if (storeOptions.isTienda4DigitosVale1erDia() && !isLPC) {
				String firstDayDiscountFactorStr = firstDayDiscountFactor + "";
				firstDayDiscountFactorStr = StringUtils.leftPad(
						firstDayDiscountFactorStr, 2, "0");
				try {
					firstDayDiscountFactor = new Integer(
							firstDayDiscountFactorStr.substring(0, 1))
							.intValue();
				} catch (Throwable th) {
					logger.error("Error leyendo el indicador:" + th, th);
				}
			}

			responseMap.put("firstDayDiscountFactor", new Integer(
					firstDayDiscountFactor));

			// Nine reply bytes starting at offset 67 are split by fillInArray into three CRM
			// strings.
			byte[] responseForCrm = getResponseSubArray(response, 67, 9);
			logger.debug("crmResponse: " + new String(responseForCrm));

			for (int i = 0; i < responseForCrm.length; i++) {
				crmValues = fillInArray(crmValues, String.valueOf((char) (responseForCrm[i])), i);
			}
			ctx.put(
					"crmStrings",
					crmValues);
		}

		// These entries are rewritten after any code change above, and the final response code is
		// added.
		responseMap.put("authorizationCode", authorizationCode);
		responseMap.put("responseMessage", responseMessage);
		responseMap.put("authorizationType", authorizationType);
		responseMap.put("responseCode", new Integer(responseCode));

		// On a reversal, the not-authorized list holds the final code and a message, with a
		// default message when the text is empty.
		if (reverse) {
			ctx
					.put(
						"cardPaymentSendReverse",
						Boolean.TRUE);
			ctx
					.put(
						"cardPaymentMobileNotAuthorized",
						Boolean.TRUE);
			List resp = new ArrayList();
			resp.add(new Integer(responseCode));
			if (StringUtils.isEmpty(responseMessage)) {
				responseMessage = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
			}
			resp.add(responseMessage);
			ctx
					.put(
						"cardPaymentMobileNotAuthorizedMap",
						resp);
		}

		ctx.put("authorizationCode",
				authorizationCode);

		if (ticket.getAccountPayment() != null) {
			ticket.getAccountPayment().setAuthorizationCode(authorizationCode);
		}

		// For account payments, byte 41 of the request message is the cheque sequence number. When
		// it is positive and the code is 1, 4, 7 or 9, a blank line and the number are appended to
		// paymentEjLines. Code 2 never gets here because it always throws.
		if (ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)) {
			byte[] responseLiverpool = (byte[]) ctx
					.get("vtolStoreMessage");

			byte consecutivoCheque = responseLiverpool[41];
			if (consecutivoCheque > 0
					&& (responseCode == 9 || responseCode == 4
							|| responseCode == 7 || responseCode == 1)) {
				List contextList = (List) ctx.get("paymentEjLines");
				List newList = new ArrayList();
				newList.add(" ");
				newList.add("CONSECUTIVO CHEQUE:" + consecutivoCheque);

				if (contextList != null) {
					contextList.addAll(newList);
					ctx.put("paymentEjLines", contextList);
				} else {
					ctx.put("paymentEjLines", newList);
				}

			}

		}

		// This final put replaces any map published earlier for unapproved replies.
		ctx.put("cardPaymentResponseMap", responseMap);
		return null;
	}

	/**
	 * The three strings are created empty on the first call. Non-numeric characters are dropped,
	 * indexes 0 to 2, 3 to 5 and 6 to 8 fill groups 0, 1 and 2, and index 9 or higher is ignored.
	 * For example, "12A456789" gives "12", "456" and "789".
	 */
	private String[] fillInArray(String[] crmValues, String value, int i) {
		if (crmValues == null) {
			crmValues = new String[3];
			crmValues[0] = "";
			crmValues[1] = "";
			crmValues[2] = "";
		}
		if (StringUtils.isNumeric(value)) {
			if (i < 3) {
				crmValues[0] = crmValues[0] + value;
				logger.debug("String de CRM para Sembrado de Dilisa: crmValues[0]:i:" + i + ":" + value);
			} else if (i < 6) {
				crmValues[1] = crmValues[1] + value;
				logger.debug("String de CRM para Sembrado de Dilisa: crmValues[1]:i:" + i + ":" + value);
			} else if (i < 9) {
				crmValues[2] = crmValues[2] + value;
				logger.debug("String de CRM para Sembrado de Dilisa: crmValues[2]:i:" + i + ":" + value);
			}
		}
		return crmValues;

	}

}
