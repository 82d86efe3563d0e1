/*
 * Drives the query-services popup on the POS device. The show methods each build a MessageToDevice
 * with a named event and localized text, then send it with focus. The key handlers (listen,
 * onIntro, onTotal, onCancel, onBack) decode the device's reply and fire query events to handlers
 * registered through the when... methods. Two flags, isFindItemsService and isRelojesService, are
 * the shared state: onIntro sets them for options 3 and 5, showQuerySelection,
 * showExchangeCurrency and getUserInformation clear them, and the close keys read them to choose
 * between re-firing FindItemEvent and hiding the popup. Entry is execute, which fires
 * SelectQueryServiceEvent with the caller's PopupCallback.
 */
package com.norvimex.bridge.liverpool.pos.views.gui.services;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemLiverpoolData;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.query.IQueryServicesView;
import com.norvimex.bridge.liverpool.pos.query.events.BalanceQueryEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ChangePasswordEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ConfirmUserDataEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ConsultaRelojesEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ExchangeRateQueryEvent;
import com.norvimex.bridge.liverpool.pos.query.events.FindItemEvent;
import com.norvimex.bridge.liverpool.pos.query.events.PuntosBmerQueryEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.SelectQueryServiceEvent;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.views.gui.services.ServiceView;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

/**
 * View for the Query Services Screen
 */
public class QueryServicesView extends ServiceView implements IQueryServicesView {
    /**
     * DEfines is the user is entering the find items service
     */
    private boolean isFindItemsService = false;
    
    /**
     * DEfines is the user is entering the consulta relojes services
     */
    private boolean isRelojesService = false;

    /**
     * Constructor
     *
     * @param posCommunicator interface used to send popup messages to the POSInterface
     */
    public QueryServicesView(final POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
    }


    /**
     * Display the popup screen
     *
     * @param terminalRepresentation terminalRepresentation
     */
    public void showQuerySelection(final TerminalRepresentation terminalRepresentation) {
        // Both flags are reset so a fresh selection menu starts with no sub-service pending; a
        // leftover find-items flag would make cancel or an unrecognized option re-fire
        // FindItemEvent instead of closing.
        isFindItemsService = false;
        isRelojesService = false;
        // Only this show method calls setEmployeeTrx(false) before building its message.
        MessageToDeviceUtils.setEmployeeTrx(false);
        final MessageToDevice response = new MessageToDevice("CONSULTA_EVENT");
        MessageToDeviceUtils.addStandardParams(response, terminalRepresentation);
        MessageToDeviceUtils.addTransactionTypeTitle("titulo", response, null);
        response.putParameter("prompt", Messages.get("query.services.prompt"));
        response.putParameter("subtitulo", Messages.get("query.services.subTitle"));
        sendMessageToDeviceFocus(response);

    }
    
    /**
     * Sends RELOJES_DRAWER_EVENT with salida and plantilla passed through unchanged; unlike the
     * other show methods it adds no standard terminal params and leaves both flags as they are.
     */
    public void showDrawer(String salida, String plantilla) {
	    final MessageToDevice response = new MessageToDevice("RELOJES_DRAWER_EVENT");
	    response.putParameter("salida", salida);
	    response.putParameter("plantilla", plantilla);
        sendMessageToDeviceFocus(response);
    }

    public void listen(final MessageBean messageBean) {
        // The base class handles the message first; a browser-data message is then also routed to
        // onBrowser, so it is seen by both.
        super.listen(messageBean);
        // motor key 255 is the browser key
        if (getMotorKey(messageBean) == CommandConstantsLiverpool.BROWSER_DATA_COMMAND) {
            onBrowser(messageBean);
        }
        
    }

    /**
     * Fires ConsultaRelojesEvent with TRUE, where onIntro option 5 fires it with FALSE. It then
     * clears the relojes flag so the total key can close the popup again, and hides the popup. The
     * message itself is not read.
     */
    private void onBrowser(final MessageBean messageBean) {
        fire(new ConsultaRelojesEvent(Boolean.TRUE));
        isRelojesService = false;
        returnToCallBack();
    }


