package com.norvimex.bridge.bcore.business.rules.audit;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;
import com.thoughtworks.xstream.XStream;

public class GenerateAuditRule
    extends GenerateAuditImplRule {

    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.operations.base.Rule#execute(com.norvimex.bridge.bcore.core.Context)
     */
    public String execute(Context ctx) {
        /*
         * Checks for the presence, the type and the kind of the input
         * parameters
         */
        new ContextAssertions(ctx).mandatory("terminalCode", String.class).optional("transactionId",
                String.class);

        final ElectronicAudit aud = (ElectronicAudit) ctx.get("auditList");
        // With no audit or no lines, "audit" is still put as null so a value left by an earlier
        // run is cleared.
        if (aud != null && aud.getLinesAudit().size() > 0) {
            String audXml = generate(aud, ctx);
            ctx.put("audit", audXml);
        } else {
            ctx.put("audit", null);
        }

        return null;
    }

    /**
     * Configures the aliases of the audit classes
     *
     * @param xstream The xstream conversor
     */
    protected void configure(XStream xstream) {
        // The alias is already set by the superclass; re-registering the same mapping is harmless.
        xstream.alias("audit", ElectronicAudit.class);
        super.configure(xstream);
    }
}
