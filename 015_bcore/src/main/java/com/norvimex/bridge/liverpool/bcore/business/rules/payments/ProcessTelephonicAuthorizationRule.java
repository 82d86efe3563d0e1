/*
 * Applies a telephone authorization code entered for a card payment: when both the code and the
 * payment response map are present, the code is validated and the map is rewritten as an approved
 * response carrying that code and the telephone-approval type. validateAuthorization either
 * returns or throws; one specific value asks the operator for the original authorization through a
 * field request, and other values are checked against the entry method, numeric format and a
 * length limit for the GSA card tender. The map is put back into the context even when nothing
 * changed.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessTelephonicAuthorizationRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context context) {

		new ContextAssertions(context)
		        .optional("cardPaymentAuthTel", String.class)
				.optional("cardPaymentResponseMap", HashMap.class)
				.optional("cardPaymentResponseDto", InputMessageLiverpoolDTO.class)
				.optional("entryMethod", EntryMethodData.class);

		String telephonicAuthorization = (String) context.get("cardPaymentAuthTel");
		HashMap responseMap = (HashMap)context.get("cardPaymentResponseMap");
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
		
		// Without either value the map is left untouched.
		if(telephonicAuthorization != null && responseMap != null) {

			this.validateAuthorization(inputDto, telephonicAuthorization, inputType, context);

			// Written only after validation succeeds, since every failure throws before this
			// point.
			responseMap.put("pinpadResponseCode", "00");
			responseMap.put("authorizationCode", telephonicAuthorization);
			responseMap.put("authorizationType", "APROBACION TELEFONICA");
		}

		// When the map was absent this stores null under the key.
		context.put("cardPaymentResponseMap", responseMap);

		return null;
	}

	private void validateAuthorization(InputMessageLiverpoolDTO inputDto
			, String telephonicAuthorization, EntryMethodData inputType, Context context) {

		OperatorSession session=(OperatorSession) context.get("session");

		// This exact value is not validated; a field request for
		// "originalCardPaymentAuthorization" is added and the rule stops by throwing with all
		// pending field requests.
		if (telephonicAuthorization.equals("51037")) {
			FieldLiverpoolRequest freq = new FieldLiverpoolRequest("originalCardPaymentAuthorization",
					"dataType", "cardPaymentAuthTel","cardPaymentAuthTel");
			session.addFieldRequest(freq);
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		} else {
			// When the response is not a Dilisa voucher, an SCNR entry method rules out telephone
			// authorization.
			if(inputDto != null && ! inputDto.isDilisaVoucher()){
				if (inputType != null && inputType.is(EntryMethodData.SCNR)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TELEPHONIC_AUTHORIZATION);
				}
			}
			// A code of "0", an empty code or one with any non-digit, such as "12A4", is rejected.
			if (telephonicAuthorization.equalsIgnoreCase("0") || StringUtils.isEmpty(telephonicAuthorization) || !StringUtils.isNumeric(telephonicAuthorization)) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TELEPHONIC_AUTHORIZATION);
			}

			if(context.get("terminalTenderConfig")!=null) {

				TerminalTenderConfigLiverpool terminalTenderConfig= (TerminalTenderConfigLiverpool) context.get("terminalTenderConfig");

				// For the GSA card tender the code may have at most six characters, so "1234567"
				// is rejected while "123456" passes.
				if(terminalTenderConfig.getGsaId()!=null && terminalTenderConfig.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() && telephonicAuthorization.length() > 6) {

					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TELEPHONIC_AUTHORIZATION);
				}
			}

		}
	}


}
