/*
 * Handles the extra actions of the transaction-selection screen by pushing tasks that act on the
 * BridgeCore activity current when they run: requesting the terminal close report, validating the
 * VAD store-recognition service, and logging off with a terminal report. validateVadService runs
 * in rounds that share savedAdditionalData. Each time the service asks for a field, a prompt event
 * is fired whose callback calls validateVadService again with the answers. Success fires
 * SelectionTransactionEvent and clears the map. Logoff hands finishingTicket to the logoff success
 * event once. The when* methods register handlers for event classes cached in static fields.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.activities.LoginActivity;
import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReconocimientoVadRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.services.ReconocimientoVadService;
import com.norvimex.bridge.liverpool.bcore.business.services.TerminalReportService;
import com.norvimex.bridge.liverpool.bcore.entities.Inactivity;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent;
import com.norvimex.bridge.liverpool.pos.sale.ISelectionLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.selection.events.LogoffSuccessfulLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.OnHideServiceEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.SelectionTransactionEvent;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.models.SelectionModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Modelo de seleccion de transacciones.
 */
public class SelectionLiverpoolModel extends SelectionModel implements ISelectionLiverpoolModel {

	/**
	 * Device status flags that go into the logoff terminal report; this class only reads them, and
	 * they start false.
	 */
	private boolean activeScale = false;
	private boolean cashDrawer1 = false;
	private boolean cashDrawer2 = false;
	/**
	 * Ticket handed to the logoff success event and then set to null, so each ticket is delivered
	 * by at most one logoff.
	 */
	private TicketData finishingTicket;
	/**
	 * Answers gathered across validateVadService rounds; new answers overwrite older ones with the
	 * same key. It is cleared on success, cancel and back.
	 */
	private Map savedAdditionalData = new HashMap();
	/**
	 * Last field asked for by a BcAdditionalDataRequiredException; reset to null when validation
	 * succeeds.
	 */
	private String field;

	public SelectionLiverpoolModel(ITaskManager taskManager, BridgeCore bc) {
		super(taskManager, bc);
	}

	/**
	 * These print hooks have empty bodies, so in this model nothing is printed for logoff, cash
	 * drawer opening, transactions or training mode.
	 */
	protected void printLogoff() {
	}

	protected void printOpenCashdrawer() {
	}

	protected void printTransaction(TicketData ticket) {
	}

	protected void printBeginTrainingMode() {

	}

	/**
	 * Metodo para reporte de cierre del terminal
	 */
	public void terminalCloseReport() {
		// The check below runs when the task executes, not when it is pushed; if the selection
		// activity is not current then, the request is dropped silently.
		push(new Task() {
			public void execute(long taskId) {

				if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {

					// The close-report subtype code is passed as an option id, so the report goes
					// through the same selectTransaction path as any other transaction.
					Integer terminalCloseReport = new Integer(
							TransactionSubtypeLiverpool.TERMINAL_CLOSE.getCode());

					((SelectTransactionActivity) bridgeCore.getActivity())
							.selectTransaction(terminalCloseReport);
				}
			}
		});

	}

	public boolean isValidOptionId(Integer value) {
		// Only the sale and return subtype codes are accepted; null and every other code give
		// false.
		if (value != null
				&& (value.intValue() == TransactionSubtypeLiverpool.SALE
						.getCode() || value.intValue() == TransactionSubtypeLiverpool.RETURN
						.getCode()))
			return true;
		else
			return false;
	}

