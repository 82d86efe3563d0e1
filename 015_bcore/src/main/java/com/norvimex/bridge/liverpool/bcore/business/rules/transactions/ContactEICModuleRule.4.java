package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolItemTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Business rule that assembles the EIC invoicing request text from the ticket, its items, its
 * payments and its invoice data.
 */
public class ContactEICModuleRule extends BusinessAbstractRule {

	@SuppressWarnings("unchecked")
	private String buildAltaCfdiRFCMessage(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		// A split transaction in the context replaces the session ticket, so only the split part
		// is invoiced.
		if(context.get("transactionSplit") != null){
			ticket = (TicketLiverpool) context.get("transactionSplit");
		}
		
		// Moves the invoice from the session into the context and clears the session slot, so a
		// stored invoice is taken over only once. It is written back to the session further down.
		if(session.getSerializedOptions().get("trxInvoice") != null){
			context.put("trxInvoice", session.getSerializedOptions().get("trxInvoice"));
			session.getSerializedOptions().set("trxInvoice", null);
		}
		
		if(context.get("trxInvoice") != null){
			Invoice invoice = (Invoice) context.get("trxInvoice");
			ticket.setInvoice(invoice);
		}
		
		String requestTemplate = Messages.get("message.eic.request.alta.cfdi");
		
		// Foreign invoices use a separate template with extra placeholders (${nombre}, ${pais},
		// ${pass}, ${numRegIdTributaria}) that are filled only for that type.
		if (ticket.getInvoice() != null && ticket.getInvoice().getType() == ConstantsLiverpool.InvoiceTypes.FOREIGN_INVOICE_CODE.intValue()) {
			requestTemplate = Messages.get("message.eic.request.alta.cfdi.extranjero");
		}
		
		// Each not-annulled item gets its own copy of the item template. Index i must match
		// ticket.getNotAnnulledItems().get(i) in the loop below.
		String[] items = new String[ticket.getNotAnnulledItems().size()];
		for (int i = 0, itemsLength = items.length; i < itemsLength; i++) {
			items[i] = Messages.get("message.eic.request.item.alta.cfdi");
		}		

		String rfc = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getRfc() != null) {
			rfc = ticket.getInvoice().getRfc();
		}
		String cp = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getCp() != null) {
			cp = ticket.getInvoice().getCp();
		}
		String usoCFDI = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getUsoCFDICode() != null) {
			usoCFDI = ticket.getInvoice().getUsoCFDICode();
		}
		String regFiscal = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getTaxRegimenCode() != null) {
			regFiscal = ticket.getInvoice().getTaxRegimenCode();
		}
		String razonSocial = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getRs() != null) {
			razonSocial = ticket.getInvoice().getRs();
		}
		// Must run before the remove on the next line. calculateFPagoCfdi leaves the rendered
		// payment blocks in the context under "paymentMethodsAux". Removing the key also keeps it
		// from carrying over to a later request.
		String fPago = calculateFPagoCfdi(ticket, context);
		String paymentMethods = (String) context.remove("paymentMethodsAux");
		
		for (int i = 0, itemsLength = items.length; i < itemsLength; i++) {
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getNotAnnulledItems().get(i);
			DecimalNumber netoDecimal = new DecimalNumber(0);
			String subtotal = itemTicket.getItem().getPrice().newScale(2).toString();
			String iva = "000000000";
			String ieps = "000000000";
			String sunt = "000000000";
			String est = "000000000";
			DecimalNumber descto = DecimalNumber.ZERO;
			if (itemTicket.getTaxDetail() != null && itemTicket.getTaxDetail().size() > 0) {
				// The subtotal is taken from the base amount of the last tax detail. If that is
				// missing, the item price is used instead.
				LiverpoolItemTax itemTax = (LiverpoolItemTax) itemTicket.getTaxDetail().get(itemTicket.getTaxDetail().size() - 1);
				if(itemTax != null && itemTax.getTaxBaseAmount() != null){
					subtotal = itemTax.getTaxBaseAmount().newScale(2).toString();
				}
				// Each tax type keeps only the last amount seen for it, but every entry is added
				// to neto. Types other than "1", "2" and "3" all land in est, and est is not
				// rescaled.
				for (int j = 0; j < itemTicket.getTaxDetail().size(); j++) {
					itemTax = (LiverpoolItemTax) itemTicket.getTaxDetail().get(j);
					if (itemTax.getType() != null && itemTax.getType().equals("1")) {
						if (itemTax.getTaxAmount() != null) {
							iva = itemTax.getTaxAmount().newScale(2).toString();
						}
						netoDecimal = netoDecimal.add(new DecimalNumber(iva));

					} else if (itemTax.getType() != null && itemTax.getType().equals("2")) {
						if (itemTax.getTaxAmount() != null) {
							ieps = itemTax.getTaxAmount().newScale(2).toString();
						}
						netoDecimal = netoDecimal.add(new DecimalNumber(ieps));

					} else if (itemTax.getType() != null && itemTax.getType().equals("3")) {
						if (itemTax.getTaxAmount() != null) {
							sunt = itemTax.getTaxAmount().newScale(2).toString();
						}
						netoDecimal = netoDecimal.add(new DecimalNumber(sunt));
					} else {
						if (itemTax.getTaxAmount() != null) {
							est = itemTax.getTaxAmount().toString();
						}
						netoDecimal = netoDecimal.add(new DecimalNumber(est));
					}
				}
				// neto = taxes + subtotal. For example, subtotal 100.00 with iva 16.00 gives
				// 116.00, sent as 00000011600.
				netoDecimal = netoDecimal.add(new DecimalNumber(subtotal)).newScale(2);
			}
			
			String codigoItem = itemTicket.getItem().getInternalCode();
			String seccionItem = "";
			if (((ItemLiverpool) itemTicket.getItem()).getHierarchyGroup() != null) {
				seccionItem = ((ItemLiverpool) itemTicket.getItem()).getHierarchyGroup().getCode().toString();
			}
			String itemDescription = itemTicket.getDescription();
			// A positive magnitude is used in preference to the count, so measured items report
			// their measure.
			String itemQuantity = (itemTicket.getMagnitude() != null && itemTicket.getMagnitude().doubleValue() > 0) ? itemTicket.getMagnitude().newScale(2).toString() : itemTicket.getQuantity().newScale(2).toString();
			String itemUnits = null;
			if (((ItemLiverpool)itemTicket.getItem()).getUnitOfMeasure() != null) {
				itemUnits = ((ItemLiverpool)itemTicket.getItem()).getUnitOfMeasure().getCode();
			}
			items[i] = StringUtils.replace(items[i], "${ft}", StringUtils.leftPad(ticket.getStoreCode() + "", 4, '0'));
			items[i] = StringUtils.replace(items[i], "${dse}", StringUtils.leftPad(seccionItem, 4, "0"));
			items[i] = StringUtils.replace(items[i], "${sku}", StringUtils.leftPad(codigoItem, 22, "0"));
			items[i] = StringUtils.replace(items[i], "${desc}", StringEscapeUtils.escapeXml(itemDescription));
			itemQuantity = itemQuantity.replaceAll(",", "");
			// Quantity is at scale 2, so it always contains a dot. The integer part is kept and
			// the decimals are padded to three digits: 3.50 becomes "3" + "500" = "3500".
			String intQuantity = itemQuantity.split("[.]")[0];
			String decimalQuantity = itemQuantity.split("[.]")[1];
			items[i] = StringUtils.replace(items[i], "${cant}", intQuantity+StringUtils.rightPad(decimalQuantity, 3, "0"));
			netoDecimal.newScale(2);
			String neto = netoDecimal.toString();
			// Amounts are sent as digits only, with the decimal point and grouping commas
			// stripped. The implied two decimals come from the scale.
			String netoString = StringUtils.remove(neto.toString(), ".");
			netoString = StringUtils.remove(netoString, ",");
			// The discount sums the prorated total discount, the prorated first-day payment plan,
			// and every item discount.
			if(itemTicket.getTotalProratedTotalDiscount() != null){
				descto = descto.add(itemTicket.getTotalProratedTotalDiscount());
			}
			if(itemTicket.getTotalProratedFirstDayPaymentPlan() != null){
				descto = descto.add(itemTicket.getTotalProratedFirstDayPaymentPlan());
			}
			if (itemTicket.getDiscounts() != null && itemTicket.getDiscounts().size() > 0) {
				for(int k=0; k < itemTicket.getDiscounts().size(); k++){
					Discount discountItem = (Discount) itemTicket.getDiscounts().get(k);
					descto = descto.add(discountItem.getDiscount());
				}						
			}

			items[i] = StringUtils.replace(items[i], "${neto}", StringUtils.leftPad(netoString, 11, "0"));
			// Money fields are 11 digits and tax fields 9 digits, zero-padded on the left after
			// the separators are removed.
			items[i] = StringUtils.replace(items[i], "${sub}", StringUtils.leftPad(subtotal.replaceAll("[.|,]", ""), 11, "0"));
			items[i] = StringUtils.replace(items[i], "${descto}", StringUtils.leftPad(descto.toString().replaceAll("[.|,]", ""),11, "0"));

			items[i] = StringUtils.replace(items[i], "${iva}", StringUtils.leftPad(iva.replaceAll("[.|,]", ""), 9, "0"));
			items[i] = StringUtils.replace(items[i], "${ieps}", StringUtils.leftPad(ieps.replaceAll("[.|,]", ""), 9, "0"));
			items[i] = StringUtils.replace(items[i], "${sunt}", StringUtils.leftPad(sunt.replaceAll("[.|,]", ""), 9, "0"));
			items[i] = StringUtils.replace(items[i], "${est}", StringUtils.leftPad(est.replaceAll("[.|,]", ""), 9, "0"));
			// Only a unit code of exactly three characters from the allowed set is sent. Anything
			// else, including null, becomes "UN ", which also fills three characters.
			items[i] = StringUtils.replace(items[i], "${units}", (itemUnits != null && itemUnits.matches("[a-zA-Z/(\\s)/]{3}") ? itemUnits : "UN "));

		}
		// Fixed widths are terminal 4, document number 6, total 11, form of payment 2, plan 5
		// zeros, store 4 and seller 8.
		requestTemplate = StringUtils.replace(requestTemplate, "${term}", StringUtils.leftPad(session.getTerminal().getCode(), 4, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${boleta}", StringUtils.leftPad(ticket.getDocNumber(),6, "0"));
		DecimalNumber total = ticket.getTotal();
		total.newScale(2);
		String totalString = StringUtils.remove(total.toString(), ".");
		totalString = StringUtils.remove(totalString, ",");
		requestTemplate = StringUtils.replace(requestTemplate, "${importe}", StringUtils.leftPad(totalString, 11, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${fpago}", StringUtils.leftPad(fPago, 2, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${planCred}", StringUtils.leftPad("", 5, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${tienda}", StringUtils.leftPad(ticket.getStoreCode() + "", 4, "0"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		Date date = new Date();
		// The date is the moment the request is built, not the sale date, in yyMMdd format.
		requestTemplate = StringUtils.replace(requestTemplate, "${fecha}", sdf.format(date));
		requestTemplate = StringUtils.replace(requestTemplate, "${origen}", "2");
		requestTemplate = StringUtils.replace(requestTemplate, "${vend}", StringUtils.leftPad(session.getUser().getName() + "", 8, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${cp}", (cp != null && cp.length() != 0 ? StringEscapeUtils.escapeXml(cp) : ""));
		requestTemplate = StringUtils.replace(requestTemplate, "${usoCFDI}", (usoCFDI != null && usoCFDI.length() != 0 ? StringEscapeUtils.escapeXml(usoCFDI) : ""));
		requestTemplate = StringUtils.replace(requestTemplate, "${regFiscal}", (regFiscal != null && regFiscal.length() != 0 ? StringEscapeUtils.escapeXml(regFiscal) : ""));
		// A 13-character RFC is split 4/6/3. A 12-character RFC is split 3/6/3, with a space after
		// the letters so ${letras} stays four characters wide. For any other length, including
		// empty, these placeholders are left unreplaced.
		if (rfc.length() == 13) {
			requestTemplate = StringUtils.replace(requestTemplate, "${letras}", StringEscapeUtils.escapeXml(rfc.substring(0, 4)));
			requestTemplate = StringUtils.replace(requestTemplate, "${rfcDate}", StringEscapeUtils.escapeXml(rfc.substring(4, 10)));
			requestTemplate = StringUtils.replace(requestTemplate, "${hc}", StringEscapeUtils.escapeXml(rfc.substring(10, 13)));
		} else if (rfc.length() == 12) {
			requestTemplate = StringUtils.replace(requestTemplate, "${letras}", StringEscapeUtils.escapeXml(rfc.substring(0, 3)) + " ");
			requestTemplate = StringUtils.replace(requestTemplate, "${rfcDate}", StringEscapeUtils.escapeXml(rfc.substring(3, 9)));
			requestTemplate = StringUtils.replace(requestTemplate, "${hc}", StringEscapeUtils.escapeXml(rfc.substring(9, 12)));
		}
		requestTemplate = StringUtils.replace(requestTemplate, "${razonSocial}", (razonSocial != null && razonSocial.length() != 0 ? StringEscapeUtils.escapeXml(razonSocial) : ""));
		String correo = "";
		if(ticket.getInvoice() != null && ticket.getInvoice().getEmail() != null){
			correo = StringEscapeUtils.escapeHtml(ticket.getInvoice().getEmail());
		}
		requestTemplate = StringUtils.replace(requestTemplate, "${correo}", correo);
		String llave = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getLlave() != null) {
			llave = ticket.getInvoice().getLlave();
		}
		requestTemplate = StringUtils.replace(requestTemplate, "${llave}", StringEscapeUtils.escapeXml(llave));
				
		if (ticket.getInvoice() != null && ticket.getInvoice().getType() == ConstantsLiverpool.InvoiceTypes.FOREIGN_INVOICE_CODE.intValue()) {
			String nombre = "";
			String pais = "";
			String passport = "";
			String numRegIdTributaria = "";

			if (ticket.getInvoice() != null && ticket.getInvoice().getNameExt() != null) {
				nombre = ticket.getInvoice().getNameExt();
			}
			if (ticket.getInvoice() != null && ticket.getInvoice().getCountry() != null) {
				pais = ticket.getInvoice().getCountry();
			}
			if (ticket.getInvoice() != null && ticket.getInvoice().getPassport() != null) {
				passport = ticket.getInvoice().getPassport();
			}
			if (ticket.getInvoice() != null && ticket.getInvoice().getNumRegIdTributaria() != null) {
				numRegIdTributaria = ticket.getInvoice().getNumRegIdTributaria();
			}
			
			requestTemplate = StringUtils.replace(requestTemplate, "${nombre}", StringEscapeUtils.escapeXml(nombre));
			requestTemplate = StringUtils.replace(requestTemplate, "${pais}", StringEscapeUtils.escapeXml(pais));
			requestTemplate = StringUtils.replace(requestTemplate, "${pass}", StringEscapeUtils.escapeXml(passport));
			requestTemplate = StringUtils.replace(requestTemplate, "${numRegIdTributaria}", StringEscapeUtils.escapeXml(numRegIdTributaria));			
		} 
		
		StringBuffer allItems = new StringBuffer();
		for (int i = 0, itemsLength = items.length; i < itemsLength; i++) {
			// Each item block is prefixed with a single space.
			allItems.append(" " + "" + items[i] + "");
		}
		requestTemplate = StringUtils.replace(requestTemplate, "${items}", allItems.toString());
		requestTemplate = StringUtils.replace(requestTemplate, "${pagos}", paymentMethods);

		logger.info(requestTemplate);

		// Codes from a previous answer are cleared before the invoice is stored again, so they are
		// not read as the result of this request.
		ticket.getInvoice().setOkCode(null);
		ticket.getInvoice().setErrcode(null);
		session.getSerializedOptions().set("trxInvoice", ticket.getInvoice());

		context.put("transaction", ticket);

		logger.error("requestTemplate: " + requestTemplate.toString());
		
		return requestTemplate;
	}

	/**
	 * Returns the form-of-payment code and puts the concatenated payment blocks in the context
	 * under "paymentMethodsAux". Precedence: 2 (a DILISA/LPC tender with plan "200") beats 3 (a
	 * DILISA/LPC tender with any other plan), which beats 1 (any other tender). The result is 0
	 * when there are no payments.
	 */
	private String calculateFPagoCfdi(TicketLiverpool ticket, Context context) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		String requestProperty = Messages.get("message.request.alta.metodos.pago.cfdi");
		// The phase IV template adds a per-payment ${importe}.
		if (storeOptions != null && storeOptions.isFacturaFase4()) {
			requestProperty = Messages.get("message.request.alta.metodos.pago.cfdi.faseIV");
		}

		int fpago = 0;
		List payments = ticket.getPayments();
		String[] paymentsArray = new String[payments.size()];
		for (int i = 0; i < paymentsArray.length; i++) {
			paymentsArray[i] = requestProperty;
		}
		PaymentTransaction payment = null;
		Iterator i = payments.iterator();
		int cont = 0;
		String paymentMethods = "";
		while (i.hasNext()) {
			DecimalNumber paymentAmount = new DecimalNumber("0");
			payment = (PaymentTransaction) i.next();
			TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
			Integer gsaId = tender.getGsaId();
			if (gsaId.equals(ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA) || gsaId.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA)) {
				if (payment.getAdditionalData("planId") != null && ((String) payment.getAdditionalData("planId")).equals("200")) {
					fpago = 2;
				} else {
					// Once 2 is set, a later DILISA/LPC payment cannot lower it to 3.
					if (fpago != 2) {
						fpago = 3;
					}
				}
			} else {
				// Other tenders only set 1 when nothing has been set yet, so they never override 2
				// or 3.
				if (fpago == 0) {
					fpago = 1;
				}
			}
			String account = (String) payment.getAdditionalData("account");
			paymentsArray[cont] = StringUtils.replace(paymentsArray[cont], "${mpago}", gsaId.toString());
			paymentsArray[cont] = StringUtils.replace(paymentsArray[cont], "${card}", (account) != null ? account : "");
			if(storeOptions != null && storeOptions.isFacturaFase4()) {
				if (payment.getAmount() != null) {
					paymentAmount = payment.getAmount();
				}
				// Change is taken only from the last payment. It is subtracted only when that
				// payment is larger than the change and its tender is not DILISA, card or LPC. For
				// example, 500.00 paid against 20.00 change is billed as 480.00.
				if (ticket.getChange().doubleValue() > 0 && cont == payments.size()-1) {
					DecimalNumber cambio = ticket.getChange();
					logger.debug("ticket.getReturned():" + ticket.getChange() + ",paymentAmount:" + paymentAmount.toString()+",cambio:"+cambio.toString());
					if (paymentAmount.compareTo(cambio) == 1 && !gsaId.equals(ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA) && !gsaId.equals(ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA)
							&& !gsaId.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA)) {
						paymentAmount = paymentAmount.sub(cambio);
						logger.debug("PaymentAmount final a facturar:" + paymentAmount.toString());
					}
				}				
				
				paymentsArray[cont] = StringUtils.replace(paymentsArray[cont], "${importe}", StringUtils.leftPad(paymentAmount.toString().replaceAll("[.|,]", ""), 11, "0"));
			}
						
			paymentMethods = paymentMethods + paymentsArray[cont];
			cont++;
		} 
		// A gift-with-purchase ticket with no payments still sends one cash block, with a zero
		// amount in phase IV, while fpago stays 0.
		if (payments.size() == 0 && ticket.isGiftWithSell()) {
			paymentMethods = requestProperty;
			paymentMethods = StringUtils.replace(paymentMethods, "${mpago}", ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA.toString());
			paymentMethods = StringUtils.replace(paymentMethods, "${card}", "");

			if(storeOptions != null && storeOptions.isFacturaFase4()){
				paymentMethods = StringUtils.replace(paymentMethods, "${importe}", StringUtils.leftPad("", 11, "0"));
			}

		}
		context.put("paymentMethodsAux", paymentMethods);
		return "" + fpago + "";
	}
	
}
