package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalBrowserRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalChoiceRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataChoiceField;
import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserUrlData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ConfirmCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExceptionCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.InvoiceData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReadCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TotalsData;
import com.norvimex.bridge.liverpool.bcore.business.representations.UpdateScripts;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;
import com.norvimex.bridge.liverpool.bcore.entities.business.BrowserUrl;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.security.UserLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RepresentationLiverpoolBuilder extends RepresentationBuilder {


	   /**
	    * Builds a request that shows a browser URL. It reads "browserUrl", "browserUrlFinal" and
	    * "browserId" from the context; a missing "browserUrl" throws NullPointerException at
	    * getName.
	    */
	   public AdditionalDataRepresentation createForAdditionalBrowserUrl(Context context, FieldRequest fieldReq) {
           AdditionalBrowserRepresentation representation = new AdditionalBrowserRepresentation();
           FieldRequestData fieldReqData = new FieldRequestData();
           fieldReqData.setMessage(Messages.get("label.required." + fieldReq.getKey()));
           fieldReqData.setField(fieldReq.getKey());
           fieldReqData.setAdditionalInformation(fieldReq.getAllAdditionalInformation());
          
           representation.getFieldRequests().add(fieldReqData);
           
           
           BrowserUrl browserUrl = (BrowserUrl)context.get("browserUrl");
           String url = (String)context.get("browserUrlFinal");
           Integer id = (Integer)context.get("browserId");
           BrowserUrlData urlData = new BrowserUrlData();
           urlData.setId(id);
           urlData.setName(browserUrl.getName());
           urlData.setOffFocus(browserUrl.isOffFocus());
           urlData.setUrl(url);
           representation.setBrowserUrl(urlData);           
           representation.setUrlData(url);
           
           
           return representation;
	   }
	   
	   public BrowserRepresentation createForBrowserRepresentation(Context context) {
           BrowserRepresentation browserRepresentation = new BrowserRepresentation();
           BrowserUrl browserUrl = (BrowserUrl)context.get("browserUrl");
           String url = (String)context.get("browserUrlFinal");
           Integer id = (Integer)context.get("browserId");
           BrowserUrlData urlData = new BrowserUrlData();
           urlData.setId(id);
           urlData.setName(browserUrl.getName());
           urlData.setOffFocus(browserUrl.isOffFocus());
           urlData.setUrl(url);
           browserRepresentation.setBrowserUrl(urlData);           
           
           return browserRepresentation;
	   }
	   
	   
	   /**
	    * Builds a yes/no choice for one field. For a FieldLiverpoolRequest, non-null args are used
	    * as message parameters and a non-null field name replaces the key.
	    */
	   public AdditionalDataRepresentation createForAdditionalChoice (FieldRequest fieldReq, Integer type) {
           AdditionalChoiceRepresentation representation = new AdditionalChoiceRepresentation();
           FieldRequestData fieldReqData = new FieldRequestData();
           String message = Messages.get("label.required." + fieldReq.getKey());
           String field = fieldReq.getKey();
           if (fieldReq instanceof FieldLiverpoolRequest) {
        	   if (((FieldLiverpoolRequest)fieldReq).getArgs()!=null)
        	      message =  Messages.get("label.required." + fieldReq.getKey(), ((FieldLiverpoolRequest)fieldReq).getArgs());
        	   if (((FieldLiverpoolRequest)fieldReq).getField()!=null)
        		   field = ((FieldLiverpoolRequest)fieldReq).getField();
           }
           fieldReqData.setMessage(message);
           fieldReqData.setField(field);
           if (type!=null) {
        	   // This writes choiceType into the request's own additional information, so the
        	   // caller's FieldRequest is changed too.
        	   fieldReq.putAdditionalInformation("choiceType", type);
           }
           fieldReqData.setAdditionalInformation(fieldReq.getAllAdditionalInformation());

           representation.getFieldRequests().add(fieldReqData);
           representation.add(new AdditionalDataChoiceField(true));
           representation.add(new AdditionalDataChoiceField(false));
           
           return representation;
	   }
	   
	   /**
	    * Builds a choice from several required fields plus caller-supplied option fields, whose
	    * descriptions are overwritten from the "label.optional." messages.
	    */
	   public AdditionalDataRepresentation createForAdditionalChoice (List fieldRequests, List optionFieldRequests, Integer type) {
           AdditionalChoiceRepresentation representation = new AdditionalChoiceRepresentation();
           List fieldRequestsData = new ArrayList();
           FieldRequestData fieldReqData;
           FieldRequest fieldRequest;
           String key;
           Map allAdditionalInformation;
           for (Iterator i = fieldRequests.iterator(); i.hasNext();) {
               fieldReqData = new FieldRequestData();
               fieldRequest = (FieldRequest) i.next();
               key= fieldRequest.getKey();
               fieldReqData.setField(key);
               allAdditionalInformation = fieldRequest.getAllAdditionalInformation();
               // When additional information exists, the message gets the value stored under the
               // field's own key as its argument, which may be null.
               if(allAdditionalInformation!=null){
            	   fieldReqData.setMessage(Messages.get("label.required." + key, new Object[]{fieldRequest.getAdditionalInformation(key)}));
               }else{
            	   fieldReqData.setMessage(Messages.get("label.required." + key));
               }
	           if (type!=null) {
	        	   fieldRequest.putAdditionalInformation("choiceType", type);
	           }
               fieldReqData.setAdditionalInformation(fieldRequest.getAllAdditionalInformation());
               fieldRequestsData.add(fieldReqData);
           }
           representation.setFieldRequests(fieldRequestsData);
           
           AdditionalDataChoiceField optionalFieldReq;
           String optionalKey;
           for (Iterator j = optionFieldRequests.iterator(); j.hasNext();) {
              optionalFieldReq = (AdditionalDataChoiceField) j.next();
              optionalKey = optionalFieldReq.getKey();
              optionalFieldReq.setDescription(Messages.get("label.optional." + optionalKey));
              representation.add(optionalFieldReq);
           }
           
           return representation;
	   }
	   
	   /**
	    * Like the single-field choice, but pre-fills the invoice data when the ticket has an
	    * invoice. Null invoice properties are left unset on InvoiceData.
	    */
	   public AdditionalDataRepresentation createForAdditionalChoiceInvoiceConf(Context context, FieldRequest fieldReq) {
           AdditionalChoiceRepresentation representation = new AdditionalChoiceRepresentation();
           
           // The context's "transaction" must be a TicketLiverpool, or the cast fails.
           TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
           if (ticket.getInvoice()!=null){
           InvoiceData invoiceData = new InvoiceData();
           
           if (ticket.getInvoice().getRfc()!=null)
        	   invoiceData.setRfc(ticket.getInvoice().getRfc());
           if (ticket.getInvoice().getCp()!=null)
        	   invoiceData.setCp(ticket.getInvoice().getCp());
           if (ticket.getInvoice().getCalle()!=null)
        	   invoiceData.setStreet(ticket.getInvoice().getCalle());
           if (ticket.getInvoice().getEmail()!=null)
        	   invoiceData.setEmail(ticket.getInvoice().getEmail());

           representation.setObject(invoiceData);
           }
           
           FieldRequestData fieldReqData = new FieldRequestData();
           
           fieldReqData.setMessage(Messages.get("label.required." + fieldReq.getKey()));
           fieldReqData.setField(fieldReq.getKey());
           fieldReqData.setAdditionalInformation(fieldReq.getAllAdditionalInformation());
          
           representation.getFieldRequests().add(fieldReqData);
           representation.add(new AdditionalDataChoiceField(true));
           representation.add(new AdditionalDataChoiceField(false));
          
           
           return representation;
	   }
	   
   /**
    * Builds the representation for a card payment exception from the pinpad response map, passing
    * any issuer scripts (tags 71/72) and tag 91 back as Base64.
    */
   public ExceptionCardPaymentRepresentation createForExceptionCardPayment(Context context) {
      
	  ExceptionCardPaymentRepresentation ecpRepresentation = new ExceptionCardPaymentRepresentation();
	  
	  HashMap responseMap = (HashMap) context.get("cardPaymentResponseMap");
      
      // Returns null rather than an empty representation when no pinpad response is in the
      // context.
      if (responseMap == null) {
          return null;
      }
      
      String token = (String) responseMap.get("PINPAD_RESPONSE_EMV_TAGS");
      String decodedToken = null;
      try {
         if (token != null) {
             byte[] byteScripts = Base64.decode(token);
			 decodedToken = PinpadUtil.getAscToHex(byteScripts);
         }
      } catch (UnsupportedEncodingException e1) {
            logger.error("createForConfirmCardPayment - UnsupportedEncodingException: "+e1,e1);
      }
    	  
    	  
      // Empty strings rather than null, so the isNotEmpty checks and the 91 check below skip
      // cleanly when no EMV tags came back.
      String tokenTlv91 = "";
	  String tokenTlv71 = "";
	  String tokenTlv72 = "";
	  
      if (decodedToken!=null){
    	  Hashtable tokens = new Hashtable();
    	  // A parse failure is only logged, so the lookups below run against whatever entries were
    	  // stored before the failure, possibly none.
    	  try { 
    	     PinpadUtil.parseParameterCAResponse(decodedToken,tokens);
    	  } catch (Exception e)  {
    		  logger.error("Error separando campos tokenOriginal: "+decodedToken);
    	  } 

    	  // Tag 91 is decoded further, while 71 and 72 are kept as the header-stripped hex
    	  // strings.
    	  if (tokens.get("91")!=null)
    		 tokenTlv91 = PinpadUtil.decodeString(PinpadUtil.getWithOutHeader(tokens,"91"));
    	 
    	  tokenTlv71 = PinpadUtil.getWithOutHeader(tokens,"71");
    	  tokenTlv72 = PinpadUtil.getWithOutHeader(tokens,"72");
    	  logger.error("91:"+tokenTlv91+" tokenTlv71:"+tokenTlv71+" tokenTlv72:"+tokenTlv72);    	 
      } 
      UpdateScripts scripts = null;
      if (StringUtils.isNotEmpty(tokenTlv71) || StringUtils.isNotEmpty(tokenTlv72)) {
    	  scripts = new UpdateScripts();
    	  scripts.setFirstC25num("01");
    	  String originalToken;
    	  // Tag 71 wins when both 71 and 72 are present; only one script type is sent.
    	  if (StringUtils.isNotEmpty(tokenTlv71)) {
    		  scripts.setType("71");
    		  originalToken = tokenTlv71;
    	  } else {
    		  scripts.setType("72");
    		  originalToken = tokenTlv72;
    	  }
    	  
    	  
          try {
				// This overwrites the "01" set just above with the Base64 of the whole token; "01"
				// survives only if the ISO-8859-1 encoding throws.
				scripts.setFirstC25num(Base64.encodeBytes(originalToken.getBytes("ISO-8859-1")));
          } catch (UnsupportedEncodingException e1) {
				logger.error("Error:"+e1, e1);
          }	
          // A token longer than 249 characters is split: the first script slot keeps the whole
          // token while the remainder from index 249 goes to the second slot, and the slot numbers
          // change from "01" to "81" and "91". For example, a 300-character token puts characters
          // 249 to 299 (51 characters) in the second script.
          if (originalToken.length()>249) {
        	  scripts.setFirstC25num("81");
        	  scripts.setSecondC25num("91");
        	  try {
      				scripts.setSecondC25script(Base64.encodeBytes(originalToken.substring(249).getBytes("ISO-8859-1")));
              } catch (UnsupportedEncodingException e) {
      				logger.error("Error:"+e, e);
              }
          }
      }  
      ecpRepresentation.setScripts(scripts);
      if (tokenTlv91!=null && !tokenTlv91.equalsIgnoreCase(""))
          try {
        	  ecpRepresentation.setTokenTlv91(Base64.encodeBytes(tokenTlv91.getBytes("ISO-8859-1")));
	      } catch (UnsupportedEncodingException e) {
	    	  logger.error("Error:"+e, e);
	      }

      return ecpRepresentation;
	  
   }
   
   
   /**
    * Builds the pinpad confirmation request. The response code defaults to "99" when no response
    * map exists and to "" when the map has neither a pinpadResponseCode nor a responseMessage of
    * at least two characters.
    */
   public AdditionalDataRepresentation createForConfirmCardPayment(Context context) {
     
	  ConfirmCardPaymentRepresentation ccpRepresentation = new ConfirmCardPaymentRepresentation();
	   
      FieldRequestData fieldReqData = new FieldRequestData();
      fieldReqData.setField("label.required.tokens");
      fieldReqData.setMessage("Confirmacion del PinPad es requerida");
      
      HashMap responseMap = (HashMap) context.get("cardPaymentResponseMap");
      String code = "99";
      String authorization = "";
      String token = "";
      boolean isDevOffline = false;
      int status = 0;
      if (responseMap != null) {
      
        authorization = (String)responseMap.get("authorizationType");

        token = (String)responseMap.get("PINPAD_RESPONSE_EMV_TAGS");
        String authorizationType = (String) responseMap.get("authorizationType");
        if (authorizationType != null && authorizationType.equals("APROBACION_DEV_OFFLINE_LIMITE")) {
           isDevOffline = true;
        }
      
        if (responseMap.get("pinpadResponseCode") != null) {
            code = (String) responseMap.get("pinpadResponseCode");
        } else if (((String)responseMap.get("responseMessage")) != null && ((String)responseMap.get("responseMessage")).length()>1) {
            code = ((String)responseMap.get("responseMessage")).substring(0, 2);
        } else {
         	code = "";
        }

      }
      String tokenTlv91 = "";
      String tokenTlv71 = "";
	  String tokenTlv72 = "";
      
      String decodedToken = null;
      try {
         if (token != null) {
        	 // The raw Base64 EMV tags are passed through unchanged as well as parsed below.
        	 ccpRepresentation.setBaseScripts(token);
             byte[] byteScripts = Base64.decode(token);
			 decodedToken = PinpadUtil.getAscToHex(byteScripts);
         }
      } catch (UnsupportedEncodingException e1) {
            logger.error("createForConfirmCardPayment - UnsupportedEncodingException: "+e1,e1);
      }
      
      if (decodedToken!=null){
    	  Hashtable tokens = new Hashtable();
    	  try { 
    	     PinpadUtil.parseParameterCAResponse(decodedToken,tokens);
    	  } catch (Exception e)  {
    		  logger.error("Error separando campos tokenOriginal: "+decodedToken);
    	  } 

    	  if (tokens.get("91")!=null)
    		 tokenTlv91 = PinpadUtil.decodeString(PinpadUtil.getWithOutHeader(tokens,"91"));
    	 
    	  tokenTlv71 = PinpadUtil.getWithOutHeader(tokens,"71");
    	  tokenTlv72 = PinpadUtil.getWithOutHeader(tokens,"72");
    	  logger.error("91:"+tokenTlv91+" tokenTlv71:"+tokenTlv71+" tokenTlv72:"+tokenTlv72);    	 
      } 
      UpdateScripts scripts = null;
      if (StringUtils.isNotEmpty(tokenTlv71) || StringUtils.isNotEmpty(tokenTlv72)) {
    	  scripts = new UpdateScripts();
    	  scripts.setFirstC25num("01");
    	  String originalToken;
    	  if (StringUtils.isNotEmpty(tokenTlv71)) {
    		  scripts.setType("71");
    		  originalToken = tokenTlv71;
    	  } else {
    		  scripts.setType("72");
    		  originalToken = tokenTlv72;
    	  }
    	  
    	  
          try {
				scripts.setFirstC25num(Base64.encodeBytes(originalToken.getBytes("ISO-8859-1")));
          } catch (UnsupportedEncodingException e){}	
          if (originalToken.length()>249) {
        	  scripts.setFirstC25num("81");
        	  scripts.setSecondC25num("91");
        	  try {
      				scripts.setSecondC25script(Base64.encodeBytes(originalToken.substring(249).getBytes("ISO-8859-1")));
              } catch (UnsupportedEncodingException e) {}
          }
      }  
      ccpRepresentation.setScripts(scripts);
      
      
      
      ccpRepresentation.setStatus(status);
      ccpRepresentation.setAuthorization(authorization);
      // An offline-limit approval always reports code "02", overriding any code taken from the
      // response map.
      if(isDevOffline) {
      	code = "02";
      }
      ccpRepresentation.setCode(code);
      
      if (responseMap != null) {
	     String authorizationCode = (String) responseMap.get("authorizationCode");
	     // A blank authorization code becomes "0", and a non-numeric one becomes "123456". The
	     // result is left-padded to 8 digits, so "0" becomes "00000000" and "4512" becomes
	     // "00004512".
	     if (authorizationCode == null || authorizationCode.trim().equals("")) {
	        authorizationCode = "0";
	     }
	     if (!StringUtils.isNumeric(authorizationCode)) {
		   authorizationCode = "123456";
	     }
	     ccpRepresentation.setAuthorizationCode(StringUtils.leftPad(authorizationCode, 8, "0"));
      }

      if(tokenTlv91!=null && !tokenTlv91.equalsIgnoreCase("")){
          try {
        	  ccpRepresentation.setTokenTlv91(Base64.encodeBytes(tokenTlv91.getBytes("ISO-8859-1")));
		  } catch (UnsupportedEncodingException e) {}
      }

      ccpRepresentation.getFieldRequests().add(fieldReqData);
    
      
      HashMap additionalData = new HashMap();
      // Defaults to FALSE when the context has no value, so the key is always present in the
      // parameters.
      Boolean isTokensReq = context.getBoolean("cardPaymentTokensReq", Boolean.FALSE);
      additionalData.put("cardPaymentTokensReq", isTokensReq);
      additionalData.put("paymentAmount", context.get("paymentAmount"));

      additionalData.put("terminalCode", context.get("terminalCode"));
      additionalData.put("storeCode", context.get("storeCode"));

      ccpRepresentation.setAditionalParameters(additionalData);
    

      return ccpRepresentation;
   }
   
   /**
    * Asks the client to read the card. A missing bank or bankcode is stored as a null value under
    * its key, so both keys are always present.
    */
   public AdditionalDataRepresentation createForReadCardPayment(Context context) {
   
	   
	  ReadCardPaymentRepresentation rcpRepresentation = new ReadCardPaymentRepresentation();
      FieldRequestData fieldReqData = new FieldRequestData();
      fieldReqData.setField(("tokens"));
      fieldReqData.setMessage(Messages.get("label.required.cardPaymentAccount"));
     
      rcpRepresentation.getFieldRequests().add(fieldReqData);
      
      HashMap additionalData = new HashMap();
      additionalData.put("paymentAmount", context.get("paymentAmount"));

      additionalData.put("terminalCode", context.get("terminalCode"));
      additionalData.put("storeCode", context.get("storeCode"));

      additionalData.put("bank", context.get("bank") != null ? context.get("bank") : null);
      additionalData.put("bankcode", context.get("bankcode") != null ? context.get("bankcode") : null);
      rcpRepresentation.setAditionalParameters(additionalData);
    
      return rcpRepresentation;
   }

    protected TerminalRepresentation buildTerminalRepresentation() {
        return new TerminalLiverpoolRepresentation();
    }

    /**
     * Extends the base terminal representation. For a terminal close, it is rebuilt from scratch
     * with store and terminal codes and closing totals, then the terminal opening flag and
     * assigned cash drawer are added.
     */
    public TerminalRepresentation createForTransaction(Context context) {
      TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) super.createForTransaction(context);
      Transaction tx;
      if(context.get("session") != null ) {
        OperatorSession session = (OperatorSession) context.get("session");
         if ( session != null && session.getSerializedTransaction() != null ) {
            tx = session.getSerializedTransaction().getTransaction();
            if (tx.getType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
               // Replaces the representation from super, dropping everything the base class filled
               // in.
               representation = (TerminalLiverpoolRepresentation) this.buildTerminalRepresentation();
               representation.setStoreCode(session.getTerminal().getStore().getCode());
               representation.setTerminalCode(session.getTerminal().getCode());
               representation.setStoreStatus(this.getStoreStatus(context, representation));
               // The double cast through Object assumes the store is a StoreLiverpool; otherwise
               // this throws ClassCastException.
               representation.setControllerID(((StoreLiverpool)(Object)session.getTerminal().getStore()).getControllerID());   
               representation.setStatus("OK");
               if (tx instanceof TransactionLiverpool) {
                  TransactionLiverpool transactionLiverpool = (TransactionLiverpool) tx;
                  TotalsData totalsData = new TotalsData();
                  totalsData.setTotalComputador(transactionLiverpool.getTotalComputador());
                  totalsData.setTotalDiferencia(transactionLiverpool.getTotalDiferencia());
                  totalsData.setValesPapel(transactionLiverpool.getValesPapel());
                  totalsData.setEntregado(transactionLiverpool.getEntregado());
                  // The returns amount is reported as an absolute value, so a negative stored
                  // total is shown as positive.
                  totalsData.setDevolucion(transactionLiverpool.getDevolucion().abs());
                  representation.setTotalsData(totalsData);
               }
            }
         }
      
         if(session != null && session.getTerminal() != null && representation instanceof TerminalLiverpoolRepresentation) {
            // Assumes the session terminal is a TerminalLiverpool.
            TerminalLiverpool terminal = (TerminalLiverpool) session.getTerminal();
            ((TerminalLiverpoolRepresentation) representation).setAperturaTerminal(terminal.isAperturaTerminal());
            if (session.getUser() !=null  && (Object) session.getUser() instanceof UserLiverpool ) {
        	   boolean isTrainingModeFlag = false;
               // Training mode counts only when the serialized transaction has a non-null flag;
               // otherwise it is taken as false.
               if(session.getSerializedTransaction() != null && session.getSerializedTransaction().getTransaction() != null) {
                  tx = session.getSerializedTransaction().getTransaction();
                  if (tx.getTrainingModeFlag() != null) {
                	  isTrainingModeFlag = tx.getTrainingModeFlag();
                  }
                }
               UserLiverpool userLiverpool = (UserLiverpool) (Object) session.getUser(); 
               // In training mode no cash drawer is assigned
               if (!isTrainingModeFlag) 
                   ((TerminalLiverpoolRepresentation) representation).setAssignedCashDrawer(userLiverpool.getCashToOpen(terminal.getId()));
            }
         }
        
     }
      return representation;
   }

}
