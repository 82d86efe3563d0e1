package com.norvimex.bridge.pos.vtol.direct.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.VtolSwitchStandIn;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.vtol.direct.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.vtol.direct.events.CashAdvanceMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentToVtolMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolStartTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardResponseDTO;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.vtol.ar.client.model.Provider;
import com.norvimex.vtol.direct.activities.AddPaymentActivity;
import com.norvimex.vtol.direct.activities.IdleActivity;
import com.norvimex.vtol.direct.activities.InitializeTransactionActivity;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.VtolDirectConfigurator;
import com.norvimex.vtol.direct.representations.VtolRepresentation;
import com.norvimex.vtolConnector.VtolController;
import com.norvimex.vtolConnector.dto.CardConfigurationDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The terminal workflow Idle -> InitializeTransaction -> AddPayment -> finish, driven through the
 * payment model as its presenter drives it, with the authorisation sent by the VTOL model to a
 * switch on localhost.
 */
public class AddPaymentModelTest {

	private static final String[] PROPERTIES = {"vtol.switch.host", "vtol.switch.port", "bridgecore.DaoProvider",
			"bridgecore.PersistenceComponent.provider"};

	private final Map<String, String> saved = new HashMap<String, String>();
	private PosConfiguratorVtolDirect savedConfigurator;
	private VtolSwitchStandIn standIn;
	private Thread standInThread;
	private ScriptedVtolSwitch scripted;

	private BridgeCore core;
	private AddPaymentModel model;
	private VtolModel vtolModel;
	private final List<Event> events = new ArrayList<Event>();

	private final ITaskManager inline = new ITaskManager() {
		public void push(Task task) {
			task.execute(0);
		}
	};

	@Before
	public void setUp() {
		for (String key : PROPERTIES) {
			saved.put(key, System.getProperty(key));
		}
		savedConfigurator = VtolDirectConfigurator.getConfigurator();
		System.setProperty("vtol.switch.host", "127.0.0.1");
		unregisterPos();
	}

	@After
	public void tearDown() throws Exception {
		if (standIn != null) {
			standIn.close();
			standInThread.join(2000);
		}
		if (scripted != null) {
			scripted.close();
		}
		unregisterPos();
		VtolDirectConfigurator.setConfigurator(savedConfigurator);
		for (String key : PROPERTIES) {
			if (saved.get(key) == null) {
				System.clearProperty(key);
			} else {
				System.setProperty(key, saved.get(key));
			}
		}
	}

	private static void unregisterPos() {
		try {
			BridgeCoreFactory.unregister(BridgeCoreProviderKey.POS);
		} catch (RuntimeException notRegistered) {
			// nothing registered
		}
	}

	private int startStandIn() throws Exception {
		standIn = new VtolSwitchStandIn(0);
		standInThread = new Thread(standIn);
		standInThread.setDaemon(true);
		standInThread.start();
		return standIn.getPort();
	}

	/** Builds the models as the terminal does and wires them as its presenters do. */
	private void startTerminal(int switchPort) {
		System.setProperty("vtol.switch.port", String.valueOf(switchPort));
		Map<String, String> props = new HashMap<String, String>();
		props.put("vtol.host.ip", "127.0.0.1");
		props.put("vtol.host.port", String.valueOf(switchPort));
		props.put("vtol.timeout", "5");
		props.put("emvkit.waitCancelPayment", "false");
		PosConfiguratorVtolDirect configurator = new PosConfiguratorVtolDirect(props);

		BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(inline, configurator);
		core = builder.getBridgeCore();
		assertTrue(core.getActivity() instanceof IdleActivity);
		((InitTrxModel) builder.createInitTrxModel()).startup();
		assertTrue(core.getActivity() instanceof InitializeTransactionActivity);

		model = (AddPaymentModel) builder.createAddPaymentModel();
		vtolModel = new VtolModel(inline, new VtolController(), configurator);

		model.whenAuthorizeToVtol(new EventHandler(VtolAuthorizeEvent.class) {
			public void handle(Event event) {
				record(event);
				vtolModel.authorize((VtolCrDbRequestMessage) ((VtolAuthorizeEvent) event).getRequestMessage());
			}
		});
		vtolModel.whenAuthorizeResponse(new EventHandler(VtolAuthorizeResponseEvent.class) {
			public void handle(Event event) {
				model.authorizeResponse((VtolAuthorizeResponseEvent) event);
			}
		});
		vtolModel.whenCancelPayment(new EventHandler(EmvKitCancelPaymentEvent.class) {
			public void handle(Event event) {
				record(event);
				model.cancelPayment((EmvKitCancelPaymentEvent) event);
			}
		});
		vtolModel.whenVtolResponseMessage(recorder(VtolResponseEvent.class));
		model.whenPaymentToVtol(new EventHandler(PaymentToVtolMessageEvent.class) {
			public void handle(Event event) {
				record(event);
				vtolModel.paymentToVtol((PaymentToVtolMessageEvent) event);
			}
		});
		model.whenStartTransactionToVtol(recorder(VtolStartTransactionEvent.class));
		model.whenReadCardToPinpad(recorder(PinpadReadCardEvent.class));
		model.whenGetConfigToVtol(recorder(VtolGetConfigEvent.class));
		model.whenConfirmToPinpad(recorder(PinpadConfirmEvent.class));
		model.whenFinishPayment(recorder(FinishPaymentEvent.class));
		model.whenErrorMessage(recorder(EmvKitShowErrorEvent.class));
		model.whenCancelToPinpad(recorder(PinpadCancelEvent.class));
		model.whenVtolFinishTransaction(recorder(VtolFinishTransactionEvent.class));
		model.whenStartTransactionResponseMessage(recorder(StartTransactionResponseEvent.class));
		model.whenFinishTransactionResponseMessage(recorder(FinishTransactionResponseEvent.class));
	}

