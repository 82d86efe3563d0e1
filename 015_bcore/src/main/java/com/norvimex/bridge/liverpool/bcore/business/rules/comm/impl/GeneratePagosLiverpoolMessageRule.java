/*
 * Fills a VtolStoreMessage for a payment on an account, reading the ticket, the reverse and void
 * flags and the store options from the Context, then hands the message to the parent rule's
 * doItMessage to finish it. The message type comes from the reverse and void flags, the
 * transaction code from the card type, and the amount from the ticket's account payment. On the
 * electronic-wallet path, wallet data goes into the context and track 3 is built by the parent's
 * generateInfoGralT3eWallet. Otherwise the message gets the account reference, a cheque summary in
 * track 2 and, on voids and reverses, a packed authorization code in track 3. The method returns
 * null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;

public class GeneratePagosLiverpoolMessageRule extends GenerateVtolStoreMessageRule {

	@Override
	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {
		// Only "transaction" is required. "storeOptions" is not checked here but is dereferenced
		// further down.
		new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class).optional("reverseMessage", Boolean.class).optional("txVoidFlag", Boolean.class);
		boolean reverse = context.getBool("reverseMessage", false);
		Boolean voidTrx = (Boolean)context.get("txVoidFlag");
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		if (reverse) {
			// A reverse with no "txVoidFlag" in the context counts as no void.
			if (!Boolean.TRUE.equals(voidTrx)) {
				// Type "4" is a plain reverse and "5" is the reverse of a void.
				vtolStoreMessage.setTipo_mensaje("4");
			} else {
				vtolStoreMessage.setTipo_mensaje("5");
			}
			// This flag is set only on reverse paths and is not read back in this class.
			context.put("vtolStoreCreateEJReverse", Boolean.TRUE);
		} else {
			vtolStoreMessage.setTipo_mensaje("0");
		}

		String cardType = null;
		if (ticket != null && ticket.getAccountPayment() != null) {
			cardType = ticket.getAccountPayment().getCardType();
		}
		// The card type in the context is used only when the ticket's account payment gives none.
		if (cardType == null && context.get("cardPaymentCardType") != null) {
			cardType = (String)context.get("cardPaymentCardType");
		}

		// Both "bancariaPropia" types get code "29". Every other type, including a null card type,
		// gets "28".
		if (cardType != null && (cardType.equals("bancariaPropia") || cardType.equals("bancariaPropiaSuburbia"))) {
			vtolStoreMessage.setCodigo_trasaccion("29");
		} else {
			vtolStoreMessage.setCodigo_trasaccion("28");
		}
		
		// With no account payment, the amount defaults to zero at scale 2.
		DecimalNumber amount = new DecimalNumber(0, 2);
		if (ticket != null && ticket.getAccountPayment() != null) {
			amount = ticket.getAccountPayment().getAmount().newScale(2);
		}
		// Separators are stripped, so an amount printed as 1234.50 becomes 123450. The regex also
		// removes any '|'.
		vtolStoreMessage.setMonto_regular(amount.toString().replaceAll("[.|,]", ""));

		if (storeOptions.isElectronicWallet() && 
			ticket != null && 
			ticket.getProfileAtgWallet() != null) {
			
			String acc = "000000000000";
			vtolStoreMessage.setReferencia_ACC(acc);

			// Trace: leftPad gives "00000000008" and rightPad gives "000000000080000". The leftPad
			// to 10 below leaves that 15-character value as it is.
			String options = StringUtils.leftPad("8", 11, "0");
			String infoTermino = StringUtils.rightPad(options, 15, "0");
			vtolStoreMessage.setInfo_gral_terminos(StringUtils.leftPad(infoTermino,10,"0"));

			try {
				// These context entries are set before generateInfoGralT3eWallet runs, so that
				// call can read them.
				context.put("profileAtgEWallet", ticket.getProfileAtgWallet());
				context.put("idTokenEWallet", ticket.getIdTokenEwallet());
				context.put("optEWallet", ticket.getOptWallet());
				context.put("isEWallet", Boolean.TRUE);
				
				vtolStoreMessage.setInfo_gral_t3(generateInfoGralT3eWallet(context, StringUtils.leftPad(vtolStoreMessage.getCodigo_trasaccion(), 2, "0")));
			} catch (Exception ex) {
				// On failure, track 3 is left unset and the message is still sent.
				logger.error("Error: " + ex, ex);
			}
			
		}else {
			String account = "";
			if (ticket != null && ticket.getAccountPayment() != null) {
				account = ticket.getAccountPayment().getAccount();
			}
			// A 22-character VALE_SUBURBIA account loses its first six characters, which leaves
			// 16.
			if ("VALE_SUBURBIA".equals(cardType) && account.length() == 22) {
				account = account.substring(6);
			}
			
			vtolStoreMessage.setReferencia_ACC(account);
			if (ticket != null) {
				try {
					vtolStoreMessage.setInfo_gral_t2(populateInfoGralT2(ticket.getPayments()));
				} catch (Exception e) {
					logger.error("Error: " + e, e);
				}
			}
			// The authorization track goes out only on a void or reverse for cards other than the
			// "bancariaPropia" types; a missing void flag counts as no void here.
			if ((Boolean.TRUE.equals(voidTrx) ||
					reverse) && 
					(cardType != null && !cardType.equals("bancariaPropia") && !cardType.equals("bancariaPropiaSuburbia"))) {
				String authorizationCode = null;
				if (ticket != null && ticket.getAccountPayment() != null) {
					authorizationCode = ticket.getAccountPayment().getAuthorizationCode();
				}
				// With no authorization code, track 3 stays unset.
				if (authorizationCode != null){
					try {
						vtolStoreMessage.setInfo_gral_t3(populateInfoGralT3(authorizationCode));
					} catch (Exception e) {
						logger.error("Error: " + e, e);
					}
				}
			}
		}
		vtolStoreMessage.setConsecutivo_debito("1");
		
		// The parent call comes last, after every field for this message type is set.
		super.doItMessage(context, vtolStoreMessage);

		
		return null;
	}

	/**
	 * Builds 88 bytes of 0xFF, then the authorization code right-padded with '0' to 8 characters
	 * and packed into 4 bytes, then 11 more bytes of 0xFF. ISO-8859-1 writes char 255 as the
	 * single byte 0xFF. A code longer than 8 characters is not cut by rightPad.
	 */
	private byte[] populateInfoGralT3(String authorizationCode) throws Exception {
		ByteArrayOutputStream result = new ByteArrayOutputStream();

		String character1 = CharUtils.toString((char)255);
		result.write(StringUtils.repeat(character1, 88).getBytes("ISO-8859-1"));
		
		String track = StringUtils.rightPad(authorizationCode, 8, "0"); 
		result.write(PackUtil.getPackedValue(track, 4, false));
		
		result.write(StringUtils.repeat(character1, 11).getBytes("ISO-8859-1"));
		
		return result.toByteArray();
	}

	/**
	 * Counts the payments whose tender GSA id equals CHEQUE_GSA and sums their amounts. Every
	 * tender is cast to TerminalTenderConfigLiverpool.
	 */
	private byte[] populateInfoGralT2(List payments) throws Exception {
		ByteArrayOutputStream message = new ByteArrayOutputStream();

		Iterator iPayments;
		int contadorCheques = 0;
		DecimalNumber montoCheques = DecimalNumber.ZERO;
		
		if (payments != null) {
			iPayments = payments.iterator();
			while (iPayments.hasNext()) {
				PaymentTransaction paymentTransaction = (PaymentTransaction)iPayments.next();
				TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool)paymentTransaction.getTender();
				if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA.intValue()) {
					contadorCheques++;
					montoCheques = montoCheques.add(paymentTransaction.getAmount());
				}
			}
		}

		// Both branches write 38 bytes: 1 + 4 + 33, or 38 of packed zero. For example, cheques of
		// 100.00 and 50.50 give count 2 and the digits "15050".
		if (montoCheques.greater(DecimalNumber.ZERO) && contadorCheques > 0) {
			message.write(PackUtil.getPackedValue(contadorCheques, 1, true));
			message.write(PackUtil.getPackedValue(montoCheques.toString().replaceAll("[.|,]",""), 4, true));
			message.write(PackUtil.getPackedValue("0", 33, true));
		} else {
			message.write(PackUtil.getPackedValue("0", 38, true));
		}
		
		return message.toByteArray();
	}

}
