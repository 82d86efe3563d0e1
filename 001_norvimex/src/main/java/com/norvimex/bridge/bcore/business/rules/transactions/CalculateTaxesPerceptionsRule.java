/*
 * Recalculates the VAT and IIBB tax perceptions of a ticket from the tax registrations of the
 * ticket's customer, and adds them to the ticket total. doIt is the entry point: it exits early
 * unless the store may collect perceptions, then resets every perception on the ticket and its
 * items. It then runs calculateVATPerceptions and calculateIBPerceptions for each registered
 * jurisdiction and tax type. Both use calculateTaxAmount to get the taxable base and a per-item
 * map of details, keyed by item sequence number. updateTaxDetail must run before
 * setPerceptionAmount, because the certificate percentage it stores is what setPerceptionAmount
 * reads to apply the exemption.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.entities.TaxDetail;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxGroupRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxTypeCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxTypes;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CalculateTaxesPerceptionsRule extends TaxesPerceptionsRule {
    
    /**
     * Label written into TaxDetail.taxType for VAT perceptions, both on the ticket-level detail
     * and on each item detail.
     */
    protected static String VAT_TAX_TYPE = "VAT";
    /**
     * Label written into TaxDetail.taxType for IIBB perceptions, in the same places as the VAT
     * label.
     */
    protected static String IIBB_TAX_TYPE = "IIBB";

    /**
     * Always returns null, both on the early exit and after a full recalculation, so callers get
     * their result only through the ticket and the context. Any added perception amount is left in
     * the context under "surchargePerceptionsAmount".
     */
    public String doIt(Context context) {

        // Fails before any work unless the context holds a Ticket under "transaction"; the session
        // is read without such a check.
        new ContextAssertions(context).mandatory("transaction", Ticket.class);
        
        Ticket ticket = (Ticket) context.get("transaction");
        OperatorSession session = (OperatorSession) context.get("session");
        
        Boolean storeCollectFlag = (Boolean) session.getTerminal().getStore().get("taxCollectFlag");
        
        TaxJurisdictionTaxTypeCategory storeTaxCategory = (TaxJurisdictionTaxTypeCategory) session.getTerminal().getStore().get("taxJurisdictionCategory");
        
        // Solo aplico percepciones si la tienda esta habilitada para percibir
        // y su categoria impositiva es la 3
        if (!Boolean.TRUE.equals(storeCollectFlag) || storeTaxCategory.getId().intValue() != 3) {
            // The category is only read when the collect flag is TRUE, so a null or FALSE flag
            // skips the rule without touching the category.
            return null;
        }
        
        // Guardo los montos de las percepciones antes de recalcularlos
        DecimalNumber prevPerc = ticket.getIvaPerception() != null ? ticket.getIvaPerception() : DecimalNumber.ZERO;
        // Null perceptions count as zero, so a ticket that never had perceptions gives a previous
        // total of zero.
        prevPerc = prevPerc.add(ticket.getIBPerception() != null ? ticket.getIBPerception() : DecimalNumber.ZERO);
        
        // Ticket-level details, both perception totals and the surcharge amount are reset so the
        // rule can run again on the same ticket without counting anything twice.
        ticket.getTaxDetail().clear();
        ticket.setIvaPerception(DecimalNumber.ZERO);
        ticket.setIBPerception(DecimalNumber.ZERO);
        ticket.set("surchargeAmount", null);
        
        // Borro todas las percepciones
        for(Iterator i = ticket.getItems().iterator(); i.hasNext();) {
            ItemTicket item = (ItemTicket) i.next();
            
            // Per-item totals start from zero because the calculate methods add each item's
            // perception onto this value.
            item.setTotalPerceptions(DecimalNumber.ZERO);
        }
        
        // Aplico las percepciones del cliente de la operacion
        ICustomerDAO customerDAO = (ICustomerDAO) DaoFactory.create(ICustomerDAO.class);
        
        // With no customer, the perceptions stay at the zero set above and only the comparison and
        // totals steps below run.
        Customer customer = ticket.getCustomer();
        
        if (customer != null) {
            // Every tax type of every registration is processed, so a customer with several
            // registrations can get perceptions from each of them.
            List taxRegistrations = customer.getParty().getTaxRegistrations();
            
            if (taxRegistrations != null) {
                for(Iterator tr = taxRegistrations.iterator(); tr.hasNext();) {
                    
                    TaxRegistration taxRegistration = (TaxRegistration) tr.next();
                    List taxTypes = taxRegistration.getTaxTypes();
                    if (taxTypes != null) {
                        for (Iterator tt = taxTypes.iterator(); tt.hasNext();) {
                            TaxRegistrationTaxType registrationAndType = (TaxRegistrationTaxType) tt.next();
                            
                            // Obtengo las reglas para la jurisdiccion y tipo de impuesto
                            List groupRules = customerDAO.getTaxGroupRules(registrationAndType.getJurisdictionAndType());
                            
                            // VAT runs before IIBB for each registration type; both read the same
                            // group rules and each picks only the rules of its own tax type.
                            this.calculateVATPerceptions(ticket, groupRules, registrationAndType);
                            this.calculateIBPerceptions(ticket, groupRules, registrationAndType);
                        }
                    }
                }
            }
        }
        
        // Obtengo los valores calculados anteriormente
        DecimalNumber actualIvaPerc = ticket.getIvaPerception();
        // These values still carry no return sign, so the comparison below uses magnitudes as
        // computed.
        DecimalNumber actualIBPerc = ticket.getIBPerception();
        
        // Si las percepciones aumentaron, guardo la diferencia en el contexto.
        DecimalNumber totalPerc = actualIvaPerc.add(actualIBPerc);
        // The difference is stored only when perceptions grew. For example, a previous 10 and a
        // new 15 store 5; a drop from 15 to 10 stores nothing.
        if (prevPerc.compareTo(totalPerc) < 0) {
            context.put("surchargePerceptionsAmount", totalPerc.sub(prevPerc));
        }
        
        // Para las devoluciones / por cambio las percepciones se muestran en negativo
        boolean isExchangeReturn = ((ticket.getType().is(TransactionSubtype.EXCHANGE) 
                        || ticket.getType().is(TransactionSubtype.MANUAL_EXCHANGE)) 
                        && ticket.getTotal().less(DecimalNumber.ZERO));
        // The ticket total tested here does not yet include the new perceptions; an exchange
        // counts as a return only when that total is already negative.
        if (ticket.getType().is(TransactionSubtype.RETURN) || isExchangeReturn) {
            actualIvaPerc = actualIvaPerc.negate();
            actualIBPerc = actualIBPerc.negate();
        }
        
        // The negation above only affects what is added to the total; the perception fields on the
        // ticket stay positive.
        this.addPerceptionsToTotals(ticket, actualIvaPerc, actualIBPerc);
        
        return null;
    }
    
    /**
     * Builds one ticket-level TaxDetail per VAT group rule that has a rate rule and a base at or
     * above its minimum, plus one detail per taxable item.
     */
    protected void calculateVATPerceptions(Ticket ticket, List groupRules, TaxRegistrationTaxType registrationAndType) {
        
        // Exchanges carry no typeCode of their own; below they are labelled as a return or a sale
        // depending on the sign of the ticket total.
        boolean isExchangeReturn = (ticket.getType().is(TransactionSubtype.EXCHANGE) 
                        || ticket.getType().is(TransactionSubtype.MANUAL_EXCHANGE));
        
        DecimalNumber totalIvaPerception = DecimalNumber.ZERO;
        
        String typeCode;
        if (isExchangeReturn) {
            if (ticket.getTotal().less(DecimalNumber.ZERO)) {
                typeCode = TransactionSubtype.RETURN.getName();
            } else {
                typeCode = TransactionSubtype.SALE.getName();
            }
        } else {
            typeCode = ticket.getType().getName();
        }
        
        // Rules of other tax types are skipped here; calculateIBPerceptions handles the IIBB ones.
        for(Iterator i = groupRules.iterator(); i.hasNext();) {
            TaxGroupRule groupRule = (TaxGroupRule) i.next();
            
            if (groupRule.getJurisdictionAndType().getType().getId().equals(TaxTypes.VAT)) {
                
                TaxRateRule rateRule = groupRule.getRateRule();
                if (rateRule != null) {
                    // Acumulo los detalles de percepciones por item
                    Map itemTaxMap = new HashMap();
                    // Element 0 is the signed taxable base and element 1 is the signed base of
                    // surcharge items; itemTaxMap is filled as a side effect.
                    DecimalNumber netAmount[] = this.calculateTaxAmount(ticket, itemTaxMap, groupRule);
                    // The sign is dropped, so a return-heavy ticket is compared against the
                    // minimum by magnitude.
                    DecimalNumber netValue = netAmount[0].abs();
                    
                    // Calculo la percepcion IVA
                    DecimalNumber pperiva = rateRule.getPercent();
                    // Unlike IIBB, a VAT rule with no minimum never applies, because the condition
                    // below needs minValue to be non-null.
                    DecimalNumber minValue = rateRule.getMinimumTaxableAmount();
                    
                    // Obtengo el certificado para aplicar la exencion
                    TaxCertificate taxCertificate = this.getValidCertificate(registrationAndType.getCertificates(), groupRule.getRateRule().getRateClass().getCode());
                    
                    // El monto neto no puede ser menor al minimo para aplicar la percepcion.
                    if (netValue != null && pperiva != null && minValue != null && netValue.compareTo(minValue) >= 0) {
                        
                        // For example, a base of 1000 at 3 percent gives a perception of 30.
                        DecimalNumber vperiva = netValue.mul(pperiva).div(DecimalNumber.HUNDRED);
                        
                        DecimalNumber surcharge = netAmount[1];
                        // The surcharge base keeps its sign, unlike netValue.
                        surcharge = surcharge.mul(pperiva).div(DecimalNumber.HUNDRED);
                        
                        TaxDetail taxDetail = new TaxDetail();
                        taxDetail.setTaxableAmount(netValue);
                        taxDetail.setDescription(groupRule.getName());
                        
                        // Actualiza descripcion del detalle para impresion del ticket.
                        this.updateTaxDetail(taxDetail, typeCode, CalculateTaxesPerceptionsRule.VAT_TAX_TYPE, groupRule.getCode(), pperiva, taxCertificate);
                        
                        // Aplico la exencion / percepcion
                        this.setPerceptionAmount(vperiva, surcharge, ticket, taxDetail);
                        
                        ticket.getTaxDetail().add(taxDetail);
                        
                        // Uses the amount after the exemption, not the original amount.
                        totalIvaPerception = totalIvaPerception.add(taxDetail.getAmount());
                        
                        // Detalle a nivel de items
                        for(Iterator j = ticket.getItems().iterator(); j.hasNext();) {
                            ItemTicket item = (ItemTicket) j.next();
                            // Obtengo el detalle de percepcion para el item
                            TaxDetail itemTaxDetail = (TaxDetail) itemTaxMap.get(item.getSequenceNumber());
                            
                            // Only items that calculateTaxAmount judged taxable have an entry;
                            // other items get no detail for this rule.
                            if (itemTaxDetail != null) {
                                String trxCode = TransactionSubtype.SALE.getName();
                                if (item.isReturned()) {
                                    // Each item is labelled by its own returned flag, independent
                                    // of the ticket-level typeCode.
                                    trxCode = TransactionSubtype.RETURN.getName();
                                }
                                
                                // Actualiza descripcion del detalle para impresion del ticket.
                                this.updateTaxDetail(itemTaxDetail, trxCode, CalculateTaxesPerceptionsRule.VAT_TAX_TYPE, groupRule.getCode(), pperiva, taxCertificate);
                                
                                // The item base was stored before any sign change, so item
                                // perceptions are always computed from the unsigned base.
                                DecimalNumber taxAmount = itemTaxDetail.getTaxableAmount().mul(pperiva).div(DecimalNumber.HUNDRED);
                                
                                // Aplico la exencion / percepcion
                                this.setPerceptionAmount(taxAmount, surcharge, ticket, itemTaxDetail);
                                
                                // Agrego el TaxDetail a la lista de detalles del item.
                                item.addTaxtDetail(itemTaxDetail);
                                
                                // Sumo la percepcion del detalle al acumulado total del item.
                                item.setTotalPerceptions(item.getTotalPerceptions().add(itemTaxDetail.getAmount()));
                            }
                        }
                    }
                }

                // Set, not added, so the ticket value equals the total of the VAT rules handled in
                // this call. It is written even when the rule lacked a rate rule or missed the
                // minimum.
                ticket.setIvaPerception(totalIvaPerception);
            }
        }
    }
    
    /**
     * Same flow as the VAT calculation, but with an optional minimum, a cap on the ticket-level
     * amount, an aliquot that may depend on the shipment, and perceptions added onto the ticket's
     * IIBB total.
     */
    protected void calculateIBPerceptions(Ticket ticket, List groupRules, TaxRegistrationTaxType registrationAndType) {
        
        boolean isExchangeReturn = (ticket.getType().is(TransactionSubtype.EXCHANGE) 
                || ticket.getType().is(TransactionSubtype.MANUAL_EXCHANGE));
        
        // A budget is labelled as a sale for printing.
        boolean isBudget = ticket.getType().is(TransactionSubtype.BUDGET);
        
        String typeCode;
        if (isExchangeReturn) {
            
            if (ticket.getTotal().less(DecimalNumber.ZERO)) {
                typeCode = TransactionSubtype.RETURN.getName();
            } else {
                typeCode = TransactionSubtype.SALE.getName();
            }
            
        } else if (isBudget) {
            typeCode = TransactionSubtype.SALE.getName();
        }else {
            typeCode = ticket.getType().getName();
        }
        
        for(Iterator i = groupRules.iterator(); i.hasNext();) {
            TaxGroupRule groupRule = (TaxGroupRule) i.next();
            
            if (groupRule.getJurisdictionAndType().getType().getId().equals(TaxTypes.IIBB)) {
                
                TaxRateRule rateRule = groupRule.getRateRule();
                // The IIBB rule applies only when the registration has no unified factor or its
                // factor does not exceed the rate rule's factor; a rate rule without a factor
                // imposes no limit.
                if (rateRule != null && ((registrationAndType.getUnifiedFactor() == null) || rateRule.getUnifiedFactor() == null || registrationAndType.getUnifiedFactor().compareTo(rateRule.getUnifiedFactor()) <= 0)) {
                    // Acumulo los detalles de percepciones por item
                    Map itemTaxMap = new HashMap();
                    // Same pair as in the VAT path: the signed base and the signed surcharge base.
                    DecimalNumber value[] = this.calculateTaxAmount(ticket, itemTaxMap, groupRule);
                    DecimalNumber vbimp = value[0].abs();
                    
                    // Calculo los valores de percepcion.
                    DecimalNumber minValue = rateRule.getMinimumTaxableAmount();
                    DecimalNumber maxValue = rateRule.getCappedTaxAmount();
                    // The aliquot comes from the group rule, the registration and the ticket's
                    // shipment rather than straight from the rate rule; a null aliquot skips the
                    // rule.
                    DecimalNumber piibb = this.getAliquotToApply(groupRule, registrationAndType, ticket.getShipment());
                    
                    // Obtengo el certificado para aplicar la exencion
                    TaxCertificate taxCertificate = this.getValidCertificate(registrationAndType.getCertificates(), groupRule.getRateRule().getRateClass().getCode());
                    
                    // Si hay minimo, el monto neto no puede ser menor a el para aplicar la percepcion.
                    if (piibb != null && (minValue == null || vbimp.compareTo(minValue) >= 0)) {
                        DecimalNumber vperiibb = vbimp.mul(piibb).div(DecimalNumber.HUNDRED);
                        
                        DecimalNumber surcharge = value[1];
                        // Computed before the cap below, so the cap never limits this value.
                        surcharge = surcharge.mul(piibb).div(DecimalNumber.HUNDRED); 
                        
                        if (maxValue != null && vperiibb.compareTo(maxValue) > 0) {
                            // For example, a base of 10000 at 3 percent gives 300; with a cap of
                            // 250 the ticket-level amount becomes 250. Item amounts below are not
                            // capped.
                            vperiibb = maxValue;
                        }

                        TaxDetail taxDetail = new TaxDetail();
                        taxDetail.setTaxableAmount(vbimp);
                        taxDetail.setDescription(groupRule.getName());
                        // Only the ticket-level IIBB detail carries the tax category code.
                        taxDetail.setTaxCategory(groupRule.getJurisdictionAndType().getTaxCategory().getTaxCategoryCode());
                        
                        // Actualiza descripcion del detalle para impresion del ticket.
                        this.updateTaxDetail(taxDetail, typeCode, CalculateTaxesPerceptionsRule.IIBB_TAX_TYPE, groupRule.getCode(), piibb, taxCertificate);
                        
                        this.setPerceptionAmount(vperiibb, surcharge, ticket, taxDetail);
                        
                        ticket.getTaxDetail().add(taxDetail);
                        // Added rather than set, so IIBB perceptions from every registration and
                        // rule add up on the ticket.
                        ticket.setIBPerception(ticket.getIBPerception().add(taxDetail.getAmount()));
                        
                        for(Iterator j = ticket.getItems().iterator(); j.hasNext();) {
                            ItemTicket item = (ItemTicket) j.next();
                            // Obtengo el detalle de percepcion para el item
                            TaxDetail itemTaxDetail = (TaxDetail) itemTaxMap.get(item.getSequenceNumber());
                            
                            if (itemTaxDetail != null) {
                                String trxCode = TransactionSubtype.SALE.getName();
                                if (item.isReturned()) {
                                    trxCode = TransactionSubtype.RETURN.getName();
                                }
                                
                                // Actualiza descripcion del detalle para impresion del ticket.
                                this.updateTaxDetail(itemTaxDetail, trxCode, CalculateTaxesPerceptionsRule.IIBB_TAX_TYPE, groupRule.getCode(), piibb, taxCertificate);
                                
                                // The item amount uses the uncapped aliquot, so the item amounts
                                // can add up to more than a capped ticket-level amount.
                                DecimalNumber taxAmount = itemTaxDetail.getTaxableAmount().mul(piibb).div(DecimalNumber.HUNDRED);
                                
                                this.setPerceptionAmount(taxAmount, surcharge, ticket, itemTaxDetail);
                                
                                // Agrego el TaxDetail a la lista de detalles del item.
                                item.addTaxtDetail(itemTaxDetail);
                                
                                // Sumo la percepcion del detalle al acumulado total del item.
                                item.setTotalPerceptions(item.getTotalPerceptions().add(itemTaxDetail.getAmount()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a pair: the signed sum of taxable item bases and the signed sum of those that are
     * surcharge items. It also fills itemTaxDetail with an unsigned base detail for each taxable
     * item, keyed by sequence number.
     */
    protected DecimalNumber[] calculateTaxAmount(Ticket ticket, Map itemTaxDetail, TaxGroupRule groupRule) {
        
        // Acumulador para el total de la operacion.
        DecimalNumber result = DecimalNumber.ZERO.newScale(6);
        // Acumulador para el recargo de la operacion.
        DecimalNumber surcharge = DecimalNumber.ZERO.newScale(6);
        
        for(Iterator i = ticket.getItems().iterator(); i.hasNext();) {
            
            ItemTicket item = (ItemTicket) i.next();
            if (groupRule.getRateRule() != null && this.isTaxableItem(item, groupRule)) {
                TaxRateRule rateRule = groupRule.getRateRule();
                
                // Defaults to the net value when none of the rate rule's base flags is TRUE.
                DecimalNumber amount = item.getNetValue();
                
                // Only the first TRUE flag in this order counts. For example, with net 100, VAT 21
                // and internal tax 5, the total-amount option gives 126 and the VAT option gives
                // 121.
                if (Boolean.TRUE.equals(rateRule.getNetTaxableAmount())) {
                    amount = item.getNetValue();
                } else if (Boolean.TRUE.equals(rateRule.getNetWithTaxTaxableAmount())) {
                    amount = item.getNetValue().add(item.getTotalInternalTax());
                } else if (Boolean.TRUE.equals(rateRule.getNetWithVATTaxableAmount())) {
                    amount = item.getNetValue().add(item.getPriceIvaAmount());
                } else if (Boolean.TRUE.equals(rateRule.getTotalAmountTaxableAmount())) {
                    amount = item.getNetValue().add(item.getPriceIvaAmount()).add(item.getTotalInternalTax());
                }
                
                TaxDetail taxDetail = new TaxDetail();
                taxDetail.setTaxableAmount(amount);
                // The base is put in the map before the sign change, which is why the item details
                // always hold the unsigned amount.
                itemTaxDetail.put(item.getSequenceNumber(), taxDetail);
                
                // Negates when exactly one of voiding and returned is true; a returned item that
                // is also being voided counts as positive again.
                if ((item.isVoiding() && !item.isReturned()) || (!item.isVoiding() && item.isReturned())) {
                    amount = amount.negate();
                }

                result = result.add(amount);
                
                if (item.isSurcharge()) {            
                    // A surcharge item counts in both sums, so element 1 is always part of element
                    // 0.
                    surcharge = surcharge.add(amount);
                }
            }
        }
        
        // Both sums start at scale 6; the empty case, with no taxable items, returns two zeros.
        return new DecimalNumber[] {result, surcharge};
    }
    
    /**
     * Both perceptions are rescaled before they are added; a returned ticket arrives here with
     * negated values, which lowers its total.
     */
    protected void addPerceptionsToTotals(Ticket ticket , DecimalNumber actualIvaPerc , DecimalNumber actualIBPerc) {
        // Agrego el monto de las percepciones al total de la transaccion
        ticket.setTotal(ticket.getTotal().add(actualIvaPerc.newScale()));
        ticket.setTotal(ticket.getTotal().add(actualIBPerc.newScale()));
    }
    
    protected void setPerceptionAmount(DecimalNumber value, DecimalNumber surcharge, Ticket ticket, TaxDetail taxDetail) {
        // The amount before exemption is kept as the original amount; the exempted amount is what
        // the callers add into the totals.
        taxDetail.setOriginalAmount(value);
        DecimalNumber certificatePercentage = taxDetail.getTaxCertificatePercentage();
        // Aplico la exencion de la percepcion
        if (certificatePercentage != null) {
            // The percentage was set by updateTaxDetail only when a valid certificate was found.
            taxDetail.setAmount(this.applyExemption(value, certificatePercentage));
        } else {
            taxDetail.setAmount(value);
        }
    }

    /**
     * Actualiza el tax detail con la descripcion para la impresion en ticket
     * antes de aplicar la excension / percepcion
     */
    protected void updateTaxDetail(TaxDetail taxDetail, String typeCode, String taxType, String taxAuthority, DecimalNumber taxablePercentage, TaxCertificate certificate) {
        // Fills only the labelling fields and the certificate percentage; the amounts are set
        // later by setPerceptionAmount.
        taxDetail.setTaxType(taxType);
        taxDetail.setTypeCode(typeCode);
        taxDetail.setTaxAuthority(taxAuthority);
        if (certificate != null) {
            taxDetail.setTaxCertificatePercentage(certificate.getPercentage());
        }
        
        // For IIBB this is the aliquot chosen by getAliquotToApply, not necessarily the rate
        // rule's percent.
        taxDetail.setTaxablePercentage(taxablePercentage);
    }
    
    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        
        // True only for a RETURN subtype; exchanges are not counted here.
        return transactionSubType.is(TransactionSubtype.RETURN);
    }

    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        
        // True only for a SALE subtype; budgets and exchanges are not counted here.
        return transactionSubType.is(TransactionSubtype.SALE);
    }
}
