/*
 * Fills a store-protocol message for a DILISA card payment from context values, then hands it to
 * the base rule's doItMessage. doItMessage sets, in order, the message type, transaction code,
 * amount, reference, the terms block, the T2 and T3 track blocks, the payment sequence number and
 * the optional overdraft department, reading and updating the shared Context as it goes.
 * populateInfoGralT3 and populateInfoGralT2 build the binary track blocks; for a reversal the
 * authorization code takes the place of the card data. Reversal, NIP and electronic-wallet flags
 * in the context choose between the layouts.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.business.util.TrackUtil;
import com.norvimex.bridge.liverpool.bcore.daos.IMacAddressDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Rule that generates a DILISA card payment message
 */
public class GenerateDILISAmessageRule extends GenerateVtolStoreMessageRule {

	/** Logger */
	private static final Logger logger = Logger.getLogger(GenerateDILISAmessageRule.class);

	/**
	 * Only cardPaymentResponseDto is asserted, but transaction and paymentAmount are dereferenced
	 * below without null checks, so both must already be in the context. Always returns null after
	 * delegating to the base rule.
	 */
	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {
		ContextAssertions asserts = new ContextAssertions(context);
		asserts.mandatory("cardPaymentResponseDto", InputMessageLiverpoolDTO.class).optional("cardPaymentNormalReverse",
				Boolean.class);

		InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		boolean esReverso = context.getBool("cardPaymentNormalReverse", false);
		DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		boolean isNipSeted = context.getBool("isNipSeted", false);
		logger.debug("isNipSeted:" + isNipSeted);

		// tipo mensaje
		if (esReverso) {
			// A reversal takes precedence over the NIP choice and also puts
			// vtolStoreCreateEJReverse=TRUE into the context for later steps.
			vtolStoreMessage.setTipo_mensaje("4");
			context.put("vtolStoreCreateEJReverse", Boolean.TRUE);
		} else {
			// determinar si requiere NIP, 1 si la requiere, 0 si no la requiere
			if (isNipSeted) {
				vtolStoreMessage.setTipo_mensaje("1");
			} else {
				vtolStoreMessage.setTipo_mensaje("0");
			}
		}

		// Codigo de transaccion: 8 -> normal, 38 -> devolucion
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		// Only the ticket subtype selects the code, so a reversal of a return still gets 38.
		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN)) {
			vtolStoreMessage.setCodigo_trasaccion("38");
		} else {
			vtolStoreMessage.setCodigo_trasaccion("8");
		}

		// 8. Monto regular: Monto de la transaccion.
		vtolStoreMessage.setMonto_regular(amount.toString());

		// 9. Referencia a ACC/Info general de informacion especial de tiendas/Referencia Dilisa
		vtolStoreMessage.setReferencia_ACC(populateReferencia(context, inputDTO, ticket));

		// Obtenemos el plan y numero de meses sin intereses seleccionados
		Integer plan = new Integer(0);
		if (inputDTO.getPlan() != null) {
			plan = Integer.valueOf(inputDTO.getPlan());
		}

		// A missing plan or installment count falls back to 0 before
		// determinePlanInstallmentLPCDilisa is called.
		Integer installments = new Integer(0);
		if (inputDTO.getInstallments() != null) {
			installments = inputDTO.getInstallments();
		}

		// Obtenemos el nombre
		if (inputDTO.getTrack1() != null && inputDTO.getTrack2() != null) {
			String track1cadena;
			String track2cadena;
			// The cardholder name is taken only when both tracks are present. Both are decoded as
			// ISO-8859-1, a charset every JVM must support, so the catch is not expected to run;
			// if it did, the name would be left as it was. The updated DTO is put back under the
			// same key.
			try {
				track1cadena = new String(inputDTO.getTrack1(), "ISO-8859-1");
				track2cadena = new String(inputDTO.getTrack2(), "ISO-8859-1");
				TrackUtil trackutil = new TrackUtil(track1cadena, track2cadena);
				inputDTO.setNombre(trackutil.getUser());
				context.put("cardPaymentResponseDto", inputDTO);
			} catch (UnsupportedEncodingException e) {
				logger.error("Error: " + e, e);
			}

		}

		// Determinacion del plan y numero de meses sin intereses para DILISA
		String info_plan_mesesinteres = determinePlanInstallmentLPCDilisa(inputDTO.getLogo(), plan,
				installments);
		
		String info_gral_terminos = null;
		// Monedero electronico solo si la tienda lo tiene habilitado
		boolean isEWallet = context.getBool("isEWallet", false) && storeOptions.isElectronicWallet();
		if (context.get("entryMethod")!=null) {
			EntryMethodData entryMethodData=(EntryMethodData)context.get("entryMethod");
			if (entryMethodData.is(EntryMethodData.KYD)) {
				
				String cardType = (String) context.get("cardPaymentCardType");
				
				// This reads as newDilisa OR (cardType equals dilisaSuburbia); the null check only
				// guards the string comparison.
				if (inputDTO.isNewDilisa() || cardType != null && cardType.equals("dilisaSuburbia")) {
					String conDonativo = "0";
					if (context.getBool("trustedClient", false)) {
						conDonativo = "7";
					}
					String fechaVenc ="1298"; //No tenemos dato de fecha de vencimiento

					// Example: a 4-character plan string gets six trailing zeros to reach 10
					// characters, then one donation digit and the four-digit date, giving 15
					// characters. rightPad never truncates, so a longer plan string passes through
					// unchanged.
					info_gral_terminos = org.apache.commons.lang.StringUtils.rightPad(info_plan_mesesinteres, 10, "0") + conDonativo
							+ fechaVenc.trim();
				}
				
			}
		}
		
		// The wallet layout applies only if the KYD branch above left the field null, so KYD
		// DILISA cards take precedence over the wallet.
		if (info_gral_terminos==null && isEWallet) {
			String conDonativo = "8";
			String fechaVenc ="0000"; //No tenemos dato de fecha de vencimiento
			info_gral_terminos = org.apache.commons.lang.StringUtils.rightPad(info_plan_mesesinteres, 10, "0") + conDonativo
			+ fechaVenc.trim();
		}
		
		if (info_gral_terminos==null) {
			String pinBlock = "0";
			logger.debug("context.get(ContextKeysLiverpool.PIN_BLOCK):"+(context.get("pinBlock") != null));
			if (context.get("pinBlock") != null) {
				pinBlock = "4";
			}
			
			// The concatenation is the plan string followed by ten digits: five zeros, the PIN
			// flag (4 when a pinBlock is in the context, otherwise 0) and four zeros. It is
			// therefore at least ten characters long, and rightPad leaves it unchanged.
			info_gral_terminos = StringUtils.rightPad(info_plan_mesesinteres + "00000" + pinBlock + "0000", 10, "0");
		}

		logger.debug("info_gral_terminos:"+info_gral_terminos);
		vtolStoreMessage.setInfo_gral_terminos(info_gral_terminos);

		if (esReverso) {
			String autCode = "";
			// For a cancellation ticket the code stays empty, so 76 zero characters are packed.
			// Otherwise a missing authorizationCode defaults to empty. A packing error is only
			// logged and leaves T2 unset.
			if (!ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
				autCode = (String)context.get("authorizationCode", "");
			}

			try {
				vtolStoreMessage.setInfo_gral_t2(PackUtil.getPackedValue(StringUtils.rightPad(autCode, 76, "0"), 38, false));
			} catch (Exception e) {
				logger.error("Error: " + e, e);
			}
		} else {
			// Normal payments carry the card's track 2 instead, which can be null; see
			// populateInfoGralT2.
			vtolStoreMessage.setInfo_gral_t2(populateInfoGralT2(inputDTO));
		}

		try {
			if (isEWallet) {
				// The transaction code set above is padded to two digits, so 8 becomes 08 and 38
				// stays as it is. Any exception in either branch is only logged and leaves T3
				// unset.
				vtolStoreMessage.setInfo_gral_t3(generateInfoGralT3eWallet(context, StringUtils.leftPad(vtolStoreMessage
						.getCodigo_trasaccion(), 2, "0")));

			} else {
				vtolStoreMessage.setInfo_gral_t3(populateInfoGralT3(context, esReverso, inputDTO, ticket));
			}
		} catch (Exception e) {
			logger.error("Error: " + e, e);
		}

		// 19. Consecutivo de pago: Indica el numero de pagos mensuales existentes en la transaccion.
		// 1- Unico pago o primer pago
		// 2- Pagos subsecuentes
		vtolStoreMessage.setConsecutivo_debito("1");

		//Si viene el campo con el valor en rango, se manda en el mensaje para el regimen especial
		if (storeOptions != null && storeOptions.isSobregiroTarjetasPropias()) {
			String deptoSobregiro = evaluateDeptoSobregiro(ticket);
			if (deptoSobregiro != null) {
				vtolStoreMessage.setAdditionalInfo("&" + deptoSobregiro);
			} else {
				//EJ si no encontro una direccion del almacen se manda 0s
				vtolStoreMessage.setAdditionalInfo("&" + "000000");
			}
		}

		// The base rule is called only after every field above has been set.
		super.doItMessage(context, vtolStoreMessage);
		return null;
	}

	/**
	 * Genera el campo InfoGeneralT3: en reverso relleno y codigo de autorizacion; en otro caso pin block,
	 * mac address, serie del pinpad y CVV2.
	 */
	private byte[] populateInfoGralT3(Context context, boolean esReverso, InputMessageLiverpoolDTO inputDTO,
			TicketLiverpool ticket) throws Exception {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		if (esReverso) {
			// Each filler character is 255, which ISO-8859-1 encodes as the single byte 0xFF. A
			// reversal block therefore starts with 88 such bytes in place of the PIN, MAC, serial
			// and CVV data.
			String filler = CharUtils.toString((char) 255);
			result.write(StringUtils.repeat(filler, 88).getBytes("ISO-8859-1"));
		} else {
			// obtener pin block si tiene
			String filler = CharUtils.toString((char) 255);
			String pinBlock = "";
			if (context.get("pinBlock") != null) {

				pinBlock = (String) context.get("pinBlock");
				// The pin block is Base64-decoded only for mobile or kiosk terminals. From other
				// terminals it is used as stored, and an error is logged.
				if (Util.isMobileTerminal(context, (ITerminalDAO) DaoFactory.create(ITerminalDAO.class))
						|| Util.isKioskoTerminal(context, (ITerminalDAO) DaoFactory.create(ITerminalDAO.class))) {
					logger.debug("Soy terminalMobile o kiosko, decodifico el pinblock");
					pinBlock = new String(Base64.decode(pinBlock));
				} else {
					logger.error("Traigo pinblock pero no soy terminal mobile ni kiosko...");
				}

				boolean isNipSeted = context.getBool("isNipSeted", false);
				// A pin block marks the DTO as NIP-bearing unless isNipSeted was already true, and
				// the DTO is written back to the context.
				if (!isNipSeted) {
					inputDTO.setNip(true);
				}
				context.put("cardPaymentResponseDto", inputDTO);
			} else {
				// Without a pin block the field becomes 16 NUL characters, which encode as 16 zero
				// bytes.
				pinBlock = StringUtils.rightPad(pinBlock, 16, (char) 0);
			}

			// Mac adress
			IMacAddressDAO macAddressDAO = (IMacAddressDAO) DaoFactory.create(IMacAddressDAO.class);
			String macAddress = Util.getMacAddress(context, macAddressDAO);

			// obtener la serie del pinpad
			String serie = "";
			// The pinpad serial from the context takes priority over the one stored on the ticket.
			// Either one is left-padded with spaces to 20 characters; with neither, the serial is
			// empty.
			if (context.get("pinpadSerial") != null) {
				serie = (String) context.get("pinpadSerial");
				serie = StringUtils.leftPad(serie, 20, " ");
			} else if (ticket.getSeriePinpad() != null) {
				serie = StringUtils.leftPad(ticket.getSeriePinpad(), 20, " ");
			}

			logger.error("macAddress:" + macAddress + "serie:" + serie);
			// The PIN block, MAC address and serial are laid out back to back and filled with 0xFF
			// bytes up to 96. rightPad does not truncate, so longer content makes the block
			// longer.
			String track1 = StringUtils.rightPad(pinBlock + macAddress + serie, 96, filler);
			byte[] track1Array = StringUtils.rightPad(track1, 96, (char) 255).getBytes("ISO-8859-1");
			result.write(track1Array);
		}

		// Autorizacion
		if (esReverso) {
			// The authorization code defaults to "0" and is packed by PackUtil; 0xFF bytes then
			// fill the part up to 15 bytes. For example, a 4-byte packed code is followed by 11
			// filler bytes, and a code of 15 bytes or more gets none, because repeat returns an
			// empty string for counts of zero or less.
			String autCode = (String) context.get("authorizationCode", "0");
			byte[] authorizationCode = PackUtil.getPackedValue(autCode, 4, true);
			result.write(authorizationCode);
			int longitud = 15 - authorizationCode.length;
			String filler = CharUtils.toString((char) 255);
			result.write(StringUtils.repeat(filler, longitud).getBytes("ISO-8859-1"));
		} else {
			String filler = CharUtils.toString((char) 255);
			// Cards that are neither new DILISA nor voucher get five 0xFF bytes and then the
			// packed CVV2, or seven 0xFF bytes when there is no CVV2. New DILISA and voucher cards
			// get five 0xFF bytes and then the packed CVV2, or two space bytes when the CVV2 is
			// null or empty.
			if (!inputDTO.isNewDilisa() && !inputDTO.isDilisaVoucher()) {
				if (inputDTO.getCvv2() != null) {
					result.write(StringUtils.repeat(filler, 5).getBytes("ISO-8859-1"));
					result.write(PackUtil.getPackedValue(inputDTO.getCvv2(), 2, true));
				} else {
					result.write(StringUtils.repeat(filler, 7).getBytes("ISO-8859-1"));
				}
			} else {
				result.write(StringUtils.repeat(filler, 5).getBytes("ISO-8859-1"));
				String cvv2 = inputDTO.getCvv2();
				if (!inputDTO.isNewDilisa() && !inputDTO.isDilisaVoucher()) {
					result.write(StringUtils.repeat(filler, 2).getBytes("ISO-8859-1"));
				} else {
					if(cvv2 != null && cvv2.length() != 0)
					{
						result.write(PackUtil.getPackedValue(cvv2, 2, true));
					}
					else
					{
						result.write(0x20);
						result.write(0x20);
					}
				}
			}
		}

		// A normal block is 96 track bytes followed by the CVV part; a reversal block is 88 filler
		// bytes followed by the 15-byte authorization part.
		return result.toByteArray();
	}

	/**
	 * Este metodo genera el campo InfoTrack2 en el mensaje VTOL
	 */
	private byte[] populateInfoGralT2(InputMessageLiverpoolDTO inputDTO) {
		byte[] infoT2 = null;
		byte[] track2byte = inputDTO.getTrack2BinExcepcion();
		String track2;

		try {
			// Returns null when track 2 is absent, even if a BIN-exception track is set.
			if (inputDTO.getTrack2() != null) {
				track2 = new String(inputDTO.getTrack2(), "ISO-8859-1");
				int ind = track2.indexOf("=");

				// Track 2 is used when it contains '=' after its first character; otherwise the
				// BIN-exception track is parsed instead, and the result is null if that is missing
				// too. Encoding errors are only logged at debug level.
				if (ind > 0) {
					track2byte = inputDTO.getTrack2();
				}

				if (track2byte != null) {
					infoT2 = parseTrack2(track2byte);
				}
			}
		} catch (UnsupportedEncodingException e) {
			logger.debug(e);
		}

		return infoT2;
	}
}
