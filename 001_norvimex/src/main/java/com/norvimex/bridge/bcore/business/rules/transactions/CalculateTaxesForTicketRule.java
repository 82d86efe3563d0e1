package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.DiscountTaxesUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxTypes;
import com.norvimex.bridge.bcore.entities.transactions.BillTypes;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Regla para calcular impuestos
 */
public class CalculateTaxesForTicketRule extends CalculateTaxesRule {

    /**
     * Método de ejecución de la regla
     *
     * @param context contexto de la ejecución de la regla
     * @return null
     */
    public String doIt(Context context) {
        // assertions
        new ContextAssertions(context)
                .mandatory("transaction", Ticket.class)
                .optional("storeOptions", StoreOptions.class);

        // variables de contexto de uso
        Ticket ticket = (Ticket) context.get("transaction");
        StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
        boolean pricesWithTaxes = true;

        // Prices include taxes unless store options say otherwise; an exempt transaction always
        // works without taxes, whatever the store options say.
        if (storeOptions != null) {
            pricesWithTaxes = storeOptions.isPricesWithTaxes();
        }
        if (ticket.isExemptTransaction()) {
            pricesWithTaxes = false;
        }

        List discountsTaxesTotals = new ArrayList();

        // for each item: apply discounts, calculate taxes
        for (Iterator itemIt = ticket.getItems().iterator(); itemIt.hasNext(); ) {

            ItemTicket itemTicket = (ItemTicket) itemIt.next();
            boolean isVoid = itemTicket.isVoiding();
            boolean isReturned = itemTicket.isReturned();
            DecimalNumber extendedPrice = itemTicket.getExtendedPrice();

            // Promo and prorated transaction discounts are added as absolute values, so the tax
            // step receives them as a single positive amount.
            DecimalNumber otherDiscounts = itemTicket.getDiscountPromoTotal().abs();
            // Agregamos los descuentos prorrateados
            otherDiscounts = otherDiscounts.add(itemTicket.getProrratedTxDiscount().abs());

            DecimalNumber amount = itemTicket.getQuantity();
            DecimalNumber actualUnitPrice = itemTicket.getActualUnitPrice();
            IItem item = itemTicket.getItem();

            TaxesCalculationData tcd = new TaxesCalculationData();

            calculateItemTaxes(tcd, item, extendedPrice, actualUnitPrice, otherDiscounts, isVoid, isReturned, amount, pricesWithTaxes);
            //Calcula los impuestos para el monto de descuento
            if (!itemTicket.isVoidFlag() && !itemTicket.isVoiding() && itemTicket.getProrratedTxDiscount().compareTo(DecimalNumber.ZERO) != 0 && !itemTicket.getItem().getDiscountsNotAllowed()) {
                DiscountCalculationData discountCalculationData = DiscountTaxesUtils.calculateDiscountTaxes(itemTicket, itemTicket.getProrratedTxDiscount(), false);

                //si el discountsTaxesTotals ya contiene un discount con el mismo porcentaje deb ir agregando
                if (!discountsTaxesTotals.isEmpty()) {
                    //flag que indica si ya existe un descuento con el mismo porcentaje de IVA
                    boolean vatExist = false;
                    // Discount tax data is merged by VAT percentage, so the list keeps one entry
                    // per rate. The first entry for a rate is the same object that later items add
                    // into.
                    for (Iterator ivaType = discountsTaxesTotals.iterator(); ivaType.hasNext(); ) {
                        DiscountCalculationData descTemp = (DiscountCalculationData) ivaType.next();
                        if (descTemp.vatPercentage.compareTo(discountCalculationData.vatPercentage) == 0) {
                            descTemp.netValue = descTemp.netValue.add(discountCalculationData.netValue);
                            descTemp.priceIvaAmount = descTemp.priceIvaAmount.add(discountCalculationData.priceIvaAmount);
                            descTemp.priceWithoutVAT = descTemp.priceWithoutVAT.add(discountCalculationData.priceWithoutVAT);
                            // The amount adds the item's prorated discount directly, not a value
                            // taken from the calculated discount data.
                            descTemp.amount = descTemp.amount.add(itemTicket.getProrratedTxDiscount());
                            descTemp.percentageTotal = descTemp.percentageTotal.add(discountCalculationData.percentageTotal);
                            descTemp.grossAmount = descTemp.grossAmount.add(discountCalculationData.grossAmount);
                            descTemp.internalTaxes = descTemp.internalTaxes.add(discountCalculationData.internalTaxes);
                            vatExist = true;
                        }
                    }
                    if (!vatExist) {
                        discountsTaxesTotals.add(discountCalculationData);
                    }
                } else {
                    discountsTaxesTotals.add(discountCalculationData);
                }
            }

            // store the tax data in the item
            setTcdOnItemTicket(itemTicket, tcd);

            // Calculate the extended price with taxes
            calculateExtendedPriceIncludingTaxes(itemTicket, tcd);
        }

        // se agregan los descuentos por impuestos
        ticket.setDiscountsTotalByTax(discountsTaxesTotals);

        // seteo el subtipo de ticket (TF B, TK, etc.)
        // solo si no es contingencia
        setBillType(context);

        // Results are written onto the ticket and its items; the return value is always null.
        return null;
    }

