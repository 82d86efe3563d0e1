package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.converters.serializer.XmlSerializer;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CustomerCdpResponse;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.EicHelper;
import com.norvimex.fwk.communication.impl.tcpip.TcpIpSyncClientCommunication;
import com.norvimex.invoicing.client.BeanLocator;

import java.util.Collections;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.EicStandIn;

/**
 * The CDP customer registry over the EIC gateway, as the till's rules build, send and read it
 * through the lab's EIC settings, to the gateway's stand-in on localhost.
 */
public class ContactEICModuleRuleTest {

	private static EicStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		Serializers.register(new XmlSerializer());
		Messages.configure(Collections.singletonList("eicMessagesLiverpool"), Locale.getDefault(), "target");
		server = new EicStandIn(0);
		new Thread(server).start();
		System.setProperty("bcPath", "src/main/config/");
		System.setProperty("eic.conf", "ac-invoicing-tcp.xml");
		EicHelper.getCurrent().initialize();
		((TcpIpSyncClientCommunication) BeanLocator.getInstance().getBean("invoicingCommunication")).setPort(server.getPort());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	private static Object send(int type, Context context) {
		context.put("eicRequestType", new Integer(type));
		new ContactEICModuleRule().execute(context);
		return context.get("eicResponseMessage");
	}

	@Test
	public void customerAddedWithItsCardIsFoundByTheCardHashAndOnlyByIt() throws Exception {
		TicketLiverpool ticket = new TicketLiverpool(TransactionSubtypeLiverpool.SALE_NORMAL, null);
		ticket.setStoreCode("0042");
		ticket.setCustomerCdpResponse(new CustomerCdpResponse());
		ticket.setNuevoHashCdp("HASH-4521");
		ticket.setResponseServiceHashToken(true);
		OperatorSession session = new OperatorSession();
		session.setSerializedTransaction(new SerializedTransaction(ticket));
		Context context = new Context();
		context.put("session", session);
		context.put("transaction", ticket);
		context.put("customerName", "ANA");
		context.put("customerCurrentMail", "ana@example.com");
		send(47, context);
		new ProcessResponseEICCdpAddClienteRule().execute(context);
		String idCliente = ticket.getCustomerCdpResponse().getIdCliente();
		assertTrue(idCliente != null);

		context.put("onlineToken", "HASH-4521");
		JSONArray found = (JSONArray) new JSONParser().parse(new String((byte[]) send(39, context), "UTF-8"));
		assertEquals(1, found.size());
		assertEquals(idCliente, ((JSONObject) found.get(0)).get("idCliente").toString());
		assertEquals("ana@example.com", ((JSONObject) found.get(0)).get("correoElectronico"));

		context.put("onlineToken", "HASH-0000");
		assertEquals("[]", new String((byte[]) send(39, context), "UTF-8"));
	}
}
