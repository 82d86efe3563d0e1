package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.HipotecaVerdeConfig;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.ProratedPromoPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Segment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.fwk.util.io.Pack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule {

	protected void createRetiroString(List payments, int inicio, int fin, List strings)
	throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write('"');
		stream.write((PackUtil.getPackedValue("15", 1, true)));
		stream.write(':');
		// The first chunk, starting at index 0, is tagged 7 and every later chunk is tagged 8, so
		// callers split one list of payments into ranges [inicio, fin).
		if (inicio == 0) {
			stream.write("7".getBytes("UTF-8"));
		} else {
			stream.write("8".getBytes("UTF-8"));
		}
		PaymentTransaction paymentTransaction;
		for(int i = inicio; i < fin; i++) {
			paymentTransaction = (PaymentTransaction)payments.get(i);
			if (paymentTransaction != null) {
				try {
					
					TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool)paymentTransaction.getTender();
					String packedType = StringUtils.leftPad(tender.getGsaId().toString(), 2, "0");
					Map elemento = paymentTransaction.getPaymentDetail();
					
					// Recupera informacion de paymentTransaction
					byte[] pD;
					for (Iterator it = elemento.entrySet().iterator(); it.hasNext(); ) {
						Map.Entry entry = (Map.Entry)it.next();

						// The map key is taken as the quantity and padded to 4 digits; the value
						// is the amount text.
						String packedQuantity = StringUtils.leftPad((String)entry.getKey(), 4, "0");
						String total = ((String)entry.getValue());
						// Both '.' and ',' are removed, so "1,250.00" becomes "125000"; the
						// bracket also removes any '|' character.
						total = total.replaceAll("[.|,]", "");
						// Only one leading zero is dropped, so "0050" becomes "050", which is then
						// padded back to an even length as "0050".
						if( total.startsWith("0") ){
							total = StringUtils.right(total, total.length()-1 );
						}
						
						//Valida la cantidad de numeros para darle el padding correcto si es par o impar
						int longitud= total.length();
    					if (longitud % 2 != 0) // verifica si el número es impar. 
    						longitud++;
    					
						String packedDenomited = StringUtils.leftPad( total, longitud, "0");
						
						// Tender id (2 digits), quantity (4) and amount are concatenated and
						// packed as one value for each detail entry.
						pD = new Pack(packedType + packedQuantity + packedDenomited ).writeValue();
						stream.write(':');
						stream.write(pD);
					}
				} catch (Exception e) {
					logger.error("createRetiroString - error generando string - e:"+e, e);
				}
			}
		}
		stream.write('"');

		strings.add(stream.toByteArray());
	}
	

	
	protected void createRetiroMorrallaString(double morralla, List strings)
	throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write('"');
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(':');
		stream.write("9".getBytes("UTF-8"));
		stream.write(':');			
		byte[] pD;
		String total = "0";
			// The amount goes through DecimalNumber so its text has a decimal point to remove.
			// Example: 12.50 becomes "1250", which is then padded to "00001250" before packing.
			DecimalNumber morrallaDN = new DecimalNumber(morralla);
			total = morrallaDN.toString();
			total = total.replaceAll("[.|,]", "");
			String packedMorralla = StringUtils.leftPad(total, 8, "0");
			pD = new Pack(packedMorralla).writeValue();
			stream.write(pD);				

		stream.write('"');

		strings.add(stream.toByteArray());

	}
	
	protected void createRetiroCancelaString(TransactionLiverpool transactionLiverpool, List strings)
	throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write('"');
		
		stream.write((PackUtil.getPackedValue("15", 1, true)));
		stream.write(':');
		stream.write("10".getBytes("UTF-8"));
		stream.write(':');
		byte[] pD;
		String terminal = transactionLiverpool.getTerminalCode();
		if (terminal  == null){
			terminal = "0";
		}
		String packedTerminal = StringUtils.leftPad(terminal, 4, "0");
		// getTransactionNumberOriginal() must not be null here, unlike the terminal code, which
		// falls back to "0".
		String packedTicket = StringUtils.leftPad(transactionLiverpool.getTransactionNumberOriginal().toString(), 4, "0");
			pD = new Pack(packedTerminal + packedTicket).writeValue();
			stream.write(pD);				
		stream.write('"');

		strings.add(stream.toByteArray());
	}


	protected void createTotalMonederoTaxString(DecimalNumber[] acumuladoImpuestos, List strings) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write('"');

		stream.write((PackUtil.getPackedValue("15", 1, true)));

		stream.write(':');
		stream.write("60".getBytes("UTF-8"));
		// Slots 1 to 8 are read, so the array needs at least 9 elements; index 0 is ignored and
		// only positive amounts are written.
		for (int i = 1; i <= 8; i++) {
			if (acumuladoImpuestos[i] != null && acumuladoImpuestos[i].doubleValue() > 0) {
				stream.write(':');
				stream.write(new Integer(i).toString().getBytes());	// Number of card
				stream.write(':');
				String helper = StringUtils.remove(acumuladoImpuestos[i].toString() ,'.');// Payment Amount Value without decimal point
				stream.write(helper.getBytes());
			}
		}
		stream.write('"');

		strings.add(stream.toByteArray());
	}
	
	protected byte[] createMonederoMontosRedimidosString(Ticket ticket, PaymentTransaction payment, List strings) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String helper = null;
		
		stream.write('"');		
		stream.write(PackUtil.getPackedValue("15", 1, true));		
		stream.write(':');
		stream.write("32".getBytes("UTF-8"));		
		stream.write(':');
		// Returns null, adding nothing, when none of the three amounts is set; the strings list is
		// never used by this method.
		if(payment.getAdditionalData("adAmountPromotion") == null &&  payment.getAdditionalData("adAmountMonedero") == null 
				&& payment.getAdditionalData("adAmountRefund") == null)
			return null;
		if(payment.getAdditionalData("adAmountPromotion") != null){	
			helper = ((DecimalNumber) payment.getAdditionalData("adAmountPromotion")).toString();		
			helper = StringUtils.remove(helper, '.');
			stream.write(StringUtils.leftPad(helper, 10, "0").getBytes());			
		}
		// Each of the three fields keeps its ':' separator even when absent, so positions stay
		// fixed and a missing value is left empty.
		stream.write(':');
		
		if(payment.getAdditionalData("adAmountMonedero") != null){	
			helper = ((DecimalNumber) payment.getAdditionalData("adAmountMonedero")).toString();		
			helper = StringUtils.remove(helper, '.');
			stream.write(StringUtils.leftPad(helper, 10, "0").getBytes());			
		}
		stream.write(':');
		
		if(payment.getAdditionalData("adAmountRefund") != null){	
			helper = ((DecimalNumber) payment.getAdditionalData("adAmountRefund")).toString();		
			helper = StringUtils.remove(helper, '.');
			stream.write(StringUtils.leftPad(helper, 10, "0").getBytes());		
		}
		
		stream.write('"');
		return stream.toByteArray();
	}
	
	protected void createSegmentsPaymentsString(TicketLiverpool ticket, Segment segment, List strings) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write('"');
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(':');
		stream.write("23".getBytes("UTF-8"));// 2 dígitos.
		stream.write(':');	
		stream.write(segment.getSegment().toString().getBytes());
		stream.write(':');
		// Scale 2 means the amount becomes cents after the point is removed. Example: 15.5 gives
		// "1550", padded to "00001550".
		DecimalNumber amount = segment.getAmount().newScale(2);
		String amountStr = StringUtils.remove(amount.toString(), '.');
		stream.write(StringUtils.leftPad(amountStr, 8, "0").getBytes());
		stream.write('"');
		strings.add(stream.toByteArray());
	}
		
	public void createPaymentUserString(TicketLiverpool ticket, StoreLiverpoolOptions storeOptions, List strings, boolean isPaymentHV) throws Exception {
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		HipotecaVerdeConfig hipotecaVerdeConfig = storeOptions.getHipotecaVerdeConfig();
		
		stream.write('"');
		stream.write((PackUtil.getPackedValue("15", 1, true)));
		stream.write(':');
		stream.write("21".getBytes("UTF-8"));
		stream.write(':');
		
		// Precedence of the payment type: a monedero issue or an institutional sale gives 02, then
		// type code 48 gives 04, and everything else gives 08.
		if((ticket.getMonederoElectronicoEmision() != null  )  || (ticket.getAdditionalSubType()
				.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)))
			stream.write("02".getBytes("UTF-8"));	
		else
			if(ticket.getType().getCode() == 48 )
				stream.write("04".getBytes("UTF-8"));	
			else
				stream.write("08".getBytes("UTF-8"));
		
		
		stream.write(':');
		if(ticket.getAccountPayment() != null && ticket.getAccountPayment().getAuthorizationCode() != null){
			stream.write(StringUtils.leftPad(ticket.getAccountPayment().getAuthorizationCode(), 8, "0").getBytes("UTF-8"));
		}else if(ticket.getAbonoMonederoAuthorizationCode() != null) {
			stream.write(StringUtils.leftPad(ticket.getAbonoMonederoAuthorizationCode(), 8, "0").getBytes("UTF-8"));
		}else if(isPaymentHV){
			// The Hipoteca Verde authorization number is right-padded, unlike the codes above,
			// which are left-padded.
			stream.write(StringUtils.rightPad(hipotecaVerdeConfig.getNumberAuthorization(), 8, "0").getBytes("UTF-8"));	
		} else {
			stream.write(StringUtils.rightPad("", 8, "0").getBytes("UTF-8"));	
		}
		
		stream.write(':');
	
		if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)){
			stream.write(StringUtils.leftPad("98", 5, "0").getBytes("UTF-8"));
		} else if(isPaymentHV){
			stream.write(StringUtils.leftPad(hipotecaVerdeConfig.getCreditPlanId(), 5, "0").getBytes("UTF-8"));	
		} else {
			stream.write(StringUtils.leftPad("", 5, "0").getBytes("UTF-8"));	
		}
	
		stream.write(':');
		
		// Mode 5 stays the default when no entry method is known or it is not KYD, SCNR or MSR.
		String inputMode = "5";
		EntryMethodData inputType = null;
		if (ticket.getAccountPayment() != null && ticket.getAccountPayment().getPaymentInputType() != null) {
			inputType = EntryMethodData.valueOf(ticket.getAccountPayment().getPaymentInputType());
		}
		// For monedero and institutional sales the monedero entry method replaces the account
		// payment entry method.
		if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) 
					&& ticket.getMonederoInputType() != null) {
			inputType = EntryMethodData.valueOf(ticket.getMonederoInputType());
		}
		if (inputType != null) {
			if (inputType.is(EntryMethodData.KYD)) {
				inputMode = "1";
			} else if (inputType.is(EntryMethodData.SCNR)) {
				inputMode = "3";
			} else if (inputType.is(EntryMethodData.MSR)) {
				inputMode = "4";
			}
		}
		// A Hipoteca Verde payment always overrides whatever entry mode was worked out above.
		if(isPaymentHV){
			inputMode = hipotecaVerdeConfig.getInputMode();
		}
		stream.write(inputMode.getBytes("UTF-8"));
		
		stream.write('"');
		strings.add(stream.toByteArray());
	}
		
	/**
	 * Builds the closing record for field 3: amounts in fixed order, each packed with sign and
	 * decimal point removed, eleven values separated by ':' and quoted. Example: a total of
	 * -1234.50 is written as the packed digits 123450.
	 */
	public byte[] createCierreString(TransactionLiverpool transactionLiverpool) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write('"');
		stream.write(PackUtil.getPackedValue("3", 1, true));
		stream.write(':');
		// Montos del cierre empaquetados sin signo ni punto decimal, separados por ':'
	  
		String computador = transactionLiverpool.getTotalComputador().newScale().toString();
		String entregado = transactionLiverpool.getEntregado().newScale().toString();	   
		String diferencia = transactionLiverpool.getTotalDiferencia().newScale().toString();
		String devolucion = transactionLiverpool.getDevolucion().newScale().toString();
		String valesPapel = transactionLiverpool.getValesPapel().newScale().toString();
		
		// Every empty or zero amount in the closing record is written as this packed "0", so each
		// field keeps its ':'-separated position even when it has no value.
		byte [] vacioPack =  new Pack("0").writeValue();
		// Parsed before the minus sign is removed, but a negative and a positive total compare
		// alike against zero, so only an exact zero takes the empty branch.
		Double dbl =  new Double(computador);
		
		if(dbl.doubleValue() == 0.0){
			stream.write(vacioPack);
			stream.write(':');
		} else {
			computador = computador.replaceAll("-", "");
			byte [] computadorPack =  new Pack(computador.replaceAll("[.|,]", "")).writeValue();
			stream.write(computadorPack);
			stream.write(':');
		}
	    
	    entregado = entregado.replaceAll("-", "");
		dbl =  new Double(entregado);
	    // The sign is stripped before the zero test and the value is always packed as a magnitude;
	    // unlike computador, a negative entregado cannot be told apart from a positive one in the
	    // record.
	    if(dbl.doubleValue() == 0.0){
	    	stream.write(vacioPack);
			stream.write(':');
	    }else{
	    	byte [] entregadoPack =  new Pack(entregado.replaceAll("[.|,]", "")).writeValue();
	    	stream.write(entregadoPack);
			stream.write(':');
	    }
	    
	    // Because the minus sign is removed on this line, dbl is never negative, so the else
	    // branch below is never reached and any non-zero diferencia always goes to the first of
	    // its two slots with a packed zero in the second.
	    diferencia = diferencia.replaceAll("-", "");
	    dbl =  new Double(diferencia);
	    if(dbl.doubleValue() == 0.0){
	    	stream.write(vacioPack);
			stream.write(':');
			stream.write(vacioPack);
			stream.write(':');
		} else if(dbl > 0.0){		    
			byte [] diferenciaPack =  new Pack(diferencia.replaceAll("[.|,]", "")).writeValue();
			stream.write(diferenciaPack);
			stream.write(':');
			stream.write(vacioPack);
			stream.write(':');
	    }else{
	    	byte[] vacio = new Pack("0").writeValue();  
			stream.write(vacio);
			stream.write(':');
			diferencia = diferencia.replaceAll("-", "");
			byte [] diferenciaPack =  new Pack(diferencia.replaceAll("[.|,]", "")).writeValue();
	    	stream.write(diferenciaPack);
	    	stream.write(':');
	    }
	    
	    devolucion = devolucion.replaceAll("-", "");
	    dbl =  new Double(devolucion);
	    if(dbl.doubleValue() == 0.0){
	    	stream.write(vacioPack);
			stream.write(':');
	    }else{
	    	byte [] devolucionPack =  new Pack(devolucion.replaceAll("[.|,]", "")).writeValue();
	    	stream.write(devolucionPack);
	    	stream.write(':');
	    }
	    
	    //Aqui irian los otros posibles datos. 
	    stream.write(vacioPack);
		stream.write(':');
		stream.write(vacioPack);
		stream.write(':');
		
		dbl =  new Double(valesPapel);
		if(dbl.doubleValue() == 0.0){
			stream.write(vacioPack);
			stream.write(':');
			
		}else{
			valesPapel = valesPapel.replaceAll("-", "");
			byte[] valesPapelPack =  new Pack(valesPapel.replaceAll("[.|,]", "")).writeValue();
			stream.write(valesPapelPack);
			stream.write(':');
		}
		
		// The last two slots are always empty; only the final one lacks a trailing ':' so the
		// record closes on the quote.
		stream.write(vacioPack);
		stream.write(':');
		stream.write(vacioPack);
		stream.write('"');
		return stream.toByteArray();
	}
	
	protected List createPaymentPlanString(ItemTicket itemTicket) throws Exception {

		ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) itemTicket;

		if(itemTicketLiverpool.getProratedPaymentPlan() != null && 
					itemTicketLiverpool.getProratedPaymentPlan().size() != 0 &&  !itemTicket.isVoidFlag() 
					&& !itemTicket.isVoiding() ){

			List stringsPaymentPlan = new ArrayList();

			String dilisaInCoupon = "";
			String couponWithoutDilisa = "";

			Iterator promos = itemTicketLiverpool.getProratedPaymentPlan().iterator();
			// Never read in the code below except for logging.
			boolean isPromoOne = itemTicketLiverpool.getProratedPaymentPlan().size() == 1 ? true : false;

			while (promos.hasNext()) {
				// Both coupon fields are reset for each promo and never filled, so they are always
				// written as runs of zeros, 26 and 16 characters long.
				dilisaInCoupon = "";
				couponWithoutDilisa = "";
				ProratedPromoPaymentPlan promo = (ProratedPromoPaymentPlan) promos.next();

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				stream.write('"');
				// Packed field Number. Packed 1 byte.
				stream.write(PackUtil.getPackedValue("15", 1, true));// 1 dígito.
				stream.write(':');
				stream.write("40".getBytes("UTF-8"));// 2 dígitos.
				stream.write(':');
				stream.write("02".getBytes("UTF-8"));//Constante. 2 dígitos
				stream.write(':');
				stream.write("0000".getBytes("UTF-8"));//Constante. 4 dígitos
				stream.write(':');
				String plan = StringUtils.leftPad(String.valueOf(promo.getPlanId().intValue()), 3, "0");// 3 dígitos.
				String installmentsString = StringUtils.leftPad(String.valueOf(promo.getInstallment()), 2, "0");// 2 dígitos.
				Integer gsaTender = promo.getGsaTender();
				//Caso especial: el plan 400 con tender de tarjeta GSA se envía como credit plan 009
				if(gsaTender.intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() && plan.equals("400")){
					plan = "009";
				}
				
				String creditPlan = new StringBuffer().append(plan).append(installmentsString).toString();
				stream.write(creditPlan.getBytes("UTF-8"));
				stream.write(':');

				DecimalNumber totalDiscounts = DecimalNumber.ZERO;
				
				//TAG 15:40:02 - CouponInfo:
				logger.error("isPromoOne: " + isPromoOne  );
				logger.error("getAmount: " + promo.getAmount());
				// The absolute value is used, so negative prorated amounts appear unsigned.
				// Example: -99.90 is written as "00009990".
				String helper = StringUtils.remove(promo.getAmount().abs().toString(), '.');
				stream.write(StringUtils.leftPad(helper, 8, "0").getBytes("UTF-8"));// paymentPlan.getAmount() 8 dígitos.
				stream.write(':');
				
				String paymentPlanTlogMessage = promo.getTlogDescriptor();

				if(paymentPlanTlogMessage != null){
					stream.write(paymentPlanTlogMessage.getBytes("UTF-8"));
				}
				
				stream.write(':');
				//Pad left to 26
				stream.write(StringUtils.leftPad(couponWithoutDilisa, 26, '0').getBytes());
				stream.write(':');
				//Pad left to 16
				stream.write(StringUtils.leftPad(dilisaInCoupon, 16, '0').getBytes());
				stream.write('"');
				logger.error("15:40:02="+stream);
				stringsPaymentPlan.add(stream.toByteArray());
			}
			return stringsPaymentPlan;
		}else if(itemTicketLiverpool != null && itemTicketLiverpool.getOfferID() != null ){
			logger.error("No se graba String 15:40:02 "
					+ " --> itemTicketLiverpool.getProratedPaymentPlan(): "
					+ (itemTicketLiverpool.getProratedPaymentPlan() == null ? "null" : String.valueOf(itemTicketLiverpool.getProratedPaymentPlan().size()))
					+ " itemTicket.isVoidFlag(): " + itemTicket.isVoidFlag()
					+ " itemTicket.isVoidFlag(): " + itemTicket.isVoidFlag());
		}
		return null;		
	}
	
	public void createPaymentTrxDiscountString(String account, DecimalNumber paymentAmount, List strings) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write('"');
		
		stream.write(PackUtil.getPackedValue("8", 1, true));// 1 dígito.
		stream.write(':');
		stream.write(PackUtil.getPackedValue(account, 16, false));	
		stream.write(':');
		// The result of this call is discarded; the amount that is written comes from the next
		// line.
		paymentAmount.newScale(2);
		DecimalNumber amount = paymentAmount.abs().newScale(2);
		String helper = amount.toString();
		helper = StringUtils.remove(helper, '.');
		// Up to 8 digits fit in 4 packed bytes; longer amounts take 5 bytes.
		if (helper.length() <= 8) {
			stream.write(PackUtil.getPackedValue(helper, 4, false));// 4 bytes.
		} else {
			stream.write(PackUtil.getPackedValue(helper, 5, false));// 5 bytes.
		}
		// The two colons in a row leave an empty field between the amount and the indicator.
		stream.write(':');
		stream.write(':');
		short indicat = 2;
		stream.write(PackUtil.getPackedValue(indicat, 3, false));
		stream.write('"');
		strings.add(stream.toByteArray());
	}
}
