/*
 * Turns the raw TLOG and electronic-journal bytes found in the Context under "gsaTlog" and "gsaEj"
 * into Base64 text, either stored on the transaction object or stored in the context as "tlog".
 * doIt reads those bytes together with the transaction, journal and audit from the context and
 * picks one of three paths. When GSA files are in use on OS 4690 it only sets the encoded fields
 * on a TicketLiverpool. When TLOG bytes are present it calls the private generate, which sets the
 * fields and the XSL policy and then calls the inherited generate. A training-mode transaction
 * without TLOG bytes gets a bare <GsaEj> element. configure and createXStream set up XStream
 * aliases, omitted fields and date converters, and the static Class fields are filled lazily
 * through class$.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.transactions.GenerateTransactionTlogRule;
import com.norvimex.bridge.bcore.converters.xstream.DateConverter;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.util.encode.Base64;
import com.norvimex.liverpool.util.Utils;
import com.thoughtworks.xstream.XStream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * A Liverpool specialisation of GenerateTransactionTlogRule. It adds handling for the GSA TLOG/EJ
 * byte arrays and the session's "vtolStoreMessages" on top of the inherited TLOG generation.
 */
public class GenerateTransactionTlogLiverpoolRule extends GenerateTransactionTlogRule
{
    private static final Logger logger = Logger.getLogger(GenerateTransactionTlogLiverpoolRule.class);

    /**
     * Always returns null, so the outcome is seen only through side effects: the encoded fields
     * set on the transaction and, in the second and third paths, the "tlog" context entry.
     */
    public String doIt(Context context)
    {
        //Byte[] to TLOG-EJ
        Transaction trx = (Transaction)context.get("transaction");
        // The bytes are read before any branching, so both the OS 4690 path and the generic path
        // see the same arrays.
        byte[] gsaTlog = (byte[])context.get("gsaTlog");
        byte[] gsaEj =(byte[])context.get("gsaEj");
        
        // A missing EJ becomes a single-space array, so encode and Base64.encodeBytes are never
        // handed null for the EJ. An empty array passes through unchanged.
        if(gsaEj == null) {gsaEj = (" ").getBytes();}
        // Both checks must be true. In that case no "tlog" entry is ever put in the context, and a
        // transaction that is not a TicketLiverpool is left untouched.
        if(Util.isImplGsaFiles() && Utils.runsInOS4690()) {

        	if(trx instanceof TicketLiverpool) {
        		// With a null or zero-length TLOG nothing is encoded on the ticket and the session
        		// messages are not consumed, even if EJ bytes exist.
        		if(gsaTlog!=null && gsaTlog.length > 0) {
        			((TicketLiverpool)trx).setGsaTlog(encode(gsaTlog));
        			((TicketLiverpool)trx).setGsaEj(encode(gsaEj));
        			saveVtolStoreMessageOnTicket(context);
        		}
        	}
        	// Returning here skips the journal/audit lookup and the training-mode fallback below.
        	return null;
        }
        ElectronicJournal ej = (ElectronicJournal)context.get("electronicJournalList");
        ElectronicAudit aud = (ElectronicAudit)context.get("auditList");
        String tlog;
        // The same non-empty test as the OS 4690 branch. A zero-length array falls through to the
        // training-mode check, not into generate.
        if (gsaTlog != null && gsaTlog.length > 0)
        {
            // A non-null trx alone satisfies this test. Journal or audit lines therefore matter
            // only when no transaction was put in the context.
            if (((ej != null) && (ej.getLinesElectronicJournal().size() > 0)) || ((aud != null) && (aud.getLinesAudit().size() > 0)) || (trx != null))
            {
                tlog = generate(trx, ej, aud, context, gsaTlog,gsaEj);
                context.put("tlog", tlog);
            }
        }
        else if (trx != null && trx.isTrainingModeFlag())
          try
          {
            // Only the EJ is wrapped, for example "<GsaEj>" + encoded bytes + "</GsaEj>". When
            // gsaEj was null the space array from above is what gets encoded. No transaction
            // fields are set on this path.
            tlog = new StringBuffer().append("<GsaEj>").append(Base64.encodeBytes(gsaEj, 2)).append("</GsaEj>").toString();
            context.put("tlog", tlog);
          }
          catch (Exception ex)
          {
            // The exception is logged and "tlog" is simply not put in the context. doIt still
            // returns null normally.
            logger.error("2. Error al codificar tlog Gzip.", ex);
          }
        return null;
    }
    

