package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.pos.events.TransactionFinishedGreenMortgageEvent;
import com.norvimex.bridge.liverpool.pos.events.TransactionFinishedSastreriaEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {

    public static final Logger logger = Logger.getLogger(PaymentsLiverpoolModel.class);

    private boolean seteoNip;
    private String field;
    private String entryMethod;
    private boolean isFirstAttempt = true;
    private boolean ppadActive = false;
    private boolean ppadConfirm = false;
    private boolean ppadCancel = false;
    private boolean printerActive;
    private boolean printerActiveOnFinish;
    private boolean printerActiveOnCheck;
    private boolean printFinish;
    private boolean msrActive = false;
    private BcAdditionalDataRequiredException badre;
    private Boolean isValidMaxPayment;
    private int errorCode;
    private boolean cashDrawerActive;
    private String cancelPinpadCode;
    private String isoCode = null;
    private String multiType = null;
    private List warningList = null;
    private String modelActive;
    public static String ADD_MONEDERO = "addMonedero";
    private boolean isReadCard;
    private String tokens;
    private static String VERTICAL = "vertical";
    private int voucher;
    private int voucherTotal;
    private boolean searchPoints;

    public PaymentsLiverpoolModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager, bridgeCore);
    }

    // Muestra los avisos pendientes uno por uno; al terminar cancela o finaliza la transacción
    public void showWarningMsg(final boolean isCancel) {
        // The head of the list is shown first and is only removed once its popup is dismissed, so
        // each warning is shown exactly once and in list order.
        if (warningList != null && warningList.size() > 0) {
            WarningData warning = (WarningData) warningList.get(0);
            fire(new ShowWarningEvent(warning, null, new PopupCallback() {
                public void execute() {
                    if (PaymentsLiverpoolModel.this.warningList != null
                            && PaymentsLiverpoolModel.this.warningList.size() > 0) {
                        PaymentsLiverpoolModel.this.warningList.remove(0);
                    }
                    // The method calls itself from the popup callback, one warning per round,
                    // until the list is empty. Only then does it cancel or finish, so nothing ends
                    // while a warning is on screen.
                    PaymentsLiverpoolModel.this.showWarningMsg(isCancel);
                }
            }));
        } else if (isCancel) {
            super.cancelModel(getTerminalRepresentation());
        } else {
            doAfterFinishingTransaction();
        }
    }

    public void doAfterFinishingTransaction() {
        logger.error("doAfterFinishingTransaction");
        if (finishingTicket == null) return;
        // finishedTicket is set before the session check. A call that returns for lack of session
        // data still records the ticket but leaves finishingTicket set.
        finishedTicket = finishingTicket;

        if (getTerminalRepresentation().getSessionData() == null)
            return;

        // Ticket anulado: se notifica el fin de la transacción y se limpian los datos
        if (getTerminalRepresentation().getSessionData().getTicket() != null && ((TicketDataLiverpool) getTerminalRepresentation().getSessionData().getTicket()).isTicketVoidFlag()) {
            fire(new TransactionFinishedEvent(finishingTicket));
            clearData();
            finishingTicket = null;
            printerActive = false;
            return;
        } else if (finishingTicket != null && finishingTicket instanceof TicketDataLiverpool && ((TicketDataLiverpool) finishingTicket).getTrainingModeFlag()) {
            printFinish = true;
            if (savedFinishTransactionAdditionalData.get("isAcceptedInvitation") != null) {
                savedFinishTransactionAdditionalData.remove("isAcceptedInvitation");
            }
            fire(new TransactionFinishedEvent(finishingTicket));
            return;
        }


        logger.error("doAfterFinishingTransaction-finishingTicket:" + finishingTicket);
        if (finishingTicket != null) {
            PrinterDocumentRepresentation pdr = finishingTicket.getPrinterDocumentRepresentation();
            logger.error("doAfterFinishingTransaction-pdr:" + pdr);
            if (pdr != null) {
                logger.error("doAfterFinishingTransaction-pdr.getPrinterDocumentsBase64():" + pdr.getPrinterDocumentsBase64());
                if (pdr.getPrinterDocumentsBase64() != null) {
                    logger.error("doAfterFinishingTransaction-pdr.getPrinterDocumentsBase64().size():" + pdr.getPrinterDocumentsBase64().size());
                }
            }
            // With nothing to print, both flags are set so the print step below is skipped. The
            // finish event then fires in this same call.
            if (pdr == null || pdr.getPrinterDocumentsBase64() == null || pdr.getPrinterDocumentsBase64().size() <= 0) {
                printFinish = true;
                printerActiveOnFinish = true;
            }
        }

        logger.error("doAfterFinishingTransaction-printerActiveOnFinish:" + printerActiveOnFinish);
        // Setting the flag before printing means a repeated call will not print the same ticket
        // twice.
        if (!printerActiveOnFinish) {
            logger.error("doAfterFinishingTransaction-dentro del if");
            printerActiveOnFinish = true;
            printTransactionLiverpool(finishingTicket);
            logger.error("doAfterFinishingTransaction-fui a imrpimir");
        }

        logger.error("doAfterFinishingTransaction-finishingTicket:" + finishingTicket);
        if (finishingTicket == null) return;
        logger.error("doAfterFinishingTransaction-finishingTicket.isPaid():" + finishingTicket.isPaid());
        logger.error("doAfterFinishingTransaction-finishingTicket.isCashDrawerOpeningRequired():" + finishingTicket.isCashDrawerOpeningRequired());
        logger.error("doAfterFinishingTransaction-cashDrawerActivecashDrawerActive:" + cashDrawerActive);

        // The cashDrawerActive flag keeps repeated calls from opening the drawer again while it
        // stays set. The drawer only opens for a paid ticket that requires it.
        if (finishingTicket != null && finishingTicket.isPaid() && finishingTicket.isCashDrawerOpeningRequired() && !cashDrawerActive) {
            cashDrawerActive = true;
            fireOpenCashdrawerLiverpoolEvent();
        }

        logger.error("doAfterFinishingTransaction-printerActiveOnFinish:" + printerActiveOnFinish);
        logger.error("doAfterFinishingTransaction-printFinish:" + printFinish);

        // At this point printerActiveOnFinish is always true, so the check reduces to printFinish.
        // When printing was just started, printFinish is still false and the transaction is not
        // finished or cleared here.
        if (!printerActiveOnFinish || printFinish) {
            fire(new TransactionFinishedEvent(finishingTicket));
            // The cast assumes a TicketDataLiverpool; any other ticket type throws
            // ClassCastException. A tailoring URL takes precedence, so a green mortgage event
            // fires only when no tailoring URL is present.
            if (finishingTicket != null && StringUtils.isNotBlank(((TicketDataLiverpool) finishingTicket).getSastreriaUrl())) {
                fire(new TransactionFinishedSastreriaEvent(((TicketDataLiverpool) finishingTicket).getUrlData()));
            } else if (finishingTicket != null && StringUtils.isNotBlank(((TicketDataLiverpool) finishingTicket).getGreenMortgageUrl())) {
                fire(new TransactionFinishedGreenMortgageEvent(((TicketDataLiverpool) finishingTicket).getGreenMortgageUrl()));
            }
            // Clearing happens after the events are fired, so listeners still receive the ticket.
            // Nulling finishingTicket makes any later call return at the first check.
            clearData();
            finishingTicket = null;
            printerActive = false;
        }
    }
}
