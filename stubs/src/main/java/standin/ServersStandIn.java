// Stand-in for the store's servers, started together on localhost: the VTOL payment switch
// (VtolSwitchStandIn), the VTOL Store channel (VtolStoreStandIn), an embedded ActiveMQ Artemis
// JMS broker (the served package), the file agent (FileAgentStandIn) on HTTP and on the
// agent's queue, and the EIC module gateway (EicStandIn). Ports and names are the settings read
// in main.
package standin;

import ar.com.synthesis.vtol.client.VtolSwitchStandIn;

import java.io.File;

import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;
import org.apache.activemq.artemis.jms.client.ActiveMQConnectionFactory;
import org.apache.log4j.BasicConfigurator;

public class ServersStandIn {

	/** Starts an embedded broker with no persistence and no security, accepting on the URL's port. */
	public static EmbeddedActiveMQ startBroker(int port) throws Exception {
		EmbeddedActiveMQ broker = new EmbeddedActiveMQ();
		broker.setConfiguration(new ConfigurationImpl().setPersistenceEnabled(false).setSecurityEnabled(false)
				.addAcceptorConfiguration("tcp", "tcp://127.0.0.1:" + port));
		broker.start();
		return broker;
	}

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		int switchPort = Integer.getInteger("vtol.switch.port", 4000).intValue();
		new Thread(new VtolSwitchStandIn(switchPort), "vtol-switch").start();
		new Thread(new VtolStoreStandIn(Integer.getInteger("vtolStore.port", 4100).intValue()), "vtol-store").start();
		new Thread(new EicStandIn(Integer.getInteger("eic.port", 9000).intValue()), "eic").start();
		int jmsPort = Integer.getInteger("jms.port", 61616).intValue();
		startBroker(jmsPort);
		FileAgentStandIn agent = new FileAgentStandIn(Integer.getInteger("agent.port", 8280).intValue(),
				new File(System.getProperty("agent.dir", "target/agent")));
		agent.listen(new ActiveMQConnectionFactory("tcp://127.0.0.1:" + jmsPort), System.getProperty("agent.queue", "bridgeAgent"));
	}
}
