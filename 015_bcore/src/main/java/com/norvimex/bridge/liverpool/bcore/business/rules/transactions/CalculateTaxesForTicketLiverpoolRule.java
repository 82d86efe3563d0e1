/*
 * Computes taxes for each item of a Liverpool ticket held in the context, then sets the ticket's
 * bill type and official bill series. doIt skips cancel transactions. For every non-miscellaneous
 * item it chooses a taxable base price, based on the context flag "containsCanasta" and on whether
 * the item is a canasta item, and passes that price to the inherited calculateItemTaxes. After the
 * item loop, setBillType reads the same "transaction" entry and derives the bill type from the
 * contingency flag, the subtype and the customer's current VAT registration. doIt always returns
 * null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxTypes;
import com.norvimex.bridge.bcore.entities.transactions.BillTypes;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.ProratedDiscountTotal;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CalculateTaxesForTicketLiverpoolRule
    extends CalculateTaxesLiverpoolRule {

    private static final Logger logger = Logger.getLogger(CalculateTaxesForTicketLiverpoolRule.class);

    public String doIt( Context context ) {

        // Fails through ContextAssertions when "transaction" is missing or is not a Ticket; the
        // cast below also requires a TicketLiverpool, otherwise a ClassCastException is thrown.
        new ContextAssertions(context).mandatory("transaction", Ticket.class);

        TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");

        // Cancel transactions get neither item taxes nor a bill type; the else branch only logs.
        if (!ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
            for(Iterator i = ticket.getItemsAndCanastas().iterator(); i.hasNext();) {
                ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) i.next();

                // Miscellaneous items are left without any tax computation.
                if (!itemTicket.getItem().isMiscellaneousItem()) {
                    // This is the default base, and it is kept unchanged when "containsCanasta" is
                    // absent or false.
                    DecimalNumber price = itemTicket.getTotalWithOutDiscountsTax();

                    if(context.getBool("containsCanasta",false))
                    {
                        logger.debug("Mantis 5025: se trata de un descuento de promo canasta");
                        if(itemTicket.isItemCanasta())
                        {
                            // Canasta base is the original extended price minus the discount
                            // total, minus each prorated tlog discount, minus the first-day
                            // payment. For example, 100 − 10 with prorated amounts −5 and −3 gives
                            // 82, and a first-day payment of 2 gives 80.
                            price = itemTicket.getOriginalExtendedPrice().sub(itemTicket.getDiscountTotal());

                            if(itemTicket.getProratedDiscountsTotal()!= null && itemTicket.getProratedDiscountsTotal().size() > 0)
                            {
                                logger.debug("NO GRABA STRING ELIMINAR - itemTicket.getProratedDiscountsTotal: "+itemTicket.getProratedDiscountsTotal().size());
                                for(int j = 0; j<itemTicket.getProratedDiscountsTotal().size(); j++ )
                                {
                                    ProratedDiscountTotal discount = (ProratedDiscountTotal) itemTicket.getProratedDiscountsTotal().get(j);
                                    // abs makes each prorated amount reduce the price whatever
                                    // sign it is stored with.
                                    price = price.sub(discount.getDiscountAmountTlog().abs());
                                }
                            }
                            else
                                logger.debug("NO GRABA STRING ELIMINAR - No hay descuentos prorrateados");

                            //Agrego resta de Primer Dia
                            if(itemTicket.getTotalProratedFirstDayPayment()!= null && itemTicket.getTotalProratedFirstDayPaymentPlan().doubleValue()>0 )
                            {
                                // The first-day payment is subtracted only when it is non-null and
                                // the first-day payment plan value is positive.
                                logger.debug("NO GRABA STRING ELIMINAR - itemTicket.getTotalProratedFirstDayPayment: "+itemTicket.getTotalProratedFirstDayPayment());
                                logger.debug("NO GRABA STRING ELIMINAR - itemTicket.getTotalProratedFirstDayPaymentPlan().doubleValue: "+itemTicket.getTotalProratedFirstDayPaymentPlan().doubleValue());
                                price = price.sub( itemTicket.getTotalProratedFirstDayPayment().abs());
                            }
                            else
                                logger.debug("NO GRABA STRING ELIMINAR - No hay descuentos primer dia");
                        }
                        else {
                            logger.debug("NO GRABA STRING ELIMINAR - El item no es itemCanaste");

                            //calculo si tiene cupon
                            DecimalNumber sumDiscounts = DecimalNumber.ZERO;
                            logger.debug("NO GRABA STRING ELIMINAR - itemTicket.getDiscounts().size(): "+itemTicket.getDiscounts().size());
                            // Discount amounts are summed with their signs, and abs is applied
                            // only to the total on the next step. For example, −20 and +5 sum to
                            // −15 and subtract 15.
                            for(int ii=0; ii<itemTicket.getDiscounts().size() ; ii++)
                            {
                                Discount disc = (Discount) itemTicket.getDiscounts().get(ii);
                                sumDiscounts = sumDiscounts.add(disc.getDiscount());
                            }

                            // Non-canasta items in a canasta ticket use the original price minus
                            // the discount sum, the prorated total discount and the first-day tax;
                            // that last one is not made absolute. For example, 200 − 30 − 15 − 5 =
                            // 150.
                            price = itemTicket.getOriginalExtendedPrice().sub(sumDiscounts.abs()).sub(itemTicket.getTotalProratedTotalDiscount().abs()).sub(itemTicket.getTotalProratedFirstDayTax());
                        }
                    }
                    // Receives whichever base was chosen above, or the default without-discounts
                    // total.
                    calculateItemTaxes(itemTicket,price,ticket );
                } else {
                    logger.info("NO GRABA STRING ELIMINAR - No calculara los taxes del item si el item no es miscellaneuus");
                }
            }
            // Runs once after all items, and only for non-cancel transactions.
            setBillType( context );
        }
        else{
            logger.info("NO GRABA STRING ELIMINAR - Si es cancel transaction no calcula impuesto");
        }
        return null;
    }

    /**
     * Reads the ticket again from the context rather than taking it as a parameter.
     */
    private void setBillType( Context context ) {
        Ticket ticket = (Ticket)context.get( "transaction" );

        // Contingency tickets keep whatever bill type and series they already have.
        if (!ticket.getContigencyFlag()) {
            // Budget tickets get "TK" here and their series is not set.
            if (ticket.getType().equals( TransactionSubtype.BUDGET ))
                ticket.setBillType( "TK" );
            else {
                // A ticket without a customer gets "NC B" for a return and "TF B" otherwise,
                // always with series "B".
                if (ticket.getCustomer() == null) {
                    if (ticket.getType().equals( TransactionSubtype.RETURN ))
                        ticket.setBillType( "NC B" );
                    else
                        ticket.setBillType( "TF B" );
                    ticket.setSerieOfficialBill( "B" );
                }
                else {
                    // Looks for a VAT tax type on the customer's registrations that is effective
                    // now, with both date bounds inclusive, and whose tax category has an invoice
                    // type.
                    for(Iterator i = ticket.getCustomer().getParty().getTaxRegistrations().iterator();i.hasNext();){
                        TaxRegistration taxRegistration = (TaxRegistration)i.next();

                        for(Iterator j = taxRegistration.getTaxTypes().iterator(); j.hasNext();) {
                            TaxRegistrationTaxType taxRegTaxType = (TaxRegistrationTaxType)j.next();
                            // The current time is taken again for every tax type checked.
                            Date currentDate = new Date();

                            if (currentDate.compareTo( taxRegTaxType.getInscEffectiveDate() ) >= 0 &&
                                currentDate.compareTo( taxRegTaxType.getInscExpirationDate() ) <= 0 &&
                                taxRegTaxType.getJurisdictionAndType().getType().getId().equals( TaxTypes.VAT ) &&
                                taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType() != null) {
                                try {
                                    StringBuffer billDocument = new StringBuffer();

                                    // Sale or budget gives prefix "TICKET_", return gives
                                    // "NCREDITO_", and any other subtype gives no prefix.
                                    if (ticket.getType().equals( TransactionSubtype.SALE ) ||
                                        ticket.getType().is( TransactionSubtype.BUDGET )) {
                                        billDocument.append( "TICKET_" );
                                    } else if (ticket.getType().equals( TransactionSubtype.RETURN )) {
                                        billDocument.append( "NCREDITO_" );
                                    }

                                    // Bill type and series letter are looked up by name among the BillTypes constants
                                    Field billTypeField = BillTypes.class.getDeclaredField( new StringBuffer().append( billDocument.toString() ).append( taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType() ).toString() );
                                    // Field names are built from the prefix or "LETRA_" plus the
                                    // invoice type, so invoice type X on a sale looks up TICKET_X
                                    // and LETRA_X in BillTypes.
                                    Field serialOfficialBillField = BillTypes.class.getDeclaredField( new StringBuffer().append( "LETRA_" ).append( taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType() ).toString() );

                                    // Values are read reflectively; any missing field, access
                                    // failure or cast failure is rethrown as
                                    // INVALID_TRANSACTION_BILL_TYPE.
                                    ticket.setBillType( (String)billTypeField.get( new StringBuffer().append( billDocument.toString() ).append( taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType() ).toString() ) );
                                    ticket.setSerieOfficialBill( (String)serialOfficialBillField.get( new StringBuffer().append( "LETRA_" ).append( taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType() ).toString() ) );
                                    // break leaves only the tax-type loop, so a later matching
                                    // registration can overwrite the bill type and series.
                                    break;
                                } catch (Exception e) {
                                    throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_TRANSACTION_BILL_TYPE );
                                }
                            }
                        }
                    }

                    // Falls back to the no-customer values when no registration matched or when
                    // the result is "TK".
                    if (ticket.getBillType() == null || ticket.getBillType().equals( "TK" )) {
                        if (ticket.getType().equals( TransactionSubtype.RETURN ))
                            ticket.setBillType( "NC B" );
                        else
                            ticket.setBillType( "TF B" );
                        ticket.setSerieOfficialBill( "B" );
                    }
                }
            }
        }
    }
}