	private void record(Event event) {
		events.add(event);
	}

	private EventHandler recorder(Class eventClass) {
		return new EventHandler(eventClass) {
			public void handle(Event event) {
				record(event);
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

	private static VtolCrDbRequestMessage sale() {
		VtolCrDbRequestMessage request = new VtolCrDbRequestMessage();
		request.setStore("0042");
		request.setNode("105");
		request.setDateTime("20260101120000");
		request.setTrxType("Sale");
		request.setAmount("12345");
		return request;
	}

	private static PinpadResponseDTO cardRead() {
		PinpadReadCardResponseDTO card = new PinpadReadCardResponseDTO();
		card.setAccountNumber("4000001234567899");
		card.setBin("400000");
		PinpadResponseDTO response = new PinpadResponseDTO();
		response.setPinpadReadCardResponseDTO(card);
		return response;
	}

	private static CardConfigurationDTO visa() {
		CardConfigurationDTO configuration = new CardConfigurationDTO();
		configuration.setCardNumber("4000001234567899");
		configuration.setProvider(new Provider("VI", "VISA"));
		return configuration;
	}

	/** Pays the request: card read, card configuration, authorisation by the switch. */
	private void pay(VtolCrDbRequestMessage request) {
		model.paymentMessage(request);
		assertNotNull("card read not asked", last(PinpadReadCardEvent.class));
		model.addPayment(cardRead());
		VtolGetConfigEvent getConfig = last(VtolGetConfigEvent.class);
		assertNotNull("card configuration not asked", getConfig);
		model.configResponse(new VtolGetConfigResponseEvent(getConfig, visa()));
	}

	/** The pinpad that read the card answers its confirmation of the switch's answer. */
	private void confirmInPinpad() {
		PinpadResponseDTO confirmed = cardRead();
		confirmed.setPinpadConfirmDTO(last(PinpadConfirmEvent.class).getDto());
		model.addPayment(confirmed);
	}

	@Test
	public void singleCardPaymentIsAuthorisedBySwitchAndClosesItsTransaction() throws Exception {
		startTerminal(startStandIn());
		VtolCrDbRequestMessage request = sale();

		model.paymentMessage(request);
		assertTrue(core.getActivity() instanceof AddPaymentActivity);
		assertNotNull(last(VtolStartTransactionEvent.class));
		assertEquals("12345", last(PinpadReadCardEvent.class).getDto().getAmount());

		model.addPayment(cardRead());
		VtolGetConfigEvent getConfig = last(VtolGetConfigEvent.class);
		assertEquals("4000001234567899", getConfig.getAccount());

		model.configResponse(new VtolGetConfigResponseEvent(getConfig, visa()));
		assertNull("payment added before the pinpad confirmed it", last(FinishPaymentEvent.class));
		confirmInPinpad();

		assertEquals("4000001234567899", ((VtolCrDbRequestMessage) last(VtolAuthorizeEvent.class).getRequestMessage()).getCardNumber());
		FinishPaymentEvent finished = last(FinishPaymentEvent.class);
		assertNotNull("payment not finished", finished);
		VtolRepresentation authorisation = finished.getVtolRepresentation();
		assertEquals("00", authorisation.getResponseCode());
		assertEquals("000001", authorisation.getAuthorization());
		assertEquals(1, finished.getTicket().getPayments().size());
		assertEquals(authorisation.getVtolTransactionId(), finished.getTicket().getPayments().get(0).getVtolTransactionId());
		assertEquals("123.45", finished.getTicket().getTotal().toString());
		// outside transaction mode the single payment closes the transaction at once
		assertFalse(last(VtolFinishTransactionEvent.class).isCancelTrx());
		assertTrue(core.getActivity() instanceof InitializeTransactionActivity);
		assertNull(last(EmvKitShowErrorEvent.class));
	}

	@Test
	public void declinedAuthorisationCancelsPaymentAndShowsIsoCode() throws Exception {
		scripted = new ScriptedVtolSwitch("{26:Iso8583;27:05;28:DECLINADA;24:9;25:20260101120000}");
		startTerminal(scripted.getPort());

		pay(sale());

		assertNull(last(FinishPaymentEvent.class));
		assertNotNull("pinpad not told to cancel", last(PinpadCancelEvent.class));
		assertTrue(last(VtolFinishTransactionEvent.class).isCancelTrx());
		EmvKitShowErrorEvent error = last(EmvKitShowErrorEvent.class);
		assertEquals("11", error.getEmvKitCode());
		assertEquals("05", error.getVtolCode());
		assertEquals("DECLINADA", error.getResponseMessage());
		assertTrue(core.getActivity() instanceof InitializeTransactionActivity);
	}

	@Test
	public void transactionOpenedByPosTakesPaymentsUntilPosFinishesIt() throws Exception {
		startTerminal(startStandIn());
		VtolCrDbRequestMessage request = sale();

		model.startTransactionMessage(new StartTransactionMessageEvent(request, true));
		assertNotNull(last(StartTransactionResponseEvent.class));

		pay(sale());
		confirmInPinpad();
		pay(sale());
		confirmInPinpad();
		assertTrue("transaction closed before the POS finished it", core.getActivity() instanceof AddPaymentActivity);
		assertNull(last(VtolFinishTransactionEvent.class));
		assertEquals(2, last(FinishPaymentEvent.class).getTicket().getPayments().size());

		model.finishTransaction(new EmvKitFinishTransactionEvent(request, false, true));

		VtolFinishTransactionEvent finish = last(VtolFinishTransactionEvent.class);
		assertFalse(finish.isCancelTrx());
		assertEquals(2, finish.getIdTransactions().size());
		assertNotNull(last(FinishTransactionResponseEvent.class));
		assertTrue(core.getActivity() instanceof InitializeTransactionActivity);
	}

	@Test
	public void finishWithoutOpenTransactionIsRefused() throws Exception {
		startTerminal(startStandIn());

		model.finishTransaction(new EmvKitFinishTransactionEvent(sale(), false, true));

		assertNotNull(last(EmvKitShowErrorEvent.class));
		assertNull(last(VtolFinishTransactionEvent.class));
		assertTrue(core.getActivity() instanceof InitializeTransactionActivity);
	}

	@Test
	public void chipPaymentIsConfirmedInPinpadBeforeItIsAdded() throws Exception {
		scripted = new ScriptedVtolSwitch(
				"{26:Iso8583;27:00;28:APROBADA;24:88;25:20260101120000;22:123456;23:ONLINE;32:1;102:! Q500002 00}");
		startTerminal(scripted.getPort());

		pay(sale());

		PinpadConfirmDTO confirm = last(PinpadConfirmEvent.class).getDto();
		assertEquals("123456", confirm.getAuthorization());
		assertEquals("88", confirm.getTrxId());
		assertEquals("! Q500002 00", confirm.getChipTokens());
		assertNull("payment added before the pinpad confirmed it", last(FinishPaymentEvent.class));

		PinpadResponseDTO confirmed = cardRead();
		confirmed.setPinpadConfirmDTO(confirm);
		model.addPayment(confirmed);

		assertEquals("88", last(FinishPaymentEvent.class).getTicket().getPayments().get(0).getVtolTransactionId());
		assertTrue(core.getActivity() instanceof InitializeTransactionActivity);
	}

	@Test
	public void cashAdvanceIsSentToSwitchWithCardProvider() throws Exception {
		startTerminal(startStandIn());
		model.whenGetConfigToVtol(new EventHandler(VtolGetConfigEvent.class) {
			public void handle(Event event) {
				model.configResponse(new VtolGetConfigResponseEvent((VtolGetConfigEvent) event, visa()));
			}
		});
		Message message = new Message();
		message.addField(6, "4000001234567899");
		message.addField(12, "50000");

		model.cashAdvance(new CashAdvanceMessageEvent(sale(), message));

		assertEquals("4000001234567899", last(VtolGetConfigEvent.class).getAccount());
		Message sent = last(PaymentToVtolMessageEvent.class).getMessage();
		assertEquals("CashAdvance", sent.getField(11).getValue());
		assertEquals("VI", sent.getField(5).getValue());
		Message answer = last(VtolResponseEvent.class).getMessage();
		assertEquals("00", answer.getField(27).getValue());
		assertEquals("CashAdvance", answer.getField(11).getValue());
		assertNull(last(EmvKitShowErrorEvent.class));
	}

	@Test
	public void cashAdvanceResumesOnCardConfigurationAnsweredLater() throws Exception {
		startTerminal(startStandIn());
		Message message = new Message();
		message.addField(6, "4000001234567899");
		message.addField(12, "50000");

		model.cashAdvance(new CashAdvanceMessageEvent(sale(), message));
		model.configResponse(new VtolGetConfigResponseEvent(last(VtolGetConfigEvent.class), visa()));

		assertEquals("VI", last(PaymentToVtolMessageEvent.class).getMessage().getField(5).getValue());
	}
}
