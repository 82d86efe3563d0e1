/*
 * Runs a TLOG through the file agent two ways against an embedded Artemis broker on localhost.
 * Setup picks a free port, writes a copy of the shipped JMS config that points at it into a
 * temporary folder, and starts the broker and an agent listening on bridgeAgent. The test then
 * sends one TLOG over JMS and checks the reply, sends a second over REST, and reads the agent's
 * file expecting both. The bcPath and implGsa system properties are the state the code under test
 * reads.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.core.Context;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;
import org.apache.activemq.artemis.jms.client.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.FileAgentStandIn;
import standin.ServersStandIn;

/**
 * A TLOG sent to the store's file agent by the till's JMS and REST clients, to the agent's
 * stand-in behind an embedded broker on localhost.
 */
public class FileAgentTlogTest {

	private static EmbeddedActiveMQ broker;
	private static FileAgentStandIn agent;
	private static File folder;

	@BeforeClass
	public static void startServers() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed at once so the broker can
		// bind it.
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		folder = Files.createTempDirectory("agent").toFile();
		FileWriter conf = new FileWriter(new File(folder, "jmsConfig.properties"));
		// Every 61616 in the shipped config becomes the chosen port, so the JMS client reaches
		// this broker.
		for (String line : Files.readAllLines(new File("src/main/config/jmsConfig.properties").toPath())) {
			conf.write(line.replace("61616", String.valueOf(port)) + "\n");
		}
		conf.close();
		System.setProperty("bcPath", folder.getPath() + File.separator);
		System.setProperty("implGsa", "jms");
		broker = ServersStandIn.startBroker(port);
		// The agent also takes port 0, and tlog reads the bound port back through getPort for the
		// REST client.
		agent = new FileAgentStandIn(0, folder);
		agent.listen(new ActiveMQConnectionFactory("tcp://127.0.0.1:" + port), "bridgeAgent");
	}

	@AfterClass
	public static void stopServers() throws Exception {
		agent.close();
		broker.stop();
		System.clearProperty("implGsa");
	}

	private static BcMessageCreator tlog(String body) {
		Context context = new Context();
		context.put("storeCode", "0042");
		context.put("terminalCode", "5");
		// Store 0042 and terminal 5 end up as the file name 42-5.tlog, as the assertions below
		// expect.
		BcMessageCreator message = new BcMessageCreator(context, "<tlog>" + body + "</tlog>");
		message.setIpAgent("127.0.0.1");
		message.setPortClientRest(new Integer(agent.getPort()));
		return message;
	}

	@Test
	public void tlogsAreKeptByTheAgentOverJmsAndRest() throws Exception {
		ProcessFilesMessage answer = JMSUtil.sendAndReceiveMessage(tlog("01|venta"));
		assertEquals(0, answer.getInt("agentResponseCode"));
		assertTrue(new String(answer.getBytes("agentFromRead"), "UTF-8").contains("1 en 42-5.tlog"));

		System.setProperty("implGsa", "files");
		AgentRestUtil.sendTlogRest(tlog("02|devolucion"));

		List<String> kept = Files.readAllLines(new File(folder, "42-5.tlog").toPath());
		assertEquals(2, kept.size());
		assertTrue(kept.get(1).endsWith("02|devolucion</tlog>"));
	}
}
