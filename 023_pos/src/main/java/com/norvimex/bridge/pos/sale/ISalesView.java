/*
 * Declares the contract for a sales screen, adding its own members to those of three inherited
 * interfaces for keyboard management, generic scanner activation and keyboard view. Members named
 * when... take an EventHandler to register for one user action. The show..., update..., reload...
 * and on... members take the data to render. Several members are grouped by shared inputs. Each
 * reason list has an update...Page method, a ...PageFind handler and an int items-per-page getter.
 * Add-item waiting is tracked by a long task id, and stock reservation has its own show and fire
 * members. No behaviour is defined here, so each rule below comes from the signatures alone.
 */
package com.norvimex.bridge.pos.sale;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.GasStationRepresentation;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.WarrantyRepresentation;
import com.norvimex.bridge.bcore.business.representations.contigency.ContigencyLoadInputRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;
import com.norvimex.bridge.pos.devices.scanner.IGenericScannerActivation;
import com.norvimex.bridge.pos.publicity.events.ChangePublicityEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleReturnSuccesfulEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.ReasonSaleReturnConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.StockConfirmEvent;
import com.norvimex.bridge.pos.selection.events.AdditionalRecoverTrxDataRequestEvent;
import com.norvimex.bridge.pos.stock.events.ReserveStockEvent;

import java.util.List;
import java.util.Map;

public interface ISalesView extends IKeyboardManageableView, IGenericScannerActivation, IKeyboardView
{
	void resetForm();

	/**
	 * Takes the whole TerminalRepresentation, the same type that showPromotions, showQuickSales,
	 * showFindItemsTab and showForAssistant receive.
	 */
	void updateForm(final TerminalRepresentation terminal);

	/**
	 * The option id is a boxed Integer here and may be null. showItemDiscount and
	 * showTransactionDiscount take a primitive int instead.
	 */
	void setOptionId(final Integer selectedOptionId);
	
	void showItemDetails(final ItemTicketData item);

	void showCancelConfirmation();

	void showReturnToSelectionConfirmation();

	void showCancelReason(final ReasonsRepresentation representation);

	/**
	 * Unlike the transaction variant below, this takes a sequence number to tie the reason to one
	 * item. The amount travels as a String, as ApplyItemDiscountEvent's value does.
	 */
	void showItemDiscountReason(final ReasonsRepresentation representation, final Integer sequenceNumber, final Integer discountTypeID, final String discountAmount);

	void showTransactionDiscountReason(final ReasonsRepresentation representation, final Integer discountTypeID, final String discountAmount);

	/**
	 * The four stock reservation parameters match fields held by AddItemEvent: the required flag,
	 * the inventory state code, the store code and the confirmation flag. There are no location or
	 * revenue center codes here, and additionalData is a raw Map.
	 */
	void showSaleReturnReason(final ReasonsRepresentation representation, final String transactionNumber, final String itemCode, final String price, final String quantity, final EntryMethodData entryMethod, final Map additionalData, final Boolean stockReservationRequired, final String stockReservationItemInventoryStateCode, final String stockReservationStoreCode, final Boolean stockReservationConfirmationRequired);

	void showSaleTransactionReturnEnterReasonPopupView(final ReasonsRepresentation reasons, final ItemTicketData uiItemTicketData);

	boolean isRecoverTransaction();

	void hideRecoverTransaction();

	void resetReasonCodeToItem(final ItemTicketData uiItemTicketData);

	/**
	 * Each update...Page method receives one page of reasons for its list. The matching
	 * ...PageFind handler and items-per-page getter belong to the same list.
	 */
	void updateReasonSaleReturnPage(final ReasonsRepresentation representation);

	void updateCancelReasonPage(final ReasonsRepresentation representation);

	void updateReasonSaleItemDiscountPage(final ReasonsRepresentation representation);

	void updateReasonSaleTransactionDiscountPage(final ReasonsRepresentation representation);

	void updateReasonSaleTransactionReturnPage(final ReasonsRepresentation representation);

	/**
	 * The quantity is passed as a String, not a number.
	 */
	void updateReasonForRefundItemsSelectionViewItem(final ItemTicketData uiItemTicketData, final String quantity);

	/**
	 * Returns a primitive int page size, so an implementation must give a value even when the list
	 * is empty.
	 */
	int getCancelReasonItemsPerPage();

	int getReasonDiscountItmItemsPerPage();

	int getReasonDiscountTrnItemsPerPage();

	int getReasonSaleReturnItemsPerPage();

