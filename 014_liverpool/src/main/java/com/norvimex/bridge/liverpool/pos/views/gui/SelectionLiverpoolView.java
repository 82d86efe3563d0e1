/*
 * Runs the transaction-selection screens on the device and turns the operator's choices into
 * events. updateForm draws the top menu and remembers the representation, so back, cancel-hide and
 * return-to-select can redraw it. getSelectionScreen either opens a sub-menu for sale, return or
 * special options, or fires OptionSelectedEvent for a directly executable code. onIntro handles
 * both the top-level choice and the sub-type choice. The screen, trxType and reconocimiento fields
 * carry state between these calls. The chosen sub-type is mapped together with trxType, and any
 * stored reconocimiento data is merged into the event.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.sale.ISelectionLiverpoolView;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.ValidateVadEvent;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.views.gui.SelectionView;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This class represents the selection liverpool view.
 * 
 * 
 * 
 */
public class SelectionLiverpoolView extends SelectionView implements ISelectionLiverpoolView {

	/** Screen states of the selection flow. */
	private static final int SELECT_NONE = 0;

	private static final int SELECT_TYPE = 1;
	private static final int SELECT_SUB_TYPE = 2;

	/**
	 * Set to SELECT_SUB_TYPE whenever getSelectionScreen handles a numeric code, including codes
	 * that fire an event directly. onBack uses it to choose between redrawing the menu and logging
	 * off.
	 */
	private int screen;

	/**
	 * Kept across calls and merged into the OptionSelectedEvent when a sub-type is chosen.
	 */
	private Map tiendaReconocimientoResponse;
	/**
	 * Set to 1 or 2 by getSelectionScreen for sale or return, and passed to the sub-type mapping
	 * in onIntro.
	 */
	private Integer trxType;

	private TerminalRepresentation lastRepresentation;

