package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule {

    /**
     * Sums every discount on the item, starting from zero. A null discount list yields zero.
     */
    private DecimalNumber getDiscounts(ItemTicketLiverpool itemTicket){
		DecimalNumber totalDiscount = new DecimalNumber(DecimalNumber.ZERO);
		if(itemTicket.getDiscounts() != null){
			Iterator it = itemTicket.getDiscounts().iterator();
			while(it.hasNext()){
				Discount discount = (Discount)it.next();
				totalDiscount = totalDiscount.add(discount.getDiscount());
			}	
		}
		return totalDiscount;
	}

    /**
     * These hooks are empty, so this rule contributes no strings for these sections. A subclass
     * can override any of them to add its own.
     */
    protected void createTaxIvaStrings(List taxDetails, List strings) throws Exception{
			//Do nothing
	}

	protected void createTaxIepsStrings(List taxDetails, List strings) throws Exception{
			//Do nothing
	}

	protected void createTaxEstaStrings(List taxDetails, List strings) throws Exception{
			//Do nothing			 
	}
	
	protected void createTaxMuniStrings(List taxDetails, List strings) throws Exception{
		//Do nothing
	}

	protected void createZipCodeStrings(List strings) throws Exception{
		//Do nothing		
	}

	protected void createNumberVendorString(TicketLiverpool ticket, List strings) throws Exception {
		//Do nothing
	}

	protected void createAuthorizationsPaymentCardStrings(TicketLiverpool ticket, boolean isReturnExterna, List strings, PaymentTransaction lastPayment) throws Exception {
		//Do nothing
	}

	protected void createCardTypeStrings(Context context, PaymentTransaction paymentTransaction, List strings) throws Exception {
		//Do nothing
	}
	
	protected void createPartialTypeStrings(PaymentTransaction paymentTransaction, List strings) throws Exception{
		//Do nothing
	}
	
	protected void createTypeBankStrings(TicketLiverpool ticket, PaymentTransaction paymentTransaction, List strings) throws Exception {
		//Do nothing
	}

	protected void createEmvDataStrings(TicketLiverpool ticket, PaymentTransaction paymentTransaction, List strings) throws Exception {
		//Do nothing
	}

	protected void createSaleEmployeeString(TicketLiverpool ticket, List strings) throws Exception {
		//Do nothing
	}

	protected void createPaymentServicesString(TicketLiverpool ticket, PaymentTransaction lastPaymentTransaction, EntryMethodData inputType,  List strings) throws Exception {
		//Do nothing
	}

	protected void createCounterString(TicketLiverpool ticket, List strings) throws Exception {
		//Do nothing
	}
	
	protected void createSupervisorAuthorizationString(TicketLiverpool ticket, TicketDataLiverpool ticketData, List strings) throws Exception {
		//Do nothing
	}

	public void createDiscountRebaString(Discount discount, PriceModifier priceModifier, TicketLiverpool ticket, boolean isTxDiscount,  boolean annulledBy, List strings) throws Exception {
		//Do nothing
	}
	
	/**
	 * Builds one quoted, colon-separated record holding entity, codigoabono, the reference split
	 * into two parts, amount and authorization. Field order and fixed widths are positional, so
	 * the parser on the reading side depends on them. Both getInfoGuga() and the ticket must be
	 * non-null.
	 */
	public byte[] createServicesCorresponsalString(TicketLiverpool ticket) throws Exception {		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		String referencia = "";

		stream.write('\"');  //add the opening quote	
		// Writes the entity code in packed form through PackUtil, unlike the other fields, which
		// are written as plain text bytes.
		stream.write(PackUtil.getPackedValue("09", 1, true));  //entidad			
		stream.write(':');  //add a field separator	
		stream.write("20".getBytes());	//codigoabono		
		stream.write(':');  //add a field separator		
		referencia= ticket.getInfoGuga().getReference();
		// Pads the reference on the left with '0' to 60 characters, then splits it into two
		// 30-character fields. A reference longer than 60 characters is not truncated, so the
		// second field takes everything past position 30. A null reference becomes 60 zeros.
		String referenciaCompleta = StringUtils.leftPad(referencia, 60, "0");
		stream.write(referenciaCompleta.substring(0, 30).getBytes("UTF-8")); //referencia 
		stream.write(':');  //add a field separator	
		stream.write(referenciaCompleta.substring(30, referenciaCompleta.length()).getBytes("UTF-8")); // referencia
		stream.write(':');  //add a field separator		
		// With a null total, nothing is written between the separators, but the field positions
		// stay fixed because the ':' after this block is always written.
		if (ticket.getTotal() != null) { //monto 
			DecimalNumber montoDecimalNumber = new DecimalNumber(ticket.getTotal());
			// Removes the decimal separator, whether '.' or ',', so the amount is written in minor
			// units. For example 123.45 becomes "12345" and is padded to "00012345". The character
			// class also matches '|', so a '|' in the text would be removed too.
			String montoServicio = montoDecimalNumber.toString().replaceAll("[.|,]", "");		
			stream.write(StringUtils.leftPad(montoServicio, 8, "0").getBytes("UTF-8"));
		}         
		stream.write(':');  //add a field separator
		// With no authorization code, the field is left empty rather than zero-filled, and the
		// record is still closed and returned. Only an error is logged.
		if (ticket.getInfoGuga().getLastAuthorizationCodeGuga() != null) { //autorizacion
			stream.write(StringUtils.leftPad(ticket.getInfoGuga().getLastAuthorizationCodeGuga().trim(),8, "0").getBytes("UTF-8"));         	
		} else {
			logger.error("No se obtuvo getLastAuthorizationCodeGuga, está en null");
		}
		stream.write('\"');  //add the closing quote
		return stream.toByteArray();
	}
	
	/**
	 * Returns the store code used in the TLOG. It defaults to the transaction's own store code,
	 * and a TicketLiverpool with a kiosk store overrides it with that store's code.
	 */
	public String getTransactionStoreCode(Transaction trx){
		String tlogStoreCode = trx.getStoreCode();

		//Verifica si la tienda del ticket tiene homologado un store code tlog
		//para usarlo en lugar del configurado en la propia tienda
		if(trx instanceof TicketLiverpool){
			TicketLiverpool ticket = (TicketLiverpool)trx;
			if(ticket.getStoreKiosco() != null){
				tlogStoreCode = ticket.getStoreKiosco().getCode();
			}
		}
		
		logger.debug("TLOG store code to return: " + tlogStoreCode);
		return tlogStoreCode;
	}

    /**
     * Returns true only for an OMS ticket whose additional subtype is REFUND_NORMAL or
     * REFUND_GIFTS_PLAN. A non-OMS ticket or a null subtype returns false. The context's
     * "transaction" entry must be a TicketLiverpool, or the cast fails.
     */
    private boolean isTrxRefundOMS(Context context) {
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		if(ticket.isTrxOms()) {
			if(ticket.getAdditionalSubType()!= null && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL) ||
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN) )) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Loads a class by name and rethrows a missing class as NoClassDefFoundError, keeping the
	 * original exception as its cause.
	 */
	static Class class$(String s) {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

	/**
	 * Holds CRM coupon values. Both strings start empty rather than null.
	 */
	protected class CrmDataContainer {

		protected String dilisaInCoupon = StringUtils.EMPTY;

		protected String couponWithoutDilisa = StringUtils.EMPTY;

		protected boolean crmCoupon;

		/**
		 * @return the dilisaInCoupon
		 */
		public String getDilisaInCoupon() {
			return dilisaInCoupon;
		}

		/**
		 * @param dilisaInCoupon the dilisaInCoupon to set
		 */
		public void setDilisaInCoupon(String dilisaInCoupon) {
			this.dilisaInCoupon = dilisaInCoupon;
		}

		/**
		 * @return the couponWithoutDilisa
		 */
		public String getCouponWithoutDilisa() {
			return couponWithoutDilisa;
		}

		/**
		 * @param couponWithoutDilisa the couponWithoutDilisa to set
		 */
		public void setCouponWithoutDilisa(String couponWithoutDilisa) {
			this.couponWithoutDilisa = couponWithoutDilisa;
		}

		/**
		 * @return the crmCoupon
		 */
		public boolean isCrmCoupon() {
			return crmCoupon;
		}

		/**
		 * @param crmCoupon the crmCoupon to set
		 */
		public void setCrmCoupon(boolean crmCoupon) {
			this.crmCoupon = crmCoupon;
		}
	}

}
