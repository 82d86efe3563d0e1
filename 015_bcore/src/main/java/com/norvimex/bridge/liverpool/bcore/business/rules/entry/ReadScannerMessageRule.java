/*
 * Builds the card-payment input record for scanner (SCNR) entry from the context's "account" and
 * stores it as "cardPaymentResponseDto". The account is not asserted and may be null. Other entry
 * methods leave the context unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.entry;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadScannerMessageRule extends BusinessAbstractRule
{
  Logger logger = LoggerFactory.getLogger(ReadScannerMessageRule.class);
  
  protected String doIt(Context context)
  {
    new ContextAssertions(context)
      .optional("entryMethod", EntryMethodData.class);
    EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
    if ((inputType != null) && 
      (inputType.is(EntryMethodData.SCNR)))
    {
      String inputCode = (String)context.get("account");
      
      InputMessageLiverpoolDTO scannerDTO = new InputMessageLiverpoolDTO();
      if (scannerDTO != null) {
        // The record is logged before any field is set, and the scanned code is logged as
        // received, before any suffix is added.
        this.logger.error(new StringBuffer().append("TP-150 scannerDTO: ").append(scannerDTO.toString()).toString());
      }
      // Null or empty codes are stored unchanged. A 14-character code becomes 16 characters, and
      // codes of any other length pass through untouched.
      if ((inputCode != null) && (!inputCode.equalsIgnoreCase("")))
      {
        this.logger.error(new StringBuffer().append("TP-150 inputcode scanned: ").append(inputCode).toString());
        // 14-digit scanned codes get the "01" suffix appended
        if (inputCode.length() == 14) {
          inputCode = new StringBuffer().append(inputCode).append("01").toString();
        }
      }
      scannerDTO.setAccount(inputCode);
      context.put("cardPaymentResponseDto", scannerDTO);
    }
    return null;
  }
}
