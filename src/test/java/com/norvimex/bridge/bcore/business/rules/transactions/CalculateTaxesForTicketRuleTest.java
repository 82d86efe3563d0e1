/*
 * Runs CalculateTaxesForTicketRule over single-line tickets and checks the VAT split, the bill
 * type, internal taxes, and the rejection of a disabled VAT type. Each test builds a line with a
 * 16 % VAT type using the line helper and adds it to a Ticket. The Context holds only that ticket,
 * except in the test that also adds store options with prices without taxes. The rule writes its
 * results back onto the line and the ticket, and the tests read them from there.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.InternalTax;
import com.norvimex.bridge.bcore.entities.InternalTaxType;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * VAT of the ticket lines when shelf prices include it: each line is split into net value and
 * VAT, rounded to cents so that both add up to the price paid, and the ticket gets its bill type.
 */
public class CalculateTaxesForTicketRuleTest {

    /**
     * Builds a one-unit line whose unit price, original extended price and current extended price
     * all equal the given price. Its item is not generic and carries a 16 % VAT type. vatDisabled
     * marks that type as disabled, which drives the rejection test.
     */
    private static ItemTicket line(String price, boolean vatDisabled) {
        ItemIVAType vat = new ItemIVAType();
        vat.setId(Integer.valueOf(1));
        vat.setCode("IVA16");
        vat.setPercentage(new DecimalNumber("16.00"));
        vat.setDisabled(Boolean.valueOf(vatDisabled));
        Item item = new Item();
        item.setIvaType(vat);
        item.setGenericItem(Boolean.FALSE);
        ItemTicket line = new ItemTicket();
        line.setItem(item);
        line.setQuantity(new DecimalNumber("1"));
        line.setActualUnitPrice(new DecimalNumber(price));
        line.setOriginalExtendedPrice(new DecimalNumber(price));
        line.setExtendedPrice(new DecimalNumber(price));
        return line;
    }

    /**
     * Only the ticket is supplied. Tests without a "storeOptions" entry expect prices to be taken
     * as including VAT.
     */
    private static Context contextFor(Ticket ticket) {
        Context context = new Context();
        context.put("transaction", ticket);
        return context;
    }

    @Test
    public void priceIncludingVatIsSplitIntoNetAndVatToTheCent() {
        Ticket ticket = new Ticket(TransactionSubtype.SALE);
        ItemTicket line = line("10.00", false);
        ticket.addItem(line);

        new CalculateTaxesForTicketRule().execute(contextFor(ticket));

        // 10.00 / 1.16 = 8.6207: 8.62 net and 1.38 VAT
        assertEquals(new DecimalNumber("16"), line.getPercentIva());
        // The amounts are compared as plain strings, so the scale must be two decimals, not just
        // the value matching; 8.62 + 1.38 gives back exactly 10.00.
        assertEquals("1.38", line.getPriceIvaAmount().toBigDecimal().toPlainString());
        assertEquals("8.62", line.getNetValue().toBigDecimal().toPlainString());
        // A sale without a customer is expected to get bill type "TF B" and series "B".
        assertEquals("TF B", ticket.getBillType());
        assertEquals("B", ticket.getSerieOfficialBill());
    }

    @Test
    public void returnWithoutCustomerIsACreditNote() {
        Ticket ticket = new Ticket(TransactionSubtype.RETURN);
        ItemTicket line = line("116.00", false);
        line.setReturned(true);
        ticket.addItem(line);

        new CalculateTaxesForTicketRule().execute(contextFor(ticket));

        // The return's amounts may come out negative, so abs() is compared: 116.00 / 1.16 = 100.00
        // net and 16.00 VAT.
        assertEquals(new DecimalNumber("16.00"), line.getPriceIvaAmount().abs());
        assertEquals(new DecimalNumber("100.00"), line.getNetValue().abs());
        // A return without a customer gets the credit-note type "NC B" instead of "TF B".
        assertEquals("NC B", ticket.getBillType());
    }

