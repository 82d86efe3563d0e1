/*
 * Fills a VtolStoreMessage for LPC card payments from values kept in the Context: the card payment
 * response DTO, payment amount, store options, ticket, PIN block and several flags. doItMessage
 * sets message type, transaction code, amount, reference, the payment-terms field, the T2 and T3
 * track fields, the overdraft TLV and the EMV tags. It then hands the filled message to the parent
 * rule. Private helpers build T2 and T3 by packing values, padding with 0xFF bytes or shifting
 * track characters. A normal reverse takes its own branch at most steps and reuses the stored
 * authorization code instead of card track data.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;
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
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Overrides doItMessage to fill the LPC-specific fields before delegating to
 * GenerateVtolStoreMessageRule.
 */
public class GenerateLPCMessageRule extends GenerateVtolStoreMessageRule {

	/**
	 * Generacion del mensaje ne VTOL-STORE para ser enviado a LPC
	 */
	protected String doItMessage( Context context, VtolStoreMessage vtolMessage){
		
		// Asserts that the DTO is present and that the reverse flag, if set, is a Boolean; the
		// other flags read below are not asserted and default to false.
		new ContextAssertions(context).mandatory("cardPaymentResponseDto",InputMessageLiverpoolDTO.class)
									  .optional("cardPaymentNormalReverse", Boolean.class);
			
		InputMessageLiverpoolDTO cardPaymentResponseDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
				
		boolean isCardPaymentNormalReverse = context.getBool("cardPaymentNormalReverse", false);
		boolean isCardPaymentPinpadReverseForty = context.getBool("cardPaymentPinpadReverseForty", false);
		// Bandera de telefonica
		boolean isCardPaymentNeedTelephonic = context.getBool("cardPaymentNeedTelephonic", false);
		
		DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		
		// TIPO DE MENSAJE
		if( isCardPaymentNormalReverse ){
			// A normal reverse gets type "4" whatever the PIN state, and records in the context
			// that a reverse journal entry is wanted.
			vtolMessage.setTipo_mensaje("4");			
			context.put("vtolStoreCreateEJReverse", Boolean.TRUE);       							
		}else{				
			// Outside a reverse, the type depends only on whether a PIN block was captured: "1"
			// with one, "0" without.
			if (context.get("pinBlock") != null){
				vtolMessage.setTipo_mensaje("1");
			}else{				
				vtolMessage.setTipo_mensaje("0");
			}
		}		
												 
		// CODIGO DE TRANSACCION
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		
		// Returns get "39"; every other additional subtype gets "11".
		if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN)){
			vtolMessage.setCodigo_trasaccion("39");
		}else{		
			vtolMessage.setCodigo_trasaccion("11");						
		}
		
		// MONTO REGULAR
		vtolMessage.setMonto_regular(paymentAmount.toString());
		
		vtolMessage.setReferencia_ACC(populateReferencia(context, cardPaymentResponseDto, ticket));	
		
		// Plan y plazos para el campo de terminos de pago
		Integer plan = new Integer(0);
		// A missing plan or installment count is treated as 0 before the terms prefix is built.
		if ( cardPaymentResponseDto.getPlan() != null )
			plan = Integer.valueOf(cardPaymentResponseDto.getPlan());
		
		Integer installments  = new Integer(0);
		if ( cardPaymentResponseDto.getInstallments() != null )
			installments = cardPaymentResponseDto.getInstallments();
		
		String info_gral_terminos = determinePlanInstallmentLPCDilisa(cardPaymentResponseDto.getLogo(), plan, installments);			
		// Right-padding with zeros makes the prefix ten characters when the helper returns fewer;
		// for example "0103" becomes "0103000000". Nothing is cut if it returns more.
		info_gral_terminos = StringUtils.rightPad(info_gral_terminos, 10, "0");	
		
		// Wallet handling needs both the context flag and the store option.
		boolean isEWallet = context.getBool("isEWallet", false) && storeOptions.isElectronicWallet();
		
		// INFORMACION GENERAL TERMINOS
		if(ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
			vtolMessage.setInfo_gral_terminos("");
		}else{
			// A normal reverse without the cardPaymentPinpadReverseForty or telephonic flags sends
			// five zeros instead of entry code and expiry, the same width those two parts take in
			// the other branches.
			if( isCardPaymentNormalReverse && !isCardPaymentPinpadReverseForty && !isCardPaymentNeedTelephonic ){
				vtolMessage.setInfo_gral_terminos(info_gral_terminos+"00000"); 
			} else {				
				// One-character entry code: the branches below set it, the web-terminal check may
				// override it, and the wallet case overrides it last. It stays "0" when inputMode
				// is null in the non-trusted path.
				String chipConPinCapturado="0";
				
				// Flag de chip con NIP o firma
				boolean isChipNIP = cardPaymentResponseDto.isNip() || cardPaymentResponseDto.isAutografa() || context.get("pinBlock") != null;
				
				boolean isSeteoCanalesLPC = context.getBool("isLpcSeteoCanales", false);
				
				ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
				boolean isterminalWeb = Util.isWebTerminal(context, terminalDao );
				
				
				logger.error("inputDTO.isNip():"+cardPaymentResponseDto.isNip()+" - inputDTO.isAutografa():"+
							 cardPaymentResponseDto.isAutografa()+" - inputDTO.isSinFirma():"+
							 cardPaymentResponseDto.isSinFirma()+" - context.get(ContextKeysLiverpool.PIN_BLOCK):"+
							 (context.get("pinBlock") != null)+" - isSeteoCanalesLPC:"+isSeteoCanalesLPC+
							 " - storeOptions.isDilisaNip():"+storeOptions.isDilisaNip()+" - TRUSTED_CLIENT:"+ 
							 context.getBool("trustedClient",false) +
							 " - isterminalWeb:"+isterminalWeb);
				
				// For stores without DilisaNip the code is "1", or "0" for manual entry and "5"
				// for contactless; PIN and signature flags are not consulted here.
				if ( storeOptions != null && !storeOptions.isDilisaNip() ) {
					chipConPinCapturado="1";
					
					if ( cardPaymentResponseDto != null && cardPaymentResponseDto.getInputMode() != null) {						
						if ( cardPaymentResponseDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.PINPAD_MANUAL) ) {
							chipConPinCapturado="0";
						} else if ( cardPaymentResponseDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS) ) {
							chipConPinCapturado="5";
						}
						
					}					
					
				} else if(context.getBool("trustedClient",false)){
					chipConPinCapturado="7";
				} else if(cardPaymentResponseDto.getInputMode()!=null){
					
							// Fallback to the magnetic band aborts the whole message with
							// INVALID_FALL_BACK_LPC.
							if (cardPaymentResponseDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND)){
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_FALL_BACK_LPC);
																
							}else if (cardPaymentResponseDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.PINPAD_MANUAL)){
								chipConPinCapturado="0";
								
							}else if (cardPaymentResponseDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS)){
								chipConPinCapturado="5";
							
							// Sin NIP o devolucion
							}else if (!isSeteoCanalesLPC && (!isChipNIP || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN) )) {
								// With the channel setting off and either no chip NIP or a return,
								// the code is "1".
								chipConPinCapturado="1";
							
								if( cardPaymentResponseDto  != null && cardPaymentResponseDto.isSinFirma() &&
									!cardPaymentResponseDto.isAutografa() ){
									
									ITerminalDAO terminalDao1 = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
									// A mobile terminal with a no-signature, non-autograph payment
									// outside a return is raised to "4".
									if ( Util.isMobileTerminal( context, terminalDao1 ) && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN)){
										chipConPinCapturado="4";
									} 
								}
							
							// Chip con NIP
							}else {
								// Remaining cases, chip with NIP, get "4", lowered to "1" on a
								// mobile terminal when the payment has an autograph signature and
								// is not marked without signature.
								chipConPinCapturado="4";
								
								if( cardPaymentResponseDto != null && 
									cardPaymentResponseDto.isAutografa()  && 
									!cardPaymentResponseDto.isSinFirma()  &&
									Util.isMobileTerminal( context, (ITerminalDAO) DaoFactory.create(ITerminalDAO.class)) ){
									
									chipConPinCapturado="1";
								}
						}			
					}
				
				// Terminal web: 7 si es cliente de confianza, si no 0
				if(isterminalWeb){
					// This check runs after all branches, so on web terminals it replaces any code
					// set above.
					if(context.getBool("trustedClient",false)){
						chipConPinCapturado="7";
					}else{
						chipConPinCapturado="0";
					}
				}
				
				// Expiry prefers the string field, then the byte array decoded as ISO-8859-1, else
				// "0000"; every Java runtime supports ISO-8859-1, so the catch only logs.
				String expiracion = "0000";
				if ( StringUtils.isNotBlank(cardPaymentResponseDto.getExpiredDate()) ) {
					expiracion = cardPaymentResponseDto.getExpiredDate();
				} else if( cardPaymentResponseDto.getExpirationDate() != null ) {
					try {
						expiracion = new String (cardPaymentResponseDto.getExpirationDate(),"ISO-8859-1");
					} catch (UnsupportedEncodingException e) {
						logger.debug("Error: "+e, e);
					}
				}
				// Wallet payments override the code to "8" and the expiry to "0000", giving the
				// prefix followed by "80000".
				if(isEWallet) {
					chipConPinCapturado="8";
					expiracion = "0000";
					vtolMessage.setInfo_gral_terminos(StringUtils.rightPad( info_gral_terminos, 10, "0" ) +
							chipConPinCapturado+
							expiracion.trim());
				}else {
					// Expiry is trimmed and left-padded with zeros, e.g. "125" becomes "0125";
					// with a ten-character prefix the field is 15 characters.
					vtolMessage.setInfo_gral_terminos(info_gral_terminos+chipConPinCapturado+
								StringUtils.leftPad( expiracion.trim(), 4, "0" ));
					}
			}
		}
			
		
		String autorizationCode = "";
		// INFORMACION GENERAL T2
		if( isCardPaymentNormalReverse ){
			
			// A cancellation reverse keeps the empty code, so the padded value is all zeros.
			if(!ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
				autorizationCode = (String) context.get("authorizationCode", "");
			}

			try {
				// The authorization code is right-padded with '0' to 76 characters, e.g. "123456"
				// plus seventy zeros, and passed to PackUtil.getPackedValue with length 38; a
				// failure is logged and T2 stays unset.
				vtolMessage.setInfo_gral_t2( PackUtil.getPackedValue(StringUtils.rightPad(autorizationCode, 76, "0"), 38,false) );		
			} catch (Exception e) {
				logger.error("Error: "+e, e);
			}
									
		}else{
			// Outside a reverse, T2 comes from the DTO's track2 bin exception data through
			// parseTrack2.
			vtolMessage.setInfo_gral_t2(populateInfoGralT2(cardPaymentResponseDto));			
		}
		
		// INFORMACION GENERAL T3
		try {
			// Flujo separado para wallet
			if(isEWallet) {
				// Wallet T3 takes the transaction code padded to two characters; both codes set
				// above already have two.
				vtolMessage.setInfo_gral_t3(generateInfoGralT3eWallet(context, StringUtils.leftPad( vtolMessage.getCodigo_trasaccion(), 2, "0")));				
			}else {
				vtolMessage.setInfo_gral_t3(populateInfoGralT3(context, isCardPaymentNormalReverse, cardPaymentResponseDto, ticket));				
			}
		} catch (Exception e) {
			// Any failure building T3 is logged and the message still goes to the parent rule
			// without T3.
			logger.error("Error: "+e, e);
		}
		
		// CONSECUTIVO DE DEBITO		
		vtolMessage.setConsecutivo_debito("1");

		// Llenado del TLV de sobregiro
		if (storeOptions != null && storeOptions.isSobregiroTarjetasPropias()) {
			// The overdraft TLV is "&" followed by the department value, or six zeros when there
			// is none.
			String sobregiro = evaluateDeptoSobregiro(ticket);
			if (sobregiro != null)
				vtolMessage.setAdditionalInfo("&" + sobregiro);
			else
				vtolMessage.setAdditionalInfo("&" + "000000");
		}

		// Informacion EMV
		if ( cardPaymentResponseDto != null && cardPaymentResponseDto.getTagsEMVLPC() !=null ){								
			try {
				
	            // EMV tags are space-padded to 255 characters, then encoded one byte per character
	            // as ISO-8859-1.
	            String chipTokensFormateado = StringUtils.rightPad(  cardPaymentResponseDto.getTagsEMVLPC(),
	            		255, ' ' );
	            logger.error("Antes del mensaje chipTokensFormateado: " + chipTokensFormateado);
				vtolMessage.setTagsEMVLPC( chipTokensFormateado.getBytes("ISO-8859-1") );
	            
			}
			catch (Exception e) {
				logger.error("Error al obtener getTagsEMVLPC");
				// On failure the EMV field is cleared rather than left partly set.
				vtolMessage.setTagsEMVLPC(null);
			}							
		} else {
			logger.error("No hay TagsEMVLPC");
		}
		// The parent rule runs only after every LPC field is set; this method returns null and its
		// result is the mutated vtolMessage.
		super.doItMessage(context, vtolMessage);
		return null;
	}
	

	/**
	 * Metodo para llenado de campo InfoGralT3
	 * @param context
	 * @param isCardPaymentNormalReverse
	 * @param cardPaymentResponseDto
	 * @param ticket
	 * @return byte[] arreglo de bytes con la peticion
	 * @throws Exception
	 */
	private byte[] populateInfoGralT3( Context context, boolean isCardPaymentNormalReverse, 
									   InputMessageLiverpoolDTO cardPaymentResponseDto, TicketLiverpool ticket ) throws Exception{
		
		// T3 is written in two parts: a track block followed by a trailer.
		ByteArrayOutputStream infoGralT3 = new ByteArrayOutputStream();
		boolean isSeteoCanalesLPC = context.getBool("isLpcSeteoCanales", false);
		
		
		if ( isCardPaymentNormalReverse ){
			String blank = CharUtils.toString((char) 255);					
			// Char 255 encodes as the single byte 0xFF in ISO-8859-1, so a reverse's track block
			// is 88 bytes of 0xFF.
			infoGralT3.write( StringUtils.repeat(blank, 88).getBytes("ISO-8859-1"));
			
		}else{
		
			// Track 1, o pinBlock, mac y serie del pinpad
			String blank = CharUtils.toString((char) 255);
			String track1 =  "";
			// Track 1 is used only when present and the entry mode is not smart chip.
			if (cardPaymentResponseDto.getTrack1() != null && cardPaymentResponseDto.getInputMode() != InputMessageLiverpoolDTO.SMART_CHIP)
				track1 = new String(cardPaymentResponseDto.getTrack1());
			
			logger.error("Before Parsing, len: " + track1.length());
			String pinBlock = "";
			String pinpadSerial = "";
			String macAddress = "";
			byte[] msgTrack1 = null;
			
			// With a PIN block or the channel setting, the track block carries PIN block, MAC
			// address and pinpad serial instead of track 1.
			if ( context.get("pinBlock") != null || isSeteoCanalesLPC ) {
				pinBlock = (String) context.get("pinBlock");
				
				if ( pinBlock != null && Util.isMobileTerminal( context, (ITerminalDAO) DaoFactory.create(ITerminalDAO.class)) ) {
					logger.error("Soy terminalMobile, decodifico el pinblock");
					// Mobile terminals send the PIN block Base64-encoded; the decoded bytes become
					// a String in the platform default charset.
					pinBlock = new String(Base64.decode(pinBlock));
				}
				
				// Without a PIN block, as under the channel setting alone, 16 spaces take its
				// place.
				if ( pinBlock == null )
					pinBlock = StringUtils.leftPad(" ", 16,	" ");
				
				logger.error( "pinBlock-len:"+pinBlock.length());

				IMacAddressDAO macAddressDAO = (IMacAddressDAO) DaoFactory.create(IMacAddressDAO.class);
				macAddress = Util.getMacAddress(context, macAddressDAO);
				logger.error("macAddress:"+macAddress);
				
				// The context serial wins over the ticket's; either is left-padded with spaces to
				// 20, and the serial is empty when neither exists.
				if ( context.get("pinpadSerial") != null ) {
					pinpadSerial = (String) context.get("pinpadSerial");
					pinpadSerial = StringUtils.leftPad( pinpadSerial, 20, " ");
				}
				else if ( ticket.getSeriePinpad() != null )
					pinpadSerial = StringUtils.leftPad( ticket.getSeriePinpad(), 20, " ");
				
				logger.error("serie:"+pinpadSerial);
				
				// The three parts are padded with 0xFF to 96 characters.
				track1 =  StringUtils.rightPad( pinBlock+macAddress+pinpadSerial, 96, blank );	
				msgTrack1 = StringUtils.rightPad( track1, 96, (char) 255).getBytes("ISO-8859-1");
			}			
			else {
				// Otherwise track 1 is padded with 0xFF to 96 and only its original characters are
				// shifted; an absent track gives 96 bytes of 0xFF.
				msgTrack1 = parseTrack1( StringUtils.rightPad( track1, 96, (char) 255), track1.length());
			}
			infoGralT3.write(msgTrack1);
		}
			
		if ( isCardPaymentNormalReverse ) {		
			// Reverse trailer: the authorization code, "0" if absent, packed with length 4, then
			// 0xFF fill up to 15 bytes; a 4-byte packed value gets 11 fill bytes, so T3 totals 88
			// plus 15.
			String authCode = (String) context.get("authorizationCode", "0");
			byte[] arcq = PackUtil.getPackedValue(authCode, 4, true);
			infoGralT3.write( arcq );
			
			int relleno = 15 - arcq.length;
	        String blank = CharUtils.toString((char) 255);
			infoGralT3.write( (StringUtils.repeat(blank, relleno)).getBytes("ISO-8859-1"));
			
		} else {		
			String blank = CharUtils.toString((char) 255);
			// Non-reverse trailer: five 0xFF bytes, then CVV2 packed with length 2, or two 0xFF
			// bytes when CVV2 is empty.
			infoGralT3.write( (StringUtils.repeat(blank, 5)).getBytes("ISO-8859-1"));
			
			//Cvv2
			String cvv2Parse = cardPaymentResponseDto.getCvv2();			
			if(!cvv2Parse.equalsIgnoreCase("") ){		
				if(cvv2Parse.length()==0){
					infoGralT3.write((int) ' ');
					infoGralT3.write((int) ' ');
				}else{
					infoGralT3.write( PackUtil.getPackedValue(cvv2Parse, 2, true));
				}			
			}
			else{
				infoGralT3.write( (StringUtils.repeat(blank, 2)).getBytes("ISO-8859-1"));
			}
						
		}

		logger.error("::DR:: populateInfoGralT3 result len: " + infoGralT3.size());
		
		return infoGralT3.toByteArray();
	}	
	
	/**
	 * @param cardPaymentResponseDto
	 * @return byte[] arreglo de bytes con la peticion
	 */
	private byte[] populateInfoGralT2(InputMessageLiverpoolDTO cardPaymentResponseDto) {		
		byte[] infoT2 = "".getBytes();
		// The result is whatever parseTrack2 returns; it may be null, which the log reports as
		// length 0.
		infoT2 = parseTrack2(cardPaymentResponseDto.getTrack2BinExcepcion());
		
		logger.error("::DR:: populateInfoGralT2 result len: " + (infoT2 == null ? 0 : infoT2.length));

		return infoT2;
	}

	
	/**
	 * Resta 32 a cada caracter original del track1, se utiliza para las transacciones sin Pin 
	 * @param track1
	 * @param originalLength
	 * @return
	 * @throws Exception
	 */
	private byte[] parseTrack1( String track1, int originalLength  ) throws Exception{

		if (track1 == null || track1.length() <= 0) {
			// Empty input comes back as 96 bytes of 0xFF.
			return StringUtils.rightPad( track1, 96, (char) 255).getBytes("ISO-8859-1");
		}
		byte[] arreglo = track1.getBytes("ISO-8859-1");
		// Only the first originalLength bytes drop by 32, so 0xFF padding after them is kept; for
		// example 'B' (66) becomes 34.
		for (int i = 0; i < originalLength; i++) {
			arreglo[i] -= 32;
		}
		return arreglo;
	}	

	/**
	 * Runs PinpadUtil.remove9F6E_CZ on the ISO-8859-1 bytes of the pinpad's original response and,
	 * when that returns non-null, stores the result as the DTO's LPC EMV tags; a null response
	 * leaves the DTO unchanged.
	 */
	private void setTagsEMVLPC_remove9F6E_CZ(InputMessageLiverpoolDTO pinpadRequest, Context context)
			throws UnsupportedEncodingException {

		String dataAux = pinpadRequest.getOrigResponse();
		if (dataAux != null) {
			logger.error("EST-1599 LPC se examina PinpadUtil.remove9F6E_CZ() ");
			dataAux = PinpadUtil.remove9F6E_CZ(context, dataAux.getBytes("ISO-8859-1"));
			if (dataAux != null)
				PinpadUtil.setTagsEMVLPC(pinpadRequest, dataAux);
		}
	}
	
}
