/*
 * Base for popups that adds two kinds of hooks on top of AbstractView's sending. One-shot
 * PopupCallbacks registered through onPopupShown and onPopupHidden run after the next show or hide
 * and are then cleared. An AdditionalDataCallback is stored at each two-argument show and
 * dispatched on process, cancel, back or authorize according to its runtime type. Each dispatch
 * first sends the optional lose-focus message, then turns the wait light on, then calls the
 * callback.
 */
package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.pos.IPopupView;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithOutCancel;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithOutCancelWithBack;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.views.gui.AbstractView;

import java.util.List;
import java.util.Map;

public abstract class PopupView extends AbstractView implements IPopupView {

	private PopupCallback onShownCallback;
	private PopupCallback onHiddenCallback;
	private AdditionalDataCallback additionalDataCallback;
	
	public PopupView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	public void onPopupShown(PopupCallback popupCallback) {

		setOnShownCallback(popupCallback);

	}

	public void onPopupHidden(PopupCallback popupCallback) {

		setOnHiddenCallback(popupCallback);

	}
	
	private void setOnHiddenCallback(PopupCallback callBack) {

		this.onHiddenCallback = callBack;

	}

	private void setOnShownCallback(PopupCallback callBack) {

		this.onShownCallback = callBack;

	}
	
	protected AdditionalDataCallback getCallBack() {

		return additionalDataCallback;

	}
	
	protected void sendMessageToDeviceFocus (MessageToDevice messageToDevice, AdditionalDataCallback callBack) {

		// The stored callback is replaced on every such show, null included, so a later show
		// without a callback drops the previous one.
		additionalDataCallback = callBack;
		
		super.sendMessageToDeviceFocus(messageToDevice);
		
		afterShow();

	}

	protected void sendMessagesToDeviceFocus (List messages, AdditionalDataCallback callBack) {

		additionalDataCallback = callBack;
		
		super.sendMessagesToDeviceFocus(messages);
		
		afterShow();

	}

	private void sendMessageToDeviceLoseFocus(MessageToDevice messageToDevice) {
		// A null message sends nothing, which is how the argument-less variants skip the screen
		// and only dispatch.
		if(messageToDevice!=null) {
			sendMessageToDevice(messageToDevice, true, true);
		}
	}
	
	protected void additionalDataProcessAndLoseFocus(MessageToDevice messageToDevice, Map parameters) {

		sendMessageToDeviceLoseFocus(messageToDevice);
		
		if (getCallBack() != null) {
			
			// The wait light goes on before the callback runs, and nothing here turns it off
			// again.
			posCommunicator.sendMessageWaitLight(true);
			getCallBack().process(parameters);
			
		}

	}

	protected void additionalDataProcess(Map parameters) {

		additionalDataProcessAndLoseFocus(null, parameters);

	}

	protected void additionalDataCancelAndLoseFocus(MessageToDevice messageToDevice) {

		sendMessageToDeviceLoseFocus(messageToDevice);
		
		// Callbacks of either WithOutCancel kind are not told about the cancel, but the lose-focus
		// message is still sent.
		if (getCallBack() != null &&
				!(getCallBack() instanceof AdditionalDataCallbackWithOutCancel) && 
				!(getCallBack() instanceof AdditionalDataCallbackWithOutCancelWithBack)) {
			
			posCommunicator.sendMessageWaitLight(true);
			getCallBack().onCancel();
			
		}

	}

	protected void additionalDataCancel() {

		additionalDataCancelAndLoseFocus(null);

	}

	protected void additionalDataBackAndLoseFocus(MessageToDevice messageToDevice) {

		sendMessageToDeviceLoseFocus(messageToDevice);
		
		// Both kinds are cast to AdditionalDataCallbackWithBack, so a WithOutCancelWithBack
		// callback must also be one.
		if (getCallBack() != null &&
				(getCallBack() instanceof AdditionalDataCallbackWithBack ||
				getCallBack() instanceof AdditionalDataCallbackWithOutCancelWithBack)) {
			posCommunicator.sendMessageWaitLight(true);
			((AdditionalDataCallbackWithBack)getCallBack()).onBack();
			
		}

	}

	protected void additionalDataBack() {

		additionalDataBackAndLoseFocus(null);

	}

	protected void authorizeCallBackAndLoseFocus(MessageToDevice messageToDevice, String userName, String method, String description, String recordId) {

		sendMessageToDeviceLoseFocus(messageToDevice);
		
		// The stored callback must also be an AuthorizationCallback; any other kind gets nothing.
		if (getCallBack() != null &&
				getCallBack() instanceof AuthorizationCallback) {
			
			posCommunicator.sendMessageWaitLight(true);
			((AuthorizationCallback)getCallBack()).authorize(userName, method, description, recordId);
			
		}

	}

	protected void authorizeCallBack(String userName, String method, String description, String recordId) {

		authorizeCallBackAndLoseFocus(null, userName, method, description, recordId);

	}

	private void afterShow() {

		// Example: onPopupShown(a), then onPopupHidden(b), then a show. Callback a runs and b is
		// cleared, so the following hide runs nothing. Without a shown callback, b survives until
		// the next hide.
		if (onShownCallback != null) {

			onShownCallback.execute();
			
			//Las fijamos a null para que el siguiente popup no quede
			//asociado al mismo callback.
			setOnShownCallback(null);
			setOnHiddenCallback(null);

		}
		
	}

	private void afterHide() {

		if (onHiddenCallback != null) {

			PopupCallback hiddenCallback = onHiddenCallback;
			
			//Las fijamos a null para que el siguiente popup no quede
			//asociado al mismo callback.
			setOnShownCallback(null);
			// Clearing both before execution lets the callback register hooks for the next popup
			// without them being wiped.
			setOnHiddenCallback(null);
			
			//Se ejecuta desde la copia local, ya liberada la referencia,
			//para que un popup siguiente no vuelva a ejecutar el mismo callback.
			hiddenCallback.execute();

		}
		
	}

	protected void popUpHideAndLoseFocus(MessageToDevice messageToDevice) {

		sendMessageToDeviceLoseFocus(messageToDevice);
		
		// This runs even when no message is sent, so popUpHide still fires the hidden callback.
		afterHide();

	}

	protected void popUpHideAndLoseFocusNoProcess(MessageToDevice messageToDevice) {

		// Same as the method above, except the last flag is false and the message is not checked
		// for null.
		sendMessageToDevice(messageToDevice, true, false);
		
		afterHide();

	}

	protected void popUpHide() {

		popUpHideAndLoseFocus(null);

	}
	
}
