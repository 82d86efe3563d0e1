/*
 * Builds the card-payment input record for keyboard (KYD) entry, tagged with input descriptor "T".
 * It requires "account" and checks that it is numeric unless the "isWebCardCie_Bmer" flag is set.
 * It copies an optional CVV and an optional expiration date, then stores the record as
 * "cardPaymentResponseDto". The expiration date is reordered for terminals that
 * Util.isWebTerminal, using the terminal DAO, does not report as web terminals. Other entry
 * methods leave the context unchanged.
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
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ReadKeyboardMessageRule extends BusinessAbstractRule
{
  protected String doIt(Context context)
  {
    new ContextAssertions(context)
      .optional("entryMethod", EntryMethodData.class);
    EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
    OperatorSession session = (OperatorSession)context.get("session");
    
    InputMessageLiverpoolDTO keyboardDTO = new InputMessageLiverpoolDTO();
    keyboardDTO.setInputDescriptor("T");
    if ((inputType != null) && 
      (inputType.is(EntryMethodData.KYD)))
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
        // A failed account assertion becomes a field request: it is added to the session's pending
        // list when a session exists, and otherwise sent alone.
        if (session != null)
        {
          session.addFieldRequest(new FieldRequest("account", "alphanumeric"));
          throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }
        List<FieldRequest> fieldRequests = new ArrayList();
        fieldRequests.add(new FieldRequest("account", "alphanumeric"));
        throw new BcAdditionalDataRequiredException(fieldRequests);
      }
      keyboardDTO.setAccount(inputCode);
      // With the flag true, any account text is accepted; with it false, digits only are required,
      // and "" still passes because Commons Lang 2 treats it as numeric.
      if ((!context.getBool("isWebCardCie_Bmer", false)) && 
        (!StringUtils.isNumeric(keyboardDTO.getAccount()))) {
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ORDER);
      }
      // The CVV is cleared first, so the record carries null unless the context supplies one.
      keyboardDTO.setCvv2(null);
      if (context.get("cardPaymentinputCvv") != null)
      {
        String inputCvv = (String)context.get("cardPaymentinputCvv");
        keyboardDTO.setCvv2(inputCvv);
      }
      if (context.get("cardPaymentExpirationDate") != null)
      {
        String expiredDate = (String)context.get("cardPaymentExpirationDate");
        ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
        // Example of the swap: "1225" becomes "2512", and "12/25" also becomes "2512", since only
        // the outer two characters on each side are kept. The DAO is only created when an
        // expiration date is present.
        if (!Util.isWebTerminal(context, terminalDao)) {
          // non-web terminals: swap the two-character halves of the expiration date
          expiredDate = new StringBuffer().append(StringUtils.right(expiredDate, 2)).append(StringUtils.left(expiredDate, 2)).toString();
        }
        keyboardDTO.setExpiredDate(expiredDate);
      }
      context.put("cardPaymentResponseDto", keyboardDTO);
    }
    return null;
  }
}
