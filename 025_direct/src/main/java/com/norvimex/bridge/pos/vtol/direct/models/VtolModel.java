/*
 * Bridges point-of-sale payment steps to a VtolController. The operations here put store, node and
 * other values into a map and run a named controller command through the synchronized execute.
 * They then read the returned map or message and report the outcome by firing events to handlers
 * registered through the when... methods. Authorization and generic messages share sendMessage,
 * and authorize turns a successful credit/debit response into a VtolRepresentation through
 * processSuccessResponse. The constructor initializes the controller before any command can run,
 * and every operation that calls the controller catches any exception and logs it.
 */
package com.norvimex.bridge.pos.vtol.direct.models;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.TransactionField;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractEventSource;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.vtol.direct.events.AdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.InactivityVtolEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentToVtolMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.ShowAdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolStartTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadGetExceptionBinsEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;
import com.norvimex.bridge.pos.vtol.direct.exception.VtolDirectPosExceptionFactory;
import com.norvimex.bridge.pos.vtol.direct.presenters.vtol.IVtolModel;
import com.norvimex.pinpadConnector.dto.PinpadConfirmResponseDTO;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;
import com.norvimex.vtol.direct.representations.VtolRepresentation;
import com.norvimex.vtolConnector.VtolController;
import com.norvimex.vtolConnector.dto.CardConfigurationDTO;
import com.norvimex.vtolConnector.dto.ILoyaltyDataDTO;
import com.norvimex.vtolConnector.dto.IVtolCrDbResponseMessage;
import com.norvimex.vtolConnector.dto.IVtolResponseMessage;
import com.norvimex.vtolConnector.dto.LoyaltyDataDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;
import com.norvimex.vtolConnector.dto.VtolCrDbResponseMessage;
import com.norvimex.vtolConnector.util.VtolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.norvimex.vtol.direct.entities.EmvkitErrorCodes;

public class VtolModel extends AbstractEventSource implements IVtolModel {

	private Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Every command reaches this controller through execute, so calls to it are serialized on this
	 * model's monitor.
	 */
	private VtolController controller;
	/**
	 * Used by authorize on a call-authorization response to choose between asking for more data
	 * (true) and cancelling the payment; it stays true when the setting is absent.
	 */
	private boolean telAutoEnabled = true;

	public VtolModel(ITaskManager taskManager, VtolController controller, PosConfiguratorVtolDirect configurator) {
		super(taskManager);
		this.controller = controller;
		
		// The whole raw configuration map is given to the controller, and this happens in the
		// constructor so the controller is ready before the first command.
		controller.initialize(configurator.getOriginalMap());
		String telAuthSetting = (String) configurator.getOriginalMap().get("vtol.telephone.authorization.enabled");
		if (telAuthSetting != null) {
			try {
				// Boolean.valueOf gives true only for the text "true" in any letter case, so any
				// other value, such as "yes", turns telephone authorization off.
				telAutoEnabled = Boolean.valueOf(telAuthSetting);
			} catch (Exception e) {
				logger.error("Parámetro inválido 'vtol.telephone.authorization.enabled' "+telAuthSetting);
			}
		}
	}

	/**
	 * Synchronized, so only one controller command runs at a time even when events arrive on
	 * several threads. The result type depends on the command: most callers cast it to a Map,
	 * while GenericPosMessage is cast to a Message.
	 */
	protected synchronized Object execute(String event, Object params) {
		return controller.execute(event, params);
	}

	@Override
	public void startTransaction(VtolStartTransactionEvent event) {
		try {
			@SuppressWarnings("rawtypes")
			Map params = new HashMap();

			// Only store and node are sent. The result is ignored and errors are only logged, so
			// callers get no event from this method.
			params.put("store", event.getStoreId());
			params.put("node", event.getTerminalId());

			execute("StartTransaction", params);
		} catch (Exception e) {
			logger.error("startTransaction Error desconocido: " + e, e);
		}
	}

