/*
 * Calculates a budget on the POS and prints the result, collecting missing inputs from the user
 * over several rounds. calculateBudget pushes a Task that merges new answers into
 * savedAdditionalData and reads the selected plan and amount from it. The task then picks a
 * printer station type and calls FindBudgetLiverpoolService. If the service wants more fields, an
 * AdditionalDataRequestEvent prompts the user, and the answers come back into calculateBudget, so
 * the saved map carries earlier answers between rounds. Printed documents go out as
 * ExecutePrinterCommandEvent, and QueryFinishedEvent ends the query. The saved map is cleared on
 * success, cancel, back and error.
 */
package com.norvimex.bridge.liverpool.pos.models.services;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.services.FindBudgetLiverpoolService;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.sale.events.QueryFinishedEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.gui.commands.Printer4690Command;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class BudgetServiceModel extends AbstractModel implements IBudgetServiceModel {

    /**
     * Holds answers gathered across prompt rounds, keyed by field name; the task reads
     * "selectedBudgetPlan" and "budgetAmount" from it. The map is shared by every task of this
     * model and emptied whenever a query ends.
     */
    protected Map savedAdditionalData = new HashMap();
    protected BridgeCore bridgeCore;

    public BudgetServiceModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager);
        this.bridgeCore = bridgeCore;
    }

    /**
     * additionalData holds only the newest answers; a null or empty map adds nothing, and the
     * saved answers are used as they are.
     */
    public void calculateBudget(final Map additionalData) {
        push(new Task() {
            @Override
            public void execute(long l) {
                try{
                    TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                    // Merging keeps earlier answers: with {selectedBudgetPlan=2} already saved and
                    // a new budgetAmount passed in, both reach the service in this round.
                    if(additionalData!=null && !additionalData.isEmpty()) {
                        savedAdditionalData.putAll(additionalData);
                    }
                    FindBudgetLiverpoolService findBudgetService = (FindBudgetLiverpoolService) bridgeCore.getService(FindBudgetLiverpoolService.class);
                    Integer selectedPlan = null;
                    DecimalNumber budgetAmount = null;

                    if(savedAdditionalData.get("selectedBudgetPlan")!=null){
                        // Stored values are cast directly, so the plan must be stored as an
                        // Integer.
                        selectedPlan = (Integer) savedAdditionalData.get("selectedBudgetPlan");
                    }

                    if(savedAdditionalData.get("budgetAmount")!=null){
                        // Only a non-String amount is kept and cast to DecimalNumber. Any String,
                        // such as an empty field, is removed from the map, so the service receives
                        // a null amount.
                        if (savedAdditionalData.get("budgetAmount") != null
                                && !savedAdditionalData.get("budgetAmount").equals("")
                                && !(savedAdditionalData.get("budgetAmount") instanceof String)
                                ) {
                            budgetAmount = (DecimalNumber) savedAdditionalData.get("budgetAmount");
                        } else {
                            savedAdditionalData.remove("budgetAmount");
                        }
                    }

                    // The station type is 4610 by default and JAVAPOS on Java 8 or later. The
                    // printerStationType system property overrides both; it is parsed as an
                    // integer, so it must hold a number.
                    Integer printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;
                    if(Util.getJavaVersion() >= 8){
                        printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
                    }
                    if(StringUtils.isNotEmpty(System.getProperty("printerStationType"))) {
                        printerStationType = new Integer(System.getProperty("printerStationType"));
                    }

                    // The plan and amount may still be null here when the user has not supplied
                    // them yet.
                    TicketDataLiverpool ticketDataLiverpool = findBudgetService.calculateBudget(terminalRepresentation.getTerminalCode()
                            , terminalRepresentation.getStoreCode()
                            , selectedPlan
                            , budgetAmount
                            , "transaction.vcl"
                            , "1001"
                            , printerStationType);


                    // On success the result is printed, and then the saved answers are cleared so
                    // the next query starts empty.
                    printBudgetResult(ticketDataLiverpool);
                    savedAdditionalData.clear();
                }catch(BcAdditionalDataListRequiredException adrle){
                    // Several fields are missing, so the "InputDataList" prompt is shown. It
                    // passes the answers to process, which re-runs calculateBudget and merges them
                    // with the saved ones.
                    fire(new AdditionalDataRequestEvent("InputDataList", adrle.getAdditionalDataRepresentation(),
                            new AdditionalDataCallbackWithBack() {
                                @Override
                                public void onCancel() {
                                    savedAdditionalData.clear();
                                    // Cancel and back both drop the saved answers and end the
                                    // query without printing.
                                    fire(new QueryFinishedEvent());
                                }

                                @Override
                                public void onBack() {
                                    savedAdditionalData.clear();
                                    fire(new QueryFinishedEvent());
                                }

                                @Override
                                public void process(Map additionalData) {
                                    calculateBudget(additionalData);
                                }
                            }, null, null
                            ));
                }catch(BcAdditionalDataRequiredException adre){
                    // A single missing field uses the "InputData" prompt, with the same cancel,
                    // back and retry handling as the list case.
                    fire(new AdditionalDataRequestEvent("InputData", adre.getAdditionalDataRepresentation(),
                            new AdditionalDataCallbackWithBack() {
                                @Override
                                public void onCancel() {
                                    savedAdditionalData.clear();
                                    fire(new QueryFinishedEvent());
                                }

                                @Override
                                public void onBack() {
                                    savedAdditionalData.clear();
                                    fire(new QueryFinishedEvent());
                                }

                                @Override
                                public void process(Map additionalData) {
                                    calculateBudget(additionalData);
                                }
                            }, null, null
                    ));

                }catch (BcBusinessException bcbe){
                    // The answers are cleared before the popup is shown. The retry started by its
                    // callback therefore passes the now empty map and sends no earlier plan or
                    // amount.
                    savedAdditionalData.clear();
                    fire(new ErrorOccurredEvent(bcbe, null, new PopupCallback() {

                        @Override
                        public void execute() {
                            calculateBudget(savedAdditionalData);
                        }
                    }));
                }
            }
        });
    }

    /**
     * Decodes each Base64 document in the ticket's printer representation and sends it as a
     * one-copy Printer4690Command. With no representation or a null document list, nothing is
     * printed and no QueryFinishedEvent fires.
     */
    protected void printBudgetResult(TicketData ticketData){
        logger.info("printBudgetResult");
        PrinterDocumentRepresentation printerDocumentRepresentation =ticketData.getPrinterDocumentRepresentation();
        if(printerDocumentRepresentation!=null
                && printerDocumentRepresentation.getPrinterDocumentsBase64()!=null){
            List<String> printerDocumentsBase64 = printerDocumentRepresentation.getPrinterDocumentsBase64();
            for(String docBase64 : printerDocumentsBase64){
                // new String uses the platform default charset to turn the decoded bytes into the
                // document text.
                byte[] printerDocument = Base64.decode(docBase64);
                Printer4690Command pc = new Printer4690Command();
                pc.copies(1);
                pc.addPrinterDocument(new String(printerDocument));
                fire(new ExecutePrinterCommandEvent(pc));
                // QueryFinishedEvent and the clear run after every document, so a ticket with two
                // documents fires QueryFinishedEvent twice.
                fire(new QueryFinishedEvent());
                savedAdditionalData.clear();
            }
        }
    }

    /**
     * Each when* method registers a handler for the event class that fire dispatches.
     */
    @Override
    public void whenErrorOccurred(EventHandler eventHandler) {
        addEventHandler(ErrorOccurredEvent.class, eventHandler);
    }

    @Override
    public void whenExecutePrinterCommand(EventHandler eventHandler) {
        addEventHandler(ExecutePrinterCommandEvent.class, eventHandler);
    }

    @Override
    public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
        addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
    }

    @Override
    public void whenQueryFinishedEvent(EventHandler eventHandler) {
        addEventHandler(QueryFinishedEvent.class, eventHandler);
    }

    @Override
    public void whenAdditionalDataEvent(EventHandler eventHandler) {
        addEventHandler(AdditionalDataRequestEvent.class, eventHandler);
    }

    /**
     * This and the three task hooks below register nothing, so their handlers are never called by
     * this model.
     */
    public void whenTaskExecutionError(EventHandler eventHandler) {}

    public void whenTaskFinished(EventHandler eventHandler) {}

    public void whenTaskQueued(EventHandler eventHandler) {}

    public void whenTaskStarted(EventHandler eventHandler) {}

    /**
     * Always reports that no transaction is in progress.
     */
    @Override
    public boolean isTransactionInCourse() {
        return false;
    }

    /**
     * Returns null unless the core holds a TerminalRepresentation; calculateBudget casts the
     * result to TerminalLiverpoolRepresentation.
     */
    @Override
    public TerminalRepresentation getTerminalRepresentation() {
        if((bridgeCore.getRepresentation()!=null) && (bridgeCore.getRepresentation() instanceof TerminalRepresentation)) {
            return (TerminalRepresentation)bridgeCore.getRepresentation();
        }
        return null;
    }
}