    public void showExchangeCurrency(final TerminalRepresentation terminalRepresentation, final ExchangeCurrencyRepresentation exchangeCurrencyListData) {
        isFindItemsService = false;
        isRelojesService = false;
        // Resetting both flags here means cancel and escape on this screen simply close the popup.
        final MessageToDevice response = new MessageToDevice("CONSULTA_EXTRANJERA_EVENT");
        MessageToDeviceUtils.addStandardParams(response, terminalRepresentation);
        response.putParameter("header", Messages.get("query.services.exchange.title"));
        response.putParameter("titulo", Messages.get("query.services.title"));
        response.putParameter("subtitulo", Messages.get("query.services.exchange.subtitle"));
        // The list is read through a raw iterator and each element is cast, so an element that is
        // not ExchangeCurrencyData throws ClassCastException.
        Iterator iCurrency = exchangeCurrencyListData.getExchangeCurrencyListData().iterator();
        ExchangeCurrencyData currencyData;
        while(iCurrency.hasNext()){
            currencyData = (ExchangeCurrencyData) iCurrency.next();            
            
            // Key is foreignCurrencyTenderText plus the code; the value joins the localized name
            // looked up under query.services.exchange plus code, the exchange-type label, and "$"
            // plus the rate. The "\\n" literal is a backslash followed by n, not a newline. For
            // code C and rate 19.50 this gives key foreignCurrencyTenderTextC with text
            // name\nlabel\n$19.50.
            response.putParameter(new StringBuffer().append("foreignCurrencyTenderText").append(currencyData.getCode().toString()).toString(), new StringBuffer().append(Messages.get(new StringBuffer().append("query.services.exchange.").append(currencyData.getCode().toString()).toString())).append("\\n").append(Messages.get("query.services.exchange.type")).append("\\n$").append(currencyData.getValorTipoCambio().toString()).toString());
            
            // A currency is enabled only with a non-null symbol and a factor above zero; a null
            // symbol or a factor of zero or less yields "false" under the matching
            // foreignCurrencyTenderEnabled key.
            if(currencyData.getCurrencySymbol()!=null && currencyData.getFactor()>0){  
                response.putParameter(new StringBuffer().append("foreignCurrencyTenderEnabled").append(currencyData.getCode().toString()).toString(), "true");
            }else{
                response.putParameter(new StringBuffer().append("foreignCurrencyTenderEnabled").append(currencyData.getCode().toString()).toString(), "false");
            }
        }
        sendMessageToDeviceFocus(response);
    }


