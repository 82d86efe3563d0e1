package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.GasStationRepresentation;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.StockData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.WarrantyRepresentation;
import com.norvimex.bridge.bcore.business.representations.contigency.ContigencyLoadInputRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInputAcceptedEvent;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInputCanceledEvent;
import com.norvimex.bridge.pos.customer.events.ShowFindCustomersEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.publicity.events.ChangePublicityEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleReturnSuccesfulEvent;
import com.norvimex.bridge.pos.sale.ISalesView;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.ApplyItemDiscountEvent;
import com.norvimex.bridge.pos.sale.events.ApplyTransactionDiscountEvent;
import com.norvimex.bridge.pos.sale.events.CheckGiftItemTicketEvent;
import com.norvimex.bridge.pos.sale.events.CheckGiftTicketEvent;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.sale.events.PromoOptionPerformedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleReturnConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.RefundItemsSelectionAcceptedEvent;
import com.norvimex.bridge.pos.sale.events.SetItemMagnitudeEvent;
import com.norvimex.bridge.pos.sale.events.SetItemPriceEvent;
import com.norvimex.bridge.pos.sale.events.SetItemQuantityEvent;
import com.norvimex.bridge.pos.sale.events.ShowItemDiscountEvent;
import com.norvimex.bridge.pos.sale.events.ShowPromotionsEvent;
import com.norvimex.bridge.pos.sale.events.ShowTransactionDiscountEvent;
import com.norvimex.bridge.pos.sale.events.ShowVoidItemEvent;
import com.norvimex.bridge.pos.sale.events.StockConfirmEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionPerformedEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemDiscountEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemEvent;
import com.norvimex.bridge.pos.sale.events.VoidTransactionDiscountEvent;
import com.norvimex.bridge.pos.selection.events.AdditionalRecoverTrxDataRequestEvent;
import com.norvimex.bridge.pos.shipment.events.ShowShipmentEvent;
import com.norvimex.bridge.pos.stock.events.ConsultStockEvent;
import com.norvimex.bridge.pos.stock.events.ReserveStockEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class SalesView.
 */
public class SalesView extends KeyboardView implements ISalesView {

    /** Fields of a contingency ticket: broadcast center, ticket number, type (FC A, FC B, NC A, NC B). */
    private static final String[] CONTINGENCY_TXT = new String[] { "CONTINGENCIA_CENTRO_TXT", "CONTINGENCIA_NUMERO_TXT", "CONTINGENCIA_TIPO_TXT" };

    /** True while the contingency ticket's data is asked for. */
    private boolean contingencyLoadInput = false;

    /** True while the cancellation of the sale waits for its confirmation. */
    private boolean cancelConfirmation = false;

    /** The sale last shown: its rows are the lines a discount key takes. */
    private TerminalRepresentation terminal;

    /** The option (transaction type) of the sale, handed on to the item search to come back to it. */
    private Integer optionId;

    /** While a discount's value is asked for: its type (1 amount, 2 percentage) and line (none: the ticket). */
    private Integer discountType;
    private ItemTicketData discountItem;

    /** While items of the original ticket are offered to be given back: those items. */
    private List refundItems;

    /** While the original ticket of a return is asked for: the request, and the names its fields are typed under. */
    private AdditionalRecoverTrxDataRequestEvent recoverTrxData;
    private String[] recoverTrxFields;

    /** True while the scanner is claimed for the sale: a scan then adds its item. */
    private boolean scannerActive;

    /**
     * Builds the keyboard variant of the sales view on the given facade. Nothing else is set up
     * here, so any state this view relies on comes from KeyboardView.
     */
    public SalesView(POSInterfaceFacade posCommunicator) {
        // The facade is handed to KeyboardView unchanged. This class keeps no reference of its own
        // to it.
        super(posCommunicator);
    }

    /**
     * @see ISalesView#showTransactionDiscount(int)
     */
    @Override
    public void showTransactionDiscount(int orderCode) {
        showDiscount(orderCode, null);
    }

    /**
     * Asks for the value of a discount of the line (or of the ticket, item null): the value then
     * Enter applies it, Delete voids the discount of that type, Escape goes back to the sale.
     */
    private void showDiscount(int type, ItemTicketData item) {
        discountType = Integer.valueOf(type);
        discountItem = item;
        MessageToDevice message = new MessageToDevice("DISCOUNT_EVENT");
        message.putParameter("articulo", item == null ? "TICKET" : item.getDescription());
        message.putParameter("tipo", type == 2 ? "%" : "$");
        message.putParameter("mensaje", Messages.get("label.discount.prompt"));
        sendMessageToDeviceFocus(message);
    }

    /**
     * @see ISalesView#showTransactionDiscountReason(ReasonsRepresentation, java.lang.Integer, java.lang.String)
     */
    @Override
    public void showTransactionDiscountReason(ReasonsRepresentation representation,
                                              Integer reasonId,
                                              String notes) {
    }

    /**
     * @see ISalesView#showCancelReason(ReasonsRepresentation)
     */
    @Override
    public void showCancelReason(ReasonsRepresentation representation) {
    }

    /**
     * @see ISalesView#updateCancelReasonPage(ReasonsRepresentation)
     */
    @Override
    public void updateCancelReasonPage(ReasonsRepresentation representation) {
    }

    /**
     * @see ISalesView#showError(java.lang.String)
     */
    @Override
    public void showError(String message) {
    }

    /**
     * @see ISalesView#showInfo(java.lang.String, java.lang.String)
     */
    @Override
    public void showInfo(String title, String message) {
    }

