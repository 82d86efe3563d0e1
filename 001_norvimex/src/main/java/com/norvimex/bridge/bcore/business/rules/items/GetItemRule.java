/*
 * Resolves the item for a sale line and stores it in the context as "item", along with the
 * "autoItemTicket" flag and a "stockReservationList". doIt first asks isItemRepetition whether
 * this entry should repeat the last ticket line. If it should, addItemRepetition validates the
 * repetition and reuses that line's item. Otherwise addItem looks the item up through the item DAO
 * by barcode, then internal code, then department. Both paths end in addItem(Context, IItem),
 * which writes the stock reservation list built from the matching original item data and then the
 * item.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketStockInformationData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Parameter:
 * - itemBarcode (optional)
 * - itemDepartment (optional)
 * - originalItems (optional)  
 * - sequenceNumber (optional) 
 *
 * Result:
 * - item (IItem)
 * - autoItemTicket (Boolean)
 * - stockReservationList (List)
 */
public class GetItemRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {
        new ContextAssertions(context).optional("itemBarcode", String.class).
                optional("itemDepartment", String.class);

        // The branch decides the flag: TRUE when the last line's item is repeated, FALSE when an
        // item was looked up. An exception from either path leaves "autoItemTicket" unset.
        if (this.isItemRepetition(context)) {
            addItemRepetition(context);
            context.put("autoItemTicket", Boolean.TRUE);

        }
        else {
            this.addItem(context);
            context.put("autoItemTicket", Boolean.FALSE);
        }

