/*
 * Turns a pinpad reply into an InputMessageLiverpoolDTO for the payment flow. doIt takes the
 * Base64 text under "tokens" in the context, decodes it as ISO-8859-1 and hands it to
 * processResponse. processResponse reads the message identifier from characters 1 to 3 and sends
 * the response to one handler per message type. Each handler fills DTO fields, asks for a retry
 * through MSG_FALLBACK, or throws a business exception. The handlers share the context for the
 * fallback counter, store options, card prefix and key-transport flags. After the handler returns,
 * the account and expiration date are derived from track 2, and doIt files the DTO as
 * cardPaymentResponseDto or, for a C54 confirmation, cardPaymentConfirmDto.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.entry;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.util.encode.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Clase que se encarga de procesar, validar y controlar los mensajes del PinPad.
 * 
 */
public class ReadPinpadMessageRule extends BusinessAbstractRule {
	
	private final static Logger logger = Logger.getLogger(ReadPinpadMessageRule.class.getName());
	/**
	 * Used for most char/byte conversions here. ISO-8859-1 maps each byte 0 to 255 to the char
	 * with the same code, so string offsets equal byte offsets, and indexOf on a one-byte string
	 * finds a tag byte inside the response.
	 */
	public static final String ENCODING_8859 = "ISO-8859-1";
    /**
     * Message identifiers are compared with characters 1 to 3 of the decoded response. Z4 and Z7
     * have two characters and are matched on the first two only.
     */
    public static final String MSG_C14 = "C14";
    public static final String MSG_C20 = "C20";
    public static final String MSG_C23 = "C23";
    public static final String MSG_C30 = "C30";
    public static final String MSG_C33 = "C33";
    public static final String MSG_C34 = "C34";
    public static final String MSG_C53 = "C53";
    public static final String MSG_C54 = "C54";
    public static final String MSG_I02 = "I02";
    public static final String MSG_Z4 = "Z4";
    public static final String MSG_Z7 = "Z7";
    public static final String MSG_Z8 = "Z8";
    public static final String MSG_Z9 = "Z9";
    public static final String MSG_Z10 = "Z10";
    public static final String MSG_Z11 = "Z11";
    public static final String MSG_Z12 = "Z12";
    public static final String MSG_CC1 = "CC1";
    public static final String MSG_C50 = "C50";
    public static final String MSG_ERROR = "MSG_ERROR";
    /**
     * processResponseC30, processResponseC33, processResponseReadBin and processResponseC53 write
     * this into requestMessage in place of the real identifier when a chip read fails and a retry
     * or a stripe read is requested.
     */
    public static final String MSG_FALLBACK = "MSG_FALLBACK";
    public static final String MSG_ACK = "EMV_ACK";
    public static final String MSG_CTS = "EMV_CTS";
    /**
     * The same placeholder text is written literally inside the error keys that processResponseC34
     * builds.
     */
    public static final String TRX_KEY = "$#{TRX}";
    /**
     * Upper bound for both retry counters: the DTO's intentosFallback and the context's
     * fallbackAttempts, which defaults to 1. A counter above 2 ends the attempt, and in C30 a
     * fallbackAttempts of exactly 2 turns a stripe read into a fallback read.
     */
    public static final int MAX_INTENTOS_FALLBACK = 2;

