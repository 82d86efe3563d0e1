package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInputErrorEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.events.ItemDiscountAppliedEvent;
import com.norvimex.bridge.pos.sale.events.ItemDiscountVoidedEvent;
import com.norvimex.bridge.pos.sale.events.ShowRefundItemsSelectionEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountAppliedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountVoidedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.transaction.events.RefundTransactionFinishedEvent;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SalesModel extends AbstractModel implements ISalesModel {


    protected BridgeCore bridgeCore;
    protected DecimalNumber itemQty;

    protected DecimalNumber itemMagnitude;

    protected DecimalNumber itemPrice;

    protected Map savedAdditionalData = new HashMap();

    protected Integer optionId;

    
    /**
     * Starts a contingency transaction from an externally issued ticket. The work is queued as a
     * Task, and the transaction starts only when none is in course and the core is in
     * SelectTransactionActivity; otherwise the task does nothing. Retries after prompts re-enter
     * this method, so each retry queues a new task.
     */
    public void startContingencyTransaction(final String broadcastCenter, final String ticketNumber, final String ticketType, final Map additionalData) {
    	
    	// This must run before isReturnTransaction(), which reads optionId when no transaction is
    	// in course. Ticket types other than the four mapped ones leave optionId unchanged, so an
    	// earlier value still picks the branch.
    	this.setOptionIdFromTicketType(ticketType);    	

        if (this.isReturnTransaction()) {//Verifico devoluciones
            push(new Task() {
                public void execute(long taskId) {
                    try {
                        // When no transaction is in course or the activity is different, the task
                        // silently does nothing. No event is fired.
                        if ((!isTransactionInCourse()) && (bridgeCore.getActivity() instanceof SelectTransactionActivity)) {
                            if (additionalData != null && !additionalData.isEmpty()) {
                                // The entered data is merged into savedAdditionalData, never
                                // replaced. Values from earlier attempts stay unless a validation
                                // error below removes them, and every retry sends the accumulated
                                // map.
                                savedAdditionalData.putAll(additionalData);
                            }
                            bridgeCore.addAdditionalData(savedAdditionalData);
                            ((SelectTransactionActivity) bridgeCore.getActivity()).selectContingencyTransaction(broadcastCenter, ticketNumber, ticketType);
                            resetValues();
                            fire(new TransactionStartedEvent());

                            // The refund item selection is shown only when the ticket carries
                            // original items. An empty or null list fires nothing more after
                            // TransactionStartedEvent.
                            List originalItems = getTerminalRepresentation().getSessionData().getTicket().getOriginalItems();
                            if (originalItems != null && !originalItems.isEmpty()) {
                                fire(new ShowRefundItemsSelectionEvent(originalItems));
                            }
                        }
                    } catch (BcAdditionalDataRequiredException e) {
                        fire(new AdditionalDataRequestEvent(Messages.get("label.additionalData.returnItems.title"),
                                e.getAdditionalDataRepresentation(),
                                new AdditionalDataCallback() {
                                    public void process(Map additionalData) {
                                        // Retries the whole contingency start with the newly
                                        // entered data. Because the retry goes through
                                        // setOptionIdFromTicketType again, it takes the return
                                        // branch only while the ticket type still maps to a
                                        // return.
                                        startContingencyTransaction(broadcastCenter, ticketNumber, ticketType, additionalData);
                                    }

                                    public void onCancel() {
                                        resetValues();
                                        fire(new RefundTransactionFinishedEvent());
                                    }
                                }, new PopupCallback() {
                            public void execute() {
                                fire(new ReleaseScannerEvent());
                            }
                        }, new PopupCallback() {
                            public void execute() {
                                fire(new ClaimScannerEvent());
                            }
                        }));
                    } catch (final BcAuthorizationRequiredException ex) {
                        // If any requested authorization is "returnTransactionIfNotFound", the
                        // operator first sees a not-found error. Only after closing it is
                        // supervisor authorization requested; otherwise authorization is requested
                        // right away.
                        boolean returnNotFound = false;
                        for (Iterator iterator = ex.getAuthorizationsRepresentation().getAuthorizationRequests().iterator(); iterator.hasNext();){
                            AuthorizationRequestData authReq = (AuthorizationRequestData) iterator.next();
                            if ("returnTransactionIfNotFound".equals(authReq.getOperation())) {
                                returnNotFound = true;
                                break;
                            }
                        }

                        if (returnNotFound) {
                            Exception messageException = new Exception(Messages.get("error.return.notFound"));
                            fire(new ErrorOccurredEvent(messageException, null,
                                    new PopupCallback() {
                                        public void execute() {
                                            askForSupervisorAuth(ex);
                                        }
                                    }));
                        } else {
                            askForSupervisorAuth(ex);
                        }
                    } catch (BcBusinessException be) {
                        // Codes 10254 and 10253, and 10147 too because it is listed here first,
                        // end the refund: values are reset and closing the error popup fires
                        // RefundTransactionFinishedEvent. So 10147 never reaches the
                        // originalTrxStore removal in the retry branch below.
                        if ((10254 == be.getCode()) || (10253 == be.getCode()) || (10147 == be.getCode())) {
                            resetValues();
                            fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                public void execute() {
                                    fire(new RefundTransactionFinishedEvent());
                                }
                            }));
                        } else {
			            	/*ERRORES DE VALIDACION DE DATOS*/
                            if ((10145 == be.getCode()) || (10146 == be.getCode()) || (10147 == be.getCode()) || (10144 == be.getCode())) {
                                if (10145 == be.getCode()) {
                                    savedAdditionalData.remove("originalTrxDate");
                                }
                                if (10146 == be.getCode()) {
                                    savedAdditionalData.remove("originalTrxNumber");
                                }
                                if (10147 == be.getCode()) {
                                    savedAdditionalData.remove("originalTrxStore");
                                }

                                if (10144 == be.getCode()) {
                                    savedAdditionalData.remove("originalTrxTerminal");
                                }

                                fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                    public void execute() {
                                        startContingencyTransaction(broadcastCenter, ticketNumber, ticketType, savedAdditionalData);
                                    }
                                }));
                            } else {
                                resetValues();
                                // Any other business error clears the pending entry values and is
                                // rethrown out of the task. Unlike the BcException branch below,
                                // no ContingencyLoadInputErrorEvent is fired for it.
                                throw be;
                            }
                        }
                    } catch (BcException e) {
                        fire(new ContingencyLoadInputErrorEvent());
                        throw e;
                    }
                }
            });

        } else {//Transaccion NO Devolucion

            push(new Task() {
                public void execute(long taskId) {
                    try {
                        if ((!isTransactionInCourse()) && (bridgeCore.getActivity() instanceof SelectTransactionActivity)) {
                            ((SelectTransactionActivity) bridgeCore.getActivity()).selectContingencyTransaction(broadcastCenter, ticketNumber, ticketType);
                            fire(new TransactionStartedEvent());
                        }
                    } catch (final BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                // After authorization, the call is replayed with the original
                                // additionalData argument, not savedAdditionalData. The non-return
                                // path never touches the saved map.
                                startContingencyTransaction(broadcastCenter, ticketNumber, ticketType, additionalData);
                            }

                            public void onCancel() {
                                /* Nothing to do here. */
                            }
                        }));
                    } catch (BcException e) {
                        fire(new ContingencyLoadInputErrorEvent());
                        throw e;
                    }
                }
            });

        }
    
    }

	/**
	 * Maps the ticket type to an option id: "FC A" and "FC B" become SALE, "NC A" and "NC B"
	 * become RETURN. Any other value leaves optionId as it was. A null ticketType throws
	 * NullPointerException.
	 */
	private void setOptionIdFromTicketType(String ticketType) {
		
        if (ticketType.equals("FC A")) {
            setOptionId(new Integer(TransactionSubtype.SALE.getCode()));
        } else if (ticketType.equals("FC B")) {
            setOptionId(new Integer(TransactionSubtype.SALE.getCode()));
        } else {
            if (ticketType.equals("NC A")) {
                setOptionId(new Integer(TransactionSubtype.RETURN.getCode()));
            } else if (ticketType.equals("NC B")) {
                setOptionId(new Integer(TransactionSubtype.RETURN.getCode()));
            }
        }		
	}
	
	
    protected boolean isPrintingEnabled() {
        return isPrintingEnabled(getTerminalRepresentation().getSessionData().getTicket());
    }

    /**
     * Contingency tickets and orders never print. Otherwise printing depends on the terminal print
     * mode being exactly 1.
     */
    protected boolean isPrintingEnabled(TicketData ticket) {
        if (ticket.getContigencyFlag() || ticket.isOrder()) {
            return false;
        } else {
            return (getTerminalRepresentation().getPrintMode().intValue() == 1);
        }
    }

    protected void printTransactionStarted() {
        if (isPrintingEnabled()) {
            Date date = new Date();
            TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
            String operation = null;
            if ("TK".equals(ticket.getBillType())) {
                // optionId is unboxed here, so for a "TK" bill with a null optionId this throws
                // NullPointerException. An unmatched subtype prints the literal "NO DEFINIDA".
                if (TransactionSubtype.SALE.getCode() == optionId.intValue()) {
                    operation = Messages.get("label.transaction.billType.ticket");
                } else if (TransactionSubtype.BUDGET.getCode() == optionId.intValue()) {
                    operation = Messages.get("label.transaction.billType.budget");
                } else if (TransactionSubtype.EXCHANGE.getCode() == optionId.intValue()) {
                    operation = Messages.get("label.transaction.billType.exchange");
                } else operation = "NO DEFINIDA";
            } else if ("TF A".equals(ticket.getBillType())) {
                operation = Messages.get("label.transaction.billType.ticketA");
            } else if ("TF B".equals(ticket.getBillType())) {
                operation = Messages.get("label.transaction.billType.ticketB");
            } else if ("NC A".equals(ticket.getBillType())) {
                operation = Messages.get("label.transaction.billType.returnA");
            } else if ("NC B".equals(ticket.getBillType())) {
                operation = Messages.get("label.transaction.billType.returnB");
            }
            fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
                    .build("templates/sales/header.vcl", 5)
                    .putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
                    .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                    .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                    .putParameter("store", getTerminalRepresentation().getStoreCode())
                    .putParameter("operator", getTerminalRepresentation().getSessionData().getUserName())
                    .putParameter("terminal", getTerminalRepresentation().getTerminalCode())
                    .putParameter("transactionId", ticket.getTransactionNumber())
                    .putParameter("operation", operation)));
        }
    }


    /**
     * While a transaction is in course, the ticket's transaction type takes priority and is also
     * written back into optionId. After the transaction ends, that last value is what gets
     * returned. Returns null only when nothing was ever set.
     */
    public Integer getOptionId() {
        Integer trxType = null;
        if (isTransactionInCourse()) {
            trxType = getTerminalRepresentation().getSessionData().getTicket().getTransactionType();
            optionId = trxType;
        } else if (optionId != null) {
            trxType = optionId;
        }

        return trxType;
    }

    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    /**
     * This calls getOptionId() twice, so while a transaction is in course it reads the ticket
     * twice and overwrites optionId each time.
     */
    public boolean isReturnTransaction() {
        if (this.getOptionId() == null) return false;
        return (this.getOptionId().intValue() == TransactionSubtype.RETURN.getCode());
    }

    public boolean isReturnTransaction(int optionId) {
        return (TransactionSubtype.RETURN.getCode() == optionId);
    }

    public boolean isExchangeTransaction() {
        if (this.getOptionId() == null) return false;
        return (this.getOptionId().intValue() == TransactionSubtype.EXCHANGE.getCode());
    }

    /**
     * A null argument clears the quantity. A non-null value must match QUANTITY_PATTERN in full,
     * or ValidationException is thrown and the previous quantity is kept.
     */
    public void setItemQuantity(String qty) throws ValidationException {
        if (qty != null) {
            if (!ValidatorUtils.QUANTITY_PATTERN.matcher(qty).matches()) {
                throw new ValidationException("error.sales.quantity");
            } else {
                DecimalNumber qtyDN = new DecimalNumber(qty);
                this.itemQty = qtyDN;
            }
        } else {
            this.itemQty = null;
        }
    }

    public void setItemQuantity(DecimalNumber qty) {
        if (qty != null) {
            // The stored value is built from the argument rather than holding the caller's
            // instance.
            DecimalNumber qtyDN = new DecimalNumber(qty);
            this.itemQty = qtyDN;
        } else {
            this.itemQty = null;
        }
    }

    /**
     * Same rule as the quantity setter: null clears the value, and a mismatch throws without
     * changing the stored magnitude.
     */
    public void setItemMagnitude(String magnitude) throws ValidationException {
        if (magnitude != null) {
            if (!ValidatorUtils.MAGNITUDE_PATTERN.matcher(magnitude).matches()) {
                throw new ValidationException("error.sales.magnitude");
            } else {
                DecimalNumber magnitudeDN = new DecimalNumber(magnitude);
                this.itemMagnitude = magnitudeDN;
            }
        } else {
            this.itemMagnitude = null;
        }
    }

    /**
     * Same rule: null clears the price, and a value that does not fully match AMOUNT_PATTERN
     * throws and keeps the old price.
     */
    public void setItemPrice(String price) throws ValidationException {
        if (price != null) {
            if (!ValidatorUtils.AMOUNT_PATTERN.matcher(price).matches()) {
                throw new ValidationException("error.sales.price");
            } else {
                DecimalNumber priceDN = new DecimalNumber(price);
                this.itemPrice = priceDN;
            }
        } else {
            this.itemPrice = null;
        }
    }

    public void applyItemDiscount(Integer sequenceNumber, Integer discountType, String discountValue) {
        applyItemDiscount(sequenceNumber, discountType, discountValue, null);
    }

    public void applyItemDiscount(Integer sequenceNumber, Integer discountType, String discountValue, String reasonCode) {
        applyItemDiscount(sequenceNumber, discountType, discountValue, reasonCode, null);
    }

    public void applyItemDiscount(final Integer sequenceNumber, final Integer discountType, final String discountValue, final String reasonCode, final String reasonText) {
        push(new Task() {
            public void execute(long taskId) {
                DecimalNumber value = null;
                // A null or blank discount value is passed on as null instead of being rejected. A
                // non-blank value is trimmed before it is validated and parsed, so " 5.00 " is
                // accepted as 5.00.
                if ((discountValue != null) && (!"".equals(discountValue.trim()))) {
                    if (!ValidatorUtils.AMOUNT_PATTERN.matcher(discountValue.trim()).matches()) {
                        throw new ValidationException("error.sales.discount");
                    }
                    value = new DecimalNumber(discountValue.trim());
                }
                // Discounts need an active SellingActivity. Otherwise the task throws
                // "error.sales.trxNotInitialized".
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        ((SellingActivity) bridgeCore.getActivity()).applyDiscountToItem(sequenceNumber, discountType, value, null, reasonCode, reasonText);
                        resetValues();
                        fire(new ItemDiscountAppliedEvent());
                        // The discount is printed after the applied event is fired, and only when
                        // no authorization was required. Authorized attempts print on their
                        // replay.
                        printDiscount(sequenceNumber);
                    } catch (final BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                // On authorization, the request is replayed with the raw
                                // discountValue string, so it is validated again in the new task.
                                applyItemDiscount(sequenceNumber, discountType, discountValue, reasonCode, reasonText);
                            }

                            public void onCancel() {
                                /* Nothing to do here. */
                            }
                        }, new PopupCallback() {
                            public void execute() {
                                fire(new ReleaseScannerEvent());
                            }
                        }, new PopupCallback() {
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

    public void applyTransactionDiscount(Integer discountType, String discountValue) {
        applyTransactionDiscount(discountType, discountValue, null);
    }

    public void applyTransactionDiscount(Integer discountType, String discountValue, String reasonCode) {
        applyTransactionDiscount(discountType, discountValue, reasonCode, null);
    }

    public void applyTransactionDiscount(final Integer discountType, final String discountValue, final String reasonCode, final String reasonText) {
        push(new Task() {
            public void execute(long taskId) {
                DecimalNumber value = null;
                if ((discountValue != null) && (!"".equals(discountValue.trim()))) {
                    if (!ValidatorUtils.AMOUNT_PATTERN.matcher(discountValue.trim()).matches()) {
                        throw new ValidationException("error.sales.discount");
                    }
                    value = new DecimalNumber(discountValue.trim());
                }
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        ((SellingActivity) bridgeCore.getActivity()).applyDiscountToTransaction(value, discountType, reasonCode, reasonText);
                        resetValues();
                        fire(new TransactionDiscountAppliedEvent());
                    } catch (final BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                applyTransactionDiscount(discountType, discountValue, reasonCode, reasonText);
                            }

                            public void onCancel() {
                                /* Nothing to do here. */
                            }
                        }));
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    public void voidItemDiscount(final Integer sequenceNumber, final Integer type) {
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        ((SellingActivity) bridgeCore.getActivity()).voidItemDiscount(sequenceNumber, type, null);
                        resetValues();
                        // The item is looked up after the void succeeds, so the event carries the
                        // item's state after the void.
                        TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
                        ItemTicketData item = ticket.getItemBySequenceNumber(sequenceNumber);
                        fire(new ItemDiscountVoidedEvent(item));
                        printDiscount(sequenceNumber);
                    } catch (final BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                voidItemDiscount(sequenceNumber, type);
                            }

                            public void onCancel() {
                                /* Nothing to do here. */
                            }
                        }));
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    public void voidTransactionDiscount(final Integer type) {
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        ((SellingActivity) bridgeCore.getActivity()).voidTransactionDiscount(type);
                        resetValues();
                        fire(new TransactionDiscountVoidedEvent());
                    } catch (final BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                voidTransactionDiscount(type);
                            }

                            public void onCancel() {
                                /* Nothing to do here. */
                            }
                        }));
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }


    /**
     * Replaces a String entry in place with a DecimalNumber when it fully matches the pattern; a
     * mismatch throws errorMsg. Missing or null keys and existing DecimalNumber values are left
     * alone. A value of any other non-String type fails the String cast.
     */
    private void convertToDecimalNumber(Map extraArgs, String key, String errorMsg, Pattern pattern) {
        Object value = extraArgs.get(key);
        if (value != null && !(value instanceof DecimalNumber)) {
            if (pattern.matcher((String) value).matches()) {
                extraArgs.put(key, new DecimalNumber((String) value));
            } else {
                throw new ValidationException(errorMsg);
            }
        }
    }

    /**
     * Writes the same value back under the same key, so the map's contents do not change. A value
     * that is neither a DecimalNumber nor a String fails the String cast.
     */
    private void convertToString(Map extraArgs, String key) {
        Object value = extraArgs.get(key);
        if (value != null && !(value instanceof DecimalNumber)) {
            extraArgs.put(key, (String) value);
        }
    }

    /**
     * Normalizes item price, quantity and magnitude in the caller's map itself. A null map is
     * ignored, and the first invalid entry throws, leaving the earlier keys already converted.
     */
    protected void convert(Map extraArgs) {
        if (extraArgs != null) {
            convertToDecimalNumber(extraArgs, "itemPrice", "error.sales.price", ValidatorUtils.AMOUNT_PATTERN);
            convertToDecimalNumber(extraArgs, "itemQty", "error.sales.quantity", ValidatorUtils.QUANTITY_PATTERN);
            convertToDecimalNumber(extraArgs, "itemMagnitude", "error.sales.magnitude", ValidatorUtils.MAGNITUDE_PATTERN);
        }
    }

}
