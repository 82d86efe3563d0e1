/*
 * Builds the store message for a card payment: doItMessage reads the card response, ticket, amount
 * and flags from the shared Context, picks a message type, fills the fixed fields and three info
 * blocks, then passes the message to the parent rule's doItMessage. The general info block is a
 * digit string, T2 comes from the track 2 data, and T3 is an ISO-8859-1 byte string that joins
 * optional Prosa refund data, a 100-byte track 1 area, the plan code and the CVV2. A failure while
 * building T2 or T3 is logged, and the message is still passed on.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.daos.ICardPrefixDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionDevProsa;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;

public class GenerateTarjetaExternaMessageRule extends GenerateVtolStoreMessageRule{

    protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {

        logger.error("ejecutando la regla GenerateTarjetaExternaMessageRule");
        
        InputMessageLiverpoolDTO inputDTO= (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
        
        TicketLiverpool ticket = (TicketLiverpool ) context.get("transaction");

        byte[] date_exp = ((InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto")).getExpirationDate();

        // The reversal flag defaults to false, so a missing flag sends the payment down the return
        // or sale branches.
        boolean esReverso= context.getBool("cardPaymentNormalReverse", false);
        
        DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
        
        ICardPrefixDAO cardPrefixDao = (ICardPrefixDAO) DaoFactory.create(ICardPrefixDAO.class);
        	    
        EntryMethodData inputype = (EntryMethodData) context.get("entryMethod");
   	 
        // The points flag may be absent from the context. It stays null unless the ticket supplies
        // one just below, and a null flag skips every BBVA branch that follows.
        Boolean isbbvaPonit = (Boolean) (context.get("useBBVAPoints"));
        
        Boolean txVoidedFlag = (Boolean) (context.get("txVoidFlag"));
        
        
        if(isbbvaPonit == null && ticket != null && ticket.get("useBBVAPoints") != null){
        	isbbvaPonit =  (Boolean) (ticket.get("useBBVAPoints"));
        }

        
        if (esReverso) {
            // A reversal gets type 4, or type 3 when a points flag is present and either the card
            // passes the BBVA prefix check or the void flag is true. The journal-reversal flag is
            // put in the context on every reversal, whichever type is chosen.
            vtolStoreMessage.setTipo_mensaje("4");
            context.put("vtolStoreCreateEJReverse", Boolean.TRUE);
            
            
            if( null != isbbvaPonit && (Util.isValidateCardBbva(context, cardPrefixDao, inputype) 
            		|| ((txVoidedFlag != null) && Boolean.TRUE.equals(txVoidedFlag)))){
            	
            	if ( Boolean.TRUE.equals(isbbvaPonit)) {
            		vtolStoreMessage.setTipo_mensaje("3");
            	}else if ( Boolean.FALSE.equals(isbbvaPonit)) {
            		vtolStoreMessage.setTipo_mensaje("3");
            	}
            }
            
        } else if ( ticket != null &&  ticket.getType().is(TransactionSubtypeLiverpool.RETURN) ) {
            // A return always gets type 6, whatever the points flag says.
            vtolStoreMessage.setTipo_mensaje("6");
        } else if ( ticket != null &&  ticket.getType().is(TransactionSubtypeLiverpool.SALE) ) {
            // A sale starts at type 0. It switches to 9 with points or to 1 without points, but
            // only when the flag is set and the card passes the BBVA check. For example, a BBVA
            // card with useBBVAPoints false gives 1.
            vtolStoreMessage.setTipo_mensaje("0");
            
            if( null != isbbvaPonit && Util.isValidateCardBbva(context, cardPrefixDao, inputype)){
                 if ( Boolean.TRUE.equals(isbbvaPonit)) {
                   vtolStoreMessage.setTipo_mensaje("9");
               }else if ( Boolean.FALSE.equals(isbbvaPonit)) {
                vtolStoreMessage.setTipo_mensaje("1");
               }
            }
        } else {
        	// A missing ticket, or a ticket that is neither a return nor a sale, also gets type 0.
        	vtolStoreMessage.setTipo_mensaje("0");
        }

        vtolStoreMessage.setCodigo_trasaccion("10");

        vtolStoreMessage.setStatusC("00");

        vtolStoreMessage.setMonto_regular(amount.toString());

        vtolStoreMessage.setReferencia_ACC(inputDTO.getAccount()); 

        // The general info block is built outside the try, so an exception here leaves doItMessage
        // without calling the parent.
        vtolStoreMessage.setInfo_gral_terminos(populateInfoGral(esReverso, inputDTO));
        // T2 and T3 share one try. If T2 succeeds and T3 throws, T2 stays set, T3 keeps its
        // previous value, and processing continues to the parent call.
        try {
        	vtolStoreMessage.setInfo_gral_t2(populateInfoGralT2(inputDTO));
        	LiverpoolCardPrefix prefix = (LiverpoolCardPrefix) context.get("cardPrefix");
        	vtolStoreMessage.setInfo_gral_t3(populateInfoGralT3(inputDTO, prefix, esReverso, context));
        } catch (Exception e) {
        	logger.error(new StringBuffer().append("Error:").append(e).toString(), e);
        }

        vtolStoreMessage.setConsecutivo_debito("1");

        // The parent's doItMessage runs only after every field above has been set on the message.
        super.doItMessage(context, vtolStoreMessage);

        // this rule has no normal response back
        return null;
    }

    /**
     * La cadena T3 se compondrá de un string de bytes en ISO-8859-1 con los datos:
     * 1) Del voucher prosa recibido original de la transacción, solo para devoluciones Prosa.
     * 2) El track 1 y el dato plan de la transacción cobrada empacado en 1 byte.
     * 3) El CVV2 empacado.
     */
    private byte[] populateInfoGralT3(InputMessageLiverpoolDTO inputDTO, LiverpoolCardPrefix prefix, boolean esReverso,  Context context) throws Exception {
		// Prosa refund data is added only when the context flag is present and true.
		boolean isRefundProsa = context.getBoolean("isRefundProsa", Boolean.FALSE);
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        // This is always the 100-character track 1 area from parseTrack1. Decoding it with
        // ISO-8859-1 maps each byte to exactly one character.
        String infoT3 = new String(parseTrack1(inputDTO, prefix), "ISO-8859-1");
        if (isRefundProsa) {
        	TransactionDevProsa transactionDevProsa = (TransactionDevProsa) context.get("getInfoTransaction");
        	if(transactionDevProsa==null){
        		transactionDevProsa=new TransactionDevProsa();
        		transactionDevProsa.setAutorization("0");
        		transactionDevProsa.setMonto("0");
        		transactionDevProsa.setRrn(" ");
        		logger.error("transactionDevProsa igual a null, se rellena para enviar");
        	}
        	
        	// An amount with a decimal point becomes implied cents: "123.5" becomes "12350" and
        	// "123.45" becomes "12345". A leading point (index 0) or no point leaves the amount
        	// unchanged.
        	int punto = transactionDevProsa.getMonto() != null ? transactionDevProsa.getMonto().indexOf(".") : -1;
        	
        	if(punto>0)
        	{
        		String parteEntera = transactionDevProsa.getMonto().substring(0, punto);
        		String parteDecimal = transactionDevProsa.getMonto().substring(punto+1, transactionDevProsa.getMonto().length());
        		
        		parteDecimal = StringUtils.rightPad(parteDecimal, 2, "0");
        		
        		transactionDevProsa.setMonto(parteEntera+parteDecimal);
        	}
        	
        	// Null fields are replaced so that the padding below receives a string instead of
        	// null.
        	if(transactionDevProsa.getAutorization()==null)
				transactionDevProsa.setAutorization("0");
			if(transactionDevProsa.getMonto()==null)
				transactionDevProsa.setMonto("0");
			if(transactionDevProsa.getRrn()==null)
				transactionDevProsa.setRrn("");
        	
        	logger.debug("transactionDevProsa ajustado aut:"+transactionDevProsa.getAutorization()+" monto:"+transactionDevProsa.getMonto()+" rrn:"+transactionDevProsa.getRrn());
        	// The authorization is left-padded with zeros to 6 digits and the amount to 12, and
        	// the RRN is right-padded with spaces to 12. For example, authorization "4521" becomes
        	// "004521". Longer values are not cut.
        	String aut= StringUtils.leftPad(transactionDevProsa.getAutorization(), 6, "0");
            String monto=StringUtils.leftPad(transactionDevProsa.getMonto(), 12, "0");
            String rrn=  StringUtils.rightPad(transactionDevProsa.getRrn(), 12, " ");
        	result.write(PackUtil.getPackedValue(aut, 3, true));
        	result.write(PackUtil.getPackedValue(monto, 6, true));
        	result.write(rrn.getBytes("ISO-8859-1"));
        	// When the refund prefix is written, only the last 79 characters of the track 1 area
        	// are kept.
        	infoT3 = StringUtils.right(infoT3, 79);
        }
        

        

        // The plan id is parsed as an integer. A parse failure throws out to the try in
        // doItMessage.
        String plan = determinePlan(Integer.valueOf(inputDTO.getPlan()));
        
        // A plan of "00" with more than zero installments becomes "05", but only for the prefix
        // whose bank id is 4.
        if(plan.equals("00"))
        	if(inputDTO.getInstallments() != null && inputDTO.getInstallments().intValue() > 0){
        		if(prefix != null){
        			if(prefix.getBankLiverpool().getId() == 4)
        		   		plan = "05";
        		}
        	}

        // The packed plan is appended to the track text and written as one ISO-8859-1 block, which
        // keeps the original byte values.
        infoT3 = new StringBuffer().append(infoT3).append(new String(PackUtil.getPackedValue(plan, 1, false), "ISO-8859-1")).toString();
        result.write(infoT3.getBytes("ISO-8859-1"));
        
		String cvv2= "";
        
        if(inputDTO.getCvv2()!=null)
        	cvv2=inputDTO.getCvv2();
    	// A missing CVV2 is packed as an empty string, still with a length argument of 2.
    	result.write(PackUtil.getPackedValue(cvv2, 2, true));
        
        
        return result.toByteArray();
	}


	/**
	 * Returns the track 1 area. For the bank with id 4 and track data present, the data is padded
	 * with 0xFF to 96 characters, then with 0x00 to 100. For example, a 76-character track gets 20
	 * filler bytes and then 4 zero bytes. Every other case gives 100 bytes of 0xFF.
	 */
	protected byte[] parseTrack1(InputMessageLiverpoolDTO inputDTO, LiverpoolCardPrefix prefix)
			throws UnsupportedEncodingException {
		
		 // When the track is longer than 96 characters, the first pad adds nothing. Data longer
		 // than 100 characters is returned without being cut.
		 if (prefix != null && prefix.getBankLiverpool().getId() == 4) {
             if (inputDTO.getTrack1() != null) {
                 String track1 = new String(inputDTO.getTrack1(), "ISO-8859-1");
                 String character = CharUtils.toString((char)255);//RELLENO"ÿ"
         		track1 = StringUtils.rightPad(track1,96,character);
         		 
         		character = CharUtils.toString((char)0);//INICIO
         		 track1 = StringUtils.rightPad(track1,100,character);
         		 
          		track1 = StringUtils.rightPad(track1,96,'ÿ');
                 
                 return track1.getBytes("ISO-8859-1");
             }
             // se cargan los 100 bytes del track 1 aun cuando no tenga el contenido
             return StringUtils.rightPad("",100,'ÿ').getBytes("ISO-8859-1");
         }
         // The same 100-byte filler is used when there is no prefix or the bank id is not 4.
         return  StringUtils.rightPad("",100,'ÿ').getBytes("ISO-8859-1");//RELLENO"ÿ"
	}

    private byte[] populateInfoGralT2(InputMessageLiverpoolDTO inputDTO) throws UnsupportedEncodingException {
        
    	// T2 is taken directly from the track 2 exception data in the input.
    	return parseTrack2(inputDTO.getTrack2BinExcepcion());
    	
	}

	/**
	 * Builds 8 zeros, the installments padded to 2 digits, an entry-mode digit and the expiry
	 * padded to 4 digits. For example, 3 installments, contactless entry and expiry "2512" give
	 * "000000000342512".
	 */
	private String populateInfoGral(boolean esReverso, InputMessageLiverpoolDTO inputDTO) {
        String infoGral = "";
        String expiredDate="";
        
        // The expiry is read only for non-reversals. It prefers the string field and falls back to
        // the byte array, so a reversal always ends in "0000".
        if (!esReverso) {
        	if(!StringUtils.isEmpty(inputDTO.getExpiredDate())){
        		expiredDate= inputDTO.getExpiredDate();
        	}else{
	           try{
	        	   if(inputDTO.getExpirationDate() != null){
	        		   expiredDate = new String(inputDTO.getExpirationDate(), "ISO-8859-1");
	        	   }
	           }
	           catch(UnsupportedEncodingException e){
	        	   logger.error(new StringBuffer().append("Error:").append(e).toString(), e);
	           }
        	}
        }
        //Se retorna 8 zero fixed
        infoGral="00000000";
        String installments="";
        
        if(inputDTO.getInstallments()!=null){
        	installments=inputDTO.getInstallments().toString();
        }
        
        // Null installments become "00". A value above 99 is kept whole and lengthens the string.
        infoGral = new StringBuffer().append(infoGral).append(StringUtils.leftPad(installments, 2, '0')).toString();
        
        logger.error(new StringBuffer().append("Tarjeta externa input:").append(inputDTO.getInputMode()).toString());
        
        if(inputDTO.getInputMode() != null){
        	// Fallback entry contributes the first digit of its constant's decimal value.
        	if(inputDTO.getInputMode().equals(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND)){
	        	String input = String.valueOf(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND.intValue());
	        	input = input.substring(0, 1);	        	
	        	infoGral = new StringBuffer().append(infoGral).append(input).toString();
        	}
        	
        	// When the input mode is not null and matches none of the three constants, no
        	// entry-mode digit is added, and the result is one character shorter.
        	if(inputDTO.getInputMode().equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS)){
	        	String input = "4";
	        	infoGral = new StringBuffer().append(infoGral).append(input).toString();
        	}
        	
			if (inputDTO.getInputMode().equals(ConstantsLiverpool.PinpadConstant.MSR_CONTACTLESS)) {
				String input = "9";
				infoGral = new StringBuffer().append(infoGral).append(input).toString();
			}
        }else{
        	// A null input mode contributes "0".
        	String infoGralAux ="0";
        	infoGral = new StringBuffer().append(infoGral).append(infoGralAux).toString();
        }
        
        // The expiry is left-padded with zeros to 4 characters. Longer values are kept whole.
        infoGral = new StringBuffer().append(infoGral).append(StringUtils.leftPad(expiredDate, 4, '0')).toString();
        
        return infoGral;
    }
    
    /*
     * Se realiza el mapeo del identificador de plan al código de dos dígitos
     * */
    private String determinePlan(final Integer planId) {
    	// Plan ids 700, 500 and 400 map to "07", "05" and "03". Any other id, or a null id, gives
    	// "00".
    	String plan = "00";
		if (planId == null) {
			return plan;
		}
		switch (planId) {
		case 700:
			plan = "07";
			break;
		case 500:
			plan = "05";
			break;
		case 400:
			plan = "03";
			break;
		case 0:
			plan = "00";
			break;
		default:
			break;
		}
		return plan;
	}
}
