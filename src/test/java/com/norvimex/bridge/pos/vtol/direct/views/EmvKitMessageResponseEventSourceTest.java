/*
 * Checks the messages EmvKitMessageResponseEventSource hands to its registered listener for three
 * events: a finished payment, an error and a pending transaction. setUp installs a configurator
 * built from a one-entry map, gives it to the source and registers a listener that collects each
 * outgoing message in sent. tearDown restores the earlier global configurator. Each test fires one
 * event built around the sale() request and reads fields of the first collected message by numeric
 * id through field().
 */
package com.norvimex.bridge.pos.vtol.direct.views;

import static org.junit.Assert.assertEquals;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.ShowAdditionalDataEvent;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardResponseDTO;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.IListener;
import com.norvimex.vtol.direct.entities.Payment;
import com.norvimex.vtol.direct.entities.ResponseMessage;
import com.norvimex.vtol.direct.entities.TicketVtolDirect;
import com.norvimex.vtol.direct.entities.VtolDirectConfigurator;
import com.norvimex.vtol.direct.representations.VtolRepresentation;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The answers the terminal builds for the POS over TCP/IP: the finished payment, an error and a
 * pending transaction.
 */
public class EmvKitMessageResponseEventSourceTest {

	/**
	 * The global configurator found before setUp. setUp replaces it through a static setter, so
	 * tearDown must put it back to keep later tests unaffected.
	 */
	private PosConfiguratorVtolDirect savedConfigurator;
	private EmvKitMessageResponseEventSource source;
	/**
	 * Filled by the listener in call order. Each test reads index 0, so an event that produces no
	 * message fails with IndexOutOfBoundsException rather than a wrong value.
	 */
	private final List<Message> sent = new ArrayList<Message>();

	@Before
	public void setUp() {
		savedConfigurator = VtolDirectConfigurator.getConfigurator();
		Map<String, String> props = new HashMap<String, String>();
		// With this mask, the finished-payment test expects 4000001234567899 to come back as
		// 400000******7899: the first six and last four digits kept, the rest starred.
		props.put("vtolDirect.mask.account.type", "6-4");
		PosConfiguratorVtolDirect configurator = new PosConfiguratorVtolDirect(props);
		// The same configurator is installed globally and passed to the constructor, so code
		// reading either place sees the test map.
		VtolDirectConfigurator.setConfigurator(configurator);
		source = new EmvKitMessageResponseEventSource(configurator, false);
		source.registerListener(new IListener() {
			public void processResponse(ResponseMessage message) {
				// Casts the payload to Message, so a response carrying any other payload type
				// fails the test with ClassCastException.
				sent.add((Message) message.getMessage());
			}
		});
	}

	@After
	public void tearDown() {
		VtolDirectConfigurator.setConfigurator(savedConfigurator);
	}

	/**
	 * Builds the sale request every test uses: store 0042, node 105 and a fixed date-time. Only
	 * the amount comes from the caller.
	 */
	private static VtolCrDbRequestMessage sale(String amount) {
		VtolCrDbRequestMessage request = new VtolCrDbRequestMessage();
		request.setStore("0042");
		request.setNode("105");
		request.setDateTime("20260101120000");
		request.setTrxType("Sale");
		request.setAmount(amount);
		return request;
	}

	/**
	 * Returns null for an absent field instead of throwing, so a missing field shows up as an
	 * assertion mismatch.
	 */
	private static String field(Message message, int id) {
		return message.getField(id) != null ? message.getField(id).getValue() : null;
	}

	@Test
	public void finishedPaymentAnswerCarriesAuthorisationTotalAndMaskedCard() {
		VtolCrDbRequestMessage request = sale("12345");
		VtolRepresentation authorisation = new VtolRepresentation();
		authorisation.setRequestMessage(request);
		authorisation.setResponseCode("00");
		authorisation.setAuthorization("654321");
		authorisation.setVtolTransactionId("31");
		// Ticket number 17 is expected back as the text "17" in field 32.
		authorisation.setTicketNum(new Integer(17));
		TicketVtolDirect ticket = new TicketVtolDirect(request, true);
		ticket.addPayment(new Payment("10000", authorisation));
		// The ticket holds payments of 10000 and 12345. The test expects their sum, 22345, in
		// field 219, while field 12 carries the request amount 12345.
		ticket.addPayment(new Payment("12345", authorisation));
		PinpadReadCardResponseDTO card = new PinpadReadCardResponseDTO();
		card.setAccountNumber("4000001234567899");
		PinpadResponseDTO pinpad = new PinpadResponseDTO();
		pinpad.setPinpadReadCardResponseDTO(card);
		pinpad.setPinpadConfirmDTO(new PinpadConfirmDTO());

		source.finishPayment(new FinishPaymentEvent(request, pinpad, null, authorisation, null, ticket));

		// Field 26 is expected to read Iso8583 in both this answer and the error answer.
		Message answer = sent.get(0);
		assertEquals("0042", field(answer, 1));
		assertEquals("Iso8583", field(answer, 26));
		assertEquals("00", field(answer, 27));
		assertEquals("654321", field(answer, 22));
		assertEquals("31", field(answer, 24));
		assertEquals("17", field(answer, 32));
		assertEquals("12345", field(answer, 12));
		assertEquals("22345", field(answer, 219));
		assertEquals("400000******7899", field(answer, 6));
	}

	@Test
	public void errorAnswerCarriesEmvKitAndVtolCodes() {
		// The event's code 11 is expected in field 27, the same field that carries 00 for the
		// authorised payment, and its text DECLINADA in field 28. The second code, 05, goes to
		// field 201.
		source.showErrorMessage(new EmvKitShowErrorEvent(sale("12345"), "DECLINADA", "11", "05"));

		Message answer = sent.get(0);
		// The node 105 from sale() is expected in field 2, whereas the finished-payment answer is
		// checked for the store in field 1.
		assertEquals("105", field(answer, 2));
		assertEquals("Iso8583", field(answer, 26));
		assertEquals("11", field(answer, 27));
		assertEquals("DECLINADA", field(answer, 28));
		assertEquals("05", field(answer, 201));
	}

	@Test
	public void pendingTransactionAnswerCarriesItsId() {
		// The code 14 is expected in field 27, and the list element 555 in field 24, the field
		// that holds transaction id 31 in the finished-payment answer.
		source.showAdditionalData(new ShowAdditionalDataEvent(new Exception("pendiente"), "14", sale("12345"),
				Arrays.<Object>asList("555")));

		Message answer = sent.get(0);
		assertEquals("14", field(answer, 27));
		assertEquals("555", field(answer, 24));
	}
}
