/*
 * Builds the bridge-core configuration of the payment terminal: a workflow of three activities
 * whose transitions follow the results the activity implementations pass to finish, plus three
 * registered services. The register hooks are overridden empty, so the configuration returned by
 * createConfiguration is all this provider adds.
 */
package com.norvimex.vtol.direct.providers;

import com.norvimex.bridge.bcore.core.config.BridgeCoreConfiguration;
import com.norvimex.bridge.bcore.core.config.BridgeCoreWorkflow;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreProvider;
import com.norvimex.vtol.direct.activities.AddPaymentActivity;
import com.norvimex.vtol.direct.activities.IdleActivity;
import com.norvimex.vtol.direct.activities.InitializeTransactionActivity;
import com.norvimex.vtol.direct.activities.impl.AddPaymentActivityImpl;
import com.norvimex.vtol.direct.activities.impl.IdleActivityImpl;
import com.norvimex.vtol.direct.activities.impl.InitializeTransactionActivityImpl;
import com.norvimex.vtol.direct.services.CardPaymentService;
import com.norvimex.vtol.direct.services.CashAdvanceService;
import com.norvimex.vtol.direct.services.FtpService;
import com.norvimex.vtol.direct.services.impl.CardPaymentServiceImpl;
import com.norvimex.vtol.direct.services.impl.CashAdvanceServiceImpl;
import com.norvimex.vtol.direct.services.impl.FtpServiceImpl;

/**
 * Workflow of the payment terminal: Idle, then InitializeTransaction (no transaction open) and
 * AddPayment (a transaction takes payments) in turn.
 */
public class VtolDirectProviderImpl extends BridgeCoreProvider {

	/**
	 * Each transition reads: when the named method of the activity finishes with the given result,
	 * the workflow moves to the target activity.
	 */
	protected BridgeCoreConfiguration createConfiguration(BridgeCoreProviderKey key) {
		BridgeCoreWorkflow workflow = new BridgeCoreWorkflow(key);

		// IdleActivityImpl.startup always finishes with "success", so this transition is taken on
		// every startup.
		workflow.addActivity(IdleActivity.class, IdleActivityImpl.class)
				.addTransition("startup", "success", InitializeTransactionActivity.class);

		workflow.addActivity(InitializeTransactionActivity.class, InitializeTransactionActivityImpl.class)
				.addTransition("initializeWithPayment", "success", AddPaymentActivity.class);

		// addPayment has no transition: it returns or throws without calling finish, so the
		// workflow stays here for every further payment until finishTransaction, cancelled or not,
		// sends it back to InitializeTransaction.
		workflow.addActivity(AddPaymentActivity.class, AddPaymentActivityImpl.class)
				.addTransition("finishTransaction", "success", InitializeTransactionActivity.class);

		BridgeCoreConfiguration configuration = new BridgeCoreConfiguration(key, workflow);
		// Services are registered by interface together with the class that implements it.
		configuration.addService(CashAdvanceService.class, CashAdvanceServiceImpl.class);
		configuration.addService(CardPaymentService.class, CardPaymentServiceImpl.class);
		configuration.addService(FtpService.class, FtpServiceImpl.class);
		return configuration;
	}

	/** The terminal runs no bcore operations. */
	protected void registerOperationsProviders() {
	}

	/** The terminal reaches the VTOL through its own controller, not through remote services. */
	protected void registerRemoteServiceProviders() {
	}

	/** Nothing of the terminal is serialized by the bcore. */
	protected void registerSerializers() {
	}
}
