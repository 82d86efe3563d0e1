/*
 * Customizes the inherited tlog rule for this deployment. doIt skips the work when
 * Util.isImplGsaFiles() is set and otherwise hands control to the parent. createXStream builds the
 * XStream instance and its date handling. configure then registers element aliases, implicit
 * collections and omitted fields on an XStream. Every entity class is resolved from its name
 * through loadClass, so a class absent from the classpath fails as NoClassDefFoundError rather
 * than as a checked exception.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.transactions.GenerateTransactionTlogRule;
import com.norvimex.bridge.bcore.converters.xstream.DateConverter;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.thoughtworks.xstream.XStream;

/**
 * Generar el Tlog.
 */
public class GenerateTlogLiverpoolRule extends GenerateTransactionTlogRule {
  /**
   * Produces the parent's result unless the flag below is set; when it is set, no tlog work is
   * done and callers receive null, so they must accept a null result.
   */
  @Override
  public String doIt(Context cont) {
    // The flag is read on every call, so a change to it takes effect on the next doIt without
    // rebuilding the rule.
    if (Util.isImplGsaFiles())
      return null;

    return super.doIt(cont);
  }

  /**
   * Each alias maps a class to an element name for writing and the name back to a class for
   * reading. When one name is registered twice, both classes are written under that name, but
   * reading uses the later registration.
   */
  @Override
  protected void configure(XStream xs) {
    // TicketLiverpool and Ticket share "ticket"; because Ticket is registered second, a "ticket"
    // element read back yields Ticket, not TicketLiverpool.
    xs.alias("ticket", loadClass("com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool"));
    xs.alias("ticket", loadClass("com.norvimex.bridge.bcore.entities.transactions.Ticket"));
    xs.alias("posLog", loadClass("com.norvimex.bridge.bcore.entities.PosLog"));
    xs.alias("audit", loadClass("com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit"));
    xs.alias("auditData", loadClass("com.norvimex.bridge.bcore.entities.electronic.ElectronicAuditDetail"));
    xs.alias("electronicJournal", loadClass("com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal"));
    xs.alias("electronicJournalData", loadClass("com.norvimex.bridge.bcore.entities.electronic.ElectronicJournalDetail"));
    xs.alias("officialBill", loadClass("com.norvimex.bridge.bcore.entities.transactions.OfficialBill"));
    xs.alias("paymentTransaction", loadClass("com.norvimex.bridge.bcore.entities.PaymentTransaction"));
    xs.alias("priceModifier", loadClass("com.norvimex.bridge.bcore.entities.PriceModifier"));
    xs.alias("promotionPriceModifier", loadClass("com.norvimex.bridge.bcore.entities.PromotionPriceModifier"));
    xs.alias("itemTicket", loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket"));
    // The three-argument form also names a default implementation: a field typed as IItem is
    // written as "item" without a class attribute when it holds an Item, and an "item" element is
    // read as Item.
    xs.alias("item", loadClass("com.norvimex.bridge.bcore.entities.IItem"), loadClass("com.norvimex.bridge.bcore.entities.Item"));
    xs.alias("discount", loadClass("com.norvimex.bridge.bcore.entities.Discount"));
    xs.alias("barcode", loadClass("com.norvimex.bridge.bcore.entities.Barcode"));
    xs.alias("transaction", loadClass("com.norvimex.bridge.bcore.entities.transactions.Transaction"));
    // Same pattern as "ticket": both classes are written as "transaction", and reading resolves
    // the name to MiscellaneousTransaction.
    xs.alias("transaction", loadClass("com.norvimex.bridge.bcore.entities.MiscellaneousTransaction"));
    xs.alias("dailyClose", loadClass("com.norvimex.bridge.bcore.entities.transactions.DailyCloseTransaction"));
    xs.alias("posDailyClose", loadClass("com.norvimex.bridge.bcore.entities.transactions.POSDailyCloseTransaction"));
    xs.alias("posFirstStart", loadClass("com.norvimex.bridge.bcore.entities.transactions.POSFirstTransaction"));
    xs.alias("newCustomer", loadClass("com.norvimex.bridge.bcore.entities.transactions.CustomerTransaction"));
    xs.alias("itemTicketStockInformation", loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation"));

    configureCustomer();
    xs.alias("customerOrderIdentification", loadClass("com.norvimex.bridge.bcore.entities.transactions.CustomerOrderIdentification"));
    xs.alias("partyIdentification", loadClass("com.norvimex.bridge.bcore.entities.party.PartyIdentification"));
    xs.alias("partyRoleAssignment", loadClass("com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment"));
    xs.alias("partyContactMethod", loadClass("com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod"));
    xs.alias("taxRegistration", loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistration"));
    xs.alias("taxRegistrationTaxType", loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxRegistrationTaxType"));
    xs.alias("taxCertificate", loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate"));
    xs.alias("jurisdictionAndType", loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType"));
    xs.alias("jurisdiction", loadClass("com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction"));
    xs.alias("vtolCode", loadClass("com.norvimex.bridge.bcore.entities.VtolCode"));
    xs.alias("operationApproval", loadClass("com.norvimex.bridge.bcore.entities.security.OperationApproval"));

    // An implicit collection writes each list entry directly under its owner with the given
    // element name, with no wrapper element for the field. For example, two entries in a Ticket's
    // taxDetail become two sibling taxDetail elements inside ticket.
    xs.addImplicitCollection(loadClass("com.norvimex.bridge.bcore.entities.transactions.Ticket"), "taxDetail", "taxDetail", loadClass("com.norvimex.bridge.bcore.entities.TaxDetail"));
    xs.addImplicitCollection(loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket"), "authorizations", "operationApproval", loadClass("com.norvimex.bridge.bcore.entities.security.OperationApproval"));
    xs.addImplicitCollection(loadClass("com.norvimex.bridge.bcore.entities.transactions.Transaction"), "approvals", "operationApproval", loadClass("com.norvimex.bridge.bcore.entities.security.OperationApproval"));
    xs.addImplicitCollection(loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket"), "linkedItemTickets", "taxDetail", loadClass("com.norvimex.bridge.bcore.entities.TaxDetail"));
    xs.addImplicitCollection(loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket"), "taxDetail", "taxDetail", loadClass("com.norvimex.bridge.bcore.entities.TaxDetail"));

    // Omitted fields are skipped when writing and ignored when reading. Every other field of these
    // classes is still written, so removing a line here adds that field's whole object graph to
    // the output.
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.Item"), "barcodes");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.Item"), "linkedItems");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.Item"), "parent");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.Item"), "supplier");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.Item"), "brand");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.Item"), "unitOfMeasure");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.Item"), "itemImage");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.Item"), "userData");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.Item"), "internalTaxes");
    // These ItemTicket fields hold other ItemTicket data; leaving them out keeps each item ticket
    // from carrying the others nested inside it.
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket"), "parentItemTicket");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket"), "linkedItemTickets");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket"), "voidedItems");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket"), "voidedByList");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket"), "promoSequence");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig"), "frankingFormat");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig"), "paymentPlans");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.CouponIssuedTicket"), "generatorsItems");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.configuration.CouponConfiguration"), "appliedItems");
    xs.omitField(loadClass("com.norvimex.fwk.security.User"), "level");
    xs.omitField(loadClass("com.norvimex.fwk.security.User"), "roles");
    // With both Item.barcodes and Barcode.item omitted, neither side of that pair is written from
    // the other.
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.Barcode"), "item");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.TenderRepository"), "store");
    xs.omitField(loadClass("com.norvimex.fwk.retailmodel.impl.Store"), "regions");
    xs.omitField(loadClass("com.norvimex.fwk.retailmodel.impl.Store"), "city");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.TillWorkstation"), "workstation");
    xs.omitField(loadClass("com.norvimex.bridge.bcore.entities.Tender"), "storeTenderConfig");
  }

  @Override
  protected XStream createXStream() {
    // A fresh instance each call, so settings made here and in configure apply only to the XStream
    // returned.
    XStream xs = new XStream();
    // Immutable types are written by value at each occurrence instead of as a reference to an
    // earlier copy, so a repeated amount or date appears in full each time.
    xs.addImmutableType(loadClass("com.norvimex.bridge.bcore.util.DecimalNumber"));
    xs.addImmutableType(loadClass("java.util.Date"));
    // One global converter for dates, built from the inherited getDateFormat() plus the extra
    // pattern "yyyy-MM-dd".
    xs.registerConverter(new DateConverter(getDateFormat(), new String[]{"yyyy-MM-dd"}));
    // A local converter applies only to Transaction.businessDayDate and takes precedence there
    // over the global converter. It writes the field with the day-only pattern "yyyy-MM-dd", and
    // it also takes "yyyy-MM-dd kk:mm:ss" as a second pattern (kk is the hour from 1 to 24).
    xs.registerLocalConverter(loadClass("com.norvimex.bridge.bcore.entities.transactions.Transaction"), "businessDayDate", new DateConverter("yyyy-MM-dd", new String[]{"yyyy-MM-dd kk:mm:ss"}));
    return xs;
  }

  /** Loads a class by name, reporting a missing class as NoClassDefFoundError. */
  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // initCause returns Throwable, hence the cast. The original ClassNotFoundException stays
      // attached as the cause, so the missing class name remains visible in the stack trace.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
