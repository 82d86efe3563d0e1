package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.util.PromoClientException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the TLOG string records for Liverpool transactions: black hawk, invoice, comanda,
 * loyalty taxes and refund strings.
 */
public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule
{

	/**
	 * Checks whether the ticket is a VW sale with a Monedero Electronico emission.
	 * @param ticket
	 * @return
	 */
	private boolean validateServicesForMonederoString(TicketLiverpool ticket)
	{
		if ( ticket.getAdditionalSubType().is( TransactionSubtypeLiverpool.SALE_VW) 
				&& ticket.getMonederoElectronicoEmision() != null
				&& ticket.getMonederoElectronicoEmision().length() > 0)
				return true; 

		return false;
	}

	/**
	 * This method creates the black hawk string.
	 * @param item
	 * @param type
	 * @param strings
	 * @throws IOException
	 */
	protected void createBlackHawkString(ItemTicket item, String type, List strings) throws Exception
	{
		ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) item;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();


		stream.write('"');
		// Written 15
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(':');

		// Type of blackhawk transaction.
		stream.write(type.getBytes());

		stream.write(':');
		
		// Passing the code through BigInteger drops leading zeros, and a code that is not numeric
		// throws NumberFormatException before anything is added to strings.
		String prepaidCode = new BigInteger(itemTicketLiverpool.getPrepaidCardCode()).toString(); 
		stream.write(prepaidCode.getBytes());
		stream.write(':');

		// If the response code or authorization code is null, or anything in this block throws,
		// the record falls back to response "09" with an all-zero authorization. A failure can
		// leave part of the field already in the stream before the fallback is appended.
		try
		{
			stream.write(itemTicketLiverpool.getPrepaidCardResponseCode().getBytes());
			stream.write(':');

			// Authorization code, left-padded with zeros to 8 characters.
			stream.write(StringUtils.leftPad(itemTicketLiverpool.getBhAuthorizationCode(), 8, "0").getBytes());
			stream.write(':');
			
		} 
		catch (Exception e)
		{
			stream.write("09".getBytes());
			stream.write(':');

			stream.write(StringUtils.repeat("0", 8).getBytes());
			stream.write(':');
		}

		// Both '.' and ',' are removed (the '|' in the class is matched literally as well), so
		// 150.00 becomes "0000015000". The extended price is assumed to carry its decimals in its
		// string form.
		stream.write(StringUtils.leftPad(itemTicketLiverpool.getExtendedPrice().toString().replaceAll("[.|,]", ""), 10, "0").getBytes());
		stream.write('"');

		strings.add(stream.toByteArray());
		
		logger.info("NO GRABA STRING ELIMINAR - SE GRABO STRING DE PROMO EMISION A MONEDERO ELECTRONICO");
	}


	/**
   * Creates the ticket invoice string
   * 
   * @param invoice
   *            Invoice data associated with the ticket
   * @param strings
   *            List Strings record
   * @throws IOException
   */
	protected void createTicketInvoiceString(Invoice invoice, List strings) throws Exception
  {
    
		// Every missing invoice field becomes an empty string, so the record always keeps its
		// colon separators. Only the folio is padded, to 10 characters.
		String rfc = "";
		String serieFactura = "";
		String folioFactura = "";
		String clv = "";
		
		
	    if (invoice.getRfc() != null)
	      rfc = invoice.getRfc();
	    
	    if (invoice.getSerieFactura() != null)
	      serieFactura = invoice.getSerieFactura();
	    
	    if (invoice.getFolioFactura() != null)
	      folioFactura = invoice.getFolioFactura();
	
	    if (invoice.getClave() != null) 
	      clv = invoice.getClave();
  	  
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		stream.write('"');
		// Written 15
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(':');
		stream.write("55".getBytes());
		stream.write(':');
		
		// Optional
    stream.write(serieFactura.getBytes());
    stream.write(':');
    
		// Optional
		stream.write(StringUtils.leftPad(folioFactura, 10, "0").getBytes());
		stream.write(':');

		// RFC
		stream.write(rfc.getBytes());
		stream.write(':');

		// Numero de Verificacion
		stream.write(clv.getBytes());
		stream.write('"');
		
		strings.add(stream.toByteArray());

  }  

	
	/**
	 * Creates the comanda string
	 * 
	 * @param ticket
	 * @param strings
	 * @throws IOException
	 */
	protected void createComandaString(TicketLiverpool ticket, List strings) throws Exception
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		stream.write('"');
		// Writes 15
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(':');

		stream.write("44".getBytes());
		stream.write(':');

		// Employee transactions use a fixed comanda value and an empty diner count, whatever
		// restaurant data is present.
		if (ticket.isEmployeeTransaction())
    { 
      stream.write("1000000".getBytes());
				
		}
		else {
  		    
  		    if (ticket.getRestaurantData() !=null) {
    		    if (ticket.getRestaurantData().isGourmet() ) 
              stream.write( new StringBuffer().append(ticket.getRestaurantData().getArea()).append(ticket.getRestaurantData().getComanda()).toString().getBytes());    		      
    		    else
              stream.write( new StringBuffer().append(ticket.getRestaurantData().getArea()).append(ticket.getRestaurantData().getComanda().substring(1)).toString().getBytes());    		      
  		    }
  
		}		
		
		
		stream.write(':');

    if (ticket.isEmployeeTransaction()) 
      stream.write("".getBytes());
    else 
  		if (ticket.getRestaurantData() !=null && ticket.getRestaurantData().getNumComensales() !=null) 
  			stream.write(ticket.getRestaurantData().getNumComensales().getBytes());
  		else
        stream.write("".getBytes());
		
		
		stream.write(':');

		String status = "0";
		if (ticket.getRestaurantData() != null) 
		   status = ticket.getRestaurantData().getEstatus().toString();

		stream.write(status.getBytes());
		stream.write(':');

		String mesero="9999";
		
		if (ticket.getRestaurantData() != null) 
		  mesero = ticket.getRestaurantData().getMesero();
		

		// The terminal field is 4 characters of terminal, 4 of transaction number and 8 of waiter
		// id. Terminal 12, transaction 345 and waiter 7 give "0012034500000007".
		String campoTerminal = new StringBuffer().
				append(StringUtils.leftPad(ticket.getTerminalCode(),4, "0")).
				append(StringUtils.leftPad(ticket.getTransactionID().getTransactionNumber().toString(),4, "0")).
				append(StringUtils.leftPad(mesero,8, "0")).toString();

		stream.write( campoTerminal.getBytes());
		stream.write(':');

    ticket.getEndDateTime();
    // The end date and time is formatted as 12 digits; a null end date throws at this point.
    SimpleDateFormat sdf= new SimpleDateFormat("yyMMddHHmmss");
    String turnoTerminal1 =  (sdf.format(ticket.getEndDateTime()));
    stream.write(turnoTerminal1.getBytes());
    stream.write(':');

    DecimalNumber totalComandaD = DecimalNumber.ZERO;
    
    if ( ticket.getRestaurantData() != null) 
      totalComandaD = ticket.getRestaurantData().getTotalComanda();
    
 
		String totalComanda = totalComandaD.newScale().toString();
		totalComanda = totalComanda.replaceAll("[.|,]", "");
		stream.write(StringUtils.leftPad( totalComanda, 10, "0").getBytes());

		stream.write('"');

		strings.add(stream.toByteArray());

	}

	/**
	 * Creates a string record for Parameterized taxes Monedero Electronico.
	 * 
	 * @param item
	 * @param itemTotalLoyaltyBenefit
	 * @param storeOptions
	 * @param strings
	 * @throws IOException
	 */
   @SuppressWarnings("unchecked")
   protected void createMonederoTaxesString(ItemTicketLiverpool item, DecimalNumber itemTotalLoyaltyBenefit, StoreLiverpoolOptions storeOptions, List strings)
       throws IOException, PromoClientException
  {

		double factorValue = 0.0;
		String couponWithoutDilisa = "";
		String dilisaInCoupon = "";
		String tlogMessage = "";
		
		List conditionParticipants = new ArrayList();

		List benefits = item.getLoyaltyBenefits();
		IAttribute attribute;

		// Factors from several FactorLoyaltyBenefit entries are summed, while TLOGMessage keeps
		// only the value of the last matching benefit. The item's condition participants are added
		// once for each matching benefit, so duplicates can pile up, and the list is never written
		// to the record.
		for (Iterator it = benefits.iterator(); it.hasNext();)
		{
			IBenefit benefit = null;
			benefit = (IBenefit) it.next();
			if (benefit.getBenefitType().equals("FactorLoyaltyBenefit")) {
				attribute = benefit.getAttributeValueByName("factor");
				factorValue += (Double.parseDouble(attribute.getValue()));

				attribute = benefit.getAttributeValueByName("TLOGMessage");
				tlogMessage = attribute.getValue();
				
				/**
				 * Se agregan las participaciones condiciones del item y no del beneficio.
				 */
				if (item.getLoyaltyConditionParticipant() != null)
				  conditionParticipants.addAll( item.getLoyaltyConditionParticipant());
				
			
			}else if (benefit.getBenefitType().equals("LoyaltyBenefit")){
				attribute = benefit.getAttributeValueByName("TLOGMessage");
				tlogMessage = attribute.getValue();
        
				if (item.getLoyaltyConditionParticipant() != null)
				  conditionParticipants.addAll( item.getLoyaltyConditionParticipant());

				
			}
		}
		
		
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			stream.write('"');
			// Written 21
			stream.write(21);
			stream.write(':');
			// 40 - "Emision de Monedero Electronico"		
			stream.write("40".getBytes());
	   
			stream.write(':');

			stream.write("01".getBytes());
			stream.write(':');

			String type =  storeOptions.getMonederoDefaultTypePromotion();
			// Numero de Promoción
			stream.write(StringUtils.leftPad( type , 4, '0').getBytes());
			stream.write(':');

			// %descuento
			int realValue = (int)factorValue;
			stream.write(StringUtils.leftPad(new StringBuffer().append(realValue).append("").toString(), 2, '0').getBytes());
			stream.write(':');

			// Importe viene con 2 decimales. Se debe enviar sin decimales
			DecimalNumber cantidadEmision = itemTotalLoyaltyBenefit.newScale(2);
			stream.write(StringUtils.leftPad(StringUtils.remove(cantidadEmision.toString(), "."), 8, '0').getBytes());
			stream.write(':');

			stream.write(tlogMessage.getBytes());
			stream.write(':');

			// El número de cupón. Falta el dato.
			stream.write(StringUtils.leftPad(couponWithoutDilisa, 26, '0').getBytes());
			stream.write(':');

			// Llenar con ceros el campo
			stream.write(StringUtils.leftPad(dilisaInCoupon, 16, '0').getBytes());
			stream.write('"');

			strings.add(stream.toByteArray());
	
			
	}

	

	
	/**
	 * Se crea el registro de impuestos interno para Emision de Monedero Electronico
	 * 
	 * @param itemTicketLiverpool
	 * @param itemTotalLoyaltyBenefit
	 * @param acumuladoImpuestos
	 * @return
	 * @throws IOException
	 */
	private List createDisaggregatedMonederoTaxString(ItemTicketLiverpool itemTicketLiverpool, DecimalNumber itemTotalLoyaltyBenefit, DecimalNumber[] acumuladoImpuestos) throws IOException
	{
		List valuesList = new ArrayList();
		ByteArrayOutputStream stream = null;
		String helper="";
		// calculateMonederoItemTaxes yields one entry per tax, with "::"-separated fields that are
		// read below as base, amount, rate, detail id, a fourth value and the factor type.
		String[] taxes = calculateMonederoItemTaxes(itemTicketLiverpool, itemTotalLoyaltyBenefit);

		if (taxes == null) {
			// A null result returns null rather than an empty list, so callers must check for null
			// before iterating.
			return null;
		}
		for (int i = 0; i < taxes.length; i++)
		{
			String[] values = taxes[i].split("::");
			
			stream = new ByteArrayOutputStream();
			stream.write('"');
			// Written 21
			stream.write(21);
			stream.write(':');
			// 59 - "Impuestos calculados por item de la Emisión de monedero"
			stream.write("59".getBytes());
			stream.write(':');

			// idDetalle
			stream.write(values[3].getBytes());
			stream.write(':');
			stream.write(values[4].getBytes());
			stream.write(':');
			// indFactor (p o f)
			stream.write(values[5].equalsIgnoreCase("Percentage") ? "P".getBytes() : "F".getBytes());
			stream.write(':');
			// Tasa
			helper = values[2];
			helper = StringUtils.remove(helper, '.');
			stream.write(StringUtils.leftPad(helper, 4, "0").getBytes());
			stream.write(':');

			// Base
            helper = values[0];
            DecimalNumber amount = new DecimalNumber(0, 2);
            // A base of "1.5" is rescaled to 1.50, emitted as "150" and padded to "0150"; the
            // padding only sets a minimum width, so longer bases are written in full.
            if (values[0]!=null){
                amount = new DecimalNumber (values[0]).newScale(2);
            }            

			helper = StringUtils.remove(amount.toString(), '.');
			stream.write(StringUtils.leftPad(helper, 4, "0").getBytes());
			stream.write(':');

			// Importe de impuesto.
			helper = values[1];
			helper = StringUtils.remove(helper, '.');
			// The tax amount has only its dots removed; it is not rescaled or padded, so its width
			// follows the incoming string.
			stream.write(helper.getBytes());

			stream.write('"');
			valuesList.add(stream.toByteArray());
			
			// Acumula el importe, llavereada de tasa igual.
			int index = Integer.valueOf(values[3]);
			DecimalNumber taxAmount = new DecimalNumber(values[1]);
			// The detail id from values[3] is used directly as an index, so acumuladoImpuestos
			// must be longer than any id returned; amounts that share an id are added together.
			if (acumuladoImpuestos[index] == null)
				acumuladoImpuestos[index] = taxAmount;
			else
				acumuladoImpuestos[index] = acumuladoImpuestos[index].add(taxAmount);
				
		}

		return valuesList;
	}
	
	

	/**
	 * Method that will create the refund string.
	 * 
	 * @param ticket
	 *            The ticket
	 * @param strings
	 *            The strings list
	 * @throws IOException
	 */
	protected void createRefundString(TicketLiverpool ticket, List strings) throws Exception
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		stream.write('"');
		stream.write(PackUtil.getPackedValue("15", 1, true));
		stream.write(':');

		stream.write("05".getBytes("UTF-8"));
		stream.write(':');

		// Refund Employee
		String refundEmployee = ticket.getRefundEmployee();

		// El tipo de transaccion 9 usa ID_EMPLEADO de 5 digitos
		if (ticket.getType().getCode() == 9) {
			stream.write(StringUtils.rightPad(refundEmployee, 5, "0").getBytes("UTF-8"));
		}
		else {
			stream.write(StringUtils.leftPad(refundEmployee, 8, "0").getBytes("UTF-8"));
		}
		stream.write(':');

		// Original store (number)
		String originalStore = ticket.getOriginalStoreNumber() != null ? ticket.getOriginalStoreNumber() : "";
		stream.write(StringUtils.leftPad(originalStore, 4, "0").getBytes("UTF-8"));
		stream.write(':');

		// Refund for policies
		if (ticket.getPoliza() == null) {
			Integer refundCause = ticket.getRefundCause();
			String cause = refundCause.intValue() > 0 ? StringUtils.leftPad(refundCause.toString(), 2, "0") : "";
			stream.write(cause.getBytes("UTF-8"));
		} else
			stream.write("0000".getBytes("UTF-8"));
		stream.write(':');

		// Original ticket
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String origDate = null;
		if (ticket.getOriginalDate() != null )
		  origDate = sdf.format(ticket.getOriginalDate()); 
		  Integer origTerm = ticket.getOriginalTerminal();
		  Integer origTicketNumber = ticket.getOriginalTicketNumber();
		// The original ticket field is 6 date digits, then a 3-digit terminal, then a 4-digit
		// ticket number; if any part is missing, 13 zeros are written instead.
		if (origDate != null && !origDate.equals("") && origTerm != null && origTicketNumber != null)
		{
			String origTermS = StringUtils.leftPad(origTerm.toString(), 3, "0");
			String origTicketNumberS = StringUtils.leftPad(origTicketNumber.toString(), 4, "0");
			
			String aditionalData = new StringBuffer().append(origDate).append(origTermS).append(origTicketNumberS).toString();
			stream.write(aditionalData.getBytes("UTF-8"));
		} else
			stream.write(StringUtils.leftPad("", 13, "0").getBytes("UTF-8"));

		stream.write('"');

		strings.add(stream.toByteArray());

	}	  

	
	
	
}
