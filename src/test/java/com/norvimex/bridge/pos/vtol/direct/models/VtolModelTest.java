/*
 * Tests the VTOL model against a ScriptedVtolSwitch on loopback, or against a port with no
 * listener. Each test points system properties and the configurator at that port, builds a model
 * whose tasks run inline and whose events land in one list, then calls authorize or
 * finishTransaction. The assertions read the requests the switch parsed, by field number, and the
 * last recorded event of each kind, checking which answers lead to an authorisation response, a
 * request for more data or a cancelled payment. tearDown closes the switch and restores the system
 * properties.
 */
package com.norvimex.bridge.pos.vtol.direct.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.vtol.direct.events.AdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.ShowAdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolFinishTransactionEvent;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtolConnector.VtolController;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * How the VTOL model turns the switch's answers to an authorisation into the terminal's next step,
 * and how it closes a transaction in the switch.
 */
public class VtolModelTest {

	/**
	 * Values of the vtol.switch.* properties before the test, null if they were unset.
	 */
	private String oldHost;
	private String oldPort;
	/**
	 * Set only by tests that need a switch; tearDown closes it when it is not null.
	 */
	private ScriptedVtolSwitch scripted;
	/**
	 * Events from every registered hook, in the order they were raised.
	 */
	private final List<Event> events = new ArrayList<Event>();

	/**
	 * Runs each pushed task at once on the caller's thread, so whatever the model pushes has
	 * finished, and its events are recorded, before the call returns.
	 */
	private final ITaskManager inline = new ITaskManager() {
		public void push(Task task) {
			task.execute(0);
		}
	};

	@Before
	public void setUp() {
		oldHost = System.getProperty("vtol.switch.host");
		oldPort = System.getProperty("vtol.switch.port");
		System.setProperty("vtol.switch.host", "127.0.0.1");
	}

	@After
	public void tearDown() throws Exception {
		if (scripted != null) {
			scripted.close();
		}
		restore("vtol.switch.host", oldHost);
		restore("vtol.switch.port", oldPort);
	}