	/**
	 * Metodo que valida el servicio de Reconocimiento de Tienda VAD
	 */
	public void validateVadService(final String optionId,
			final Map additionalData) {

		// Every round, including each retry from a prompt callback, runs as a separate queued
		// task.
		push(new Task() {
			public void execute(long taskId) {

				if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {

					try {

						if (additionalData != null) {

							// The value must be an Integer. 0 copies the saved store-recognition
							// response into tiendaReconocimientoResponse, and 1 copies the saved
							// remission-order label into it instead. Any other value leaves the
							// key as the caller sent it.
							if (additionalData.get("typeVadSelected") != null) {

								Integer typeVadSelected = (Integer) additionalData
										.get("typeVadSelected");
								switch (typeVadSelected) {

								case 0:
									additionalData
											.put("tiendaReconocimientoResponse",
													savedAdditionalData
															.get("tiendaReconocimientoResponse"));
									break;
								case 1:
									additionalData
											.put("tiendaReconocimientoResponse",
													savedAdditionalData
															.get("labelTitleRemissionOrderVadSuburbiaFlete"));
									break;
								default:
									break;
								}
							}

							// New answers are merged over earlier rounds, so the service sees
							// everything gathered so far.
							savedAdditionalData.putAll(additionalData);
						}

						// The representation must be the terminal type or the cast fails. When it
						// is null, terminal and store codes are simply not added.
						TerminalLiverpoolRepresentation rep = (TerminalLiverpoolRepresentation) bridgeCore
								.getRepresentation();

						if (rep != null) {
							savedAdditionalData.put("terminalCode",
									rep.getTerminalCode());
							savedAdditionalData.put("storeCode",
									rep.getStoreCode());
						}
						
						XMLBPOSConfigurator posConf = 
								(XMLBPOSConfigurator) ConfiguratorHelperPOS
								.getInstance().getConfig("BPOSCONF");						
						
						// When the POS configuration defines a return operation type, it replaces
						// typeVadSelected in the saved map before the service call. The switch
						// above has already used the caller's choice.
						if (posConf.getBposConfigurator()
								.getTipoOperacionDevolucion() != null) {							
							
							savedAdditionalData.put("typeVadSelected",
									new Integer(posConf.getBposConfigurator()
											.getTipoOperacionDevolucion()));
						}							
						
						ReconocimientoVadService reconocimientoVadService = 
								(ReconocimientoVadService) bridgeCore
								.getService((reconocimientoVadServiceClass == null) ? 
								(reconocimientoVadServiceClass = loadClass("com.norvimex.bridge.liverpool.bcore.business.services.ReconocimientoVadService")) : reconocimientoVadServiceClass);
						
						// The event is built before validation so that it carries optionId. It is
						// fired only if validateVadTerminal returns without throwing.
						SelectionTransactionEvent selectionTransactionEvent = 
								new SelectionTransactionEvent(optionId);
						
						ReconocimientoVadRepresentation validateVadTerminal = 
								reconocimientoVadService
								.validateVadTerminal(savedAdditionalData);

						// The response is attached only when the service returns one; otherwise
						// the event goes out without it.
						if (validateVadTerminal != null && 
								validateVadTerminal.getTiendaReconocimientoResponse() != null)
							selectionTransactionEvent
									.setTiendaReconocimientoResponse(validateVadTerminal
											.getTiendaReconocimientoResponse());

						// Both reset before firing, so the next selection starts with no leftover
						// answers.
						field = null;
						savedAdditionalData.clear();
						fire(selectionTransactionEvent);
						
					} catch (BcAdditionalDataListRequiredException e) {

						// Only the first field request is handled; any later entries in the list
						// are ignored this round.
						FieldRequestData frd = (FieldRequestData) e
								.getAdditionalDataRepresentation()
								.getFieldRequests().get(0);

						final String type = "InputDataList";

						// This local is separate from the instance field, which keeps its earlier
						// value on this path.
						final String field = frd.getField();

						// The request's extra information is kept so the next round sends it back
						// to the service.
						savedAdditionalData.putAll(frd
								.getAdditionalInformation());

						// A typeVadSelected request is shown as a two-button submenu; any other
						// field in a list request uses the InputDataList screen.
						if (field.equals("typeVadSelected")) {

							fire(new AdditionalSubMenuRequestEvent(
									"SubMenuTwoButtons", 
									e.getAdditionalDataRepresentation(),
									new AdditionalDataCallbackWithBack() {

							// Answering restarts validation with the new map, which is merged into
							// savedAdditionalData on the next round.
							public void process(final Map additionalData) {
									validateVadService(optionId,
											additionalData);
								}

								// additionalData here is the parameter of the enclosing
								// validateVadService call, not the callback's. Cancel discards all
								// gathered answers and logs off.
								public void onCancel() {
									savedAdditionalData.clear();
									if (additionalData != null) additionalData.clear();
									logoff();
								}

								// Back discards the answers too, but hides the service screen
								// instead of logging off.
								public void onBack() {
									savedAdditionalData.clear();
									if (additionalData != null) additionalData.clear();
									fire(new OnHideServiceEvent());
								}
							}, null, null));

						} else {

							fire(new AdditionalDataRequestEvent(type, 
									e.getAdditionalDataRepresentation(),
									new AdditionalDataCallbackWithBack() {

							public void process(final Map additionalData) {
									validateVadService(optionId,
											additionalData);

								}

								public void onCancel() {
									savedAdditionalData.clear();
									if (additionalData != null) additionalData.clear();
									logoff();

								}

								public void onBack() {
									savedAdditionalData.clear();
									if (additionalData != null) additionalData.clear();
									fire(new OnHideServiceEvent());

								}
							}, null, null));
						}

					} catch (BcAdditionalDataRequiredException e) {

						// As above, only the first requested field is considered.
						FieldRequestData frd = (FieldRequestData) e
								.getAdditionalDataRepresentation()
								.getFieldRequests().get(0);

						String type = "InputData";
						field = frd.getField();

						// The store-recognition field gets the StoreList screen type; every other
						// field uses plain InputData.
						if (null != field
								&& field.equals("tiendaDeReconocimientoVad")) {
							type = "StoreList";
						}

						fire(new AdditionalDataRequestEvent(type, e
								.getAdditionalDataRepresentation(),
								new AdditionalDataCallbackWithBack() {

							public void process(final Map additionalData) {
									validateVadService(optionId,
											additionalData);

								}

								public void onCancel() {
									savedAdditionalData.clear();
									if (additionalData != null) additionalData.clear();
									logoff();

								}

								public void onBack() {
									savedAdditionalData.clear();
									if (additionalData != null) additionalData.clear();
									fire(new OnHideServiceEvent());

								}
							}, null, null));
					}

				}
			}
		});
	}

