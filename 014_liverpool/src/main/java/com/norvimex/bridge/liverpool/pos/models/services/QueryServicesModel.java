/*
 * Runs point-of-sale query flows as tasks pushed to the task manager: currency exchange selection,
 * wallet balance, item lookup, password change, a watch repair query and a card points balance.
 * Each task calls a service from bridgeCore with the terminal and store codes. When a service
 * throws an additional-data exception, the task fires a request event whose callback calls the
 * same method again; answers build up in the shared savedAdditionalData map until a success,
 * cancel, back or error path clears it. Pinpad flows set ppadActive and depend on cancelPinpad or
 * the pinpad handlers to release it, and tickets print by decoding Base64 documents into printer
 * commands.
 */
package com.norvimex.bridge.liverpool.pos.models.services;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataBrowserRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.ReadCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalBrowserRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReadCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningDataListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.ChangePasswordService;
import com.norvimex.bridge.liverpool.bcore.business.services.ConsultaReparacionRelojesService;
import com.norvimex.bridge.liverpool.bcore.business.services.ExchangeCurrencyService;
import com.norvimex.bridge.liverpool.bcore.business.services.FindBalanceService;
import com.norvimex.bridge.liverpool.bcore.business.services.FindItemsLiverpoolService;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataListRequestEvent;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowDrawerEvent;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataFinishEvent;
import com.norvimex.bridge.liverpool.pos.query.events.FinishQueryEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ItemFoundedEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowExchangeCurrencyEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.QueryFinishedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.liverpool.pos.utils.Utils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithOutCancel;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.gui.commands.Printer4690Command;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * State is kept in fields across calls, so one flow's answers and flags stay in place for its
 * retries and are shared by every flow on this instance.
 */
public class QueryServicesModel extends AbstractModel implements IQueryServicesModel {

	/**
	 * Supplies both the services and the current terminal representation that every flow reads.
	 */
	protected BridgeCore bridgeCore;
	/**
	 * Last points-balance result, held until cancelPinpadResponse prints it; reset to null when
	 * each points query starts.
	 */
	protected TicketDataLiverpool ticketData;
	/**
	 * Answers gathered across the retries of the current flow; a raw map, so values of any type
	 * sit side by side.
	 */
	protected Map savedAdditionalData = new HashMap();

	/**
	 * True while a pinpad read is pending; cancelPinpad fires a cancel event only when it is set.
	 */
	private boolean ppadActive;
	/**
	 * Marker stored in modelActive while findWalletBalance runs.
	 */
	public static String FIND_WALLET_BALANCE = "findWalletBalance";
	/**
	 * Chooses which keys changePassword stores its two values under; set when the service asks for
	 * more data, reset on success, cancel, back or when the error popup is dismissed.
	 */
	private boolean isConfirmPassword;
	/**
	 * Name of the flow in progress or null; in this class only findWalletBalance sets a value.
	 */
	private String modelActive;

