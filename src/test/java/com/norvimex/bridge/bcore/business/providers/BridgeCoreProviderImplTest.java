/*
 * Builds the POS configuration once and walks its workflow the way the core does after an activity
 * call: it looks up a transition by operation and outcome, and if none is found it falls back to
 * the outcome alone. The tests cover the start in the idle activity and the routes through
 * sign-on, selling and store close. They also check the validation errors for a bad operation name
 * and for a transition to an activity that was never added, and the VTOL service implementation
 * the provider registers.
 */
package com.norvimex.bridge.bcore.business.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import com.norvimex.bridge.bcore.business.activities.IdleActivity;
import com.norvimex.bridge.bcore.business.activities.LoginActivity;
import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity;
import com.norvimex.bridge.bcore.business.activities.StoreCloseActivity;
import com.norvimex.bridge.bcore.business.services.VTOLService;
import com.norvimex.bridge.bcore.core.config.ActivityConfig;
import com.norvimex.bridge.bcore.core.config.BridgeCoreConfiguration;
import com.norvimex.bridge.bcore.core.config.BridgeCoreWorkflow;
import com.norvimex.bridge.bcore.core.config.TransitionConfig;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.exceptions.BcException;

/**
 * The till's workflow as the core provider builds it: where each activity leads for an
 * operation and its outcome, looked up the way the activity proxy does after each call; and the
 * services it registers.
 */
public class BridgeCoreProviderImplTest {

    /**
     * Built and validated once for the class and read by every test.
     */
    private static BridgeCoreWorkflow workflow;

    @BeforeClass
    public static void buildPosWorkflow() {
        BridgeCoreConfiguration configuration = new BridgeCoreProviderImpl().createConfiguration(BridgeCoreProviderKey.POS);
        // what the BridgeCore checks before entering the workflow
        configuration.validate();
        workflow = configuration.getWorkflow();
    }

    /** The target of an operation's outcome, falling back to the outcome alone, as the core does. */
    private static Class next(Class activity, String operation, Class[] params, String outcome) throws Exception {
        // getMethod finds public methods only and throws if the name or parameter types do not
        // match, so params must match the declared signature exactly.
        ActivityConfig config = workflow.getActivityConfig(activity);
        Method method = activity.getMethod(operation, params);
        TransitionConfig transition = config.getTransitionConfig(method, outcome);
        // No transition for this method, so the method-wide lookup with a null method is tried,
        // for example terminalConnectionExpired on finishTransaction resolves this way to
        // IdleActivity.
        if (transition == null) {
            transition = config.getTransitionConfig(null, outcome);
        }
        // Null when neither lookup matches an outcome.
        return transition == null ? null : transition.getTargetActivityConfig().getInterface();
    }

    @Test
    public void tillStartsIdleAndFollowsSignOnIntoSelling() throws Exception {
        assertEquals(BridgeCoreProviderKey.POS.getName(), workflow.getName());
        // The first activity config in the list is where the till starts.
        assertEquals(IdleActivity.class, ((ActivityConfig) workflow.getActivitiesConfig().get(0)).getInterface());

        Class[] code = new Class[] {String.class};
        assertEquals(LoginActivity.class, next(IdleActivity.class, "startup", code, "ready"));
        assertEquals(SpecialLoginActivity.class, next(IdleActivity.class, "startup", code, "sessionInCourse"));
        // selectTransaction is declared with Integer, not int, so Integer.class is the type that
        // resolves.
        assertEquals(SellingActivity.class, next(SelectTransactionActivity.class, "selectTransaction",
            new Class[] {Integer.class}, "selling"));
    }

    @Test
    public void finishingASaleReturnsToSelectionOrGoesToStoreClose() throws Exception {
        Class[] none = new Class[0];
        assertEquals(SelectTransactionActivity.class, next(SellingActivity.class, "finishTransaction", none, "success"));
        assertEquals(StoreCloseActivity.class, next(SellingActivity.class, "finishTransaction", none, "storeClose"));
        assertEquals(SelectTransactionActivity.class, next(SellingActivity.class, "suspendTransaction", none, "success"));
    }

    @Test
    public void expiredConnectionLeadsBackToIdleFromAnyOperation() throws Exception {
        assertEquals(IdleActivity.class, next(SellingActivity.class, "finishTransaction", new Class[0], "terminalConnectionExpired"));
        // An outcome with no transition for the method and none for the whole activity gives null.
        assertNull(next(SellingActivity.class, "finishTransaction", new Class[0], "noSuchOutcome"));
    }

    @Test
    public void transitionForAnOperationTheActivityDoesNotHaveIsRefused() {
        try {
            // Expected to fail with code 1008, so the shared workflow is left unchanged.
            workflow.getActivityConfig(SellingActivity.class).addTransition("noSuchOperation", "success", IdleActivity.class);
            fail("a transition must name an operation of the activity");
        } catch (BcException e) {
            assertEquals(1008, e.getCode());
        }
    }

    @Test
    public void workflowWithATransitionToAnUnconfiguredActivityIsInvalid() {
        // Only the idle activity is added, so its transition points at a LoginActivity the
        // workflow does not hold, and validate reports code 1007.
        BridgeCoreWorkflow partial = new BridgeCoreWorkflow("partial");
        // Reuses the idle implementation class from the POS workflow.
        partial.addActivity(IdleActivity.class, workflow.getActivityConfig(IdleActivity.class).getImplClass())
            .addTransition("startup", "ready", LoginActivity.class);
        try {
            new BridgeCoreConfiguration(partial).validate();
            fail("the login activity is missing");
        } catch (BcException e) {
            assertEquals(1007, e.getCode());
        }
        // The failed validation leaves the activity already added in place.
        assertNotNull(partial.getActivityConfig(IdleActivity.class));
    }

    @Test
    public void vtolServiceAnswersWhetherTheSwitchIsAlive() throws Exception {
        // A fresh configuration, so this test does not depend on the shared workflow.
        Class impl = new BridgeCoreProviderImpl().createConfiguration(BridgeCoreProviderKey.POS)
            .getServiceConfig(VTOLService.class).getImplClass();
        assertFalse(((VTOLService) impl.newInstance()).isAlive());
    }
}
