/*
 * Shows one of several sub-menu screens for an additional-data request, chosen by a type string.
 * It then turns the operator's keyed answer into either an OptionSelectedEvent or a typed field
 * map passed to additionalDataProcess. Each screen method first calls initValues and then reloads
 * the per-screen state (type, field, dataType, titles, list) from the event's first
 * FieldRequestData; onIntro, onBack and convertData read that state, so a screen must be shown
 * before keys are handled. showSubmenu saves the last representation and event, so onHideService
 * and onBack can redraw. The institutional screen can switch to a long table menu whose pick is
 * handled by the second half of onIntro.
 */
package com.norvimex.bridge.liverpool.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.Menu;
import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataListField;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.IAdditionalSubMenuView;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent;
import com.norvimex.bridge.liverpool.pos.models.PaymentOnAccountLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.views.gui.services.QueryServicesView;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.views.gui.popup.PopupView;
import com.norvimex.bridge.pos.views.gui.services.ServiceView;
import com.norvimex.bridge.pos.views.gui.services.ServiceViewFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdditionalSubMenuView extends PopupView implements
IAdditionalSubMenuView
{
	private String type;
	/**
	 * Maps each OptionMenu's option number to its id. It is filled only by getTrxSubTypeOptions on
	 * the payment screen and replaced by an empty map in initValues, so onIntro treats a non-empty
	 * map as meaning the payment menu is showing.
	 */
	private Map trxSubtype;
    private String field;
    /**
     * Selects the conversion in convertData: "integer" gives an Integer and any value starting
     * with "decimal" gives a DecimalNumber; any other value, or null, adds nothing to the map.
     */
    private String dataType;
    private String titleView = "";
    private String message = "";
    /**
     * The two-button screen reads elements 0 and 1 as AdditionalDataListField for the button
     * labels; tableOptionMessage turns the whole list into table rows.
     */
    private List additionalDataList;
    private TerminalRepresentation lastRepresentation;
    private AdditionalSubMenuRequestEvent lastEvent;
    /**
     * True only while the long table menu opened from the institutional screen is displayed;
     * onBack uses it to return to that screen instead of going back a step.
     */
    private boolean isTableOption;

    public AdditionalSubMenuView(POSInterfaceFacade posCommunicator)
    {
        super(posCommunicator);
        serviceEnabled = true;
    }
    
    /**
     * Redraws the screen for the stored type, using the representation and event that showSubmenu
     * saved.
     */
    protected void onHideService() {
		showSubmenu(type, lastRepresentation, lastEvent);
	}
    
    /**
     * Drops the message without dispatching it in three cases: a service message while traininMode
     * is TRUE, a message the factory maps to a QueryServicesView, or any message while the
     * callback is a PaymentOnAccountLiverpoolModel. Only other messages reach super.listen.
     */
    public void listen(MessageBean messageBean) {
    	// traininMode is checked against null before it is unboxed, so a null value counts as not
    	// in training.
    	if((isService(messageBean)) && MessageToDeviceUtils.traininMode != null){
    		if(MessageToDeviceUtils.traininMode){
    			return;
    		}
    	}
    	ServiceView sv = ServiceViewFactory.getService(messageBean);
		if(sv!=null && sv instanceof QueryServicesView) {
			return;
		}
		if(getCallBack()!=null && getCallBack() instanceof PaymentOnAccountLiverpoolModel) {
			return;
		}
		super.listen(messageBean);
	}

    /* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.pos.messages.additionaldata.IAdditionalSubMenuView#showSubmenu(java.lang.String, com.norvimex.bridge.bcore.business.representations.TerminalRepresentation, com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent)
	 */
    public void showSubmenu(String type,
        TerminalRepresentation terminalRepresentation,
        AdditionalSubMenuRequestEvent event)
    {
    	// The representation and event are saved before the type is checked, so an unknown type
    	// stores them but sends nothing. Extemporanea, Vas and VasRenta all use the two-button
    	// screen, which picks its device event from the request's field.
    	lastRepresentation = terminalRepresentation;
	    lastEvent=event;
    	
    	/*Validar Type segun los eventos*/
    	if(type.equals("SubMenuPagos")){
    		/* Pagos a Cuenta*/
    		showPaymentOnAccount(type,  terminalRepresentation, event);
    	}
    	else if(type.equals("SubMenuInstitucional")){
    		/* Institucional*/
    		showInstitutionalScreen(type,  terminalRepresentation, event);
    	}
    	else if(type.equals("SubMenuTariffPlan")){
    		/* Planes Tarifarios*/
    		showTariffPlanScreen(type,  terminalRepresentation, event);
    	}
    	else if(type.equals("SubMenuTwoButtons")){
    		/* Dos botones*/
    		showTwoButtonsScreen(type,  terminalRepresentation, event);
    	}
    	else if(type.equals("SubMenuTelephoneOperatorButtons")){
    		/* Operador Telefonico*/
    		showTelephoneOperatorScreen(type,  terminalRepresentation, event);
    	}
    	else if(type.equals("SubMenuRechargeAmountButtons")){
    		/* Recarga Valor*/
    		showRechargeAmountScreen(type,  terminalRepresentation, event);
    	}
    	else if(type.equals("SubMenuExtemporanea")){
    		/* Venta Extemporanea*/
    		showTwoButtonsScreen(type,  terminalRepresentation, event);
    	}
    	else if(type.equals("SubMenuVas") || type.equals("SubMenuVasRenta")){
    		// Caso: Valor Agregado o Renta
    		showTwoButtonsScreen(type,  terminalRepresentation, event);
    	}
    }
    
    /**
     * Builds the payment menu from the subtype map rather than from a field request, and sets no
     * field or dataType. The answer in onIntro is therefore resolved only through trxSubtype.
     */
    private void showPaymentOnAccount(String type, TerminalRepresentation terminalRepresentation,
            AdditionalSubMenuRequestEvent event)
    {
    	// Must run before getTrxSubTypeOptions, because it creates the fresh map that
    	// getTrxSubTypeOptions fills.
    	initValues();

        this.type = type;
        getTrxSubTypeOptions(event);
        
            MessageToDevice response = new MessageToDevice("PAYMENTS_EVENT");
            // Unlike the other screens, this one passes the terminal representation to the
            // standard parameters instead of null.
            MessageToDeviceUtils.addStandardParams(response, terminalRepresentation);
        	MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
            response.putParameter("titulo",Messages.get("paymentOnAccount.title"));
            response.putParameter("subtitulo",Messages.get("paymentOnAccount.selection"));
            sendMessageToDeviceFocus(response, event.getAdditionalDataCallback());
    }

    private void showInstitutionalScreen(String type, TerminalRepresentation terminalRepresentation,
            AdditionalSubMenuRequestEvent event)
    {
    	// These are saved again because onBack calls this method directly from the table menu,
    	// without going through showSubmenu.
    	lastRepresentation = terminalRepresentation;
    	lastEvent = event;
    	
    	initValues();

        // The cast through Object treats the event's representation as an
        // AdditionalListRepresentation; a representation of another type fails here with a
        // ClassCastException.
        AdditionalListRepresentation rep = (AdditionalListRepresentation)(Object)event.getRepresentation();
        // Only the first field request is used, so the list must have at least one entry.
        FieldRequestData frd = (FieldRequestData) rep.getFieldRequests().get(0);
        // labelTitle is optional; without it the subtitle sent is an empty string.
        titleView = "";
        if(frd.getAdditionalInformation("labelTitle")!=null)
        	titleView = (String)frd.getAdditionalInformation("labelTitle");
        message = frd.getMessage();
        field = frd.getField();
        dataType = frd.getDataType();

        this.type = type;
        additionalDataList =  rep.getAdditionalData();
        
            MessageToDevice response = new MessageToDevice("INSTITUTIONAL_EVENT");
            MessageToDeviceUtils.addStandardParams(response, null);
        	MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
            // The subtitle carries labelTitle and the title carries the request message;
            // tableOptionMessage swaps the two.
            response.putParameter("subtitulo",titleView);
            response.putParameter("titulo",message);
            sendMessageToDeviceFocus(response, event.getAdditionalDataCallback());
    }

    /**
     * Loads the same state as the institutional screen and differs only in the device event it
     * sends.
     */
    private void showTariffPlanScreen(String type, TerminalRepresentation terminalRepresentation,
            AdditionalSubMenuRequestEvent event)
    {
    	initValues();

        AdditionalListRepresentation rep = (AdditionalListRepresentation)(Object)event.getRepresentation();
        FieldRequestData frd = (FieldRequestData) rep.getFieldRequests().get(0);
        titleView = "";
        if(frd.getAdditionalInformation("labelTitle")!=null)
        	titleView = (String)frd.getAdditionalInformation("labelTitle");
        message = frd.getMessage();
        field = frd.getField();
        dataType = frd.getDataType();

        this.type = type;
        additionalDataList =  rep.getAdditionalData();
        
            MessageToDevice response = new MessageToDevice("MENU_TARIFF_PLAN_EVENT");
            MessageToDeviceUtils.addStandardParams(response, null);
        	MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
            response.putParameter("subtitulo",titleView);
            response.putParameter("titulo",message);
            sendMessageToDeviceFocus(response, event.getAdditionalDataCallback());
    }

    /**
     * Same state handling as the tariff-plan screen, with its own device event name.
     */
    private void showTelephoneOperatorScreen(String type, TerminalRepresentation terminalRepresentation,
            AdditionalSubMenuRequestEvent event)
    {
    	initValues();

        AdditionalListRepresentation rep = (AdditionalListRepresentation)(Object)event.getRepresentation();
        FieldRequestData frd = (FieldRequestData) rep.getFieldRequests().get(0);
        titleView = "";
        if(frd.getAdditionalInformation("labelTitle")!=null)
        	titleView = (String)frd.getAdditionalInformation("labelTitle");
        message = frd.getMessage();
        field = frd.getField();
        dataType = frd.getDataType();

        this.type = type;
        additionalDataList =  rep.getAdditionalData();
        
            MessageToDevice response = new MessageToDevice("MENU_TELEPHONE_OPERATOR_EVENT");
            MessageToDeviceUtils.addStandardParams(response, null);
        	MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
            response.putParameter("subtitulo",titleView);
            response.putParameter("titulo",message);
            sendMessageToDeviceFocus(response, event.getAdditionalDataCallback());
    }

    /**
     * Same state handling, but the message comes from rechargePaymentScreen built from the
     * additional data, and no standard parameters or header title are added here.
     */
    private void showRechargeAmountScreen(String type, TerminalRepresentation terminalRepresentation,
            AdditionalSubMenuRequestEvent event)
    {
    	initValues();

        AdditionalListRepresentation rep = (AdditionalListRepresentation)(Object)event.getRepresentation();
        FieldRequestData frd = (FieldRequestData) rep.getFieldRequests().get(0);
        titleView = "";
        if(frd.getAdditionalInformation("labelTitle")!=null) {
        	titleView = (String)frd.getAdditionalInformation("labelTitle");
        }
        message = frd.getMessage();
        field = frd.getField();
        dataType = frd.getDataType();
        this.type = type;
        additionalDataList =  rep.getAdditionalData();
        MessageToDevice response = MessageToDeviceUtils.rechargePaymentScreen(rep.getAdditionalData());
        response.putParameter("subtitulo",titleView);
        response.putParameter("titulo",message);
        sendMessageToDeviceFocus(response, event.getAdditionalDataCallback());
    }

    /**
     * The device event is chosen by field. For example, field "ventaExtemporanea" swaps in the
     * extemporanea event; the vas checks then fail, so the else branch still adds buttonText1 and
     * buttonText2 from list elements 0 and 1. Only "vasSelected" and "vasRentSelected" skip the
     * button labels.
     */
    private void showTwoButtonsScreen(String type, TerminalRepresentation terminalRepresentation,
            AdditionalSubMenuRequestEvent event)
    {
    	initValues();

        AdditionalListRepresentation rep = (AdditionalListRepresentation)(Object)event.getRepresentation();
        FieldRequestData frd = (FieldRequestData) rep.getFieldRequests().get(0);
        titleView = "";
        if(frd.getAdditionalInformation("labelTitle")!=null) {
        	titleView = (String)frd.getAdditionalInformation("labelTitle");
        }
        message = frd.getMessage();
        field = frd.getField();
        dataType = frd.getDataType();
    
        this.type = type;
        MessageToDevice response = null;
        additionalDataList =  rep.getAdditionalData();
        
        							/* Se asigna automaticamente el valor de tipo de pantalla */
        							response = new MessageToDevice("SELECTION_MULTIPLE_EVENT");
        							/* Si es la seleccion es Extemporanea, se asigna el tipo de pantalla  */
        							if(field!=null && field.equals("ventaExtemporanea")){
        								response = new MessageToDevice("SELECTION_MULTIPLE_EXTEMPORANEA_EVENT");
        							}
        							
        							/* Si es la seleccion es Valor Agregado, se asigna el tipo de pantalla  */
        							if(field!=null && field.equals("vasSelected")){
        								response = new MessageToDevice("SELECTION_MULTIPLE_VALOR_AGREGADO_EVENT");
        							}else if(field!=null && field.equals("vasRentSelected")){
        								response = new MessageToDevice("SELECTION_MULTIPLE_VENTA_RENTA_EVENT");
        							}
        							else{
        							// Needs at least two list elements, each an
        							// AdditionalDataListField.
        							AdditionalDataListField additionalDataListField =
										(AdditionalDataListField) additionalDataList.get(0);
						            response.putParameter("buttonText1",additionalDataListField.getValue());
						            additionalDataListField =
											(AdditionalDataListField) additionalDataList.get(1);
									response.putParameter("buttonText2",additionalDataListField.getValue());
        							}
        							  
            MessageToDeviceUtils.addStandardParams(response, null);
        	MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
            response.putParameter("subtitulo",titleView);
            response.putParameter("titulo",message);
            sendMessageToDeviceFocus(response, event.getAdditionalDataCallback());
    }
	
	/**
	 * Replaces the institutional screen with a long table menu built from additionalDataList. The
	 * flag it sets makes onBack return to the institutional screen, and the message is sent
	 * without a callback.
	 */
	private void tableOptionMessage(){
    	isTableOption = true;
        MessageToDevice response = new MessageToDevice("MENU_LARGO_EVENT");
        MessageToDeviceUtils.addStandardParams(response, null);
    	MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);
		
    	String tableList[] = MessageToDeviceUtils.getTableValues(additionalDataList, true);
		response.putParameter("titulo",titleView);
		response.putParameter("subtitulo",message);
		response.putParameter("tabla",tableList);
		response.putParameter("activa","1");
		response.putParameter("inicio","1");
		response.putParameter("seleccion","0");
		sendMessageToDeviceFocus(response);
		
    }
    
    /**
     * Checks the message twice, independently. The first check takes plain typed input: it either
     * maps an option to a subtype, opens the table when "0" is typed on the institutional screen,
     * or converts the input for field. The second check takes a table pick, where result[1] is
     * comma-separated text and only the first item is used, so "12,x" with dataType "integer"
     * gives {field: 12}.
     */
    public void onIntro(MessageBean messageBean){
    	String result[] = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
		if(result!=null){
			if(result!=null && result.length>0 && (result[0]!=null)){
				// An empty subtype map means a field-request screen is showing. With no field set,
				// the input is ignored.
				if(trxSubtype.isEmpty()){
					if(field != null) {
						if(type.equals("SubMenuInstitucional") && result[0].equals("0")){
							tableOptionMessage();
						}
						else{
							Map additionalData = new HashMap();
							convertData(additionalData, result[0]);
							additionalDataProcess(additionalData);
						}
					}
				}
				else {
					// An option number not present in the map is ignored; a match records the
					// subtype in MessageToDeviceUtils and then fires the selection.
					String option = result[0];
					Integer subType = (Integer) trxSubtype.get(option);
					if (subType != null) {
						MessageToDeviceUtils.setType(subType.toString());
						fire(new OptionSelectedEvent(subType));
					}
				}
			}
		}
		
		result = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.SELECT_TABLE_OPTION, CommandConstants.INTRO_COMMAND);
		if(result!=null){
			Map additionalData = new HashMap();
			if(result!=null && result.length>1 && (result[1]!=null)){
				String data[] = result[1].split(",");
				if(data.length>0){
					convertData(additionalData, data[0]);
					additionalDataProcess(additionalData);
				}
			}
		}
	}

    /**
     * On the table menu, ESC redraws the institutional screen from the saved representation and
     * event, which also clears isTableOption through initValues. Otherwise ESC goes back one step.
     */
    public void onBack(MessageBean messageBean){
		String result[] = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.ESC_COMMAND);
		if(result!=null){
			if(isTableOption){
				showInstitutionalScreen(type,  lastRepresentation, lastEvent);
			}
			else{
		 		additionalDataBack();
			}
		}
	}
    
    /**
     * Only the cancel command leads to additionalDataCancel; other messages are ignored.
     */
    public void onCancel(MessageBean messageBean){
    	String result[] = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.CANCEL_COMMAND);
		if(result!=null){
			additionalDataCancel();
		}
    }
    
    /**
     * Walks every Menu in the representation's additional data and records each OptionMenu's
     * number against its id. Null or empty lists are skipped, and a repeated option number keeps
     * the last id seen. It requires trxSubtype to have been created by initValues.
     */
    public void getTrxSubTypeOptions(AdditionalSubMenuRequestEvent event){
    	AdditionalListRepresentation rep = (AdditionalListRepresentation)(Object)event.getRepresentation();
    	List additionalData = rep.getAdditionalData();
		if(additionalData != null && !additionalData.isEmpty()){
			Iterator additionalDataIt = additionalData.iterator();
			while(additionalDataIt.hasNext()){
				Menu menuOption = (Menu)additionalDataIt.next();
				List options = menuOption.getOptions();
				if(options != null && !options.isEmpty()){
					Iterator optionsIt = options.iterator();
					while(optionsIt.hasNext()){
						OptionMenu option = (OptionMenu)optionsIt.next();
						trxSubtype.put(option.getOptionNumber(), option.getId());
					}
				}
			}
		}
	}
    
    /**
     * Leaves titleView, message and additionalDataList unchanged; each screen except the payment
     * one overwrites them itself.
     */
    private void initValues(){
    	type = null;
    	trxSubtype = new HashMap();
    	field = null;
    	dataType = null;
    	isTableOption = false;
    }
    
    /**
     * A value that cannot be parsed, such as data "abc" with dataType "integer", raises
     * ValidationException("error") without the original cause. An unmatched dataType leaves the
     * map empty, so additionalDataProcess receives no entry for the field.
     */
    private void convertData(Map additionalData,String data){
        if(dataType!=null){
            if(dataType.equals("integer")){
                try{
                    additionalData.put(field,new Integer(data));
                }catch(Exception ex){
                    throw new ValidationException("error");
                }
            }
            else if(dataType.startsWith("decimal")){
                try {
                    additionalData.put(field,new DecimalNumber(data));
                } catch (Exception e) {
                    throw new ValidationException("error");
                }
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.pos.messages.additionaldata.IAdditionalSubMenuView#whenOptionSelected(com.norvimex.bridge.mvp.EventHandler)
	 */
	public void whenOptionSelected(EventHandler handler)
	{
		// The event class is loaded on first use and kept in the static field for later
		// registrations.
		addEventHandler(optionSelectedEventClass == null ? optionSelectedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.OptionSelectedEvent") : optionSelectedEventClass, handler);
	}
	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.pos.messages.additionaldata.IAdditionalSubMenuView#whenShowFunctionsMenu(com.norvimex.bridge.mvp.EventHandler)
	 */
	public void whenShowFunctionsMenu(EventHandler handler) {
	}
	static Class optionSelectedEventClass;
	static Class cancelTransactionEventClass;
	// Loads an event class by name; the result is cached in the static fields above
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError,
			// with the original exception kept as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

	public void whenCancelTransaction(EventHandler handler){
		// Registers the handler for CancelTransactionEvent, loading the class once and caching it
		// like the option event class.
		addEventHandler(cancelTransactionEventClass == null ? cancelTransactionEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent") : cancelTransactionEventClass, handler);
	}

}