    /**
     * send message to device for item found
     *
     * @param terminalRepresentation
     * @param itemFounded item found
     */
    public void itemResult(final TerminalRepresentation terminalRepresentation, final FindItemsRepresentation itemFounded) {
        final MessageToDevice response = new MessageToDevice("CONSULTA_RESULTS_EVENT");
        MessageToDeviceUtils.addStandardParams(response, terminalRepresentation);
        response.putParameter("header", Messages.get("query.services.title"));
        response.putParameter("prompt", "");
        response.putParameter("subtitulo", Messages.get("query.services.itemfounded"));
        String[] itemResults = null;
        
        // Six fixed display lines; each starts with five spaces of indent.
        itemResults = new String[6];
        
        // With no item data the message is still sent, but without resultConsulta, so the device
        // gets only header, prompt and subtitle. With several items only the first is shown.
        if (itemFounded.getItemData() != null && !itemFounded.getItemData().isEmpty()) {
            final ItemLiverpoolData itemData = (ItemLiverpoolData) itemFounded.getItemData().get(0);

            // Right-padding to 35 and 20 characters lines up the columns. rightPad never
            // truncates, so a longer description pushes the rest of the line to the right, and a
            // null value ends up as the text "null" in the concatenation.
            String description = StringUtils.rightPad(itemData.getDescription(), 35, " ");
            String departmentNumber = StringUtils.rightPad(itemData.getHierarchyGroupCode(), 20, " ");
            itemResults[0] = "     " + description + Messages.get("query.services.itemfounded.section") + departmentNumber + itemData.getPriceInputTypeIndicator();
            
            // Parsing through BigInteger drops leading zeros, so "000123" is shown as "123" padded
            // to 40 characters. A non-numeric item code throws NumberFormatException and no
            // message is sent.
            String normalizedItemCode = StringUtils.rightPad(new BigInteger(itemData.getItemCode()).toString(), 40, " ");
            itemResults[1] = "     " + normalizedItemCode + itemData.getPrice().toString();
            
            itemResults[2] = "     " + Messages.get("query.services.itemfounded.brand") + "  " + itemData.getBrandCode();

            itemResults[3] = "     " + Messages.get("query.services.itemfounded.provider") + "  " + itemData.getSupplierCode();
            
            itemResults[4] = "     " + Messages.get("query.services.itemfounded.group") + "  " + itemData.getGroupCode() + "                       " + Messages.get("query.services.itemfounded.tagPromo") + "  " + itemData.getTagPromo();
            
            // A null own-brand value shows the label followed by two spaces instead of "null".
            if(itemData.getOwnBrand() != null ){
                itemResults[5] = "     " + Messages.get("query.services.itemfounded.marcaPropia") + itemData.getOwnBrand(); 
            }else{
                itemResults[5] = "     " + Messages.get("query.services.itemfounded.marcaPropia") + "  "; 
            }
            
            
            response.putParameter("resultConsulta", itemResults);
        }

        sendMessageToDeviceFocus(response);

    }


    /**
     * Opens the two-field entry screen for user and password; onIntro reads the two-field reply
     * and turns it into ConfirmUserDataEvent.
     */
    public void getUserInformation(final TerminalRepresentation terminalRepresentation) {
        isFindItemsService = false;
        isRelojesService = false;
        final MessageToDevice response = new MessageToDevice("INGRESO_DOBLE_EVENT");
        MessageToDeviceUtils.addStandardParams(response, terminalRepresentation);
        // Screen title, notices and an empty aviso4 are added after the double-entry params.
        MessageToDeviceUtils.addIngresoDobleParams(response, "10");
        response.putParameter("header", Messages.get("clave.password.header"));
        response.putParameter("titulo", Messages.get("clave.password.titulo"));
        response.putParameter("aviso", Messages.get("clave.password.aviso"));
        response.putParameter("aviso2", Messages.get("clave.password.aviso2"));
        response.putParameter("aviso4", "");

        sendMessageToDeviceFocus(response);
    }



