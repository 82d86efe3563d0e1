package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.EntryMethodLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolItemTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Genera los registros del TLog GSA: impuestos, datos de usuario, pedidos,
 * optica y monedero electronico.
 */
public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule {

	/**
	 * Obtiene los taxes del ticket
	 * 
	 * @param ticketTaxes
	 * @param strings
	 * @throws Exception 
	 */
	protected void createTicketTaxesString(
		List ticketTaxes,
		List strings) throws Exception
	{
		// Each record is framed by byte 34 at both ends with byte 58 between fields; the packed
		// "15" is the record type and the following text is its subtype.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		stream.write(34);
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(58);
		stream.write("46".getBytes("UTF-8"));
		// An empty tax list still emits a valid "46" record with no tax pairs.
		for (int i = 0; i < ticketTaxes.size(); i++) {
			LiverpoolTax tax = (LiverpoolTax)ticketTaxes.get(i);
			stream.write(58);
			String taxID = tax.getType();

			stream.write(taxID.getBytes("UTF-8"));
			stream.write(58);
		
			String ticketTaxAmount = getEliminaCero(getTLogDecimalNumber(tax.getAmount().newScale(2)));
			stream.write(ticketTaxAmount.getBytes("UTF-8"));
		}
		stream.write(34);
		strings.add(stream.toByteArray());			
	}	
	
	/**
	 * Obtiene los taxes de los items
	 * 
	 * @param ticketLiverpool
	 * @param itemTax
	 * @param needAuthorization
	 * @param strings
	 * @throws Exception 
	 */
	protected void createItemTaxesString(
		TicketLiverpool ticketLiverpool,
		LiverpoolItemTax itemTax,
		boolean needAuthorization,
		List strings)throws Exception
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(34);
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(58);
		stream.write("45".getBytes("UTF-8"));
	
		stream.write(58);

		String taxID = itemTax.getType();
		stream.write(taxID.getBytes("UTF-8"));
		
		stream.write(58);
		
		String taxCategoryID = itemTax.getCategory();
		stream.write(taxCategoryID.getBytes("UTF-8"));
		
		stream.write(58);
		
		String taxMethod="";
		// Any tax method other than exactly "Percentage", including a different case, is coded as
		// fixed "F".
		if (itemTax.getTaxMethod().equals("Percentage"))
		{
			taxMethod = "P";
		}
		else
		{
			taxMethod = "F";
		}
		stream.write(taxMethod.getBytes("UTF-8"));
		
		stream.write(58);

		// tasa de impuesto
		String taxCategoryValueTLog = getTLogDecimalNumber(itemTax.getTaxCategoryValue());
		stream.write(taxCategoryValueTLog.getBytes("UTF-8"));	
		stream.write(58);
			
		// getTLogDecimalNumber returns null for a null amount, and getEliminaCero passes that null
		// through, hence the "0000" fallback here and for the tax amount.
		String taxBaseAmount = getEliminaCero(getTLogDecimalNumber(itemTax.getTaxBaseAmount()));
		if(taxBaseAmount == null) taxBaseAmount = "0000";
		stream.write(taxBaseAmount.getBytes("UTF-8"));
		stream.write(58);
		
		String TaxAmount = getEliminaCero(getTLogDecimalNumber(itemTax.getTaxAmount().newScale(2)));
		if(TaxAmount == null) TaxAmount = "0000";
		stream.write(TaxAmount.getBytes("UTF-8"));
		
		stream.write(58);
		 
		// Causa del descuento autorizado por transaccion
		String idCauseDiscount = "";
		// The discount cause is written only when both the ticket discount is authorized and the
		// caller asks for it; otherwise the field is empty but its separator stays.
		if(ticketLiverpool.isTransactionDiscountAuthorized() && needAuthorization)
		{
			idCauseDiscount = ticketLiverpool.getIdCauseTransactionDiscountPerKey();
		}
		stream.write(idCauseDiscount.getBytes("UTF-8"));
	
		stream.write(34);				
	
		logger.debug("15:45---->" + PackUtil.getValueUnPackStr(stream.toString(), "ISO-8859-1"));
		strings.add(stream.toByteArray());
	}

	/**
	 * Drops exactly one leading zero, and only when the string has more than one char: "0150"
	 * becomes "150", "00" becomes "0", "0" and null are returned unchanged.
	 */
	protected String getEliminaCero(String Dato)
	{
		String Veri = Dato;
		if (Dato != null && Dato.length() > 1)
		{
			if (Dato.startsWith("0"))
			{
				
				int tam = Dato.length();
				String textMinus = StringUtils.right(Dato, tam - 1);
				Veri = textMinus;
			}
		}
		return Veri;
	}
	/**
	 * Recibe un DecimalNumber y lo formatea para tlog, sin punto decimal.
	 */
	
 protected String getTLogDecimalNumber(DecimalNumber decimalNumber)
  {
	String result = null;
	
	if (decimalNumber == null) return result;
	
	DecimalNumber dec = decimalNumber;
	StringBuffer buf = new StringBuffer();
	// The result of newScale is not assigned, so the digits come from toString of the value as
	// passed; the callers pass values already scaled to 2, e.g. 12.50 becomes "1250".
	dec.newScale(2);
	String aux = dec.toString();
	for(int i = 0; i < aux.length(); i++)
	{
		if(aux.charAt(i)!='.') buf.append(aux.charAt(i));
	}
	result = buf.toString();
	
    return result;
  }

	public void createUserDataString(
		PaymentTransaction paymentTransaction, 
		boolean isReturnExterna, 
		TicketLiverpool ticketLiverpool,
		List strings)
		throws BcBusinessException, IOException
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(34);
		// This record writes a raw byte 21 where the other records use
		// PackUtil.getPackedValue("15", ...).
		stream.write(21);
		stream.write(58);
		stream.write("21".getBytes("UTF-8"));
		stream.write(58);
		
		Integer gsaTender = ((TerminalTenderConfigLiverpool)paymentTransaction.getTender()).getGsaId();

		stream.write(StringUtils.leftPad(gsaTender.toString(), 2, "0").getBytes("UTF-8"));    
		stream.write(58);

	    // Later sources override earlier ones: "authorizationCodeCard" wins over
	    // "originalAuthorization" (used only on external returns), which wins over
	    // "checkAuthorizationCode", which wins over "authorization_code".
	    String authorizationCode = "";

	    if (paymentTransaction.getAdditionalData("authorization_code") != null)
	      authorizationCode = paymentTransaction.getAdditionalData("authorization_code").toString();
	      
	    if (paymentTransaction.getAdditionalData("checkAuthorizationCode") != null)
	      authorizationCode = paymentTransaction.getAdditionalData("checkAuthorizationCode").toString();

	    if (isReturnExterna && paymentTransaction.getAdditionalData("originalAuthorization")!= null)
	      authorizationCode = (String)paymentTransaction.getAdditionalData("originalAuthorization");
	      
	    if (paymentTransaction.getAdditionalData("authorizationCodeCard") != null)
		      authorizationCode = (String)paymentTransaction.getAdditionalData("authorizationCodeCard");
	    String folioAntad = null;

	    // A CoDi payment writes the 12-digit padded CoDi folio in place of the authorization code;
	    // when the folio is null the field is left empty, not zero-filled.
	    Boolean isCoDi = (Boolean) paymentTransaction.getAdditionalData("isCoDi");
		if(Boolean.TRUE.equals(isCoDi)){
			folioAntad = (String) paymentTransaction.getAdditionalData("folioTransaccionCodi");
			if(folioAntad != null){
				folioAntad = StringUtils.leftPad(folioAntad, 12, "0");
				logger.debug("folioAntadTlog:" + folioAntad);
				stream.write(folioAntad.getBytes("UTF-8"));
			}
		}else{
			// A missing authorization code becomes "00000000"; a code longer than 8 chars is
			// written whole, not cut.
			stream.write(StringUtils.leftPad(authorizationCode, 8, "0").getBytes("UTF-8"));
		}

	    stream.write(58);
		
		// Campos extraidos de un mapa que esta dentro de la entidad paymentTransaction
		String paymentPlanId = (String)paymentTransaction.getAdditionalData("planId");

		Integer installments = (Integer)paymentTransaction.getAdditionalData("installments");
		String field14Data = "";
		if (paymentPlanId != null)
		{
			if ((installments == null) || (installments.intValue() == 0))
			{
				field14Data = paymentPlanId;
			}
			else
			{
				String planId = paymentPlanId;
				String inst = String.valueOf(installments);
				// Plan "78" takes a 3-digit installment count and every other plan takes 2, e.g.
				// plan "12" with 6 installments gives "1206", and plan "78" with 6 gives "78006".
				if (planId.equals("78"))
				   inst = StringUtils.leftPad(inst, 3, "0");
				else
				   inst = StringUtils.leftPad(inst, 2, "0");
				
				// For the card tender, plan "400" is written as "009", so 12 installments give
				// "00912" instead of "40012".
				if(gsaTender.intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() &&
				   planId.equals("400"))
					planId = "009";
				
				field14Data = planId + inst;
			}
		}
		
		field14Data = StringUtils.leftPad(field14Data, 5, "0");
		stream.write(field14Data.getBytes("UTF-8"));
		stream.write(58);
		   
		   //Se obtiene el input type del paymentTransaction.   
  	    if (paymentTransaction.getAdditionalData("inputType") instanceof String) 
  	    {   
  	       String input_type = (String)paymentTransaction.getAdditionalData("inputType");
  	       	if (input_type != null)
  	       	{
  	       		if (input_type.equals(EntryMethodData.KYD.toString()))
  	       			stream.write("1".getBytes("UTF-8"));
  	       		else if (input_type.equals(EntryMethodData.SCNR.toString()))
  	       		{
					Boolean isEwallet = (Boolean) paymentTransaction.getAdditionalData().get("isPaymentEwallet");
  	       			if (isEwallet != null && isEwallet)
						stream.write("6".getBytes("UTF-8"));
					else 
						stream.write("3".getBytes("UTF-8"));
					
				}
  	       		else if (input_type.equals(EntryMethodData.MSR.toString()))
  	       			stream.write("4".getBytes("UTF-8"));
  	       		else if (input_type.equals(EntryMethodData.PPAD.toString())) 
  	       		{
  	       			Integer pinpadinput = (Integer) paymentTransaction.getAdditionalData("pinpad_input");
					logger.error("Tlog pinpadinput:" + pinpadinput);
  	       			if(pinpadinput!=null){
	  	       			if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.SMART_CHIP))
							stream.write("5".getBytes("UTF-8"));
						else if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND))
							stream.write("7".getBytes("UTF-8"));
						else if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_BAND))
							stream.write("4".getBytes("UTF-8"));
						else if(pinpadinput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_MANUAL))
							stream.write("1".getBytes("UTF-8"));
						else if (pinpadinput.equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS)||
								pinpadinput.equals(ConstantsLiverpool.PinpadConstant.MSR_CONTACTLESS)) {
								stream.write("9".getBytes("UTF-8"));
							
		  	       		}
  	       			}
  	       		}
  	       		else if (input_type.equals("CANAL_MOVIL"))
  	       			stream.write("6".getBytes("UTF-8"));
  	       		else if(input_type.equals(EntryMethodLiverpoolData.SECURE.toString()))
  	       			stream.write("8".getBytes("UTF-8"));
  	       	}
  	    }
  	    
  	   // The CDP hash must be exactly 60 chars and is split into two 30-char fields; null or any
  	   // other length writes both fields empty, so the record always keeps the same number of
  	   // separators.
  	   String _hashCDP=(String)paymentTransaction.getAdditionalData("hashCDP");
  	   logger.debug("_hashCDP:"+_hashCDP);
  	   if(_hashCDP==null){  			
  		stream.write(58);
  		stream.write("".getBytes("UTF-8"));
  		stream.write(58);
  		stream.write("".getBytes("UTF-8"));
  	   }
  	   else if((_hashCDP.length()< 60 || _hashCDP.length()>60)){
  		logger.debug("hashCDP - error de longitud en  string hashCDP, valor recibido:" + _hashCDP);   				
  		stream.write(58);
  		stream.write("".getBytes("UTF-8"));
  		stream.write(58);
  		stream.write("".getBytes("UTF-8"));  
  	   }
  	   else{
  		stream.write(58);
  		logger.debug("_hashCDP.substring(0,30):" + _hashCDP.substring(0,30));
  		stream.write(_hashCDP.substring(0,30).getBytes("UTF-8"));
  		stream.write(58);
  		logger.debug("_hashCDP.substring(30,60):" + _hashCDP.substring(30,60));
  		stream.write(_hashCDP.substring(30,60).getBytes("UTF-8")); 
  	   }
  		
		stream.write(34);
		strings.add(stream.toByteArray());
	}

	
		
	public void createOrderUserString(
		TicketLiverpool ticket, 
		Context ctx,
		boolean isPaymentHV,
		List strings) throws Exception
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(34);
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(58);
		stream.write("25".getBytes("UTF-8"));
			
		stream.write(58);
		
		
		if (ticket.getRefundMrkPlaceNumeroPedido() != null)
			logger.debug(
				"ticket.getRefundMrkPlaceNumeroPedido():"
					+ ticket.getRefundMrkPlaceNumeroPedido());
		else
			logger.debug("ticket.getRefundMrkPlaceNumeroPedido() = null");
			
		// A Hipoteca Verde payment writes the credit number and "HV" and skips the order-number
		// chain and the "OM" field.
		if (isPaymentHV)
		{
			stream.write(StringUtils.leftPad(ticket.getCreditNumberHipotecaVerde(), 10, "0").getBytes("UTF-8"));
			stream.write(58);
			stream.write("HV".getBytes("UTF-8"));
		}
		else
		{
			// Order number sources are tried in this order and only the first non-blank one is
			// written; the first four are padded to 10 digits, while the sale order number and
			// gifts-plan reference are written as they are.
			if( ticket.getRefundMrkPlaceNumeroPedido() != null && 
				!ticket.getRefundMrkPlaceNumeroPedido().trim().equals(""))
			{
				stream.write(StringUtils.leftPad(ticket.getRefundMrkPlaceNumeroPedido(), 10, "0").getBytes("UTF-8"));
			}
			else if(ticket.getPaqueteriaOrderNumber()!=null && !ticket.getPaqueteriaOrderNumber().trim().equals(""))
			{
				stream.write(StringUtils.leftPad(ticket.getPaqueteriaOrderNumber(), 10, "0").getBytes("UTF-8"));
			}
			else if(ticket.getSomsOrder() != null && ticket.getSomsOrder().getSomsAccountNumber() != null && !ticket.getSomsOrder().getSomsAccountNumber().trim().equals(""))
			{
				stream.write(StringUtils.leftPad(ticket.getSomsOrder().getSomsAccountNumber(), 10, "0").getBytes("UTF-8"));
			}
			else if(ticket.getRemisionVad() != null && !ticket.getRemisionVad().equals(""))
			{
				stream.write(StringUtils.leftPad(ticket.getRemisionVad(), 10, "0").getBytes("UTF-8"));				
			}
			else if (ticket.getReturnOrder() != null && ticket.getReturnOrder().equals("Y") )
			{
				stream.write(ticket.getNumeroOrdenVenta().getBytes("UTF-8"));
			}
			else if (isTrxRefundOMS(ctx))
			{
				stream.write(ticket.getNumeroOrdenVenta().getBytes("UTF-8"));
			}
			else if(ticket != null && ticket.getGiftsPlan().getGiftsPlanReference() != null) {
				
				String idGiftsPlanReference = String.valueOf( ticket.getGiftsPlan().getGiftsPlanReference() );
				
				stream.write(idGiftsPlanReference
					.getBytes("UTF-8")); 				
			}	

			stream.write(58);

			if(ticket.isTrxOms())
				stream.write("OM".getBytes("UTF-8"));
		}
		
		stream.write(34);
		strings.add(stream.toByteArray());
	}

	public void createOpticaUserString(TicketLiverpool ticket, List strings)
		throws Exception
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(34);
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(58);
		stream.write("29".getBytes("UTF-8"));

	    stream.write(58);
		stream.write("36".getBytes("UTF-8"));
		stream.write(58);
		stream.write(ticket.getOpticaAccountNumber().getBytes("UTF-8"));
		stream.write(34);
	  
		strings.add(stream.toByteArray());
	}	
	
	protected void createMonederoElectronicoUserString(	
		TicketLiverpool ticketLiverpool,
        PaymentTransaction lastPaymentTransaction,
        StoreLiverpoolOptions storeOptions,
        Context context,
        List strings)
			throws Exception
	{
		logger.debug("15:12---------------->>");
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String montoAbono = null; 

		stream.write(34);
		stream.write(PackUtil.getPackedValue("15", 1, true));
		
		stream.write(58);
		stream.write("12".getBytes("UTF-8"));
		
		stream.write(58);
		String monederoElectronicoEmision = null;
		if(ticketLiverpool.getValeData()!=null&&ticketLiverpool.getValeData().getNumber()!=null)
		{
			if(ticketLiverpool.getValeData().getValeTlog()!=null)
			{
				monederoElectronicoEmision = ticketLiverpool.getValeData().getValeTlog();
			}
			else			
			{
				// A card number without a vale TLog value is trimmed: 18 chars drop the first 4
				// and the last char, leaving 13, and 14 chars drop the last char; other lengths
				// are written whole.
				monederoElectronicoEmision=ticketLiverpool.getValeData().getNumber();
				if ( monederoElectronicoEmision.length() == 18){
					monederoElectronicoEmision = monederoElectronicoEmision.substring(4, monederoElectronicoEmision.length()-1);
				}else if(monederoElectronicoEmision.length() == 14){
					monederoElectronicoEmision= monederoElectronicoEmision.substring(0, monederoElectronicoEmision.length()-1);	
				}				
			}
		}
		else
		{
			monederoElectronicoEmision=ticketLiverpool.getMonederoElectronicoEmision();
		}
		if(monederoElectronicoEmision!=null)
		{
			logger.debug("15:12:account: "+monederoElectronicoEmision);
			stream.write((monederoElectronicoEmision).getBytes("UTF-8"));
		}
		stream.write(58);
		DecimalNumber montoAbonoDecimal = ticketLiverpool.getTotalLoyaltyBenefits();
		// For monedero change, a vale payment adds "valeVuelto" to the loyalty total; otherwise a
		// positive vale amount replaces the total, and if there is none, "actual_balance" is
		// added.
		if(ticketLiverpool.isMonederoVuelto())
		{
			if(lastPaymentTransaction.getAdditionalData().get("isValePayment") != null
				&& (Boolean)lastPaymentTransaction.getAdditionalData().get("isValePayment"))
			{
				montoAbonoDecimal  = montoAbonoDecimal.add((DecimalNumber)lastPaymentTransaction.getAdditionalData().get("valeVuelto"));
			}
			else
			{
				if(ticketLiverpool.getValeData() != null && ticketLiverpool.getValeData().getAmount().doubleValue()>0)
					montoAbonoDecimal = ticketLiverpool.getValeData().getAmount();
				else
					montoAbonoDecimal  = montoAbonoDecimal.add((DecimalNumber)lastPaymentTransaction.getAdditionalData().get("actual_balance"));
			}
		}
		// The decimal point is removed and the value is padded to 8 digits, e.g. 125.50 becomes
		// "00012550"; this assumes toString already shows two decimals.
		montoAbono = montoAbonoDecimal.toString();
		montoAbono = StringUtils.remove(montoAbono, '.');
		stream.write(StringUtils.leftPad(montoAbono, 8, "0").getBytes("UTF-8"));

		stream.write(58);
	 	       
        String motivoAbono = storeOptions.getMonederoDefaultTypePromotion();
        // Parsing to Integer drops leading zeros from the configured promotion type, e.g. "01"
        // becomes "1"; a non-numeric value throws NumberFormatException.
        stream.write(Integer.valueOf(motivoAbono).toString().getBytes("UTF-8"));
        stream.write(58);        
		Integer RespuestaAbono = ticketLiverpool.getAbonoResponseCode();
		// A null response code leaves the last field empty; otherwise it is padded to 2 digits,
		// e.g. 5 becomes "05".
		if(RespuestaAbono != null  )
			stream.write(StringUtils.leftPad(RespuestaAbono.toString(), 2, "0").getBytes("UTF-8"));  
        stream.write(34);
        			
		logger.debug("15:12: "+stream);
		strings.add(stream.toByteArray());
	}	 

	protected void createMonederoElectronicoServicesString(Ticket ticket, List	strings) 
		throws Exception{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		
		// The cast requires the ticket to be a TicketLiverpool.
		TicketLiverpool ticketLiverpool = (TicketLiverpool)ticket;
		logger.debug("15:12:----->>>> monServ");
		String sAmount = null;

		stream.write(34);
		stream.write(PackUtil.getPackedValue("15", 1, true));
		
		stream.write(58);
		stream.write("12".getBytes("UTF-8"));
		
		stream.write(58);
		String monederoElectronicoEmision = ticketLiverpool.getMonederoElectronicoEmision();
		if(monederoElectronicoEmision!=null)
		{
			logger.debug("15:12:account: "+monederoElectronicoEmision);
			stream.write((monederoElectronicoEmision).getBytes("UTF-8"));
		}
		stream.write(58);
		DecimalNumber montoAbonoDecimal = ticketLiverpool.getMontoAbonar();
		sAmount = montoAbonoDecimal.toString();
		sAmount = StringUtils.remove(sAmount, '.');
		stream.write(StringUtils.leftPad(sAmount, 8, "0").getBytes("UTF-8"));
		stream.write(58);

		String promotionID;
		// Service credits always use promotion "01", unlike the store default used by
		// createMonederoElectronicoUserString.
		promotionID = "01";
		stream.write(promotionID.getBytes("UTF-8"));
		stream.write(58);
		Integer RespuestaAbono = ticketLiverpool.getAbonoResponseCode();
		if(RespuestaAbono != null  )
			stream.write(StringUtils.leftPad(RespuestaAbono.toString(), 2, "0").getBytes("UTF-8"));  
        stream.write(34);

		strings.add(stream.toByteArray());

		
	}
}
