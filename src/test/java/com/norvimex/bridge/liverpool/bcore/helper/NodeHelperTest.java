package com.norvimex.bridge.liverpool.bcore.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreAgentConfig;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLFilesAccessConfigurator;

import java.net.BindException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.FileAgentStandIn;

/**
 * Agent liveness of a till that reaches the store's files through the agent: the lab store's
 * nodes file names the file agent; the review thread pings it over REST every few seconds and
 * marks it up while it answers and down once it stops.
 */
public class NodeHelperTest {

	/**
	 * Gives the agent an empty root of its own for each run, and it is deleted when the test ends.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void marksTheLabAgentUpWhileItAnswersAndDownOnceItStops() throws Exception {
		// These are set before the configurator and the helper are built. Only implGsa is cleared
		// at the end, so bcPath and filesAccessPath stay set for later tests in the same JVM.
		System.setProperty("implGsa", "rest");
		System.setProperty("bcPath", "src/main/config/");
		System.setProperty("filesAccessPath", "filesAccessConfigLabPc.xml");
		XMLFilesAccessConfigurator config = new XMLFilesAccessConfigurator();
		config.setFileAccesConfigurationPath("src/main/config/filesAccessConfigLabPc.xml");
		config.initialized();
		FilesAccessHelper.getInstance().setConfigurator(config);

		FileAgentStandIn agent;
		// The nodes file names port 8280. When that port is already taken, port 0 lets the system
		// pick a free one, and the helper is pointed at it below.
		try {
			agent = new FileAgentStandIn(8280, tmp.getRoot());
		} catch (BindException labPortTaken) {
			agent = new FileAgentStandIn(0, tmp.getRoot());
		}
		BridgeCoreAgentConfig labAgent;
		try {
			// the helper as the till's start-up builds it from the nodes file; it waits for the
			// first review of the agents, not for its own time-out
			long start = System.currentTimeMillis();
			NodeHelper nodes = NodeHelper.getNewInstance();
			assertTrue(System.currentTimeMillis() - start < 30000);
			assertEquals(1, nodes.getAgentNodes().size());
			labAgent = (BridgeCoreAgentConfig) nodes.getAgentNodes().get(0);
			assertEquals("127.0.0.1", labAgent.getIp());
			// the lab's port 8280, or a free one when a stand-in already runs there
			nodes.setPortClientRest(new Integer(agent.getPort()));
			assertTrue("a running agent was not marked up", waitFor(labAgent, true));
			assertTrue(NodeHelper.isActiveAgent);
		} finally {
			// Closed in finally so a failing assertion cannot leave the port bound. The checks
			// after this block need the agent gone.
			agent.close();
		}
		assertTrue("a stopped agent was not marked down", waitFor(labAgent, false));
		// isActiveAgent is static, so it holds the last review result of the helper class, not of
		// this instance alone.
		assertFalse(NodeHelper.isActiveAgent);
		System.clearProperty("implGsa");
	}

	/**
	 * Polls every 200 ms for up to 15 seconds, which spans several review rounds. It returns the
	 * state found at the end, so false means the expected state never came.
	 */
	private static boolean waitFor(BridgeCoreAgentConfig agent, boolean active) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (agent.isActive() != active && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		return agent.isActive() == active;
	}
}
