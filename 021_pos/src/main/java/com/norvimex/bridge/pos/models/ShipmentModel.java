package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.AddressData;
import com.norvimex.bridge.bcore.business.representations.ContactMethodData;
import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EmailAddressData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.ShipmentData;
import com.norvimex.bridge.bcore.business.representations.TelephoneData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.services.FindReasonsService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent;
import com.norvimex.bridge.pos.shipment.IShipmentModel;
import com.norvimex.bridge.pos.shipment.events.SaveShipmentSuccessfulEvent;
import com.norvimex.bridge.pos.shipment.events.ShipmentInitialDataLoadedEvent;
import com.norvimex.bridge.pos.shipment.events.UpdateContactDataEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Model of the shipment data of the current ticket.
 */
public class ShipmentModel extends AbstractModel implements IShipmentModel {

    /** The BridgeCore. */
    protected BridgeCore bridgeCore;

    /** The data retrieved by the authorization callback. */
    protected Map savedAuthorizationData = new HashMap();

    /**
     * Constructor.
     * 
     * @param taskManager Injected TaskManager.
     * @param bridgeCore Injected BridgeCore.
     */
    public ShipmentModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager);
        this.bridgeCore = bridgeCore;
    }

    /**
     * Loads initial data.
     */
    public void loadInitialData() {
        //Get the actual ticket data
        TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
        // The session must hold a TerminalRepresentation whose ticket has a customer. Otherwise
        // this method and loadContactData cannot proceed.
        CustomerData customer = ticket.getCustomer();

        //Loop to fill the cntact method list
        List contactMethodTypes = new ArrayList();
        // Types are collected in the customer's own order, and duplicates are kept. This list
        // becomes the choice offered by the view.
        for (Iterator it = customer.getContactMethods().iterator(); it.hasNext();) {
            ContactMethodData contactType = (ContactMethodData) it.next();
            contactMethodTypes.add(contactType.getContactMethodType());
        }
        //If the customer not have contact method dont pass to the shipment screen
        if (contactMethodTypes.isEmpty()) {
            // Thrown before any event is fired, so the view receives no initial data at all in
            // this case.
            throw new ValidationException("error.shipment.customerWithoutContactMethod");
        }

        //Create the event, with the existing shipment data if there is any
        ShipmentInitialDataLoadedEvent event;
        if (ticket.getShipmentData() != null) {
            ShipmentData shipment = ticket.getShipmentData();
            // Missing parts are replaced by empty objects only so their getters can be called. The
            // event then gets whatever an empty object returns for each field.
            AddressData address = (shipment.getAddress() == null) ? new AddressData() : shipment.getAddress();
            TelephoneData telephone = (shipment.getTelephone() == null) ? new TelephoneData() : shipment.getTelephone();
            EmailAddressData email = (shipment.getEmail() == null) ? new EmailAddressData()
                    : shipment.getEmail();
            event = new ShipmentInitialDataLoadedEvent(contactMethodTypes, shipment.getContactMethodType(),
                    address.getCity(), address.getCountry(), address.getState(), address.getFirstLine(),
                    address.getSecondLine(), address.getThirdLine(), address.getFourthLine(), address.getPostalCode(),
                    telephone.getAreaCode(), telephone.getNumber(), telephone.getCountryCode(),
                    telephone.getExtensionNumber(), email.getEmail(), shipment.getAdditionalData(),
                    getTerminalRepresentation());
        } else {
            // Without existing shipment data, only the available contact method types are sent,
            // with no prefilled fields.
            event = new ShipmentInitialDataLoadedEvent(contactMethodTypes, getTerminalRepresentation());
        }
        //Fire event 
        fire(event);
    }

    /**
     * Get the terminal representation.
     * 
     * @return Returns the TerminalRepresentation, or null if the core holds another representation.
     */
    public TerminalRepresentation getTerminalRepresentation() {
        // Callers in this class dereference the result directly. They therefore require the core
        // to hold a TerminalRepresentation.
        if ((bridgeCore.getRepresentation()) != null
                && bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
            return (TerminalRepresentation) bridgeCore.getRepresentation();
        }
        return null;
    }

    /**
     * Loads the data of the customer's contact method of the given type and fires it to the view.
     * 
     * @param contactMethodType The selected contact method type.
     */
    public void loadContactData(ContactMethodTypeData contactMethodType) {
        //Get actual ticket
        TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
        CustomerData customer = ticket.getCustomer();

        //Loop to get the contact method selected
        ContactMethodData contactMethod = null;
        for (Iterator it = customer.getContactMethods().iterator(); it.hasNext();) {
            ContactMethodData contactMethodTemp = (ContactMethodData) it.next();
            // Matched by type id, and the first match wins. A null id on a customer's contact
            // method type would fail this equals call.
            if (contactMethodTemp.getContactMethodType().getId().equals(contactMethodType.getId())) {
                contactMethod = contactMethodTemp;
                break;
            }
        }
        //Update address zone in the view
        if (contactMethod != null) {
            //Check if the inner fields are not null
            AddressData address = (contactMethod.getAddress() == null) ? new AddressData() : contactMethod
                    .getAddress();
            TelephoneData telephone = (contactMethod.getTelephone() == null) ? new TelephoneData() : contactMethod
                    .getTelephone();
            // Null address, telephone or email parts are replaced as in loadInitialData.
            // Additional data stays empty unless the ticket already has shipment data for a
            // contact type with the same name.
            EmailAddressData email = (contactMethod.getEmail() == null) ? new EmailAddressData() : contactMethod
                    .getEmail();
            //Get the additional data
            String additionalData = "";
            //If exist shipment data
            if (ticket.getShipmentData() != null) {
                //If the contact method name is the same
                if (ticket.getShipmentData().getContactMethodType().getName()
                        .equals(contactMethod.getContactMethodType().getName())) {
                    //Get the additional data 
                    additionalData = ticket.getShipmentData().getAdditionalData();
                }
            }
            //Create the event to update the contact data
            UpdateContactDataEvent event = new UpdateContactDataEvent(address.getCity(), address.getCountry(), address
                    .getState(), address.getFirstLine(), address.getSecondLine(), address.getThirdLine(), address
                    .getFourthLine(), address.getPostalCode(), telephone.getAreaCode(), telephone.getNumber(),
                    telephone.getCountryCode(), telephone.getExtensionNumber(), email.getEmail(), additionalData,
                    getTerminalRepresentation());
            // Fired only when the customer has a contact method of the selected type. Otherwise
            // nothing is sent and the view keeps its previous values.
            fire(event);
        }
    }

    /**
     * Checks if there is an transaction in course.
     * 
     * @return true if the current activity is a selling activity
     */
    public boolean isTransactionInCourse() {
        // Reflects the activity at the time of the call only. The cancel task checks again when it
        // runs.
        return bridgeCore.getActivity() instanceof SellingActivity;
    }

    /**
     * Load the first page of the reason list to cancel a sale.
     * 
     * @param itemsPerPage Items per page.
     */
    public void findReasonSaleCancel(final int itemsPerPage) {
        // Always asks for page 0 as the first page. findReasonSaleCancelPageChanged passes its
        // page number to the same service unchanged, so callers use the same base.
        Task task = new Task() {
            /**
             * @see com.norvimex.bridge.pos.tasks.Task#execute(long)
             */
            public void execute(long taskId) {
                //Get the service to get the list of reasons 
                FindReasonsService findReasonsService = (FindReasonsService) bridgeCore.getService(findReasonsServiceClass == null ? (findReasonsServiceClass = classForName("com.norvimex.bridge.bcore.business.services.FindReasonsService")) : findReasonsServiceClass);

                //Get the list
                ReasonsRepresentation reasonsRepresentation = findReasonsService.findCancelReasons(new Integer(itemsPerPage), new Integer(0));
                //Fire event to the view     
                fire(new FindReasonSaleCancelSuccesfulEvent(reasonsRepresentation));
            }
        };
        // The service call and the event happen when the task manager runs the task, not during
        // this call.
        push(task);
    }

    /**
     * Cancels the transaction without a cancelation code.
     */
    public void cancelTransaction() {
        // Passes null as both the cancelation code and the cancel text.
        cancelTransaction(null);
    }

    /**
     * @see com.norvimex.bridge.pos.shipment.IShipmentModel#cancelTransaction(java.lang.String)
     */
    public void cancelTransaction(String cancelationCode) {
        cancelTransaction(cancelationCode, null);
    }

    /**
     * @see com.norvimex.bridge.pos.shipment.IShipmentModel#cancelTransaction(java.lang.String, java.lang.String)
     */
    public void cancelTransaction(final String cancelationCode, final String cancelText) {
        // Unlike selectShipment, cancellation runs as a queued task. The SellingActivity check
        // happens when the task executes, not when this method is called, so the activity may have
        // changed in between.
        Task task = new Task() {
            /**
             * @see com.norvimex.bridge.pos.tasks.Task#execute(long)
             */
            public void execute(long taskId) {
                //Verify the activity status internal
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    // A BcAuthorizationRequiredException from the core is not propagated. It
                    // becomes an AuthorizationRequestEvent. On approval, the callback stores the
                    // supervisor values and calls cancelTransaction again, which queues a fresh
                    // task and repeats the activity check. onCancel does nothing, so a declined
                    // approval leaves the transaction open and fires no event.
                    try {
                        //Search and save the terminal representation to create de event
                        TerminalRepresentation terminalRepresentation = getTerminalRepresentation();

                        //Order the bcore to cancel the transaction
                        ((SellingActivity) bridgeCore.getActivity()).cancelTransaction(cancelationCode, cancelText);

                        //Fire the message when the transaction was sucessful
                        fire(new TransactionCanceledEvent(terminalRepresentation));
                        // Reached only after the core accepted the cancel and the event was fired.
                        // The audit line records the code only, not the text, and may read "null"
                        // when the no-argument overloads were used.
                        log("INFO", "CANCEL TRANSACTION", "cancelationCode:" + cancelationCode);
                    } catch (BcAuthorizationRequiredException exception) {
                        //Fire the authorization event
                        fire(new AuthorizationRequestEvent(exception.getAuthorizationsRepresentation(),
                                new AuthorizationCallback() {
                                    /**
                                     * The callback method.
                                     * 
                                     * @see com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback#authorize(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
                                     */
                                    public void authorize(String name, String password,
                                            String operationsToApprove, String authorizationEntryMethod) {
                                        //Set the autorization values
                                        setAuthorizationValues(name, password, operationsToApprove,
                                                authorizationEntryMethod);

                                        //After the user pass the authorization process retry the cancelation
                                        cancelTransaction(cancelationCode, cancelText);
                                    }

                                    /**
                                     * The callback method on cancel.
                                     * 
                                     * @see com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback#onCancel()
                                     */
                                    public void onCancel() {
                                    }
                                }));
                    }
                } else {
                    // Thrown from inside the task's execute, so it does not reach the code that
                    // called cancelTransaction.
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        };
        push(task);
    }

    /**
     * Load the page N of the reason list to cancel a sale.
     * 
     * @param pageNumber Page to load.
     * @param itemsPerPage Items per page.
     */
    public void findReasonSaleCancelPageChanged(final int pageNumber, final int itemsPerPage) {
        // Same lookup as findReasonSaleCancel, but the result is fired as a page-changed event.
        // That way views can tell a first load apart from paging.
        Task task = new Task() {
            /**
             * @see com.norvimex.bridge.pos.tasks.Task#execute(long)
             */
            public void execute(long taskId) {
                //Get the service to get the list of reasons 
                FindReasonsService findReasonsService = (FindReasonsService) bridgeCore.getService(findReasonsServiceClass == null ? (findReasonsServiceClass = classForName("com.norvimex.bridge.bcore.business.services.FindReasonsService")) : findReasonsServiceClass);

                //Get the list
                ReasonsRepresentation reasonsRepresentation = findReasonsService.findCancelReasons(new Integer(
                        itemsPerPage), new Integer(pageNumber));
                //Fire event to the view     
                fire(new FindReasonSaleCancelPageChangedSuccesfulEvent(reasonsRepresentation));

            }
        };
        push(task);
    }

    /**
     * Add the autorization values to the bcore.
     * 
     * @param name The person name.
     * @param password Password.
     * @param operationsToApprove Description of the actions data.
     * @param authorizationEntryMethod Entry method used.
     */
    private void setAuthorizationValues(String name, String password, String operationsToApprove,
            String authorizationEntryMethod) {
        //Add all the data to the bridgeCore
        bridgeCore.addAdditionalData("supervisorName", name);
        // These four keys go to the core first and are then mirrored in savedAuthorizationData.
        // The same key names are used in both places.
        bridgeCore.addAdditionalData("supervisorPassword", password);
        bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
        bridgeCore.addAdditionalData("supervisorEntryMethod", authorizationEntryMethod);

        //Keep a local copy of the data
        savedAuthorizationData.put("supervisorName", name);
        // put replaces the values of any earlier approval, so the map only holds the most recent
        // one.
        savedAuthorizationData.put("supervisorPassword", password);
        savedAuthorizationData.put("operationsToApprove", operationsToApprove);
        // The audit event built below carries only the supervisor name and operationsToApprove.
        // The password and entry method are kept out of it.
        savedAuthorizationData.put("supervisorEntryMethod", authorizationEntryMethod);

        //Create electronic audit event
        fireLater(new ElectronicAuditEvent("AUTHORIZATION", "AUTHORIZATION EVENT", " AUTHORIZATION "
                + "supervisorName".toString() + ":" + name + " " + "operationsToApprove".toString() + ":"
                + operationsToApprove));
    }

    /**
     * Select shipment active
     * @param selected if it is selected
     * @param contactMethodType the selected contact method
     * @param additionalData additional data
     */
    public void selectShipment(final Boolean selected, final ContactMethodTypeData contactMethodType,
            final String additionalData) {

        //Check if exists an open transaction
        if (bridgeCore.getActivity() instanceof SellingActivity) {
            try {
                //Call the bcore to add the shipment
                ((SellingActivity) bridgeCore.getActivity()).addShipment(selected, contactMethodType, additionalData);
                //After include the indicator shipment 
                fire(new SaveShipmentSuccessfulEvent());
            } catch (BcBusinessException e) {
                // Only the two listed codes are absorbed. The first reloads the initial data and
                // then throws. If the customer has no contact methods, loadInitialData throws its
                // own ValidationException first, and that one reaches the caller instead. The
                // second clears the ticket's shipment data and returns normally without firing
                // SaveShipmentSuccessfulEvent. Any other code is rethrown unchanged.
                switch (e.getCode()) {
                case 10427: //The contact method for send is required
                    loadInitialData();
                    throw new ValidationException("error.shipment.contactMethodRequired");
                case 10428: //The shipment data is required
                    // The ticket's shipment data is removed, so a later loadInitialData or
                    // loadContactData sees no stored shipment.
                    clearShipmentData();
                    break;
                default:
                    throw e;
                }
            }
        } else {
            // selectShipment runs synchronously, so this reaches the caller directly.
            throw new ValidationException("error.sales.trxNotInitialized");
        }
    }

    /**
     * Clear the data of the shipment data
     */
    private void clearShipmentData() {
        //Get actual ticket
        TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
        ticket.setShipmentData(null);
    }

    /**
     * Performs an electronic audit log.
     * 
     * @param headerType The header type.
     * @param title The log's title.
     * @param body The log's body.
     */
    public void log(String headerType, String title, String body) {
        // fireLater is used here as well as for the authorization audit. Audit events are always
        // posted this way rather than through fire.
        fireLater(new ElectronicAuditEvent(headerType, title, body));
    }

    /** Class cache for classForName(java.lang.String). */
    static Class findReasonsServiceClass;

    /** Class cache for classForName(java.lang.String). */
    static Class taskQueuedEventClass;

    /** Class cache for classForName(java.lang.String). */
    static Class taskStartedEventClass;

    /** Class cache for classForName(java.lang.String). */
    static Class taskFinishedEventClass;

    /** Class cache for classForName(java.lang.String). */
    static Class taskExecutionErrorEventClass;

    /** Class cache for classForName(java.lang.String). */
    static Class shipmentInitialDataLoadedEventClass;

    /** Class cache for classForName(java.lang.String). */
    static Class updateContactDataEventClass;

    /** Class cache for classForName(java.lang.String). */
    static Class findReasonSaleCancelSuccesfulEventClass;

    /** Class cache for classForName(java.lang.String). */
    static Class transactionCanceledEventClass;

    /** Class cache for classForName(java.lang.String). */
    static Class findReasonSaleCancelPageChangedSuccesfulEventClass;

    /** Class cache for classForName(java.lang.String). */
    static Class electronicAuditEventClass;

    /** Class cache for classForName(java.lang.String). */
    static Class saveShipmentSuccessfulEventClass;

    /** Class cache for classForName(java.lang.String). */
    static Class returnToSalesEventClass;

    /**
     * Registers a handler for the TaskQueuedEvent.
     */
    public void whenTaskQueued(EventHandler eventHandler) {
        // Each handler method resolves its event class lazily and caches it in a static field
        // shared by all instances. Two threads may both see null and both load the class.
        // Class.forName gives back the same Class for the same loader, so the cache ends up with
        // one value.
        addEventHandler(taskQueuedEventClass == null ? (taskQueuedEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")) : taskQueuedEventClass, eventHandler);
    }

    /**
     * Registers a handler for the TaskStartedEvent.
     */
    public void whenTaskStarted(EventHandler eventHandler) {
        addEventHandler(taskStartedEventClass == null ? (taskStartedEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskStartedEvent")) : taskStartedEventClass, eventHandler);
    }

    /**
     * Registers a handler for the TaskFinishedEvent.
     */
    public void whenTaskFinished(EventHandler eventHandler) {
        addEventHandler(taskFinishedEventClass == null ? (taskFinishedEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")) : taskFinishedEventClass, eventHandler);
    }

    /**
     * Registers a handler for the TaskExecutionErrorEvent.
     */
    public void whenTaskExecutionError(EventHandler eventHandler) {
        addEventHandler(taskExecutionErrorEventClass == null ? (taskExecutionErrorEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent")) : taskExecutionErrorEventClass, eventHandler);
    }

    /**
     * @see com.norvimex.bridge.pos.shipment.IShipmentModel#whenShipmentInitialDataLoaded(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenShipmentInitialDataLoaded(EventHandler eventHandler) {
        addEventHandler(shipmentInitialDataLoadedEventClass == null ? (shipmentInitialDataLoadedEventClass = classForName("com.norvimex.bridge.pos.shipment.events.ShipmentInitialDataLoadedEvent")) : shipmentInitialDataLoadedEventClass, eventHandler);
    }

    /**
     * @see com.norvimex.bridge.pos.shipment.IShipmentModel#whenUpdateContactData(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenUpdateContactData(EventHandler eventHandler) {
        addEventHandler(updateContactDataEventClass == null ? (updateContactDataEventClass = classForName("com.norvimex.bridge.pos.shipment.events.UpdateContactDataEvent")) : updateContactDataEventClass, eventHandler);
    }

    /**
     * @see com.norvimex.bridge.pos.shipment.IShipmentModel#whenFindReasonSaleCancelSuccesful(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenFindReasonSaleCancelSuccesful(EventHandler eventHandler) {
        addEventHandler(findReasonSaleCancelSuccesfulEventClass == null ? (findReasonSaleCancelSuccesfulEventClass = classForName("com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent")) : findReasonSaleCancelSuccesfulEventClass, eventHandler);
    }

    /**
     * @see com.norvimex.bridge.pos.shipment.IShipmentModel#whenTransactionCanceled(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenTransactionCanceled(EventHandler eventHandler) {
        addEventHandler(transactionCanceledEventClass == null ? (transactionCanceledEventClass = classForName("com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent")) : transactionCanceledEventClass, eventHandler);
    }

    /**
     * @see com.norvimex.bridge.pos.shipment.IShipmentModel#whenFindReasonSaleCancelPageChangedSuccesful(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenFindReasonSaleCancelPageChangedSuccesful(EventHandler eventHandler) {
        addEventHandler(findReasonSaleCancelPageChangedSuccesfulEventClass == null ? (findReasonSaleCancelPageChangedSuccesfulEventClass = classForName("com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelPageChangedSuccesfulEvent")) : findReasonSaleCancelPageChangedSuccesfulEventClass, eventHandler);
    }

    /**
     * @see com.norvimex.bridge.pos.shipment.IShipmentModel#whenElectronicAudit(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenElectronicAudit(EventHandler eventHandler) {
        addEventHandler(electronicAuditEventClass == null ? (electronicAuditEventClass = classForName("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent")) : electronicAuditEventClass, eventHandler);
    }

    /**
     * @see com.norvimex.bridge.pos.shipment.IShipmentModel#whenSaveShipmentSuccessful(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenSaveShipmentSuccessful(EventHandler eventHandler) {
        addEventHandler(saveShipmentSuccessfulEventClass == null ? (saveShipmentSuccessfulEventClass = classForName("com.norvimex.bridge.pos.shipment.events.SaveShipmentSuccessfulEvent")) : saveShipmentSuccessfulEventClass, eventHandler);
    }

    /**
     * @see com.norvimex.bridge.pos.shipment.IShipmentModel#whenReturnToSales(EventHandler)
     */
    public void whenReturnToSales(EventHandler eventHandler) {
        // ReturnToSalesEvent is named only by this string. Moving or renaming that class is not
        // caught at compile time. The first registration then fails with NoClassDefFoundError.
        addEventHandler(returnToSalesEventClass == null ? (returnToSalesEventClass = classForName("com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent")) : returnToSalesEventClass, eventHandler);
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     * 
     * @param className Fully qualified class name.
     * @return The loaded class.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause returns Throwable, hence the cast. The cause keeps the original
            // ClassNotFoundException. NoClassDefFoundError is an Error, so callers declare
            // nothing.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
