/*
 * Starts a FileAgentStandIn on port 0 with a temporary folder and sends it a server status through
 * BcRestHelper.sendAck0 and a RestClient. The server's servers.status file must then map the first
 * list element to the others joined by spaces. A call to an operation the server does not serve
 * must return false.
 */
package com.norvimex.bridge.liverpool.bcore.helper;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcoreserver.rest.RestClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.FileAgentStandIn;

/**
 * A server's status sent to the bridge server's REST service as SendStatusServerRule sends it, to
 * the servers' stand-in on localhost, which keeps it.
 */
public class BcRestHelperTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static FileAgentStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0; the client reads the port through getPort.
		server = new FileAgentStandIn(0, tmp.getRoot());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	@Test
	public void statusIsKeptByServerAndAnUnservedOperationIsRefused() throws Exception {
		// The trailing slash and context path come before the operation that sendAck0 adds.
		RestClient client = new RestClient("http://localhost:" + server.getPort() + "/bridge-server-rest-liverpool/", "xml");
		boolean sent = BcRestHelper.getInstance().sendAck0("UpdateServerStatusService.sendMyStatus", "UpdateServerStatusService",
				Arrays.asList(new String[] {"127.0.0.1", "servidor1", "3", "7"}), client);
		assertEquals(true, sent);
		Properties status = new Properties();
		FileInputStream in = new FileInputStream(new File(tmp.getRoot(), "servers.status"));
		status.load(in);
		in.close();
		assertEquals("servidor1 3 7", status.getProperty("127.0.0.1"));

		// The server does not serve this operation, so sendAck0 returns false instead of throwing.
		assertEquals(false, BcRestHelper.getInstance().sendAck0("StoreStatusService.close", "StoreStatusService",
				Arrays.asList(new String[] {"1"}), client));
	}
}