	/**
	 * Instantiates a new liverpool selection view.
	 * 
	 * @param posCommunicator
	 *            the POS communicator
	 */
	public SelectionLiverpoolView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
		serviceEnabled = true;
	}

	@Override
	public void updateForm(TerminalRepresentation rep) {
		lastRepresentation = rep;
		// Cleared so a sale or return type from an earlier pass cannot affect the next sub-type
		// mapping.
		trxType = null;
		MessageToDevice response = new MessageToDevice("SELECT_TRANSACTION_EVENT");

		MessageToDeviceUtils.addStandardParams(response, rep);

		response.putParameter("header", Messages.get("label.view.header.practicas"));
		response.putParameter("titulo", Messages.get("label.view.title.practicas"));
		response.putParameter("subtitulo", Messages.get("label.view.select.option"));

		sendMessageToDeviceFocus(response);
	}

	@Override
	public void getSelectionScreen(String trxSelected, Map tiendaReconocimientoResponse, boolean isReconocimientoEvent) {
		// The stored map is replaced only when a map is given or the call is a reconocimiento
		// event. A null map with false keeps the previous data, while a null map with true clears
		// it.
		if(tiendaReconocimientoResponse!=null || isReconocimientoEvent)
			this.tiendaReconocimientoResponse = tiendaReconocimientoResponse;

		// The employee flag is reset on every selection; onIntro sets it again from the sub-menu
		// checkbox.
		MessageToDeviceUtils.setEmployeeTrx(false);
		// Set before the branches; only the final branch, for empty or non-numeric input, drops
		// back to SELECT_TYPE. trxSelected must not be null.
		screen = SELECT_SUB_TYPE;
		if (trxSelected.equals("1")) {
			trxType = new Integer("1");
			MessageToDevice response = new MessageToDevice("TRX_VENTA_EVENT");
			MessageToDeviceUtils.addStandardParams(response, lastRepresentation);
			MessageToDeviceUtils.addOptionTransactionParams(response, trxSelected);
			response.putParameter("check", Messages.get("label.view.select.employee.sale"));
			sendMessageToDeviceFocus(response);
		} else if (trxSelected.equals("2")) {
			trxType = new Integer("2");
			MessageToDevice response = new MessageToDevice("TRX_DEVO_EVENT");
			MessageToDeviceUtils.addStandardParams(response, lastRepresentation);
			MessageToDeviceUtils.addOptionTransactionParams(response, trxSelected);
			response.putParameter("check", Messages.get("label.view.select.employee.return"));
			sendMessageToDeviceFocus(response);
		} else if (trxSelected.equals("3")) {
			// Option 3 opens no sub-menu: the code is mapped and fired at once, and trxType is
			// left unchanged.
			Integer type = new Integer(trxSelected);
			type = MessageToDeviceUtils.getTransactionSubtypeLiverpool(type);
			MessageToDeviceUtils.setType(type.toString());
			fire(new OptionSelectedEvent(type));
		} else if (trxSelected.equals("4")) // Practicas especiales
		{
			// Special options open their own sub-menu, but trxType is not set here.
			MessageToDevice response = new MessageToDevice("TRX_ESP_EVENT");
			MessageToDeviceUtils.addStandardParams(response, lastRepresentation);
			MessageToDeviceUtils.addOptionTransactionParams(response, trxSelected);
			sendMessageToDeviceFocus(response);
		} else if (!trxSelected.equals("") && StringUtils.isNumeric(trxSelected)) {
			Integer type = new Integer(trxSelected);
			type = MessageToDeviceUtils.getTransactionSubtypeLiverpool(type);
			OptionSelectedEvent opSelEvt = new OptionSelectedEvent(type);
			MessageToDeviceUtils.setType(type.toString());
			fire(opSelEvt);
		} else {
			screen = SELECT_TYPE;
		}
	}

	@Override
	public void returnToSelect(ReturnToSelectPerformedEvent e) {
		// Redraws the top menu from the stored representation; this also resets trxType.
		updateForm(lastRepresentation);
	}

	public void listen(MessageBean messageBean) 
	{
		// In training mode, messages for which isService is true are dropped before the parent
		// class sees them.
		if(isService(messageBean) && MessageToDeviceUtils.traininMode!=null && MessageToDeviceUtils.traininMode)
		{
			return;
		}
		else
		{
			super.listen(messageBean);
			
			// F11, page up and page down are checked after the parent's handling, so the parent
			// still processes these messages first.
			if (getMotorKey(messageBean) == CommandConstantsLiverpool.F11_COMMAND) 
			{
				onCancel(messageBean);
			}
			if (getMotorKey(messageBean) == CommandConstants.PAGE_UP_COMMAND)
				onPageUp(messageBean);
			if (getMotorKey(messageBean) == CommandConstants.PAGE_DOWN_COMMAND)
				onPageDown(messageBean);
		}
	}
	
	public void onPageUp(MessageBean messageBean) 
	{
		String[] result1;

		result1 = validateMessage(messageBean,
				MessageConstantsLiverpool.ResponseDataLiverpool.SELECT_SUB_TRX_TXT, CommandConstants.PAGE_UP_COMMAND);

		if (result1 != null) 
		{
			MessageToDevice response = new MessageToDevice("TRX_VENTA_MENU_EVENT");
			
			// Page up shows the first of the two menu layouts and page down the second; each sends
			// only the two layout flags.
			response.putParameter("layout1", Boolean.TRUE.toString());
			response.putParameter("layout2", Boolean.FALSE.toString());
			
			sendMessageToDeviceFocus(response);
		}		
	}

	public void onPageDown(MessageBean messageBean) 
	{
		String[] result1;

		result1 = validateMessage(messageBean,
				MessageConstantsLiverpool.ResponseDataLiverpool.SELECT_SUB_TRX_TXT, CommandConstants.PAGE_DOWN_COMMAND);

		if (result1 != null) 
		{
			MessageToDevice response = new MessageToDevice("TRX_VENTA_MENU_EVENT");
			
			response.putParameter("layout1", Boolean.FALSE.toString());
			response.putParameter("layout2", Boolean.TRUE.toString());
			
			sendMessageToDeviceFocus(response);
		}
	}
	/**
	 * on back event
	 * 
	 * @param messageBean
	 */
	@Override
	public void onBack(MessageBean messageBean) {

		// From a sub-menu, back returns to the top menu; from anywhere else it logs off.
		if (screen == SELECT_SUB_TYPE) {
			screen = SELECT_TYPE;
			updateForm(lastRepresentation); // Back to option selection
		} else
			fire(new LogoffPerformedEvent()); // Exit
	}

	/**
	 * on cancel event
	 * 
	 * @param messageBean
	 */
	@Override
	public void onCancel(MessageBean messageBean) {
		// Cancel always logs off, whatever the screen state or message content.
		fire(new LogoffPerformedEvent());

	}

	/**
	 * On Hide service event
	 */
	@Override
	public void onHideService() {
		updateForm(lastRepresentation);
	}

	/**
	 * on intro event
	 * 
	 * @param messageBean
	 */
	@Override
	public void onIntro(MessageBean messageBean) {
		String[] result;

		// TRX Selection
		result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);

		if (result != null) 
		{
			// result[0] is the option code typed on the top menu.
			String trxSelected = result[0];

			if (trxSelected.equals("1") || trxSelected.equals("2")) 
			{
				// Sale and return first go through VAD validation instead of opening their
				// sub-menu here.
				fire(new ValidateVadEvent(trxSelected));
			} 
			else
				getSelectionScreen(trxSelected, null, false);
		}
		// SubType Selection
		else 
		{
			// For the sub-type screen, result[1] is the employee checkbox and result[2] is the
			// sub-type code.
			result = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.SELECT_SUB_TRX_TXT, CommandConstants.INTRO_COMMAND);
			if (result != null) 
			{
				screen = SELECT_NONE;

				// An empty sub-type keeps the sub-menu active, so back still returns to the top
				// menu.
				if (result[2].equals("")) // No sub type selected
				{
					screen = SELECT_SUB_TYPE;
				} 
				else 
				{
					// Only "1" marks an employee transaction; any other value gives false.
					Boolean employeeTrx = new Boolean("1".equals(result[1]));
					MessageToDeviceUtils.setEmployeeTrx(employeeTrx);
					// Transaction subType to execute
					Integer type = new Integer(result[2]);

					// The mapping uses trxType, so the same sub-type code can map differently for
					// a sale and a return.
					type = MessageToDeviceUtils.getTransactionSubtypeLiverpool(type, trxType);
					if (type != null
							&& type.intValue() == TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO.getCode()) {
						fire(new OptionSelectedEvent(type));
						return;
					}

					// Calling type.toString requires the mapping to return non-null here, and
					// result[2] must be numeric for the Integer parse to succeed.
					OptionSelectedEvent opSelEvt = new OptionSelectedEvent(type);
					MessageToDeviceUtils.setType(type.toString());
					opSelEvt.put("trxEmployee", employeeTrx);

					if (tiendaReconocimientoResponse != null)
						opSelEvt.putAll(tiendaReconocimientoResponse);

					// The flag is set again inside a try block, so any failure is logged and the
					// event is still fired.
					try {
						MessageToDeviceUtils.setEmployeeTrx(employeeTrx);
					} catch (Exception e) {
						logger.error("error:" + e, e);
					}
					fire(opSelEvt);
				}
			}
		}
	}

	/**
	 * Register an 'BudgetQueryServiceEvent' Event.
	 * 
	 * @param handler
	 *            the handler to manage 'BudgetQueryServiceEvent'.
	 */
	public void whenBudgetQueryServiceEvent(EventHandler handler) {
		// The class is resolved on the first registration and cached in a static field shared by
		// all instances.
		addEventHandler(budgetQueryServiceEventClass == null
				? (budgetQueryServiceEventClass = classForName("com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent"))
				: budgetQueryServiceEventClass, handler);
	}

	/**
	 * Register an 'GetServiceBrowserEvent' Event.
	 * 
	 * @param handler
	 *            the handler to manage 'GetServiceBrowserEvent'.
	 */
	public void whenGetServiceBrowserEvent(EventHandler handler) {
		addEventHandler(getServiceBrowserEventClass == null
				? (getServiceBrowserEventClass = classForName("com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent"))
				: getServiceBrowserEventClass, handler);
	}

	/**
	 * Register an 'ValidateVadEvent' Event.
	 * 
	 * @param handler
	 *            the handler to manage 'ValidateVadEvent'.
	 */
	public void whenValidateVadEvent(EventHandler handler) {
		addEventHandler(validateVadEventClass == null
				? (validateVadEventClass = classForName("com.norvimex.bridge.liverpool.pos.selection.events.ValidateVadEvent"))
				: validateVadEventClass, handler);
	}

	// CLASS LOADER
	static Class budgetQueryServiceEventClass;

	static Class getServiceBrowserEventClass;
	static Class validateVadEventClass;

	/**
	 * Registers nothing; these menu and payment handlers are accepted and ignored by this view.
	 */
	public void whenShowFunctionsMenu(EventHandler handler) {

	}

	@Override
	public void whenChangePassword(EventHandler handler) {

	}

	@Override
	public void whenInitPaymentOnAccount(EventHandler handler) {

	}

	@Override
	public void whenInitPaymentOnServiceAndExternalCard(EventHandler handler) {

	}
	
	/**
	 * Turns a missing class into a NoClassDefFoundError that carries the ClassNotFoundException as
	 * its cause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException localClassNotFoundException) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(localClassNotFoundException);
		}
	}

}
