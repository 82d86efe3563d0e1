/*
 * Builds the store message for a ticket under transaction code "84". The message type comes from
 * the "paqueteriaReverse" flag. The amount is the absolute ticket total. A 15-character terms
 * field holds the operator, the store and a flag. Track 2 holds 141 bytes: the gift-plan or CDI
 * reference followed by the items with their quantities and prices. determineItems groups the
 * non-annulled items by barcode in a TreeMap, so they come out in key order, and spreads the
 * ticket-level discounts from getDiscountsTotal over them. Track 3 is left empty, and the parent's
 * doItMessage finishes the message. The method returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;

public class GeneratePaqueteriaMessageRule extends GenerateVtolStoreMessageRule {

	@Override
	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {
		new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class).mandatory("userName", String.class).optional("paqueteriaReverse", Boolean.class);
		
		// A missing flag defaults to FALSE, so the unboxing below cannot fail.
		Boolean reverse = context.getBoolean("paqueteriaReverse",Boolean.FALSE);
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		if (reverse) {
			vtolStoreMessage.setTipo_mensaje("4");
			String acc = "";
			if (StringUtils.isNotEmpty(ticket
					.getPaqueteriaOrderNumber())){
				acc = ticket.getPaqueteriaOrderNumber();
			}
			// A reverse records an EJ error message whose reference is the order number, or empty
			// when there is none.
			ticket.addMessageError(Util.prepareMessageErrorForEJ(acc, vtolStoreMessage.getTipo_mensaje(), "4", context, "paymentReverse"));
		} else {
			vtolStoreMessage.setTipo_mensaje("0");
		}

		vtolStoreMessage.setCodigo_trasaccion("84");

		// abs() keeps the digits positive for negative totals: -45.5 becomes 45.50 and then
		// "4550".
		DecimalNumber total = ticket.getTotal().abs();
		total = total.newScale(2);
		vtolStoreMessage.setMonto_regular(total.toString().replaceAll("[.|,]", ""));

		
		String userName = (String)context.get("userName");
		// The user name is zero-padded to 8 characters. Longer names are left as they are.
		String operator = StringUtils.leftPad(userName, 8, "0");

	    String store = "";
	    if (ticket.getStoreCode() != null) {
	    	try {
	    		// Parsing drops leading zeros, so "0042" becomes "42". A code that fails to parse
	    		// leaves the store empty.
	    		store = (Integer.valueOf(ticket.getStoreCode())).toString();
	    	} catch (Exception e) {}
	    }

	    if (ticket.getStoreKiosco() != null) {
	    	if ((ticket.getStoreKiosco().getCode() == null) || (ticket.getStoreKiosco().getCode().equals(""))) {
	    	} else {
	    		logger.error("StoreCodeOrig: " + store);
	    		logger.error("storeCodeKioskoTck: " + ticket.getStoreKiosco().getCode());
	    		
	    		// A non-empty kiosk code replaces the ticket's store code.
	    		store = ticket.getStoreKiosco().getCode();
	    	}
	    }
	    store = StringUtils.leftPad(store, 4, "0");

		String indicadorHV = "0";
		if (ticket != null && ticket.getPayments() != null) {
			for (Iterator paymentsIterator = ticket.getPayments().iterator(); paymentsIterator.hasNext();) {
				Object objDatosPayFull = paymentsIterator.next();
				PaymentTransaction paymentTransaction = (PaymentTransaction)objDatosPayFull;
				// One payment carrying this key is enough to set the flag to "1".
				if (paymentTransaction.getAdditionalData().get("returnHipotecaVerdeSelected") != null) {
					indicadorHV = "1";
				}
			}
		}
		
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions)context.get("storeOptions");
		// The final store text depends on the store option isTienda4DigitosInfoGralTerminos.
		store = Util.getStoreCodeInfoGral(store, slo.isTienda4DigitosInfoGralTerminos());

		// If the store comes back as "0042", then "00000123" + "0042" + "0" is 13 characters and
		// pads to "000001230042000".
		vtolStoreMessage.setInfo_gral_terminos(StringUtils.rightPad(operator + store + indicadorHV , 15, "0"));

		Map items = determineItems(ticket);

		// The initial capacity matches the 141-byte length that track 2 is padded to.
		ByteArrayOutputStream track23 = new ByteArrayOutputStream(141);
		try {
			String mesaRegaloONumeroTarjetaCDI = "";
			String festejado = "1";
			if (ticket.getGiftsPlan() != null) {
				if (ticket.getGiftsPlan().getGiftsPlanReference() != null) {
					mesaRegaloONumeroTarjetaCDI = ticket.getGiftsPlan().getGiftsPlanReference().toString();
				}
				if ((ticket.getGiftsPlan().getEventoMES() != null) && (ticket.getGiftsPlan().getEventoMES().getEventId() != null)) {
					// An event id, when present, overrides the gift-plan reference.
					mesaRegaloONumeroTarjetaCDI = ticket.getGiftsPlan().getEventoMES().getEventId();
				}
				if (ticket.getGiftsPlan().getRecipientIndex() != null) {
					festejado = ticket.getGiftsPlan().getRecipientIndex().toString();
				}
			} else if (ticket.getCdiPlan() != null && ticket.getCdiPlan().getNumeroTarjetaCDI() != null) {
				// The CDI card number is stored without leading zeros. With neither plan, the
				// recipient index becomes "0" and the reference stays empty.
				mesaRegaloONumeroTarjetaCDI = StringUtils.stripStart(ticket.getCdiPlan().getNumeroTarjetaCDI(), "0"); 
			} else {
				festejado = "0";
			}
			// The header takes 7 bytes: recipient index (1), reference (5) and item count (1).
			track23.write(PackUtil.getPackedValue(festejado, 1, true));
			
			track23.write(PackUtil.getPackedValue(mesaRegaloONumeroTarjetaCDI, 5, true));
			
			Set entries = items.entrySet();
			int amount = entries.size();
			track23.write(PackUtil.getPackedValue(String.valueOf(amount), 1, true));

			Map.Entry entry;
			String barcode;
			String priceString;
			// The update clause writes priceString after each body. Each item therefore takes 13
			// bytes: barcode (5), whole quantity (2), decimal quantity (1) and price (5).
			for (java.util.Iterator i = entries.iterator(); i.hasNext(); track23.write(PackUtil.getPackedValue(priceString, 5, true))) {
				entry = (Map.Entry)i.next();

				barcode = (String)entry.getKey();
				track23.write(PackUtil.getPackedValue(barcode, 5, true));

				ItemTicketLiverpool item = (ItemTicketLiverpool)entry.getValue();

				// A null quantity means one unit. A quantity of 3.5 splits into "0003" and "50".
				String qtyINT = "0001";
				String qtyDEC = "00";
				if (item.getQuantity() != null) {
					String qty = item.getQuantity().toString();
					
					String[] separado = qty.split("\\.");
					qtyINT = StringUtils.leftPad(String.valueOf(separado[0]), 4, "0");
					if (separado.length > 1) {
						qtyDEC = StringUtils.rightPad(String.valueOf(separado[1]), 2, "0");
					}
				}
				track23.write(PackUtil.getPackedValue(qtyINT, 2, true));
				track23.write(PackUtil.getPackedValue(qtyDEC, 1, true));
				
				DecimalNumber extendedPrice = item.getExtendedPrice();
				// For OMS tickets, the first ticket item whose barcode matches (ignoring leading
				// zeros) replaces the prorated price. That price becomes its original extended
				// price minus its own discounts, but only when those discounts add up to more than
				// zero.
				if (ticket.isTrxOms()) {
					Iterator itTkt = ticket.getItems().iterator();
					while (itTkt.hasNext()) {
						ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)itTkt.next();
						
						if (itemTicket.getBarcode().replaceFirst("^0*","").equals(barcode.replaceFirst("^0*", ""))) {
							DecimalNumber priceDiscount = DecimalNumber.ZERO;
							if (itemTicket.getDiscounts() != null && itemTicket.getDiscounts().size() > 0) {
								for (int k = 0; k < itemTicket.getDiscounts().size(); k++) {
						            Discount discountItem = (Discount)itemTicket.getDiscounts().get(k);
						            priceDiscount = priceDiscount.add(discountItem.getDiscount());
						        }
								if (priceDiscount.greater(DecimalNumber.ZERO)) {
									extendedPrice = itemTicket.getOriginalExtendedPrice().sub(priceDiscount);
								}
							}
							break;
						}
					}
				}
				
				// The price is rounded half-up to 2 decimals through a double, so 12.5 becomes
				// "12.50" and then "1250".
				BigDecimal bd = new BigDecimal(extendedPrice.doubleValue());
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				priceString = String.valueOf(bd.toString()).replaceAll("[.|,]", "");
			}

			// Zero bytes fill the track up to 38 bytes, then 0xFF fills it up to 141. With two
			// items, 33 bytes get 5 zero bytes and then 103 bytes of 0xFF. Content over 141 bytes
			// is not cut.
			int cargar = 38 - track23.size();
			String character = null;
			if (cargar > 0) {
				character = CharUtils.toString((char)0);
				track23.write(StringUtils.repeat(character, cargar).getBytes("ISO-8859-1"));
			}

			cargar = 141 - track23.size();
			if (cargar > 0) {
				character = CharUtils.toString((char)255);
				track23.write(StringUtils.repeat(character, cargar).getBytes("ISO-8859-1"));
			}

			vtolStoreMessage.setInfo_gral_t2(track23.toByteArray());
			
			vtolStoreMessage.setInfo_gral_t3(new ByteArrayOutputStream().toByteArray());
		} catch (IOException e) {
			// On an error, the message is still sent through the parent with whatever fields were
			// already set.
			logger.error("Error mensaje paqueteria: " + e, e);
		} catch (Exception e) {
			logger.error("Error mensaje paqueteria: " + e, e);
		}

		vtolStoreMessage.setConsecutivo_debito("1");
		super.doItMessage(context, vtolStoreMessage);

		return null;
	}

	/**
	 * Each item's catalog unit price is reduced by factor = discounts / (total + discounts). For a
	 * total of 900 with 100 in discounts, the factor is 0.1, so a price of 200 becomes 180. A
	 * repeated barcode adds its quantity, as integers with fractions dropped, to the first entry
	 * and keeps that entry's price. A null barcode is keyed by internal code and skips the
	 * duplicate check, so a later item with the same code overwrites the earlier one.
	 */
	private Map determineItems(TicketLiverpool ticket) {
		Map items = new TreeMap();

		DecimalNumber total = ticket.getTotal();
		DecimalNumber discounts = getDiscountsTotal(ticket);

		total = total.add(discounts);
		DecimalNumber factor = new DecimalNumber(0);
		// When there is no positive discount, the factor stays zero and prices are unchanged.
		if (discounts.doubleValue() > 0.0D) {
			factor = discounts.newScale(9).div(total);
		}
		for (Iterator i = ticket.getItemsWithoutAnnulled().iterator(); i.hasNext();) {
			ItemTicketLiverpool item = (ItemTicketLiverpool)i.next();
			if ((item.getBarcode() == null) || (!items.containsKey(item.getBarcode()))) {
				ItemTicketLiverpool newItem = new ItemTicketLiverpool();
				
				newItem.setQuantity(item.getQuantity());

				DecimalNumber price = item.getItem().getPrice().newScale();
				
				DecimalNumber discount = price.mul(factor).newScale();
				
				price = price.sub(discount);
				newItem.setExtendedPrice(price);
				if (item.getBarcode() != null) {
					items.put(item.getBarcode(), newItem);
				} else {
					items.put(item.getItem().getInternalCode(), newItem);
				}
			} else {
				ItemTicketLiverpool existentItem = (ItemTicketLiverpool)items.get(item.getBarcode());
				Double qty = new Double(
						(existentItem.getQuantity().intValue()) +
						(item.getQuantity().intValue()));
				
				existentItem.setQuantity(new DecimalNumber(qty.doubleValue()));
			}
		}
		return items;
	}

	/**
	 * Sums the ticket-level discount amounts. A null list gives zero.
	 */
	private DecimalNumber getDiscountsTotal(TicketLiverpool ticket) {
		DecimalNumber total = new DecimalNumber(0);

		if (ticket.getDiscounts() != null) {
			for (Iterator i = ticket.getDiscounts().iterator(); i.hasNext();) {
				Discount discount = (Discount)i.next();
				total = total.add(discount.getDiscount());
			}
		}
		return total;
	}
}