    /**
     * Sets the encoded fields on whichever Liverpool type trx is, picks the XSL policy, and
     * returns the inherited generate's string. A trx of neither type reaches super.generate
     * without any GSA fields set.
     */
    private String generate(Object trx, ElectronicJournal ej, ElectronicAudit aud, Context context, byte[] gsaTlog,byte[] gsaEj)
    {
        // The TicketLiverpool test comes first, so a ticket also takes the session VTOL messages.
        // A TransactionLiverpool only gets the two encoded fields.
        if (trx instanceof TicketLiverpool){
            ((TicketLiverpool)trx).setGsaTlog(encode(gsaTlog));
            ((TicketLiverpool)trx).setGsaEj(encode(gsaEj));
            // trx here is the same object doIt read from the "transaction" key, which is the key
            // saveVtolStoreMessageOnTicket reads again.
            saveVtolStoreMessageOnTicket(context);
        }else if (trx instanceof TransactionLiverpool){
            ((TransactionLiverpool)trx).setGsaTlog(encode(gsaTlog));
            ((TransactionLiverpool)trx).setGsaEj(encode(gsaEj));
        }
              
        // transformationPolicy is an inherited field assigned on every call, so it is reset to
        // this stylesheet name before each super.generate.
        this.transformationPolicy = "tlogTransformerBPOSLiverpool.xsl";
            
            // Only when the system property appEnvType equals "test" is the policy read from the
            // tlogTransformerBPOSLiverpool property, falling back to the path under
            // src/main/config. A missing appEnvType yields the literal "null", which never equals
            // "test".
            if (System.getProperty("appEnvType", "null").equals("test"))
              this.transformationPolicy = System.getProperty("tlogTransformerBPOSLiverpool", "src/main/config/tlogTransformerBPOSLiverpool.xsl");
              
        return super.generate(trx, ej, aud, context);
    }
    
