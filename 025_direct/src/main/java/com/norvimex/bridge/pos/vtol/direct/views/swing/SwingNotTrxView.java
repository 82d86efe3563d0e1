/*
 * Swing test screen that turns each button press into a VtolCrDbRequestMessage and fires it as an
 * event, and shows the results that come back in the frame's info area. The constructor reads the
 * store and terminal numbers from the configurator's map, then attaches one listener per button.
 * Each listener starts from getMessage, which stamps store, node and a yyyyMMddHHmmss time, then
 * copies the relevant form fields and sets a transaction type. Responses come back through
 * showAdditionalData, finishPayment and showFinishInjectMessage, which only format text for the
 * frame. getMessage records its timestamp in lastDateTime so that a later additional-data request
 * can reuse it.
 */
package com.norvimex.bridge.pos.vtol.direct.views.swing;

import com.norvimex.bridge.bcore.business.representations.monitor.MonitorRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.vtol.direct.events.AdditionalDataMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CardPaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CashAdvanceMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CheckPendingMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.ShowAdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.UnSyncCompletionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishInjectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadQueryBinMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadQueryPanMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.pinpadConnector.dto.PinpadReadCardResponseDTO;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class SwingNotTrxView extends AbstractSwingView {

	protected static final Logger logger = Logger.getLogger(SwingNotTrxView.class);

	/**
	 * initialize runs before any listener is attached, so store and node are set from
	 * configuration before getMessage can use them.
	 */
	public SwingNotTrxView(PosConfiguratorVtolDirect configurator, JFrame frame) {
		super(frame);
		initialize(configurator);

		getMyFrame().getBtnVenta().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				VtolCrDbRequestMessage requestMessage = getMessage();

				requestMessage.setTrxType("Sale");
				requestMessage.setCheckPendingString(Boolean.FALSE.toString());
				// When the frame holds an id from an earlier transaction, the sale also asks to
				// commit that one; with no id the last-transaction fields are left unset.
				if (getMyFrame().getFieldIdTrx() != null) {
					requestMessage.setLastTransactionAction("Commit");
					requestMessage.setLastTransactionId(getMyFrame()
							.getFieldIdTrx());
				}
				requestMessage.setAmount(getMyFrame().getFieldAmount());
				requestMessage.setPayments(getMyFrame().getFieldPayment());
				requestMessage.setPlan(getMyFrame().getFieldPlan());
				requestMessage.setAuthorizationCode(getMyFrame().getFieldAuto());
				requestMessage.setLoyaltyPointsPayment(getMyFrame().isJCheckBoxPuntos());
				// Only the sale sends the cash-back amount and, on the next line, the QPS value;
				// the refund and additional-data requests each send a different subset of fields.
				requestMessage.setAdditionalAmount(getMyFrame().getFieldCashBack());

				requestMessage.setQps(getMyFrame().getField125());
				requestMessage.setMobilePayment(getMyFrame().isjCheckBoxMobile());

				fire(new PaymentMessageEvent(requestMessage));
			}
		});

		getMyFrame().getBtnDevol().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				VtolCrDbRequestMessage requestMessage = getMessage();

				requestMessage.setTrxType("Refund");
				requestMessage.setCheckPendingString(Boolean.FALSE.toString());
				if (getMyFrame().getFieldIdTrx() != null) {
					requestMessage.setLastTransactionAction("Commit");
					requestMessage.setLastTransactionId(getMyFrame()
							.getFieldIdTrx());
				}
				requestMessage.setAmount(getMyFrame().getFieldAmount());
				// A refund identifies the sale it reverses by original date, ticket number and
				// reference number, and it sends no cash-back or QPS value.
				requestMessage.setOriginalDate(getMyFrame().getFieldDate());
				requestMessage.setOriginalTrxTicketNr(getMyFrame()
						.getFieldTicket());
				requestMessage.setDevolReferenceNumber(getMyFrame().getFieldRefNum());
				requestMessage.setPayments(getMyFrame().getFieldPayment());
				requestMessage.setPlan(getMyFrame().getFieldPlan());
				requestMessage.setAuthorizationCode(getMyFrame().getFieldAuto());
				requestMessage.setLoyaltyPointsPayment(getMyFrame().isJCheckBoxPuntos());
				requestMessage.setMobilePayment(getMyFrame().isjCheckBoxMobile());

				fire(new PaymentMessageEvent(requestMessage));
			}
		});

		getMyFrame().getBtnCancelPayment().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				VtolCrDbRequestMessage requestMessage = getMessage();

				// Sends the message with only store, node and time set; no transaction type is
				// given.
				fire(new EmvKitCancelPaymentEvent(requestMessage,true));

			}

		});

		getMyFrame().getBtnAdditionalData().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Passing lastDateTime makes getMessage reuse the previous request's timestamp, so
				// this request carries the same time as the sale or refund before it; if no
				// request was built yet, lastDateTime is null and a fresh time is taken.
				VtolCrDbRequestMessage requestMessage = getMessage(lastDateTime);

				requestMessage.setTrxType("AdditionalData");
				requestMessage.setCheckPendingString(Boolean.FALSE.toString());
				if (getMyFrame().getFieldIdTrx() != null) {
					requestMessage.setLastTransactionAction("Commit");
					requestMessage.setLastTransactionId(getMyFrame()
							.getFieldIdTrx());
				}

				requestMessage.setPayments(getMyFrame().getFieldPayment());
				requestMessage.setPlan(getMyFrame().getFieldPlan());
				requestMessage.setAuthorizationCode(getMyFrame().getFieldAuto());
				requestMessage.setLoyaltyPointsPayment(getMyFrame().isJCheckBoxPuntos());
				requestMessage.setAdditionalAmount(getMyFrame().getFieldCashBack());

				requestMessage.setQps(getMyFrame().getField125());

				fire(new AdditionalDataMessageEvent(requestMessage));
			}
		});

		getMyFrame().getBtnCheckPending().addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						VtolCrDbRequestMessage requestMessage = getMessage();

						requestMessage.setTrxType("CheckPending");
						if (getMyFrame().getFieldIdTrx() != null) {
							requestMessage.setLastTransactionAction("Commit");
							requestMessage.setLastTransactionId(getMyFrame().getFieldIdTrx());
						}

						fire(new CheckPendingMessageEvent(requestMessage));

					}
				});

		getMyFrame().getBtnCommit().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				VtolCrDbRequestMessage requestMessage = getMessage();

				requestMessage.setTrxType("UnSyncCompletion");
				requestMessage.setLastTransactionAction("Commit");
				// Commit and Rollback both send an UnSyncCompletion and differ only in the action;
				// the id is taken from the field without a null check, unlike the other buttons.
				requestMessage.setLastTransactionId(getMyFrame()
						.getFieldIdTrx());

				fire(new UnSyncCompletionMessageEvent(requestMessage));

			}

		});

		getMyFrame().getBtnRollBack().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				VtolCrDbRequestMessage requestMessage = getMessage();

				requestMessage.setTrxType("UnSyncCompletion");
				requestMessage.setLastTransactionAction("Rollback");
				requestMessage.setLastTransactionId(getMyFrame()
						.getFieldIdTrx());

				fire(new UnSyncCompletionMessageEvent(requestMessage));

			}

		});

		getMyFrame().getBtnInjectKeys().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				VtolCrDbRequestMessage requestMessage = getMessage();
				fire(new PinpadStartInjectKeysEvent(requestMessage,true));
			}

		});

		getMyFrame().getBtnSaleDirect().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Fills the request with fixed card, track and EMV values, then overwrites some of
				// them from the form.
				VtolCrDbRequestMessage requestMessage = getMessage();
				// These store and node values replace the ones getMessage took from configuration.
				requestMessage.setStore("4");
				requestMessage.setNode("10");
				requestMessage.setServer("VTOL");
				requestMessage.setMessageType("DATA");
				requestMessage.setCardNumber(null);
				requestMessage.setExpiration("1010");
				requestMessage.setCvc("8888");
				requestMessage.setTrack2("33333333333333333");
				requestMessage.setPosInputMode("Chip");
				requestMessage.setTrxType("Sale");
				requestMessage.setAmount("10000");
				requestMessage.setCurrencyPosCode("$");
				requestMessage.setPayments("1");
				requestMessage.setPlan("0");
				requestMessage.setAuthorizationCode(null);
				requestMessage.setAuthorizationMode("Online");
				requestMessage.setDateTime("20141031101010");
				requestMessage.setPaymentCondition(null);
				requestMessage.setPinblock(null);

				requestMessage
						.setTrack1("00000000000000000000000000000000000");
				requestMessage.setCheckPendingString(Boolean.FALSE.toString());

				requestMessage
						.setChipTokens("111111111111111111111111111111111111111");
				requestMessage
						.setEmvFullGradeIcc("22222222222222222222222222222222222222222222");

				requestMessage.setTerminalCapabilities("0");

				if (getMyFrame().getFieldIdTrx() != null) {
					requestMessage.setLastTransactionAction("Commit");
					requestMessage.setLastTransactionId(getMyFrame()
							.getFieldIdTrx());
				}
				// Amount, payments, plan and authorization code are set again here, so the fixed
				// values above for these four fields never reach the event.
				requestMessage.setAmount(getMyFrame().getFieldAmount());
				requestMessage.setPayments(getMyFrame().getFieldPayment());
				requestMessage.setPlan(getMyFrame().getFieldPlan());
				requestMessage.setAuthorizationCode(getMyFrame().getFieldAuto());
				requestMessage.setLoyaltyPointsPayment(getMyFrame().isJCheckBoxPuntos());

				fire(new PaymentMessageEvent(requestMessage));

			}

		});

		getMyFrame().getBtnCargaBines().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				VtolCrDbRequestMessage requestMessage = getMessage();

				// The load-bins, cash-advance, card-payment, query-PAN and query-BIN buttons all
				// send a bare message (store, node, time) with null as the second event argument.
				fire(new PinpadLoadExceptionBinsMessageEvent(requestMessage,null));

			}

		});

		getMyFrame().getBtnCashAdvance().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				VtolCrDbRequestMessage requestMessage = getMessage();

				fire(new CashAdvanceMessageEvent(requestMessage,null));

			}

		});

		getMyFrame().getBtnCardPayment().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				VtolCrDbRequestMessage requestMessage = getMessage();

				fire(new CardPaymentMessageEvent(requestMessage,null));

			}

		});

		getMyFrame().getBtnQueryPan().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				VtolCrDbRequestMessage requestMessage = getMessage();

				fire(new PinpadQueryPanMessageEvent(requestMessage,null));

			}

		});



		getMyFrame().getBtnQueryBin().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				VtolCrDbRequestMessage requestMessage = getMessage();

				fire(new PinpadQueryBinMessageEvent(requestMessage,null));

			}

		});

		getMyFrame().getBtnPTPromotionQuery().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				VtolCrDbRequestMessage requestMessage = getMessage();

				// Uses the same PaymentMessageEvent as a sale; only the trxType value sets the
				// promotion query apart.
				requestMessage.setTrxType("PTPromotionQuery");
				requestMessage.setAmount(getMyFrame().getFieldAmount());
				if (getMyFrame().getFieldIdTrx() != null) {
					requestMessage.setLastTransactionAction("Commit");
					requestMessage.setLastTransactionId(getMyFrame()
							.getFieldIdTrx());
				}

				fire(new PaymentMessageEvent(requestMessage));

			}

		});

        getMyFrame().getBtnPointsLookup().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                VtolCrDbRequestMessage requestMessage = getMessage();

                // Sends only store, node, time and the PointsLookup type, with no amount or
                // transaction id.
                requestMessage.setTrxType("PointsLookup");

                fire(new PaymentMessageEvent(requestMessage));
            }
        });

	}

	/**
	 * Builds a new SimpleDateFormat on each call because that class is not thread-safe, and
	 * formats the JVM's local time as 14 digits, year first down to seconds.
	 */
	public static String getDate() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(date);
	}

	/**
	 * A missing key leaves that value as it was; a non-numeric value or a non-String value throws,
	 * which is caught and logged as a warning.
	 */
	private void initialize(PosConfiguratorVtolDirect configurator) {
		Map<?, ?> param = configurator.getOriginalMap();
		try {
			if (param.get("swing.store") != null) {
				// Store is parsed first, so if its value fails to parse the terminal value is not
				// read at all.
				this.store = Integer.valueOf((String) param.get("swing.store"));
			}
			if (param.get("swing.terminal") != null) {
				this.node = Integer
						.valueOf((String) param.get("swing.terminal"));
			}
		} catch (Exception e) {
			logger.warn("Initialize not set store or terminal: " + e, e);

		}

	}

	protected VtolCrDbRequestMessage getMessage() {

		return getMessage(null);

	}

	/**
	 * The argument only selects a mode: null means take the current time, and any non-null value
	 * means reuse lastDateTime, whatever string was passed.
	 */
	protected VtolCrDbRequestMessage getMessage(String dateTime) {
		VtolCrDbRequestMessage requestMessage = new VtolCrDbRequestMessage();
		requestMessage.setStore(store.toString());
		requestMessage.setNode(node.toString());
		if (dateTime == null) {
			dateTime = getDate();
		} else {
			dateTime = lastDateTime;
		}
		// Every message built here updates lastDateTime, so the next reuse picks up the timestamp
		// of the most recent request, not of the first one.
		lastDateTime = dateTime;
		requestMessage.setDateTime(dateTime);
		return requestMessage;
	}

	@Override
	public GuiFrameNotTrx getMyFrame() {
		// The cast fails with ClassCastException if the view was built with a frame that is not a
		// GuiFrameNotTrx.
		return (GuiFrameNotTrx) getFrame();
	}

	@Override
	public void showSelection() {

	}

	@Override
	public void showAdditionalData(ShowAdditionalDataEvent event) {
		// Prefixes the EMV kit code in brackets; for example code 14 with first parameter 123
		// shows "OK - Ingrese Aditional Data [14] ID:123".
		String message = "[" + event.getEmvKitCode() + "] ";
		if ("13".equals(event.getEmvKitCode())) {
			message += "Auto Tel";
		} else if ("12".equals(event.getEmvKitCode())) {
			List<Object> params = event.getAddtionalParams();
			// Code 12 expects the first additional parameter to be a PinpadReadCardResponseDTO;
			// any other type there throws ClassCastException.
			String account = ((PinpadReadCardResponseDTO)params.get(0)).getAccountNumber();
			message += "Account:" + account;
		} else if ("14".equals(event.getEmvKitCode())) {
			message += "ID:" + event.getAddtionalParams().get(0);
		} else {
			// An unknown code is logged as an error but still shown to the user, ending in
			// "Error".
			logger.error("No conozco: " + event.getEmvKitCode());
			message += "Error";
		}
		getMyFrame().showInfoMessage("OK - Ingrese Aditional Data " + message,
				null);

	}

	@Override
	public void finishPayment(FinishPaymentEvent event) {
		String idTrx = event.getVtolRepresentation().getTrxId();
		// The transaction id is passed as the second argument, whereas the other messages in this
		// class pass null.
		getMyFrame().showInfoMessage("OK - APROBADA " + idTrx, idTrx);

	}

	@Override
	public void showFinishInjectMessage(PinpadFinishInjectEvent event) {
		getMyFrame().showInfoMessage("OK - INJECT",
				null);

	}



	/**
	 * This and the other empty methods below do nothing: handlers passed in are not stored, and
	 * notifications, keys and monitor updates are ignored by this view.
	 */
	@Override
	public void whenStartTransaction(EventHandler eventHandler) {

	}

	public void whenNotification(EventHandler eventHandler) {

	}

	public void whenScreenSaverDisabled(EventHandler eventHandler) {

	}

	public void whenScreenSaverEnabled(EventHandler eventHandler) {

	}

	public void fireNotification(NotificationEvent notificationEvent) {

	}

	public void processKey(String key) {

	}

	public void updateMonitorStatus(MonitorRepresentation monitorRepresentation) {

	}

	public void whenShowPosMonitorStatusDetail(EventHandler eventHandler) {

	}

}