        return null;

    }

    /**
     * Without a session in the context this returns false, so no repetition is tried. With one,
     * all four conditions must hold. For example, a limit of 3, barcode "  ", no department and at
     * least one line on the ticket gives true. Barcode "  " with department "10" gives false,
     * because department is tested only for null, so even an empty department string blocks
     * repetition.
     */
    private boolean isItemRepetition (Context context) {

        OperatorSession session = (OperatorSession) context.get("session");
        if (session != null) {

            TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
            Ticket trx = (Ticket) session.getSerializedTransaction().getTransaction();
            ItemTicket lastItemTicket = trx.getLastItemTicket();            

            String barcode = (String) context.get("itemBarcode");
            String department = (String) context.get("itemDepartment");

            return (terminalOptions.getItemRepetitionLimitParameter() != null && terminalOptions.getItemRepetitionLimitParameter().intValue() > 0)
                    && (barcode == null || barcode.trim().length() == 0)
                    && department == null
                    && lastItemTicket != null;            

        }

        return false;       
    }
    
    /**
     * Lookup order is barcode code, then the same value as internal code, then the department as a
     * merchandise hierarchy group code. businessCode keeps the last value tried so the
     * ITEM_NOT_FOUND error names it; with neither value given the error argument is null.
     */
    protected void addItem(Context context) {

        String barcode = (String) context.get("itemBarcode");
        String department = (String) context.get("itemDepartment");
        IItem item = null;
        String businessCode = null;

        IItemDAO itemDao = (IItemDAO) DaoFactory.create(IItemDAO.class);

        if (barcode != null) {
            businessCode = barcode;
            item = itemDao.getItemByBarcode(barcode);
            if (item == null) {
                item = itemDao.getItemByInternalCode(barcode);
            }
        }

        // Runs only when no barcode was given or both barcode lookups failed; businessCode then
        // switches to the department.
        if (item == null && department != null) {
            businessCode = department.toString();
            item = itemDao.getItemByMerchandiseHierarchyGroupByCode(department.toString());
        }

        if (item == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_NOT_FOUND).arg(businessCode);
        }

        // The item returned here replaces the one found, and it is the one stored in the context.
        item = itemDao.loadBusinessUnitGroupItems(item);

        this.addItem(context, item);
    }

    /**
     * Common end of both paths: the reservation list is written first, then "item".
     */
    protected void addItem(Context context, IItem item) {
        this.getStockReservationList(context);
        context.put("item", item);
    }

    /**
     * Builds the stockReservationList from the stock information of the
     * original item whose sequence number matches the one in the context,
     * and stores it in the context.
     */
    private void getStockReservationList(Context context){
        // "stockReservationList" is always put into the context. It stays empty when there are no
        // originalItems, no sequenceNumber, no matching item, or a match with no stock
        // information.
        List stockReservationList = new ArrayList();
        List originalItems = new ArrayList();
        List itemTicketStockInformationData;
        
        if (context.get("originalItems") != null) {
            originalItems.addAll((List) context
                    .get("originalItems"));
        }
        
        /*
         * The originalItems are taken from the context and copied into
         * a local List.
         */
        if (originalItems != null ) {
            Iterator it = originalItems.iterator();
           
            
            while (it.hasNext()) {
                ItemTicketData itemAux = (ItemTicketData) it.next();
                // A null sequenceNumber matches nothing, so the loop runs to the end and the list
                // stays empty.
                Integer seqNumber = (Integer) context
                        .get("sequenceNumber");
                
                // Only the first original item with an equal sequence number is used. The break
                // stops the search even when that item has no stock information.
                if (seqNumber != null && itemAux.getSequenceNumber().equals(seqNumber)) {
                    if (itemAux.getItemTicketStockInformationList() != null && !itemAux
                            .getItemTicketStockInformationList().isEmpty()) {
                        
                        itemTicketStockInformationData = 
                                itemAux.getItemTicketStockInformationList();
                        this.convertItemTicketStockInformationListData(stockReservationList, 
                                itemTicketStockInformationData);
                    }
                    break;
                }
                
            }
                
                
            
        }
        
        context.put("stockReservationList", stockReservationList);
        
    }
    
    /** 
     * The itemTicketStockInformationList is given by the interface, converted
     * and saved into an equivalent stockReservationList.
     */
    protected void convertItemTicketStockInformationListData(List stockReservationList
            , List itemTicketStockInformationList) {
        // Each entry is converted in order and appended to the caller's list, which is filled in
        // place rather than returned.
        Iterator it = itemTicketStockInformationList.iterator();
        
        while (it.hasNext()) {
            ItemTicketStockInformationData itemTicketStockInformationData = 
                (ItemTicketStockInformationData) it.next();
            stockReservationList.add(
                    this.convertItemTicketStockInformation(
                            itemTicketStockInformationData));
            
            
        }
    }
    
    /**
     * The twelve values are passed by position, so their order must match the
     * ItemTicketStockInformation constructor's parameter order.
     */
    protected ItemTicketStockInformation convertItemTicketStockInformation(
            ItemTicketStockInformationData itemTicketStockInformationData) {
        ItemTicketStockInformation itemTicketStockInformation = new ItemTicketStockInformation
                (itemTicketStockInformationData
                        .getInventoryReservationCode()
                        , itemTicketStockInformationData
                        .getStoreReservationCode()
                        , itemTicketStockInformationData
                        .getLocationCode()
                        , itemTicketStockInformationData
                        .getRevenueCenterCode()
                        , itemTicketStockInformationData
                        .getItemInventoryStateCode()
                        , itemTicketStockInformationData.getQuantity()
                        , itemTicketStockInformationData
                        .getParentInventoryReservationCode()
                        , itemTicketStockInformationData
                        .getSerializedUnit()
                        , itemTicketStockInformationData
                        .getSerialNumber()
                        , itemTicketStockInformationData
                        .getImportDocNumber()
                        , itemTicketStockInformationData
                        .getCustomsNumber()
                        , itemTicketStockInformationData
                        .getCustomsDate());
        
        return itemTicketStockInformation;
    }

    
    /**
     * Validation runs before the last item ticket is read. If it throws, no item is stored.
     */
    private void addItemRepetition(Context context) {

        OperatorSession session = (OperatorSession) context.get("session");
        Ticket trx = (Ticket) session.getSerializedTransaction().getTransaction();
        
        checkItemRepetitionValid(context);

        ItemTicket lastItemTicket = trx.getLastItemTicket();

        IItem item = lastItemTicket.getItem();

        addItem(context, item);
    }

    /**
     * Counts the repetitions of the last line's item, starting at 1 and adding one for each
     * trailing automatically loaded line with the same item id. The loop begins at the last line
     * itself and never examines index 0. Example: lines A (manual), A (auto), A (auto) with limit
     * 2: i=2 gives 2, i=1 gives 3, the loop ends, and 3 > 2 throws EXCEED_REPETITION_LIMIT.
     */
    private void checkItemRepetitionValid(Context context) {

        OperatorSession session = (OperatorSession) context.get("session");
        Ticket trx = (Ticket) session.getSerializedTransaction().getTransaction();        
        TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();

        List items = trx.getItems();
        int itemRepetitions = 1;

        ItemTicket lastitemTicket = (ItemTicket) items.get(items.size()  - 1);
        
        // The quantity and magnitude restriction on the last line is checked before any counting.
        this.validateRestrictionsForItem(lastitemTicket);

        for (int i = items.size() - 1; i > 0; i--) {

            ItemTicket itemTicket = (ItemTicket) items.get(i);

            if (itemTicket.getWasAutomaticallyLoaded() != null && itemTicket.getWasAutomaticallyLoaded().booleanValue()) {

                if (itemTicket.getItem().getId().equals(lastitemTicket.getItem().getId())) {
                    itemRepetitions++;
                }
                else {
                    break;
                }

            }
            else {
                break;
            }
        }
        
        

        // check if the auto repetitions exceed the number of automatic items
        // allowed for a ticket.
        if (itemRepetitions > terminalOptions.getItemRepetitionLimitParameter().intValue()) {
            // The limit compared here was already confirmed non-null and positive by
            // isItemRepetition before this path was chosen.
            throw BcBusinessExceptionFactory.create(ErrorCodes.EXCEED_REPETITION_LIMIT);
        }

    }
    
    /**
     * Rejects the automatic repetition of an item whose quantity is greater
     * than one or whose magnitude is greater than zero.
     * @param itemTicket
     */
    private void validateRestrictionsForItem(ItemTicket itemTicket) {
        // Passes only when the quantity's intValue is at most 1 and the magnitude is absent or not
        // above zero. Quantity 1 with magnitude 0 passes; quantity 2 or magnitude 0.5 throws.
        if (itemTicket.getQuantity().intValue() <= 1
                && (itemTicket.getMagnitude() == null
                    || !itemTicket.getMagnitude().greater(DecimalNumber.ZERO))) {
            return;
        }

        throw BcBusinessExceptionFactory.create(ErrorCodes.REPETITION_LIMIT_CANNOT_HAVE_MAGNITUD);
    }
    
    
    
}
