/*
 * Tests the integrated-pinpad VTOL clients against a fake switch that sends the same answer to
 * every request. switchAnswering opens a loopback server socket on a free port and starts a daemon
 * thread to serve it. The thread reads one newline-terminated request per connection, parses it
 * into requests and writes the fixed answer back, and the method returns a client configuration
 * aimed at that port. VTOLPinpadHelper is reached through static methods, so setUp and tearDown
 * clear its extra data and tearDown also empties its configuration, then restores the two switch
 * properties.
 */
package com.norvimex.bridge.bcore.business.remote.vtol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.VtolClientTransactionFormat;

import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.business.util.VTOLPinpadHelper;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The integrated-pinpad VTOL clients: the pinpad configuration fetched in the open session and
 * turned into payment plans, and the VTOL Full error answers.
 */
public class VTOLPinpadAbstractClientTest {

	/**
	 * Earlier values of the switch host and port properties; null means the property was unset and
	 * tearDown clears it.
	 */
	private String oldHost;
	private String oldPort;
	/**
	 * Stays null in tests that never call switchAnswering, which is why tearDown checks it before
	 * closing.
	 */
	private ServerSocket server;
	private Thread thread;
	/**
	 * Written by the server thread while holding the list's lock, and read by the test after the
	 * client's execute has returned.
	 */
	private final List<Message> requests = new ArrayList<Message>();

	@Before
	public void setUp() {
		oldHost = System.getProperty("vtol.switch.host");
		oldPort = System.getProperty("vtol.switch.port");
		System.setProperty("vtol.switch.host", "127.0.0.1");
		// Clearing extra data stops a session id left by another test from ending up in field 170
		// of this test's requests.
		VTOLPinpadHelper.clearExtraData();
	}

