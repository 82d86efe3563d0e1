/*
 * Drives terminal startup, cashier login, special login, terminal unlock and store status checks
 * against a BridgeCore instance. Each operation acts on whichever activity object the core reports
 * and turns the outcome into UI, printer, external display and audit events. startup runs
 * synchronously; login, unlockTerminal and checkStoreStatus wrap their work in Task objects pushed
 * to the task manager, so their results arrive only as fired events. A connection id is kept both
 * in the core and in a properties-backed cache, so a later startup can hand the earlier id back to
 * the core. When the core throws BcAuthorizationRequiredException, the fired authorization
 * request's callback stores supervisor data in the core and reruns the same operation.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.FiscalizingActivity;
import com.norvimex.bridge.bcore.business.activities.IdleActivity;
import com.norvimex.bridge.bcore.business.activities.LoginActivity;
import com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity;
import com.norvimex.bridge.bcore.business.activities.StoreCloseActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.BridgeCoreOperationNonBlockingErrorEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.StartupErrorEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.VtolPendingCodesEndedEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.VtolPendingCodesStartedEvent;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.BridgeCoreEvent;
import com.norvimex.bridge.bcore.core.BridgeCoreEventListener;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.KeyMapCache;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.VentaPorCatalogoCache;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.login.ILoginModel;
import com.norvimex.bridge.pos.login.events.LoginFailedEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupFailedEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.TerminalUnlockedEvent;
import com.norvimex.bridge.pos.login.events.UnlockTerminalFailedEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.storeclose.events.StoreCloseFinishedEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.bcore.business.util.printer.vcl.FormatUtils;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model behind the login screen. Presenters subscribe through the when... methods, each of which
 * registers a handler for one event class that is looked up by name the first time it is needed.
 */
public class LoginModel extends AbstractModel implements ILoginModel {
    /**
     * The activity this core reports when each task runs decides which branch every operation
     * takes. Its listener is registered once, in the constructor.
     */
    protected BridgeCore bridgeCore;
    /**
     * Persistent key/value store backed by cache.properties. It holds connId across runs so
     * startup can offer it to the core again.
     */
    protected CacheHelper cache = new CacheHelper("cache.properties");
    /**
     * Maps 1-based payment positions to amount divided by denomination. setQuotes rebuilds it on
     * each regular login, and printAutomaticTransaction reads it.
     */
    private Map quotes;

    public LoginModel(ITaskManager taskManager,BridgeCore bridgeCore) {
        super(taskManager);
        this.bridgeCore = bridgeCore;
        // Core events reach this listener outside any task. A startup error is passed on with
        // fireLater, while the other branches fire their notifications directly through the model.
        this.bridgeCore.addBridgeCoreEventListener(new BridgeCoreEventListener(){
            public void handle(BridgeCoreEvent event) {
                if(event instanceof StartupErrorEvent){
                    StartupErrorEvent see = (StartupErrorEvent)event;
                    fireLater(new StartupFailedEvent(see.getException()));
                }else if (event instanceof VtolPendingCodesStartedEvent) {
                    // Waiting notice: it cannot be confirmed and is not hidden. The ended branch
                    // below reuses the same "VTOL" key with setHide(true).
                    NotificationEvent notification = new NotificationEvent("VTOL",new Exception("VTOL"));
                    notification.setCanConfirm(false);
                    notification.setHide(false);
                    notification.setTitle("Pendientes VTOL");
                    notification.setMessage("Por Favor espere, validando pendientes VTOL");
                    LoginModel.this.fire(notification);
                }else if(event instanceof BridgeCoreOperationNonBlockingErrorEvent){
                    BridgeCoreOperationNonBlockingErrorEvent bcEvent = (BridgeCoreOperationNonBlockingErrorEvent)event;
                    // Non-blocking core errors reuse the same notification key, but they carry the
                    // real exception and the user can confirm them.
                    NotificationEvent posEvent = new NotificationEvent("VTOL",bcEvent.getException());
                    posEvent.setCanConfirm(true);
                    LoginModel.this.fire(posEvent);
                }else if (event instanceof VtolPendingCodesEndedEvent) {
                    // Same key as the started notice, but with setHide(true) and no title or
                    // message. It signals that the waiting notice should be hidden rather than
                    // showing a new one.
                    NotificationEvent notification = new NotificationEvent("VTOL",new Exception("VTOL"));
                    notification.setCanConfirm(false);
                    notification.setHide(true);
                    LoginModel.this.fire(notification);
                }
            }
        });
    }
    
