package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.ReceivedPaymentsReportData;
import com.norvimex.bridge.bcore.business.representations.ReceivedPaymentsReportRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.IReceivedPaymentsReportModel;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.events.ReceivedPaymentsReportErrorEvent;
import com.norvimex.bridge.pos.transaction.report.receivedPayments.events.ReceivedPaymentsReportSuccessfulEvent;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementacion del modelo para el reporte de pagos recibidos
 * Tiene la logica de negocio necesaria
 * para procesar la transaccion.
 */
public class ReceivedPaymentsReportModel extends AbstractModel implements IReceivedPaymentsReportModel {

    protected Map<Object, Object> savedAuthorizationData = new HashMap<Object, Object>();

    private BridgeCore bridgeCore;

    /**
     * Constructor definido para MVP y usar bridgecore
     * @param taskManagerModules
     * @param bridgeCore
     */
    public ReceivedPaymentsReportModel(ITaskManager taskManagerModules, BridgeCore bridgeCore) {
        super(taskManagerModules);
        this.bridgeCore = bridgeCore;
    }


    /**
     * Indica si el optionId corresponde a la transaccion de reporte de pagos recibidos.
     * @param optionId
     * @return true si el optionId corresponde al reporte de pagos recibidos
     */
    public boolean isValidOptionId(Integer optionId) {
        if(optionId == null)
            return false;
        return TransactionSubtype.RECEIVED_PAYMENTS_REPORT.getCode() == optionId.intValue();
    }

    /**
     * Retorna la representacion desde bridgecore si es del tipo esperado, si no null
     * @return ReceivedPaymentsReportRepresentation
     */
    public ReceivedPaymentsReportRepresentation getReceivedPaymentsReportRepresentation(){
        // Any other representation type, or none, gives null, and callers must check for it.
        return bridgeCore.getRepresentation() != null && (Object)bridgeCore.getRepresentation() instanceof ReceivedPaymentsReportRepresentation ?
                (ReceivedPaymentsReportRepresentation)(Object)bridgeCore.getRepresentation() : null;
    }

    /**
     * Indica si la transaccion esta en curso
     * @return True si la transaccion esta en curso
     */
    public boolean isTransactionInCourse() {
        return bridgeCore.getActivity() instanceof SelectTransactionActivity;
    }

    /**
     * Si esta presente el activity respectivo (SelectTransactionActivity) se procede a invocar la tarea
     * que se encarga de iniciar la operacion dentro de bridgecore.
     */
    public void beginTransaction(final Integer optionId){

        // The work runs as a queued task, so selection, events and printing happen away from the
        // caller's thread.
        push(new Task(){
            @Override
            public void execute(long taskId) {
                // If the activity is not SelectTransactionActivity when the task runs, the task
                // does nothing and fires no event.
                if(bridgeCore.getActivity() instanceof SelectTransactionActivity ){
                    try{
                        // The result is not used, so this call has no effect on the flow.
                        getTerminalRepresentation();
                        ((SelectTransactionActivity)bridgeCore.getActivity()).selectTransaction(optionId);
                        //Si todo acabo bien se envia una notificacion de entrada exitosa
                        fire(new ReceivedPaymentsReportSuccessfulEvent());
                        // The success event is fired before printing; if the print step throws,
                        // the generic handler below also fires an error event.
                        printReceivedPaymentsReport();
                    }catch (BcAuthorizationRequiredException abe){
                        //Si se requiere la autorizacion se envia una notificacion indicando dicho requerimiento
                        fire(new AuthorizationRequestEvent(abe.getAuthorizationsRepresentation(),new AuthorizationCallback() {
                            @Override
                            public void authorize(String name, String password, String operationsToApprove, String entryMethod) {
                                // The supervisor data goes into bridgeCore before retrying, so the
                                // repeated selectTransaction can see the approval.
                                setAuthorizationValues(name, password, operationsToApprove, entryMethod);
                                // The retry queues a whole new task; if approval is required
                                // again, the authorization request is raised again.
                                beginTransaction(optionId);
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling only clears the local copy; values already added to
                                // bridgeCore are not removed here.
                                clearData();
                            }
                        }));
                    }catch(Exception e){
                        fire(new ReceivedPaymentsReportErrorEvent(e));
                        // This clears the saved authorization data so a failed attempt does not
                        // keep supervisor credentials.
                        clearData();
                    }
                }
            }
        });
    }