	public QueryServicesModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);
		this.bridgeCore = bridgeCore;
	}

	/**
	 * Asks the exchange service for a currency choice and fires ShowExchangeCurrencyEvent with the
	 * result. If the service needs a choice from a list, the list callback merges that choice into
	 * savedAdditionalData and passes the whole map back into this method, so earlier answers are
	 * resent along with the new one.
	 */
	public void selectCurrencyExchange(final Map additionalData) {

		push(new Task() {

			@Override
			public void execute(long taskId) {

				try {

					TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();

					Class clazz;
					clazz = ExchangeCurrencyService.class;
					ExchangeCurrencyService exchangeCurrencyService = (ExchangeCurrencyService) bridgeCore.getService(clazz);

					final Map serviceInfo = new HashMap();
					// Caller data goes in first, so the terminal and store codes put next override
					// any same-named keys.
					serviceInfo.putAll(additionalData);
					serviceInfo.put("terminalCode", terminalRepresentation.getTerminalCode());
					serviceInfo.put("storeCode", terminalRepresentation.getStoreCode());
					// Saved before the service call so that a list request still finds the full
					// context, codes included, when the retry runs.
					savedAdditionalData.putAll(serviceInfo);

					final ExchangeCurrencyRepresentation exchange = exchangeCurrencyService.selectExchangeCurrency(serviceInfo);

					fire(new ShowExchangeCurrencyEvent(exchange));

					// Cleared only after a successful call; an exception skips this line and
					// leaves the data for the retry.
					savedAdditionalData.clear();

				} catch (final BcAdditionalDataListRequiredException e) {

					// The cast goes through Object so the compiler accepts it; it still fails at
					// runtime if the representation is of another type.
					final AdditionalListRepresentation representation = (AdditionalListRepresentation) (Object) e.getAdditionalDataRepresentation();

					fire(new AdditionalDataListRequestEvent(e.getMessage(), representation, new AdditionalDataCallbackWithBack() {

						@Override
						public void process(Map additionalData) {

							savedAdditionalData.putAll(additionalData);

							// The shared map itself becomes the next input; the task copies it
							// into a fresh serviceInfo before adding the codes.
							selectCurrencyExchange(savedAdditionalData);
						}

						@Override
						public void onCancel() {

							// Cancel fires LoginSuccessfulEvent instead of ending the query, and
							// leaves savedAdditionalData untouched.
							fire(new LoginSuccessfulEvent());
						}

						@Override
						public void onBack() {

							// Back drops the gathered choices before ending the query.
							savedAdditionalData.clear();
							fire(new QueryFinishedEvent());
						}

					}, null, null));

				} catch (final BcBusinessException be) {

					// The retry in this popup reuses the original additionalData argument, not the
					// saved answers.
					fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

						@Override
						public void execute() {

							selectCurrencyExchange(additionalData);
						}
					}));

				}
			}
		});

	}

	/**
	 * Queries a wallet balance, sending the terminal, store and printer settings plus every saved
	 * answer to the balance service. If a card read is needed, a pinpad-only read starts and the
	 * task ends; if more data is needed, an input dialog opens whose process callback runs this
	 * method again with the new answers. On success, a non-empty warning list is shown first and
	 * printing waits for that popup; otherwise the ticket prints and FinishQueryEvent fires.
	 */
	public void findWalletBalance(final Map additionalData) {

		push(new Task() {

			@Override
			public void execute(long taskId) {

				try {
					logger.error("Inicia findWalletBalance...");
					// The success and error paths and the back callback set this back to null; the
					// card-read and data-request paths leave it set while the flow waits.
					setModelActive(FIND_WALLET_BALANCE);
					TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();

					// A null or empty input adds nothing, so a retry with no new answers keeps the
					// ones already saved.
					if (additionalData != null && (!additionalData.isEmpty())) {
						savedAdditionalData.putAll(additionalData);
					}

					Class clazz;
					clazz = FindBalanceService.class;
					FindBalanceService findBalanceService = (FindBalanceService) bridgeCore.getService(clazz);

					final Map serviceInfo = new HashMap();
					serviceInfo.put("terminalCode", terminalRepresentation.getTerminalCode());
					serviceInfo.put("storeCode", terminalRepresentation.getStoreCode());

					// The station type starts at the default constant and switches to the other
					// one on Java 8 or later, and a non-empty printerStationType system property
					// overrides both. Example: with the property set to 5 the value is 5 on any
					// Java version; a non-numeric value throws NumberFormatException, which the
					// general Exception handler below catches.
					Integer printerStationType = null;
					printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;
					if (Util.getJavaVersion() >= 8) {
						printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
					}
					if (StringUtils.isNotEmpty(System.getProperty("printerStationType"))) {
						printerStationType = new Integer(System.getProperty("printerStationType"));
					}
					serviceInfo.put("printerStationType", printerStationType);
					serviceInfo.put("printerTypeName", "1001");
					serviceInfo.put("printerTemplate", "balance.vcl");

					// Saved answers are merged last, so a saved key with the same name overrides
					// the terminal, store and printer entries above.
					serviceInfo.putAll(savedAdditionalData);

					TicketDataLiverpool findWalletBalanceResponse = findBalanceService.findWalletBalance(serviceInfo);

					// Cleared before the result is handled; the warning popup keeps its own
					// reference to the ticket.
					savedAdditionalData.clear();
					setModelActive(null);
					// Does nothing unless a card read set ppadActive, so a flow that never used
					// the pinpad fires no cancel.
					cancelPinpad();
					if (findWalletBalanceResponse != null && findWalletBalanceResponse.getWarningList() != null
							&& findWalletBalanceResponse.getWarningList().size() > 0) {
						showWarningList(findWalletBalanceResponse);

					} else {
						printQueryResult(findWalletBalanceResponse);
						fire(new FinishQueryEvent());
					}

				} catch (final ReadCardPaymentRequiredException e) {

					logger.error("ReadCardPaymentRequiredException...");

					// Marks the pinpad as in use so later cancel paths reach the device; the read
					// starts with a zero amount and transaction type 1, and its answer arrives
					// through other listeners, not through this task.
					setPpadActive(true);
					ReadCardPaymentRepresentation representation = (ReadCardPaymentRepresentation) e
							.getAdditionalDataRepresentation();
					PinpadReadCardDTO pinpadReadCardDTO = EmvKitUtils.getPinpadReadCardDTO(DecimalNumber.ZERO);
					pinpadReadCardDTO.setTransactionType(new Integer(1));
					fire(new PinpadOnlyReadCardEvent(EmvKitUtils.getVtolCrDbRequestMessage(representation), pinpadReadCardDTO));

				} catch (final BcAdditionalDataRequiredException e) {

					logger.error("BcAdditionalDataRequiredException...");

					// Utils.validateDevicePPAD decides whether the data comes from the pinpad; if
					// so the dialog gets the card title and ppadActive is set so the cancel paths
					// reach the device.
					boolean cardInputData = Utils.validateDevicePPAD(e);
					String title = "InputData";
					if (cardInputData) {
						setPpadActive(true);
						title = "CardInputData";
					}
					// If the saved entry method equals the string "MSR", any active pinpad read is
					// cancelled before asking again; an exception of the caught type raised there
					// is swallowed so the dialog still opens.
					try {
						if (savedAdditionalData != null && savedAdditionalData.size() > 0
								&& savedAdditionalData.get("entryMethod") != null
								&& savedAdditionalData.get("entryMethod").equals("MSR")) {
							cancelPinpad();
						}
					} catch (BcAdditionalDataRequiredException ee) {
					}

					fire(new AdditionalDataRequestEvent(title, e.getAdditionalDataRepresentation(),
							new AdditionalDataCallbackWithBack() {

								@Override
								public void process(Map additionalData) {
									// Only the new answers are passed; the saved ones are merged
									// again inside the task.
									findWalletBalance(additionalData);
								}

								@Override
								public void onCancel() {
									// Cancel and back both release the pinpad and drop saved
									// answers; only back also clears modelActive.
									cancelPinpad();
									savedAdditionalData.clear();
									fire(new QueryFinishedEvent());
								}

								@Override
								public void onBack() {
									cancelPinpad();
									savedAdditionalData.clear();
									setModelActive(null);
									fire(new QueryFinishedEvent());
								}

							}, null, null));

				} catch (final BcBusinessException be) {
					// Business errors release the pinpad only if a read was active, and the popup
					// ends the query with no retry.
					logger.error("BcBusinessException");
					if (isPpadActive()) {
						cancelPinpad();
					}
					setModelActive(null);
					savedAdditionalData.clear();

					fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

						@Override
						public void execute() {
							fire(new QueryFinishedEvent());
						}
					}));

				} catch (Exception be) {
					// Any other exception, including a bad printerStationType property, ends the
					// flow the same way as a business error.
					logger.error("Exception: ", be);
					if (isPpadActive()) {
						cancelPinpad();
					}

					setModelActive(null);
					savedAdditionalData.clear();

					fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

						@Override
						public void execute() {
							fire(new QueryFinishedEvent());
						}
					}));

				}

			}
		});
	}

	/**
	 * Looks up items by code through the item service, using the store and terminal codes and the
	 * given data, and fires ItemFoundedEvent with the result. The saved map is cleared first, so
	 * each call carries only the data passed to it; a retry from the input dialog therefore sends
	 * only the latest answers, not earlier ones.
	 */
	public void findItems(final String code, final Map additionalData) {

		push(new Task() {

			@Override
			public void execute(long taskId) {

				try {

					TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();

					savedAdditionalData.clear();

					if (additionalData != null && !additionalData.isEmpty()) {
						savedAdditionalData.putAll(additionalData);
					}

					Class clazz = FindItemsLiverpoolService.class;
					final FindItemsLiverpoolService findItemsService = (FindItemsLiverpoolService) bridgeCore
							.getService(clazz);

					// The true flag and the seven nulls are positional arguments whose meaning is
					// set by the service; the saved map goes in last.
					final FindItemsRepresentation itemFounded = findItemsService.findItems(code, new Boolean(true), null,
							null, null, null, null, null, null, terminalRepresentation.getStoreCode(),
							terminalRepresentation.getTerminalCode(), savedAdditionalData);

					fire(new ItemFoundedEvent(itemFounded));

					savedAdditionalData.clear();

				} catch (final BcAdditionalDataRequiredException e) {

					// The dialog's process callback runs the search again with the same code and
					// only the new answers.
					fire(new AdditionalDataRequestEvent("InputData", e.getAdditionalDataRepresentation(),
							new AdditionalDataCallbackWithBack() {

								@Override
								public void process(Map additionalData) {

									findItems(code, additionalData);
								}

								@Override
								public void onCancel() {

									savedAdditionalData.clear();
									fire(new QueryFinishedEvent());
								}

								@Override
								public void onBack() {

									savedAdditionalData.clear();
									fire(new QueryFinishedEvent());
								}

							}, null, null));

				} catch (final BcBusinessException be) {

					savedAdditionalData.clear();

					fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

						@Override
						public void execute() {

							// The retry repeats the search with the original code and the data it
							// was given.
							findItems(code, additionalData);
						}
					}));
				}

			}
		});

	}

	/**
	 * Changes a password in two steps driven by isConfirmPassword. On the first pass the two
	 * values are stored as user name and current password; if the service then asks for more data,
	 * the flag is set and the dialog callback calls again with the same two values plus the dialog
	 * answers, and this time the values go under the new-password keys. Dialog answers are merged
	 * after the values, so a same-named key from the dialog wins. Success shows the service's
	 * warning list and resets the flag and saved data.
	 */
	public void changePassword(final String value, final String value2, final Map additionalData) {


		push(new Task() {

			@Override
			public void execute(long taskId) {

				try {
					// In this class the field is set at declaration and never set to null, so this
					// only guards against outside changes.
					if (savedAdditionalData == null) {
						savedAdditionalData = new HashMap();
					}
					if (isConfirmPassword) {
						savedAdditionalData.put("newPassword", value);
						savedAdditionalData.put("confirmNewPassword", value2);
						savedAdditionalData.put("userNewPassword", value2);
					} else {
						savedAdditionalData.put("userName", value);
						savedAdditionalData.put("userPassword", value2);
					}

					// Requires a non-null map; an empty one adds nothing.
					if (!additionalData.isEmpty()) {
						savedAdditionalData.putAll(additionalData);
					}

					Class clazz = ChangePasswordService.class;
					ChangePasswordService changePwdService = (ChangePasswordService) bridgeCore.getService(clazz);

					final WarningDataListRepresentation response = changePwdService.changePassword(savedAdditionalData);

					// The popup ends the query when dismissed, while the lines after it clear the
					// state right away without waiting for the user.
					fire(new ShowWarningEvent(response.getWarningListData(), null, new PopupCallback() {

						@Override
						public void execute() {

							fire(new QueryFinishedEvent());
						}
					}));

					savedAdditionalData.clear();
					isConfirmPassword = false;

				} catch (final BcAdditionalDataRequiredException e) {
					// Set before the dialog opens so that the callback's retry stores the values
					// under the confirmation keys.
					isConfirmPassword = true;
					fire(new AdditionalDataRequestEvent("ConfirmPassword", e.getAdditionalDataRepresentation(),
							new AdditionalDataCallbackWithBack() {

								@Override
								public void process(Map additionalData) {

									changePassword(value, value2, additionalData);
								}

								@Override
								public void onCancel() {

									isConfirmPassword = false;
									savedAdditionalData.clear();
									fire(new QueryFinishedEvent());
								}

								@Override
								public void onBack() {

									isConfirmPassword = false;
									savedAdditionalData.clear();
									fire(new QueryFinishedEvent());
								}

							}, null, null));

				} catch (final BcBusinessException be) {

					// The saved data is cleared at once, but the flag resets only when the popup
					// is dismissed; a call made before that would still run in confirmation mode.
					savedAdditionalData.clear();
					be.getCode();
					fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

						@Override
						public void execute() {

							isConfirmPassword = false;
							fire(new QueryFinishedEvent());
						}
					}));
				}
			}
		});
	}

	/**
	 * Runs the watch repair query, which may need a browser step: the service's browser request
	 * becomes a ShowBrowserEvent for the first requested field, and the browser's process callback
	 * passes the returned map back into this method. When the service succeeds, the ticket prints
	 * and logoff clears state and fires LogoffPerformedEvent. A plain additional-data request
	 * opens a drawer instead and does not call this method again.
	 */
	public void consultaRelojes(final HashMap additionalData) {

		push(new Task() {

			@Override
			public void execute(long taskId) {

				try {

					TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();

					// If an entry method is already saved, it is removed from the incoming map so
					// the putAll below cannot replace it.
					convertCardData(additionalData);

					if (additionalData != null && !additionalData.isEmpty()) {
						savedAdditionalData.putAll(additionalData);
					}

					Class clazz = ConsultaReparacionRelojesService.class;
					final ConsultaReparacionRelojesService consultaRepRelojesService = (ConsultaReparacionRelojesService) bridgeCore
							.getService(clazz);

					Integer printerStationType = null;
					printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;
					if (Util.getJavaVersion() >= 8) {
						printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
					}
					if (StringUtils.isNotEmpty(System.getProperty("printerStationType"))) {
						printerStationType = new Integer(System.getProperty("printerStationType"));
					}

					// The two saved values must be a String and a Boolean; absent keys are passed
					// as null.
					TicketDataLiverpool consultaRepReloj = consultaRepRelojesService
							.consultaReparacionRelojes(terminalRepresentation.getStoreCode(), terminalRepresentation.getTerminalCode(),
									(String) savedAdditionalData.get("urlWatchResponse"),
									(Boolean) savedAdditionalData.get("printRequired"), "1001", printerStationType);

					printQueryResult(consultaRepReloj);
					savedAdditionalData.clear();
					logoff();

				} catch (final BcAdditionalDataBrowserRequiredException e) {

					// Only the first field request is read, and its field name goes with the
					// browser event; an empty request list would throw IndexOutOfBoundsException.
					final AdditionalBrowserRepresentation representation = (AdditionalBrowserRepresentation) (Object) e
							.getAdditionalDataRepresentation();
					final String field = ((FieldRequestData) representation.getFieldRequests().get(0)).getField();

					fire(new ShowBrowserEvent(representation.getBrowserUrl(), representation.getUrlData(), field,
							new AdditionalDataCallbackWithOutCancel() {

								@Override
								public void process(Map additionalData) {

									consultaRelojes((HashMap) additionalData);
								}

								// Cancel does nothing, so the saved data stays in place.
								@Override
								public void onCancel() {
								}

							}));

				} catch (final BcAdditionalDataRequiredException e) {

					// Output and template come from the first field request's extra information,
					// cast to String; absent entries are passed as null.
					final FieldRequestData frd = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);

					final String output = (String) frd.getAdditionalInformation("drawerOutput");
					final String template = (String) frd.getAdditionalInformation("drawerTemplate");

					fire(new ShowDrawerEvent(output, template));

				} catch (final BcBusinessException be) {

					savedAdditionalData.clear();

					// Dismissing the popup ends the query and fires the logoff event directly,
					// without going through logoff().
					fire(new ErrorOccurredEvent(be, null, new PopupCallback() {

						@Override
						public void execute() {
							fire(new QueryFinishedEvent());
							fire(new LogoffPerformedEvent());
						}
					}));
				}
			}
		});
	}

	/**
	 * Queries a card points balance much like findWalletBalance, but on success it stores the
	 * ticket in ticketData, shows a confirmation announcement and fires a user pinpad cancel
	 * flagged as a points query. Printing then happens in cancelPinpadResponse when that cancel is
	 * answered. A card-read request starts a pinpad-only read using the payment amount from the
	 * representation, and a data request always marks the pinpad active and opens the card input
	 * dialog.
	 */
	public void findPuntosBancomerBalance(final Map additionalData) {

		push(new Task() {

			@Override
			public void execute(long taskId) {

				try {

					// Reset first so a failed query leaves no earlier ticket for
					// cancelPinpadResponse to print.
					ticketData = null;

					TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
					convertCardData(additionalData);

					if (additionalData != null && (!additionalData.isEmpty())) {
						savedAdditionalData.putAll(additionalData);
					}

					Class clazz;
					clazz = FindBalanceService.class;
					FindBalanceService findBalanceService = (FindBalanceService) bridgeCore.getService(clazz);

					final Map serviceInfo = new HashMap();
					serviceInfo.put("terminalCode", terminalRepresentation.getTerminalCode());
					serviceInfo.put("storeCode", terminalRepresentation.getStoreCode());

					Integer printerStationType = null;
					printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;
					if (Util.getJavaVersion() >= 8) {
						printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
					}
					if (StringUtils.isNotEmpty(System.getProperty("printerStationType"))) {
						printerStationType = new Integer(System.getProperty("printerStationType"));
					}
					serviceInfo.put("printerStationType", printerStationType);
					serviceInfo.put("printerTypeName", "1001");
					serviceInfo.put("printerTemplate", "balance.vcl");

					serviceInfo.putAll(savedAdditionalData);

					ticketData = findBalanceService.findPuntosBancomerBalance(serviceInfo);

					// Announcement code 2 is the same one the other pinpad announcements in this
					// class use.
					fire(new ShowAnnounceLiverpoolEvent(2, Messages.get("payments.warning.confirm")));

					// This cancel carries no vtol code and is flagged as a points query;
					// ppadActive is not changed here.
					PinpadCancelEvent pce = new PinpadCancelEvent(new VtolCrDbRequestMessage());
					pce.setUserEvent(true);
					logger.debug("Seteando consulta de puntos a true");
					pce.setConsultaPuntos(true);
					fire(pce);

				} catch (final ReadCardPaymentRequiredException e) {
					setPpadActive(true);
					ReadCardPaymentRepresentation representation = (ReadCardPaymentRepresentation) e
							.getAdditionalDataRepresentation();
					// The read amount comes from the paymentAmount parameter, unlike the wallet
					// flow, which reads with zero.
					DecimalNumber amount = (DecimalNumber) representation.getAditionalParameters().get("paymentAmount");
					PinpadReadCardDTO pinpadReadCardDTO = EmvKitUtils.getPinpadReadCardDTO(amount);
					VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(representation);
					fire(new PinpadOnlyReadCardEvent(requestMessage, pinpadReadCardDTO));

				} catch (final BcAdditionalDataRequiredException e) {
					// Set without the device check that findWalletBalance makes, so every cancel
					// path below fires a pinpad cancel.
					setPpadActive(true);

					fire(new AdditionalDataRequestEvent("CardInputData", e.getAdditionalDataRepresentation(),
							new AdditionalDataCallbackWithBack() {

								@Override
								public void process(Map additionalData) {

									findPuntosBancomerBalance(additionalData);
								}

								@Override
								public void onCancel() {
									savedAdditionalData.clear();
									cancelPinpad();
									fire(new QueryFinishedEvent());
								}

								@Override
								public void onBack() {
									savedAdditionalData.clear();
									cancelPinpad();
									fire(new QueryFinishedEvent());
								}

							}, null, null));

				} catch (final BcBusinessException be) {

					// Closes the query, dialog and warning views at once; the popup's action then
					// fires the pinpad cancel itself, bypassing cancelPinpad, so it fires whether
					// or not ppadActive was set.
					savedAdditionalData.clear();
					fire(new QueryFinishedEvent());
					fire(new AdditionalDataFinishEvent());
					fire(new CloseWarningMessageEvent());
					fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
						public void execute() {
							setPpadActive(false);
							PinpadCancelEvent pce = new PinpadCancelEvent(new VtolCrDbRequestMessage());
							pce.setUserEvent(true);
							pce.setVtolCode("-1");
							fire(pce);
							savedAdditionalData.clear();
						}
					}));

				}
			}
		});
	}

	/**
	 * Clears saved answers and then fires LogoffPerformedEvent; consultaRelojes calls it after
	 * printing.
	 */
	public void logoff() {

		savedAdditionalData.clear();
		fire(new LogoffPerformedEvent());
	}

	/**
	 * Registers a handler for one event class; every other when method that has a body follows the
	 * same pattern.
	 */
	public void whenShowExchangeCurrency(EventHandler handler) {

		Class clazz = null;
		clazz = ShowExchangeCurrencyEvent.class;
		addEventHandler(clazz, handler);
	}

	public void whenAdditionalDataEvent(EventHandler eventHandler) {

		Class clazz = null;
		clazz = AdditionalDataRequestEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {

		Class clazz = null;
		clazz = ExecutePOSPrinterCommandEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	public void whenErrorOccurred(EventHandler eventHandler) {

		Class clazz = null;
		clazz = ErrorOccurredEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	public void whenItemFoundedEvent(EventHandler eventHandler) {

		Class clazz = null;
		clazz = ItemFoundedEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	public void whenShowWarningEvent(EventHandler eventHandler) {

		Class clazz = null;
		clazz = ShowWarningEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	public void whenQueryFinishedEvent(EventHandler eventHandler) {

		Class clazz = null;
		clazz = QueryFinishedEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	/**
	 * Returns the core's representation only when it is a TerminalRepresentation, else null. Each
	 * flow casts the result to the terminal subtype and calls its getters at once, so a terminal
	 * representation must be set before any query runs.
	 */
	public TerminalRepresentation getTerminalRepresentation() {

		if (bridgeCore.getRepresentation() != null
				&& (Object) bridgeCore.getRepresentation() instanceof TerminalRepresentation) {

			return (TerminalRepresentation) (Object) bridgeCore.getRepresentation();
		}
		return null;
	}

	/**
	 * Always false; these query flows report no transaction in progress.
	 */
	public boolean isTransactionInCourse() {
		return false;
	}

	/**
	 * These four task-event registrations have empty bodies, so handlers passed to them are not
	 * registered.
	 */
	public void whenTaskExecutionError(EventHandler eventHandler) {
	}

	public void whenTaskFinished(EventHandler eventHandler) {
	}

	public void whenTaskQueued(EventHandler eventHandler) {
	}

	public void whenTaskStarted(EventHandler eventHandler) {
	}

	public void whenLogoffPerformedEvent(EventHandler eventHandler) {

		Class clazz = null;
		clazz = LogoffPerformedEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	/**
	 * For each Base64 document, decodes it, wraps it in a one-copy print command and fires it,
	 * then fires QueryFinishedEvent and clears the saved data. With no document representation or
	 * no document list it returns without firing anything. The events fire once per document, so a
	 * ticket with two documents yields two print commands and two QueryFinishedEvents; a null
	 * ticket throws on the first access.
	 */
	protected void printQueryResult(final TicketData ticketData) {

		logger.info("printQueryResult");

		final PrinterDocumentRepresentation printerDocumentRepresentation = ticketData.getPrinterDocumentRepresentation();

		if (printerDocumentRepresentation == null || printerDocumentRepresentation.getPrinterDocumentsBase64() == null) {
			return;
		}

		final List docs = printerDocumentRepresentation.getPrinterDocumentsBase64();

		for (Iterator iterator = docs.iterator(); iterator.hasNext();) {

			String doc = (String) iterator.next();

			byte[] printerDocument = Base64.decode(doc);

			final Printer4690Command pc = new Printer4690Command();
			pc.copies(1);
			// Converts the decoded bytes using the platform's default charset.
			pc.addPrinterDocument(new String(printerDocument));
			fire(new ExecutePrinterCommandEvent(pc));

			fire(new QueryFinishedEvent());
			savedAdditionalData.clear();

		}
	}

	/**
	 * Shows the ticket's warnings first; when the popup is dismissed, the ticket prints if it has
	 * documents, otherwise the query just ends, and FinishQueryEvent follows either way. The cast
	 * requires the ticket to be the subtype that carries a warning list.
	 */
	protected void showWarningList(final TicketData ticketData) {

		logger.info("showWarningList");

		fire(new ShowWarningEvent(((TicketDataLiverpool) ticketData).getWarningList(), null, new PopupCallback() {

			@Override
			public void execute() {
				final PrinterDocumentRepresentation printerDocumentRepresentation = ticketData
						.getPrinterDocumentRepresentation();

				if (printerDocumentRepresentation == null || printerDocumentRepresentation.getPrinterDocumentsBase64() == null) {
					fire(new QueryFinishedEvent());
					fire(new FinishQueryEvent());

				} else {

					printQueryResult(ticketData);
					fire(new FinishQueryEvent());
				}
			}
		}));

	}

	/**
	 * Drops the entry method from the incoming data once one has already been saved.
	 */
	protected void convertCardData(Map additionalData) {

		// Changes the caller's map in place; a null map is ignored.
		if (additionalData != null && savedAdditionalData.get("entryMethod") != null) {

			additionalData.remove("entryMethod");
		}
	}

	/**
	 * Starts the points-balance flow with a fixed PPAD entry method, a confirmation flag and a
	 * Base64-encoded token string.
	 */
	public void pinpadRev20() {

		// DUMMY DATA
		HashMap additionalData = new HashMap();
		additionalData.put("entryMethod", EntryMethodData.PPAD);
		additionalData.put("cardPaymentConfirmMessage", Boolean.TRUE);
		additionalData.put("tokens", Base64.encodeBytes(" C54".getBytes()));
		findPuntosBancomerBalance(additionalData);
	}

	public void whenPinpadConfirmRequired(EventHandler handler) {
		Class clazz = null;
		clazz = PinpadConfirmEvent.class;
		addEventHandler(clazz, handler);
	}

	public void whenPinpadReadCard(EventHandler handler) {
		Class clazz = null;
		clazz = PinpadReadCardEvent.class;
		addEventHandler(clazz, handler);
	}

	public void whenPinpadCancel(EventHandler handler) {
		Class clazz = null;
		clazz = PinpadCancelEvent.class;
		addEventHandler(clazz, handler);
	}

	public void whenShowBrowserEvent(EventHandler eventHandler) {
		Class clazz = null;
		clazz = ShowBrowserEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	public void whenShowDrawerEvent(EventHandler eventHandler) {
		Class clazz = null;
		clazz = ShowDrawerEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	public boolean isPpadActive() {
		return ppadActive;
	}

	public void setPpadActive(boolean ppadActive) {
		this.ppadActive = ppadActive;
	}

	public void whenShowAnnounceLiverpool(EventHandler eventHandler) {
		Class clazz = null;
		clazz = ShowAnnounceLiverpoolEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	/**
	 * Looks up the kit's response message in the "payments" message group and shows it as an
	 * announcement.
	 */
	public void showPinpadAnnounce(EmvKitShowAnnounceEvent e) {
		String message = EmvKitUtils.getMessage("payments", e.getResponseMessage());
		fire(new ShowAnnounceLiverpoolEvent(2, message));
	}

	/**
	 * Builds a business error from the generic pinpad message. On JavaFX, open warnings are closed
	 * and the translated response message is put in front of it; otherwise that message is
	 * announced separately. The lookup key is "payments." plus the message with spaces removed,
	 * e.g. "REVISE RESPUESTA EN PINPAD" becomes "payments.REVISERESPUESTAENPINPAD". Dismissing the
	 * popup ends the query, logs off, closes dialogs, clears state and sends a user cancel to the
	 * pinpad.
	 */
	private void processErrorPinpad(EmvKitShowErrorEvent event) {
		String message = Messages.get("special.pinpad.error");
		if (Util.IS_JAVAFX) {
			fire(new CloseWarningMessageEvent());
			message = Messages.get("payments." + event.getResponseMessage().replaceAll(" ", "")) + "\n" + message;
		} else {
			String messaWarning = Messages.get("payments." + event.getResponseMessage().replaceAll(" ", ""));
			fire(new ShowAnnounceLiverpoolEvent(2, messaWarning));
		}
		BcBusinessException e = new BcBusinessException(message, 1);
		fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
			public void execute() {
				fire(new QueryFinishedEvent());
				fire(new LogoffPerformedEvent());
				fire(new AdditionalDataFinishEvent());
				fire(new CloseWarningMessageEvent());
				savedAdditionalData.clear();
				setPpadActive(false);

				PinpadCancelEvent pce = new PinpadCancelEvent(new VtolCrDbRequestMessage());
				pce.setUserEvent(true);
				pce.setVtolCode("-1");
				fire(pce);
			}
		}));
	}

	/**
	 * Acts only when the response code equals "10105", ignoring case, or the kit code is "99";
	 * other events are ignored. Within that, the four messages listed below go to
	 * processErrorPinpad, which ends the whole flow; any other message is only announced, and the
	 * flow continues.
	 */
	public void processPinpadError(EmvKitShowErrorEvent event) {
		if (event.getResponseCode().equalsIgnoreCase("10105")
				|| (event.getEmvKitCode() != null && event.getEmvKitCode().equals("99"))) {
			String message = EmvKitUtils.getMessage("payments", event.getResponseMessage());
			if (!event.getResponseMessage().equals("pinpad.aviso.error.comunicacion")
					&& !event.getResponseMessage().equals("pinpad.error.Z4")
					&& !event.getResponseMessage().equals("pinpad.error.ingreso")
					&& !event.getResponseMessage().equals("REVISE RESPUESTA EN PINPAD")) {
				if (!event.getResponseMessage().equals("pinpad.error.Z4")
						&& !event.getResponseMessage().equals("REVISE RESPUESTA EN PINPAD")) {

					fire(new ShowAnnounceLiverpoolEvent(2, message));
				} else {
					processErrorPinpad(event);
				}
			} else {
				processErrorPinpad(event);
			}
		}
	}

	/**
	 * Completes the points query once the pinpad answers the cancel: it prints the stored
	 * ticketData, clears state, hides the processing view and fires a final user cancel. Requires
	 * ticketData to be set, since printQueryResult reads it without a null check.
	 */
	public void cancelPinpadResponse(PinpadCancelResponseEvent e) {
		printQueryResult(ticketData);
		savedAdditionalData.clear();
		setPpadActive(false);
		fire(new HideProcessingPaymentEvent());
		PinpadCancelEvent pce = new PinpadCancelEvent(new VtolCrDbRequestMessage());
		pce.setUserEvent(true);
		pce.setVtolCode("-1");
		fire(pce);
	}

	/**
	 * The flag is cleared before the event fires, so a second call fires nothing until a new read
	 * sets it again.
	 */
	public void cancelPinpad() {

		if (isPpadActive()) {
			setPpadActive(false);
			PinpadCancelEvent pce = new PinpadCancelEvent(new VtolCrDbRequestMessage());
			pce.setUserEvent(true);
			pce.setVtolCode("-1");
			fire(pce);
		}
	}

	public String getModelActive() {
		return modelActive;
	}

	public void setModelActive(String modelActive) {
		this.modelActive = modelActive;
	}

	public void whenAdditionalDataListRequest(EventHandler eventHandler) {

		Class clazz = null;
		clazz = AdditionalDataListRequestEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	public void whenFinishQuery(EventHandler eventHandler) {

		Class clazz = null;
		clazz = FinishQueryEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	public void whenExecutePrinterCommand(EventHandler eventHandler) {

		Class clazz = null;
		clazz = ExecutePrinterCommandEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	public void whenAdditionalDataFinish(EventHandler eventHandler) {

		Class clazz = null;
		clazz = AdditionalDataFinishEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	public void whenCloseWarningMessage(EventHandler eventHandler) {

		Class clazz = null;
		clazz = CloseWarningMessageEvent.class;
		addEventHandler(clazz, eventHandler);
	}

	public void whenPinpadOnlyReadCard(EventHandler eventHandler) {

		Class clazz = null;
		clazz = PinpadOnlyReadCardEvent.class;
		addEventHandler(clazz, eventHandler);
	}
}
