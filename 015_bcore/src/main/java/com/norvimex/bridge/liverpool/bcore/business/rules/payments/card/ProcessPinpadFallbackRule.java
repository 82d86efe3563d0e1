/*
 * Stops the card payment flow when a pinpad fallback error has been flagged, raising a business
 * exception that carries the pinpad's own error message. With no flag, the rule returns null and
 * the flow continues.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments.card;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * @fileName: ProcessPinpadFallbackRule.java
 * @package_: com.norvimex.bridge.liverpool.bcore.business.rules.payments.card
 * 
 * @description: This class process the PINPAD confirmation process with fallback activated
 * 
 */
public class ProcessPinpadFallbackRule extends BusinessAbstractRule {

  @Override
  protected String doIt(Context context) {
    // An absent flag counts as false.
    boolean isFallbackError = context.getBool("isFallbackError", false);    
    if (isFallbackError) {

      InputMessageLiverpoolDTO pinpadDTO =
          (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");

      // When the flag is set, "cardPaymentResponseDto" must be present in the context, because its
      // error message becomes the exception argument.
      throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PINPAD_FALLBACK_MESSAGE).arg(pinpadDTO.getErrorMessage());

    }

    return null;
  }

}