	/**
	 * selectedOptionID is a primitive int, so passing the Integer from setOptionId when it is null
	 * throws NullPointerException on unboxing.
	 */
	void showItemDiscount(final int selectedOptionID, final ItemTicketData item);

	void showTransactionDiscount(final int selectedOptionID);

	void showVoidItem(final ItemTicketData selectedItem);

	void showPromotions(final TerminalRepresentation terminal);

	void showQuickSales(final TerminalRepresentation terminal);

	/**
	 * The refund list is answered through whenRefundItemsSelectionAccepted and
	 * whenRefundItemsTableRowChecked.
	 */
	void showRefundItemsSelection(final List<ItemTicketData> refundItems);

	/**
	 * The long task id pairs with the one in AddItemTaskStartedEvent, which carries the same code.
	 */
	void startWaitingItemAddition(final long taskId, final String code);
	
	/**
	 * Takes only the task id, so it can match only an earlier start that used the same id.
	 */
	void stopWaitingItemAddition(final long taskId);

	/**
	 * Mirrors AddItemEvent's (code, entryMethod) constructor. The overload below adds a String
	 * quantity, like AddItemEvent's three-argument form.
	 */
	void addItem(final String code, final EntryMethodData entryMethod);

	void addItem(final String code, final String quantity, final EntryMethodData entryMethod);

	void showCashdrawerOpenedMessage();

	void showFindItemsTab(TerminalRepresentation terminal);

	void updateFindItemsTab(FindItemsRepresentation findItems);

	/**
	 * Takes a raw List of filter options and a nullable Integer default.
	 */
	void reloadFindItemsFilters(List mainFilterOptions, Integer defaultValue);

	/**
	 * Labels arrive as a String-to-String map.
	 */
	void reloadFindItemsLabels(Map<String, String> labels);

	void showSalesItemsTab();

	/**
	 * Scanner input arrives as a raw String, with no entry method attached.
	 */
	void processScannerDataOccurred(final String data);
	
	void whenCancelTransaction(final EventHandler handler);

	void whenReturnToSelection(final EventHandler handler);
	
	void whenAddItem(final EventHandler handler);
	
	void whenSetItemQuantity(final EventHandler handler);
	
	void whenSetItemMagnitude(final EventHandler handler);
	
	void whenSetItemPrice(final EventHandler handler);

	void whenLogoffPerformed(final EventHandler handler);

	void whenSuspendTransactionPerformed(final EventHandler handler);
	
	void whenShowItemDetails(final EventHandler handler);

	void whenFindItemDetails(final EventHandler handler);
	
	void whenCancelTransactionConfirmed(final EventHandler handler);
	
	void whenReasonCancelTransactionConfirmed(final EventHandler handler);
	
	void whenReasonCancelPageFind(final EventHandler handler);
	
	void whenReasonSaleItemDiscountConfirmed(final EventHandler handler);
	
	void whenReasonSaleItemDiscountPageFind(final EventHandler handler);

	void whenReasonSaleTransactionDiscountConfirmed(final EventHandler handler);

	void whenReasonSaleTransactionDiscountPageFind(final EventHandler handler);

	void whenReasonSaleReturnConfirmed(final EventHandler handler);

	void whenReasonSaleReturnPageFind(final EventHandler handler);
	
	void whenShowItemDiscount(final EventHandler handler);

	void whenApplyItemDiscount(final EventHandler handler);

	void whenVoidItemDiscount(final EventHandler handler);

	void whenShowTransactionDiscount(final EventHandler handler);

	void whenApplyTransactionDiscount(final EventHandler handler);

	void whenVoidTransactionDiscount(final EventHandler handler);

	void whenShowVoidItem(final EventHandler handler);
	
	void whenVoidItem(final EventHandler handler);
	
	void whenShowPromotions(final EventHandler handler);
	
	void whenPaymentSelected(final EventHandler handler);

	void whenPromoOptionPerformed(final EventHandler handler);

	void whenErrorOccurred(final EventHandler handler);

	void whenRefundItemsSelectionAccepted(final EventHandler handler);

	void whenRequestCashdrawerOpening(final EventHandler handler);

	void whenShowFindItems(final EventHandler handler);

	void whenFindItems(final EventHandler handler);

	void whenFindRelatedItems(final EventHandler handler);

	void whenGetHierarchyComboData(final EventHandler handler);

	void whenFindItemsExit(final EventHandler handler);

	void whenShowFindCustomersEvent(final EventHandler handler);

	/**
	 * Info takes a title and a message, while showError below takes only the message.
	 */
	void showInfo(final String title, final String infoMessage);