	@Override
	public void authorize(VtolCrDbRequestMessage requestMessage) {
		try {
			// When sendMessage fails it has already fired its own error event, so a null here just
			// ends the flow.
			IVtolResponseMessage vtolResponse = sendMessage("SendAuthorizeMessage", requestMessage);

			if (vtolResponse == null) {
				return;
			}

			// A response flagged as an error, or one that is not a credit/debit response, is a
			// rejection. The pending-transaction case is tested first because it asks for more
			// data instead of cancelling.
			if (vtolResponse.isError() || !(vtolResponse instanceof IVtolCrDbResponseMessage)) {
				if (vtolResponse.getErrorCode() != null && vtolResponse.getErrorCode().equals("TrxIsPending")) {
					List<Object> additionalDataParams = new ArrayList<Object>();
					// The id of the pending transaction goes with the additional-data event so the
					// next screen can refer to it.
					additionalDataParams.add(vtolResponse.getLastTrxId());
					fire(new ShowAdditionalDataEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.VTOL_TRX_PENDING), "14", requestMessage, additionalDataParams));
					return;
				}

				// The ISO code and chip data can be read only from a credit/debit response. For
				// any other type the cast throws, the values stay null, and the response's error
				// code is used as the code instead.
				String vtolCode = null;
				try {
					vtolCode = ((IVtolCrDbResponseMessage) vtolResponse).getIsoCode();
				} catch (Exception ignore) {
				}
				String token = null;
				String emvFullGradeIcc = null;
				try {
					token = ((IVtolCrDbResponseMessage) vtolResponse).getChipTokens();
					emvFullGradeIcc = ((IVtolCrDbResponseMessage) vtolResponse).getEmvFullGradeIcc();
				} catch (Exception ignore) {
				}
				if (vtolCode == null) {
					vtolCode = vtolResponse.getErrorCode();
				}
				
				//si es 01, 02, 18 es error de llamada
				if (vtolCode != null && (vtolCode.equals("01") || vtolCode.equals("02") || vtolCode.equals("18"))){
					

					// With telephone authorization on, the user is asked for extra data, with the
					// code and chip token. Otherwise the payment is cancelled, and the code is
					// passed on only when there is chip data: with token and ICC both null, the
					// code sent is null.
					if (telAutoEnabled) {
						fire(new AdditionalDataEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.VTOL_CALL_AUTHORIZATION), "13", requestMessage,vtolCode, token));	
					}else {
						fire(new EmvKitCancelPaymentEvent(requestMessage, token, emvFullGradeIcc, (token==null && emvFullGradeIcc == null)?null:vtolCode, new EmvKitShowErrorEvent(requestMessage, vtolResponse.getErrorDescription(), "11", null)));
					}
					
				} else {
					// Every other rejection cancels the payment and carries the chip data and the
					// code; the error description is shown to the user.
					fire(new EmvKitCancelPaymentEvent(requestMessage, token, emvFullGradeIcc, vtolCode, new EmvKitShowErrorEvent(requestMessage, vtolResponse.getErrorDescription(), "11", vtolCode)));
				}
				return;
			}
			// On success the response fields are copied into a representation, and plan and
			// installment count are taken from the request. A non-numeric plan such as "A" throws
			// and ends in the unknown-error event below.
			VtolRepresentation representation = processSuccessResponse((IVtolCrDbResponseMessage) vtolResponse);

			if (requestMessage.getPlan() != null) {
				representation.setPlan(Integer.valueOf(requestMessage.getPlan()));
			}

			if (requestMessage.getPayments() != null) {
				representation.setInstallment(Integer.valueOf(requestMessage.getPayments()));
			}
			
			// The request is attached so that handlers of the response event see both the request
			// and the result.
			representation.setRequestMessage(requestMessage);
			fire(new VtolAuthorizeResponseEvent(requestMessage, representation));

		} catch (Exception e) {
			logger.error("Error desconocido: " + e, e);
			fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), requestMessage));
		}
	}

	/**
	 * Sent as a generic message with response handling, so either an error event or a response
	 * event follows.
	 */
	@Override
	public void checkPending(VtolCrDbRequestMessage requestMessage) {
		sendGenericMessage(requestMessage, true);
	}

	/**
	 * Uses the same send as checkPending but discards the response, so only the events fired
	 * inside sendMessage reach handlers.
	 */
	@Override
	public void unSyncCompletion(VtolCrDbRequestMessage requestMessage) {
		sendGenericMessage(requestMessage, false);
	}

	/**
	 * Shared send path for authorize and sendGenericMessage. The sending announce fires before the
	 * controller call, and an approved announce follows only for a credit/debit response that is
	 * not an error. If anything throws, it fires an unknown-error event and returns null, so
	 * callers must allow for null.
	 */
	protected IVtolResponseMessage sendMessage(String event, IVtolRequestMessage _requestMessage) {
		// Only credit/debit requests are accepted. Any other type fails this cast before the try,
		// so the exception goes straight to the caller.
		VtolCrDbRequestMessage requestMessage = (VtolCrDbRequestMessage) _requestMessage;
		try {
			@SuppressWarnings("rawtypes")
			Map params = new HashMap();
			params.put("vtolRequestDTO", requestMessage);

			params.put("store", requestMessage.getStore());
			params.put("node", requestMessage.getNode());

			fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.VTOL_SENDING), requestMessage));
			
			@SuppressWarnings("unchecked")
			Map<?, ?> result = (Map<?, ?>) execute(event, params);
			// The response is read from the vtolResponseDTO entry; if that entry is missing the
			// result is null and no approved announce is fired.
			IVtolResponseMessage vtolResponse = (IVtolResponseMessage) result.get("vtolResponseDTO");
			
			if(vtolResponse != null && !vtolResponse.isError() && vtolResponse instanceof IVtolCrDbResponseMessage){
				fire(new EmvKitShowAnnounceEvent(Messages.get("vtoldirect.approved"), requestMessage));
			}
			
			return vtolResponse;
		} catch (Exception e) {
			logger.error("Error desconocido: " + e, e);
			fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), requestMessage));
		}
		return null;

	}

	@Override
	public void injectKeys(PinpadInjectKeysEvent event) {
		try {
			// The announce fires first so the user sees that keys are being requested while
			// ResetKeys runs.
			fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.VTOL_REQUESTING_KEYS), event));
			
			@SuppressWarnings("rawtypes")
			Map params = new HashMap();
			// The tags, and the check-pending flag as the text "true" or "false", go under numeric
			// keys alongside the named ones.
			params.put(102, event.getTags());

			params.put("store", event.getStoreId());
			params.put("node", event.getTerminalId());
			params.put("transactionDate", event.getDateTime());
			params.put(71, event.isCheckPending() + "");
			@SuppressWarnings("unchecked")
			Map<?, ?> result = (Map<?, ?>) execute("ResetKeys", params);
			
			IVtolResponseMessage vtolResponse = (IVtolResponseMessage) result.get("vtolResponseDTO");

			// A non-empty chip token lets even an error response count as success, because the
			// token is what the response event below carries to the pinpad.
			boolean existChipToken = false;
			if (vtolResponse instanceof VtolCrDbResponseMessage) {			
				existChipToken = ((VtolCrDbResponseMessage)vtolResponse).getChipTokens() != null && ((VtolCrDbResponseMessage)vtolResponse).getChipTokens().length() > 0;
			}
			
			// This is a failure when the response is not a credit/debit one, or is an error with
			// no chip token. With an ISO code the cancel event carries that code; without one, a
			// generic no-keys error is shown. A response of another type makes the cast below
			// throw and ends in the unknown-error event.
			if (!(vtolResponse instanceof VtolCrDbResponseMessage) || (vtolResponse.isError() && !existChipToken)) {
				
				String code = null;
				
				code = ((VtolCrDbResponseMessage)vtolResponse).getIsoCode();
				
				if (code == null) {
					fire(new EmvKitCancelPaymentEvent(event.getRequestMessage(), new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.VTOL_NO_KEYS), event.getRequestMessage())));
				} else {
					fire(new EmvKitCancelPaymentEvent(event, code, new EmvKitShowErrorEvent(event, vtolResponse.getErrorDescription(), "11", code)));
				}
				
				return;
			}
			// The chip tokens are handed on for injection into the pinpad through this response
			// event.
			fire(new PinpadInjectKeysResponseEvent(event.getRequestMessage(), ((VtolCrDbResponseMessage)vtolResponse).getChipTokens()));
		} catch (Exception e) {
			logger.error("Error desconocido: " + e, e);
			fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), event));
		}

	}

	@Override
	public void reverseForty(VtolReverseFortyEvent event) {
		try {

			// A reversal needs the confirmed transaction id. Without it nothing is sent, and only
			// a log line records the dto and its confirm dto.
			if (event.getDto() == null || event.getDto().getPinpadConfirmDTO() == null || event.getDto().getPinpadConfirmDTO().getTrxId() == null) {
				logger.error("Error enviando reverso: [" + event.getDto() + "|" + (event.getDto() == null ? null : event.getDto().getPinpadConfirmDTO()) + "]");
				return;
			}

			String trxId = event.getDto().getPinpadConfirmDTO().getTrxId();

			@SuppressWarnings("rawtypes")
			Map params = new HashMap();

			params.put("vtolTransactionID", trxId);

			PinpadConfirmResponseDTO dto = event.getDto().getPinpadConfirmResponseDTO();

			// The reversal is stamped with the current date, not with the event's date.
			params.put("transactionDate", VtolUtil.getDateNow());
			params.put("store", event.getStoreId());
			params.put("node", event.getTerminalId());

			// A reverse-forty confirm response with a non-empty token sends that token through
			// RollbackTransaction_40Reason. Every other case, including a null response dto, rolls
			// back with the event's cause through RollbackOnError.
			if (dto != null && dto.isReverseForty() && dto.getToken() != null && dto.getToken().length() > 0) {
				params.put("pinPadResponse", dto.getToken());
				execute("RollbackTransaction_40Reason", params);
			} else {
				params.put("vtolReverseCause", event.getCause());
				execute("RollbackOnError", params);
			}
		} catch (Exception e) {
			logger.error("Error desconocido: " + e, e);
			fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), event));
		}
	}

	@Override
	public void paymentToVtol(PaymentToVtolMessageEvent event) {
		// With no ready-made message, the request is sent as a generic message with response
		// handling, as in checkPending. Otherwise the raw message goes through sendPosMessage.
		if (event.getMessage() == null) {
			sendGenericMessage(event.getRequestMessage(), true);
		} else {
			sendPosMessage(event);
		}
	}

	protected void sendPosMessage(PaymentToVtolMessageEvent event) {
		try {
			@SuppressWarnings("rawtypes")
			Map params = new HashMap();

			params.put("vtolRequestMessage", event.getMessage());

			params.put("store", event.getStoreId());
			params.put("node", event.getTerminalId());
			// VER como se gestiona esto
			Message responseMessage =(Message) execute("GenericPosMessage", params);

			// When field 27 is missing, the value of field 28 is shown as the error with code 99.
			// The response event below is fired in both cases.
			TransactionField isoCodeTf = responseMessage.getField(27);
			if (isoCodeTf == null) {// si es null no se pudo aprobar la trx
				// se muestra el error del vtol
				String errorDescription = responseMessage.getField(28).getValue();
				fire(new EmvKitShowErrorEvent(event, errorDescription, "11", "99"));
			}

			fire(new VtolResponseEvent(event.getRequestMessage(), responseMessage));
		} catch (Exception e) {
			logger.error("Error desconocido: " + e, e);
			fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), event.getRequestMessage()));
		}
	}

	/**
	 * With manageResponse false the response is ignored. With true, node and store are copied from
	 * the request onto the response, and a response event is fired only when processError reports
	 * no error.
	 */
	protected void sendGenericMessage(IVtolRequestMessage requestMessage, boolean manageResponse) {
		try {
			IVtolResponseMessage vtolResponse = sendMessage("GenericMessage", requestMessage);
			if (manageResponse) {
				vtolResponse.setNode(requestMessage.getNode());
				vtolResponse.setStore(requestMessage.getStore());
				boolean error = processError(requestMessage, vtolResponse);
				if (!error) {
					fire(new VtolResponseEvent(requestMessage, vtolResponse));
				}
			}
		} catch (Exception e) {
			logger.error("Error desconocido: " + e, e);
			fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), requestMessage));
		}
	}

	@Override
	public void vtolGetConfig(VtolGetConfigEvent event) {
		try {
			@SuppressWarnings("rawtypes")
			Map params = new HashMap();

			params.put("store", event.getStoreId());
			params.put("node", event.getTerminalId());
			// Looks up the configuration for the card number. The dto is fired as-is and is null
			// when the map has no cardConfigurationDTO entry.
			params.put("cardNumber", event.getAccount());
			@SuppressWarnings("unchecked")
			Map<?, ?> result = (Map<?, ?>) execute("GetCardConfiguration", params);
			
			CardConfigurationDTO dto = (CardConfigurationDTO) result.get("cardConfigurationDTO");
			fire(new VtolGetConfigResponseEvent(event, dto));
		} catch (Exception e) {
			logger.error("Error desconocido: " + e, e);
			fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), event));
		}
	}

	@Override
	public void inactivity(InactivityVtolEvent event) {
		try {
			@SuppressWarnings("rawtypes")
			Map params = new HashMap();
			// The terminal's own store and node, as the program was started with them.
			params.put("store", System.getProperty("storeVtolDirect"));
			params.put("node", System.getProperty("nodeVtolDirect"));
			// The current date goes under numeric key 25. Failures are only logged and fire no
			// event.
			params.put(25, VtolUtil.getDateNow());

			execute("ExecuteInactivity", params);
		} catch (Exception e) {
			logger.error("Error desconocido inactivity: " + e, e);
		}
	}

	@Override
	public void finishTransaction(VtolFinishTransactionEvent event) {
		try {
			@SuppressWarnings("rawtypes")
			Map params = new HashMap();

			params.put("store", event.getStoreId());
			params.put("node", event.getTerminalId());

			// There are three ways to close. A cancelled transaction rolls back everything, a null
			// id list commits everything, and an id list commits each id and then ends the
			// transaction.
			if (event.isCancelTrx()) {
				params.put("transactionDate", event.getDateTime());
				execute("EndTransactionRollbackAll", params);
			} else {
				if (event.getIdTransactions() == null) {
					params.put("transactionDate", event.getDateTime());
					execute("EndTransactionCommitAll", params);
				} else {
					// Ids are committed one at a time with a one-second pause between consecutive
					// commits, so three ids wait about two seconds. An interrupt during the sleep
					// lands in the catch and skips the remaining commits and EndTransaction.
					for (int i = 0; i < event.getIdTransactions().size(); i++) {
						if (i != 0) {
							Thread.sleep(1000);
						}
						// The map is cleared and refilled each round so it holds only this
						// commit's keys.
						params.clear();
						params.put("vtolTransactionID", event.getIdTransactions().get(i));
						params.put("store", event.getStoreId());
						params.put("node", event.getTerminalId());
						params.put("transactionDate", event.getDateTime());

						execute("CommitTransaction", params);
					}

					// EndTransaction gets only store and node, without id or date.
					params.clear();
					params.put("store", event.getStoreId());
					params.put("node", event.getTerminalId());
					execute("EndTransaction", params);
				}
			}
		} catch (Exception e) {
			logger.error("startTransaction Error desconocido: " + e, e);
		}
	}

	@Override
	public void getExceptionBins(PinpadGetExceptionBinsEvent event) {
		try {
			// The announce fires first so the user sees that bins are being requested while
			// GetExceptionBins runs.
			fire(new EmvKitShowAnnounceEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.VTOL_REQUESTING_BINS), event));
			
			@SuppressWarnings("rawtypes")
			Map params = new HashMap();
			// The pinpad serial number goes under numeric key 106. Store and terminal ids are
			// converted with toString, so a null id throws and ends in the unknown-error event.
			params.put(106, event.getSerialNumber());

			params.put("store", event.getStoreId().toString());
			params.put("node", event.getTerminalId().toString());
			params.put("transactionDate", event.getDateTime());
			@SuppressWarnings("unchecked")
			Map<?, ?> result = (Map<?, ?>) execute("GetExceptionBins", params);
			
			IVtolResponseMessage vtolResponse = (IVtolResponseMessage) result.get("vtolResponseDTO");

			// Same success rule as injectKeys: a non-empty chip token makes even an error response
			// succeed, and the tokens are what go to the pinpad as the bins.
			boolean existChipToken = false;
			if (vtolResponse instanceof VtolCrDbResponseMessage) {
				existChipToken = ((VtolCrDbResponseMessage)vtolResponse).getChipTokens() != null && ((VtolCrDbResponseMessage)vtolResponse).getChipTokens().length() > 0;
			}
			
			if (!(vtolResponse instanceof VtolCrDbResponseMessage) || (vtolResponse.isError() && !existChipToken)) {
				
				String code = null;
				
				code = ((VtolCrDbResponseMessage)vtolResponse).getIsoCode();
				
				if (code == null) {
					fire(new EmvKitCancelPaymentEvent(event.getRequestMessage(), new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.VTOL_NO_BINS), event.getRequestMessage())));
				} else {
					fire(new EmvKitCancelPaymentEvent(event, code, new EmvKitShowErrorEvent(event, vtolResponse.getErrorDescription(), "11", code)));
				}
				return;
			}
			fire(new PinpadLoadExceptionBinsResponseEvent(event.getRequestMessage(), ((VtolCrDbResponseMessage)vtolResponse).getChipTokens()));
		} catch (Exception e) {
			logger.error("Error desconocido: " + e, e);
			fire(new EmvKitShowErrorEvent(VtolDirectPosExceptionFactory.create(EmvkitErrorCodes.UNKNOWN_ERROR), event));
		}
	}

	/**
	 * Fires an error event with the response's description and error code when the response is
	 * flagged as an error, and reports that result. sendGenericMessage relies on it to fire its
	 * response event only on success.
	 */
	protected boolean processError(IVtolRequestMessage requestMessage, IVtolResponseMessage vtolResponse) {
		boolean error = vtolResponse.isError();
		if (error) {
			fire(new EmvKitShowErrorEvent((VtolCrDbRequestMessage) requestMessage, vtolResponse.getErrorDescription(), "11", vtolResponse.getErrorCode()));
		}
		return error;
	}

	/**
	 * Copies each non-null field of the response into a new representation, so a null field leaves
	 * the representation's default. The last transaction id fills both trxId and
	 * vtolTransactionId.
	 */
	protected VtolRepresentation processSuccessResponse(IVtolCrDbResponseMessage responseCrDb) {
		VtolRepresentation rep = new VtolRepresentation();

		if (responseCrDb.getIsoCode() != null) {
			rep.setResponseCode(responseCrDb.getIsoCode());
		}
		if (responseCrDb.getLastTrxId() != null) {
			rep.setTrxId(responseCrDb.getLastTrxId());
		}
		if (responseCrDb.getAuthorizationCode() != null) {
			rep.setAuthorization(responseCrDb.getAuthorizationCode());
		}
		if (responseCrDb.getAuthorizationMode() != null) {
			rep.setAuthorizationMode(responseCrDb.getAuthorizationMode());
		}
		if (responseCrDb.getResponseMessage() != null) {
			rep.setResponseMessage(responseCrDb.getResponseMessage());
		}
		if (responseCrDb.getQPS() != null) {
			rep.setQps(responseCrDb.getQPS());
		}
		if (responseCrDb.getTicketMessage() != null) {
			rep.setTicketMessage(responseCrDb.getTicketMessage());
		}
		if (responseCrDb.getCardType() != null) {
			rep.setCardType(responseCrDb.getCardType());
		}
		if (responseCrDb.getTicket() != null) {
			// The ticket must be numeric: other text throws NumberFormatException, which authorize
			// turns into an unknown-error event.
			rep.setTicketNum(Integer.valueOf(responseCrDb.getTicket()));
		}

		if(responseCrDb.getLastTrxId() != null){
			rep.setVtolTransactionId(responseCrDb.getLastTrxId());
		}

		if(responseCrDb.getBusinessNumber() != null) {
			rep.setAfiliation(responseCrDb.getBusinessNumber());
		}

		if(responseCrDb.getCreditCardIssuerName() != null) {
			rep.setCreditCardName(responseCrDb.getCreditCardIssuerName());
		}

		if(responseCrDb.getEmvFullGradeIcc() != null) {
			rep.setTags(responseCrDb.getEmvFullGradeIcc());
		}
		
		if (responseCrDb.getSerialNumber() != null) {
			rep.setSerialNumber(responseCrDb.getSerialNumber());
		}
		if (responseCrDb.getLotNumber() != null) {
			rep.setLotNumber(responseCrDb.getLotNumber());
		}
		if (responseCrDb.getHostName() != null) {
			rep.setHostName(responseCrDb.getHostName());
		}
		if (responseCrDb.getLotDefinitionId() != null) {
			rep.setLotDefinitionId(responseCrDb.getLotDefinitionId());
		}
		if (responseCrDb.getRRN() != null) {
			rep.setRrn(responseCrDb.getRRN());
		}
		if (responseCrDb.getCardSequenceNumber() != null) {
			rep.setCardSequenceNumber(responseCrDb.getCardSequenceNumber());
		}
		
		// The raw loyalty text is kept whenever it is present, even when it is too short to parse
		// and no DTO is set.
		if(responseCrDb.getLoyaltyData() != null){
			ILoyaltyDataDTO loyaltyDTO = processLoyaltyDataResponse(responseCrDb.getLoyaltyData());
			if (loyaltyDTO != null) {
				rep.setLoyaltyDataDTO(loyaltyDTO);
			}
			rep.setOriginalLoyaltyData(responseCrDb.getLoyaltyData());
		}
		
		// PaymentId fijo
		rep.setPaymentId(new Integer(1));
		
		// Unlike the null-only checks above, empty strings are also skipped here.
		if(responseCrDb.getChipTokens()!=null && !responseCrDb.getChipTokens().equals(""))	
			rep.setChipTokens(responseCrDb.getChipTokens());
		
		if(responseCrDb.getEmvFullGradeIcc()!=null && !responseCrDb.getEmvFullGradeIcc().equals(""))	
			rep.setEmvFullGradeIcc(responseCrDb.getEmvFullGradeIcc());
		
		// These values are copied without checks, so nulls pass through to the representation.
		rep.setControlNumber(responseCrDb.getControlNumber());
		rep.setOriginalRRN(responseCrDb.getOriginalRRN());
		
		if(responseCrDb.getComission()!=null && !responseCrDb.getComission().equals("")){
			rep.setComission(responseCrDb.getComission());
		}
		
		rep.setIssuingBank(responseCrDb.getIssuingBank());
		rep.setCardBrand(responseCrDb.getCardBrand());
		rep.setOtherParams(responseCrDb.getOtherParams());
		
		
		return rep;
	}
	
	/**
	 * Splits a fixed-width loyalty record of at least 139 characters into fields by position. For
	 * example, amount is characters 0 to 11 (12 wide), redeemed points are 12 to 21 (10 wide) and
	 * the exp factor is 22 to 23. Shorter input logs an error and returns null.
	 */
	private ILoyaltyDataDTO processLoyaltyDataResponse(String loyaltyData) {
		ILoyaltyDataDTO loyaltyDto = null;
		if (loyaltyData.length() >= 139) {
			loyaltyDto = new LoyaltyDataDTO();
			loyaltyDto.setAmount(loyaltyData.substring(0, 12));
			loyaltyDto.setRedeemedPoints(loyaltyData.substring(12,22));
			loyaltyDto.setExpFactor(loyaltyData.substring(22,24));
			loyaltyDto.setAmountAvailable(loyaltyData.substring(24, 36));
			loyaltyDto.setPreviousPointsBalance(loyaltyData.substring(36,46));
			loyaltyDto.setPreviousBalance(loyaltyData.substring(46,58));
			loyaltyDto.setPromoValidity(loyaltyData.substring(58,64));
			loyaltyDto.setRedeemedExpBalance(loyaltyData.substring(64,76));
			loyaltyDto.setRedeemedExpPointsBalance(loyaltyData.substring(76,86));
			loyaltyDto.setAvailableExpBalance(loyaltyData.substring(86,98));
			loyaltyDto.setAvailableExpPointsBalance(loyaltyData.substring(98,108));
			loyaltyDto.setCardRequest(loyaltyData.substring(108,110));
			loyaltyDto.setPoolNumber(loyaltyData.substring(110,111));
			loyaltyDto.setEcoupNumber(loyaltyData.substring(111,112));
			loyaltyDto.setSegmentNumber(loyaltyData.substring(112,113));
			loyaltyDto.setPoolID1(loyaltyData.substring(113,123));
			loyaltyDto.setPoolAdjustType1(loyaltyData.substring(123,125));
			loyaltyDto.setPointsAvailable(loyaltyData.substring(125,135));
			loyaltyDto.setPoolUnitLabel1(loyaltyData.substring(135,138));
			loyaltyDto.setPoolDecibNb1(loyaltyData.substring(138,139));
			// The MAC starts at character 139. Exactly 149 characters gives the rest (10 wide),
			// longer input gives characters 139 to 148 only, and lengths 140 to 148 leave it
			// unset.
			if (loyaltyData.length() > 149) {
				loyaltyDto.setCryptogramMac(loyaltyData.substring(139,149));
			} else if (loyaltyData.length() == 149) {
				loyaltyDto.setCryptogramMac(loyaltyData.substring(139));
			}
			
		} else {
			logger.error("Longitud de respuesta en campo 58 inesperada!");
		}
		return loyaltyDto;
	}

	@Override
	public void whenAuthorizeResponse(EventHandler eventHandler) {
		// Each when... method registers its handler for one event class fired in this model.
		addEventHandler(VtolAuthorizeResponseEvent.class, eventHandler);
	}

	@Override
	public void whenErrorMessage(EventHandler eventHandler) {
		addEventHandler(EmvKitShowErrorEvent.class, eventHandler);
	}

	@Override
	public void whenVtolResponseMessage(EventHandler eventHandler) {
		addEventHandler(VtolResponseEvent.class, eventHandler);
	}

	@Override
	public void whenInjectKeysToPinpad(EventHandler eventHandler) {
		addEventHandler(PinpadInjectKeysResponseEvent.class, eventHandler);
	}

	public void whenErrorOccurred(EventHandler eventHandler) {
	}

	@Override
	public void whenCancelPayment(EventHandler eventHandler) {
		addEventHandler(EmvKitCancelPaymentEvent.class, eventHandler);
	}

	public void whenNotification(EventHandler eventHandler) {
	}

	@Override
	public void whenAnnounceMessage(EventHandler eventHandler) {
		addEventHandler(EmvKitShowAnnounceEvent.class, eventHandler);

	}

	@Override
	public void whenNeedAdditionalData(EventHandler eventHandler) {
		addEventHandler(ShowAdditionalDataEvent.class, eventHandler);

	}

	@Override
	public void whenVtolGetConfigResponse(EventHandler eventHandler) {
		addEventHandler(VtolGetConfigResponseEvent.class, eventHandler);
	}

	@Override
	public void whenLoadExceptionBinsResponse(EventHandler eventHandler) {
		addEventHandler(PinpadLoadExceptionBinsResponseEvent.class, eventHandler);

	}
}
