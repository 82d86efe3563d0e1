/*
 * Builds an operator session by hand around a one-payment sale and runs
 * ValidateTenderChangeLimitsRule on a Context that holds it. session() fixes the tender's maximum
 * change at 100.00 and the payment at 500.00. It varies only three things: whether the terminal
 * enables change limits, the change given, and the user's single role. Each test then checks what
 * the rule returns (null when it passes), which exception and code it throws, and which
 * authorization requests it leaves on the session. The XML serializer is registered once, before
 * any session is built, because the ticket is put into a SerializedTransaction.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.converters.serializer.XmlSerializer;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.security.Role;
import com.norvimex.fwk.security.User;

/**
 * Change given on a payment against the tender's maximum change: rejected outright when the
 * terminal has no change limits enabled, otherwise an authorization request for the operator.
 */
public class ValidateTenderChangeLimitsRuleTest {

    /**
     * Key of the authorization request the rule files for excess change; the approval in the third
     * test must carry this same key for the second run to pass.
     */
    private static final String REQUEST = "exceedTenderChangeLimit";

    /**
     * Runs once for the class, before the first session() call stores a ticket in its serialized
     * holder.
     */
    @BeforeClass
    public static void registerSessionSerializer() {
        // as the core provider does at start-up
        Serializers.register(new XmlSerializer());
    }

    /**
     * Only limitsEnabled, change and role vary. The ticket total is 500.00 minus the change, so
     * with change 150.00 the total is 350.00 and the 500.00 payment covers it with 150.00 left
     * over.
     */
    private OperatorSession session(boolean limitsEnabled, String change, String role) {
        TerminalTenderConfig tender = new TerminalTenderConfig();
        tender.setChangeAllowed(true);
        // The fixed limit every test is measured against: 100.00 is at the limit, and 100.01 is
        // one cent over it.
        tender.setMaxAuthorizedChangeAmount(new DecimalNumber("100.00"));
        PaymentTransaction payment = new PaymentTransaction();
        payment.setAmount(new DecimalNumber("500.00"));
        payment.setTender(tender);
        payment.setChange(new DecimalNumber(change));

        Ticket ticket = new Ticket(TransactionSubtype.SALE);
        ticket.setTotal(new DecimalNumber("500.00").sub(new DecimalNumber(change)));
        ticket.addPaymentTransaction(payment);
        SerializedTransaction serialized = new SerializedTransaction();
        serialized.setTransaction(ticket);

        TerminalOptions terminalOptions = new TerminalOptions();
        // The rule's choice between rejecting outright and asking for authorization turns on this
        // flag.
        terminalOptions.setEnabledTenderChangeLimits(Boolean.valueOf(limitsEnabled));
        SerializedOptions options = new SerializedOptions();
        options.setTerminalOptions(terminalOptions);
        // Store options are present but left at their defaults.
        options.setStoreOptions(new StoreOptions());

        User user = new User();
        List roles = new ArrayList();
        Role r = new Role();
        r.setName(role);
        roles.add(r);
        user.setRoles(roles);

        OperatorSession session = new OperatorSession();
        session.setSerializedTransaction(serialized);
        session.setSerializedOptions(options);
        session.setUser(user);
        return session;
    }

    /**
     * The rule finds the session only through this entry under "session"; when a test needs
     * approvals, they go into the same context under "approvals".
     */
    private static Context contextWith(OperatorSession session) {
        Context context = new Context();
        context.put("session", session);
        return context;
    }

    @Test
    public void changeWithinTheTenderMaximumPasses() {
        // Change exactly equal to the maximum passes even with limits off, and the rule leaves no
        // authorization request behind.
        OperatorSession session = session(false, "100.00", "pos-ventas");
        assertNull(new ValidateTenderChangeLimitsRule().execute(contextWith(session)));
        assertTrue(session.getAuthorizationRequests().isEmpty());
    }

    @Test
    public void excessChangeWithoutEnabledLimitsIsRejectedWithItsCode() {
        // Just over the maximum with limits off. The authorization subtype is caught first, so if
        // the rule asks for approval the test fails; any other BcException must carry code 10381.
        try {
            new ValidateTenderChangeLimitsRule().execute(contextWith(session(false, "100.01", "pos-ventas")));
            fail("change above the tender maximum must be rejected");
        } catch (BcAuthorizationRequiredException e) {
            fail("no authorization can be asked when the terminal has no change limits enabled");
        } catch (BcException e) {
            assertEquals(10381, e.getCode());
        }
    }

    @Test
    public void excessChangeAsksACashierForAuthorizationAndPassesOnceApproved() {
        // Limits on and change 150.00, which is 50.00 above the maximum, for a user whose only
        // role is pos-ventas.
        OperatorSession session = session(true, "150.00", "pos-ventas");
        try {
            new ValidateTenderChangeLimitsRule().execute(contextWith(session));
            fail("a cashier needs a supervisor for change above the maximum");
        } catch (BcAuthorizationRequiredException e) {
            assertEquals(10024, e.getCode());
            assertEquals(1, session.getAuthorizationRequests().size());
            assertEquals(REQUEST, ((AuthorizationRequest) session.getAuthorizationRequests().get(0)).getKey());
        }

        // The rule runs a second time over the same session, now with an approval for REQUEST in
        // the context, and returns null. The approving User is blank, so the test makes no demand
        // on who approved.
        Context approved = contextWith(session);
        Approvals approvals = new Approvals();
        approvals.add(new OperationApproval(REQUEST, new User()));
        approved.put("approvals", approvals);
        assertNull(new ValidateTenderChangeLimitsRule().execute(approved));
    }

    @Test
    public void supervisorMayGiveExcessChangeWithoutAuthorization() {
        // Same excess change with limits on, but the role is pos-supervisor: the rule passes and
        // files no request.
        OperatorSession session = session(true, "150.00", "pos-supervisor");
        assertNull(new ValidateTenderChangeLimitsRule().execute(contextWith(session)));
        assertTrue(session.getAuthorizationRequests().isEmpty());
    }
}