    public void onIntro(final MessageBean messageBean) {
        // validateMessage returns null when the message does not match the expected response type
        // and command. Both this text check and the double-entry check below run on every intro
        // message.
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
        if (result != null) {
            // Digits 1 to 6 select a query. Options 3 and 5 also set the flags that the later key
            // handlers read. Any other text re-fires FindItemEvent while in find-items mode, so
            // the find screen comes back; otherwise it closes the popup.
            if (result[0].equals("1")) {
                // The exchange-rate query starts with an empty parameter map.
                fire(new ExchangeRateQueryEvent(new HashMap<>()));
            } else if (result[0].equals("2")) {
                fire(new BalanceQueryEvent());
            } else if (result[0].equals("3")) {
                isFindItemsService = true;
                fire(new FindItemEvent());
            } else if (result[0].equals("4")) {
                fire(new ChangePasswordEvent());
            } else if (result[0].equals("5")) {
                isRelojesService = true;
                fire(new ConsultaRelojesEvent(Boolean.FALSE));    
            } else if (result[0].equals("6")) {
             	   fire(new PuntosBmerQueryEvent());

            } else {
                if (isFindItemsService) {
                    fire(new FindItemEvent());
                } else {
                    returnToCallBack();
                }
            }
        }
        String[] userData = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.INGRESO_DATA_DOUBLE, CommandConstants.INTRO_COMMAND);
        if (userData != null) {
            String user = null;
            String pass = null;
            // Missing or null fields are passed on as null rather than skipped, so
            // ConfirmUserDataEvent fires whenever a double-entry reply is recognized. For example,
            // a reply of only "u1" gives user "u1" and a null password.
            if (userData.length > 0 && userData[0] != null) {
                user = userData[0];
            }
            if (userData.length > 1 && userData[1] != null) {
                pass = userData[1];
            }
            fire(new ConfirmUserDataEvent(user, pass));
        }
    }

    /**
     * Every close path in this class ends here, and closing only hides the popup.
     */
    public void returnToCallBack() {
        popUpHide();
    }

    public void onTotal(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.TOTAL_COMMAND);
        // The total key is ignored while the relojes query is active, so it cannot close the popup
        // until onBrowser or a show method clears the flag.
        if (result != null && !isRelojesService) {
            returnToCallBack();
        }
    }

    public void onCancel(final MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.CANCEL_COMMAND);
        if (result != null) {
            // In find-items mode, cancel restarts the find dialog instead of closing, and the flag
            // stays set for the next round.
            if (isFindItemsService) {
                fire(new FindItemEvent());
            } else {
                returnToCallBack();
            }
        }
    }


    public void onBack(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.ESC_COMMAND);
        if (result != null) {
            // Escape always closes. It first clears the find-items flag so a later cancel or
            // unknown option closes rather than re-finding; the relojes flag is left unchanged.
            if (isFindItemsService) {
                isFindItemsService = false;
            }
            returnToCallBack();
        }
    }


    public void whenExchangeRateQueryEvent(final EventHandler eventHandler) {
        // The event class is loaded by name on first use and cached in the static field; later
        // registrations reuse the cached class.
        final Class eventClass = exchangeRateQueryEventClass == null ? (exchangeRateQueryEventClass = class$("com.norvimex.bridge.liverpool.pos.query.events.ExchangeRateQueryEvent")) : exchangeRateQueryEventClass;

        addEventHandler(eventClass, eventHandler);

    }

    public void whenLogoffPerformedEvent(final EventHandler eventHandler) {
        // Handlers for the logoff event are registered here, though nothing in this class fires
        // that event.
        final Class eventClass = logoffPerformedEventClass == null ? (logoffPerformedEventClass = class$("com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent")) : logoffPerformedEventClass;

        addEventHandler(eventClass, eventHandler);
    }

    public void whenBalanceQueryEvent(final EventHandler eventHandler) {
        final Class eventClass = balanceQueryEventClass == null ? (balanceQueryEventClass = class$("com.norvimex.bridge.liverpool.pos.query.events.BalanceQueryEvent")) : balanceQueryEventClass;

        addEventHandler(eventClass, eventHandler);
    }

    public void whenShowItemDetail(final EventHandler eventHandler) {
        // not used
    }

    public void whenFinishQuery(final EventHandler eventHandler) {
        // not used
    }

    public void whenFindItemEvent(final EventHandler eventHandler) {
        final Class eventClass = findItemEventClass == null ? (findItemEventClass = class$("com.norvimex.bridge.liverpool.pos.query.events.FindItemEvent")) : findItemEventClass;

        addEventHandler(eventClass, eventHandler);
    }

    public void whenChangePassword(final EventHandler eventHandler) {
        final Class eventClass = changePasswordEventClass == null ? (changePasswordEventClass = class$("com.norvimex.bridge.liverpool.pos.query.events.ChangePasswordEvent")) : changePasswordEventClass;

        addEventHandler(eventClass, eventHandler);
    }
    
    public void whenPuntosBmerQueryEvent(final EventHandler eventHandler) {
        final Class eventClass = puntosBmerQueryEventClass == null ? (puntosBmerQueryEventClass = class$("com.norvimex.bridge.liverpool.pos.query.events.PuntosBmerQueryEvent")) : puntosBmerQueryEventClass;

        addEventHandler(eventClass, eventHandler);
    }

    /**
     * Registers nothing, so a handler passed here is dropped.
     */
    public void whenShowWatchRepairDrawer(final EventHandler eventHandler) {
    }

    public void whenConsultaRelojesEvent(final EventHandler eventHandler) {
        final Class eventClass = consultaRelojesEventClass == null ? (consultaRelojesEventClass = class$("com.norvimex.bridge.liverpool.pos.query.events.ConsultaRelojesEvent")) : consultaRelojesEventClass;

        addEventHandler(eventClass, eventHandler);
    }

    public boolean isMySimulation(MessageBean messageBean) {
        boolean isSimulation = false;
        // True only when the message validates as a text reply under command code 1 and its first
        // field is exactly "f11"; any other message gives false.
        final String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, 1);
        if (result != null) {
            if (result[0].equals("f11")) {
                isSimulation = true;
            }
        }
        return isSimulation;
    }



    public void execute(MessageBean messageBean, PopupCallback popupCallback) {
        // setType("0") is applied before the event fires. The incoming message is not read, and
        // the event carries null together with the popup callback.
        MessageToDeviceUtils.setType("0");
    	fire(new SelectQueryServiceEvent(null, popupCallback));
    }

    public void whenSelectQueryServiceEvent(EventHandler eventHandler) {
        // Cached like the other event classes; this event type lives in the sale events package,
        // not the query events package.
        final Class eventClass = selectQueryServiceEventClass == null ? (selectQueryServiceEventClass = class$("com.norvimex.bridge.liverpool.pos.sale.events.SelectQueryServiceEvent")) : selectQueryServiceEventClass;

        addEventHandler(eventClass, eventHandler);
        
    }


    public void whenConfirmUserDataEvent(final EventHandler eventHandler) {
        // Registers the handler that receives the user and password pair built in onIntro.
        final Class eventClass = confirmUserDataEventClass == null ? (confirmUserDataEventClass = class$("com.norvimex.bridge.liverpool.pos.query.events.ConfirmUserDataEvent")) : confirmUserDataEventClass;

        addEventHandler(eventClass, eventHandler);
    }




    /**
     * EventClass For ExchangeRateQueryEvent
     */
    static Class exchangeRateQueryEventClass;
    /**
     * EventClass For LogoffPerformedEvent
     */
    static Class logoffPerformedEventClass;
    /**
     * EventClass For BalanceQueryEvent.
     */
    static Class balanceQueryEventClass;
    /**
     * EventClass For FindItemEvent.
     */
    static Class findItemEventClass;
    /**
     * EventClass For ChangePasswordEvent.
     */
    static Class changePasswordEventClass;
    /**
     * EventClass For PuntosBmerQueryEvent.
     */
    static Class puntosBmerQueryEventClass;

    /**
     * EventClass For ConsultaRelojesEvent
     */
    static Class consultaRelojesEventClass;
    /**
     * EventClass for SelectQueryServiceEvent
     */
    static Class selectQueryServiceEventClass;
    
    /**
     * EventClass for ConfirmUserDataEvent
     */
    static Class confirmUserDataEventClass;

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     *
     * @param className fully qualified class name
     * @return the loaded class
     */
    static Class class$(final String className) {
        // The outer try exists so that whatever forName throws, including the wrapped error below
        // or an initializer failure, is passed to rethrow and leaves the method unchecked.
        try {
            try {
                return Class.forName(className);
            } catch (final ClassNotFoundException notFound) {
                // ClassNotFoundException becomes a NoClassDefFoundError with the original as its
                // cause. Because initCause returns Throwable, only the enclosing catch lets this
                // throw compile without a throws clause.
                throw new NoClassDefFoundError().initCause(notFound);
            }
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     *
     * @param thrown throwable to rethrow
     * @param <T> type the throwable is treated as
     * @return never returns normally
     * @throws T always
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged and
        // unwrapped. At the call site T is inferred as RuntimeException, so no checked exception
        // is declared; the return type exists only so the caller can write throw rethrow(...).
        throw (T) thrown;
    }
}
