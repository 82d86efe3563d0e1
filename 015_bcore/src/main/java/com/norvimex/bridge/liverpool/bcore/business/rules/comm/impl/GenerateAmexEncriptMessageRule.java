/*
 * Fills a VtolStoreMessage for a card payment as transaction code 14, then hands it to the
 * inherited doItMessage. The amount, the reversal flags and the card input DTO come from the
 * Context. The DTO's input mode and installments feed a 15-character terms block, and its track 2
 * bytes feed the T2 block. A fixed 100-byte track 1 filler plus the packed plan and CVV2 make the
 * T3 block. A reversal, normal or pinpad forty, sets message type 4 and asks for a reverse journal
 * entry through the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;

public class GenerateAmexEncriptMessageRule extends GenerateVtolStoreMessageRule implements Rule {
	
	/**
	 * Expects cardPaymentResponseDto and paymentAmount in the context; both reversal flags default
	 * to false when absent. Returns null once the inherited step has run on the populated message.
	 */
	protected String doItMessage(final Context context, final VtolStoreMessage vtolStoreMessage) {
		// Starts a fresh output buffer with an initial capacity of 442 bytes; the buffer grows if
		// more is written.
		vtolStoreMessage.setMessage(new ByteArrayOutputStream(442));
		
		InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		Boolean esReverso = context.getBoolean("cardPaymentNormalReverse", Boolean.FALSE) ;
		DecimalNumber amount =(DecimalNumber) context.get("paymentAmount");
		boolean isRev40=context.getBool("cardPaymentPinpadReverseForty", false);
		// Either kind of reversal yields type 4 and stores vtolStoreCreateEJReverse=true for later
		// steps, while a plain sale yields type 0.
		if(isRev40 || esReverso){
			vtolStoreMessage.setTipo_mensaje("4");
			context.put("vtolStoreCreateEJReverse", Boolean.TRUE);
		} else{
			vtolStoreMessage.setTipo_mensaje("0");
		}
		vtolStoreMessage.setCodigo_trasaccion("14");
		// Status is 20 only for the pinpad reverse forty case, so a normal reversal still sends
		// 00.
		vtolStoreMessage.setStatusC(this.populateStatusC(context));
		vtolStoreMessage.setMonto_regular(amount.toString() );
		vtolStoreMessage.setReferencia_ACC(inputDTO.getAccount());
		// Any failure while building the three info blocks stops the message from being completed
		// and sent.
		try {
			vtolStoreMessage.setInfo_gral_terminos(this.populateInfoGral(esReverso, inputDTO));
			vtolStoreMessage.setInfo_gral_t2(this.populateInfoGralT2(inputDTO));
			vtolStoreMessage.setInfo_gral_t3(this.populateInfoGralT3(inputDTO));
		} catch (Exception e) {
			throw new IllegalStateException("Unable to build card payment info blocks", e);
		}
		vtolStoreMessage.setConsecutivo_debito("1");
		// Runs only after every field above is set, so the inherited step receives the complete
		// message.
		super.doItMessage(context, vtolStoreMessage);
			
		return null;
	}
	
	
	/**
	 * Joins, through ISO-8859-1, the track 1 filler, the plan packed with size 1 and the CVV2
	 * packed with size 2. ISO-8859-1 maps each char 0-255 to exactly one byte, so these string
	 * round trips keep the bytes as they were.
	 */
	private byte[] populateInfoGralT3(InputMessageLiverpoolDTO inputDTO) throws Exception {
		String infoT3 = "";
		infoT3 = new StringBuffer().append(infoT3).append(new String(parseTrack1(), "ISO-8859-1")).toString();
		String plan = this.determinePlan(Integer.valueOf(inputDTO.getPlan()));
		// Plan 0 or an unmapped plan with installments above zero becomes 05. For example, plan 0
		// with 6 installments gives 05, while plan 400 stays 03.
		if(plan.equals("00") && inputDTO.getInstallments() != null && inputDTO.getInstallments()>0){
			plan = "05";
		}
		infoT3 = new StringBuffer().append(infoT3)
				.append(new String(PackUtil.getPackedValue(plan, 1,false), "ISO-8859-1")).toString();
		
		// A missing CVV2 still packs an empty value with the same size argument, so the block
		// layout does not depend on whether a CVV2 was captured.
		if (inputDTO.getCvv2()!=null) {
			infoT3 = new StringBuffer().append(infoT3)
					.append(new String(PackUtil.getPackedValue(inputDTO.getCvv2(), 2,true), "ISO-8859-1")).toString();
		}else{
			infoT3 = new StringBuffer().append(infoT3)
					.append(new String(PackUtil.getPackedValue("", 2,true), "ISO-8859-1")).toString();
		}
		
		return infoT3.getBytes("ISO-8859-1");

	}	
	
	
	/**
	 * Builds a card-independent track 1: 96 chars of 0xFF followed by 4 chars of 0x00, which gives
	 * 100 bytes in ISO-8859-1.
	 */
	private byte[] parseTrack1() throws Exception {

		byte[] returnArray = null;

		String returnTrack1 = "";
		String character1 = CharUtils.toString((char) 255);
		returnTrack1 = StringUtils.rightPad(returnTrack1, 96, character1);

		String character2 = CharUtils.toString((char) 0);
		returnTrack1 = StringUtils.rightPad(returnTrack1, 100, character2);

		// A right pad only lengthens, so padding the 100-character string to 96 returns it as it
		// is.
		returnArray = StringUtils.rightPad(returnTrack1, 96, (char) 255).getBytes("ISO-8859-1");

		return returnArray;
	}
	
	/**
	 * Uses the raw track 2 when it holds '=' past the first position. Otherwise, including '=' at
	 * index 0, it falls back to getTrack2BinExcepcion. The chosen array goes to the inherited
	 * parseTrack2.
	 */
	private byte[] populateInfoGralT2(InputMessageLiverpoolDTO inputDTO) throws Exception {
		byte[] track2byte=null;
		String track2 = "";
		track2 = new String(inputDTO.getTrack2(), "ISO-8859-1");
		int ind= track2.indexOf("=");
		if(ind>0){
			track2byte=inputDTO.getTrack2();
		}else{
			track2byte=inputDTO.getTrack2BinExcepcion();
		}
		
	    return parseTrack2(track2byte);	
		
	}	
	
	/**
	 * Builds 15 chars: installments left-padded to 10 digits, a 1-char input mode and a 4-char
	 * expiry. For example, 6 installments in mode 2 give 0000000006 + 2 + 0000. A null
	 * installments value pads to ten zeros, and the expiry is always empty, so it is always 0000.
	 */
	private String populateInfoGral(Boolean esReverso, InputMessageLiverpoolDTO inputDTO) throws UnsupportedEncodingException {
		String infoGral = "";
		String inputMode="2";
		if (inputDTO!=null && inputDTO.getInputMode()!=null)
			inputMode=String.valueOf(inputDTO.getInputMode());
		// Contactless replaces the DTO's input mode with 5; with no DTO mode the default is 2.
		if(inputDTO!=null && inputDTO.getInputMode()!=null && (inputDTO.getInputMode()).equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS))
			inputMode="5";
		
		logger.debug(new StringBuffer().append("Tarjeta amex:").append(inputDTO.getInputMode()).toString());
		
		String planId = inputDTO.getPlan();
		String installments = inputDTO.getInstallments() != null ? inputDTO.getInstallments().toString() : "";

		String plan = this.determinePlan(Integer.valueOf(planId));
		
		if(plan.equals("00") && Integer.valueOf(planId)>0){
			plan = "05";
		}
		
		String expiredDate = "";

		// A normal reversal sends zero installments and expiry but keeps the real input mode.
		if (!esReverso) {
			infoGral = new StringBuffer().append(infoGral).append(StringUtils.leftPad(String.valueOf(installments), 10, '0')).toString();
			infoGral = new StringBuffer().append(infoGral).append(inputMode).toString();
			infoGral = new StringBuffer().append(infoGral).append(StringUtils.leftPad(expiredDate, 4, '0')).toString();
		} else {
			infoGral = new StringBuffer().append(infoGral).append("0000000000").toString();
			infoGral = new StringBuffer().append(infoGral).append(inputMode).toString();
			infoGral = new StringBuffer().append(infoGral).append("0000").toString();
		}

		return infoGral;
	}
	
	/**
	 * Reads the same pinpad reverse forty flag as doItMessage: 20 when it is set, otherwise 00.
	 */
	private String populateStatusC(Context context){
		String statusC="00";
		boolean isRev40=context.getBool("cardPaymentPinpadReverseForty", false);
		
		if(isRev40){
			statusC= "20";
		}
		
		return statusC;
	}
	
	/**
	 * Maps plan ids 400, 500 and 700 to 03, 05 and 07; 0, null and any other id give 00.
	 */
	private String determinePlan(Integer planId) {
		String plan = "00";
		
		if (planId == null) {
			return plan;
		}
		
		switch (planId) {
		case 0: plan = "00";
		break;
		case 400: plan = "03";
		break;
		case 500: plan = "05";
		break;
		case 700: plan = "07";
		break;
		}

		return plan;
	}
	
}
