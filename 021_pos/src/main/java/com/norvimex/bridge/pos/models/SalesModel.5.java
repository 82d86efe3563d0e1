package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.events.PromoOptionChangedEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemSuccesfulEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SalesModel extends AbstractModel implements ISalesModel {

    protected BridgeCore bridgeCore;



    protected boolean itemExchange = false;

    /**
     * Atributos que almacenan los datos de lectura actuales del item
     */
    protected DecimalNumber itemQty;
    protected DecimalNumber itemMagnitude;
    protected DecimalNumber itemPrice;

    /**
     * Vector de informaciones adicionales que serán pasadas los cores
     */
    protected Map savedAdditionalData = new HashMap();

    /**
     * Vector de autorizaciones hechas en la operación actual
     */
    protected List operationsAuthorized = new ArrayList();


    // <editor-fold defaultstate="collapsed" desc="Util">

    public TerminalRepresentation getTerminalRepresentation() {
        if ((bridgeCore.getRepresentation()!=null)&&(bridgeCore.getRepresentation() instanceof TerminalRepresentation))
            return (TerminalRepresentation) bridgeCore.getRepresentation();
        return null;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed"  desc="Selling Methods">

    public void updateItem(ItemTicketData updatedItem) {
        System.out.println("Item updated: qty = " + updatedItem.getQty());

        resetValues();
    }

    public void voidItem(final Integer sequenceNumber) {
        voidItem(sequenceNumber, null, null, null, null, null, null);
    }

    public void voidItem(final Integer sequenceNumber, final Boolean stockReservationRequired,
                         final String stockReservationId, final String stockReservationStoreCode, final String stockReservationLocaltionCode, final String stockReservationRevenueCenterCode,
                         final String stockReservationItemInventoryStateCode) {
        // Queued as a task so the void runs through the model's task queue rather than on the
        // caller's thread.
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        ((SellingActivity) bridgeCore.getActivity()).voidItem(
                                sequenceNumber,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null, stockReservationRequired, stockReservationId,
                                stockReservationStoreCode, stockReservationLocaltionCode,
                                stockReservationRevenueCenterCode,
                                stockReservationItemInventoryStateCode
                        );

                        // The model's values are reset before the success event fires and before
                        // printing, so listeners see cleared item values.
                        resetValues();
                        fire(new VoidItemSuccesfulEvent((TerminalRepresentation) bridgeCore.getRepresentation()));
                        printItem();

                    } catch (BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                                new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove,authorizationEntryMethod);
                                // Retries the void once the approval values are stored as
                                // additional data for the core. Cancelling does nothing, which
                                // leaves the item in place.
                                voidItem(sequenceNumber, stockReservationRequired, stockReservationId,
                                        stockReservationStoreCode, stockReservationLocaltionCode,
                                        stockReservationRevenueCenterCode,
                                        stockReservationItemInventoryStateCode);
                            }

                            public void onCancel() {
                            }
                        },
                                new PopupCallback() {
                                    public void execute() {
                                        fire(new ReleaseScannerEvent());
                                    }
                                },
                                new PopupCallback() {
                                    public void execute() {
                                        fire(new ClaimScannerEvent());
                                    }
                                }));
                    }
                } else {
                    // Voiding outside a selling activity is reported as an uninitialized
                    // transaction.
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    public void voidItem(final String code, final String quantity, final String magnitude, final String price) {
        voidItem(code, quantity, magnitude, price, null, null, null, null, null, null);
    }

    public void voidItem(final String code, final String quantity,
                         final String magnitude, final String price,
                         final Boolean stockReservationRequired,
                         final String stockReservationId,
                         final String stockReservationStoreCode,
                         final String stockReservationLocaltionCode,
                         final String stockReservationRevenueCenterCode,
                         final String stockReservationItemInventoryStateCode) {
        push(new Task() {
            public void execute(long taskId) {

                // These locals shadow the fields of the same name, so parsing here never changes
                // the model's stored item values.
                DecimalNumber itemPrice = null;
                DecimalNumber itemQty = null;
                DecimalNumber itemMgn = null;
                String itemDpt = null;

                // Starts at zero so that a code with no matching lines falls through to the
                // branches that do not depend on the quantity sold.
                DecimalNumber qtySold = DecimalNumber.ZERO;

                // Each optional argument must first match its pattern and then be strictly greater
                // than zero, otherwise the task fails with the matching message key. A null
                // argument skips validation and stays null.
                if (price != null) {
                    if (!ValidatorUtils.AMOUNT_PATTERN.matcher(price).matches())
                        throw new ValidationException("error.sales.price");

                    itemPrice = new DecimalNumber(price);
                    if (!itemPrice.greater(DecimalNumber.ZERO))
                        throw new ValidationException("error.sales.price");
                }
                if (quantity != null) {
                    if (!ValidatorUtils.QUANTITY_PATTERN.matcher(quantity).matches())
                        throw new ValidationException("error.sales.quantity");

                    itemQty = new DecimalNumber(quantity);
                    if (!itemQty.greater(DecimalNumber.ZERO))
                        throw new ValidationException("error.sales.quantity");
                }
                if (magnitude != null) {
                    if (!ValidatorUtils.MAGNITUDE_PATTERN.matcher(magnitude).matches())
                        throw new ValidationException("error.sales.magnitude");

                    itemMgn = new DecimalNumber(magnitude);
                    if (!itemMgn.greater(DecimalNumber.ZERO))
                        throw new ValidationException("error.sales.magnitude");
                }

                // The cast assumes the current representation is a TerminalRepresentation, and a
                // missing ticket is reported as an uninitialized transaction.
                TicketData ticket = ((TerminalRepresentation) bridgeCore.getRepresentation()).getSessionData().getTicket();
                if (ticket == null) {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }

                // Only lines with this code that are neither voided nor void, and whose sale price
                // was not modified, count toward the quantity sold. Lines with a flag of null are
                // treated as unmodified.
                Iterator i = ticket.getItems().iterator();
                while (i.hasNext()) {
                    ItemTicketData item = (ItemTicketData) i.next();
                    // Calls equals on code, so a null code throws as soon as the ticket has an
                    // item.
                    if (code.equals(item.getCode()) && !item.isVoided() &&
                            !item.isVoid() &&
                            (item.getPriceSaleModified()==null || !item.getPriceSaleModified().booleanValue())) {
                        // Quantities are summed as integers, so fractional quantities are
                        // truncated. For example, lines of 1.5 and 2 give a sum of 3. Non-positive
                        // quantities are skipped.
                        if (item.getQty().greater(DecimalNumber.ZERO))
                            qtySold = new DecimalNumber(qtySold.intValue() + item.getQty().intValue());

                        if (itemPrice != null && itemPrice.equals(item.getActualUnitPrice()))
                            itemDpt = (item.getDepartament() != null) ? item.getDepartament().toString() : null;
                    }
                }

                // When a quantity is typed without a price and more than one unit of the code is
                // still sold, only the quantity is passed to the core, so price, magnitude and
                // department are dropped.
                if (itemQty != null && itemPrice == null && qtySold.greater(DecimalNumber.ONE)) {
                    itemPrice = null;
                    itemMgn = null;
                    itemDpt = null;
                } else if (itemMgn != null && itemMgn.greater(DecimalNumber.ZERO)) {
                    itemQty = null;
                    itemPrice = null;
                    itemDpt = null;
                } else if (itemPrice != null && itemDpt != null) {
                    itemQty = null;
                    itemMgn = null;
                } else if (itemPrice != null && itemQty != null) {
                    itemDpt = null;
                    itemMgn = null;
                } else {
                    itemQty = null;
                    itemPrice = null;
                    itemMgn = null;
                    itemDpt = null;
                }

                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        ((SellingActivity) bridgeCore.getActivity()).voidItem(
                                null,
                                code,
                                itemQty,
                                itemPrice,
                                itemDpt,
                                itemMgn,
                                null, stockReservationRequired, stockReservationId,
                                stockReservationStoreCode, stockReservationLocaltionCode,
                                stockReservationRevenueCenterCode,
                                stockReservationItemInventoryStateCode
                        );
                        resetValues();
                        fire(new VoidItemSuccesfulEvent((TerminalRepresentation) bridgeCore.getRepresentation()));
                        printItem();
                    } catch (BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                                new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove,authorizationEntryMethod);
                                // After supervisor approval the whole void is queued again with
                                // the original raw strings, so validation and the matching rules
                                // are rerun against the ticket as it is now.
                                voidItem(code, quantity, magnitude, price, stockReservationRequired, stockReservationId,
                                        stockReservationStoreCode, stockReservationLocaltionCode,
                                        stockReservationRevenueCenterCode,
                                        stockReservationItemInventoryStateCode);
                            }

                            public void onCancel() {
                            }
                        }));
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }


    protected void printItem() {
        List items = getTerminalRepresentation().getSessionData().getTicket().getItems();
        if (isPrintingEnabled() && items.size() > 0) {
            // Walk back over the trailing linked items to the last main item
            int i = items.size()-1;
            for (;i>= 0 && ((ItemTicketData) items.get(i)).getLinkedItem();i--){
            }
            List itemsToPrint = items.subList(i, items.size());
            // When the block covers the whole ticket, this is the first item printed, so the list
            // header is printed once before it.
            if(itemsToPrint.size() == items.size()){
                fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/itemsListHeader.vcl", 5)
                ));
            }
            fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/concomitantItemsList.vcl", 5)
                    .putParameter("items", itemsToPrint)
                    .putParameter("isReturn", isReturn())
            ));


        }
        // The external display step runs even when printing is disabled, and it needs at least one
        // item, because an empty ticket makes the index -1 and get throws.
        int i = items.size()-1;
        for (;i>= 0 && ((ItemTicketData) items.get(i)).getLinkedItem();i--){
        }
        ItemTicketData item = (ItemTicketData) items.get(i);

        // The description is cut to 20 characters for the display line. Quantity is padded to 5,
        // and the price to 12 with a leading minus for returned items.
        String itemDescription = item.getDescription().length() > 20 ? item.getDescription().substring(0, 20) : item.getDescription();

        showSelectionExtDisplay(
                itemDescription,
                getLeftMessage(item.getQty().toString(), 5) + "   " +
                getRightMessage((item.isReturned() ? "-" : "") + item.getExtendedPrice().toString(), 12)  
        );


    }

    private void audit(){
        List items = getTerminalRepresentation().getSessionData().getTicket().getItems();
        int i = items.size() - 1;
        // Only the last item is audited, and only when it is new and flagged for the exception
        // log.
        if (items.size() > 0 && ((ItemTicketData) items.get(i)).getNew() && ((ItemTicketData) items.get(i)).getRecordInExceptionLog()) {
            ItemTicketData itData = (ItemTicketData) items.get(i);
            fireLater(new ElectronicAuditEvent(
                    "INFO",
                    "ITEM TO AUDIT",
                    "ITEM code: " + itData.getCode() +
                            " description:" + itData.getDescription() +
                            " quantity:" + itData.getQty() +
                            " price:" + itData.getActualUnitPrice() +
                            " dep:" + itData.getDepartament() +
                            " void:" + String.valueOf(itData.isVoid())
            ));
        }
    }

    protected void printItemsList() {
        if (isPrintingEnabled()) {
            List items = getTerminalRepresentation().getSessionData().getTicket().getItems();
            if (!items.isEmpty()) {
                fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/itemsListHeader.vcl", 5)
                ));
                fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/concomitantItemsList.vcl", 5)
                        .putParameter("items", items)
                        .putParameter("isReturn", isReturn())
                ));
            }
        }
    }

    /**
     * Compares the ticket's transaction type code against the RETURN subtype code.
     */
    protected Boolean isReturn () {
        TicketData ticket =  getTerminalRepresentation().getSessionData().getTicket();
        int transactionSubType = ticket.getTransactionType();
        Boolean isReturn = TransactionSubtype.RETURN.getCode() == transactionSubType ;
        return isReturn;
    }



    /**
     * Kits print the discounts of their components, and other items print only their last
     * discount.
     */
    protected void printDiscount(Integer sequenceNumber) {
        if (isPrintingEnabled()) {
            TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
            ItemTicketData item = ticket.getItemBySequenceNumber(sequenceNumber);
            if (Boolean.TRUE.equals(item.getIsKit())) {
                printKitComponentDiscount(item, ticket);
            } else {
                printItemDiscount(item);
            }
        }
    }

    protected void printItemDiscount(ItemTicketData item) {
        // Prints the most recent discount, the last in the list. The item must have at least one
        // discount.
        DiscountData discount = (DiscountData) item.getDiscounts().get(item.getDiscounts().size() - 1);
        fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/discount.vcl", 5)
                .putParameter("discount", discount)
        ));
    }

    /**
     * Components are matched to this kit by both the parent barcode and the parent sequence
     * number, so two instances of the same kit on one ticket stay apart. If no component has
     * discounts, the kit's own discount is printed instead.
     */
    protected void printKitComponentDiscount(ItemTicketData item, TicketData ticket) {
        List<ItemTicketData> itemsToPrintDiscount = new ArrayList<ItemTicketData>();

        List<ItemTicketData> items = ticket.getItems();
        String kitBarcode = item.getCode();
        Integer kitSequenceNumber = item.getSequenceNumber();

        // With a null or empty item list nothing is printed, not even the kit's own discount.
        if (null != items && !items.isEmpty()) {
            for (Iterator it = items.iterator(); it.hasNext();) {
                ItemTicketData itemTicket = (ItemTicketData)it.next();
                if (Boolean.TRUE.equals(itemTicket.getIsKitComponent()) && kitBarcode.equals(itemTicket.getParentKitBarcode())
                        && kitSequenceNumber.equals(itemTicket.getParentKitSequenceNumber())
                        && null != itemTicket.getDiscounts() && !itemTicket.getDiscounts().isEmpty()) {
                    itemsToPrintDiscount.add(itemTicket);
                }
            }
            if (null != itemsToPrintDiscount && !itemsToPrintDiscount.isEmpty()) {
                printDiscountList(itemsToPrintDiscount);
            } else {
                printItemDiscount(item);
            }
        }
    }

    protected void printDiscountList(List<ItemTicketData> itemsToPrintDiscount) {
        if (null != itemsToPrintDiscount && !itemsToPrintDiscount.isEmpty()) {
            for (Iterator it=itemsToPrintDiscount.iterator(); it.hasNext();) {
                ItemTicketData itemTicketData = (ItemTicketData)it.next();
                printItemDiscount(itemTicketData);
            }
        }
    }

    public void logoff() {
        // Values are cleared right away, before the queued logoff runs.
        resetValues();
        push(new Task() {
            public void execute(long taskId) {
                // Special logoff is only supported from selling or transaction selection. In any
                // other activity the task does nothing and no event fires.
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    ((SellingActivity) bridgeCore.getActivity()).specialLogoff();
                    fire(new SpecialLogoffSuccessfulEvent());
                } else if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
                    ((SelectTransactionActivity) bridgeCore.getActivity()).specialLogoff();
                    fire(new SpecialLogoffSuccessfulEvent());
                }
            }
        });
    }


    protected void printLogoff() {
        Date date = new Date();
        fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/login/logoff.vcl", 5)
                .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                .putParameter("store", getTerminalRepresentation().getStoreCode())
                .putParameter("operator", (getTerminalRepresentation().getSessionData() == null)?"":getTerminalRepresentation().getSessionData().getUserName())
                .putParameter("terminal", getTerminalRepresentation().getTerminalCode())
                .putParameter("transactionId", (getTerminalRepresentation().getSessionData() == null)?"":getTerminalRepresentation().getSessionData().getLastTransactionNumber())
        ));
    }


    public void suspendTransaction() {
        resetValues();
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {

                        // The ticket is captured before suspending so the receipt can still be
                        // printed from it after the core has suspended the transaction.
                        TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
                        fireLater(new ElectronicAuditEvent(
                                "INFO",
                                "SUSPEND TRANSACTION",
                                "Transaction to Suspend:" + getTerminalRepresentation().getSessionData().getTicket().getTransactionNumber()
                        ));
                        ((SellingActivity) bridgeCore.getActivity()).suspendTransaction();
                        fire(new SuspendTransactionSuccessfulEvent());
                        printTransactionSuspended(ticket);
                    } catch (BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                                new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove,authorizationEntryMethod);
                                // A retry after approval calls suspendTransaction again, which
                                // also resets values and queues a new task.
                                suspendTransaction();
                            }

                            public void onCancel() {
                            }
                        },
                                new PopupCallback() {
                                    public void execute() {
                                        fire(new ReleaseScannerEvent());
                                    }
                                },
                                new PopupCallback() {
                                    public void execute() {
                                        fire(new ClaimScannerEvent());
                                    }
                                }));
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    protected void printTransactionSuspended(TicketData ticket) {
        Date date = new Date();
        fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/trxSuspended.vcl", 5)
                .putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
                .putParameter("barcodeData", ticket.getBarcode())
                .putParameter("store", ticket.getStoreCode())
                .putParameter("terminal", ticket.getTerminalCode())
                .putParameter("trxNumber", ticket.getTransactionNumber())
        ));
    }


    /**
     * Clears the per-operation item values, the saved data and the list of approvals made in the
     * current operation.
     */
    public void resetValues() {
        itemQty = null;
        itemMagnitude = null;
        itemPrice = null;
        savedAdditionalData.clear();
        operationsAuthorized.clear();
        itemExchange = false;

    }



    public void changePromoOption() {
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {

                    // Moves to the next promo option by adding one and totalizing again. Nothing
                    // happens when no option is selected yet.
                    if (getTerminalRepresentation().getSessionData().getTicket().getPromoOptionSelected() != null) {
                        Integer promoOption = new Integer(getTerminalRepresentation().getSessionData().getTicket().getPromoOptionSelected().intValue() + 1);
                        Map extraArgs = new HashMap();
                        extraArgs.put("promoOptionSelected", promoOption);
                        ((SellingActivity) bridgeCore.getActivity()).totalizeTransaction(null, extraArgs);
                        fireLater(new ElectronicAuditEvent(
                                "INFO",
                                "CHANGE PROMO OPTION",
                                "promoOptionSelected:" + promoOption
                        ));
                        fire(new PromoOptionChangedEvent());
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    /**
     * Stores supervisor credentials and the approvals list in the core's additional data for the
     * retried operation. The audit entry records the supervisor name and operations, but not the
     * password.
     */
    protected void setAuthorizationValues(String name, String password, String operationsToApprove, String entryMethod) {
        bridgeCore.addAdditionalData("supervisorName", name);
        bridgeCore.addAdditionalData("supervisorPassword", password);
        bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
        // Passes the list object itself, so later changes to operationsAuthorized, including
        // clearing it in resetValues, are seen through this entry.
        bridgeCore.addAdditionalData("operationsApprovedInCurrentOperation", operationsAuthorized);
        bridgeCore.addAdditionalData("supervisorEntryMethod", entryMethod);

        fireLater(new ElectronicAuditEvent(
                "AUTHORIZATION",
                "AUTHORIZATION EVENT",
                " AUTHORIZATION " + "supervisorName" + ":" + name +
                " " + "operationsToApprove" + ":" + operationsToApprove));
    }

    private void setWarrantyValues(String itemCode, String serial, String date) {
        bridgeCore.addAdditionalData("itemCode", itemCode);
        bridgeCore.addAdditionalData("itemSerial", serial);
        bridgeCore.addAdditionalData("warrantyDate", date);
    }

    


}






// </editor-fold>
