/*
 * Closes a restaurant sale: it writes a binary comanda record and updates the vidky status of the
 * restaurant clave through IRestauranteDAO. doIt reads the ticket and the optional void flag from
 * the context. For non-void tickets it calls procesaComanda, and then it picks a status from the
 * cancel, void and REFUND_DELIVERY cases. procesaComanda writes fixed fields, mostly packed, then
 * optional sections marked 3, 4 and 5, with payments coming from getPayments. Any exception while
 * building yields null, and then no file is written.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IRestauranteDAO;
import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractRestauranteDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.RestaurantData;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.fwk.util.io.Pack;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ProcessFinishRestauranteRule extends BusinessAbstractRule {
    
    public static final Logger logger = Logger.getLogger(ProcessFinishRestauranteRule.class);
    /**
     * Appended as the final bytes of each record that procesaComanda completes, so each record
     * ends as a line.
     */
    private static final byte[] CRLF = {0x0D, 0x0A};

	/**
	 * Returns null on every path; the work done here is the DAO writes, not the return value.
	 */
	protected String doIt(Context context) {

		new ContextAssertions(context)
			.mandatory("transaction", TicketLiverpool.class)
			.optional("txVoidFlag", Boolean.class);

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		// An absent flag defaults to FALSE, so the unboxing in the checks below never meets null.
		Boolean voidTrx = (Boolean) context.get("txVoidFlag",Boolean.FALSE);
		IRestauranteDAO restauranteDAO = (IRestauranteDAO) DaoFactory.create(IRestauranteDAO.class);
		boolean isCancelTrx = ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION);
		
		// Void tickets get no record at all. A null from procesaComanda means no file is written.
		// That includes a ticket without restaurant data, because the dereference throws inside
		// its try block. The status update below still runs in that case.
		if(!voidTrx){
			byte comanda[] = procesaComanda(ticket);
            if(comanda!=null)
            restauranteDAO.writeComandaFile(context,comanda);
		}
		
        // Cancel or void sets the available status and a normal sale sets paid. REFUND_DELIVERY
        // swaps the two in both branches. For example, a voided refund-delivery ticket ends with
        // the paid status. Both branches skip the update when there is no restaurant data.
        if(isCancelTrx || voidTrx){
        	
        	String statusVidky = AbstractRestauranteDAO.STATUS_AVAILABLE_VIDKY_FILE.toString();
            if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) {
				statusVidky = AbstractRestauranteDAO.STATUS_PAID_VIDKY_FILE.toString();
            }
            
        	// Like the else branch, status is updated only when restaurant data exists.
        	if (ticket.getRestaurantData() != null) {
        	restauranteDAO.updateEstatusVidkycomFile(context, 
        				ticket.getRestaurantData().getClave(), 
        				statusVidky); 
        	}
        }else{
        	if (ticket.getRestaurantData() != null) {
        		
        		String statusVidky = AbstractRestauranteDAO.STATUS_PAID_VIDKY_FILE.toString();
                if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) {
                	statusVidky = AbstractRestauranteDAO.STATUS_AVAILABLE_VIDKY_FILE.toString();
                }
        		
	            restauranteDAO.updateEstatusVidkycomFile(context, 
	                            ticket.getRestaurantData().getClave(), 
	                            statusVidky);
            }
        }
		
		return null;
	}
	
    /**
     * Writes, in this order: the packed terminal code, the clave, the transaction number, mesero,
     * a timestamp, the amount, a status letter, optional sections marked 3, 4 and 5, and finally
     * CRLF. Money values are reduced to 10 digit characters before Pack encodes them.
     */
    private byte[] procesaComanda(TicketLiverpool ticket){
        ByteArrayOutputStream registro = new ByteArrayOutputStream(30);
        RestaurantData restaurantData = ticket.getRestaurantData();
        boolean isCancelTrx = ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION);
        try {
            registro.write(PackUtil.getPackedValue(ticket.getTerminalCode(),2,true));
            String clv=restaurantData.getClave();
            Pack packClv=new Pack(clv);
            // For non-gourmet data, the first character of the clave goes out as a raw UTF-8 byte
            // and only the rest is packed. Gourmet data packs the whole clave. An empty clave
            // makes substring throw, which ends in a null record.
            if (!restaurantData.isGourmet()){
                String area = clv.substring(0,1);
                registro.write(area.getBytes("UTF-8"));
                String clvTrad = clv.substring(1);
                packClv=new Pack(clvTrad);
            }
            registro.write(packClv.writeValue());
            String trxNum = ticket.getTransactionID().getTransactionNumber().toString();
            // Cancels and REFUND_RESTAURANT refunds carry the original transaction number. The
            // same two cases take getTotalComanda instead of the ticket total below.
            if(isCancelTrx || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)){
                    trxNum = ticket.getOriginalTrxNumber();
            }
            registro.write(PackUtil.getPackedValue(trxNum,2,true));
            String mesero=restaurantData.getMesero();
            registro.write(PackUtil.getPackedValue(mesero,4,true));
            
            // Stamped from the current clock at build time, not from the ticket, as 12 single-byte
            // digits.
            registro.write((new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime())).getBytes("UTF-8"));
            
            DecimalNumber amount = ticket.getTotal();
            if(isCancelTrx || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT))
                amount= restaurantData.getTotalComanda();
            // The amount is always written unsigned: a negative value is logged and negated, not
            // rejected.
            if(amount.isNegative()) {//doble validacion
                logger.error("Error en comandas con monto negativo: " + amount + " trx : " + trxNum);
                amount = amount.negate();
            }
            // Example for a value printed as 123.45: it pads to 0000123.45. The character class
            // [.|,] then removes dots, pipes and commas, leaving 000012345. The second pad
            // restores 10 digits: 0000012345.
            String monto = StringUtils.leftPad(amount.newScale().toString(),10,'0');
            monto = monto.trim().replaceAll("[.|,]", "");
            monto=StringUtils.leftPad(monto,10,"0");
            Pack pack=new Pack(monto);
            registro.write(pack.writeValue());
            // A is written only for cancel transactions; refunds and sales get S.
            String estado = "S";
            if(isCancelTrx)
                estado = "A";
            registro.write(estado.getBytes("UTF-8"));
            
             //propinas 
             if(ticket.getItems() != null && ticket.getItems().size() > 0){
                 Iterator iItems = ticket.getItems().iterator();
                 while(iItems.hasNext()){
                     ItemTicketLiverpool itemTicketPropina = (ItemTicketLiverpool) iItems.next();                                     
                     ItemLiverpool iItemPropina = (ItemLiverpool) itemTicketPropina.getItem();
                     // Items whose internal code, left-padded with zeros to 10, equals the
                     // restaurant SKU are excluded from both item loops. Here only the item with
                     // the fixed internal code yields a 3 section. That section holds mesero, the
                     // rescaled price stripped to 10 digits, and a trailing 1.
                     if(StringUtils.leftPad(iItemPropina.getInternalCode(),10,'0').equals(ticket.getRestaurantData().getSku()) == false){
                        if(iItemPropina.getInternalCode().equals("2000000000000009999990")){
                            registro.write("3".getBytes("UTF-8"));
                            registro.write(PackUtil.getPackedValue(mesero,4,true));
                            String montoPropina = (itemTicketPropina.getExtendedPrice().newScale()).toString();
                            montoPropina = montoPropina.trim().replaceAll("[.|,]", "");
                            montoPropina=StringUtils.leftPad(montoPropina,10,"0");
                            pack=new Pack(montoPropina);
                            registro.write(pack.writeValue());
                            registro.write("1".getBytes("UTF-8"));
                        }
                    }
                }
            }
                     
            // Payment sections come from a HashMap, so their order in the record follows the map's
            // iteration order, not the order of the payments.
            Map payments = getPayments(ticket);
            if(payments != null && payments.size() > 0){
                Iterator iPayments = payments.entrySet().iterator();
                while (iPayments.hasNext()) {
                   Map.Entry elemento = (Map.Entry)iPayments.next();
                   registro.write("4".getBytes("UTF-8"));
                   // The key is the tender's GSA id string, packed with width 1. It is followed by
                   // its net amount, made positive and stripped to 10 digits the same way as the
                   // total.
                   registro.write(PackUtil.getPackedValue((String)elemento.getKey(),1,true));
                   String montoPago;
                   DecimalNumber montoPago2 = (DecimalNumber) elemento.getValue();
                   if(montoPago2.isNegative()) {//doble validacion
                    logger.error("Error en comandas con monto negativo MP montoPago: " + montoPago2 + " trx : " + trxNum);
                    montoPago2 = montoPago2.negate();
                  }
                   montoPago=  montoPago2.toString();
                    montoPago = montoPago.trim().replaceAll("[.|,]", "");
                   montoPago=StringUtils.leftPad(montoPago,10,"0");
                   pack=new Pack(montoPago);
                   registro.write(pack.writeValue());
                 }
            }
            // Item sections are skipped entirely whenever getConceptoDeliveryFood is set.
            if(ticket.getItems() != null && ticket.getItems().size() > 0 && ticket.getConceptoDeliveryFood() == null){
                Iterator iItems = ticket.getItems().iterator();
                while(iItems.hasNext()){
                    ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) iItems.next();                   
                    ItemLiverpool iItem = (ItemLiverpool) itemTicketLiverpool.getItem();
                   if(StringUtils.leftPad(iItem.getInternalCode(),10,'0').equals(ticket.getRestaurantData().getSku()) == false){
                        if(iItem.getInternalCode().equals("2000000000000009999990") == false){
                            MerchandiseHierarchyGroup mGroup= iItem.getHierarchyGroup();
                            // Integer.valueOf normalizes the seccion, so 007 matches group code 7.
                            // A non-numeric seccion throws, and the whole record becomes null.
                            if(mGroup != null && mGroup.getCode().toString().equals(Integer.valueOf(ticket.getRestaurantData().getSeccion()).toString())){
                                registro.write("5".getBytes("UTF-8"));
                                String cantidad = itemTicketLiverpool.getQuantity().toString();
                                // Only the integer part of the quantity is kept, so 2.000 becomes
                                // 0002 before packing and any fraction is dropped.
                                String cant[] = cantidad.split("[.]");
                                cantidad=StringUtils.leftPad(cant[0],4,"0");
                                pack=new Pack(cantidad);
                                registro.write(pack.writeValue());
                                registro.write(PackUtil.getPackedValue(iItem.getInternalCode(),11,true));
                                registro.write(PackUtil.getPackedValue(mGroup.getCode().toString(),4,true));
                                //comanda
                               String montoItem = itemTicketLiverpool.getExtendedPrice().toString();
                               // Unlike the total, the item price is neither rescaled nor negated
                               // before its separators are stripped.
                               montoItem = montoItem.trim().replaceAll("[.|,]", "");
                               montoItem=StringUtils.leftPad(montoItem,10,"0");
                               pack=new Pack(montoItem);
                               registro.write(pack.writeValue());
                            }
                        }
                   }

                }
            }
           registro.write(CRLF);
        }catch(Exception e){
            // Any failure while building discards the partial record and returns null, which doIt
            // treats as nothing to write.
            logger.error("Error al generar registro de comanda", e);
            return null;    
        }
        return registro.toByteArray();
    }
    
    /**
     * Sums the payment amounts per GSA tender id, using the id's string form as the key, and takes
     * the ticket's change off the tender of the final payment. Example: cash 100 and cash 50 with
     * change 30 give a single entry of 120. With no payments the map is empty.
     */
    private  Map getPayments(TicketLiverpool ticketLiverpool) {
        Map payments = new HashMap();
        if(ticketLiverpool.getPayments() != null && ticketLiverpool.getPayments().size() > 0){
            Iterator iPayments = ticketLiverpool.getPayments().iterator();
            int cont = 1;
            while(iPayments.hasNext()){
                PaymentTransaction paymentTransaction = (PaymentTransaction) iPayments.next();
                TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) paymentTransaction.getTender();
                Integer gsaTenderId = tender.getGsaId();              
                if(payments.containsKey(gsaTenderId.toString())) {
                    DecimalNumber amount = (DecimalNumber)payments.get(gsaTenderId.toString());
                    amount = amount.add(paymentTransaction.getAmount());
                    payments.put(gsaTenderId.toString(), amount);
                } else {
                        payments.put(gsaTenderId.toString(), paymentTransaction.getAmount());
                }
                //Restamos el valor del cambio al monto de la forma de pago del último pago.
                if(cont == ticketLiverpool.getPayments().size() && ticketLiverpool.getChange() != null && (ticketLiverpool.getChange().doubleValue() > 0)) {                 
                   DecimalNumber amount = (DecimalNumber)payments.get(gsaTenderId.toString());
                    amount = amount.sub(ticketLiverpool.getChange());
                    payments.put(gsaTenderId.toString(), amount);
                }            
               cont++;
            }
        }
        return payments;
    }

}
