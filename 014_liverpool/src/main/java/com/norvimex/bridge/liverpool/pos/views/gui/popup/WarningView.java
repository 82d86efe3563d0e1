/*
 * Shows warning popups on the device and routes the Intro, Cancel and Back keys either to a
 * pending additional-data callback or to closing the popup. The constructor registers the view as
 * the WarningHelper instance, so helper code shows and closes warnings through showWarningHelper
 * and closeWarningHelper. Two pieces of state change how warnings behave. isCash marks a cash
 * warning already showing, which blocks later non-cash warnings while this view is the listener.
 * failedInitPrinter keeps the printer-failure warning on screen: a close request shows it again
 * instead of hiding it.
 */
package com.norvimex.bridge.liverpool.pos.views.gui.popup;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.IWarningHelper;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.WarningHelper;
import com.norvimex.bridge.liverpool.pos.views.IWarningView;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.views.gui.popup.PopupView;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class WarningView extends PopupView implements IWarningView, IWarningHelper {
	
	private Logger logger = Logger.getLogger(WarningView.class);
	boolean blockedPinpadWarnings = false;
	/**
	 * Set only when a warning without a close option is actually sent; true means the last such
	 * warning was a cash warning.
	 */
	private boolean isCash;
	private boolean failedInitPrinter = false;
	/**
	 * Last message passed to showWarningWhitoutClose while failedInitPrinter was set; closeWarning
	 * shows it again.
	 */
	private String failedInitPrinterMsg = "";

	public WarningView( POSInterfaceFacade posCommunicator ) {
		super(posCommunicator);
		
		WarningHelper.setInstance(this);
	}

	public void showWarning( List warningList, String message, AdditionalDataCallback additionalDataCallback ) {
		// Only the type of the first element decides the popup. A WarningData shows that single
		// warning; a String sends the whole list as unconsumed coupons. Any other type sends
		// nothing. A null or empty list falls back to the plain message, sent without the
		// callback.
		if ( ( warningList != null ) && ( !warningList.isEmpty() ) ) {
			if( warningList.get( 0 ) instanceof WarningData ) {
    			MessageToDevice response = MessageToDeviceUtils.showWarningObjetc((WarningData) warningList.get( 0 ));
    			sendMessageToDeviceFocus(response, additionalDataCallback);
			}
			
			if( warningList.get( 0 ) instanceof String ) {
				MessageToDevice response = MessageToDeviceUtils.couponsNotConsumed(warningList);
				sendMessageToDeviceFocus(response, additionalDataCallback);
			}
		} else if ( message != null ) {
			MessageToDevice response = MessageToDeviceUtils.showWarning(null, message, false);
			sendMessageToDeviceFocus(response, null);
		}
	}
	
	public void showWarning( WarningData warningData, String message, AdditionalDataCallback additionalDataCallback ) {
		if ( ( warningData != null ) ) {
			MessageToDevice response = MessageToDeviceUtils.showWarningObjetc(warningData);
			sendMessageToDeviceFocus(response, additionalDataCallback);
		} else if ( message != null ) {
			MessageToDevice response = MessageToDeviceUtils.showWarning(null, message, false);
			sendMessageToDeviceFocus(response, null);
		}
	}
	
	/**
	 * When a callback is pending, it gets an empty data map; otherwise the popup just closes.
	 */
	public void onIntro(MessageBean message) {
		String[] response = validateMessage(message, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
		
		if ( response != null ) {
			if( getCallBack() != null ) {
				additionalDataProcess(new HashMap());
		
			} else {
				closeWarning();
			}
		}		
	}
	
	public void onCancel(MessageBean message) {
		String[] response = validateMessage(message, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.CANCEL_COMMAND);
		
		if ( response != null ) {
			if( getCallBack() != null ) {
				additionalDataCancel();
			
			} else {
				// With no callback, cancelling the warning cancels the whole transaction before
				// closing.
				fire( new CancelTransactionEvent( true ) );
				closeWarning();
			}	
		}		
	}
	
	public void onBack(MessageBean message) {
		String[] response = validateMessage(message, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.ESC_COMMAND);
		
		if ( response != null ) {
			if( getCallBack() != null ) {
				additionalDataBack();
				
			} else {
				closeWarning();
			}	
		}		
	}	

	public void closeWarning( ) {
		logger.debug("closeWarning");
		closeWarning(false, false);
	}
	
	/**
	 * The no-argument closeWarning passes false for process, so it hides the popup through the
	 * no-process variant.
	 */
	public void closeWarning( boolean isCash, boolean process ) {
		logger.debug("closeWarning-isCash:"+isCash+" process:"+process);
		// While the printer failed to start, its warning stays on screen
		if(isFailedInitPrinter()) {
			// Shows the stored printer message again, with isCash false, and returns before any
			// hide message is sent.
			showWarningWhitoutClose(true);
			return;
		}
		
		MessageToDevice messageToDevice = new MessageToDevice( "ERROR_LOSEFOCUS_EVENT" );
		
		if ( process ) {
			popUpHideAndLoseFocus(messageToDevice);		
		} else {
			popUpHideAndLoseFocusNoProcess(messageToDevice);
		}
		
	}
	public void showWarningWhitoutClose(boolean failedInitPrinter) {
		showWarningWhitoutClose(failedInitPrinterMsg,false);
	}
	public void showWarningWhitoutClose(String message) {
		logger.debug("showWarningWhitoutClose-message:"+message);
		showWarningWhitoutClose(message,false);
	}

	public void showWarningWhitoutClose(String msg, boolean isCash) {
		// The message is stored even if the next check drops it, so a later close shows the newest
		// message.
		if(isFailedInitPrinter()) {
			failedInitPrinterMsg = msg;
		}
		// Example: while a cash warning shows and this view is the listener, a call with isCash
		// false returns here and nothing is sent.
		if(isSecondWarningAndNotACash(isCash)) return;

			this.isCash = isCash;
			
			// msg is used as a message key for Messages.get, not as display text.
			MessageToDevice response = MessageToDeviceUtils.showWarningWhitoutClose(Messages.get(msg));
	
			sendMessageToDevice(response, false, false);
	}

	// True when a cash warning from this view is already showing and the new one is not a cash warning
	private boolean isSecondWarningAndNotACash(boolean isCash) {
		// Because the check compares the current listener with this view, non-cash warnings go
		// through again once another view becomes the listener.
		logger.debug("isSecondWarningAndNotACash-isCash:"+isCash);
		return !isCash && this.isCash && getPosCommunicator() != null && getPosCommunicator().getListener() != null 
		&& getPosCommunicator().getListener().equals(this);
	}

	public void showWarningHelper(String message) {
		showWarningWhitoutClose(message);
	}
	
	public void closeWarningHelper() {
		closeWarning();
	}

	/**
	 * Read by closeWarning and showWarningWhitoutClose to keep the printer-failure warning on
	 * screen.
	 */
	public boolean isFailedInitPrinter() {
		return failedInitPrinter;
	}

	public void setFailedInitPrinter(boolean failedInitPrinter) {
		this.failedInitPrinter = failedInitPrinter;
	}

	
}
