/*
 * Builds the card-payment input record for web (WEB) entry. It requires "account", accepts it only
 * as a digits-only string of 13 or 16 characters, and stores it under "cardPaymentResponseDto". No
 * CVV or expiration date is copied. Other entry methods leave the context unchanged.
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

public class ReadWebMessageRule
  extends BusinessAbstractRule
{
  protected String doIt(Context context)
  {
    new ContextAssertions(context)
      .optional("entryMethod", EntryMethodData.class);
    EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
    OperatorSession session = (OperatorSession)context.get("session");
    
    InputMessageLiverpoolDTO webDTO = new InputMessageLiverpoolDTO();
    if ((inputType != null) && 
      (inputType.is(EntryMethodLiverpoolData.WEB)))
    {
      String account;
      try
      {
        new ContextAssertions(context)
          .mandatory("account", String.class);
        account = (String)context.get("account");
      }
      catch (Exception e)
      {
        // A missing account becomes a field request, added to the session's pending list when a
        // session exists, or otherwise thrown in a new one-element list.
        if (session != null)
        {
          session.addFieldRequest(new FieldRequest("account", "alphanumeric"));
          throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }
        List<FieldRequest> fieldRequests = new ArrayList();
        fieldRequests.add(new FieldRequest("account", "alphanumeric"));
        throw new BcAdditionalDataRequiredException(fieldRequests);
      }
      webDTO.setAccount(account);
      // Emptiness is tested separately because Commons Lang 2 isNumeric returns true for "". Both
      // "" and "12a" fail with INVALID_ACCOUNT.
      if ((StringUtils.isEmpty(webDTO.getAccount())) || (!StringUtils.isNumeric(webDTO.getAccount()))) {
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ACCOUNT);
      }
      // Length is checked only after the format check: a 15-digit account fails with
      // ERROR_LENGTH_INVALID, while 13 or 16 digits pass.
      if ((webDTO.getAccount().length() != 13) && (webDTO.getAccount().length() != 16)) {
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_LENGTH_INVALID);
      }
      context.put("cardPaymentResponseDto", webDTO);
    }
    return null;
  }
}
