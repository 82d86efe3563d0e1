package com.norvimex.bridge.bcore.business.remote.vtol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.NodeStatus;
import ar.com.synthesis.vtol.client.StaticVtolClient;
import ar.com.synthesis.vtol.client.VtolNode;
import ar.com.synthesis.vtol.client.VtolSwitchStandIn;

import com.norvimex.bridge.bcore.business.remote.vtol.exception.BcVtolBusinessException;
import com.norvimex.bridge.bcore.business.remote.vtol.exception.BcVtolTimeoutException;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLRequerimientoCreditoDebitoRequest;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.pos.vtol.direct.models.ScriptedVtolSwitch;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A card payment authorised through the VTOL switch by the first-commit credit/debit client, and
 * the answers that refuse it.
 */
public class VTOLRequerimientoCreditoDebitoClientTest {

	private String oldHost;
	private String oldPort;
	private Thread serverThread;
	private VtolSwitchStandIn standIn;
	/**
	 * A test starts at most one of standIn and scripted; tearDown closes whichever is non-null.
	 */
	private ScriptedVtolSwitch scripted;

	@Before
	public void setUp() {
		oldHost = System.getProperty("vtol.switch.host");
		oldPort = System.getProperty("vtol.switch.port");
		System.setProperty("vtol.switch.host", "127.0.0.1");
	}