    /**
     * Each value is written to both bridgeCore's additional data and the local map under the same
     * four keys.
     */
    private void setAuthorizationValues(String name, String password, String operationsToApprove, String entyMethod){
        bridgeCore.addAdditionalData("supervisorName", name);
        bridgeCore.addAdditionalData("supervisorPassword", password);
        bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
        bridgeCore.addAdditionalData("supervisorEntryMethod", entyMethod);

        savedAuthorizationData.put("supervisorName", name);
        savedAuthorizationData.put("supervisorPassword", password);
        savedAuthorizationData.put("operationsToApprove", operationsToApprove);
        savedAuthorizationData.put("supervisorEntryMethod", entyMethod);
    }

    /**
     * Limpia todos los datos que se pudieron haber ingresado durante las transacciones.
     */
    protected void clearData() {
        this.savedAuthorizationData.clear();
    }


    protected void printReceivedPaymentsReport() {
        TerminalRepresentation representation = getTerminalRepresentation();
        // The receipt prints only when there is at least one received payment; an empty or missing
        // list sends nothing to the printer.
        if(representation != null && representation.getSessionData() != null && 
        		representation.getSessionData().getReceivedPaymentsReport() != null && !representation.getSessionData().getReceivedPaymentsReport().isEmpty()){
            // One Date instance is shared so the date and time on the receipt come from the same
            // moment.
            Date date = new Date();
            fire(new ExecutePOSPrinterCommandEvent(
                    VCLPOSPrinterCommand.build("templates/report/receivedPayments/receipt.vcl",5)
                        .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                        .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                        .putParameter("receivedPayments", representation.getSessionData().getReceivedPaymentsReport())
                        .putParameter("store", getTerminalRepresentation().getStoreCode())
                        .putParameter("operator", getTerminalRepresentation().getSessionData().getUserName())
                        .putParameter("terminal", getTerminalRepresentation().getTerminalCode())
                        .putParameter("transactionId", getTerminalRepresentation().getSessionData().getLastTransactionNumber())
            ));
        }
    }

    /**
     * This writes "descriptor: amount" lines to standard output, one per entry; every element must
     * be a ReceivedPaymentsReportData and have a non-null amount.
     */
    protected void printReport(List receivedPaymentsReport) {
        StringBuffer report = new StringBuffer();
        for (Iterator recivedPaymentIterator = receivedPaymentsReport.iterator(); recivedPaymentIterator.hasNext();) {

            ReceivedPaymentsReportData receivedPaymentReportData = (ReceivedPaymentsReportData)recivedPaymentIterator.next();
            report.append(receivedPaymentReportData.getDescriptor()).append(": ").append(receivedPaymentReportData.getPaymentAmount().toString());
            report.append("\n");
        }
        System.out.println(report.toString());
    }

    /**
     * Define el callback para la notificacion de tarea puesta en cola
     * @param eventHandler
     */
    public void whenTaskQueued(EventHandler eventHandler) {
        addEventHandler(TaskQueuedEvent.class, eventHandler);
    }

    /**
     * Define el callback para la notificacion de tarea iniciada
     * @param eventHandler
     */
    public void whenTaskStarted(EventHandler eventHandler) {
        addEventHandler(TaskStartedEvent.class, eventHandler);
    }

    /**
     * Define el callback para la notificacion de tarea finalizada
     * @param eventHandler
     */
    public void whenTaskFinished(EventHandler eventHandler) {
        addEventHandler(TaskFinishedEvent.class, eventHandler);
    }

    /**
     * Define el callback para la notificacion de tarea con error
     * @param eventHandler
     */
    public void whenTaskExecutionError(EventHandler eventHandler) {
        addEventHandler(TaskExecutionErrorEvent.class, eventHandler);
    }

    /**
     * Define el callback para la notificacion de tarea que requiere autorizacion
     * @param eventHandler
     */
    public void whenAuthorizationRequest(EventHandler eventHandler) {
        addEventHandler(AuthorizationRequestEvent.class, eventHandler);
    }

    /**
     * Define el callback para la notificacion de ejecucion en la impresora POS
     * @param eventHandler
     **/
    public void whenExecutePOSPrinterCommand(EventHandler eventHandler){
        addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
    }

    public void whenReceivedPaymentsReportError(EventHandler eventHandler) {
        addEventHandler(ReceivedPaymentsReportErrorEvent.class, eventHandler);
    }

    public void whenReceivedPaymentsReportSuccessful(EventHandler eventHandler) {
        addEventHandler(ReceivedPaymentsReportSuccessfulEvent.class, eventHandler);
    }


    public TerminalRepresentation getTerminalRepresentation() {
        // Returns null unless bridgeCore's current representation is a TerminalRepresentation.
        return bridgeCore.getRepresentation() != null && (Object)bridgeCore.getRepresentation() instanceof TerminalRepresentation ?
                (TerminalRepresentation)(Object)bridgeCore.getRepresentation() : null;
    }

}
