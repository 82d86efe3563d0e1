/*
 * Login view of the keyboard device: Enter with the login form stores the user and password and
 * fires LoginPerformedEvent. When the terminal is blocked for another operator, it fires an
 * unblock authorization instead. updateForm records which operator holds the block, and each
 * prompt sends LOGIN_EVENT to the device. Handlers read the credentials back through getUser and
 * getPassword once an event is fired. Event classes are loaded by name on first registration and
 * cached in static fields.
 */
package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.login.ILoginView;
import com.norvimex.bridge.pos.login.events.LoginPerformedEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginView extends KeyboardView implements ILoginView,IKeyboardManageableView {
	   /**
	    * The class used for the logger name is loaded through classForName and cached in
	    * loginViewClass; its name is the name of LoginView itself.
	    */
	   protected static final Logger logger = LoggerFactory.getLogger((LoginView.loginViewClass==null?LoginView.loginViewClass=classForName("com.norvimex.bridge.pos.views.gui.keyboard.LoginView"):LoginView.loginViewClass).getName());
	
	protected String user;
	protected String pass;

	/** The operator whose session is blocked (special login), as the last form gave it; null if none. */
	private String blockedUser;

	public LoginView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}
	
	/**
	 * Asking for focus shows the login prompt again and does not touch the stored user, password
	 * or block.
	 */
	public void requireFocus(Object object){
		MessageToDevice response = new MessageToDevice("LOGIN_EVENT");
		sendMessageToDeviceFocus(response);
	}

	public void processSpecialKeyStroke(String specialName) {
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return pass;
	}


	/**
	 * Clears both credentials and then prompts again, so later getUser or getPassword calls return
	 * null until the next Enter.
	 */
	public void resetForm() {
		user = null;
		pass = null;
		MessageToDevice response = new MessageToDevice("LOGIN_EVENT");
		sendMessageToDeviceFocus(response);
	}

	/**
	 * Only the password is cleared; the user is kept and no prompt is sent.
	 */
	public void resetPassword() {
		pass = null;
	}

	public void updateForm(TerminalRepresentation tr) {
		// A null terminal, or a terminal with no user holding a transaction, clears the block, so
		// the next Enter is a plain login.
		blockedUser = tr == null ? null : tr.getUserWithTxInCourse();
		MessageToDevice response = new MessageToDevice("LOGIN_EVENT");
		sendMessageToDeviceFocus(response);
	}

    static Class loginPerformedEventClass;


    protected void onLogin() {
        fire(new LoginPerformedEvent());
    }

    public void whenLoginPerformed(EventHandler eventHandler) {
        addEventHandler((loginPerformedEventClass == null ? loginPerformedEventClass = classForName("com.norvimex.bridge.pos.login.events.LoginPerformedEvent")
                : loginPerformedEventClass), eventHandler);
    }

    static Class showFindCustomersEventClass;

    public void whenShowFindCustomersEvent(EventHandler eventHandler) {
        addEventHandler((showFindCustomersEventClass == null ? showFindCustomersEventClass = classForName("com.norvimex.bridge.pos.customer.events.ShowFindCustomersEvent")
                : showFindCustomersEventClass), eventHandler);

    }
    static Class loginViewClass;
    static Class showFindItemsEventClass;

    public void whenShowFindItems(EventHandler eventHandler) {
        addEventHandler((showFindItemsEventClass == null ? showFindItemsEventClass = classForName("com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent")
                : showFindItemsEventClass), eventHandler);

    }

    static Class authorizationAcceptedEventClass;

    public void whenAuthorizationAccepted(EventHandler eventHandler) {
        addEventHandler((authorizationAcceptedEventClass == null ? authorizationAcceptedEventClass = classForName("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent")
                : authorizationAcceptedEventClass), eventHandler);
    }

    /**
     * Handles Enter on the login form; when validateMessage gives null, nothing is stored or
     * fired.
     */
    public void onIntro(MessageBean message) {
        String data[] = validateMessage( message,MessageConstants.ResponseData.LOGIN_TXT,CommandConstants.INTRO_COMMAND);
        if(data != null){
        	// The values are stored before any event is fired, so handlers that call getUser and
        	// getPassword see this attempt.
        	user = data[0];
        	pass = data[1];
        	// For example, with "ana" blocked, typing "luis" fires the unblock authorization,
        	// while typing "ana" logs in. The comparison is case-sensitive, and a null user with a
        	// block also goes to authorization.
        	if (blockedUser != null && !blockedUser.equals(user)) {
        		// another operator than the blocked one: a supervisor unblocks the terminal
        		fire(new AuthorizationAcceptedEvent(user, pass, "unblockTerminal"));
        	} else {
        		onLogin();
        	}
        }
	}
}