	public void logoff() {
		push(new Task() {
			public void execute(long taskId) {
				// The same task checks the current activity: selection runs the full logoff with
				// report, login only fires the success event, and anything else is just logged.
				if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {

					try {

						((SelectTransactionActivity) bridgeCore
								.getActivity()).logoff();

						TerminalLiverpoolRepresentation rep = null;

						// The terminal report is built only when the representation is the
						// terminal type. Otherwise logoff still succeeds without one.
						if (bridgeCore != null
								&& bridgeCore.getRepresentation() != null
								&& bridgeCore.getRepresentation() instanceof TerminalLiverpoolRepresentation) {

							rep = (TerminalLiverpoolRepresentation) bridgeCore
									.getRepresentation();

							TerminalReportService terminalReportService = (TerminalReportService) bridgeCore
									.getService((terminalReportServiceClass == null) ? 
											(terminalReportServiceClass = loadClass("com.norvimex.bridge.liverpool.bcore.business.services.TerminalReportService")) : terminalReportServiceClass);

							Map reportData = new HashMap();
							reportData
									.put("terminalCode", rep.getTerminalCode());
							reportData.put("storeCode", rep.getStoreCode());
							reportData.put("controlerName",
									rep.getControllerID());
							reportData.put("aplicationNameCore", "BPOS");
							reportData.put("reportTerminalType", "SOLICITUD");
							reportData.put("printerTypeName", "1001");

							// The station type starts as 4610 and becomes JavaPOS when
							// Util.getJavaVersion() is 8 or more. A non-empty printerStationType
							// system property overrides both and must parse as an integer: for
							// example, a value of 5 sends 5.
							Integer printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;

							if (Util.getJavaVersion() >= 8)
								printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;

							if (StringUtils.isNotEmpty(System
									.getProperty("printerStationType")))
								printerStationType = new Integer(
										System.getProperty("printerStationType"));

							reportData.put("printerStationType",
									printerStationType);

							// The boolean flags are autoboxed into the map.
							reportData.put("terminalScaleStatus", activeScale);
							reportData.put("terminalCashdrawer1Status",
									cashDrawer1);
							reportData.put("terminalCashdrawer2Status",
									cashDrawer2);

							TicketDataLiverpool ticket = terminalReportService
									.generateTerminalReport(reportData);

							// The representation's promo version is updated only when the report
							// carries a promo-engine map value; otherwise it keeps its old value.
							if (ticket != null
									&& ticket.getTerminalReportData() != null
									&& ticket.getTerminalReportData()
											.getMotorPromoMapa() != null)
								rep.setPromoVersion(ticket
										.getTerminalReportData()
										.getMotorPromoMapa());
						}

						// The event is fired before finishingTicket is cleared, so listeners still
						// receive the ticket.
						fire(new LogoffSuccessfulLiverpoolEvent(
								finishingTicket));
						finishingTicket = null;
						fireLater(new ElectronicAuditEvent("INFO", "LOGOFF",
								"Logoff: true"));
						printLogoff();
						fireEventQueued();
						Inactivity.getInstance().setNotIdle();						
					} catch (BcAuthorizationRequiredException e) {
						// Once credentials are given, they are stored through
						// setAuthorizationValues and logoff is queued again from the start.
						// Cancelling does nothing.
						fire(new AuthorizationRequestEvent(e
								.getAuthorizationsRepresentation(),
								new AuthorizationCallback() {
									public void authorize(String user,
											String password,
											String operationToApprove,
											String entryMethod) {
										setAuthorizationValues(user, password,
												operationToApprove,
												entryMethod);
										logoff();
									}

									public void onCancel() {

									}
								}));
					}
				} else if (bridgeCore.getActivity() instanceof LoginActivity) {
					// At login there is no terminal report; the pending ticket is still delivered
					// and cleared.
					fire(new LogoffSuccessfulLiverpoolEvent(finishingTicket));
					finishingTicket = null;
				} else {
					logger.error(new StringBuffer()
							.append("SelectionLiverpoolModel Activity incorrecta: ")
							.append(bridgeCore.getActivity().getClass()
									.getName()).toString());
				}
			}
		});
	}