    /**
     * Returns null when Base64.encodeBytes throws, after logging. Callers pass that null straight
     * into the setters.
     */
    private String encode(byte[] gsaTlog){
    
        String tlog = null;
		try {
			tlog = Base64.encodeBytes(gsaTlog, 2);
		} catch (Exception ex) {
			logger.error("1. Error al codificar Tlog con GZIP.", ex);
		}
        
        return tlog;
    }
    
 
	/**
	 * Registers element names, implicit collections and omitted fields on the given XStream. Each
	 * Class argument comes from a static field that is looked up with class$ the first time it is
	 * null and reused afterwards.
	 */
	protected void configure(XStream xstream) {
		// Several element names (gsaTlog, gsaEj, testName, vtolStoreMessages) map to String. When
		// reading, XStream resolves each of these elements to a String.
		xstream.alias("gsaTlog", stringClass == null ? (stringClass = class$("java.lang.String")) : stringClass);
		xstream.alias("gsaEj", stringClass == null ? (stringClass = class$("java.lang.String")) : stringClass);
		// "ticket" is registered for both TicketLiverpool and Ticket, and "transaction" for
		// TicketLiverpool's sibling types. When writing, each of those classes is emitted under
		// the shared element name.
		xstream.alias("ticket", ticketLiverpoolClass == null ? (ticketLiverpoolClass = class$("com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool")) : ticketLiverpoolClass);
		xstream.alias("transaction", transactionLiverpoolClass == null ? (transactionLiverpoolClass = class$("com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool")) : transactionLiverpoolClass);
		xstream.alias("testName", stringClass == null ? (stringClass = class$("java.lang.String")) : stringClass);
		xstream.alias("vtolStoreMessages", stringClass == null ? (stringClass = class$("java.lang.String")) : stringClass);
		xstream.alias("ticket", ticketClass == null ? (ticketClass = class$("com.norvimex.bridge.bcore.entities.transactions.Ticket")) : ticketClass);
		xstream.alias("posLog", posLogClass == null ? (posLogClass = class$("com.norvimex.bridge.bcore.entities.PosLog")) : posLogClass);
		xstream.alias("audit", electronicAuditClass == null ? (electronicAuditClass = class$("com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit")) : electronicAuditClass);
		xstream.alias("auditData", electronicAuditDetailClass == null ? (electronicAuditDetailClass = class$("com.norvimex.bridge.bcore.entities.electronic.ElectronicAuditDetail")) : electronicAuditDetailClass);
		xstream.alias("electronicJournal", electronicJournalClass == null ? (electronicJournalClass = class$("com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal")) : electronicJournalClass);
		xstream.alias("electronicJournalData", electronicJournalDetailClass == null ? (electronicJournalDetailClass = class$("com.norvimex.bridge.bcore.entities.electronic.ElectronicJournalDetail")) : electronicJournalDetailClass);
		xstream.alias("officialBill", officialBillClass == null ? (officialBillClass = class$("com.norvimex.bridge.bcore.entities.transactions.OfficialBill")) : officialBillClass);
		xstream.alias("paymentTransaction", paymentTransactionClass == null ? (paymentTransactionClass = class$("com.norvimex.bridge.bcore.entities.PaymentTransaction")) : paymentTransactionClass);
		xstream.alias("priceModifier", priceModifierClass == null ? (priceModifierClass = class$("com.norvimex.bridge.bcore.entities.PriceModifier")) : priceModifierClass);
		xstream.alias("promotionPriceModifier", promotionPriceModifierClass == null ? (promotionPriceModifierClass = class$("com.norvimex.bridge.bcore.entities.PromotionPriceModifier")) : promotionPriceModifierClass);
		xstream.alias("itemTicket", itemTicketClass == null ? (itemTicketClass = class$("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass);
  		// The three-argument alias names IItem as the declared type and Item as its default
  		// implementation. An <item> element is therefore read as an Item wherever an IItem is
  		// expected.
  		xstream.alias("item", iItemClass == null ? (iItemClass = class$("com.norvimex.bridge.bcore.entities.IItem")) : iItemClass, itemClass == null ? (itemClass = class$("com.norvimex.bridge.bcore.entities.Item")) : itemClass);
  		xstream.alias("discount", discountClass == null ? (discountClass = class$("com.norvimex.bridge.bcore.entities.Discount")) : discountClass);
  		xstream.alias("barcode", barcodeClass == null ? (barcodeClass = class$("com.norvimex.bridge.bcore.entities.Barcode")) : barcodeClass);
  		xstream.alias("transaction", transactionClass == null ? (transactionClass = class$("com.norvimex.bridge.bcore.entities.transactions.Transaction")) : transactionClass);
  		xstream.alias("transaction", miscellaneousTransactionClass == null ? (miscellaneousTransactionClass = class$("com.norvimex.bridge.bcore.entities.MiscellaneousTransaction")) : miscellaneousTransactionClass);
  		xstream.alias("dailyClose", dailyCloseTransactionClass == null ? (dailyCloseTransactionClass = class$("com.norvimex.bridge.bcore.entities.transactions.DailyCloseTransaction")) : dailyCloseTransactionClass);
  		xstream.alias("posDailyClose", posDailyCloseTransactionClass == null ? (posDailyCloseTransactionClass = class$("com.norvimex.bridge.bcore.entities.transactions.POSDailyCloseTransaction")) : posDailyCloseTransactionClass);
  		xstream.alias("posFirstStart", posFirstTransactionClass == null ? (posFirstTransactionClass = class$("com.norvimex.bridge.bcore.entities.transactions.POSFirstTransaction")) : posFirstTransactionClass);
  		xstream.alias("newCustomer", customerTransactionClass == null ? (customerTransactionClass = class$("com.norvimex.bridge.bcore.entities.transactions.CustomerTransaction")) : customerTransactionClass);
  		xstream.alias("itemTicketStockInformation", itemTicketStockInformationClass == null ? (itemTicketStockInformationClass = class$("com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation")) : itemTicketStockInformationClass);
  		// Inherited setup is called in the middle of the alias list, so aliases registered after
  		// it apply on top of whatever it adds.
  		configureCustomer();
  		xstream.alias("customerOrderIdentification", customerOrderIdentificationClass == null ? (customerOrderIdentificationClass = class$("com.norvimex.bridge.bcore.entities.transactions.CustomerOrderIdentification")) : customerOrderIdentificationClass);
  		xstream.alias("partyIdentification", partyIdentificationClass == null ? (partyIdentificationClass = class$("com.norvimex.bridge.bcore.entities.party.PartyIdentification")) : partyIdentificationClass);
  		xstream.alias("partyRoleAssignment", partyRoleAssignmentClass == null ? (partyRoleAssignmentClass = class$("com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment")) : partyRoleAssignmentClass);
  		xstream.alias("partyContactMethod", partyContactMethodClass == null ? (partyContactMethodClass = class$("com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod")) : partyContactMethodClass);
  		xstream.alias("taxRegistration", taxRegistrationClass == null ? (taxRegistrationClass = class$("com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration")) : taxRegistrationClass);
  		xstream.alias("taxRegistrationTaxType",taxRegistrationTaxTypeClass == null ? (taxRegistrationTaxTypeClass = class$("com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType")) : taxRegistrationTaxTypeClass);
  		xstream.alias("taxCertificate", taxCertificateClass == null ? (taxCertificateClass = class$("com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate")) : taxCertificateClass);
  		xstream.alias("jurisdictionAndType", taxJurisdictionTaxTypeClass == null ? (taxJurisdictionTaxTypeClass = class$("com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType")) : taxJurisdictionTaxTypeClass);
  		xstream.alias("jurisdiction", taxJurisdictionClass == null ? (taxJurisdictionClass = class$("com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction")) : taxJurisdictionClass);
  		xstream.alias("vtolCode", vtolCodeClass == null ? (vtolCodeClass = class$("com.norvimex.bridge.bcore.entities.VtolCode")) : vtolCodeClass);
  		xstream.alias("operationApproval", operationApprovalClass == null ? (operationApprovalClass = class$("com.norvimex.bridge.bcore.entities.security.OperationApproval")) : operationApprovalClass);
  		// An implicit collection writes each entry of the list field directly as a repeated child
  		// element, here <taxDetail>, with no wrapping element for the list itself.
  		xstream.addImplicitCollection(ticketClass == null ? (ticketClass = class$("com.norvimex.bridge.bcore.entities.transactions.Ticket")) : ticketClass, "taxDetail", "taxDetail", taxDetailClass == null ? (taxDetailClass = class$("com.norvimex.bridge.bcore.entities.TaxDetail")) : taxDetailClass);
  		xstream.addImplicitCollection(itemTicketClass == null ? (itemTicketClass = class$("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "authorizations", "operationApproval", operationApprovalClass == null ? (operationApprovalClass = class$("com.norvimex.bridge.bcore.entities.security.OperationApproval")) : operationApprovalClass);
  		// Transaction.approvals and ItemTicket.authorizations are both written as repeated
  		// <operationApproval> elements.
  		xstream.addImplicitCollection(transactionClass == null ? (transactionClass = class$("com.norvimex.bridge.bcore.entities.transactions.Transaction")) : transactionClass, "approvals", "operationApproval", operationApprovalClass == null ? (operationApprovalClass = class$("com.norvimex.bridge.bcore.entities.security.OperationApproval")) : operationApprovalClass);
  		xstream.addImplicitCollection(itemTicketClass == null ? (itemTicketClass = class$("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "linkedItemTickets", "taxDetail", taxDetailClass == null ? (taxDetailClass = class$("com.norvimex.bridge.bcore.entities.TaxDetail")) : taxDetailClass);
  		xstream.addImplicitCollection(itemTicketClass == null ? (itemTicketClass = class$("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "taxDetail", "taxDetail", taxDetailClass == null ? (taxDetailClass = class$("com.norvimex.bridge.bcore.entities.TaxDetail")) : taxDetailClass);
  		// Omitted fields are neither written nor read. Item, for example, is serialized without
  		// its barcodes, parent, supplier, brand or images.
  		xstream.omitField(itemClass == null ? (itemClass = class$("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "barcodes");
  		xstream.omitField(itemClass == null ? (itemClass = class$("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "linkedItems");
  		xstream.omitField(itemClass == null ? (itemClass = class$("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "parent");
  		xstream.omitField(itemClass == null ? (itemClass = class$("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "supplier");
  		xstream.omitField(itemClass == null ? (itemClass = class$("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "brand");
  		xstream.omitField(itemClass == null ? (itemClass = class$("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "unitOfMeasure");
  		xstream.omitField(itemClass == null ? (itemClass = class$("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "itemImage");
  		xstream.omitField(itemClass == null ? (itemClass = class$("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "userData");
  		xstream.omitField(itemClass == null ? (itemClass = class$("com.norvimex.bridge.bcore.entities.Item")) : itemClass, "internalTaxes");
  		xstream.omitField(itemTicketClass == null ? (itemTicketClass = class$("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "parentItemTicket");
  		xstream.omitField(itemTicketClass == null ? (itemTicketClass = class$("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "linkedItemTickets");
  		xstream.omitField(itemTicketClass == null ? (itemTicketClass = class$("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "voidedItems");
  		xstream.omitField(itemTicketClass == null ? (itemTicketClass = class$("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "voidedByList");
  		xstream.omitField(itemTicketClass == null ? (itemTicketClass = class$("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass, "promoSequence");
  		// The omissions also reach configuration, user, store and tender types that can hang off a
  		// transaction, which keeps those references out of the output.
  		xstream.omitField(terminalTenderConfigClass == null ? (terminalTenderConfigClass = class$("com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig")) : terminalTenderConfigClass, "frankingFormat");
  		xstream.omitField(terminalCardConfigClass == null ? (terminalCardConfigClass = class$("com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig")) : terminalCardConfigClass, "paymentPlans");
  		xstream.omitField(couponIssuedTicketClass == null ? (couponIssuedTicketClass = class$("com.norvimex.bridge.bcore.entities.CouponIssuedTicket")) : couponIssuedTicketClass, "generatorsItems");
  		xstream.omitField(couponConfigurationClass == null ? (couponConfigurationClass = class$("com.norvimex.bridge.bcore.entities.configuration.CouponConfiguration")) : couponConfigurationClass, "appliedItems");
  		xstream.omitField(userClass == null ? (userClass = class$("com.norvimex.fwk.security.User")) : userClass, "level");
  		xstream.omitField(userClass == null ? (userClass = class$("com.norvimex.fwk.security.User")) : userClass, "roles");
  		xstream.omitField(barcodeClass == null ? (barcodeClass = class$("com.norvimex.bridge.bcore.entities.Barcode")) : barcodeClass, "item");
  		xstream.omitField(tenderRepositoryClass == null ? (tenderRepositoryClass = class$("com.norvimex.bridge.bcore.entities.TenderRepository")) : tenderRepositoryClass, "store");
  		xstream.omitField(storeClass == null ? (storeClass = class$("com.norvimex.fwk.retailmodel.impl.Store")) : storeClass, "regions");
  		xstream.omitField(storeClass == null ? (storeClass = class$("com.norvimex.fwk.retailmodel.impl.Store")) : storeClass, "city");
  		xstream.omitField(tillWorkstationClass == null ? (tillWorkstationClass = class$("com.norvimex.bridge.bcore.entities.TillWorkstation")) : tillWorkstationClass, "workstation");
  		xstream.omitField(tenderClass == null ? (tenderClass = class$("com.norvimex.bridge.bcore.entities.Tender")) : tenderClass, "storeTenderConfig");
  		
	}
	
	
	/**
	 * A standalone entry point that decodes an embedded Base64 string and prints the result. It
	 * takes no arguments and does not touch the rule's state.
	 */
	public static void main (String args[]){
	String gsaEj =  "H4sIAAAAAAAAAI2Ra0vDMBSG4w1FEfwJh34cW3eSNFmyb6EtrNAL2m4FvxWtMhArU/f7TQ0tKgh7CeSQPOeSN94NcgTJFFBGKSI9srvgiEiOOTnhC3KK5JwGSxTkTGmtyQXT5IqKHife1LNrdoAsBqPS7b7dvXXdC5TN60cDT60rNNxvmveHDh5buP3c7rrnZgpcIf5mRjbOK+Ouqvguc4dREVaFC6vIjGBkof6pToh8MYb4HQ5v/9nKVDYxKZZgkllp1imUSboxkFX3vsPqlR+azNfom8SvV7Xus8o4DEFyCZBbxBqrNFcU6d/xAdTUuuoPPf9bVCjJZMBQas2FHRFngUQuGMNRFsMD5ApOwOTr1Fh3Jr05SQyUzqMknDOkorei/3KHXl9+AdkZ79smAgAA";
	String  ej = new String(Base64.decode(gsaEj));
	// Every three-character sequence quote-comma-quote in the decoded text is replaced by a
	// newline, so each quoted entry prints on its own line.
	ej = StringUtils.replace(ej, "\",\"", "\n");
	System.out.println(ej);
	}

    
 
	/**
	 * A cached Class for java.lang.String; it stays null until configure first needs it. The two
	 * fields below follow the same lazy pattern for the Liverpool ticket and transaction types.
	 */
	static Class stringClass;	
	static Class ticketLiverpoolClass;
	static Class transactionLiverpoolClass;
  
  /**
   * Builds a fresh XStream on each call. configure is not called here, so aliases are added
   * separately.
   */
  protected XStream createXStream() {
    XStream xstream = new XStream();
   

    // DecimalNumber and Date are marked immutable, so XStream writes each occurrence in full
    // instead of as a back-reference to an earlier one.
    xstream.addImmutableType(decimalNumberClass == null ? (decimalNumberClass = class$("com.norvimex.bridge.bcore.util.DecimalNumber")) : decimalNumberClass);
    xstream.addImmutableType(dateClass == null ? (dateClass = class$("java.util.Date")) : dateClass);
    // The global Date converter is given the inherited getDateFormat() as its first argument and
    // "yyyy-MM-dd" in its extra pattern array.
    xstream.registerConverter(new DateConverter(getDateFormat(), new String[] { "yyyy-MM-dd" }));
    // This local converter applies only to Transaction.businessDayDate. It overrides the global
    // one for that field, with "yyyy-MM-dd" first and "yyyy-MM-dd kk:mm:ss" in the extra array,
    // where kk is the 1-24 hour field.
    xstream.registerLocalConverter(transactionClass == null ? (transactionClass = class$("com.norvimex.bridge.bcore.entities.transactions.Transaction")) : transactionClass, "businessDayDate", new DateConverter("yyyy-MM-dd", new String[] { "yyyy-MM-dd kk:mm:ss" }));
    return xstream;
  }
 
	
	/**
	 * Moves the session's pending "vtolStoreMessages" string onto the current TicketLiverpool.
	 * Once moved, the option is cleared so the same messages are attached to just one ticket.
	 */
	private void saveVtolStoreMessageOnTicket(Context context) {

		OperatorSession session =  (OperatorSession)context.get("session");
		// Without a session or serialized options nothing happens and no exception is raised.
		if(session!=null && session.getSerializedOptions() !=null){
			String messages = (String)session.getSerializedOptions().get("vtolStoreMessages");
			if (messages != null) {
				// The option is cleared before the transaction type is checked, so the messages
				// leave the session even if the context transaction is not a TicketLiverpool.
				session.getSerializedOptions().set("vtolStoreMessages", null);
				Transaction trx = (Transaction) context.get("transaction");
				// Both callers invoke this only after confirming the context's transaction is a
				// TicketLiverpool, so in those calls this test passes.
				if(trx != null && trx instanceof TicketLiverpool) {
					((TicketLiverpool)trx).setVtolStoreMessages(messages);
				}
		}	
	}
	
	}

	/**
	 * Lazily filled Class caches shared by configure and createXStream. Each one is null until
	 * class$ first resolves it, and is reused after that.
	 */
	static Class posLogClass;
	static Class electronicAuditClass;
	static Class electronicAuditDetailClass;
	static Class electronicJournalClass;
	static Class electronicJournalDetailClass;
	static Class officialBillClass;
	static Class paymentTransactionClass;
	static Class priceModifierClass;
	static Class promotionPriceModifierClass;
	static Class itemTicketClass;
	static Class iItemClass;
	static Class itemClass;
	static Class discountClass;
	static Class barcodeClass;
	static Class transactionClass;
	static Class miscellaneousTransactionClass;
	static Class dailyCloseTransactionClass;
	static Class posDailyCloseTransactionClass;
	static Class posFirstTransactionClass;
	static Class customerTransactionClass;
	static Class itemTicketStockInformationClass;
	static Class customerOrderIdentificationClass;
	static Class partyIdentificationClass;
	static Class partyRoleAssignmentClass;
	static Class partyContactMethodClass;
	static Class taxRegistrationClass;
	static Class taxRegistrationTaxTypeClass;
	static Class taxCertificateClass;
	static Class taxJurisdictionTaxTypeClass;
	static Class taxJurisdictionClass;
	static Class vtolCodeClass;
	static Class operationApprovalClass;
	static Class taxDetailClass;
	static Class terminalTenderConfigClass;
	static Class terminalCardConfigClass;
	static Class couponIssuedTicketClass;
	static Class couponConfigurationClass;
	static Class userClass;
	static Class tenderRepositoryClass;
	static Class storeClass;
	static Class tillWorkstationClass;
	static Class tenderClass;
	static Class decimalNumberClass;
	static Class dateClass;

    /**
     * Looks a class up by its fully qualified name. ClassNotFoundException becomes a
     * NoClassDefFoundError with the original exception as its cause, so a missing class surfaces
     * as an Error rather than a checked exception.
     */
    static Class class$(String className)
    {
      try
      {
        return Class.forName(className);
      } catch (ClassNotFoundException ex) {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
      }
    }
}
