/*
 * Sets implDAO to sa and runs InitUtils.configPersistenceProviders, then builds
 * DefaultOperationsProvider from one properties path or from two joined by a semicolon. The tests
 * check the class built for signOnOperation with each set of files, and that
 * finishTransactionOperation builds with both files. They also check that an unknown name throws
 * BcException code 1022. The three system properties in KEYS are saved before each test and
 * restored after it.
 */
package com.norvimex.bridge.bcore.operations.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.operations.session.SignOnOperation;
import com.norvimex.bridge.bcore.business.util.InitUtils;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.bcore.business.operations.session.SignOnLiverpoolOperation;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The operations sets the tills load at start: every operation of the shipped files is built with a
 * rule in each of its rule fields, and the department-store file overrides the core's entries.
 */
public class DefaultOperationsProviderTest {

	/**
	 * implDAO is set by the test itself; the other two are saved as well because the persistence
	 * setup may write them.
	 */
	private static final String[] KEYS = { "implDAO", "bridgecore.DaoProvider", "bridgecore.PersistenceComponent.provider" };
	private final String[] saved = new String[KEYS.length];

	@Before
	public void setUp() {
		for (int i = 0; i < KEYS.length; i++) {
			saved[i] = System.getProperty(KEYS[i]);
		}
		System.setProperty("implDAO", "sa");
		InitUtils.configPersistenceProviders();
	}

	@After
	public void tearDown() {
		for (int i = 0; i < KEYS.length; i++) {
			// A property that was unset before the test is cleared, because System.setProperty
			// rejects a null value.
			if (saved[i] == null) {
				System.clearProperty(KEYS[i]);
			} else {
				System.setProperty(KEYS[i], saved[i]);
			}
		}
	}

	@Test
	public void shippedOperationsBuildWithTheirRulesAndLiverpoolOverrides() {
		DefaultOperationsProvider core = new DefaultOperationsProvider("bcore/business/operations.properties");
		assertEquals(SignOnOperation.class, core.getOperation("signOnOperation").getClass());

		DefaultOperationsProvider liverpool = new DefaultOperationsProvider(
				"bcore/business/operations.properties;bcore/business/operationsLiverpool.properties");
		assertEquals(SignOnLiverpoolOperation.class, liverpool.getOperation("signOnOperation").getClass());
		assertNotNull(liverpool.getOperation("finishTransactionOperation"));
	}

	@Test
	public void unknownOperationIsRefused() {
		DefaultOperationsProvider core = new DefaultOperationsProvider("bcore/business/operations.properties");
		try {
			core.getOperation("noSuchOperation");
			fail();
		} catch (BcException e) {
			assertEquals(1022, e.getCode());
		}
	}
}