	void showError(final String errorMessage);

	void whenConsultStock(final EventHandler handler);

	void onStockView(final StockRepresentation stock);

	void whenFindWarrantiesItem(final EventHandler handler);

	/**
	 * The item is identified by both an Integer key and a String code.
	 */
	void onPolicyNumberView(final Integer itemKey, final String itemCode, final String question);

	/**
	 * The Integer sequence number here matches the one AddWarrantyItemEvent carries.
	 */
	void onWarrantyView(final WarrantyRepresentation warranty, final String warrantyData, final Integer sequenceNumber);

	void whenAddWarrantyItem(final EventHandler handler);

	void whenEndBudgetSelected(final EventHandler handler);

	void whenReserveStock(final EventHandler handler);

	void whenReserveStockConfirmed(final EventHandler handler);

	/**
	 * Receives the whole ReserveStockEvent, not values taken from it.
	 */
	void showStockReserveConfirmation(final ReserveStockEvent reserveStockEvent);

	/**
	 * Three fireStockReservation overloads follow. The static type of the argument picks one at
	 * compile time, so a reference typed only as Event compiles against none of them.
	 */
	void fireStockReservation(AddItemEvent addItemEvent);

	void showStockConfirm(StockConfirmEvent stockConfirmEvent);

	void fireStockReservation(ReasonSaleReturnConfirmedEvent findSaleReturnSuccesfulEvent);

	void fireStockReservation(FindReasonSaleReturnSuccesfulEvent findSaleReturnSuccesfulEvent);

	void showContingencyLoadInput(ContigencyLoadInputRepresentation contigencyLoadInputRepresentation);

	void whenContingencyLoadInputAccepted(EventHandler handler);

	void whenContingencyLoadInputCanceled(EventHandler handler);

	void whenForceReturnToSelection(EventHandler handler);

	void whenRefundItemsTableRowChecked(EventHandler handler);

	void whenReasonSaleTransactionReturnConfirmed(EventHandler handler);

	void whenReasonSaleTransactionReturnPageFind(EventHandler handler);

	void whenElectronicAudit(EventHandler handler);

	void whenExchangeItem(EventHandler handler);

	void whenSpecialLogoffPerformed(EventHandler handler);

	void whenShowShipment(EventHandler handler);

	void whenGiftTicketChecked(EventHandler handler);

	void whenGiftItemTicketChecked(EventHandler handler);

	void whenDataRequiredPolicyNumberAccepted(EventHandler handler);

	void whenAddIntendedUsageToItem(EventHandler handler);

	/**
	 * This recovery prompt is answered through whenRecoverTransactionAccepted or
	 * whenRecoverTransactionCanceled.
	 */
	void showRecoverTrxData(AdditionalRecoverTrxDataRequestEvent additionalRecoverTrxDataRequestEvent);

	void whenRecoverTransactionAccepted(EventHandler handler);

	void whenRecoverTransactionCanceled(EventHandler handler);

	/**
	 * Reads the flag that setScannerActive writes. setIsScannerActiveBySerialNumber is a separate
	 * setter.
	 */
	boolean isScannerActive();

	void whenAssistanceRequired(final EventHandler handler);

	void whenAssistanceFinished(final EventHandler handler);

	void showForAssistant(final TerminalRepresentation terminal);

	/**
	 * This overload identifies the item by a String sequence number and takes ItemData, unlike the
	 * ItemTicketData overload above.
	 */
	void showItemDetails(String itemSeqNo, ItemData reservationItemData);

	void whenShowNeedsMoreTime(EventHandler handler);

	void whenFindPump(EventHandler handler);

	/**
	 * The boolean note parameter is passed through as given.
	 */
	void showPumps(GasStationRepresentation representation, boolean note);

	void whenFindDispatches(EventHandler handler);

	void showDispatches(GasStationRepresentation representation);

	void setScannerActive(boolean scannerActiveStatus);

	void setIsScannerActiveBySerialNumber(boolean serialNumberScaneerActive);

	void changePublicity(ChangePublicityEvent changePublicityEvent);

	/**
	 * Four scale members register handlers, and setScaleWeight pushes a reading back.
	 */
	void whenScaleDataOccurred(EventHandler handler);

	void whenScaleStatusUpdated(EventHandler handler);

	void whenStartScaleTimer(EventHandler handler);

	void whenStoptScaleTimer(EventHandler handler);

	/**
	 * The weight is a boxed Float and may be null.
	 */
	void setScaleWeight(Float weight);
}