    /**
     * @see com.norvimex.bridge.pos.sale.ISalesView#resetForm()
     */
    @Override
    public void resetForm() {
    }


    /**
     * @see com.norvimex.bridge.pos.sale.ISalesView#whenRequestCashdrawerOpening(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenRequestCashdrawerOpening(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#whenAddItem(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenAddItem(EventHandler eventHandler) {
        // Registers the presenter's handler under AddItemEvent.class. Events of that class raised
        // through KeyboardView reach this handler. The when-methods left empty register nothing.
        addEventHandler(AddItemEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenSetItemQuantity(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenSetItemQuantity(EventHandler eventHandler) {
        // The handler is keyed by SetItemQuantityEvent.class. A quantity change raised as any
        // other event class does not reach it.
        addEventHandler(SetItemQuantityEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenSetItemMagnitude(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenSetItemMagnitude(EventHandler eventHandler) {
        // The handler is keyed by SetItemMagnitudeEvent.class, which is kept separate from the
        // quantity event above. Each of the two needs its own registration.
        addEventHandler(SetItemMagnitudeEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenSetItemPrice(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenSetItemPrice(EventHandler eventHandler) {
        addEventHandler(SetItemPriceEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenSpecialLogoffPerformed(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenSpecialLogoffPerformed(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#whenLogoffPerformed(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenLogoffPerformed(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#whenSuspendTransactionPerformed(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenSuspendTransactionPerformed(EventHandler eventHandler) {
        addEventHandler(SuspendTransactionPerformedEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenApplyTransactionDiscount(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenApplyTransactionDiscount(EventHandler eventHandler) {
        addEventHandler(ApplyTransactionDiscountEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenVoidTransactionDiscount(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenVoidTransactionDiscount(EventHandler eventHandler) {
        addEventHandler(VoidTransactionDiscountEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenCancelTransaction(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenCancelTransaction(EventHandler eventHandler) {
        // The cancel request; its confirmation is wired in whenCancelTransactionConfirmed.
        // whenReasonCancelTransactionConfirmed registers nothing: the store files hold no reasons.
        addEventHandler(CancelTransactionEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenReasonCancelPageFind(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenReasonCancelPageFind(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#whenReasonCancelTransactionConfirmed(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenReasonCancelTransactionConfirmed(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#whenPaymentSelected(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenPaymentSelected(EventHandler eventHandler) {
        // Wires payment selection to the presenter. This is the one path in this class that moves
        // a sale on to payment.
        addEventHandler(PaymentSelectedEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenPromoOptionPerformed(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenPromoOptionPerformed(EventHandler eventHandler) {
        // The handler is keyed by PromoOptionPerformedEvent.class. Choosing a promotion option
        // reaches the presenter only through this registration.
        addEventHandler(PromoOptionPerformedEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#showSaleReturnReason(ReasonsRepresentation, java.lang.String, java.lang.String, java.lang.String,
     *      java.lang.String, EntryMethodData, java.util.Map, java.lang.Boolean, java.lang.String, java.lang.String,
     *      java.lang.Boolean)
     */
    @Override
    public void showSaleReturnReason(ReasonsRepresentation representation,
                                     String ruleCode, String paymentMethod,
                                     String ruleQuantity, String quantity, EntryMethodData entryMethodData,
                                     Map hierarchyValues,
                                     Boolean setDisplayValidDocs, String saleDocument, String scannedSaleDocument,
                                     Boolean setValidateScannedDocs) {
    }

    /**
     * @see ISalesView#updateReasonSaleReturnPage(ReasonsRepresentation)
     */
    @Override
    public void updateReasonSaleReturnPage(ReasonsRepresentation representation) {
    }

    /**
     * @see ISalesView#whenReasonSaleReturnConfirmed(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenReasonSaleReturnConfirmed(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#whenReasonSaleReturnPageFind(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenReasonSaleReturnPageFind(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#getReasonSaleReturnItemsPerPage()
     */
    @Override
    public int getReasonSaleReturnItemsPerPage() {
        // Always returns 0 in this view. Any caller that divides or pages by this value receives
        // zero and has to handle it.
        return 0;
    }

    /**
     * @see ISalesView#onStockView(StockRepresentation)
     */
    @Override
    public void onStockView(StockRepresentation stock) {
        // The stock of the item asked, one row a location: location, revenue center, state, units.
        List rows = stock.getStockData();
        String[] lines = new String[rows.size()];
        for (int i = 0; i < lines.length; i++) {
            StockData row = (StockData) rows.get(i);
            lines[i] = row.getLocationCode() + " " + row.getRevenueCenterCode() + " " + row.getItemInventoryStateCode() + " " + row.getQuantityInStock();
        }
        MessageToDevice message = new MessageToDevice("STOCK_EVENT");
        if (lines.length > 0) {
            message.putParameter("articulo", ((StockData) rows.get(0)).getItemCode() + " " + ((StockData) rows.get(0)).getItemDescription().trim());
        }
        message.putParameter("existencias", lines);
        sendMessageToDeviceFocus(message);
    }

    /**
     * @see ISalesView#onWarrantyView(WarrantyRepresentation, String, Integer)
     */
    @Override
    public void onWarrantyView(WarrantyRepresentation warranty, String serialNumber, Integer warrantyId) {
    }

    /**
     * @see ISalesView#onPolicyNumberView(Integer, String, String)
     */
    @Override
    public void onPolicyNumberView(Integer relatedItemId, String requiredDataId,
                                   String requiredDataName) {
    }

    /**
     * @see ISalesView#showSalesItemsTab()
     */
    @Override
    public void showSalesItemsTab() {
        updateForm(terminal);
    }

