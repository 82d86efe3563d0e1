package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.thoughtworks.xstream.XStream;

/**
 * This rule generate the POSLog information, based in the parent class,
 * with the difference that the Ticket class is aliased as ticket.
 */
public class GeneratePoslogRule extends GenerateTlogRule {

    /**
     * This method is the base method, which implements the business logic needed
     * by the process.
     *
     * @param context the current context, where the information was pushed by any other
     *                rule or listener of the process.
     * @return an String, in most of the instances the result is null.
     */
    @Override
    protected String doIt(Context context) {
        // asserts
        new ContextAssertions(context)
                .mandatory("transaction",
                           (transactionClass == null) ?
                                   transactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.Transaction")
                                   : transactionClass);
        // get transaction from the input context
        Transaction transaction = (Transaction) context.get("transaction");
        // get the needed information from the context
        ElectronicJournal ej = (ElectronicJournal) context.get("electronicJournalList");
        // The journal and audit entries are optional here and may be null when passed to generate.
        ElectronicAudit aud = (ElectronicAudit) context.get("auditList");
        // generate the tlog
        String tlog = generate(transaction, ej, aud, context);
        // The output is stored under "tlog", the same key used for the plain log, so later rules
        // read it the same way.
        context.put("tlog", tlog);
        return null;
    }

    /**
     * In this method you can to configure the desired instance of the xstream
     * before to render the object.
     *
     * @param xstream the xstream
     */
    @Override
    protected void configure(XStream xstream) {
        // The alias is registered before the parent's configuration runs, so Ticket instances
        // serialize under the element name "ticket".
        xstream.alias("ticket", (ticketClass == null) ?  ticketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.Ticket")
                : ticketClass);
        super.configure(xstream);
    }


    static private Class transactionClass;
    static private Class ticketClass;
    static Class loadClass(String param)
    {
        try {
            return Class.forName(param);
        } catch (java.lang.ClassNotFoundException ex) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
    }
}
