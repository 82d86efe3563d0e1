/*
 * Relays supervisor authorization between the POS and a registered callback, and turns magnetic
 * card swipes into authorization events. Typed credentials go through authorizeRequest to the
 * callback, followed by an audit event naming the operation and the supervisor. A swipe goes
 * through processMSRAuthorization, which extracts the card number, looks up the user through
 * AuthorizationService and fires AuthorizationAcceptedEvent. setOperationRequest must be called
 * before a swipe, since the stored operation is what that event carries.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.services.AuthorizationService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationModel;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent;
import com.norvimex.fwk.security.User;

import java.util.StringTokenizer;

public class AuthorizationModel extends AbstractModel implements
		IAuthorizationModel {

	private AuthorizationCallback callback;

	private String operation;
	protected BridgeCore bridgeCore;
	// guardo la forma en que el usuario preciono enter.
	private String entryMethod;

	public AuthorizationModel(BridgeCore aBridgeCore) {
		super(null);
		this.bridgeCore = aBridgeCore;
	}

	public void setAuthorizationCallback(AuthorizationCallback callback) {
		this.callback = callback;
	}

	/**
	 * Does nothing, not even auditing, when no callback has been set; the audit event is raised
	 * only after the callback returns.
	 */
	public void authorizeRequest(String name, String password,
			String operationsToApprove, String entryMethod) {
		if (this.callback != null) {
			this.callback.authorize(name, password, operationsToApprove,
					entryMethod);
			fireLater(new ElectronicAuditEvent("AUTHORIZATION", "AUTHORIZE",
					new StringBuffer().append("Operation to Approve:").append(
							operationsToApprove).append(", Supervisor:").append(
							name).toString()));
		}
	}

	public void processRequestCancelation() {
		if (this.callback != null) {
			this.callback.onCancel();
		}
	}

	public void whenElectronicAudit(EventHandler eventHandler) {
		addEventHandler(ElectronicAuditEvent.class, eventHandler);
	}

	public void setOperationRequest(String operationRequest) {
		this.operation = operationRequest;
	}

	/**
	 * An event is fired even when no user matches the card or the track has no '='; in that case
	 * name and password are both null.
	 */
	public void processMSRAuthorization(String track2) {

		String cardOperatorNumber = proccessTrack(track2);
		AuthorizationService service = (AuthorizationService) bridgeCore
				.getService(AuthorizationService.class);

		User user = service.findUserByCardReading(cardOperatorNumber);

		String name = null;
		String password = null;

		if (user != null) {
			name = user.getName();
			password = user.getPassword();
		}
		fire(new AuthorizationAcceptedEvent(name, password, this.operation,
				EntryMethodData.MSR.toString()));
	}

	/**
	 * Strips every 'ñ' and '_' and returns the text before the first '='. Example: "1234_56=99"
	 * becomes "123456=99" and yields "123456"; input without '=' yields null.
	 */
	private String proccessTrack(String track2) {

		if (track2 == null) {
			return null;
		}

		track2 = track2.replaceAll("ñ", "");
		track2 = track2.replaceAll("_", "");

		if (track2.indexOf("=") != -1) {
			StringTokenizer stringTokenizer = new StringTokenizer(track2, "=");
			String cardNumber = stringTokenizer.nextToken();
			return cardNumber;
		}

		return null;
	}

	public void whenAuthorizationAcceptedEvent(EventHandler eventHandler) {
		addEventHandler(AuthorizationAcceptedEvent.class, eventHandler);
	}

	public void setSupervisorAuthorizationEntryMethod(String entryMethod) {
		this.entryMethod = entryMethod;
	}

}