	@After
	public void tearDown() throws Exception {
		if (standIn != null) {
			standIn.close();
		}
		if (scripted != null) {
			scripted.close();
		}
		if (serverThread != null) {
			serverThread.join(2000);
		}
		restore("vtol.switch.host", oldHost);
		restore("vtol.switch.port", oldPort);
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	private int startStandIn() throws Exception {
		standIn = new VtolSwitchStandIn(0);
		serverThread = new Thread(standIn);
		serverThread.setDaemon(true);
		serverThread.start();
		return standIn.getPort();
	}

	/**
	 * The answers are scripted in the order the client's requests will meet them; the rollback
	 * test passes two.
	 */
	private int startScripted(String... answers) throws Exception {
		scripted = new ScriptedVtolSwitch(answers);
		return scripted.getPort();
	}

	private static VTOLClientConfiguration configuration(int port) {
		// Besides building the configuration, this sets vtol.switch.port as a side effect, so each
		// call repoints the client.
		System.setProperty("vtol.switch.port", String.valueOf(port));
		VTOLClientConfiguration conf = new VTOLClientConfiguration();
		conf.setStoreCode("0042");
		conf.setVtolHostIP("127.0.0.1");
		conf.setVtolHostPort(String.valueOf(port));
		conf.setVtolTimeoutConnectionHost(new Integer(5));
		conf.setVtolServerId("S1");
		return conf;
	}

	/**
	 * The card number passes the Luhn check: the sum over its digits is 60, a multiple of 10.
	 */
	private static VTOLRequerimientoCreditoDebitoRequest keyedSale() {
		VTOLRequerimientoCreditoDebitoRequest request = new VTOLRequerimientoCreditoDebitoRequest();
		request.setStoreCode("0042");
		request.setTerminalCode("105");
		request.setTrxType("Sale");
		request.setAmount(new DecimalNumber("123.45"));
		request.setCurrencyCode("MXN");
		request.setPaymentPlanInstallments(new Integer(1));
		request.setTransactionDate(new Date());
		request.setEntryMethod(EntryMethodData.KYD);
		request.setCardNumber("4000001234567899");
		return request;
	}

	@Test
	public void cardPaymentIsAuthorisedBySwitch() throws Exception {
		int port = startStandIn();

		VtolCode code = (VtolCode) new VTOLRequerimientoCreditoDebitoClient().execute(configuration(port), keyedSale());

		assertEquals("000001", code.getAuthorizationCode());
		assertEquals("ONLINE", code.getAuthorizationMode());
		assertEquals("STANDIN", code.getHost());
		assertEquals("105", code.getTerminal());
		assertEquals("0042", code.getStore());
		assertTrue(code.getTrxId().length() > 0);
		assertEquals("Sale", code.getTrxType());
		assertEquals("S1", code.getVtolServerId());
	}

	@Test
	public void cardFailingCheckDigitIsDeclinedBySwitch() throws Exception {
		int port = startStandIn();
		VTOLRequerimientoCreditoDebitoRequest sale = keyedSale();
		sale.setCardNumber("4000001234567891");
		try {
			new VTOLRequerimientoCreditoDebitoClient().execute(configuration(port), sale);
			fail("card with a wrong check digit approved");
		} catch (BcVtolBusinessException e) {
			assertEquals(10192, e.getCode());
			assertEquals("14", e.getIsoResponseCode());
		}
	}

	@Test
	public void requestCarriesAmountInHundredthsAndKeyedCard() throws Exception {
		int port = startScripted(approval());

		new VTOLRequerimientoCreditoDebitoClient().execute(configuration(port), keyedSale());

		Message sent = scripted.requests.get(0);
		// 123.45 is sent in hundredths as "12345", and entry method KYD goes out as "Manual" in
		// field 10.
		assertEquals("12345", sent.getField(12).getValue());
		assertEquals("Sale", sent.getField(11).getValue());
		assertEquals("4000001234567899", sent.getField(6).getValue());
		assertEquals("Manual", sent.getField(10).getValue());
		// the first request of an execution asks for pending transactions
		assertEquals("True", sent.getField(71).getValue());
	}

	@Test
	public void declinedAuthorisationRaisesReportErrorWithIsoCode() throws Exception {
		// An Iso8583 answer with response code 05 is a decline, raised as 10192.
		int port = startScripted("{26:Iso8583;27:05;28:DECLINADA;24:9;25:20260101120000}");
		try {
			new VTOLRequerimientoCreditoDebitoClient().execute(configuration(port), keyedSale());
			fail("declined payment accepted");
		} catch (BcVtolBusinessException e) {
			assertEquals(10192, e.getCode());
		}
	}

	@Test
	public void declinedAuthorisationReleasesTheNode() throws Exception {
		int port = startScripted("{26:Iso8583;27:05;28:DECLINADA;24:9;25:20260101120000}");
		final VtolNode[] node = new VtolNode[1];
		try {
			// The anonymous subclass keeps the node it creates so the test can check, once the
			// decline is thrown, that the node was set back to AVAILABLE.
			new VTOLRequerimientoCreditoDebitoClient() {
				protected VtolNode createAndInitializeVTOLNode(StaticVtolClient client, String terminalCode) {
					return node[0] = super.createAndInitializeVTOLNode(client, terminalCode);
				}
			}.execute(configuration(port), keyedSale());
			fail("declined payment accepted");
		} catch (BcVtolBusinessException e) {
			assertEquals(NodeStatus.AVAILABLE, node[0].getStatus());
		}
	}

	@Test
	public void telephoneAuthorisationAnswerRaisesItsOwnError() throws Exception {
		// Response code 01 does not count as a plain decline; it raises 10199.
		int port = startScripted("{26:Iso8583;27:01;28:LLAME;24:9;25:20260101120000}");
		try {
			new VTOLRequerimientoCreditoDebitoClient().execute(configuration(port), keyedSale());
			fail("telephone authorisation accepted");
		} catch (BcVtolBusinessException e) {
			assertEquals(10199, e.getCode());
		}
	}

	@Test
	public void coreErrorOfSwitchFailsThePayment() throws Exception {
		// An answer of type Error carries no ISO code and fails the payment with 10190.
		int port = startScripted("{26:Error;28:Nodo invalido}");
		try {
			new VTOLRequerimientoCreditoDebitoClient().execute(configuration(port), keyedSale());
			fail("core error accepted");
		} catch (BcBusinessException e) {
			assertEquals(10190, e.getCode());
		}
	}

	@Test
	public void unreachableSwitchIsReportedAsTimeout() throws Exception {
		// Binding and then closing a socket yields a port with nothing listening, so the
		// connection is refused and reported as a timeout, 10189.
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = probe.getLocalPort();
		probe.close();
		try {
			new VTOLRequerimientoCreditoDebitoClient().execute(configuration(port), keyedSale());
			fail("payment authorised with the switch down");
		} catch (BcVtolTimeoutException e) {
			assertEquals(10189, e.getCode());
		}
	}

	@Test
	public void unconfirmedPendingTransactionIsRolledBackBeforeRetry() throws Exception {
		// The first answer reports a pending transaction with 77 in field 24. The client then
		// sends a second request carrying Rollback in field 19 and the same 77, and the approval
		// that follows settles the sale.
		int port = startScripted("{26:TrxIsPending;24:77}", approval());

		VtolCode code = (VtolCode) new VTOLRequerimientoCreditoDebitoClient().execute(configuration(port), keyedSale());

		assertEquals("000001", code.getAuthorizationCode());
		assertEquals(2, scripted.requests.size());
		// The first request has no field 19, so Rollback appears only on the retry.
		assertNull(scripted.requests.get(0).getField(19));
		Message retry = scripted.requests.get(1);
		assertEquals("Rollback", retry.getField(19).getValue());
		assertEquals("77", retry.getField(24).getValue());
	}

	private static String approval() {
		// Response code 00 with authorisation code 000001 in field 22 and mode ONLINE in field 23,
		// the values the retry test expects.
		return "{26:Iso8583;27:00;28:APROBADA;24:31;25:20260101120000;22:000001;23:ONLINE;32:1}";
	}
}
