/*
 * Tests the pinpad model by driving it directly. Each test builds a model over either the PIN pad
 * library, created by reflection on its no-argument constructor, or a proxy pinpad that answers
 * nothing, then calls readCard, confirm or startInjectKeys; with the proxy, the pinpad's answers
 * are fed in through processResponse. Tasks run inline and every event raised on the registered
 * hooks is recorded in order, so the assertions check the last event of each kind right after the
 * call. The response code decides whether card data is handed on, the transaction is cancelled
 * with an error, a reversal is requested or key injection is asked of VTOL.
 */
package com.norvimex.bridge.pos.vtol.direct.models.pinpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.pos.adapter.pinpadConnector.PinpadParadoxLibraryImplementation;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;
import com.norvimex.pinpadConnector.IPinpadController;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadConfirmResponseDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardResponseDTO;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.ResponseMessage;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The pinpad model: a card read or confirmation sent to the pinpad and the pinpad's answers, with
 * the PIN pad library that finds no PIN pad.
 */
public class PinpadModelTest {

	/**
	 * Events from all five hooks, in the order the model raised them.
	 */
	private final List<Event> events = new ArrayList<Event>();

	/**
	 * Runs each pushed task at once on the caller's thread, so the model's events are recorded
	 * before readCard, confirm or processResponse return.
	 */
	private final ITaskManager inline = new ITaskManager() {
		public void push(Task task) {
			task.execute(0);
		}
	};

	/**
	 * Wires the five recorded hooks; the configurator is built from props, so an empty map leaves
	 * every setting at its default.
	 */
	private PinpadModel model(IPinpadController controller, Map<String, String> props) {
		PinpadModel model = new PinpadModel(inline, controller, new PosConfiguratorVtolDirect(props));
		model.whenErrorMessage(recorder(EmvKitShowErrorEvent.class));
		model.whenFinishTransaction(recorder(EmvKitFinishTransactionEvent.class));
		model.whenReadCardResponse(recorder(PinpadResponseEvent.class));
		model.whenReverseFortyMessage(recorder(VtolReverseFortyEvent.class));
		model.whenInjectKeysToVtol(recorder(PinpadInjectKeysEvent.class));
		return model;
	}