    protected BridgeCore getBridgeCore() {
        return this.bridgeCore;
    }
    
    /**
     * Does anything only when the core is idle. In any other activity the call returns silently
     * and fires no event. Exceptions from the core's startup are not caught here and reach the
     * caller.
     */
    public void startup(String terminalCode,String storeCode){
        if(this.bridgeCore.getActivity() instanceof IdleActivity){
            // A cached id from an earlier run is saved into the core before startup is called. The
            // id that startup returns then overwrites it in both the core and the cache.
            String connId = this.cache.get("connId");
            if(connId!=null){
                this.bridgeCore.save("connectionId",connId);
            }
            connId = ((IdleActivity)this.bridgeCore.getActivity()).startup(terminalCode,storeCode);
            this.bridgeCore.save("connectionId",connId);
            this.cache.save("connId",connId,0L);
            TerminalRepresentation representation = (TerminalRepresentation)bridgeCore.getRepresentation();
            // isStoreClosed returns a Boolean, so it is checked for null before unboxing. A null
            // flag takes the store-open branch.
            if (representation != null && representation.isStoreClosed()!= null && representation.isStoreClosed()) {
                this.showExternalMessage(representation.getStoreCloseMessageExtDisplay());
            }else{
                this.showExternalMessage(representation.getStoreOpenMessageExtDisplay());
            }
            // The catalog image cache and the key map are initialized only after the new
            // connection id is saved. StartupSuccessfulEvent is fired last, after both.
            downloadImagesTemplate();
            KeyMapCache.init(bridgeCore);
            this.fire(new StartupSuccessfulEvent());
        }
    }
    
    /**
     * Overridable hook. The default only initializes the catalog sales cache from the core.
     */
    protected void downloadImagesTemplate() {
        VentaPorCatalogoCache.init(bridgeCore);
    }

    public void fireEventQueued(){
        this.fireQueued();
    }   
    
    /**
     * Clears the id from both the cache and the core, so the next startup does not offer an
     * expired id.
     */
    public void connectionExpired(){
        this.cache.remove("connId");
        this.bridgeCore.remove("connectionId");
    }

