/*
 * Checks that the inputs for an electronic wallet (monedero) payment are present and valid, and
 * then sets the wallet account and its account type in the context. It asks for the account, the
 * entry method and the CVV in that order. Each missing value throws
 * BcAdditionalDataRequiredException, which ends the rule so that field can be asked for. A
 * three-digit CVV is copied onto the incoming message stored under cardPaymentResponseDto. For
 * Dilisa and own-bank card types the captured account is kept; for any other type the account is
 * rebuilt from the message tracks and must be 13 characters long and start with a configured BIN.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Validación del ValeMonedero para SBB
 *
 */
public class ValidateValeMonederoAccountSBBRule extends BusinessAbstractRule{
	
	public static final Logger logger = Logger.getLogger(ValidateValeMonederoAccountSBBRule.class);

	@Override
	protected String doIt(Context context) {
		//...¿Cuenta existente?
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
		OperatorSession session = (OperatorSession)context.get("session");

		try {				
			new ContextAssertions(context).mandatory("account", String.class);
		} catch (Exception e) {

			String label = "labelAccountMonedero";
			// Raw list of the capture devices allowed for the account, card swipe (MSR) and
			// scanner (SCNR), sent with the request.
			List activeDevice = new ArrayList();
			activeDevice.add(EntryMethodData.MSR.toString());
			FieldLiverpoolRequest fieldRequest;

			fieldRequest = new FieldLiverpoolRequest(label, "dataType", "account", "labelTitleAccountMonedero");
			activeDevice.add(EntryMethodData.SCNR.toString());	

			fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
			
			// With a session, the new request is added to those already pending in it, so the
			// exception carries every field still owed; without a session, only this field is
			// sent.
			if(session!=null){
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}else{
				List fieldRequests = new ArrayList();
				fieldRequests.add(fieldRequest);
				throw new BcAdditionalDataRequiredException(fieldRequests);
			}
		}

		//...¿Método de entrada?
		try {
			ContextAssertions ctx = new ContextAssertions(context);
			// The entry method is checked only after an account exists, so the client is asked for
			// one field per round trip in this fixed order.
			ctx.mandatory("entryMethod", EntryMethodData.class);
		} catch (Exception e) {
			if(session!=null){
				session.addFieldRequest(new FieldRequest("entryMethod", "dataType"));
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}else{
				List fieldRequests = new ArrayList();
				fieldRequests.add(new FieldRequest("entryMethod", "dataType"));
				throw new BcAdditionalDataRequiredException(fieldRequests);

			}
		}

		try {				
			new ContextAssertions(context).mandatory("cardPaymentinputCvv", String.class);
		} catch (BcBusinessException e) {
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("cardPaymentinputCvv", "alphanumeric","", "labelInputCvvTitle");
			// An empty CVV may be entered, but it then fails the three-digit check below.
			fieldRequest.putAdditionalInformation("allowEmptyData",Boolean.TRUE);	
			
			if(session!=null){
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}else{
				List fieldRequests = new ArrayList();
				fieldRequests.add(fieldRequest);
				throw new BcAdditionalDataRequiredException(fieldRequests);

			}
		}

		//...VALIDACIÓN CVV2
		String inputCvv = (String)context.get("cardPaymentinputCvv");
		// Example: "123" passes; "12", "12a" or an empty value fails with
		// INVALID_DILISA_CVV_INVALID.
		if(StringUtils.isNumeric(inputCvv) && inputCvv.length()==3) {
			
			//...Se actualiza el cvv2 en el mensaje de entrada
			if(inputDto != null) {
				inputDto.setCvv2(inputCvv);
			}
		}else {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_CVV_INVALID);
		}
		
		String accMonedero = (String)context.get("account");
		
		logger.error("account:"+accMonedero);		
		/*
		 * Con tarjeta Dilisa o bancaria propia se conserva la cuenta capturada;
		 * en otro caso la cuenta del monedero se obtiene de los tracks del mensaje de entrada.
		 */
		
		String cardType = (String)context.get("cardPaymentCardType");
		logger.debug("cardType: " + cardType);
		// These four card types end the rule here, so their account never goes through the BIN
		// check below.
		if(cardType != null && (
				cardType.equals("bancariaPropiaSuburbia") ||
				cardType.equals("dilisaSuburbia") ||
				cardType.equals("dilisa") ||
				cardType.equals("bancariaPropia") 
				)) {
			context.put("accountTypeMonedero", ConstantsLiverpool.AccountTypeMonedero.MONEDERO_DILISA);
			context.put("accountType", ConstantsLiverpool.AccountType.DILISA);
			return null;
		}else {
			logger.error("inputDto: "+inputDto);
			if(inputDto != null) {
				// The account in the context is replaced by the one derived from track 1 and track
				// 2; with no input message, the captured account stays and no account type is set.
				accMonedero = Util.getMonederoRobustecidoSBB(inputDto.getTrack1(), inputDto.getTrack2());
				logger.error("accMonedero: " + accMonedero);
				context.put("account", accMonedero);
				context.put("accountTypeMonedero", ConstantsLiverpool.AccountTypeMonedero.MONEDERO_ELECTRONICO_MSR);
				
				context.put("accountType", ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO);
			}
		}

		if(accMonedero != null) {
			
			// valida el monedero y el BIN
			String accountMonedero = (String)context.get("account");	
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
			
			Boolean isMonederoValido = Boolean.FALSE;
			boolean monederoLiverpool = false;		
			// storeOptions is read without a null check, so it must be in the context. Example:
			// with BINs "601,602", the account "6020000000001" is 13 characters long and matches
			// the second prefix.
			if(accountMonedero != null && accountMonedero.length() == 13 && storeOptions.getBinMonederosSBB() != null) {
				String[] binesMonedero = null;		
				binesMonedero = storeOptions.getBinMonederosSBB().split(",");
				for (int i = 0; i < binesMonedero.length; i++) {
					if(accountMonedero.startsWith(binesMonedero[i])){
						isMonederoValido = true;
						monederoLiverpool = true;
						break;
					}
				}
			}
			// Both flags are set together, so the value stored below is always TRUE when this
			// check passes.
			if(!monederoLiverpool) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_INVALID_CARD);
			}
			logger.error("El monero es valido: "+isMonederoValido);
			context.put("isMonederoValido", isMonederoValido);
		}
		
				
		// Also reached when no account is known at the wallet check, in which case
		// isMonederoValido is left unset.
		return null;
	}

}
