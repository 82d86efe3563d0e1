/*
 * Builds the tlog for a customer order control transaction and stores it in the context under
 * "tlog". doIt reads the transaction, the electronic journal and the audit list from the context
 * and hands them to the inherited generate method. configure registers XML element names and
 * implicit lists for the transaction's classes on an XStream instance, then applies the parent's
 * settings.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.GenerateTlogRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.AggregateItem;
import com.norvimex.bridge.bcore.entities.TaxDetail;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.thoughtworks.xstream.XStream;

public class GenerateCustomerOrderControlTlogRule extends GenerateTlogRule {

    public String doIt(Context context) {
        // Only the transaction is asserted; the journal and audit entries are cast without any
        // checks.
        new ContextAssertions(context).mandatory("transaction", CustomerOrderControlTransaction.class);

        CustomerOrderControlTransaction orderControlTransaction = (CustomerOrderControlTransaction) context.get("transaction");
        ElectronicJournal electronicJournal = (ElectronicJournal) context.get("electronicJournalList");
        ElectronicAudit electronicAudit = (ElectronicAudit) context.get("auditList");

        String tlog = generate(orderControlTransaction, electronicJournal, electronicAudit, context);

        context.put("tlog", tlog);

        // The result is passed on through the context, not through the return value.
        return null;
    }


    @Override
    protected void configure(XStream xstream) {
        xstream.alias("customerOrderControl", CustomerOrderControlTransaction.class);
        xstream.alias("lineItem", CustomerOrderControlTransactionLineItem.class);
        xstream.alias("aggregateItem", AggregateItem.class);
        // Tax details and approvals appear as repeated taxDetail and operationApproval elements
        // directly under each lineItem, with no wrapping list element.
        xstream.addImplicitCollection(CustomerOrderControlTransactionLineItem.class, "taxDetail", "taxDetail", TaxDetail.class);
        xstream.addImplicitCollection(CustomerOrderControlTransactionLineItem.class, "authorizations", "operationApproval", OperationApproval.class);

        super.configure(xstream);
    }

}
