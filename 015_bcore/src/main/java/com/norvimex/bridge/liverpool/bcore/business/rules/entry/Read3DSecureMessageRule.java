/*
 * Builds the card-payment input record for 3-D Secure entry. When the context's optional
 * "entryMethod" is SECURE, it requires an "account", checks that the account is numeric, copies
 * the optional CVV and expiration date, and stores the record under "cardPaymentResponseDto". For
 * any other or missing entry method the context is left unchanged. A missing account is not
 * reported as an error; it becomes a field request, so the caller can ask for the value and run
 * the rule again.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.entry;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.business.representations.EntryMethodLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class Read3DSecureMessageRule
  extends BusinessAbstractRule
{
  protected String doIt(Context context)
  {
    new ContextAssertions(context)
      .optional("entryMethod", EntryMethodData.class);
    EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
    OperatorSession session = (OperatorSession)context.get("session");
    
    InputMessageLiverpoolDTO securedDTO = new InputMessageLiverpoolDTO();
    if ((inputType != null) && 
      (inputType.is(EntryMethodLiverpoolData.SECURE)))
    {
      String inputCode;
      try
      {
        new ContextAssertions(context)
          .mandatory("account", String.class);
        inputCode = (String)context.get("account");
      }
      catch (Exception e)
      {
        // When the account assertion fails, the request is appended to the operator session, so
        // any requests already pending there are thrown with it; without a session a one-element
        // list is thrown instead.
        if (session != null)
        {
          session.addFieldRequest(new FieldRequest("account", "alphanumeric"));
          throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }
        List<FieldRequest> fieldRequests = new ArrayList();
        fieldRequests.add(new FieldRequest("account", "alphanumeric"));
        throw new BcAdditionalDataRequiredException(fieldRequests);
      }
      securedDTO.setAccount(inputCode);
      // Commons Lang 2 isNumeric accepts the empty string, so "" passes here while "12a" fails
      // with INVALID_ORDER; no length is checked.
      if (!StringUtils.isNumeric(securedDTO.getAccount())) {
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ORDER);
      }
      if (context.get("cardPaymentinputCvv") != null)
      {
        String inputCvv = (String)context.get("cardPaymentinputCvv");
        securedDTO.setCvv2(inputCvv);
      }
      if (context.get("cardPaymentExpirationDate") != null)
      {
        String expiredDate = (String)context.get("cardPaymentExpirationDate");
        securedDTO.setExpiredDate(expiredDate);
      }
      context.put("cardPaymentResponseDto", securedDTO);
    }
    return null;
  }
}