    /**
     * Determina el tipo de comprobante y su serie segun el tipo de transaccion
     * y la condicion de IVA del cliente.
     *
     * @param context whole context
     */
    protected void setBillType(Context context) {
        Ticket ticket = (Ticket) context.get("transaction");
        // Contingency tickets keep whatever bill type they already have.
        if (ticket.getContigencyFlag()) return;

        // tipo de transaccion presupuesto siempre vale TK
        if (ticket.getType().equals(TransactionSubtype.BUDGET)) {
            ticket.setBillType("TK");
        }
        // si el cliente no viene seteado
        else if (ticket.getCustomer() == null) {

            // por defecto es E.T.A / T.F. B cuando es una venta, para las devoluciones se utiliza N.C. B
            if (isReturnTransaction(ticket.getType()) ||
                    (ticket.getTotal().less(DecimalNumber.ZERO) &&
                            (ticket.getType().equals(TransactionSubtype.EXCHANGE) || ticket.getType().equals(TransactionSubtype.MANUAL_EXCHANGE)))) {
                // Returns, and exchanges whose total is below zero, get credit note "NC B"; every
                // other ticket without a customer gets "TF B", always with series "B".
                ticket.setBillType("NC B");
            } else {
                ticket.setBillType("TF B");
            }
            ticket.setSerieOfficialBill("B");

        }
        // existe un cliente asociado
        else {
            // Por las dudas, ponemos el billType como null para luego saber si
            // no se encontro ningún tipo de registro fiscal en el party
            ticket.setBillType(null);


            //Buscamos los "TaxRegistrations" asociados al cliente.
            //Por cada uno de ellos preguntamos si corresponde a un registro de IVA
            //y a partir de este obtenemos el tipo de factura (A, B o C)
            if (!ticket.getCustomer().getParty().getTaxRegistrations().isEmpty()) {
                // For each registration, the first VAT tax type that has an invoice type sets the
                // bill type. The break only leaves the inner loop, so a later registration can
                // still overwrite it.
                for (Iterator taxRegistrationIt = ticket.getCustomer().getParty().getTaxRegistrations().iterator(); taxRegistrationIt.hasNext(); ) {
                    TaxRegistration taxRegistration = (TaxRegistration) taxRegistrationIt.next();
                    for (Iterator iterator = taxRegistration.getTaxTypes().iterator(); iterator.hasNext(); ) {
                        TaxRegistrationTaxType taxRegTaxType = (TaxRegistrationTaxType) iterator.next();
                        new Date();
                        if (taxRegTaxType.getJurisdictionAndType().getType().getId().equals(TaxTypes.VAT) && taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType() != null) {
                            try {
                                StringBuffer billDocument = new StringBuffer();
                                // The prefix follows the transaction: sale or budget gives
                                // TICKET_, a return or negative exchange gives NCREDITO_, a
                                // non-negative exchange gives TICKET_. Any other type leaves the
                                // prefix empty.
                                if (isSaleTransaction(ticket.getType()) || ticket.getType().is(TransactionSubtype.BUDGET)) {
                                    billDocument.append("TICKET_");
                                } else if (ticket.getType().equals(TransactionSubtype.RETURN) || (ticket.getTotal().less(DecimalNumber.ZERO) &&
                                        (ticket.getType().equals(TransactionSubtype.EXCHANGE) || ticket.getType().equals(TransactionSubtype.MANUAL_EXCHANGE)))) {
                                    billDocument.append("NCREDITO_");
                                } else if (ticket.getTotal().greaterOrEqual(DecimalNumber.ZERO) && (ticket.getType().equals(TransactionSubtype.EXCHANGE) || ticket.getType().equals(TransactionSubtype.MANUAL_EXCHANGE))) {
                                    billDocument.append("TICKET_");
                                }
                                // The BillTypes constant is looked up by reflection from prefix
                                // plus invoice type. A missing field or any other failure here
                                // ends in business exception 10292, never in a fallback.
                                Field bt = BillTypes.class.getDeclaredField(billDocument.toString() + taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType());
                                Field sob = BillTypes.class.getDeclaredField("LETRA_" + taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType());
                                // The argument to Field.get is ignored for static fields, so the
                                // value comes from the constant itself.
                                ticket.setBillType((String) bt.get(billDocument.toString() + taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType()));
                                ticket.setSerieOfficialBill((String) sob.get("LETRA_" + taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType()));
                                // encontrado el tipo de IVA, se deja de recorrer los tipos de este registro
                                break;
                            } catch (Exception e) {
                                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TRANSACTION_BILL_TYPE);
                            }

                        }
                    }
                }
            }

            // entra acá si no encuentra el tipo de registro fiscal en el customer
            // es TF B o NC B depediendo del tipo de ticket
            if (ticket.getBillType() == null || ticket.getBillType().equals("TK")) {
                // Por defecto es E.T.A / T.F. B
                if (isReturnTransaction(ticket.getType()) || (ticket.getTotal().less(DecimalNumber.ZERO) &&
                        (ticket.getType().equals(TransactionSubtype.EXCHANGE) || ticket.getType().equals(TransactionSubtype.MANUAL_EXCHANGE)))) {
                    // A customer without a usable VAT registration, or one that resolved to "TK",
                    // falls back to the same NC B / TF B rule with series "B" that applies when
                    // there is no customer.
                    ticket.setBillType("NC B");
                } else {
                    ticket.setBillType("TF B");
                }
                ticket.setSerieOfficialBill("B");

            }
        }
    }

    /**
     * Override this method if you need to change the calculation of the extended price including taxes for each item.
     * By default, it does nothing.
     */
    protected void calculateExtendedPriceIncludingTaxes(ItemTicket itemTicket, TaxesCalculationData tcd) {
    }

    /**
     * Put calculated data on the item
     */
    protected void setTcdOnItemTicket(ItemTicket itemTicket, TaxesCalculationData tcd) {
        // Copies every computed tax value onto the item; subclasses that extend the tax data must
        // copy any new fields here as well.
        itemTicket.setPercentIva(tcd.vatPercentage);
        itemTicket.setNetValue(tcd.netValue);
        itemTicket.setOriginalNetValue(tcd.originalNetValue);
        itemTicket.setPriceWithoutVAT(tcd.priceWithoutVAT);
        itemTicket.setPriceIvaAmount(tcd.priceIvaAmount);
        itemTicket.setTotalInternalTax(tcd.internalTaxes);
        itemTicket.setTaxDetail(tcd.taxDetail);
        itemTicket.setTotalInternalTaxPercentage(tcd.percentageTotal);
        itemTicket.setTotalInternalTaxFixed(tcd.fixedInternalTaxes);
        itemTicket.setOriginalTaxesAmount(tcd.originalTaxesAmout);
        itemTicket.setGrossUnitPrice(tcd.grossUnitPrice);
    }

    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return transactionSubType.is(TransactionSubtype.RETURN);
    }

    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return transactionSubType.is(TransactionSubtype.SALE);
    }

}