    /**
     * Regla que verifica que tipo de mensaje se recibio en la respuesta del PinPad.
     * 
     * @params context <code>Context</code> Contexto de la aplicacion.
     * 
     * @return <code>String</code>.
     * 
     * @throws <code>BusinessException</code>.
     */
    protected String doIt(Context context) {
        // All five keys are optional at this point. "tokens" is checked separately below, so that
        // a missing value becomes a request for more data and not a plain failure.
        new ContextAssertions(context).optional("entryMethod", EntryMethodData.class)
                .optional("isValidateAccountEmployee", Boolean.class).optional("consulting", Boolean.class)
                .optional("transactionSubtype", TransactionSubtype.class).optional("account", String.class);

        EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");

        OperatorSession session = (OperatorSession) context.get("session");
        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");

        // Only pinpad entry is processed. Any other entry method, or none, leaves the context
        // untouched and returns null.
        if ((inputType != null) && inputType.is(EntryMethodData.PPAD)) {
            // For employee-account validation, consulting, validateLpcMonedero and the four
            // card-payment subtypes, an account already in the context is enough. Because && binds
            // tighter than ||, the subtype checks apply only when subtype is non-null.
            if (context.getBool("isValidateAccountEmployee", false) || context.getBool("consulting", false) ||
                    context.getBool("validateLpcMonedero", false) || (subtype != null) &&
                    (subtype.is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD) ||
                    subtype.is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD) ||
                    subtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD) ||
                    subtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))) {
                String account = context.getString("account");

                // A DTO that carries only the existing account is filed, and the pinpad message is
                // not parsed. A null or blank account falls through to normal parsing.
                if ((account != null) && !account.trim().equals("")) {
                    InputMessageLiverpoolDTO pinpadDTO = new InputMessageLiverpoolDTO();

                    pinpadDTO.setAccount(account);
                    context.put("cardPaymentResponseDto", pinpadDTO);

                    return null;
                }
            }

            try {
                // If "tokens" is missing, a FieldRequest for an alphanumeric "tokens" field is
                // raised through BcAdditionalDataRequiredException. With a session, the request
                // joins the session's pending list, so earlier requests are sent together with it.
                new ContextAssertions(context).mandatory("tokens", String.class);
            } catch (Exception e) {
                FieldRequest fieldRequest = new FieldRequest("tokens", "alphanumeric");

                if (session != null) {
                    session.addFieldRequest(fieldRequest);
                    throw new BcAdditionalDataRequiredException(session.getFieldRequests());
                } else {
                    List fieldRequests = new ArrayList();
                    fieldRequests.add(fieldRequest);
                    throw new BcAdditionalDataRequiredException(fieldRequests);
                }
            }

            String message = (String) context.get("tokens");

            // Only the length of the Base64 text is logged, never the card data it carries.
            logger.debug("InputMessageFromPPAD:: longitud Base64: " + ((message != null) ? message.length() : 0));
            byte[] resp = Base64.decode(message);

            InputMessageLiverpoolDTO pinpadDTO = new InputMessageLiverpoolDTO();

            try {
                // Decoding as ISO-8859-1 keeps one char per byte, so every offset and length the
                // handlers read counts bytes of the raw message.
                String response = new String(resp, ENCODING_8859);

                pinpadDTO.inicializa();
                processResponse(response, context, pinpadDTO);

                // When the context already holds an account and the card type is bancariaPropia or
                // dilisa, that account is kept. In every other case the account parsed from track
                // 2 overwrites the context value, with null if no track 2 was found.
                String cardType = (String) context.get("cardPaymentCardType");
                boolean setAccountOfTdo = true;

                if ((context.get("account") != null) && (cardType != null) &&
                        (cardType.equals("bancariaPropia") || cardType.equals("dilisa"))) {
                    setAccountOfTdo = false;
                }

                if (setAccountOfTdo) {
                    context.put("account", pinpadDTO.getAccount());
                }
            } catch (UnsupportedEncodingException e) {
                // The platform must support ISO-8859-1; if it does not, the error surfaces as
                // ERROR_READING_INPUT_MESSAGE.
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_READING_INPUT_MESSAGE);
            }

            // Only processResponseC54 sets responseC54, so only a C54 reply goes to
            // cardPaymentConfirmDto. Every other message, including fallback replies, replaces
            // cardPaymentResponseDto, which processResponseC54 later reads back as the earlier
            // response.
            if (pinpadDTO.getResponseC54() == null) {
                context.put("cardPaymentResponseDto", pinpadDTO);
            } else {
                context.put("cardPaymentConfirmDto", pinpadDTO);
            }
        }

        return null;
    }

    /**
     * Validacion por cada tipo de mensaje recibido del PinPad.
     * 
     * @param response <code>String</code> Respuesta hexadecimal del pinpad.
     * @param context <code>Context</code> Contexto de la aplicacion.
     * @param pinpadDTO <code>message</code> DTO con campos de la respuesta del pinpad.
     * 
     */
    private void processResponse(String response, Context context, InputMessageLiverpoolDTO pinpadDTO)
        throws UnsupportedEncodingException {
        // At least four characters are needed: one leading character and a three-character
        // identifier. Most handlers then read the status code at characters 4 to 5, so a shorter
        // reply fails inside their substring call.
        if (response.length() < 4) {
            logger.error("Respuesta incorrecta del pinpad " + response);

            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_READING_INPUT_MESSAGE);
        }

        // Example: if characters 1 to 3 are "C53", requestMessage becomes "C53". For Z4 and Z7 the
        // third character belongs to what follows, so the value is cut back to the two-character
        // identifier below.
        pinpadDTO.setRequestMessage(response.substring(1, 4));

        if (pinpadDTO.getRequestMessage().substring(0, 2).equals(MSG_Z4)) {
            pinpadDTO.setRequestMessage(MSG_Z4);
        } else if (pinpadDTO.getRequestMessage().substring(0, 2).equals(MSG_Z7)) {
            pinpadDTO.setRequestMessage(MSG_Z7);
        }

        // Each identifier has its own branch. I02 and C23 are accepted without a handler. Any
        // other identifier is logged and rejected as an unreadable message.
        if (pinpadDTO.getRequestMessage().equals(MSG_C30)) {
            processResponseC30(response, pinpadDTO, context);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_C33)) {
            processResponseC33(response, pinpadDTO);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_C34)) {
            processResponseC34(response, pinpadDTO);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_C20)) {
            processResponseC20(response, pinpadDTO);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_C53)) {
            processResponseC53(response, pinpadDTO, context);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_C54)) {
            processResponseC54(response, context, pinpadDTO);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_Z4) || pinpadDTO.getRequestMessage().equals(MSG_C50)) {
            processResponseReadBin(response, pinpadDTO);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_Z10)) {
            processResponseZ10(response, pinpadDTO);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_Z11)) {
            processResponseZ11(response);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_C14)) {
            processResponseC14(response);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_Z8)) {
            processResponseZ8(response, pinpadDTO, context);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_Z9)) {
            processResponseZ9(response, pinpadDTO);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_Z7)) {
            processResponseZ7(pinpadDTO, context);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_Z12)) {
            processResponseZ12(response, pinpadDTO, context);
        } else if (pinpadDTO.getRequestMessage().equals(MSG_CC1)) {
            processResponseCC1(response, pinpadDTO, context);
        } else if (!pinpadDTO.getRequestMessage().equals(MSG_I02) && !pinpadDTO.getRequestMessage().equals(MSG_C23)) {
            logger.error("PinPad Mensaje " + pinpadDTO.getRequestMessage() + " desconocido");

            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_READING_INPUT_MESSAGE);
        }

        // Guardar numero de cuenta para todo tipo de mensaje
        try {
            // This runs after every handler that returned, including those that set MSG_FALLBACK.
            // If track 2 was filled, the account and expiration date come from it. Any exception
            // here, such as an empty track 2, is only logged, and the DTO keeps whatever the
            // handler left.
            String accountNumber = getAccountNumber(pinpadDTO);

            if (accountNumber != null) {
                pinpadDTO.setAccount(accountNumber);
                pinpadDTO.setExpirationDate(getExpirationDate(pinpadDTO));
            }
        } catch (Exception e) {
        	logger.error("Error set:" + e, e);
        }
    }

    /**
     * Verificaciones del mensaje C30 recibido del PinPad (Ingreso de tarjeta).
     * 
     * @param response <code>String</code> Respuesta hexadecimal del pinpad.
     * @param pinpadDTO <code>message</code> DTO con campos de la respuesta del pinpad.
     * @param context <code>Context</code> Contexto de la aplicacion.
     * 
     */
    private void processResponseC30(String response, InputMessageLiverpoolDTO pinpadDTO, Context context)
        throws UnsupportedEncodingException {
        // The two status characters follow the four-character header.
        String responseCode = response.substring(4, 6);

        // Status 00 is a chip read. It is rejected with E3 when the context's fallbackAttempts,
        // default 1, is already above 2.
        if (responseCode.equals("00")) {
            pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.SMART_CHIP);

            if (context.getInt("fallbackAttempts", 1) > MAX_INTENTOS_FALLBACK) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE).arg("E3");
            }

            // Validar Datos en Campo TLV 4F
            byte[] tlv = { 0x4F };
            // The tag 4F value is turned into hex text. Its first ten hex digits, the first five
            // bytes, must equal one of the two accepted prefixes, or the card is refused with U1.
            // A value shorter than five bytes fails in substring.
            String tlvData = PinpadUtil.getAscToHex(PinpadUtil.getTLV(tlv, response).getBytes(ENCODING_8859));

            if (!tlvData.substring(0, 10).equals("A000000003") && !tlvData.substring(0, 10).equals("A000000004")) {
                logger.error("Error datos campo TLV 4F " + tlvData);

                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE).arg("U1");
            }
        } else if (responseCode.equals("21")) {
            // Status 21 is a stripe read. When fallbackAttempts is exactly 2, the read is recorded
            // as FALLBACK_BAND instead of PINPAD_BAND.
            pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.PINPAD_BAND);

            if (context.getInt("fallbackAttempts", 1) == MAX_INTENTOS_FALLBACK) {
                pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND);
            }

            // The tracks are split from the C2 block. If no track 2 can be cut between ';' and
            // '?', the read fails with "Track 2 inválido".
            bandaDivideTracks(response, pinpadDTO);

            if (pinpadDTO.getTrack2() == null) {
                logger.error("Error obteniendo tracks por banda - longitud response:" + response.length());

                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                               .arg("Track 2 inválido");
            }
            // Only the track lengths are logged, never their contents.
            if (logger.isDebugEnabled()) {
	            if (pinpadDTO.getTrack1() != null) {
	                 logger.debug("Mensaje C30 - track1 longitud:" + pinpadDTO.getTrack1().length);
	            }

	            if (pinpadDTO.getTrack2() != null) {
	                logger.debug("Mensaje C30 - track2 longitud:" + pinpadDTO.getTrack2().length);
	            }
            }
        } else if (responseCode.equals("10") || responseCode.equals("22") || responseCode.equals("42")) {
            // Statuses 10, 22 and 42 mean the chip failed and a retry is requested. The counter
            // lives on the DTO that doIt created for this message. Example: counter 2 becomes 3,
            // and the message is "USE LECTOR DE BANDA". Counter 0 becomes 1, and the message is
            // "FALLA EN CHIP REINTENTE". A counter already above 2 throws E3.
            if (pinpadDTO.getIntentosFallback() > MAX_INTENTOS_FALLBACK) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE).arg("E3");
            }

            int intentos = pinpadDTO.getIntentosFallback();

            intentos++;
            pinpadDTO.setIntentosFallback(intentos);
            pinpadDTO.setRequestMessage(MSG_FALLBACK);

            if (pinpadDTO.getIntentosFallback() <= MAX_INTENTOS_FALLBACK) {
                pinpadDTO.setErrorMessage("FALLA EN CHIP REINTENTE");
            } else {
                pinpadDTO.setErrorMessage("USE LECTOR DE BANDA");
            }
        } else if (responseCode.equals("23")) {
        	// Status 23 (card removed), 99 (remove card) and any other status each throw, with the
        	// argument shown to the operator.
        	logger.info("Mensaje C30 - Code:" + responseCode + " TARJETA REMOVIDA");

            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("TARJETA REMOVIDA");
        } else if (responseCode.equals("99")) {
        	logger.info("Mensaje C30 - Code:" + responseCode + " RETIRAR TARJETA");

            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("RETIRAR TARJETA");
        } else {
        	logger.info("Mensaje C30 - Code:" + responseCode + " FALLA TARJETA CHIP");

            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("FALLA TARJETA CHIP");
        }
    }

    /**
     * Verificaciones del mensaje C33 recibido del PinPad (Lectura y validacion dela tarjeta).
     * 
     * @param response <code>String</code> Respuesta hexadecimal del pinpad.
     * @param pinpadDTO <code>message</code> DTO con campos de la respuesta del pinpad.
     * 
     */
    private void processResponseC33(String response, InputMessageLiverpoolDTO pinpadDTO)
        throws UnsupportedEncodingException {
        String responseCode = response.substring(4, 6);

        // A 9F27 value whose first hex digit is 8 passes. A value starting with 40 fails with E5.
        // A value starting with 00 is explained through tag 95. Any other value fails with E5 and
        // asks for the card to be removed.
        if (responseCode.equals("00")) {
        	// Campo TLV 9F27 (4 bits Y 4 bits)
            byte[] tlv = { (byte) 0x9F, 0x27 };
            String tlvData = PinpadUtil.getAscToHex(PinpadUtil.getBytesIso8859(PinpadUtil.getTLV(tlv, response)));

            if (!tlvData.substring(0, 1).equals("8")) {
                if (tlvData.substring(0, 2).equals("40")) {
                	logger.info("Error datos TLV 9F27 " + tlvData + " Aprobación offline no habilitada");

                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                                   .arg("E5 Fallo Resultados EMV");
                } else if (tlvData.substring(0, 2).equals("00")) {
                    // Obtener tag 95
                    String tlvData2 = PinpadUtil.getAscToHex(PinpadUtil.getBytesIso8859(
                                PinpadUtil.getTLV(new byte[] { (byte) 0x95 }, response)));

                    // tlvData2 is the tag 95 value as hex text, two chars per byte.
                    if (tlvData2.substring(0, 2).equals("40")) {
                    	logger.info("Error Datos Campo TLV 95 " + tlvData2 + " FALLA TARJETA CHIP");

                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                                       .arg("FALLA TARJETA CHIP");
                    } else if (tlvData2.substring(4, 6).equals("A0")) {
                    	logger.info("Error Datos Campo TLV 95 " + tlvData2 + " TARJETA BLOQUEADA");

                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                                       .arg("TARJETA BLOQUEADA");
                    } else {
                    	logger.info("Error Datos Campo TLV 95 " + tlvData2 + " FALLA TARJETA CHIP");

                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                                       .arg("FALLA TARJETA CHIP");
                    }
                } else {
                	logger.info("Error Datos Campo TLV 9F27 " + tlvData + " debe retirar la tarjeta");

                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                                   .arg("E5 Fallo Resultados EMV, RETIRE TARJETA");
                }
            }

            // A successful C33 clears track 1 and takes track 2 from tag 57. processResponse later
            // splits that track 2 into the account and the expiration date.
            pinpadDTO.setTrack1(null);
            pinpadDTO.setTrack2(obtieneTrack2Chip(response));
            // The name is kept as the raw 5F20 value, and tokens as the raw E2 bytes. Sequence and
            // cryptogram are stored as hex text of 5F34 and 9F26.
            pinpadDTO.setNombre(PinpadUtil.getTLV(new byte[] { (byte) 0x5F, (byte) 0x20 }, response));
            pinpadDTO.setTokens(PinpadUtil.getTLV(new byte[] { (byte) 0xE2 }, response).getBytes(ENCODING_8859));
            pinpadDTO.setSecuence(PinpadUtil.getAscToHex(PinpadUtil.getBytesIso8859(
                        PinpadUtil.getTLV(new byte[] { (byte) 0x5F, (byte) 0x34 }, response))));
            pinpadDTO.setCriptograma(PinpadUtil.getAscToHex(PinpadUtil.getBytesIso8859(
                        PinpadUtil.getTLV(new byte[] { (byte) 0x9F, (byte) 0x26 }, response))));
            // obtieneNip needs the 9F34 tag and the second C2 marker in the same response.
            pinpadDTO.setNip(obtieneNip(response));
            
            logger.debug("Mensaje C33 procesado correctamente");
            if (logger.isDebugEnabled()) {
            	if (pinpadDTO.getTrack1() != null) {
            		logger.debug("Mensaje C33 - track1 longitud:" + pinpadDTO.getTrack1().length);
            	}
            	if (pinpadDTO.getTrack2() != null) {
            		logger.debug("Mensaje C33 - track2 longitud:" + pinpadDTO.getTrack2().length);
            	}
            	logger.debug("Mensaje C33 - tokens longitud:" + pinpadDTO.getTokens().length + " secuence:" +
            			pinpadDTO.getSecuence() + " criptograma:" + pinpadDTO.getCriptograma() + " nip:" + pinpadDTO
            			.isNip());
            }
        } else if (!responseCode.equals("10") && !responseCode.equals("21") && !responseCode.equals("22") &&
                !responseCode.equals("42")) {
            if (responseCode.equals("23")) {
            	logger.info("Error Status Mensaje " + responseCode + " TARJETA REMOVIDA");

                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                               .arg("TARJETA REMOVIDA");
            } else if (responseCode.equals("99")) {
            	logger.info("Error Status Mensaje " + responseCode + " RETIRAR TARJETA");

                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                               .arg("RETIRE TARJETA");
            } else {
            	logger.info("Error Status Mensaje " + responseCode + " FALLA TARJETA CHIP");

                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                               .arg("FALLA TARJETA CHIP");
            }
        } else {
            // Same retry counting as in C30, but a counter already above 2 fails with E5, not E3.
            if (pinpadDTO.getIntentosFallback() > MAX_INTENTOS_FALLBACK) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                               .arg("E5 Fallo Resultados EMV");
            }

            int intentos = pinpadDTO.getIntentosFallback();

            intentos++;
            pinpadDTO.setIntentosFallback(intentos);
            pinpadDTO.setRequestMessage(MSG_FALLBACK);

            if (pinpadDTO.getIntentosFallback() <= MAX_INTENTOS_FALLBACK) {
                pinpadDTO.setErrorMessage("FALLA EN CHIP REINTENTE");
            } else {
                pinpadDTO.setErrorMessage("USE LECTOR DE BANDA");
            }
        }
    }

    /**
     * Verificaciones del mensaje C34 recibido del PinPad (Cifrado de datos de tarjeta).
     * 
     * @param response <code>String</code> Respuesta hexadecimal del pinpad.
     * @param pinpadDTO <code>message</code> DTO con campos de la respuesta del pinpad.
     * 
     */
    private void processResponseC34(String response, InputMessageLiverpoolDTO pinpadDTO)
        throws UnsupportedEncodingException {
        // Verificar 1ra parte de validacion
        String responseCode = response.substring(4, 6);

        // Status 00 compares the authorization code already on the DTO, getCode34, with the tags
        // sent by the pinpad. getCode34 must not be null on this path, because its equals is
        // called first.
        if (responseCode.equals("00")) {
            // Campo 9F27
            byte[] tlv = { (byte) 0x9F, 0x27 };
            // tag9F27Hex is 9F27 in hex. tag8A is the raw 8A value compared as text.
            String tag9F27Hex = PinpadUtil.getAscToHex(PinpadUtil.getTLV(tlv, response).getBytes(ENCODING_8859));

            // Campo 8A (mandado por PinPad)
            String tag8A = PinpadUtil.getTLV(new byte[] { (byte) 0x8A }, response);

            // For codes 00 and 01: with 00, a 9F27 whose first hex digit is 0 raises "REVERSO 40".
            // Otherwise tag 8A must be exactly "00". Any other code must equal tag 8A. Example:
            // code "05" with 8A "05" passes, and code "05" with 8A "00" fails.
            if (pinpadDTO.getCode34().equals("00") || pinpadDTO.getCode34().equals("01")) {
                if (pinpadDTO.getCode34().equals("00") && tag9F27Hex.substring(0, 1).equals("0")) {
                	logger.info("REVERSO 40, 9F27 " + tag9F27Hex + " autorizacion:" + pinpadDTO.getCode34());
                    // reverseForty and the error key are set before the throw. The key is a
                    // message-key prefix with the tag value appended.
                    pinpadDTO.setEjPinpadErrorString("pinpad.error.mensaje.c34.uno" + tag9F27Hex);
                    pinpadDTO.setReverseForty(true);

                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                                   .arg("REVERSO 40. RETIRE TARJETA");
                } else {
                    if (!tag8A.equals("00")) {
                    	logger.info("Mensaje C34 C8AH " + tag8A + " RETIRE TARJETA");
                        pinpadDTO.setEjPinpadErrorString(
                            "pinpad.error.mensaje.trx$#{TRX}pinpad.error.C34.11.8AH" + tag8A);

                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                                       .arg("C34-2 RETIRE TARJETA");
                    }
                    logger.debug("getCode34 es correcto");
                }
            } else {
                if (!pinpadDTO.getCode34().equals(tag8A)) {
                	logger.info("Mensaje C34 code " + pinpadDTO.getCode34() + " RETIRE TARJETA");
                    pinpadDTO.setEjPinpadErrorString(
                        "pinpad.error.mensaje.trx$#{TRX}pinpad.error.C34.2" + tag8A);

                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                                   .arg("RETIRE TARJETA");
                }
            }
        } else if (responseCode.equals("10") || responseCode.equals("21") || responseCode.equals("22") ||
                responseCode.equals("42")) {
        	logger.info("Mensaje C34 Error Status Mensaje: " + responseCode);
            pinpadDTO.setEjPinpadErrorString(
                "pinpad.error.mensaje.trx$#{TRX}pinpad.error.C34.5" + responseCode);

            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("Error Status Mensaje C34");
        } else if (responseCode.equals("23")) {
        	// Card removed: no error key is recorded, only the log lines.
        	logger.info("Mensaje C34 Error Status Mensaje: " + responseCode + " TARJETA REMOVIDA");
            logger.debug("TARJETA REMOVIDA POR VENDEDOR ANTES DE ENTREGAR RESPUESTA DE APROBACION DE EMISOR");

            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("TARJETA REMOVIDA");
        } else if (responseCode.equals("99")) {
        	logger.info("Mensaje C34 Error Status Mensaje: " + responseCode + " RETIRAR TARJETA");
            pinpadDTO.setEjPinpadErrorString(
                "pinpad.error.mensaje.trx$#{TRX}pinpad.error.C34.3" + responseCode);

            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("E3 Validacion EMV fallo, RETIRE TARJETA");
        } else {
        	logger.info("Mensaje C34 Error Status Mensaje: " + responseCode + " RETIRAR TARJETA");
            pinpadDTO.setEjPinpadErrorString(
                "pinpad.error.mensaje.trx$#{TRX}pinpad.error.C34.4" + responseCode);

            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("E3 Validacion EMV fallo, RETIRE TARJETA");
        }
    }

    /**
     * Verificaciones del mensaje C20 recibido del PinPad.
     * 
     * @param response <code>String</code> Respuesta hexadecimal del pinpad.
     * @param pinpadDTO <code>message</code> DTO con campos de la respuesta del pinpad.
     * 
     */
    private void processResponseC20(String response, InputMessageLiverpoolDTO pinpadDTO) {
        String responseCode = response.substring(4, 6);

        // Only status 00 is parsed. Every other status throws "FALLA TARJETA CHIP".
        if (responseCode.equals("00")) {
            // Cargar valores
            obtieneValoresC20(response, pinpadDTO);
        } else {
        	logger.info("Mensaje C20 Error Status Mensaje" + responseCode + " FALLA TARJETA CHIP");

            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("FALLA TARJETA CHIP");
        }
    }

    /**Calcula byte(LRC) a partir de un arreglo de bytes.
     * 
     * @param data <code>byte[]</code> Arreglo de bytes sobre el que se calcula el LRC.
     * @return <code>byte</code>
     * 
     */
    private byte calculateLrc(byte[] data) {
        // XORs every byte after the first into one value, and data[0] is skipped. Example: {0x02,
        // 0x31, 0x32} gives 0x31 ^ 0x32 = 0x03. An empty or one-byte array gives 0.
        int lrc = 0;

        for (int i = 1; i < data.length; i++) {
            lrc ^= data[i];
        }

        return (byte) lrc;
    }

    private int tlvPosicion(String response, byte[] tlvBytes) {
        // Finds the first place where the tag bytes occur anywhere in the response, not only at
        // tag boundaries, and returns -1 when they do not occur.
        String stringData = PinpadUtil.getStringIso8859(tlvBytes);

        return response.indexOf(stringData);
    }

    /** Procesamiento de mensaje C53(Lectura Cifrada de datos de tarjeta).
     * 
     * @param response <code>String</code> Respuesta hexadecimal del pinpad.
     * @param pinpadDTO <code>InputMessageLiverpoolDTO</code> DTO con campos de la respuesta del pinpad.
     * @param context <code>Context</code> Contexto de la aplicacion.
     *
     */
    private void processResponseC53(String response, InputMessageLiverpoolDTO pinpadDTO, Context context)
        throws UnsupportedEncodingException {
        String tlvData;
        String responseCode = response.substring(4, 6);

        // Statuses 00 and 22 are chip reads. Status 22 is switched to contactless, and the input
        // device is read from the "! CZ" token.
        if (responseCode.equals("00") || responseCode.equals("22")) {
            pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.SMART_CHIP);

            if (responseCode.equals("22")) {
                pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.CONTACTLESS);
                pinpadDTO.setInputDevice(getInputDevice(context, response));
            }

            // This uses the context counter, which survives across messages, and not the DTO
            // counter used by C30 and C33.
            if (context.getInt("fallbackAttempts", 1) > MAX_INTENTOS_FALLBACK) {
            	logger.error("ContextKeysLiverpool.FALLBACK_ATTEMPTS:fallbackAttempts MAX_INTENTOS_FALLBACK:2 E3 Falla lectura de datos - 5");
            	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("E3 Falla lectura de datos");
            } else {
                // Characters 6 to 7 hold the declared length, converted by getAscToInt. The copy
                // of the EMV tags spans characters 1 through tlv+5.
                int tlv = PinpadUtil.getAscToInt(response.substring(6, 8).getBytes(ENCODING_8859));

                if (response.length() >= tlv) {
                    pinpadDTO.setTagsEMVPuntosMC((response.substring(1, tlv + 6)).getBytes(ENCODING_8859));
                }

                // The declared length must equal the response length minus 10. Example: for a
                // 110-character response, the length must be 100. Then procesaTokens fills the
                // card data, and the 9F26 cryptogram is stored as hex.
                if (tlv == (response.length() - 10)) {
                    pinpadDTO.setCommunication("ENCRYP");
                    procesaTokens(response, pinpadDTO, context);
                    pinpadDTO.setCriptograma(PinpadUtil.getAscToHex(PinpadUtil.getTLV(new byte[] {
                                    (byte) 0x9F, (byte) 0x26
                                }, response).getBytes(ENCODING_8859)));
                    logger.debug("Tarjeta por CHIP Criptograma:" + pinpadDTO.getCriptograma());
                } else {
                    logger.error("tlv.lenght:" + tlv + " response.length:" + (response.length() - 10) + " E3 Falla lectura de datos - 6");

                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                                   .arg("E3 Falla lectura de datos");
                }
            }
        } else if (StringUtils.right(PinpadUtil.getTLVEncryption(new byte[] { (byte) 0xC1 },
                new byte[] { (byte) 0xE1 }, response), 2).equals("01")) {
            // Ingreso manual
            tlvData = PinpadUtil.getTLVEncryption(new byte[] { (byte) 0xC1 }, new byte[] { (byte) 0xC1 }, response);

            // Manual entry is processed only when the C1 block does not start with "00". Otherwise
            // no track data is set, and processResponse finds no account.
            if (!tlvData.substring(0, 2).equals("00")) {
                pinpadDTO.setCommunication("ENCRYP");
                pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.PINPAD_MANUAL);
                procesaTokens(response, pinpadDTO, context);

                if (logger.isDebugEnabled()) {
	                if (pinpadDTO.getTrack1() != null) {
	                    logger.debug("Mensaje C53 - track1 longitud:" + pinpadDTO.getTrack1().length);
	                }
	
	                if (pinpadDTO.getTrack2() != null) {
	                    logger.debug("Mensaje C53 - track2 longitud:" + pinpadDTO.getTrack2().length);
	                }
	
	                logger.debug("Mensaje C53 - Ingreso manual - tokens longitud:" + pinpadDTO.getTokens().length +
	                    " secuence:" + pinpadDTO.getSecuence() + " criptograma:" + pinpadDTO.getCriptograma() + " nip:" +
	                    pinpadDTO.isNip());
                }
            }
        } else if (responseCode.equals("21")) {
            pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.PINPAD_BAND);

            // A non-empty C1 block means encrypted stripe data, which goes through procesaTokens.
            // An empty block means clear stripe data for excepted BINs, which is split by
            // bandaDivideTracks.
            tlvData = PinpadUtil.getTLVEncryption(new byte[] { (byte) 0xC1 }, new byte[] { (byte) 0xC1 }, response);

            if (tlvData.length() > 0) {
                pinpadDTO.setCommunication("ENCRYP");
                procesaTokens(response, pinpadDTO, context);
                logger.debug("Mensaje C53 ingreso por banda");
            } else {
                logger.debug("Mensaje C53 ingreso por banda pero no Cifrado, por bines de excepcion");
                bandaDivideTracks(response, pinpadDTO);

                if (pinpadDTO.getTrack2() == null) {
                    logger.error("Error obteniendo tracks por banda - longitud response:" + response.length());

                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                                   .arg("Error obteniendo track");
                } else {
                	if (logger.isDebugEnabled()) {
                    if (pinpadDTO.getTrack1() != null) {
                        logger.debug("Mensaje C51 - track1 longitud:" + pinpadDTO.getTrack1().length);
                    }

                    if (tlvData != null) {
                        logger.debug("Mensaje C51 - track2 longitud:" + pinpadDTO.getTrack2().length);
                    }
                	}
                }
            }
        } else if (!responseCode.equals("10") && !responseCode.equals("42")) {
            // Status 23, status 99 and any status other than 10 and 42 throw here. 10 and 42 fall
            // to the retry branch below.
            if (responseCode.equals("23")) {
            	logger.info("Error Status Mensaje " + responseCode + " TARJETA REMOVIDA");

                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                               .arg("TARJETA REMOVIDA");
            } else if (responseCode.equals("99")) {
            	logger.info("Error Status Mensaje " + responseCode + " RETIRAR TARJETA");

                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                               .arg("RETIRE TARJETA");
            } else {
            	logger.info("Error Status Mensaje " + responseCode + " FALLA TARJETA CHIP");

                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                               .arg("FALLA TARJETA CHIP");
            }
        } else {
            // Example: with no counter in the context, the default 1 is stored as 2, and the
            // operator is asked to retry. The next failure stores 3 and asks for the stripe
            // reader. A further failure sees 3 > 2 and throws E5. isFallbackError is set in both
            // branches.
            if (context.getInt("fallbackAttempts", 1) > MAX_INTENTOS_FALLBACK) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                               .arg("E5 Fallo Resultados EMV");
            }

            context.put("fallbackAttempts",
                new Integer(1 + context.getInt("fallbackAttempts", 1)));

            pinpadDTO.setRequestMessage(MSG_FALLBACK);

            if (context.getInt("fallbackAttempts", 1) <= MAX_INTENTOS_FALLBACK) {
                pinpadDTO.setErrorMessage("FALLA EN CHIP REINTENTE");
                context.put("isFallbackError", Boolean.TRUE);
            } else {
                pinpadDTO.setErrorMessage("USE LECTOR DE BANDA");
                context.put("isFallbackError", Boolean.TRUE);
            }
        }
    }

    /**
     * Characters 1 to 2 of the block map to an input mode: 01 manual, 90 stripe, 80 fallback
     * stripe, 05 chip, 07 contactless, 91 MSR contactless. Any other code leaves the mode set
     * earlier. A block shorter than three characters forces SMART_CHIP.
     */
    private void getInputMode(InputMessageLiverpoolDTO pinpadDTO, String input) {
        if (input.length() >= 3) {
            input = input.substring(1, 3);

            if (input.equals("01")) {
                pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.PINPAD_MANUAL);
            } else if (input.equals("90")) {
                pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.PINPAD_BAND);
            } else if (input.equals("80")) {
                pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND);
            } else if (input.equals("05")) {
                pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.SMART_CHIP);
            } else if (input.equals("07")) {
                pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.CONTACTLESS);
            } else if (input.equals("91")) {
                pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.MSR_CONTACTLESS);
            }
        } else {
            pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.SMART_CHIP);
        }
    }

    /**
     * Fills the DTO from an encrypted reply: input mode, signature and application data, track 2,
     * name, CVV2, expiration date, excepted-BIN data, tokens and tag attributes, in that order.
     * The closing log reads getTrack2().length, so a track 2 must have been set by then.
     */
    private void procesaTokens(String response, InputMessageLiverpoolDTO pinpadDTO, Context context)
        throws UnsupportedEncodingException {
        logger.debug("DATOS OK DEL PINPAD");

        // The entry-mode code is the block that starts at the sixth C1 marker and runs to an E1
        // marker.
        String input = getResponseFromTokenPosition(6, (byte) 0xC1, (byte) 0xE1, response);

        getInputMode(pinpadDTO, input);
        logger.error("Input mode:" + input);

        pinpadDTO.setTrack1(null);

        // Eight spaces replace the first eight characters. Offsets in responseAux then match those
        // in response, and a C1 byte in the header cannot be matched.
        String responseAux = "        ".concat(response.substring(8));

        // Called for the DTO fields it sets: signature flags, application id and application
        // label.
        obtieneTrack2ChipEncryption(response, pinpadDTO, context);

        byte[] tlv = { (byte) 0xC1 };
        // Track 2 is the first C1 block in responseAux, with its first character dropped. It is
        // stored as the bytes of its hex text, which getAccountNumber later splits at '='.
        String track2 = PinpadUtil.getTLVEncryption(tlv, tlv, responseAux);

        if (track2.length() > 1) {
            pinpadDTO.setTrack2(PinpadUtil.getAscToHex(track2.substring(1).getBytes(
                        ENCODING_8859)).getBytes(ENCODING_8859));
        }

        String strABuscar = new String(tlv, ENCODING_8859);
        // The name is the block at the next C1 marker after the first one. armaNombre reorders it.
        int offset = responseAux.indexOf(strABuscar);

        // Obtener nombre
        if (offset > 0) {
            String response2 = responseAux.substring(offset + 1);
            String name = PinpadUtil.getTLVEncryption(tlv, tlv, response2);

            if (name.length() > 1) {
                pinpadDTO.setNombre(armaNombre(name.substring(1)));
            }
        }

        // Obtener CVV2
        String cvv2 = obtainCardSecurityCode(responseAux);

        if (cvv2.length() >= 3) {
            pinpadDTO.setPlainCvv2(cvv2.getBytes(ENCODING_8859));
            pinpadDTO.setCvv2(cvv2);
        } else {
            pinpadDTO.setPlainCvv2(null);
        }

        // Obtener fecha de expiracion
        String date = obtainCardExpirationDate(responseAux);

        if (date.length() > 0) {
            if (date.length() > 4) {
                date = date.substring(0, 4);
            }

            pinpadDTO.setPlainExpDate(date.getBytes(ENCODING_8859));
        } else {
            pinpadDTO.setPlainExpDate(null);
        }

        // Uses the untouched response, so the C1 markers in the header still count in
        // processTrack2BinExcepcion.
        processTrack2BinExcepcion(response, pinpadDTO, context);
        // Tokens keep everything except the first character and the last two. Example: a
        // 120-character response gives 117 characters.
        pinpadDTO.setTokens(response.substring(1, (response.length() - 2)).getBytes(ENCODING_8859));

        setTagsAttributes(pinpadDTO);

        // Tags EMV para LPC
        try {
            logger.error("EST-1599 se aplica setTagsEMVLPC()");
            setTagsEMVLPC(pinpadDTO, response);
        } catch (Exception e) {
        	logger.debug("Error:" + e, e);
        }

        logger.debug("C53 -> track2 longitud:" + pinpadDTO.getTrack2().length + " tokens longitud:" +
            pinpadDTO.getTokens().length);
    }

    /**
     * The full response is kept on the DTO before PinpadUtil derives tags from it.
     */
    private void setTagsEMVLPC(InputMessageLiverpoolDTO pinpadDTO, String response)
        throws UnsupportedEncodingException {
        pinpadDTO.setOrigResponse(response);
        logger.error("EST-1599 setOrigResponse longitud:" + response.length());
        PinpadUtil.setTagsEMVLPC(pinpadDTO, response);
    }

    /**
     * Parses the tokens in hex form. If parsing fails, the table stays empty and each field below
     * is just skipped.
     */
    private void setTagsAttributes(InputMessageLiverpoolDTO pinpadDTO)
        throws UnsupportedEncodingException {
        byte[] pinPadResponse = pinpadDTO.getTokens();

        Hashtable c53FieldsTable = new Hashtable();

        String pinPadResponseHexa = PinpadUtil.pinPadResponseToHexa(pinPadResponse);

        try {
            c53FieldsTable = PinpadUtil.parsePinPadResponseC53Fields(pinPadResponseHexa);
        } catch (Exception e) {
            logger.error("Error parseando respuesta del PinPad", e);
        }

        // CAMPO 5F34 SEQUENCE NUMBER
        String cardSequenceTLV = ((String) c53FieldsTable.get("5F34"));

        if ((cardSequenceTLV != null) && !cardSequenceTLV.equals("")) {
            // The 5F34 entry holds four hex chars of tag, two of length in bytes, and then twice
            // that many value digits. Example: "5F340101" gives length 1 and sequence "01".
            String parameterTLV = cardSequenceTLV.substring(4);
            String lhexa = parameterTLV.substring(0, 2);

            int length = Integer.parseInt(lhexa, 16);

            if (length > 0) {
                pinpadDTO.setCardSequenceNumber(parameterTLV.substring(2, (2 * length) + 2));
            }
        }

        // CAMPO E2 EMV FULL GRADE
        String e2Value = ((String) c53FieldsTable.get("E2"));

        if ((e2Value != null) && !e2Value.equals("")) {
            // Without an E2 entry, emvFullGradeIcc stays unset and only a warning is logged.
            pinpadDTO.setEmvFullGradeIcc(e2Value);
        } else {
            logger.warn("No se encontró campo E2 en respuesta del PinPad");
        }

        // CAMPOS TOKENS QUE VIENEN EN EL RESPONSE DEL PINPAD
        String tokenES = PinpadUtil.getToken(new String(pinPadResponse, ENCODING_8859), "! ES");
        String tokenEZ = PinpadUtil.getToken(new String(pinPadResponse, ENCODING_8859), "! EZ");
        String tokenEY = PinpadUtil.getToken(new String(pinPadResponse, ENCODING_8859), "! EY");

        // An EY value of ten characters or fewer is replaced by empty text. The chip tokens are
        // ES, EZ and EY concatenated in that order.
        if ((tokenEY != null) && (tokenEY.length() <= 10)) {
            tokenEY = "";
        }

        String tokens = new StringBuffer().append(tokenES).append(tokenEZ).append(tokenEY).toString();

        if ((tokens != null) && !tokens.equals("")) {
            pinpadDTO.setChipTokens(tokens);
        } else {
            logger.warn("No se encontraron tokens en respuesta del PinPad");
        }
    }

    private String obtainCardSecurityCode(String response)
        throws UnsupportedEncodingException {
        // When the fifth C1 block has three or more chars, its first char's code is the digit
        // count, and that many trailing chars are kept. Example: a first char of code 3 and a
        // block ending in "123" gives "123".
        String securityCode = getResponseFromTokenPosition(5, (byte) 0xC1, (byte) 0xC1, response);

        if ((securityCode != null) && (securityCode.length() >= 3)) {
            int lengthTrack2 = securityCode.charAt(0);

            securityCode = StringUtils.right(securityCode, lengthTrack2);
        }

        return securityCode;
    }

    private String obtainCardExpirationDate(String response)
        throws UnsupportedEncodingException {
        // Returns the part after the first '=' in the third C1 block, or "" when the block has no
        // '='.
        String expDate = getResponseFromTokenPosition(3, (byte) 0xC1, (byte) 0xC1, response);

        if (expDate.indexOf("=") >= 0) {
            String[] dateData = StringUtils.split(expDate, "=");

            return dateData[1];
        }

        return "";
    }

    /**
     * Metodo que obtiene la respuesta que viene dentro del tokens a partir de la posicion
     * indicada.
     * @param tokenCount Contador de ocurrencias del token
     * @param initToken Token de inicio
     * @param endingToken Token de fin
     * @param response respuesta del pinpad
     * @return la respuesta alojada dentro de la posicion indicada del token pedido
     * @throws UnsupportedEncodingException
     */
    private static String getResponseFromTokenPosition(int tokenCount, byte initToken, byte endingToken,
        String response) throws UnsupportedEncodingException {
        // Returns "" when the response is shorter than two characters or has fewer than tokenCount
        // initToken bytes. Otherwise it drops everything through the tokenCount-th initToken, puts
        // one initToken back in front, and getTLVEncryption reads up to endingToken. Example:
        // tokenCount 2 on "aXbXcdY", with X as initToken, leaves "XcdY".
        String initTokenString = new String(new byte[] { initToken }, ENCODING_8859);
        String endingTokenString = new String(new byte[] { endingToken }, ENCODING_8859);
        int offset = 0;
        String responseString = "";

        logger.debug("Se buscara el token numero " + tokenCount + " de tipo " + initToken);

        if (response.length() < 2) {
            logger.debug("La longitud de response es menor a dos. no se encuentra el valor");

            return "";
        }

        if (StringUtils.countMatches(response, initTokenString) < tokenCount) {
            logger.debug("El numero de veces que aparece el token es menor al numero de token esperado " +
                "para iniciar.");

            return "";
        }

        responseString = response;

        for (int i = 0; i < tokenCount; i++) {
            offset = responseString.indexOf(initTokenString) + 1;

            if (offset <= 0) {
                logger.debug("No se encontró el byte " + endingTokenString + "numero " + tokenCount +
                    "en la respuesta");

                return "";
            }

            responseString = responseString.substring(offset);
        }

        responseString = new StringBuffer().append(initTokenString).append(responseString).toString();
        logger.debug("longitud de responseString sobre el que se obtendra la respuesta: " + responseString.length());

        return PinpadUtil.getTLVEncryption(new byte[] { initToken }, new byte[] { endingToken },
            responseString);
    }

    private String remove9F6E(String emvTag, String tag) {
        try {
            // Cuts emvTag at the first 9F6E byte pair, dropping the pair and everything after it.
            // If the pair is absent, emvTag is returned unchanged. tag is used only in the log.
            int offset = tlvPosicion(emvTag, new byte[] { (byte) 0x9F, 0x6E });

            if (offset < 0) {
                return emvTag;
            }

            logger.error("9F6E antes tag BinException" + tag + " longitud: " + emvTag.length());
            emvTag = emvTag.substring(0, offset);
            logger.error("9F6E despues tag BinException" + tag + " longitud: " + emvTag.length());
        } catch (Exception e) {
        	logger.error(e.getMessage());
        }

        return emvTag;
    }

    private void processTrack2BinExcepcion(String response, InputMessageLiverpoolDTO pinpadDTO, Context context)
        throws UnsupportedEncodingException {
        // Walks the C1 markers of the full response. Nothing is set unless two C1 markers follow
        // position 0.
        logger.error("processTrack2BinExcepcion - longitud: " + response.length());

        String strABuscar = new String(new byte[] { (byte) 0xC1 }, ENCODING_8859);
        int offset = response.indexOf(strABuscar);

        if (offset > 0) {
            String response2 = response.substring(offset + 1);
            strABuscar = new String(new byte[] { (byte) 0xC1 }, ENCODING_8859);
            offset = response2.indexOf(strABuscar);

            if (offset > 0) {
                String response3 = response2.substring(offset + 1);
                byte[] tlv = { (byte) 0xC1 };
                // The C1 TLV found after the second marker becomes track2BinExcepcion.
                // getExpirationDate reads it when track 2 has no '='.
                String tlvData = PinpadUtil.getTLV(tlv, response3);
                pinpadDTO.setTrack2BinExcepcion(tlvData.getBytes(ENCODING_8859));

                strABuscar = new String(new byte[] { (byte) 0xC1 }, ENCODING_8859);
                // The C1 TLV after the next marker becomes track 1. When it is empty, track 1 is
                // cleared.
                offset = response3.indexOf(strABuscar);

                String response4 = response3.substring(offset + 1);
                tlv = new byte[] { (byte) 0xC1 };
                tlvData = PinpadUtil.getTLV(tlv, response4);

                if (!tlvData.equals("")) {
                    pinpadDTO.setTrack1(tlvData.getBytes());
                } else {
                    pinpadDTO.setTrack1(null);
                }

                // The sequence number and the NIP flag are set here from the whole response. They
                // replace any value set earlier for the same DTO.
                pinpadDTO.setSecuence(PinpadUtil.getAscToHex(
                        PinpadUtil.getTLV(new byte[] { (byte) 0x5F, (byte) 0x34 }, response).getBytes()));
                pinpadDTO.setNip(obtieneNip(response));

                // GUARDAR E1 y E2
                try {
                    String emvTagE1 = PinpadUtil.getE1E2("E1", response);
                    String emvTagE2 = PinpadUtil.getE1E2("E2", response);
                    StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
                    LiverpoolCardPrefix prefix = (LiverpoolCardPrefix) context.get("cardPrefix");
                    String cardType = (String) context.get("cardPaymentCardType");

                    storeOptions.isBinContactLessAmexEnabled();

                    boolean isAmex = (Util.getAdquiriente(prefix, cardType) == 3);

                    // E1 and E2 are each rewrapped as a tag char, one length char and the value,
                    // and stored E2 first. Example: a 20-character E1 gets the prefix
                    // hexToChar("E1") + hexToChar("14").
                    if ((emvTagE1 != null) && (emvTagE1.length() > 0) && (emvTagE2 != null) &&
                            (emvTagE2.length() > 0)) {
                        emvTagE1 = new StringBuffer().append(PinpadUtil.hexToChar("E1"))
                                       .append(PinpadUtil.hexToChar(Integer.toHexString(emvTagE1.length())))
                                       .append(emvTagE1).toString();

                        emvTagE2 = new StringBuffer().append(PinpadUtil.hexToChar("E2"))
                                       .append(PinpadUtil.hexToChar(Integer.toHexString(emvTagE2.length())))
                                       .append(emvTagE2).toString();

                        String emvTags = emvTagE2.concat(emvTagE1);

                        logger.error(
                            "InputMessageFromPPAD - processTrack2BinExcepcion:: emvTagE2 longitud: " +
                            emvTagE2.length());
                        pinpadDTO.setTokensBinExcepcion(emvTags.getBytes(ENCODING_8859));
                    } else {
                        logger.error("InputMessageFromPPAD - processTrack2BinExcepcion " +
                            "sin valor en E1 o E2. E1 longitud:" + emvTagE1.length() + " E2 longitud:" +
                            emvTagE2.length());
                    }
                } catch (Exception e) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_READING_INPUT_MESSAGE);
                }
            }
        }
    }

    private String armaNombre(String name) {
        // Turns "LAST/FIRST" into "FIRST LAST". Only the first slash splits, and a name without a
        // slash is returned as is.
        int index = name.indexOf("/");

        if (index >= 0) {
            return name.substring(index + 1) + " " + name.substring(0, index);
        }

        return name;
    }

    /**Procesamiento de mensaje C54.
     *
     * @param response <code>String</code> Respuesta hexadecimal del pinpad.
     * @param context <code>Context</code> Contexto de la aplicacion.
     * 
     * @param pinpadDTO <code>InputMessageLiverpoolDTO</code> DTO con campos de la respuesta del pinpad.
     * 
     */
    private void processResponseC54(String response, Context context, InputMessageLiverpoolDTO pinpadDTO)
        throws UnsupportedEncodingException {
        String showMessage;
        // C54 is accepted only while cardPaymentConfirmMessage is true in the context. Otherwise
        // the message counts as unreadable.
        boolean confirmPayment = context.getBool("cardPaymentConfirmMessage", false);

        if (!confirmPayment) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_READING_INPUT_MESSAGE);
        } else {
            // Setting responseC54 is what makes doIt file this DTO as cardPaymentConfirmDto.
            pinpadDTO.setResponseC54(response);

            StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
            // This is the DTO filed by the earlier read. Its input mode decides whether the
            // reverse rule for chip payments applies.
            InputMessageLiverpoolDTO oldDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");

            // A reply of four characters or fewer counts as a timeout. No status is read.
            if (response.length() <= 4) {
                pinpadDTO.setTimeOut(true);

                return;
            }

            boolean isChipCardPayment = isChipCardPayment(oldDto);
            String responseCode = response.substring(4, 6);

            // Status 00 can still mark reverseForty, through tag 9F27. Unlike the other handlers,
            // C54 never throws for a status. Every non-00 status marks reverseForty and sets a
            // message.
            if (responseCode.equals("00")) {
                byte[] tlv;
				try {
					tlv = new byte[] { (byte) 0x9F, 0x27 };
					String tlvData = PinpadUtil.getAscToHex(PinpadUtil.getTLV(tlv, response).getBytes(ENCODING_8859));
	
					// Campo TLV 9F27 (4 bits Y 4 bits)
					// Si el dato no comienza con 4 se marca reverso, salvo en tiendas de laboratorio o pagos sin chip
					if (!tlvData.startsWith("4") && !storeOptions.isLaboratoryStore() && isChipCardPayment) {
						pinpadDTO.setReverseForty(true);
						pinpadDTO.setErrorMessage(null);
					}
				} catch (IndexOutOfBoundsException e) {
					logger.error("Error grave leyendo respuesta C54 pinpad:"+e, e);
		            
					pinpadDTO.setReverseForty(true);
		            pinpadDTO.setErrorMessage(null);
		            
		            if (context.get("tokens") != null) {
		                
		                String message = (String) context.get("tokens");
		                logger.error("InputMessageFromPPAD:: longitud Base64: " + message.length());
		            }
		            
				}
				
            } else if (responseCode.equals("10") || responseCode.equals("21") || responseCode.equals("22") ||
                    responseCode.equals("42")) {
                showMessage = "Mensaje C54 Error Status Mensaje: " + responseCode;
                pinpadDTO.setReverseForty(true);
                pinpadDTO.setErrorMessage(showMessage);
            } else if (responseCode.equals("23")) {
                showMessage = Messages.get("pinpad.error.C54.2");
                logger.debug("TARJETA REMOVIDA POR VENDEDOR ANTES DE ENTREGAR RESPUESTA DE APROBACION DE EMISOR");
                pinpadDTO.setReverseForty(true);
                pinpadDTO.setErrorMessage(showMessage);
            } else if (responseCode.equals("62")) {
                showMessage = Messages.get("pinpad.error.C54.3");
                logger.info("Mensaje C54 " + showMessage);
                pinpadDTO.setReverseForty(true);
                pinpadDTO.setErrorMessage(showMessage);
            } else if (responseCode.equals("99")) {
                showMessage = Messages.get("pinpad.error.C54.5");
                logger.info("Mensaje C54 Error Status Mensaje: " + responseCode + " " + showMessage);
                pinpadDTO.setReverseForty(true);
                pinpadDTO.setErrorMessage(showMessage);
            } else {
                showMessage = Messages.get("pinpad.error.C54.5");
                pinpadDTO.setReverseForty(true);
                pinpadDTO.setErrorMessage(showMessage);
            }
        }
    }

    /**
     * True only when an earlier response DTO exists and its input mode equals SMART_CHIP, compared
     * by int value.
     */
    private boolean isChipCardPayment(InputMessageLiverpoolDTO oldDto) {
        if (oldDto == null) {
            return false;
        }

        if (oldDto.getInputMode().intValue() == InputMessageLiverpoolDTO.SMART_CHIP.intValue()) {
            return true;
        }

        return false;
    }

    /** Procedimiento para Lectura de Chip y Banda Magnetica. 
     * @param response <code>String</code> Respuesta hexadecimal del pinpad.
     * 
     * @param pinpadDTO <code>InputMessageLiverpoolDTO</code> DTO con campos de la respuesta del pinpad.
     * 
     */
    private void processResponseReadBin(String response, InputMessageLiverpoolDTO pinpadDTO)
        throws UnsupportedEncodingException {
        // The status is read at characters 3 to 4, right after a two-character identifier such as
        // Z4, and not at 4 to 5 like the other handlers.
        String responseCode = response.substring(3, 5);

        if (responseCode.equals("00") || (responseCode.equals("02"))) {
            byte[] tlv = { (byte) 0xC1 };

            // The C1 value is turned into hex text, and one trailing 'F' pad digit is dropped.
            // Example: "123456789F" becomes "123456789", stored as both PAN and account.
            String tlvData = PinpadUtil.getAscToHex(PinpadUtil.getTLV(tlv, response).getBytes(ENCODING_8859));
            String rightCar = tlvData.substring(tlvData.length() - 1, tlvData.length());

            if (rightCar.equals("F")) {
                tlvData = tlvData.substring(0, tlvData.length() - 1);
            }

            pinpadDTO.setPan(tlvData);
            pinpadDTO.setAccount(tlvData);
        } else if (responseCode.equals("10") || responseCode.equals("22") || responseCode.equals("42")) {
            // Statuses 10, 22 and 42 retry with the DTO counter, as in C30. A counter above 2
            // throws E5. Any other status fails as a Z4 read error.
            if (pinpadDTO.getIntentosFallback() > MAX_INTENTOS_FALLBACK) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                               .arg("E5 Fallo Resultados EMV");
            }

            int intentos = pinpadDTO.getIntentosFallback();

            intentos++;
            pinpadDTO.setIntentosFallback(intentos);
            pinpadDTO.setRequestMessage(MSG_FALLBACK);

            if (pinpadDTO.getIntentosFallback() <= MAX_INTENTOS_FALLBACK) {
                pinpadDTO.setErrorMessage("FALLA EN CHIP REINTENTE");
            } else {
                pinpadDTO.setErrorMessage("USE LECTOR DE BANDA");
            }
        } else {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("ERROR LECTURA TARJETA Z4");
        }
    }

    private void processResponseZ10(String response, InputMessageLiverpoolDTO pinpadDTO)
        throws UnsupportedEncodingException {
        String responseCode = response.substring(4, 6);

        // Status 00 stores the fixed account "0000", marks the read as chip, and keeps the
        // response without its first character and last two as tokens.
        if (responseCode.equals("00")) {
            pinpadDTO.setAccount("0000");
            pinpadDTO.setInputMode(ConstantsLiverpool.PinpadConstant.SMART_CHIP);
            pinpadDTO.setTokens(response.substring(1, response.length() - 2).getBytes(ENCODING_8859));
        } else {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("RESPUESTA DESCONOCIDA POR PARTE DEL PINPAD");
        }
    }

    private void processResponseZ11(String response) {
        String responseCode = response.substring(4, 6);

        // Status 00 passes. 01 to 04 each throw their own message, and any other status throws
        // "ERROR SETEANDO LLAVES".
        if (responseCode.equals("01")) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("ERROR EN PINPAD");
        } else if (responseCode.equals("02")) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("LLAVE RSA INEXISTENTE");
        } else if (responseCode.equals("03")) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("CIFRADO RSA CORRUPTO");
        } else if (responseCode.equals("04")) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("PROBLEMAS CON  HSM");
        } else if (!responseCode.equals("00")) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("ERROR SETEANDO LLAVES");
        }
    }

    private void processResponseC14(String response) {
        String responseCode = response.substring(4, 6);

        // Any status other than 00 throws, with no argument.
        if (!responseCode.equals("00")) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE);
        }
    }

    /**
     * Obtiene ARQC y CVM de los 6 valores del mensaje C20 recibido del PinPad.
     * 
     * @param response <code>String</code> Respuesta hexadecimal del pinpad.
     * @param pinpadDTO <code>message</code> DTO con campos de la respuesta del pinpad.
     * 
     */
    private void obtieneValoresC20(String response, InputMessageLiverpoolDTO pinpadDTO) {
        // Six fields, each a three-digit decimal length in bytes followed by twice that many hex
        // characters. Example: "004" at index 6 gives 8 value characters, 9 to 16, and the next
        // field starts at 17. Field 0 is the ARQC and field 4 the CVM.
        int index = 6;
        int length = 0;
        String fieldValue = null;

        for (int i = 0; i < 6; i++) {
            length = (Integer.valueOf(response.substring(index, index + 3))).intValue() * 2;
            fieldValue = response.substring(index + 3, index + 3 + length);
            index = index + 3 + length;

            if (i == 0) {
                pinpadDTO.setArqc(fieldValue);
            }

            if (i == 4) {
                pinpadDTO.setCvm(fieldValue);
            }
        }
    }

    /**
     * Indica si el cliente ingreso NIP, segun el tag 9F34 y el byte posterior al segundo C2.
     * 
     * @param response <code>String</code> Respuesta hexadecimal del pinpad.
     * 
     */
    private boolean obtieneNip(String response)
        throws UnsupportedEncodingException {
        int tag9F34ThirdChar;
        // byteAfterSecondC2 starts as a space, so a missing second C2 can never count as 0.
        int byteAfterSecondC2 = ' ';

        // True only when the third character of the 9F34 value has code 2 and the character two
        // places after the second C2 marker has code 0. A 9F34 value of two characters or fewer
        // gives false.
        String tag9F34 = PinpadUtil.getTLV(new byte[] { (byte) 0x9F, 0x34 }, response);
        int length = response.length();

        String strABuscar = new String(new byte[] { (byte) 0xC2 }, ENCODING_8859);

        int offset = response.indexOf(strABuscar);

        if (offset >= 0) {
            int offset2 = response.substring(offset + 1).indexOf(strABuscar);

            if (offset2 >= 0) {
                // Position of the second C2 marker plus two, so the character right after the
                // marker is skipped.
                int offsetLenght = (offset + 1) + offset2 + 2;

                if (offsetLenght < response.length()) {
                    byteAfterSecondC2 = response.charAt(offsetLenght);
                }
            }
        }

        if (tag9F34.length() > 2) {
            tag9F34ThirdChar = tag9F34.charAt(2);

            if ((tag9F34ThirdChar == 2) && (byteAfterSecondC2 == 0)) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Obtiene el track2 del chip a partir del tag 57 del mensaje C33.
     * 
     * @param response Respuesta de mensaje C33.
     * 
     */
    private byte[] obtieneTrack2Chip(String response)
        throws UnsupportedEncodingException {
        // The first tag 57 anywhere is the default. If 5F20 is found, its length byte is used to
        // skip the name, and the 57 after it is used instead, so a 0x57 byte inside the earlier
        // tags is not taken for the tag.
        String track2 = null;
        int length;
        byte[] tlv57 = { 0x57 };
        track2 = PinpadUtil.getTLV(tlv57, response);

        String strABuscar = new String(new byte[] { (byte) 0x5F, (byte) 0x20 }, ENCODING_8859);
        int offset = response.indexOf(strABuscar);

        if (offset >= 0) {
            length = (byte) response.charAt(offset + strABuscar.length());

            String subStringAux = response.substring(offset + strABuscar.length() + 1 + length, response.length());

            strABuscar = new String(new byte[] { 0x57 }, ENCODING_8859);
            offset = subStringAux.indexOf(strABuscar);

            if (offset >= 0) {
                length = (byte) subStringAux.charAt(offset + strABuscar.length());
                track2 = subStringAux.substring(offset + strABuscar.length() + 1,
                        offset + strABuscar.length() + 1 + length);
            }
        }

        // Hex text with D turned into '=' and cut at the first F pad. Example: "1234D2512F"
        // becomes "1234=2512", which gives account "1234" and expiration "2512".
        track2 = PinpadUtil.getAscToHex(track2.getBytes(ENCODING_8859)).replace('D', '=');

        int index = track2.indexOf('F');

        if (index >= 0) {
            track2 = track2.substring(0, index);
        }

        return track2.getBytes(ENCODING_8859);
    }

    private byte[] obtieneTrack2ChipEncryption(String response, InputMessageLiverpoolDTO pinpadDTO, Context context)
        throws UnsupportedEncodingException {
        byte[] track2Chip = null;
        byte[] tlvFrom = { (byte) 0xE1 };
        byte[] tlvTo = { (byte) 0xE2 };

        // Everything below runs only when the E1 to E2 block is non-empty. Otherwise null is
        // returned, and the DTO is changed only if fields were set earlier.
        String track2 = PinpadUtil.getTLVEncryption(tlvFrom, tlvTo, response);

        if (track2.length() > 0) {
            track2Chip = track2.getBytes(ENCODING_8859);

            tlvFrom = new byte[] { (byte) 0x9F, 0x34, 0x03 };

            tlvTo = new byte[] { (byte) 0xC2 };
            
            String autografa = "";
            String tagC2 = "";

            // autografa is the text between "9F 34 03" and the next C2 marker. tagC2 is the
            // character two places after that C2. Both stay empty when either marker is missing or
            // C2 comes right after the 9F34 start.
            int offsetFrom = track2.indexOf(new String(tlvFrom, ENCODING_8859));

            if (offsetFrom >= 0) {
                int offsetTo = track2.substring(offsetFrom + 1).indexOf(new String(tlvTo, ENCODING_8859));

                if (offsetTo > 0) {
                    tagC2 = StringUtils.left(track2.substring(offsetFrom + offsetTo + 3), 1);
                    autografa = track2.substring(offsetFrom + tlvFrom.length, offsetTo + offsetFrom + 1);
                }
            }

            logger.error("9F34: " + autografa);
            logger.error("C2: " + tagC2);

            boolean isMobileTerminal = false;
            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

            if (Util.isMobileTerminal(context, terminalDao)) {
                isMobileTerminal = true;
            }

            boolean isKioscoTerminal = false;

            if (Util.isKioskoTerminal(context, terminalDao)) {
                isKioscoTerminal = true;
            }

            TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
            boolean isPaymentOnAccount = (ticket != null) && (ticket.getAdditionalSubType() != null) &&
                (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD) ||
                ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD));

            if ((autografa.length() > 0) && (tagC2.length() > 0)) {
                // The last byte of the 9F34 value and the C2 flag decide the signature marks. 0/1
                // and 2/1 leave room for a handwritten signature, 2/0 means no signature with an
                // electronic-signature legend, and 0/0 changes nothing.
                byte tag9F34 = StringUtils.right(autografa, 1).getBytes(ENCODING_8859)[0];
                logger.error(">>>>> tag9F34 : " + tag9F34);

                byte signatureFlag = tagC2.getBytes(ENCODING_8859)[0];
                logger.error(">>>>> signatureFlag : " + signatureFlag);

                logger.error("ReadPinpad isNip : " + pinpadDTO.isNip());

                if ((tag9F34 == 0) && (signatureFlag == 1)) {
                    logger.error(
                        "00 = No se solicitó NIP a cliente, 01 Se requiere firma en pagaré, Dejar espaio para firma autógrafa.");
                    pinpadDTO.setAutografa(true);
                } else if ((tag9F34 == 2) && (signatureFlag == 0)) {
                    logger.error(
                        "02 = Se solicitó NIP a cliente, 00 No se requiere firma en pagaré, No dejar espacio para firma y en su lugar poner leyendas : ''AUTORIZADO MEDIANTE FIRMA ELECTRÓNICA''.");
                    pinpadDTO.setSinFirma(true);
                    pinpadDTO.setFirmaElectronica(true);
                } else if ((tag9F34 == 2) && (signatureFlag == 1)) {
                    logger.error(
                        "02 = Se solicitó NIP a cliente, 01 Se requiere firma en pagaré, Dejar espaio para firma autógrafa.");
                    pinpadDTO.setAutografa(true);
                } else if ((tag9F34 == 0) && (signatureFlag == 0)) {
                    logger.error(
                        "00 = No se solicitó NIP a cliente, 00 No requiere firma en pagaré, NA: No se hace nada.");
                }
            }

            // Any ticket whose type is not SALE clears qps and sinFirma, but firmaElectronica
            // keeps whatever was set above.
            if ((ticket != null) &&
                    !ticket.getType().is(TransactionSubtypeLiverpool.SALE)) {
                pinpadDTO.setQps(false);
                pinpadDTO.setSinFirma(false);
            }

            // isNewDilisa with a non-empty cvv2 forces no-signature and the electronic-signature
            // legend, after the ticket-type rule above.
            if (pinpadDTO.isNewDilisa() && pinpadDTO.getCvv2() != null && !pinpadDTO.getCvv2().equals("") ) {
            	pinpadDTO.setSinFirma(true);
                pinpadDTO.setFirmaElectronica(true);
            }

            // ////////////////////////////////////////////////////
            // Application Identifier TAG 4F
            // ////////////////////////////////////////////////////
            tlvFrom = new byte[] { (byte) 0x4F };
            tlvTo = new byte[] { (byte) 0x9F, 0x12 };

            // The application id is the block from tag 4F to 9F12, with its first character
            // dropped and the rest in hex.
            String appID = PinpadUtil.getTLVEncryption(tlvFrom, tlvTo, track2);

            if (appID.length() > 1) {
                appID = PinpadUtil.getAscToHex(appID.substring(1).getBytes(ENCODING_8859));

                pinpadDTO.setAppID(appID);
                
                try {
					// While the hex text still contains "4F", everything through four characters
					// from that point is dropped. Example: "AB4F05CD" becomes "CD".
					if ((offsetFrom = appID.indexOf("4F")) >= 0) { 
						logger.error("Se encontro otro 0x4F:"+offsetFrom+" appID:"+appID);
						
						do{
							appID = appID.substring(offsetFrom+4);
							pinpadDTO.setAppID(appID);
							logger.error("appID ajustado:"+appID);
						}while((offsetFrom = appID.indexOf("4F")) >= 0); 
						
					}  
				} catch (Exception e) {
					logger.error(e, e);
				}  
            }
             
            // ////////////////////////////////////////////////////
            // setApplicationLabel TAG  50
            // ////////////////////////////////////////////////////
            try {
                // 80 is 0x50, tag 50, and the label runs up to two 0x02 bytes. The label is
                // trimmed, loses its last two characters, and keeps only letters, digits, '-' and
                // whitespace before the control whitespace is removed.
                BigInteger desdeUno = BigInteger.valueOf(80);
                BigInteger hastaUno = BigInteger.valueOf(2);
                BigInteger hastaDos = BigInteger.valueOf(2);

                if ((track2 != null) && !track2.trim().equals("")) {
                    tlvFrom = new byte[] { desdeUno.byteValue() };
                    tlvTo = new byte[] { hastaUno.byteValue(), hastaDos.byteValue() };

                    String applicationLabel = PinpadUtil.getTLVEncryption(tlvFrom, tlvTo, track2);

                    if ((applicationLabel != null) && (applicationLabel.length() > 3)) {
                        applicationLabel = applicationLabel.trim();
                        applicationLabel = applicationLabel.substring(0, applicationLabel.length() - 2);
                        applicationLabel = applicationLabel.replaceAll("[^a-zA-Z0-9-\\s]+", "");

                        applicationLabel = applicationLabel.replaceAll("\\f", "").replaceAll("\\n", "")
                                                       .replaceAll("\\t", "").replaceAll("\\r", "");

                        pinpadDTO.setAppLabel(applicationLabel.trim());
                    }
                }
            } catch (Exception e) {
                logger.debug(e, e);
            }
        }

        logger.debug("obtieneTrack2ChipEncryption appID:" + pinpadDTO.getAppID() + " autografa:" +
            pinpadDTO.isAutografa());

        return track2Chip;
    }

    private void bandaDivideTracks(String response, InputMessageLiverpoolDTO pinpadDTO)
        throws UnsupportedEncodingException {
        byte[] track2 = null;
        byte[] track1;
        int offset;
        int offsetT1;
        int offsetT2;
        int lengthT1;
        int lengthT2;
        // The char after the first C2 is the length of track 2, and its data follows. One char
        // after track 2 ends is skipped, and then come the track 1 length and data. Example: C2 at
        // 10 with length 5 puts track 2 at 12 to 16 and the track 1 length at 18.
        String strABuscar = new String(new byte[] { (byte) 0xC2 }, ENCODING_8859);
        offset = response.indexOf(strABuscar);

        if (offset >= 0) {
            offsetT2 = offset + strABuscar.length();
            lengthT2 = (byte) response.charAt(offsetT2);

            // A length char above 127 becomes negative through the byte cast. Then neither track
            // is set, and the callers reject the read for a missing track 2.
            if (lengthT2 > 0) {
                track2 = response.substring(offsetT2 + 1, (offsetT2 + 1) + lengthT2).getBytes(ENCODING_8859);

                // Longitud del track 1
                offsetT1 = ((offset + strABuscar.length()) + lengthT2) + 2;

                lengthT1 = (byte) response.charAt(offsetT1);

                track1 = response.substring(offsetT1 + 1, (offsetT1 + 1) + lengthT1).getBytes(ENCODING_8859);

                pinpadDTO.setTrack1(track1);
                // Track 2 keeps only what lies between ';' and '?'. If either is missing, track 2
                // becomes null.
                pinpadDTO.setTrack2(getDataBetweenByte(track2, (byte) 0x3b, (byte) 0x3f));
            }
        }
    }

    private byte[] getDataBetweenByte(byte[] data, byte first, byte second)
        throws UnsupportedEncodingException {
        // Returns the bytes strictly between the first `first` byte and the next `second` byte
        // after it, or null if either is missing. Example: ";1234=2512?" gives "1234=2512".
        int i = 0;
        int firstByteIndex = -1;
        int secondByteIndex = -1;

        for (i = 0; i < data.length; i++) {
            if (firstByteIndex < 0) {
                if (data[i] == first) {
                    firstByteIndex = i;
                }
            } else if (secondByteIndex < 0) {
                if (data[i] == second) {
                    secondByteIndex = i;
                    i = data.length;
                }
            }
        }

        if ((firstByteIndex < 0) || (secondByteIndex < 0)) {
            return null;
        }

        String track = new String(data, ENCODING_8859);

        return (track.substring(firstByteIndex + 1, secondByteIndex)).getBytes(ENCODING_8859);
    }

    private String getAccountNumber(InputMessageLiverpoolDTO pinpadDTO)
        throws UnsupportedEncodingException {
        // Returns the part before '='. Without '=', or with '=' at index 0, it returns the whole
        // track minus one trailing 'F' pad. An empty track 2 throws, and processResponse only logs
        // it.
        if ((pinpadDTO == null) || (pinpadDTO.getTrack2() == null)) {
            return null;
        } else {
            String track2 = new String(pinpadDTO.getTrack2(), ENCODING_8859);

            int ind = track2.indexOf("=");

            if (ind > 0) {
                return track2.substring(0, ind);
            } else {
                String rightCar = track2.substring(track2.length() - 1, track2.length());

                if (rightCar.equals("F")) {
                    track2 = track2.substring(0, track2.length() - 1);
                }

                return track2;
            }
        }
    }

    private byte[] getExpirationDate(InputMessageLiverpoolDTO pinpadDTO)
        throws UnsupportedEncodingException {
        // Returns the four characters after the first '=' in track 2, or else in
        // track2BinExcepcion, or else empty bytes. Example: "1234=2512101" gives "2512".
        String track2 = new String(pinpadDTO.getTrack2(), ENCODING_8859);

        int ind = track2.indexOf("=");

        if (ind >= 0) {
            ind++;

            return (track2.substring(ind, ind + 4)).getBytes(ENCODING_8859);
        } else {
            track2 = new String(pinpadDTO.getTrack2BinExcepcion(), ENCODING_8859);
            ind = track2.indexOf("=");

            if (ind >= 0) {
                ind++;

                return (track2.substring(ind, ind + 4)).getBytes(ENCODING_8859);
            } else {
                return "".getBytes(ENCODING_8859);
            }
        }
    }

    /**
     * Procesa la respuesta de la carga de la master key del pinpad
     * @param response
     * @param pinpadDTO
     * @param context
     */
    private void processResponseZ8(String response, InputMessageLiverpoolDTO pinpadDTO, Context context)
        throws UnsupportedEncodingException {
        String responseCode = response.substring(4, 6);

        // Status 00 removes requestKeyTransport from the context. Any other status throws without
        // touching the context.
        if (!responseCode.equals("00")) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("ERROR AL CARGAR LA MASTER KEY");
        } else {
            context.remove("requestKeyTransport");
        }
    }

    private void processResponseZ9(String response, InputMessageLiverpoolDTO pinpadDTO)
        throws UnsupportedEncodingException {
        String responseCode = response.substring(4, 6);

        // Any status other than 00 throws. Nothing is stored on success.
        if (!responseCode.equals("00")) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE)
                           .arg("ERROR AL CARGAR LA WORKING KEY");
        }
    }

    /**
     * Metodo para obtener la respuesta del Z7 que contiene la tienda, nombre, version y serie del pinpad
     * y los datos de la llave RSA
     * @param pinpadDTO
     * @param context
     */
    private void processResponseZ7(InputMessageLiverpoolDTO pinpadDTO, Context context)
        throws UnsupportedEncodingException {
        logger.error("processResponseZ7...");

        // The reply is decoded again from the context's Base64 text, with Cp858 instead of
        // ISO-8859-1, and the response passed to processResponse is not used.
        String response = new String(Base64.decode((String) context.get("tokens")), "Cp858");

        // Store, name, version and serial are read from fixed positions only when the reply is
        // longer than 61 characters.
        if ((response != null) && (response.length() > 61)) {
            String storePinpad = response.substring(12, 16);
            String nombrePinpad = response.substring(19, 23);
            String versionPinpad = response.substring(24, 29);
            String serialPinpad = response.substring(48, 61);
            pinpadDTO.setStorePinpad(storePinpad);
            pinpadDTO.setNombrePinpad(nombrePinpad);
            pinpadDTO.setVersionPinpad(versionPinpad);
            pinpadDTO.setSerialPinpad(serialPinpad);
        }

        logger.error("longitud response Z7: " + response.length());

        // Characters 5 to 6 give the message length in hex. "0000" means no RSA data follows, and
        // the rest is skipped.
        String longitud = PinpadUtil.getAscToHex(response.substring(5, 7).getBytes("Cp858"));
        logger.error("longitud: " + longitud);

        if (!longitud.equals("0000")) {
            pinpadDTO.setLongitudMsg(longitud);

            // Tokens are characters 7 up to the first C1 marker.
            String initTokenString = new String(new byte[] { (byte) 0xC1 }, "Cp858");
            int index = response.indexOf(initTokenString);

            logger.error("index:" + index);

            if (index != -1) {
                pinpadDTO.setTokens(response.substring(7, index).getBytes("Cp858"));
            }

            // After the C1 marker come length-prefixed fields: version (one length char), key (two
            // length chars after one skipped char), check value and CRC32 (one length char after
            // one skipped char each). Example: C1 at 40 with version length 2 puts the version at
            // 42 to 43 and reads the key length from 45 to 46.
            int offset = response.indexOf(initTokenString) + 1;

            int lengVersion = PinpadUtil.getAscToInt(response.substring(offset, offset + 1).getBytes(
                        "Cp858"));
            logger.error("lenghtVersion: " + lengVersion);

            int lengthToVersion = (offset + 1) + lengVersion;
            pinpadDTO.setVersionRSA(PinpadUtil.getAscToHex(response.substring(offset + 1
                        , lengthToVersion).getBytes("Cp858")));
            logger.error("Version: " + pinpadDTO.getVersionRSA());
            logger.error(pinpadDTO.toString());

            int lenghtLlave = PinpadUtil.getAscToInt(response.substring(lengthToVersion + 1
                        , (lengthToVersion + 1) + 2).getBytes("Cp858"));
            logger.error("lenghtLlave: " + lenghtLlave);

            lengthToVersion = (lengthToVersion + 1) + 2;
            pinpadDTO.setLlaveAleatoriaRSA(PinpadUtil.getAscToHex(response.substring(lengthToVersion,
                        lengthToVersion + lenghtLlave).getBytes("Cp858")));
            logger.error("Llave longitud: " + lenghtLlave);

            int lenghtCheckValue = PinpadUtil.getAscToInt(response.substring((lengthToVersion + lenghtLlave) +
                        1, (lengthToVersion + lenghtLlave) + 1 + 1).getBytes("Cp858"));
            logger.error("LenghtCheckValue: " + lenghtCheckValue);

            int lengthToCheckValue = ((lengthToVersion + lenghtLlave) + 1) + 1 + lenghtCheckValue;
            pinpadDTO.setCheckValueRSA(PinpadUtil.getAscToHex(response.substring(
                        (lengthToVersion + lenghtLlave) + 1 + 1, lengthToCheckValue).getBytes("Cp858")));
            logger.error("CheckValue: " + pinpadDTO.getCheckValueRSA());

            int lengthCrc32 = PinpadUtil.getAscToInt((response.substring(lengthToCheckValue + 1
                            , (lengthToCheckValue + 1) + 1).getBytes("Cp858")));
            logger.error("lengthCrc32: " + lengthCrc32);

            int lengthToCrc32 = ((lengthToCheckValue + 1) + 1) + lengthCrc32;
            pinpadDTO.setCrc32RSA(PinpadUtil.getAscToHex(response.substring(lengthToCheckValue + 1 + 1
                        , lengthToCrc32).getBytes("Cp858")));
            logger.error("Crc32: " + pinpadDTO.getCrc32RSA());
        }
    }

    private void processResponseZ12(String response, InputMessageLiverpoolDTO pinpadDTO, Context context)
        throws UnsupportedEncodingException {
        String responseCode = response.substring(4, 6);

        // Whatever the status, it is stored, requestKeyTransport is removed and requestRSA is set.
        // The caller decides what a non-00 status means.
        pinpadDTO.setStatusRSA(responseCode);
        context.remove("requestKeyTransport");
        context.put("requestRSA", Boolean.TRUE);
    }

    private void processResponseCC1(String response, InputMessageLiverpoolDTO pinpadDTO, Context context)
        throws UnsupportedEncodingException {
        // Any status is accepted. Nothing is stored on the DTO or the context, and only a reply
        // shorter than six characters fails here.
        String responseCode = response.substring(4, 6);
    }

    /**
     * Obtiene la fuente de entrada del msr contact less
     * @param context
     * @param response
     * @return 
     */
    private String getInputDevice(Context context, String response) {
        String inputDevice = null;

        try {
            // The four characters starting 14 places after "! CZ" are hex text that hexToChar
            // turns into the device value. Example: "! CZ" at 100 reads 114 to 117 and needs a
            // reply longer than 118. Null is returned if the token is missing, the reply is too
            // short, or anything fails.
            int index = response.indexOf("! CZ");

            if (index >= 0) {
                int init = index + 14;
                int ending = init + 4;

                if (response.length() > ending) {
                    String hexValue = response.substring(init, ending);
                    inputDevice = PinpadUtil.hexToChar(hexValue);
                    logger.error("input device found: " + inputDevice);
                }
            }
        } catch (Exception ex) {
        	logger.error("error obteniedo el inputDevice del ! CZ: " + ex);
        }

        return inputDevice;
    }

    public static void main(String[] args) {
    }
}