    /**
     * @see ISalesView#showPromotions(TerminalRepresentation)
     */
    @Override
    public void showPromotions(TerminalRepresentation terminal) {
        // The promotions of the sale: each line with what the promotions take off it, the option
        // in use of those the engine offers (F4 takes the next), the promotions' discount and the total.
        this.terminal = terminal;
        TicketData ticket = terminal.getSessionData().getTicket();
        List options = terminal.getSessionData().getPromoOptions();
        Integer option = ticket.getPromoOptionSelected();
        List items = ticket.getItems();
        String[] rows = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < rows.length; i++) {
            ItemTicketData item = (ItemTicketData) items.get(i);
            rows[i] = item.getDescription() + " " + item.getDiscountPromoTotal();
        }
        MessageToDevice message = new MessageToDevice(MessageConstants.ResponseEvents.SALE_SHOW_PROMOS_EVENT);
        message.putParameter("promociones", rows);
        message.putParameter("opcion", option == null || options == null || options.isEmpty() ? "-"
                : (option.intValue() + 1) + " / " + options.size());
        message.putParameter("descuentos", String.valueOf(ticket.getDiscountsPromoTotal()));
        message.putParameter("total", String.valueOf(ticket.getTotal()));
        sendMessageToDeviceFocus(message);
    }

    /**
     * @see com.norvimex.bridge.pos.sale.ISalesView#whenShowPromotions(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenShowPromotions(EventHandler eventHandler) {
        // Registers the request to show promotions. The showPromotions method itself leaves the
        // screen unchanged in this view.
        addEventHandler(ShowPromotionsEvent.class, eventHandler);
    }

    /**
     * @see com.norvimex.bridge.pos.sale.ISalesView#whenShowVoidItem(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenShowVoidItem(EventHandler eventHandler) {
        addEventHandler(ShowVoidItemEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenShowItemDetails(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenShowItemDetails(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#showItemDetails(java.lang.String, ItemData)
     */
    @Override
    public void showItemDetails(String caption, ItemData item) {
    }

    /**
     * @see ISalesView#whenConsultStock(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenConsultStock(EventHandler eventHandler) {
        addEventHandler(ConsultStockEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenExchangeItem(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenExchangeItem(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#whenShowShipment(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenShowShipment(EventHandler eventHandler) {
        addEventHandler(ShowShipmentEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenShowTransactionDiscount(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenShowTransactionDiscount(EventHandler eventHandler) {
        addEventHandler(ShowTransactionDiscountEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenVoidItem(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenVoidItem(EventHandler eventHandler) {
        addEventHandler(VoidItemEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenForceReturnToSelection(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenForceReturnToSelection(EventHandler handler) {
    }

    /**
     * @see ISalesView#showForAssistant(TerminalRepresentation)
     */
    @Override
    public void showForAssistant(TerminalRepresentation terminal) {
        updateForm(terminal);
    }

    /**
     * @see ISalesView#whenElectronicAudit(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenElectronicAudit(EventHandler handler) {
    }

    /**
     * @see ISalesView#showReturnToSelectionConfirmation()
     */
    @Override
    public void showReturnToSelectionConfirmation() {
    }

    /**
     * @see ISalesView#whenReturnToSelection(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenReturnToSelection(EventHandler handler) {
    }

    /**
     * @see ISalesView#whenAssistanceFinished(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenAssistanceFinished(EventHandler handler) {
    }

    /**
     * @see ISalesView#whenAssistanceRequired(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenAssistanceRequired(EventHandler handler) {
    }

    /**
     * @see ISalesView#updateForm(TerminalRepresentation)
     */
    @Override
    public void updateForm(TerminalRepresentation terminal) {
        // The sale screen takes the keys; it shows the lines and the total of the ticket.
        this.terminal = terminal;
        MessageToDevice message = new MessageToDevice(MessageConstants.ResponseEvents.SALE_SHOW_SCREEN_EVENT);
        TicketData ticket = terminal == null || terminal.getSessionData() == null ? null : terminal.getSessionData().getTicket();
        if (ticket != null) {
            List items = ticket.getItems();
            for (int i = 0; items != null && i < items.size(); i++) {
                ItemTicketData item = (ItemTicketData) items.get(i);
                message.putParameter("item" + (i + 1), item.getDescription() + " x " + item.getQty() + " = " + item.getExtendedPrice()
                        + (item.isVoid() ? " ANULACION" : "") + (item.isGiftItem() ? " REGALO" : ""));
            }
            message.putParameter("total", String.valueOf(ticket.getTotal()));
        }
        sendMessageToDeviceFocus(message);
        // The sale screen takes scans, as the department-store view claims the scanner on its form.
        fireNoProcess(new ClaimScannerEvent());
    }

    /**
     * Enter adds the item whose code was typed, as the department-store view does; while a
     * contingency ticket is asked for, it accepts the ticket's data; while the original ticket's
     * items are offered, the rows chosen (ARTI_TICKET_TABLE=1,2) are given back; an empty Enter
     * confirms a cancellation asked for.
     */
    @Override
    public void onIntro(MessageBean messageBean) {
        boolean confirmed = cancelConfirmation && validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND) != null;
        cancelConfirmation = false;
        if (confirmed) {
            fire(new CancelTransactionConfirmedEvent());
            return;
        }
        String[] original = recoverTrxData == null ? null : validateMessage(messageBean, recoverTrxFields, CommandConstants.INTRO_COMMAND);
        if (original != null) {
            AdditionalRecoverTrxDataRequestEvent request = recoverTrxData;
            recoverTrxData = null;
            List requests = request.getRepresentation().getFieldRequests();
            Map additionalData = new HashMap();
            for (int i = 0; i < requests.size(); i++) {
                additionalData.put(((FieldRequestData) requests.get(i)).getField(), original[i]);
            }
            request.getCallback().process(additionalData);
            return;
        }
        String[] value = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
        if (discountType != null && value != null) {
            Integer type = discountType;
            discountType = null;
            fire(discountItem == null ? (Event) new ApplyTransactionDiscountEvent(type, value[0])
                    : new ApplyItemDiscountEvent(discountItem.getSequenceNumber(), type, value[0]));
            return;
        }
        String[] rows = validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.INTRO_COMMAND);
        if (refundItems != null && rows != null && rows[1] != null && !"".equals(rows[1].trim())) {
            List chosen = new ArrayList();
            for (String row : rows[1].split(",")) {
                int index = Integer.parseInt(row.trim());
                if (index < 1 || index > refundItems.size()) {
                    return;
                }
                chosen.add(refundItems.get(index - 1));
            }
            refundItems = null;
            fire(new RefundItemsSelectionAcceptedEvent(chosen));
            return;
        }
        String[] ticket = validateMessage(messageBean, CONTINGENCY_TXT, CommandConstants.INTRO_COMMAND);
        if (contingencyLoadInput && ticket != null) {
            contingencyLoadInput = false;
            fire(new ContingencyLoadInputAcceptedEvent(ticket[0], ticket[1], ticket[2]));
            return;
        }
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.INTRO_COMMAND);
        if (result != null) {
            Map additionalData = new HashMap();
            additionalData.put("itemEntryMethod", EntryMethodData.KYD);
            fire(new AddItemEvent(result[0], EntryMethodData.KYD, additionalData));
        }
    }

    /** The quantity key sets the quantity typed for the next item. */
    @Override
    public void onQuantity(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.QUANTITY_COMMAND);
        if (result != null && result[0] != null) {
            fireNoProcess(new SetItemQuantityEvent(result[0]));
        }
    }

    /** The weight key sets the weight typed for the next item. */
    @Override
    public void onWeight(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.WEIGTH_COMMAND);
        if (result != null && result[0] != null) {
            fireNoProcess(new SetItemMagnitudeEvent(result[0]));
        }
    }

    /** Total totalizes the sale and goes to the payments. */
    @Override
    public void onTotal(MessageBean messageBean) {
        if (validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.TOTAL_COMMAND) != null
                || validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.TOTAL_COMMAND) != null) {
            fire(new PaymentSelectedEvent());
        }
    }

    /** Subtotal asks for the sale's customer: the customer search opens and goes back to the sale. */
    @Override
    public void onSubtotal(MessageBean messageBean) {
        if (validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.SUBTOTAL_COMMAND) != null
                || validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.SUBTOTAL_COMMAND) != null) {
            fire(new ShowFindCustomersEvent(false, "SALES"));
        }
    }

    /**
     * A discount key (9 percentage, 15 amount) with a row of the ticket table
     * (ARTI_TICKET_TABLE=1) asks for the discount of that line; with no row, of the whole ticket.
     */
    @Override
    public void onPercentDiscount(MessageBean messageBean) {
        onDiscount(messageBean, CommandConstants.PERCENT_DISCOUNT_COMMAND, 2);
    }

    @Override
    public void onFixedDiscount(MessageBean messageBean) {
        onDiscount(messageBean, CommandConstants.FIXED_DISCOUNT_COMMAND, 1);
    }

    private void onDiscount(MessageBean messageBean, int key, int type) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, key);
        if (result == null || terminal == null) {
            return;
        }
        List items = terminal.getSessionData().getTicket().getItems();
        int row = result[1] == null || "".equals(result[1].trim()) ? 0 : Integer.parseInt(result[1].split(",")[0].trim());
        if (row == 0) {
            fire(new ShowTransactionDiscountEvent(type));
        } else if (items != null && row <= items.size()) {
            fire(new ShowItemDiscountEvent(type, (ItemTicketData) items.get(row - 1)));
        }
    }

    /**
     * While a discount's value is asked for, Delete voids the discount of that type; on a row of
     * the ticket table (ARTI_TICKET_TABLE=1) it voids that line.
     */
    @Override
    public void onVoidLine(MessageBean messageBean) {
        if (discountType != null) {
            Integer type = discountType;
            discountType = null;
            fire(discountItem == null ? (Event) new VoidTransactionDiscountEvent(type)
                    : new VoidItemDiscountEvent(discountItem.getSequenceNumber(), type));
            return;
        }
        ItemTicketData item = row(validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.VOID_LINE_COMMAND));
        if (item != null) {
            fire(new ShowVoidItemEvent(item));
        }
    }

    /** The line of the ticket at the row given (ARTI_TICKET_TABLE=1), or none. */
    private ItemTicketData row(String[] result) {
        if (result == null || terminal == null || result[1] == null || "".equals(result[1].trim())) {
            return null;
        }
        List items = terminal.getSessionData().getTicket().getItems();
        int row = Integer.parseInt(result[1].split(",")[0].trim());
        return items != null && row > 0 && row <= items.size() ? (ItemTicketData) items.get(row - 1) : null;
    }

    /**
     * F1 with a price (ARTI_DISPLAY2_TXT=2.00) and a department typed before the fields sells an
     * item that is not in the catalogue in that department at that price, as the department-store
     * view does; with no department it sets the price of the next item, as F5 its quantity.
     */
    @Override
    public void onInexistent(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.INEXISTENT_COMMAND);
        if (result == null || result[0] == null || "".equals(result[0].trim())) {
            return;
        }
        if (result[2] == null || "".equals(result[2].trim())) {
            fireNoProcess(new SetItemPriceEvent(result[0].trim()));
            return;
        }
        Map additionalData = new HashMap();
        additionalData.put("itemEntryMethod", EntryMethodData.KYD);
        fire(new AddItemEvent(result[2].trim(), result[0].trim(), EntryMethodData.KYD, additionalData));
    }

    /**
     * F11 (17) with nothing typed suspends the sale, Ctrl+E (301) opens its shipment data; the gift
     * key (Ctrl+G, 188) on a row of the ticket marks that line as a gift or takes the mark off; with
     * no row, the whole ticket. The department-store sale view takes these keys its own way.
     */
    @Override
    public void listen(MessageBean messageBean) {
        if (getClass() != SalesView.class) {
            super.listen(messageBean);
            return;
        }
        // F11 (17) with nothing typed suspends the sale (it is resumed later from the menu).
        if (getMotorKey(messageBean) == 17 && (validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, 17) != null
                || validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, 17) != null)) {
            fire(new SuspendTransactionPerformedEvent());
            return;
        }
        // Ctrl+E (301) opens the shipment data of the sale (its customer's delivery address and a note).
        if (getMotorKey(messageBean) == 301) {
            fire(new ShowShipmentEvent());
            return;
        }
        super.listen(messageBean);
        String[] result = getMotorKey(messageBean) == 188 ? validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, 188) : null;
        if (result != null && terminal != null) {
            ItemTicketData item = row(result);
            if (item != null) {
                fire(new CheckGiftItemTicketEvent(item.getSequenceNumber(), item.getCode(), Boolean.valueOf(!item.isGiftItem())));
            } else if (result[1] == null || "".equals(result[1].trim())) {
                fire(new CheckGiftTicketEvent(!terminal.getSessionData().getTicket().isGiftTicket()));
            }
        }
    }

    /** Home (item screen) opens the item search, which comes back to this sale. */
    @Override
    public void onItemScreen(MessageBean messageBean) {
        fire(new ShowFindItemsEvent(null, null, optionId));
    }

    /** The detail key shows the stock of the item whose code was typed, or of the line of the row given. */
    @Override
    public void onDetail(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.DETAIL_COMMAND);
        ItemTicketData item = row(result);
        String code = item != null ? item.getCode() : result != null && result[0] != null && !"".equals(result[0].trim()) ? result[0].trim() : null;
        if (code != null) {
            fire(new ConsultStockEvent(code, null, null, null, null, new Integer(0), new Integer(10), Boolean.FALSE));
        }
    }

    /** Back leaves the contingency ticket's data without loading it, leaves a discount's value, or keeps the sale. */
    @Override
    public void onBack(MessageBean messageBean) {
        cancelConfirmation = false;
        refundItems = null;
        if (recoverTrxData != null) {
            AdditionalRecoverTrxDataRequestEvent request = recoverTrxData;
            recoverTrxData = null;
            request.getCallback().onCancel();
        }
        if (discountType != null) {
            discountType = null;
            updateForm(terminal);
        }
        if (contingencyLoadInput) {
            contingencyLoadInput = false;
            fire(new ContingencyLoadInputCanceledEvent());
        }
    }

    @Override
    public void onCancel(MessageBean messageBean) {
        if (validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.CANCEL_COMMAND) != null) {
            fire(new CancelTransactionEvent(true));
        }
    }

    @Override
    public void onPromoScreen(MessageBean messageBean) {
        fire(new ShowPromotionsEvent());
    }

    @Override
    public void onPromoOption(MessageBean messageBean) {
        fire(new PromoOptionPerformedEvent());
    }

    /**
     * @see ISalesView#whenCancelTransactionConfirmed(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenCancelTransactionConfirmed(EventHandler handler) {
        addEventHandler(CancelTransactionConfirmedEvent.class, handler);
    }

    /**
     * @see ISalesView#whenReasonSaleTransactionDiscountPageFind(EventHandler)
     */
    @Override
    public void whenReasonSaleTransactionDiscountPageFind(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#updateReasonSaleTransactionDiscountPage(ReasonsRepresentation)
     */
    @Override
    public void updateReasonSaleTransactionDiscountPage(ReasonsRepresentation representation) {
    }

    /**
     * @see ISalesView#whenAddIntendedUsageToItem(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenAddIntendedUsageToItem(EventHandler handler) {
    }

    /**
     * @see ISalesView#whenReasonSaleTransactionDiscountConfirmed(EventHandler)
     */
    @Override
    public void whenReasonSaleTransactionDiscountConfirmed(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#showQuickSales(TerminalRepresentation)
     */
    @Override
    public void showQuickSales(TerminalRepresentation terminal) {
    }

    /**
     * @see ISalesView#setOptionId(Integer)
     */
    @Override
    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    /**
     * @see ISalesView#whenFindDispatches(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenFindDispatches(EventHandler handler) {
    }

    /**
     * @see ISalesView#showCancelConfirmation()
     */
    @Override
    public void showCancelConfirmation() {
        cancelConfirmation = true;
        MessageToDevice message = new MessageToDevice("CANCEL_CONFIRM_EVENT");
        message.putParameter("mensaje", Messages.get("label.cancelTransaction.confirm"));
        sendMessageToDeviceFocus(message);
    }

    /**
     * @see ISalesView#showDispatches(GasStationRepresentation)
     */
    @Override
    public void showDispatches(GasStationRepresentation gasStationRepresentation) {
    }

    /**
     * @see ISalesView#whenFindItemDetails(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenFindItemDetails(EventHandler handler) {
    }

    /**
     * @see ISalesView#whenFindItems(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenFindItems(EventHandler handler) {
    }

    /**
     * @see ISalesView#whenFindItemsExit(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenFindItemsExit(EventHandler handler) {
    }

    /**
     * @see ISalesView#whenFindPump(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenFindPump(EventHandler handler) {
    }

    /**
     * @see ISalesView#whenFindRelatedItems(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenFindRelatedItems(EventHandler handler) {
    }

    /**
     * @see ISalesView#whenFindWarrantiesItem(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenFindWarrantiesItem(EventHandler handler) {
    }

    /**
     * @see ISalesView#reloadFindItemsFilters(java.util.List,
     *      java.lang.Integer)
     */
    @Override
    public void reloadFindItemsFilters(List filters, Integer initialFilterIndex) {
    }

    /**
     * @see ISalesView#reloadFindItemsLabels(java.util.Map)
     */
    @Override
    public void reloadFindItemsLabels(Map labels) {
    }

    /**
     * @see ISalesView#resetReasonCodeToItem(com.norvimex.bridge.bcore.business.representations.ItemTicketData)
     */
    @Override
    public void resetReasonCodeToItem(ItemTicketData itemTicketData) {
    }

    /**
     * @see ISalesView#setScaleWeight(Float)
     */
    @Override
    public void setScaleWeight(Float weight) {
    }

    /**
     * @see ISalesView#whenGetHierarchyComboData(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenGetHierarchyComboData(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#getReasonDiscountItmItemsPerPage()
     */
    @Override
    public int getReasonDiscountItmItemsPerPage() {
        // Always returns 0 for the item discount reason page size. This is the same zero as the
        // other page-size getters in this class.
        return 0;
    }

    /**
     * @see ISalesView#getReasonDiscountTrnItemsPerPage()
     */
    @Override
    public int getReasonDiscountTrnItemsPerPage() {
        // Always returns 0 for the transaction discount reason page size.
        return 0;
    }

    /**
     * @see ISalesView#showItemDiscount(int, ItemTicketData)
     */
    @Override
    public void showItemDiscount(int discountId, ItemTicketData itemTicketData) {
        showDiscount(discountId, itemTicketData);
    }

    /**
     * @see ISalesView#whenShowItemDiscount(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenShowItemDiscount(EventHandler eventHandler) {
        addEventHandler(ShowItemDiscountEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#showItemDiscountReason(ReasonsRepresentation, java.lang.Integer, java.lang.Integer, java.lang.String)
     */
    @Override
    public void showItemDiscountReason(ReasonsRepresentation representation, Integer discountId, Integer itemId,
                                       String notes) {
    }

    /**
     * @see ISalesView#updateReasonSaleItemDiscountPage(ReasonsRepresentation)
     */
    @Override
    public void updateReasonSaleItemDiscountPage(ReasonsRepresentation representation) {
    }

    /**
     * @see ISalesView#whenReasonSaleItemDiscountConfirmed(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenReasonSaleItemDiscountConfirmed(EventHandler handler) {
    }

    /**
     * @see ISalesView#whenReasonSaleItemDiscountPageFind(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenReasonSaleItemDiscountPageFind(EventHandler handler) {
    }

    /**
     * @see ISalesView#whenScaleDataOccurred(EventHandler)
     */
    @Override
    public void whenScaleDataOccurred(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#whenScaleStatusUpdated(EventHandler)
     */
    @Override
    public void whenScaleStatusUpdated(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#whenStartScaleTimer(EventHandler)
     */
    @Override
    public void whenStartScaleTimer(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#whenStoptScaleTimer(EventHandler)
     */
    @Override
    public void whenStoptScaleTimer(EventHandler eventHandler) {
    }

    /**
     * @see ISalesView#whenVoidItemDiscount(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenVoidItemDiscount(EventHandler eventHandler) {
        addEventHandler(VoidItemDiscountEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#updateFindItemsTab(FindItemsRepresentation)
     */
    @Override
    public void updateFindItemsTab(FindItemsRepresentation findItems) {
    }

    /**
     * @see ISalesView#showFindItemsTab(TerminalRepresentation)
     */
    @Override
    public void showFindItemsTab(TerminalRepresentation terminal) {
    }

    /**
     * @see ISalesView#showPumps(GasStationRepresentation, boolean)
     */
    @Override
    public void showPumps(GasStationRepresentation gasStation, boolean showUnavailablePumps) {
    }

    /**
     * @see ISalesView#getCancelReasonItemsPerPage()
     */
    @Override
    public int getCancelReasonItemsPerPage() {
        // Always returns 0 for the cancel reason page size. This matches the value returned by
        // ShipmentView.
        return 0;
    }

    /**
     * @see ISalesView#setIsScannerActiveBySerialNumber(boolean)
     */
    @Override
    public void setIsScannerActiveBySerialNumber(boolean isScannerActiveBySerialNumber) {
    }

    /**
     * @see ISalesView#setScannerActive(boolean)
     */
    @Override
    public void setScannerActive(boolean scannerActive) {
        this.scannerActive = scannerActive;
    }

    /**
     * @see ISalesView#isScannerActive()
     */
    @Override
    public boolean isScannerActive() {
        return scannerActive;
    }

    /**
     * @see ISalesView#processSpecialKeyStroke(String)
     */
    @Override
    public void processSpecialKeyStroke(String keyCode) {
    }

    /**
     * @see ISalesView#whenClaimScanner(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenClaimScanner(EventHandler eventHandler) {
        addEventHandler(ClaimScannerEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#whenReleaseScanner(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenReleaseScanner(EventHandler eventHandler) {
        addEventHandler(ReleaseScannerEvent.class, eventHandler);
    }

    /**
     * @see ISalesView#processScannerDataOccurred(String)
     */
    @Override
    public void processScannerDataOccurred(String data) {
        // The scanned code is sold as a keyed one is, with the scanner as its entry method.
        Map additionalData = new HashMap();
        additionalData.put("itemEntryMethod", EntryMethodData.SCNR);
        fire(new AddItemEvent(data.trim(), EntryMethodData.SCNR, additionalData));
    }

    /**
     * @see ISalesView#fireStockReservation(AddItemEvent)
     */
    @Override
    public void fireStockReservation(AddItemEvent addItem) {
    }

    /**
     * @see com.norvimex.bridge.pos.sale.ISalesView#showCashdrawerOpenedMessage()
     */
    @Override
    public void showCashdrawerOpenedMessage() {
    }

    /**
     * @see ISalesView#changePublicity(ChangePublicityEvent)
     */
    @Override
    public void changePublicity(ChangePublicityEvent changePublicityEvent) {

    }

    /**
     * @see ISalesView#stopWaitingItemAddition(long)
     */
    @Override
    public void stopWaitingItemAddition(long addItemRequestCode) {
    }

    /**
     * @see ISalesView#startWaitingItemAddition(long, java.lang.String)
     */
    @Override
    public void startWaitingItemAddition(long addItemRequestCode, String itemDescription) {
    }



    /**
     * The gift key (188) with no row marks the whole ticket as a gift, or takes the mark off.
     */
    @Override
    public void whenGiftTicketChecked(EventHandler eventHandler) {
        addEventHandler(CheckGiftTicketEvent.class, eventHandler);
    }

    /**
     * The gift key (188) on a row of the ticket marks that line as a gift, or takes the mark off.
     */
    @Override
    public void whenGiftItemTicketChecked(EventHandler eventHandler) {
        addEventHandler(CheckGiftItemTicketEvent.class, eventHandler);
    }

    /**
     * This overload takes an ItemTicketData and shows nothing. The overload taking a caption and
     * an ItemData also shows nothing.
     */
    @Override
    public void showItemDetails(ItemTicketData itemTicketData) {

    }

    /**
     * Adding an item by code shows no effect here. Items reach the presenter only as AddItemEvent
     * through the handler registered in whenAddItem.
     */
    @Override
    public void addItem(String itemCode, EntryMethodData entryMethodData) {

    }

    /**
     * This overload also carries the raw scanner data and likewise has no effect in this view.
     */
    @Override
    public void addItem(String itemCode, String scannerData, EntryMethodData entryMethodData) {

    }

    /**
     * @see ISalesView#whenReserveStock(EventHandler)
     */
    @Override
    public void whenReserveStock(EventHandler eventHandler) {

    }

    /**
     * @see ISalesView#whenReserveStockConfirmed(EventHandler)
     */
    @Override
    public void whenReserveStockConfirmed(EventHandler eventHandler) {

    }

    /**
     * @see ISalesView#showStockReserveConfirmation(ReserveStockEvent)
     */
    @Override
    public void showStockReserveConfirmation(ReserveStockEvent reserveStockEvent) {

    }

    /**
     * @see ISalesView#fireStockReservation(ReasonSaleReturnConfirmedEvent)
     */
    @Override
    public void fireStockReservation(ReasonSaleReturnConfirmedEvent reasonSaleReturnConfirmedEvent) {

    }

    /**{@inheritDoc}
     *
     * @see ISalesView#whenRefundItemsSelectionAccepted(EventHandler)
     */
    @Override
    public void whenRefundItemsSelectionAccepted(EventHandler eventHandler) {
        addEventHandler(RefundItemsSelectionAcceptedEvent.class, eventHandler);
    }

    /**{@inheritDoc}
     *
     * @see ISalesView#whenRefundItemsTableRowChecked(EventHandler)
     */
    @Override
    public void whenRefundItemsTableRowChecked(EventHandler eventHandler) {

    }

    /**
     * Offers the original ticket's items to be given back, one row each (code, description,
     * quantity and amount); Enter with the rows chosen gives them back, Back leaves them.
     */
    @Override
    public void showRefundItemsSelection(List validItems) {
        refundItems = validItems;
        String[] rows = new String[validItems.size()];
        for (int i = 0; i < rows.length; i++) {
            ItemTicketData item = (ItemTicketData) validItems.get(i);
            rows[i] = item.getCode() + " " + item.getDescription() + " x " + item.getQty() + " = " + item.getExtendedPrice();
        }
        MessageToDevice message = new MessageToDevice("REFUND_ITEMS_EVENT");
        message.putParameter("articulos", rows);
        sendMessageToDeviceFocus(message);
    }

    /**
     * @see ISalesView#updateReasonForRefundItemsSelectionViewItem(ItemTicketData, String)
     */
    @Override
    public void updateReasonForRefundItemsSelectionViewItem(ItemTicketData itemTicketData, String reason) {

    }

    /**
     * @see ISalesView#showVoidItem(ItemTicketData)
     */
    @Override
    public void showVoidItem(ItemTicketData itemTicketData) {
        fire(new VoidItemEvent(itemTicketData.getSequenceNumber()));
    }

    /**
     * @see ISalesView#showStockConfirm(StockConfirmEvent)
     */
    @Override
    public void showStockConfirm(StockConfirmEvent stockConfirmEvent) {

    }

    /**
     * @see ISalesView#fireStockReservation(FindReasonSaleReturnSuccesfulEvent)
     */
    @Override
    public void fireStockReservation(FindReasonSaleReturnSuccesfulEvent findReasonSaleReturnSuccesfulEvent) {

    }

    /**
     * Does not register the handler for accepting a recovered transaction.
     */
    @Override
    public void whenRecoverTransactionAccepted(EventHandler eventHandler) {

    }

    /**
     * Does not register the handler for cancelling a recovered transaction.
     */
    @Override
    public void whenRecoverTransactionCanceled(EventHandler eventHandler) {

    }

    /**
     * @see ISalesView#isRecoverTransaction()
     */
    @Override
    public boolean isRecoverTransaction() {
        // Always false, so callers never see a recover transaction pending in this view.
        return false;
    }

    /**
     * Has nothing to hide, since isRecoverTransaction never reports one as shown.
     */
    @Override
    public void hideRecoverTransaction() {

    }

    /**
     * @see ISalesView#showRecoverTrxData(AdditionalRecoverTrxDataRequestEvent)
     */
    @Override
    public void showRecoverTrxData(AdditionalRecoverTrxDataRequestEvent additionalRecoverTrxDataRequestEvent) {
        // The original ticket of a return is asked on the additional-data prompt, one row a field,
        // typed under its name in upper case (ORIGINALTRXNUMBER=7); Enter hands them on, Back cancels.
        recoverTrxData = additionalRecoverTrxDataRequestEvent;
        List requests = recoverTrxData.getRepresentation().getFieldRequests();
        recoverTrxFields = new String[requests.size()];
        String[] rows = new String[recoverTrxFields.length];
        for (int i = 0; i < rows.length; i++) {
            FieldRequestData field = (FieldRequestData) requests.get(i);
            recoverTrxFields[i] = field.getField().toUpperCase();
            rows[i] = recoverTrxFields[i] + ": " + field.getMessage();
        }
        MessageToDevice message = new MessageToDevice("ADDITIONAL_DATA_EVENT");
        message.putParameter("titulo", recoverTrxData.getTitle());
        message.putParameter("campos", rows);
        sendMessageToDeviceFocus(message);
    }

    /**
     * The return reason popup is not displayed by this view.
     */
    @Override
    public void showSaleTransactionReturnEnterReasonPopupView(ReasonsRepresentation reasonsRepresentation, ItemTicketData itemTicketData) {

    }

    /**
     * Asks for the contingency ticket: the broadcast centers to choose from and the default type;
     * the entry line gives CONTINGENCIA_CENTRO_TXT, CONTINGENCIA_NUMERO_TXT and
     * CONTINGENCIA_TIPO_TXT, then Enter (Back leaves).
     */
    @Override
    public void showContingencyLoadInput(ContigencyLoadInputRepresentation contigencyLoadInputRepresentation) {
        contingencyLoadInput = true;
        MessageToDevice message = new MessageToDevice("CONTINGENCY_LOAD_EVENT");
        List centers = contigencyLoadInputRepresentation.getBroadcastCenterList();
        String[] rows = new String[centers.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = String.valueOf(centers.get(i));
        }
        message.putParameter("centros", rows);
        message.putParameter("tipo", contigencyLoadInputRepresentation.getType());
        sendMessageToDeviceFocus(message);
    }

    /**
     * Does not register the handler for accepting the policy number.
     */
    @Override
    public void whenDataRequiredPolicyNumberAccepted(EventHandler eventHandler) {

    }

    /**
     * Does not register the error handler, so errors raised from this view reach no handler
     * registered here.
     */
    @Override
    public void whenErrorOccurred(EventHandler eventHandler) {

    }

    @Override
    public void whenContingencyLoadInputAccepted(EventHandler eventHandler) {
        addEventHandler(ContingencyLoadInputAcceptedEvent.class, eventHandler);
    }

    @Override
    public void whenContingencyLoadInputCanceled(EventHandler eventHandler) {
        addEventHandler(ContingencyLoadInputCanceledEvent.class, eventHandler);
    }

    public void updateReasonSaleTransactionReturnPage(ReasonsRepresentation reasonsRepresentation) {

    }

    /**
     * Does not register the handler for finding the transaction return reason page.
     */
    @Override
    public void whenReasonSaleTransactionReturnPageFind(EventHandler eventHandler) {

    }

    /**
     * Does not register the handler for confirming the transaction return reason.
     */
    @Override
    public void whenReasonSaleTransactionReturnConfirmed(EventHandler eventHandler) {

    }

    /**
     * Registers the handler of the customer search asked for on the sale screen.
     */
    @Override
    public void whenShowFindCustomersEvent(EventHandler eventHandler) {
        addEventHandler(ShowFindCustomersEvent.class, eventHandler);
    }

    /**
     * The discount's value typed on its prompt: the presenter looks for the store's discount
     * reasons (the store files hold none, so it is applied at once).
     */
    @Override
    public void whenApplyItemDiscount(EventHandler eventHandler) {
        addEventHandler(ApplyItemDiscountEvent.class, eventHandler);
    }

    /**
     * Does not register the handler for adding a warranty item.
     */
    @Override
    public void whenAddWarrantyItem(EventHandler eventHandler) {

    }

    /**
     * Does not register the handler for the end budget selection.
     */
    @Override
    public void whenEndBudgetSelected(EventHandler eventHandler) {

    }

    @Override
    public void whenShowFindItems(EventHandler eventHandler) {
        addEventHandler(ShowFindItemsEvent.class, eventHandler);
    }

    /**
     * Does not register the handler for the needs-more-time prompt.
     */
    @Override
    public void whenShowNeedsMoreTime(EventHandler eventHandler) {

    }
}
