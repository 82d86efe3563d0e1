/*
 * Guards a monedero account by asking the cashier for its last five digits when the account falls
 * inside a protected range. The account comes from the context, or from the card tracks when it
 * was swiped and the robust extraction yields a value. A range is looked up only in blinda mode;
 * without a matching range the rule does nothing. On the first pass it throws a request for the
 * digits together with the range's images. Once the digits are supplied, it compares them with the
 * end of the account.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.MonederoRango;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ConfirmDigitsMonederoRule extends BusinessAbstractRule {

	@SuppressWarnings("unchecked") protected String doIt(Context context){
				
		String numMonedero = (String) context.get("account");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
		
		// Only magnetic-stripe reads with a card response carry track data to rebuild the account
		// from; other entry methods keep the typed account.
		if(inputDto!=null && inputType!=null && inputType.is(EntryMethodData.MSR)) {
			String accountRob = Util.getMonederoRobustecido(inputDto.getTrack1(), inputDto.getTrack2());
			if (accountRob != null) {
				numMonedero = accountRob;
			}	
		}
			
		MonederoRango rango = null;
		if(storeOptions.isBlindaMonederoMode()){
		  rango = Util.validaRangoMonedero(numMonedero, storeOptions.getRangoMonederos());
		}
		
		// Outside blinda mode, or when the account matches no configured range, no confirmation is
		// needed.
		if(rango == null)
			return null;
		
		
		try{
			// A missing lastDigitsMonedero value makes this assertion throw, which is turned into
			// a data request instead of an error.
			new ContextAssertions(context).mandatory("lastDigitsMonedero", String.class);	
		}catch(Exception e){
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("lastDigitsMonedero", "alphanumeric", "", "labelLastDigitsMonedero");
			// Both images of the matched range go along with the request so the screen can show
			// them beside the input.
			fieldRequest.putAdditionalInformation("simpleInputImage1",rango.getImageName());
			fieldRequest.putAdditionalInformation("simpleInputImage2",rango.getImageName2());
			List miLista = new ArrayList();
			miLista.add(fieldRequest);
			throw new BcAdditionalDataRequiredException(miLista);	
		}
		
		// Takes exactly the last five characters; an account shorter than five characters makes
		// substring throw StringIndexOutOfBoundsException.
		String last5Digits = numMonedero.substring(numMonedero.length() -5);
		String digitosMonedero = (String) context.get("lastDigitsMonedero");
		
		// The comparison is an exact string match, so 01234 does not match 1234.
		if(!last5Digits.equals(digitosMonedero)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DIGITS_MONEDERO);
		}
		
		return null;
	 }
}
