/*
 * Checks that a ticket loaded in contingency mode carries the bill type expected for its customer.
 * doIt requires a Ticket under "transaction" and stops at once when the ticket's contingency flag
 * is false. Otherwise setBillTypeForContingency walks the customer's tax registrations and their
 * tax types. For a VAT entry whose tax category has an invoice type, it builds a field name from a
 * sale or return prefix plus that invoice type and reads that field from the BillTypes class by
 * reflection. If no entry gives a value, getDefaultBillType uses invoice type "B" instead, and a
 * result unequal to the ticket's own bill type raises a business exception.
 */
package com.norvimex.bridge.bcore.business.rules.contigency;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxTypes;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Iterator;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateTicketTypeForContigencyRule extends BusinessAbstractRule implements Rule {
    /**
     * Loaded on first use through classForName and then reused by every instance, because the
     * fields are static.
     */
    static Class ticketClass;
    static Class billTypesClass;

    public ValidateTicketTypeForContigencyRule()
    {
    }

    /**
     * If the transaction is done in contingency mode, the expected type of document is calculated from the
     * customer's VAT tax registrations and checked against the ticket's bill type.
     * To calculate the type value the TaxCategory invoice type is used.
     */
    public String doIt(Context context)
    {
        // The assertion requires a Ticket under "transaction", so the cast on the next line works
        // on the checked type.
        new ContextAssertions(context).mandatory("transaction", ticketClass == null ? (ticketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.Ticket")) : ticketClass);

        Ticket ticket = (Ticket) context.get("transaction");

        // A ticket not flagged as contingency skips the bill type check entirely, and the rule
        // returns null.
        if(!ticket.getContigencyFlag()){
            return null;
        }

        setBillTypeForContingency(context);

        return null;
    }

    protected void setBillTypeForContingency(Context context){
        Ticket ticket = (Ticket) context.get("transaction");
        Customer customer = ticket.getCustomer();
        String resultBillType = "";
        TransactionSubtype ticketType = ticket.getType();
        // Requires the ticket to have a customer whose party has a tax registrations collection.
        // The code dereferences these without a null check.
        for(Iterator itTaxRegis = customer.getParty().getTaxRegistrations().iterator();itTaxRegis.hasNext();){
            TaxRegistration taxRegistration = (TaxRegistration)itTaxRegis.next();
            for(Iterator itTaxRegisTaxType = taxRegistration.getTaxTypes().iterator();itTaxRegisTaxType.hasNext();) {
                TaxRegistrationTaxType taxRegTaxType = (TaxRegistrationTaxType)itTaxRegisTaxType.next();
                Date fechaActual = new Date();
                //En este if entran los Tax que son VAT (IVA)
                if(taxRegTaxType.getJurisdictionAndType().getType().getId().equals(TaxTypes.VAT) && taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType() != null){
                    try {
                        StringBuffer billDocument = new StringBuffer();
                        // A sale gives the prefix "FACTURA_" and a return gives "NCREDITO_". Any
                        // other subtype leaves the prefix empty, so the field name is the bare
                        // invoice type.
                        if(isSaleTransaction(ticketType)){
                            billDocument.append("FACTURA_");
                        }else if(isReturnTransaction(ticketType)){
                            billDocument.append("NCREDITO_");
                        }
                        // For a sale whose tax category invoice type is "B", this looks up the
                        // declared field "FACTURA_B" on BillTypes.
                        Field billType = (billTypesClass == null ? (billTypesClass = classForName("com.norvimex.bridge.bcore.entities.transactions.BillTypes")) : billTypesClass).getDeclaredField(billDocument.toString()+taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType());
                        // Field.get ignores its argument for a static field, so this yields the
                        // field's String value. A non-static or non-String field throws instead.
                        resultBillType = (String)billType.get(billDocument.toString()+taxRegTaxType.getJurisdictionAndType().getTaxCategory().getInvoiceType());
                        // The break leaves only the inner loop over tax types. The outer loop goes
                        // on to the next registration, and a later matching VAT entry replaces
                        // this result.
                        break;
                    }catch (Exception ex){
                        // Any failure of the lookup, such as a missing field or a value that is
                        // not a String, is reported as INVALID_TRANSACTION_BILL_TYPE.
                        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TRANSACTION_BILL_TYPE);
                    }
                }
            }
        }

        if(resultBillType.equals("")){
            //Se setea el BillType por defecto ya que el cliente no contiene datos para la obtencion del mismo.
            resultBillType = this.getDefaultBillType(ticketType);
        }

        //Si el BillType del Ticket es distinto al que se obtuvo en este metodo entonces error
        if(!resultBillType.equals(ticket.getBillType())){
            throw BcBusinessExceptionFactory.create(ErrorCodes.CONTINGENCY_LOAD_INVALID_TRANSACTION_BILL_TYPE);
        }
    }

    /**
     * Builds the same reflective field name as the loop above, but with invoice type fixed at "B".
     * A sale resolves to the BillTypes field "FACTURA_B" and a return to "NCREDITO_B". Any
     * reflection failure becomes INVALID_TRANSACTION_BILL_TYPE.
     */
    protected String getDefaultBillType(TransactionSubtype ticketType){
        String resultBillType = "";
        try {
            StringBuffer billDocument = new StringBuffer();
            if(isSaleTransaction(ticketType)){
                billDocument.append("FACTURA_");
            }else if(isReturnTransaction(ticketType)){
                billDocument.append("NCREDITO_");
            }
            //Tipo de factura por defecto fijo en "B"
            String defaultTaxCategoryInvoiceType = "B";
            Field billType = (billTypesClass == null ? (billTypesClass = classForName("com.norvimex.bridge.bcore.entities.transactions.BillTypes")) : billTypesClass).getDeclaredField(billDocument.toString()+defaultTaxCategoryInvoiceType);
            resultBillType = (String)billType.get(billDocument.toString()+defaultTaxCategoryInvoiceType);
            return resultBillType;
        }catch (Exception ex){
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TRANSACTION_BILL_TYPE);
        }
    }

    /**
     * Delegates to the subtype constant's is check. These two predicates decide which prefix the
     * field name gets.
     */
    protected boolean isReturnTransaction(TransactionSubtype transactionSubType){
        return TransactionSubtype.RETURN.is(transactionSubType);
    }

    protected boolean isSaleTransaction(TransactionSubtype transactionSubType){
        return TransactionSubtype.SALE.is(transactionSubType);
    }

    // Loads a class by name; a missing class becomes a NoClassDefFoundError.
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