	@After
	public void tearDown() throws Exception {
		if (server != null) {
			// Closing the socket makes the blocked accept throw and isClosed turn true, so the
			// loop ends; join waits at most two seconds for it.
			server.close();
			thread.join(2000);
		}
		VTOLPinpadHelper.clearExtraData();
		// An empty configuration string replaces the one the payment-plan test loaded.
		VTOLPinpadHelper.setConf("");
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

	/** A switch on a free localhost port that answers every request with the same message. */
	private VTOLClientConfiguration switchAnswering(final String answer) throws Exception {
		// Port 0 lets the system choose a free port, the backlog is 5, and only the loopback
		// address is bound.
		server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		thread = new Thread(new Runnable() {
			public void run() {
				VtolClientTransactionFormat format = new VtolClientTransactionFormat();
				// Each pass serves one connection: read one request line, record it, answer,
				// close.
				while (!server.isClosed()) {
					try {
						Socket socket = server.accept();
						try {
							InputStream in = socket.getInputStream();
							ByteArrayOutputStream line = new ByteArrayOutputStream();
							int b;
							// Reads up to a newline or the end of the stream; the newline is not
							// kept, so format.parse gets only the message bytes.
							while ((b = in.read()) != -1 && b != '\n') {
								line.write(b);
							}
							synchronized (requests) {
								requests.add(format.parse(line.toByteArray()));
							}
							OutputStream out = socket.getOutputStream();
							// The answer is sent as ISO-8859-1 bytes followed by a newline that
							// ends the line.
							out.write(answer.getBytes("ISO-8859-1"));
							out.write('\n');
							out.flush();
						} finally {
							socket.close();
						}
					} catch (Exception e) {
						// closed
					}
				}
			}
		});
		// As a daemon the server thread cannot keep the JVM alive if join times out.
		thread.setDaemon(true);
		thread.start();
		int port = server.getLocalPort();
		// The port is set both as the vtol.switch.port property and in the returned configuration.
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
	 * Only the transaction type changes between requests; store 0042 and terminal 105 are fixed.
	 */
	private static VTOLTercerMensajeRequest request(String trxType) {
		VTOLTercerMensajeRequest request = new VTOLTercerMensajeRequest();
		request.setTrxType(trxType);
		request.setStoreCode("0042");
		request.setTerminalCode("105");
		return request;
	}

	@Test
	public void pinpadConfigurationOfSessionBecomesPaymentPlans() throws Exception {
		// Two PP lines for plan P3, "3 MESES", give installments 3 and 6. The short PP line and
		// the unprefixed line add no plan and no installment, so VI ends with one plan and two
		// installments.
		String conf = "PV:VI;VISA\n"
				+ "PP:VI;MXN;3 MESES;P3;3;a;b;c;d;0.00\n"
				+ "PP:VI;MXN;3 MESES;P3;6;a;b;c;d;5.50\n"
				+ "PP:VI;MXN;CORTA\n"
				+ "sin prefijo\n";
		// The text travels Base64-encoded in field 173 of the answer, and field 137 carries 7, the
		// version the test expects back.
		String encoded = Base64.getEncoder().encodeToString(conf.getBytes("ISO-8859-1"));
		VTOLClientConfiguration configuration = switchAnswering("{1027:000;24:5;137:7;173:" + encoded + "}");
		// The session id stored as extra data must come out in field 170 of the request sent to
		// the switch.
		VTOLPinpadHelper.addExtraData("vtolPinpadSessionId", "SES-9");

		VtolCode code = (VtolCode) new VTOLPinpadGetConfigurationClient().execute(configuration, request("getConfiguration"));
		// The encoded data from the answer is handed to the helper, and the plan and installment
		// lookups below read from it.
		VTOLPinpadHelper.setConf(code.getConfigurationEncodedData());

		assertEquals("SES-9", requests.get(0).getField(170).getValue());
		assertEquals("getConfiguration", requests.get(0).getField(11).getValue());
		assertEquals(7L, code.getConfigurationVersion());
		List plans = VTOLPinpadHelper.getPaymentPlans("VI");
		assertEquals(1, plans.size());
		TerminalCardConfig.PaymentPlan plan = (TerminalCardConfig.PaymentPlan) plans.get(0);
		assertEquals("P3", plan.getVtolCode());
		assertEquals("MXN", plan.getCurrency());
		assertEquals("3 MESES", plan.getDescription());
		List installments = VTOLPinpadHelper.getInstallments("VI");
		assertEquals(2, installments.size());
		TerminalCardConfig.PaymentPlanInstallments six = (TerminalCardConfig.PaymentPlanInstallments) installments.get(1);
		assertEquals(new Integer(6), six.getInstallments());
		// The surcharge keeps the two decimals of "5.50" as written in the configuration line.
		assertEquals("5.50", six.getSurcharge().toString());
		// A brand with no PP lines gives an empty list rather than null.
		assertEquals(0, VTOLPinpadHelper.getPaymentPlans("MC").size());
	}

	@Test
	public void malformedFieldAnswerIsReportedAsSuch() throws Exception {
		// Error code UDF in field 1027 answers the session request, and the client reports it as
		// 10514.
		VTOLClientConfiguration configuration = switchAnswering("{1027:UDF;1028:Campo 170 invalido}");
		try {
			new VTOLPinpadSessionClient().execute(configuration, request("createSession"));
			fail("error answer accepted");
		} catch (BcBusinessException e) {
			assertEquals(10514, e.getCode());
		}
	}

	@Test
	public void otherErrorAnswerFailsTheRequest() throws Exception {
		// SNF is an error code other than UDF; it fails the request with the more general 10200.
		VTOLClientConfiguration configuration = switchAnswering("{1027:SNF;1028:Sesion no encontrada}");
		try {
			new VTOLPinpadSessionClient().execute(configuration, request("createSession"));
			fail("error answer accepted");
		} catch (BcBusinessException e) {
			assertEquals(10200, e.getCode());
		}
	}
}
