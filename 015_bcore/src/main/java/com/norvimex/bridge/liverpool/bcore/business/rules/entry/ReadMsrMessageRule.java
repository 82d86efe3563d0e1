/*
 * Builds the card-payment input record for magnetic-stripe (MSR) entry, tagged "D". Both "track1"
 * and "track2" must be present as Base64 strings. Each is decoded to ISO-8859-1 text and stored as
 * bytes, and the decoded texts go to TrackUtil to fill in the cardholder name and account. The
 * parsed account is written back to the context as "account", overwriting any earlier value, and
 * the record is stored as "cardPaymentResponseDto". The CVV is copied only when employee account
 * validation is off.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.entry;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.business.util.TrackUtil;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.fwk.util.encode.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ReadMsrMessageRule
  extends BusinessAbstractRule
{
  private static final Logger logger = Logger.getLogger(ReadMsrMessageRule.class);
  
  protected String doIt(Context context)
  {
    new ContextAssertions(context)
      .optional("entryMethod", EntryMethodData.class);
    EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
    if ((inputType != null) && 
      (inputType.is(EntryMethodData.MSR)))
    {
      InputMessageLiverpoolDTO msrDTO = new InputMessageLiverpoolDTO();
      msrDTO.setInputDescriptor("D");
      try
      {
        new ContextAssertions(context)
          .mandatory("track1", String.class);
      }
      catch (Exception e)
      {
        // Track1 is asserted before track2 is looked at, so a missing track1 is requested on its
        // own and a missing track2 is only asked for on a later pass.
        OperatorSession session = (OperatorSession)context.get("session");
        if (session != null)
        {
          session.addFieldRequest(new FieldRequest("track1", "dataType"));
          throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }
        List<FieldRequest> fieldRequests = new ArrayList();
        fieldRequests.add(new FieldRequest("track1", "dataType"));
        throw new BcAdditionalDataRequiredException(fieldRequests);
      }
      String track1 = (String)context.get("track1");
      String respTrack1 = "";
      byte[] track1Decode = Base64.decode(track1);
      try
      {
        // If decoding yields null or no bytes, respTrack1 stays "" and that decoded value (null or
        // an empty array) is stored as it is; otherwise the bytes are rebuilt from the decoded
        // text.
        if ((track1Decode != null) && (track1Decode.length > 0))
        {
          respTrack1 = new String(track1Decode, "ISO-8859-1");
          track1Decode = (respTrack1 == null) || (respTrack1.equals("")) ? null : respTrack1.getBytes("ISO-8859-1");
        }
      }
      catch (UnsupportedEncodingException e)
      {
        logger.error(new StringBuffer().append("Error decodificando track2: ").append(e).toString(), e);
        track1Decode = null;
      }
      msrDTO.setTrack1(track1Decode);
      try
      {
        new ContextAssertions(context)
          .mandatory("track2", String.class);
      }
      catch (Exception e)
      {
        OperatorSession session = (OperatorSession)context.get("session");
        if (session != null)
        {
          session.addFieldRequest(new FieldRequest("track2", "dataType"));
          throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }
        List<FieldRequest> fieldRequests = new ArrayList();
        fieldRequests.add(new FieldRequest("track2", "dataType"));
        throw new BcAdditionalDataRequiredException(fieldRequests);
      }
      String track2 = (String)context.get("track2");
      String respTrack2 = "";
      byte[] track2Decode = Base64.decode(track2);
      try
      {
        if ((track2Decode != null) && (track2Decode.length > 0)) {
          respTrack2 = new String(Base64.decode(track2), "ISO-8859-1");
        }
        // drop the leading start sentinel
        if ((respTrack2.startsWith(";")) && (respTrack2.length() > 1)) {
          respTrack2 = respTrack2.substring(1);
        }
        // Example: ";ABC" is stored as the bytes of "ABC", a lone ";" is kept unchanged, and an
        // empty result stores null.
        track2Decode = (respTrack2 == null) || (respTrack2.equals("")) ? null : respTrack2.getBytes("ISO-8859-1");
      }
      catch (UnsupportedEncodingException e)
      {
        logger.error(new StringBuffer().append("Error decodificando track2: ").append(e).toString(), e);
        track2Decode = null;
      }
      boolean isValidateAccountEmployee = context.getBool("isValidateAccountEmployee", false);
      String accountMsr = "";
      try
      {
        msrDTO.setTrack2(track2Decode);
        

        // TrackUtil receives track2 with its sentinel already removed. If it throws, track2 is
        // dropped from the record, the error is logged, the context "account" becomes "", and the
        // name and account on the record may stay unset.
        TrackUtil trackutil = new TrackUtil(respTrack1, respTrack2);
        msrDTO.setNombre(trackutil.getUser());
        msrDTO.setAccount(trackutil.getAccount());
        accountMsr = trackutil.getAccount();
      }
      catch (Exception e)
      {
        msrDTO.setTrack2(null);
        
        logger.error(new StringBuffer().append("Error parseando tracks: ").append(e).toString(), e);
      }
      context.put("account", accountMsr);
      // When employee account validation is on, setCvv2 is skipped entirely and any CVV in the
      // context is ignored.
      if (!isValidateAccountEmployee)
      {
        msrDTO.setCvv2(null);
        if (context.get("cardPaymentinputCvv") != null)
        {
          String inputCvv = (String)context.get("cardPaymentinputCvv");
          msrDTO.setCvv2(inputCvv);
        }
      }
      context.put("cardPaymentResponseDto", msrDTO);
    }
    return null;
  }
}