    /**
     * The branch is chosen when the task executes, not when login is called. In any other activity
     * the task does nothing and fires no event.
     */
    public void login(final String user,final String password){
        this.push(new Task(){
            public void execute(long taskId){
                try{
                    if(bridgeCore.getActivity() instanceof LoginActivity){
                        ((LoginActivity)bridgeCore.getActivity()).login(user,password);
                        // After the core login succeeds, the order is: success event, login slip,
                        // external display, audit, then quotes. setQuotes must run before the
                        // automatic receipt, which reads the quotes map.
                        fire(new LoginSuccessfulEvent());
                        printLogin(user);
                        showLoginExtDisplay();
                        fireLater(new ElectronicAuditEvent("INFO","LOGIN",new StringBuffer().append("user:").append(user).toString()));
                        setQuotes();
                        // The automatic receipt is attempted only when session data exists.
                        // printAutomaticTransaction itself skips a null ticket.
                        if (getTerminalRepresentation().getSessionData() != null) {
                            printAutomaticTransaction(getTerminalRepresentation().getSessionData().getTicket());
                        }
                    }else if(bridgeCore.getActivity() instanceof SpecialLoginActivity){
                        ((SpecialLoginActivity)bridgeCore.getActivity()).login(password);
                        // The activity is read again after the special login, because that login
                        // may have left the core in a fiscalizing activity. Any open transaction
                        // in that activity is then cancelled.
                        if (bridgeCore.getActivity() instanceof FiscalizingActivity) {
                            ((FiscalizingActivity)bridgeCore.getActivity()).cancelTransaction();
                        }
                        fire(new SpecialLoginSuccessfulEvent(getTerminalRepresentation()));
                        showLoginExtDisplay();
                        fireLater(new ElectronicAuditEvent("INFO","SPECIAL LOGIN",new StringBuffer().append("user:").append(user).toString()));
                    }
                }catch(BcAuthorizationRequiredException e){
                    // Approving stores the supervisor values in the core and calls login again
                    // with the original credentials, which pushes a new task. Cancelling reports a
                    // failure with a null exception.
                    fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                        public void authorize(String supervisorUserName, String supervisorPassword, String operationsToApprove, String entryMethod) {
                            setAuthorizationValues(supervisorUserName,supervisorPassword,operationsToApprove,entryMethod);
                            login(user,password);
                        }

                        public void onCancel() {
                            fire(new LoginFailedEvent(null));
                        }
                    }));

                }catch(Exception e){
                    // Any other exception thrown in the try block is reported as LoginFailedEvent
                    // carrying that exception.
                    fire(new LoginFailedEvent(e));
                }
            }
        });
    }

    /**
     * Stores supervisor approval on the core as additional data under four fixed keys before the
     * operation is retried.
     */
    private void setAuthorizationValues(String name,String password,String operationsToApprove,String entryMethod){
        this.bridgeCore.addAdditionalData("supervisorName",name);
        this.bridgeCore.addAdditionalData("supervisorPassword",password);
        this.bridgeCore.addAdditionalData("operationsToApprove",operationsToApprove);
        this.bridgeCore.addAdditionalData("supervisorEntryMethod",entryMethod);
    }

    /**
     * Prints the login slip from the login template. The operator and the last transaction number
     * come from the session data, so a session must exist. Date and time are formatted from one
     * Date, so both show the same instant.
     */
    protected void printLogin(String user){
        Date date = new Date();
        this.fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/login/login.vcl",5)
            .putParameter("date",DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
            .putParameter("time",DateUtils.FORMATTER_HHmm_COLON.format(date))
            .putParameter("store",this.getTerminalRepresentation().getStoreCode())
            .putParameter("operator",this.getTerminalRepresentation().getSessionData().getUserName())
            .putParameter("terminal",this.getTerminalRepresentation().getTerminalCode())
            .putParameter("transactionId",this.getTerminalRepresentation().getSessionData().getLastTransactionNumber())
        ));
    }

    /**
     * After either kind of login, the external display shows the store-open message without
     * consulting the store-closed flag.
     */
    protected void showLoginExtDisplay() {
        this.showExternalMessage(this.getTerminalRepresentation().getStoreOpenMessageExtDisplay());
    }
    
    /**
     * Always builds a two-line display command. Text is split on "/N/": for example,
     * "Hola/N/Bienvenido/N/X" gives the lines "Hola" and "Bienvenido", and any later parts are
     * dropped. Text without the marker becomes line one with a blank second line, and an empty
     * message gives two blank lines.
     */
    protected void showExternalMessage(String message) {
        ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
        ExternalDisplayCommand command = new ExternalDisplayCommand();
        if (message.length() > 0) {
            String[] messages = message.split("/N/");
            // String.split removes trailing empty parts, so "Hola/N/" yields one part and takes
            // the single-line branch.
            if (messages.length > 1) {
                
                command.addLineMessage(messages[0]);
                command.addLineMessage(messages[1]);
            }else{
                command.addLineMessage(message);
                command.addLineMessage(" ");
            }
        }else{
            command.addLineMessage(" ");
            command.addLineMessage(" "); 
        }
        sedme.setCommand(command);
        this.fire(sedme);
    }
    
    /**
     * Rebuilt from scratch on each call, so quotes from an earlier login are discarded; with no
     * ticket the map stays empty. Session data must be present. For example, two payments give
     * keys 1 and 2, each valued as that payment's amount.div(denomination).
     */
    protected void setQuotes() {
        quotes = new HashMap();
        SessionData session = this.getTerminalRepresentation().getSessionData();
        TicketData ticket = session.getTicket();
        if (ticket != null) {
            List payments = ticket.getPayments();
            for (int i = 0; i < payments.size(); i++) {
              quotes.put(new Integer(i+1), 
                         ((PaymentData)payments.get(i)).getAmount().div(((PaymentData)payments.get(i)).getDenomination()));
            }
        }
      
    }
    /**
     * Prints a control receipt for the ticket, with operation fixed to "loan", plus the payment
     * list, the quotes map, the payments total and a barcode. The store code comes from the
     * terminal representation, while the terminal and operator come from the ticket. A null ticket
     * prints nothing.
     */
    protected void printAutomaticTransaction(TicketData ticket){
        if (ticket!=null) {
            Date date = new Date();
            // The barcode is built from the ticket's store, terminal and transaction number plus
            // the same Date that feeds the printed date and time.
            String barcodeData = FormatUtils.getBarcodeData(ticket.getStoreCode(),ticket.getTerminalCode(),ticket.getTransactionNumber(),date);
            this.fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/control/receipt.vcl",5)
                .putParameter("trainingMode",this.getTerminalRepresentation().getSessionData().isTrainingMode())
                .putParameter("date",DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                .putParameter("time",DateUtils.FORMATTER_HHmm_COLON.format(date))
                .putParameter("store",this.getTerminalRepresentation().getStoreCode())
                .putParameter("operator",ticket.getUserName())
                .putParameter("terminal",ticket.getTerminalCode())
                .putParameter("transactionId",ticket.getTransactionNumber())
                .putParameter("operation", "loan")
                .putParameter("payments", ticket.getPayments())
                .putParameter("quotes", quotes)
                .putParameter("total",ticket.getPaymentsTotal())
                .putParameter("barcodeData", barcodeData)
            ));
        }
    }

    /**
     * Runs as a task like login. Unlike login, any activity other than special login is reported
     * as a failure, through a ValidationException with the key
     * error.login.authorizationNotRequired.
     */
    public void unlockTerminal(final String supervisorName,final String supervisorPassword){
        this.push(new Task(){
            public void execute(long taskId){
                try{
                    if(bridgeCore.getActivity() instanceof SpecialLoginActivity){
                        ((SpecialLoginActivity)bridgeCore.getActivity()).unblockTerminal(supervisorName,supervisorPassword);
                        // Order on success: unlocked event, unlock slip, then the audit entry,
                        // which is fired directly rather than with fireLater.
                        fire(new TerminalUnlockedEvent());
                        printUnlock(supervisorName);
                        fire(new ElectronicAuditEvent("AUTHORIZATION","AUTHORIZE",new StringBuffer().append("Operation to Approve: Unblock Terminal, Supervisor:").append(supervisorName).toString()));
                    }else{
                        throw new ValidationException("error.login.authorizationNotRequired");
                    }
                }catch(Exception e){
                    // Every exception, including the validation above, ends as
                    // UnlockTerminalFailedEvent. This path has no authorization retry.
                    fire(new UnlockTerminalFailedEvent(e));
                }
            }
        });
    }

    /**
     * The unlock slip carries only the supervisor name.
     */
    protected void printUnlock(String user){
        this.fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/login/unlock.vcl",5)
            .putParameter("supervisor",user)
        ));
    }

    /**
     * Returns null when the core holds no representation or one of another type. Callers that
     * chain calls on the result depend on a terminal representation being present.
     */
    public TerminalRepresentation getTerminalRepresentation(){
        return (this.bridgeCore.getRepresentation()!=null &&
                this.bridgeCore.getRepresentation() instanceof TerminalRepresentation)?
                (TerminalRepresentation)this.bridgeCore.getRepresentation():
                null;
    }
    
    /**
     * Handles two activities. In store close it runs the terminal daily close and announces
     * completion when no close is in progress. In login it refreshes the store status and updates
     * the external display. Any other activity does nothing.
     */
    public void checkStoreStatus(final boolean makeDailyClose) {
        
        Task task = new Task() {
            public void execute(long taskId) {
                try {
                    if (bridgeCore.getActivity() instanceof StoreCloseActivity) {
                        ((StoreCloseActivity)bridgeCore.getActivity()).runTerminalDailyClose(makeDailyClose);
                        if (bridgeCore.getRepresentation() != null && 
                            bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
                            
                            TerminalRepresentation representation =(TerminalRepresentation)bridgeCore.getRepresentation();
                            // Boolean.TRUE.equals treats a null flag as not in progress, so a null
                            // flag also fires StoreCloseFinishedEvent.
                            if (!Boolean.TRUE.equals(representation.isStoreCloseInProgress())){
                                LoginModel.this.fire(new StoreCloseFinishedEvent());
                            }
                        }
                        
                        
                    }else if(bridgeCore.getActivity() instanceof LoginActivity){
                        ((LoginActivity)bridgeCore.getActivity()).checkStoreStatus(makeDailyClose);
                        TerminalRepresentation representation =(TerminalRepresentation)bridgeCore.getRepresentation();
                        
                        // Same rule as in startup: a null or false closed flag shows the
                        // store-open message.
                        if (representation != null && representation.isStoreClosed()!= null && representation.isStoreClosed()) {
                            showExternalMessage(representation.getStoreCloseMessageExtDisplay());
                        }else{
                            showExternalMessage(representation.getStoreOpenMessageExtDisplay());
                        }                        
                        

                    }
                } catch(BcAuthorizationRequiredException e){
                    // Approving stores the supervisor values and pushes a fresh check with the
                    // same flag. Cancelling does nothing, so no event follows.
                    fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                        public void authorize(String name, String password, String operationsToApprove,String authorizationEntryMethod) {
                            setAuthorizationValues(name,password,operationsToApprove,authorizationEntryMethod);
                            checkStoreStatus(makeDailyClose);
                        }

                        public void onCancel() {

                        }
                    }));
                }catch (Exception e) {
                    // Other failures fire an error event whose popup callback repeats the whole
                    // check with the same makeDailyClose flag.
                    fire(new ErrorOccurredEvent(e,null,new PopupCallback(){
                        public void execute(){
                            checkStoreStatus(makeDailyClose);
                        }
                    }));
                }
            }
        };
        
        // The task is pushed with a TaskQueuedEvent handler attached through whenQueued; the
        // handler body is empty. The class lookup shares its cached field with whenTaskQueued.
        this.push(task.whenQueued(new EventHandler(LoginModel.taskQueuedEventClass==null?(taskQueuedEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")):taskQueuedEventClass){
            public void handle(Event event){
            }
        }));
    }

    /**
     * Reports only whether the core's current activity is a LoginActivity.
     */
    public boolean isTransactionInCourse(){
        return this.bridgeCore.getActivity() instanceof LoginActivity;
    }

    /**
     * Reports only whether the core's current activity is a SpecialLoginActivity.
     */
    public boolean isSpecialLoginInCourse(){
        return this.bridgeCore.getActivity() instanceof SpecialLoginActivity;
    }
    /**
     * Event classes cached per name, each filled on first use by loadClass. The fields are not
     * synchronized, but a repeated lookup through Class.forName returns the same Class from the
     * same loader.
     */
    static Class taskQueuedEventClass,loginSuccessfulEventClass,specialLoginSuccessfulEventClass,startupSuccessfulEventClass,loginFailedEventClass,terminalUnlockedEventClass,unlockTerminalFailedEventClass,taskStartedEventClass,taskFinishedEventClass,taskExecutionErrorEventClass,executePOSPrinterCommandEventClass,showFindCustomersEventClass,electronicAuditEventClass,authorizationRequestEventClass,startupFailedEventClass,showExternalDisplayMessagesEventClass;
    
    /**
     * Each when... method follows this pattern: the event class is looked up by its fully
     * qualified name only while the field is null, and the cached value is reused after that.
     */
    public void whenLoginSuccessful(EventHandler eventHandler){
        this.addEventHandler(LoginModel.loginSuccessfulEventClass==null?(loginSuccessfulEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent")):loginSuccessfulEventClass,eventHandler);
    }

    public void whenSpecialLoginSuccessful(EventHandler eventHandler){
        this.addEventHandler(LoginModel.specialLoginSuccessfulEventClass==null?(specialLoginSuccessfulEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent")):specialLoginSuccessfulEventClass,eventHandler);
    }

    public void whenStartupSuccessful(EventHandler eventHandler){
        this.addEventHandler(LoginModel.startupSuccessfulEventClass==null?(startupSuccessfulEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent")):startupSuccessfulEventClass,eventHandler);
    }
    
    public void whenLoginFailed(EventHandler eventHandler){
        this.addEventHandler(LoginModel.loginFailedEventClass==null?(loginFailedEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.login.events.LoginFailedEvent")):loginFailedEventClass,eventHandler);
    }

    public void whenTerminalUnlocked(EventHandler eventHandler){
        this.addEventHandler(LoginModel.terminalUnlockedEventClass==null?(terminalUnlockedEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.login.events.TerminalUnlockedEvent")):terminalUnlockedEventClass,eventHandler);
    }

    public void whenUnlockTerminalFailed(EventHandler eventHandler){
        this.addEventHandler(LoginModel.unlockTerminalFailedEventClass==null?(unlockTerminalFailedEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.login.events.UnlockTerminalFailedEvent")):unlockTerminalFailedEventClass,eventHandler);
    }

    //TASK EVENTS
    public void whenTaskQueued(EventHandler eventHandler){
        // Shares its cached field with checkStoreStatus, so whichever call runs first loads the
        // class.
        this.addEventHandler(LoginModel.taskQueuedEventClass==null?(taskQueuedEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")):taskQueuedEventClass,eventHandler);
    }
    
    public void whenTaskStarted(EventHandler eventHandler){
        this.addEventHandler(LoginModel.taskStartedEventClass==null?(taskStartedEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.tasks.events.TaskStartedEvent")):taskStartedEventClass,eventHandler);
    }

    public void whenTaskFinished(EventHandler eventHandler){
        this.addEventHandler(LoginModel.taskFinishedEventClass==null?(taskFinishedEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")):taskFinishedEventClass,eventHandler);
    }

    public void whenTaskExecutionError(EventHandler eventHandler){
        this.addEventHandler(LoginModel.taskExecutionErrorEventClass==null?(taskExecutionErrorEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent")):taskExecutionErrorEventClass,eventHandler);
    }

    //PRINTER EVENTS
    public void whenExecutePOSPrinterCommand(EventHandler eventHandler){
        this.addEventHandler(LoginModel.executePOSPrinterCommandEventClass==null?(executePOSPrinterCommandEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent")):executePOSPrinterCommandEventClass,eventHandler);
    }    
    
    public void whenShowFindCustomers(EventHandler eventHandler){
        this.addEventHandler(LoginModel.showFindCustomersEventClass==null?(showFindCustomersEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.customer.events.ShowFindCustomersEvent")):showFindCustomersEventClass,eventHandler);
    }

    public void whenElectronicAudit(EventHandler eventHandler){
        this.addEventHandler(LoginModel.electronicAuditEventClass==null?(electronicAuditEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent")):electronicAuditEventClass,eventHandler);
    }

    public void whenAuthorizationRequest(EventHandler eventHandler){
        this.addEventHandler(LoginModel.authorizationRequestEventClass==null?(authorizationRequestEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent")):authorizationRequestEventClass,eventHandler);
    }    
    
    public void whenStartupFailed(EventHandler eventHandler){
        this.addEventHandler(LoginModel.startupFailedEventClass==null?(startupFailedEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.login.events.StartupFailedEvent")):startupFailedEventClass,eventHandler);
    }    

    public void whenShowExternalDisplayMessages(EventHandler eventHandler){
        this.addEventHandler(LoginModel.showExternalDisplayMessagesEventClass==null?(showExternalDisplayMessagesEventClass=LoginModel.loadClass("com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent")):showExternalDisplayMessagesEventClass,eventHandler);
    }        


    /**
     * Passes straight through to the properties-backed cache. startup uses the key connId with
     * this same store.
     */
    public void saveCache(String key,String connId,int timeout){
        this.cache.save(key,connId,timeout);
    }
    
    /**
     * Returns whatever the cache holds for the key. startup treats a null result for connId as no
     * stored id.
     */
    public String getCache(String key){
        return this.cache.get(key);
    }

    // Resolves an event class by name, failing as a missing class definition
    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The ClassNotFoundException is kept as the cause, so the trace still shows which name
            // failed. Because NoClassDefFoundError is an Error, the registration methods declare
            // no checked exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
