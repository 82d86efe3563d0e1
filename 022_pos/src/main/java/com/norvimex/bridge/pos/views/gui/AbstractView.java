/*
 * Base class for POS screens that take keyboard messages from the shared POSInterfaceFacade and
 * answer with device messages. listen routes each incoming MessageBean either to a service popup
 * or, by the code of its last key, to one of the empty on... hooks that subclasses override.
 * Sending also moves keyboard focus: a view taking focus makes itself the facade's listener and
 * remembers the previous one, and losing focus hands it back. Events fired by a view switch the
 * device wait light on until some handler uses them.
 */
package com.norvimex.bridge.pos.views.gui;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.EventSource;
import com.norvimex.bridge.mvp.IFireable;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.views.gui.services.ServiceView;
import com.norvimex.bridge.pos.views.gui.services.ServiceViewFactory;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractView extends EventSource implements IView, IFireable, IViewListener {

	protected POSInterfaceFacade posCommunicator;
	/**
	 * Listener that held focus before this view took it; it is restored when a later send asks to
	 * lose focus.
	 */
	private IListener lastListener;
	private boolean isActiveVirtualKeyBoard;
	private boolean isAutomaticActiveVirtualKeyBoard;
	private boolean isAlphanumeric;
	/**
	 * Services open from this view only once a subclass sets this; it is false by default.
	 */
	protected boolean serviceEnabled;
	/**
	 * Static, so every view shares it: while one service popup is active, no view opens another,
	 * and the service message is dropped instead.
	 */
	protected static boolean hasActiveService;

	public AbstractView(POSInterfaceFacade posCommunicator) {
		this.posCommunicator = posCommunicator;
	}

	protected POSInterfaceFacade getPosCommunicator() {
		return posCommunicator;
	}

	/**
	 * Focus handling runs before the send. To keep focus, a view that already is the listener only
	 * calls sameListener; otherwise the current listener is saved and this view takes its place.
	 * To lose focus, the saved listener is given back only if this view still holds focus; if not,
	 * nothing is sent.
	 */
	protected void sendMessagesToDevice(List messages, boolean loseFocus, boolean finishProcess){
		boolean exit = false;
		if(!loseFocus){
			if(this.getPosCommunicator().getListener()!=null && this.getPosCommunicator().getListener().equals(this)){
				if(this.getPosCommunicator().getListener().equals(this)){
					this.getPosCommunicator().sameListener();//Mantenemos el listener
				}
			}else{
				//Si no es el mismo listener , lo guardo para darle
				//el focus cuando se cierre el pop-up
				lastListener = this.getPosCommunicator().getListener();
				this.getPosCommunicator().setListener(this);
			}
		}else{
			if(lastListener != null && this.getPosCommunicator().getListener().equals(this)){
				this.getPosCommunicator().setLastListener(lastListener);
			}else{
				logger.warn("No hay ningún listener, no hacemos lose Focus.");

				exit = true;
			}
		}

		// The wait light goes off even when the send is skipped, so an aborted lose-focus still
		// ends the processing state.
		if(finishProcess) {
			logger.debug("finishProcess prende");
			posCommunicator.sendMessageWaitLight(false);
		}

		if(exit) {
			return;
		}

		this.getPosCommunicator().sendMessagesToDevice(messages);

	}

	protected void sendMessageToDevice(MessageToDevice message, boolean loseFocus, boolean finishProcess) {
		List messages = new ArrayList();
		messages.add(message);
		sendMessagesToDevice(messages,loseFocus,finishProcess);
	}

	protected void sendMessageToDeviceFocus(MessageToDevice message) {
		List messages = new ArrayList();
		messages.add(message);
		sendMessagesToDevice(messages,false,true);
	}

	protected void sendMessagesToDeviceFocus(List messages){
		sendMessagesToDevice(messages,false,true);
	}

	public void show() {
	}

	public void hide() {
	}

	/**
	 * True only while this view is the facade's current listener, which the focus-taking sends
	 * above set.
	 */
	public boolean isShowing() {
		return this.equals(this.getPosCommunicator().getListener());
	}

	public void fireNotification(NotificationEvent notificationEvent) {
	}

	/**
	 * A key of the POS keyboard, as its key map gives it (the screen's POS key code), is queued as
	 * the screen's keys are and reaches listen when the till takes input.
	 */
	public void processKey(String keyCode) {
		POSKeyboardEventBean event = new POSKeyboardEventBean();
		// Integer.parseInt throws NumberFormatException for a non-numeric keyCode; the single key
		// sequence carries that code and empty data.
		event.setKeySequenceList(new KeySequence[] {new KeySequence(Integer.parseInt(keyCode), "")});
		MessageBean message = new MessageBean();
		message.setNativeMessage(event);
		posCommunicator.messageReceived(message);
	}

	public void firePopupEvent(Event event) {
		this.fire(event);
	}

	public IHandler getHandler() {
		return null;
	}

	public void whenNotification(EventHandler eventHandler) {
	}

	public void whenScreenSaverDisabled(EventHandler eventHandler) {
	}

	public void whenScreenSaverEnabled(EventHandler eventHandler) {
	}

	/**
	 * Expects exactly one key sequence per parameter name, plus a final one for the command.
	 * Example: paramNames {"qty"} and command 5 need two sequences, the first named "qty" and the
	 * second with code 5; the result is {data of first, data of second}. Any other count, name or
	 * code, or a non-keyboard message, gives null.
	 */
	public String[] validateMessage(MessageBean message, String[] paramNames, int command) {
		if (message.getNativeMessage() instanceof POSKeyboardEventBean) {
			POSKeyboardEventBean event = (POSKeyboardEventBean) message.getNativeMessage();

			if (event != null) {
				KeySequence[] ksl = event.getKeySequenceList();

				if (ksl.length != paramNames.length + 1) {
					return null;
				}

				String[] result = new String[paramNames.length + 1];

				for (int i = 0; i < paramNames.length; i++) {
					if (ksl[i].getName().equals(paramNames[i])) {
						result[i] = ksl[i].getData();
					} else {
						// El parametro no coincide con el esperado.
						return null;
					}
				}

				if (ksl[paramNames.length].getCode() == command) {
					result[paramNames.length] = ksl[paramNames.length].getData();
				} else {
					return null;
				}

				return result;
			} else {
				return null;
			} // fin if event!=null
		} else {
			// no es un POSKeyboardEventBean
			return null;
		} // fin if POSKeyboardEventBean
	}

	/**
	 * Returns 0 when the native message is missing or is not a keyboard event.
	 */
	public int getMotorKey(MessageBean message) {
		Object event = message.getNativeMessage();

		if ((event != null) && (event instanceof POSKeyboardEventBean)) {
			KeySequence[] ksl = ((POSKeyboardEventBean) event).getKeySequenceList();
			return ksl[ksl.length - 1].getCode();
		} else {
			return 0;
		}
	}

	// Despacha el mensaje segun el codigo de la ultima tecla recibida del motor
	public void listen(MessageBean messageBean){
		// Services are checked first. When isService drops a message it also clears its native
		// message, so getMotorKey then returns 0 for it.
		if(isService(messageBean)){
			onService(messageBean);
		}else if(getMotorKey(messageBean) == CommandConstants.INTRO_COMMAND) {
		onIntro(messageBean);
		} else if(getMotorKey(messageBean) == CommandConstants.ESC_COMMAND) {
			onBack(messageBean);
		} else if(getMotorKey(messageBean) == CommandConstants.QUANTITY_COMMAND) {
			onQuantity(messageBean);
		}  else if(getMotorKey(messageBean) == CommandConstants.WEIGTH_COMMAND) {
			onWeight(messageBean);
		} else if(getMotorKey(messageBean) == CommandConstants.DETAIL_COMMAND) {
			onDetail(messageBean);
		} else if(getMotorKey(messageBean) == CommandConstants.TOTAL_COMMAND) {
			onTotal(messageBean);
		} else if(getMotorKey(messageBean) == CommandConstants.PERCENT_DISCOUNT_COMMAND) {
			onPercentDiscount(messageBean);
		} else if(getMotorKey(messageBean) == CommandConstants.CANCEL_COMMAND) {
			onCancel(messageBean);
		} else if(getMotorKey(messageBean) == CommandConstants.INEXISTENT_COMMAND) {
			onInexistent(messageBean);
		} else if(getMotorKey(messageBean) == CommandConstants.PROMO_SCREEN_COMMAND) {
			onPromoScreen(messageBean);
		} else if(getMotorKey(messageBean) == CommandConstants.ITEM_SCREEN_COMMAND) {
			onItemScreen(messageBean);
		} else if(getMotorKey(messageBean) == CommandConstants.PROMO_OPTION_COMMAND) {
			onPromoOption(messageBean);
		} else if(getMotorKey(messageBean) == CommandConstants.FIXED_DISCOUNT_COMMAND) {
			onFixedDiscount(messageBean);
		} else if(getMotorKey(messageBean) == CommandConstants.SUBTOTAL_COMMAND) {
			onSubtotal(messageBean);
		}else if(getMotorKey(messageBean) == CommandConstants.VOID_LINE_COMMAND) {
			onVoidLine(messageBean);
		//Teclado virtual
		} else if(getMotorKey(messageBean) == CommandConstants.VIRTUAL_KEYBOARD) {
			onVirtualKeyboard(messageBean);
		}else if(getMotorKey(messageBean) == CommandConstants.CLOSE_VIRTUAL_KEYBOARD) {
			onCloseVirtualKeyboard(messageBean);
		}else if(getMotorKey(messageBean) == CommandConstants.VIRTUAL_ALPHANUMERIC_KEYBOARD) {
			onVisibleVirtualKeyboardAlphanumeric(messageBean);
		}
	}

	/**
	 * Returns true only when the factory recognises the message, no service is active in any view,
	 * services are enabled here and the service is not this view itself. Any other recognised
	 * service message has its native message cleared, so it no longer carries a key code.
	 */
	public boolean isService(MessageBean messageBean) {
		ServiceView sv = ServiceViewFactory.getService(messageBean);
		if (sv != null) {
			if(!hasActiveService) {
				//TODO: Esto es para que si tiene el service desactivado y lo llame desde el motor.
				if (serviceEnabled) {
					if (!sv.equals(this)) {
						return true;
					}
				}
			}
			messageBean.setNativeMessage(null);
		}
		return false;
	}

	private void onService(MessageBean messageBean) {
		PopupCallback popupCallback = new PopupCallback() {
			public void execute() {
				hasActiveService = false;
				AbstractView.this.onHideService();
			}
		};
		// Set before the service runs, so key messages arriving meanwhile are not turned into a
		// second service; the callback clears it and calls onHideService when run.
		hasActiveService = true;
		ServiceViewFactory.executeService(messageBean, popupCallback);
	}

	protected void onHideService() {
	}

	public void onIntro(MessageBean messageBean) {
	}

	public void onBack(MessageBean messageBean) {
	}

	public void onQuantity(MessageBean messageBean) {
	}

	public void onWeight(MessageBean messageBean) {
	}

	public void onDetail(MessageBean messageBean) {
	}

	public void onTotal(MessageBean messageBean) {
	}

	public void onPercentDiscount(MessageBean messageBean) {
	}

	public void onCancel(MessageBean messageBean) {
	}

	public void onInexistent(MessageBean messageBean) {
	}

	public void onPromoScreen(MessageBean messageBean) {
	}

	public void onItemScreen(MessageBean messageBean) {
	}

	public void onPromoOption(MessageBean messageBean) {
	}

	public void onFixedDiscount(MessageBean messageBean) {
	}

	public void onSubtotal(MessageBean messageBean) {
	}

	public void onVoidLine(MessageBean messageBean) {
	}

	/**
	 * Turns the wait light on while handlers run. If none marks the event used, the light is
	 * switched off here; otherwise it stays on for the handler to end.
	 */
	protected void fire(Event event) {
		posCommunicator.sendMessageWaitLight(true);
		super.fire(event);
		if (!event.isUsed()) {
			logger.debug("El evento '" + event.getClass().getName() + "' mo fue utilizado.");
			posCommunicator.sendMessageWaitLight(false);
		}
	}


	/**
	 * Fires without touching the wait light.
	 */
	protected void fireNoProcess(Event event){
		super.fire(event);
	}

	public IListener getLastListener(){
		return lastListener;
	}

	//Teclado con las teclas ingresadas por el motor

	public void onVirtualKeyboard(MessageBean messageBean){
		// Starts as a lose-focus reply. If the keyboard is inactive or was opened automatically,
		// the reply opens it instead, and the alphanumeric flag is set so the next layout toggle
		// shows letters. The active flag is then flipped. Example: an inactive keyboard gives
		// VIRTUAL_KEYBOARD_EVENT and active becomes true; pressing again gives
		// VIRTUAL_KEYBOARD_EVENT_LOSEFOCUS and active becomes false. The numeric layout is
		// attached either way.
		MessageToDevice response = new MessageToDevice("VIRTUAL_KEYBOARD_EVENT_LOSEFOCUS");

		if(this.isAutomaticActiveVirtualKeyBoard() || !this.isActiveVirtualKeyBoard()){
			response = new MessageToDevice("VIRTUAL_KEYBOARD_EVENT");

			this.isAlphanumeric = true;
			setAutomaticActiveVirtualKeyBoard(false);
		}

		if(this.isActiveVirtualKeyBoard()){
			this.setActiveVirtualKeyBoard(false);
		}else{
			this.setActiveVirtualKeyBoard(true);
		}

		fillVirtualKeyboardNumeric(response);

		this.sendMessageToDeviceFocus(response);
	}

	/**
	 * Marks the keyboard inactive whatever its state, and leaves the alphanumeric and automatic
	 * flags as they are.
	 */
	public void onCloseVirtualKeyboard(MessageBean messageBean){
		MessageToDevice response = new MessageToDevice("VIRTUAL_KEYBOARD_EVENT_LOSEFOCUS");
		this.isActiveVirtualKeyBoard = false;
		this.sendMessageToDeviceFocus(response);
	}

	/**
	 * Shows the layout named by isAlphanumeric, then flips it so presses alternate: with the flag
	 * true, the first press sends the alphanumeric layout at 570,370 and the next the numeric one
	 * at 420,370.
	 */
	public void onVisibleVirtualKeyboardAlphanumeric(MessageBean messageBean){
		MessageToDevice response = new MessageToDevice("VIRTUAL_KEYBOARD_ALPHANUMERIC_EVENT");

		if(this.isAlphanumeric){
			fillVirtualKeyboardAlphanumeric(response);
		}else{
			fillVirtualKeyboardNumeric(response);
		}
		this.isAlphanumeric = !this.isAlphanumeric;
		this.sendMessageToDeviceFocus(response);
	}

	public boolean isActiveVirtualKeyBoard() { return isActiveVirtualKeyBoard; }

	public void setActiveVirtualKeyBoard(boolean activeVirtualKeyBoard) { isActiveVirtualKeyBoard = activeVirtualKeyBoard; }

	public boolean isAlphanumeric() { return isAlphanumeric;}

	public void setAlphanumeric(boolean alphanumeric) { isAlphanumeric = alphanumeric; }

	/**
	 * Both fill methods set the same three parameters, with the numeric and alphanumeric flags
	 * swapped.
	 */
	public void fillVirtualKeyboardAlphanumeric(MessageToDevice response){
		response.putParameter(FunctionParamName.IS_NUMERIC, Boolean.FALSE.toString());
		response.putParameter(FunctionParamName.IS_ALPHANUMERIC, Boolean.TRUE.toString());
		response.putParameter(FunctionParamName.CHANGE_SIZE, "570,370");
	}

	public void fillVirtualKeyboardNumeric(MessageToDevice response){
		response.putParameter(FunctionParamName.IS_NUMERIC, Boolean.TRUE.toString());
		response.putParameter(FunctionParamName.IS_ALPHANUMERIC, Boolean.FALSE.toString());
		response.putParameter(FunctionParamName.CHANGE_SIZE, "420,370");
	}

	public boolean isAutomaticActiveVirtualKeyBoard() { return isAutomaticActiveVirtualKeyBoard; }

	public void setAutomaticActiveVirtualKeyBoard(boolean automaticActiveVirtualKeyBoard) { isAutomaticActiveVirtualKeyBoard = automaticActiveVirtualKeyBoard; }
}
