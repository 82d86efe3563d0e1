/*
 * Checks supervisor approval for a tender adjustment on the generic till. After login, a first
 * payment of 10 is added, and a second of 5 raises an authorization request instead. The
 * authorization popup turns typed keys into an accepted event, and its supervisor name, password
 * and operations are passed to the authorization model. That model answers through the request's
 * callback: a wrong password yields a payment error, the right one adds the payment. The TLOG goes
 * to a temporary folder that puts the lab store's files back afterwards.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.views.gui.GenericViewsKeysTest;
import com.norvimex.bridge.pos.views.gui.popup.AuthorizationView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Supervisor approval on the generic till: a cashier's tender adjustment paying less than
 * the original asks for a supervisor; the authorization popup takes the user and password typed
 * (as at the login) and the authorization model hands them to the request, as its presenter does:
 * a wrong password of supervisor 91 is refused, the right one approves and the payment is added.
 */
public class GenericTillApprovalTest {

    /**
     * Sets tlogDirectory to a temporary folder for the test and restores the lab store's data
     * files after it.
     */
    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    /**
     * Filled by the LabTill.collect handlers and drained in step order by LabTill.next.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    /** The supervisor's user and password typed on the popup, then Enter. */
    private AuthorizationAcceptedEvent typed(AuthorizationView popup, AuthorizationRequestData request,
            String user, String password) throws InterruptedException {
        // The popup answers with an accepted event whatever password is typed; only
        // authorizeRequest later checks it.
        popup.showAuthorizationMessage(request);
        popup.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence("LOGIN_USUARIO_TXT", 0, user),
                new KeySequence("LOGIN_CLAVE_TXT", 0, password), new KeySequence(1, "")}));
        return (AuthorizationAcceptedEvent) LabTill.next(events, AuthorizationAcceptedEvent.class);
    }

    @Test
    public void aLowerAdjustmentIsApprovedByTheSupervisorsPasswordAndAWrongOneRefused() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        TenderAdjustmentModel adjustment = (TenderAdjustmentModel) builder.createTenderAdjustmentModel();
        AuthorizationModel authorization = (AuthorizationModel) builder.createAuthorizationModel();
        // The popup gets an interface facade with a simple translator, enough for it to take the
        // key sequences below.
        AuthorizationView popup = new AuthorizationView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        popup.whenAuthorizationAccepted(LabTill.collect(events, AuthorizationAcceptedEvent.class));
        adjustment.whenStartTransaction(LabTill.collect(events, TransactionStartedEvent.class));
        adjustment.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        adjustment.whenPaymentAdditionError(LabTill.collect(events, PaymentAdditionErrorEvent.class));
        adjustment.whenAuthorizationRequest(LabTill.collect(events, AuthorizationRequestEvent.class));

        GenericTill.logIn(events, login, "11", "1234");
        // Begins the transaction with the model's own option id.
        adjustment.beginTransaction(adjustment.getOptionId());
        LabTill.next(events, TransactionStartedEvent.class);
        // Tender 1 for 10 is added without approval.
        adjustment.addPayment(Integer.valueOf(1), "10", new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        // A lower amount of 5 on the same tender raises an authorization request instead of a
        // PaymentAddedEvent.
        adjustment.addPayment(Integer.valueOf(1), "5", new HashMap());
        AuthorizationRequestEvent request = (AuthorizationRequestEvent) LabTill.next(events, AuthorizationRequestEvent.class);
        // The first of the request's authorization data is what the popup shows.
        AuthorizationRequestData asked = (AuthorizationRequestData) request.getRepresentation().getAuthorizationRequests().get(0);

        // Hands the request's callback to the authorization model, as its presenter does;
        // authorizeRequest reports through it.
        authorization.setAuthorizationCallback(request.getCallback());
        AuthorizationAcceptedEvent wrong = typed(popup, asked, "91", "1111");
        // The popup passes on the request's operation as the one to approve.
        assertEquals(asked.getOperation(), wrong.getOperationsToApprove());
        authorization.authorizeRequest(wrong.getSupervisorName(), wrong.getSupervisorPassword(),
                wrong.getOperationsToApprove(), wrong.getEntryMethod());
        PaymentAdditionErrorEvent refused = (PaymentAdditionErrorEvent) LabTill.next(events, PaymentAdditionErrorEvent.class);
        // The refusal carries code 10021, and the payment is not added.
        assertEquals(10021, ((BcException) refused.getException()).getCode());

        // The same popup and request are reused; only the password differs, and a
        // PaymentAddedEvent follows.
        AuthorizationAcceptedEvent right = typed(popup, asked, "91", "9999");
        authorization.authorizeRequest(right.getSupervisorName(), right.getSupervisorPassword(),
                right.getOperationsToApprove(), right.getEntryMethod());
        LabTill.next(events, PaymentAddedEvent.class);
    }
}