    @Test
    public void fixedInternalTaxIsTakenOnceFromTheOriginalUnitNetValue() {
        Ticket ticket = new Ticket(TransactionSubtype.SALE);
        ItemTicket line = line("12.60", false);
        // Three units at 12.60 give 37.80. The extended prices are set by hand because the helper
        // builds a one-unit line.
        line.setQuantity(new DecimalNumber("3"));
        line.setOriginalExtendedPrice(new DecimalNumber("37.80"));
        line.setExtendedPrice(new DecimalNumber("37.80"));
        InternalTaxType fixed = new InternalTaxType();
        fixed.setId(Integer.valueOf(1));
        fixed.setCode("IEPS");
        fixed.setAmount(new DecimalNumber("1.00"));
        fixed.setFixedValue(Boolean.TRUE);
        InternalTax tax = new InternalTax();
        tax.setInternalTaxType(fixed);
        tax.setAmount(new DecimalNumber("1.00"));
        // The fixed amount goes on the item's own internal tax list, so the rule finds it through
        // the line's item.
        line.getItem().getInternalTaxes().add(tax);
        ticket.addItem(line);

        new CalculateTaxesForTicketRule().execute(contextFor(ticket));

        // one unit: (12.60 - 1.00) / 1.16 = 10.00, not (12.60 - 3 x 1.00) / 1.16
        assertEquals(0, new DecimalNumber("10.00").compareTo(line.getOriginalNetValue()));
    }

    @Test
    public void finalPriceTaxOfAPriceWithoutTaxesIsTakenOnNetVatAndTheNetPriceTax() {
        Ticket ticket = new Ticket(TransactionSubtype.SALE);
        ItemTicket line = line("100.00", false);
        line.getItem().getInternalTaxes().add(internalTax(1, "NETO", "10.00", false));
        line.getItem().getInternalTaxes().add(internalTax(2, "FINAL", "5.00", true));
        ticket.addItem(line);
        Context context = contextFor(ticket);
        StoreOptions storeOptions = new StoreOptions();
        // With prices without taxes, the 100.00 is the net value, so VAT is added on top of it
        // instead of being split out of it.
        storeOptions.setPricesWithTaxes(false);
        context.put("storeOptions", storeOptions);

        new CalculateTaxesForTicketRule().execute(context);

        // 10.00 on the net 100.00, then 5 % of 100.00 + 16.00 VAT + 10.00 = 6.30
        assertEquals(0, new DecimalNumber("16.30").compareTo(line.getTotalInternalTax()));
    }

    /**
     * Builds a percentage internal tax that is not calculated on the value. onTheFinalPrice sets
     * exactly one of two flags, choosing the percentage over the total instead of over the net.
     */
    private static InternalTax internalTax(int id, String code, String percentage, boolean onTheFinalPrice) {
        InternalTaxType type = new InternalTaxType();
        type.setId(Integer.valueOf(id));
        type.setCode(code);
        type.setAmount(new DecimalNumber(percentage));
        type.setTaxCalculatedOnTheValue(Boolean.FALSE);
        type.setCalculatePctOverNet(Boolean.valueOf(!onTheFinalPrice));
        type.setCalculatePctOverTotal(Boolean.valueOf(onTheFinalPrice));
        InternalTax tax = new InternalTax();
        tax.setInternalTaxType(type);
        tax.setAmount(new DecimalNumber(percentage));
        return tax;
    }

    @Test
    public void itemWithDisabledVatTypeIsRejected() {
        Ticket ticket = new Ticket(TransactionSubtype.SALE);
        // The line's VAT type is disabled before the rule runs, so the rule must throw BcException
        // rather than split the price.
        ticket.addItem(line("10.00", true));
        try {
            new CalculateTaxesForTicketRule().execute(contextFor(ticket));
            fail("a line cannot be taxed with a disabled VAT type");
        } catch (BcException e) {
            assertEquals(10443, e.getCode());
        }
    }
}