	public TicketData getFinishingTicket() {
		return finishingTicket;
	}

	public void setFinishingTicket(TicketData finishingTicket) {
		this.finishingTicket = finishingTicket;
	}

	public void whenLogoffSuccessfulLiverpool(EventHandler eventHandler) {
		// Every when* method loads its event class on first use and reuses the cached Class
		// afterwards.
		addEventHandler((logoffSuccessfulLiverpoolEventClass == null) ? 
				(logoffSuccessfulLiverpoolEventClass = 
				loadClass("com.norvimex.bridge.liverpool.pos.selection.events.LogoffSuccessfulLiverpoolEvent")) : logoffSuccessfulLiverpoolEventClass,
				eventHandler);
	}

	public void whenSelectionTransactionEvent(EventHandler eventHandler) {
		addEventHandler((selectionTransactionEventClass == null) 
				? (selectionTransactionEventClass = 
				loadClass("com.norvimex.bridge.liverpool.pos.selection.events.SelectionTransactionEvent")) : selectionTransactionEventClass, eventHandler);
	}
	
	public void whenAdditionalSubMenuRequestEvent(EventHandler eventHandler) {
		addEventHandler((additionalSubMenuRequestEventClass == null) 
				? (additionalSubMenuRequestEventClass = 
				loadClass("com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent")) : additionalSubMenuRequestEventClass, eventHandler);
	}
	
	public void whenOnHideServiceEvent(EventHandler eventHandler) {
		addEventHandler((onHideServiceEventClass == null) ? 
				(onHideServiceEventClass = 
				loadClass("com.norvimex.bridge.liverpool.pos.selection.events.OnHideServiceEvent")) : onHideServiceEventClass, eventHandler);
	}
	
	public void whenAdditionalDataRequestEvent(EventHandler eventHandler) {
		addEventHandler((additionalDataRequestEventClass == null) ? 
				(additionalDataRequestEventClass = 
				loadClass("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent")) : additionalDataRequestEventClass, eventHandler);
	}

	/**
	 * Class caches shared by all instances; each is null until the first method that needs it
	 * fills it.
	 */
	static Class reconocimientoVadServiceClass;
	static Class terminalReportServiceClass;
	static Class logoffSuccessfulLiverpoolEventClass;
	static Class selectionTransactionEventClass;
	static Class additionalSubMenuRequestEventClass;
	static Class onHideServiceEventClass;
	static Class additionalDataRequestEventClass;

	/**
	 * Resolves a class by name. A missing class surfaces as NoClassDefFoundError, with the
	 * ClassNotFoundException as its cause.
	 */
	static Class loadClass(String className) {

		try {

			try {
				return Class.forName(className);
			} catch (ClassNotFoundException classnotfoundexception) {
				throw (new NoClassDefFoundError()).initCause(classnotfoundexception);
			}

		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * The generic cast is erased at runtime, so any Throwable, checked or not, is rethrown
	 * unchanged. The declared RuntimeException return lets callers write throw and end the method.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}


}