	private static void restore(String key, String value) {
		// Null means the property was unset before the test, so it is cleared rather than set to a
		// value.
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/**
	 * Points both the vtol.switch.* system properties and the configurator's vtol.host.* entries
	 * at the given port, with a timeout of 5. A null telephoneAuthorization leaves that setting
	 * out; the test that passes null expects telephone authorisation to be asked.
	 */
	private VtolModel model(int port, String telephoneAuthorization) {
		System.setProperty("vtol.switch.port", String.valueOf(port));
		Map<String, String> props = new HashMap<String, String>();
		props.put("vtol.host.ip", "127.0.0.1");
		props.put("vtol.host.port", String.valueOf(port));
		props.put("vtol.timeout", "5");
		if (telephoneAuthorization != null) {
			props.put("vtol.telephone.authorization.enabled", telephoneAuthorization);
		}
		VtolModel model = new VtolModel(inline, new VtolController(), new PosConfiguratorVtolDirect(props));
		model.whenAuthorizeResponse(recorder(VtolAuthorizeResponseEvent.class));
		model.whenCancelPayment(recorder(EmvKitCancelPaymentEvent.class));
		model.whenNeedAdditionalData(recorder(ShowAdditionalDataEvent.class));
		// Two recorders share the need-additional-data hook, each built with its own event class,
		// because that path can raise either a ShowAdditionalDataEvent or an AdditionalDataEvent.
		model.whenNeedAdditionalData(recorder(AdditionalDataEvent.class));
		return model;
	}

	private EventHandler recorder(Class eventClass) {
		return new EventHandler(eventClass) {
			public void handle(Event event) {
				events.add(event);
			}
		};
	}

	@SuppressWarnings("unchecked")
	private <E extends Event> E last(Class<E> eventClass) {
		for (int i = events.size() - 1; i >= 0; i--) {
			if (eventClass.isInstance(events.get(i))) {
				return (E) events.get(i);
			}
		}
		return null;
	}

	/**
	 * Store, card number, amount and transaction type are the values the first test expects in the
	 * outgoing message's fields 1, 6, 12 and 11.
	 */
	private static VtolCrDbRequestMessage sale() {
		VtolCrDbRequestMessage request = new VtolCrDbRequestMessage();
		request.setStore("0042");
		request.setNode("105");
		request.setDateTime("20260101120000");
		request.setTrxType("Sale");
		request.setAmount("12345");
		request.setCardNumber("4000001234567899");
		return request;
	}

	@Test
	public void authorisationRequestCarriesPaymentAndAnswerBuildsRepresentation() throws Exception {
		// The answer is a braced list of field:value pairs split by semicolons; fields 24, 22 and
		// 32 here are expected back as transaction id 31, authorisation 654321 and ticket number
		// 17.
		scripted = new ScriptedVtolSwitch("{26:Iso8583;27:00;28:APROBADA;24:31;25:20260101120000;22:654321;23:ONLINE;32:17;34:HOST}");
		VtolModel model = model(scripted.getPort(), null);
		VtolCrDbRequestMessage request = sale();
		// Plan 3 is not in the switch's answer; the test expects it carried from the request into
		// the representation.
		request.setPlan("3");

		model.authorize(request);

		// The switch records a request before writing its answer, so once authorize has returned
		// the request is in the list.
		Message sent = scripted.requests.get(0);
		assertEquals("Sale", sent.getField(11).getValue());
		assertEquals("12345", sent.getField(12).getValue());
		assertEquals("4000001234567899", sent.getField(6).getValue());
		assertEquals("0042", sent.getField(1).getValue());
		VtolAuthorizeResponseEvent response = last(VtolAuthorizeResponseEvent.class);
		assertEquals("31", response.getRepresentation().getVtolTransactionId());
		assertEquals("654321", response.getRepresentation().getAuthorization());
		assertEquals(new Integer(17), response.getRepresentation().getTicketNum());
		assertEquals(new Integer(3), response.getRepresentation().getPlan());
		assertNull(last(EmvKitCancelPaymentEvent.class));
	}

	@Test
	public void callIssuerAnswerAsksForTelephoneAuthorisation() throws Exception {
		// Response code 01 with no authorisation fields; with the default setting it must raise a
		// request for additional data carrying that code, and neither a cancel nor an
		// authorisation response.
		scripted = new ScriptedVtolSwitch("{26:Iso8583;27:01;28:LLAME AL EMISOR;24:9;25:20260101120000}");
		VtolModel model = model(scripted.getPort(), null);

		model.authorize(sale());

		AdditionalDataEvent ask = last(AdditionalDataEvent.class);
		assertNotNull("telephone authorisation not asked", ask);
		assertEquals("01", ask.getResponseCode());
		assertNull(last(EmvKitCancelPaymentEvent.class));
		assertNull(last(VtolAuthorizeResponseEvent.class));
	}

	@Test
	public void callIssuerAnswerCancelsWhenTelephoneAuthorisationIsOff() throws Exception {
		scripted = new ScriptedVtolSwitch("{26:Iso8583;27:01;28:LLAME AL EMISOR;24:9;25:20260101120000}");
		// The same answer with telephone authorisation set to false turns into a cancel with code
		// 11 and the switch's own message text.
		VtolModel model = model(scripted.getPort(), "false");

		model.authorize(sale());

		EmvKitCancelPaymentEvent cancel = last(EmvKitCancelPaymentEvent.class);
		assertNotNull("payment not cancelled", cancel);
		assertEquals("11", cancel.getErrorEvent().getEmvKitCode());
		assertEquals("LLAME AL EMISOR", cancel.getErrorEvent().getResponseMessage());
		assertNull(last(AdditionalDataEvent.class));
	}

	@Test
	public void pendingTransactionInSwitchIsReportedWithItsId() throws Exception {
		// A TrxIsPending answer carries only an id in field 24, which must reach the terminal as
		// the single additional parameter with code 14.
		scripted = new ScriptedVtolSwitch("{26:TrxIsPending;24:555}");
		VtolModel model = model(scripted.getPort(), null);

		model.authorize(sale());

		ShowAdditionalDataEvent pending = last(ShowAdditionalDataEvent.class);
		assertEquals("14", pending.getEmvKitCode());
		assertEquals(Arrays.<Object>asList("555"), pending.getAddtionalParams());
		assertNull(last(EmvKitCancelPaymentEvent.class));
	}

	@Test
	public void unreachableSwitchCancelsThePayment() throws Exception {
		// Binding port 0 and closing it at once gives a port with no listener, so the connection
		// fails and the payment must be cancelled.
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = probe.getLocalPort();
		probe.close();
		VtolModel model = model(port, null);

		model.authorize(sale());

		EmvKitCancelPaymentEvent cancel = last(EmvKitCancelPaymentEvent.class);
		assertNotNull("payment not cancelled", cancel);
		assertEquals("11", cancel.getErrorEvent().getEmvKitCode());
		assertNull(last(VtolAuthorizeResponseEvent.class));
	}

	@Test
	public void finishedTransactionCommitsEachPaymentThenEnds() throws Exception {
		// The one scripted answer repeats, so both requests of the finish get the same OK.
		scripted = new ScriptedVtolSwitch("{26:Iso8583;27:00;28:OK}");
		VtolModel model = model(scripted.getPort(), null);

		// With one id in the list, two requests are expected: a commit carrying 31 in field 24,
		// then an end.
		model.finishTransaction(new VtolFinishTransactionEvent(new EmvKitFinishTransactionEvent(sale(), false),
				Arrays.asList("31")));

		assertEquals(2, scripted.requests.size());
		assertEquals("CommitTransaction", scripted.requests.get(0).getField(11).getValue());
		assertEquals("31", scripted.requests.get(0).getField(24).getValue());
		assertEquals("EndTransaction", scripted.requests.get(1).getField(11).getValue());
	}

	@Test
	public void cancelledTransactionIsRolledBackInSwitch() throws Exception {
		scripted = new ScriptedVtolSwitch("{26:Iso8583;27:00;28:OK}");
		VtolModel model = model(scripted.getPort(), null);

		// The true flag marks the transaction as cancelled; no id list is given, and a single
		// rollback request replaces the commits.
		model.finishTransaction(new VtolFinishTransactionEvent(new EmvKitFinishTransactionEvent(sale(), true)));

		assertEquals(1, scripted.requests.size());
		assertEquals("EndTransactionRollbackAll", scripted.requests.get(0).getField(11).getValue());
	}
}