	/** A pinpad that takes every request and answers only when the test says so. */
	private static IPinpadController silentPinpad() {
		return (IPinpadController) Proxy.newProxyInstance(PinpadModelTest.class.getClassLoader(),
				new Class[] {IPinpadController.class}, new InvocationHandler() {
					// Every method returns null, so a method with a primitive return type would
					// fail on this proxy; the model's calls here return nothing the tests need.
					public Object invoke(Object proxy, Method method, Object[] args) {
						return null;
					}
				});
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
	 * The VTOL request inside this event is the one the cancel tests expect back in the finish
	 * event.
	 */
	private static PinpadReadCardEvent readCardEvent() {
		VtolCrDbRequestMessage request = new VtolCrDbRequestMessage();
		request.setStore("0042");
		request.setNode("105");
		request.setAmount("12345");
		PinpadReadCardDTO dto = new PinpadReadCardDTO();
		dto.setAmount("12345");
		return new PinpadReadCardEvent(request, dto);
	}

	/**
	 * Wraps a pinpad answer holding only a code and a message, addressed from PINPAD to POS as
	 * processResponse receives it.
	 */
	private static ResponseMessage answer(String code, String message) {
		PinpadResponseDTO dto = new PinpadResponseDTO();
		dto.setResponseCode(code);
		dto.setMessage(message);
		return new ResponseMessage("PINPAD", "POS", dto);
	}

	@Test
	public void readCardWithNoPinpadShowsErrorAndCancelsTransaction() throws Exception {
		Constructor<PinpadParadoxLibraryImplementation> constructor = PinpadParadoxLibraryImplementation.class
				.getDeclaredConstructor();
		constructor.setAccessible(true);
		// Setting the constructor accessible lets a non-public constructor be used; an empty map
		// keeps the defaults.
		PinpadModel model = model(constructor.newInstance(), new HashMap<String, String>());
		PinpadReadCardEvent read = readCardEvent();

		model.readCard(read);

		EmvKitShowErrorEvent error = last(EmvKitShowErrorEvent.class);
		assertNotNull("no error shown", error);
		assertEquals(Messages.get("error.UNKNOWN_ERROR"), error.getResponseMessage());
		// the business code reaches the till, not the generic one
		assertEquals("10038", error.getVtolCode());
		EmvKitFinishTransactionEvent finish = last(EmvKitFinishTransactionEvent.class);
		assertTrue(finish.isCancelTrx());
		// The cancel finishes the same request the read started with.
		assertEquals(read.getRequestMessage(), finish.getRequestMessage());
		assertNull(last(PinpadResponseEvent.class));
	}

	@Test
	public void attachedPinpadAsksVtolToInjectItsTransportKey() throws Exception {
		Constructor<PinpadParadoxLibraryImplementation> constructor = PinpadParadoxLibraryImplementation.class
				.getDeclaredConstructor();
		constructor.setAccessible(true);
		Map<String, String> props = new HashMap<String, String>();
		// Enables the E355 pinpad at localhost; the inject-keys event can arrive after
		// startInjectKeys returns, hence the polling below.
		props.put("pinpad.e355.enabled", "true");
		props.put("pinpad.e355.ip", "localhost");
		PinpadModel model = model(constructor.newInstance(), props);

		model.startInjectKeys(new PinpadStartInjectKeysEvent(readCardEvent().getRequestMessage(), true));

		// Polls up to 100 times at 50 ms, about five seconds, until an inject-keys event is
		// recorded.
		for (int i = 0; i < 100 && last(PinpadInjectKeysEvent.class) == null; i++) {
			Thread.sleep(50);
		}
		String tags = last(PinpadInjectKeysEvent.class).getTags();
		// The tags text is also the failure message, so a mismatch shows what was produced.
		assertTrue(tags, tags.startsWith("! EW00032 ") && tags.contains("! ES"));
		assertNull(last(EmvKitShowErrorEvent.class));
	}

	@Test
	public void cardReadByPinpadIsHandedOn() {
		// The proxy answers nothing, so the read waits until processResponse delivers the answer
		// below.
		PinpadModel model = model(silentPinpad(), new HashMap<String, String>());
		model.readCard(readCardEvent());
		PinpadResponseDTO dto = new PinpadResponseDTO();
		dto.setResponseCode("00");
		PinpadReadCardResponseDTO card = new PinpadReadCardResponseDTO();
		card.setAccountNumber("4000001234567899");
		dto.setPinpadReadCardResponseDTO(card);

		// Code 00 with card data hands the whole DTO on in a PinpadResponseEvent, with the account
		// number unchanged.
		model.processResponse(new ResponseMessage("PINPAD", "POS", dto));

		assertEquals("4000001234567899", last(PinpadResponseEvent.class).getDto().getPinpadReadCardResponseDTO().getAccountNumber());
		assertNull(last(EmvKitShowErrorEvent.class));
		// the read is over: a late answer is not taken for it
		model.processResponse(new ResponseMessage("PINPAD", "POS", dto));
		// Only the first answer raised an event, so the list still holds exactly one.
		assertEquals(1, events.size());
	}

	@Test
	public void pinpadConnectionErrorDuringReadCancelsTransaction() {
		PinpadModel model = model(silentPinpad(), new HashMap<String, String>());
		model.readCard(readCardEvent());

		// Code 02 during a read shows the answer's message, looked up through Messages, and
		// finishes the transaction as cancelled.
		model.processResponse(answer("02", "Error"));

		EmvKitShowErrorEvent error = last(EmvKitShowErrorEvent.class);
		assertEquals(Messages.get("Error"), error.getResponseMessage());
		assertTrue(last(EmvKitFinishTransactionEvent.class).isCancelTrx());
	}

	@Test
	public void cardDeclinedAtConfirmationAsksForReversal() {
		PinpadModel model = model(silentPinpad(), new HashMap<String, String>());
		PinpadConfirmDTO confirm = new PinpadConfirmDTO();
		confirm.setTrxId("31");
		// The proxy again leaves the confirmation's answer to processResponse.
		model.confirm(new PinpadConfirmEvent(readCardEvent().getRequestMessage(), confirm));
		PinpadResponseDTO declined = new PinpadResponseDTO();
		// Code 03 on a confirmation counts as declined: with the default setting the reversal
		// event carries the confirm response, the declined error is shown and the transaction is
		// cancelled.
		declined.setResponseCode("03");
		declined.setPinpadConfirmResponseDTO(new PinpadConfirmResponseDTO());

		model.processResponse(new ResponseMessage("PINPAD", "POS", declined));

		assertNotNull("reversal not asked", last(VtolReverseFortyEvent.class).getDto().getPinpadConfirmResponseDTO());
		assertEquals(Messages.get("error.PINPAD_DECLINED"), last(EmvKitShowErrorEvent.class).getResponseMessage());
		assertTrue(last(EmvKitFinishTransactionEvent.class).isCancelTrx());
	}

	@Test
	public void declinedConfirmationWithoutReversalConfiguredSaysSo() {
		Map<String, String> props = new HashMap<String, String>();
		// With the reversal switched off a VtolReverseFortyEvent is still raised, but without the
		// confirm response, and the error changes to the no-reverse text.
		props.put("pinpad.send.reverse.40", "false");
		PinpadModel model = model(silentPinpad(), props);
		model.confirm(new PinpadConfirmEvent(readCardEvent().getRequestMessage(), new PinpadConfirmDTO()));
		PinpadResponseDTO declined = new PinpadResponseDTO();
		declined.setResponseCode("03");
		declined.setPinpadConfirmResponseDTO(new PinpadConfirmResponseDTO());

		model.processResponse(new ResponseMessage("PINPAD", "POS", declined));

		assertNull(last(VtolReverseFortyEvent.class).getDto().getPinpadConfirmResponseDTO());
		assertEquals(Messages.get("error.PINPAD_DECLINED_NO_REVERSE"), last(EmvKitShowErrorEvent.class).getResponseMessage());
	}

	@Test
	public void pinpadWithoutKeysAsksVtolForKeyInjection() {
		PinpadModel model = model(silentPinpad(), new HashMap<String, String>());
		model.readCard(readCardEvent());
		PinpadResponseDTO dto = new PinpadResponseDTO();
		// Code 62 with a token: the token is passed on unchanged as the injection tags.
		dto.setResponseCode("62");
		dto.setTokenInject("! EW00010 0000000001");

		model.processResponse(new ResponseMessage("PINPAD", "POS", dto));

		assertEquals("! EW00010 0000000001", last(PinpadInjectKeysEvent.class).getTags());
		// No finish event is raised for this code, so the transaction is not cancelled.
		assertNull(last(EmvKitFinishTransactionEvent.class));
	}
}
