/*
 * Model contract for the find-items screen. It also inherits task, scanner-activation and
 * authorization behaviour from the interfaces it extends. Its void request methods (searches,
 * hierarchy loading, stock and detail queries, special logoff) return nothing directly. Their
 * outcomes reach listeners through the handlers registered with the when* methods.
 * getRepresentation and getTerminalRepresentation expose state that the model holds, which callers
 * can read once a success handler has fired.
 */
package com.norvimex.bridge.pos.finditems;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.devices.scanner.IGenericScannerActivation;
import com.norvimex.bridge.pos.messages.authorization.IGenericAuthorizationModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

public interface IFindItemsModel
        extends IModel, IGenericTaskModel, IGenericScannerActivation, IGenericAuthorizationModel
{
    /**
     * The four hierarchy levels narrow the search from level 1 down to level 4. pageNumber and
     * itemsPerPage are plain ints, so they cannot be null and must always be supplied.
     */
    void findItems(String code, boolean exactMatchingCode, String description, MerchandiseHierarchyLevelData hierarcheLevel1, MerchandiseHierarchyLevelData hierarcheLevel2, MerchandiseHierarchyLevelData hierarcheLevel3, MerchandiseHierarchyLevelData hierarcheLevel4, int pageNumber, int itemsPerPage);
    /**
     * Takes the same arguments as findItems plus relatedItemType, which sits second in the
     * parameter list. Keep that order in mind when converting between the two calls.
     */
    void findRelatedItems(String code, String relatedItemType, boolean exactMatchingCode, String description, MerchandiseHierarchyLevelData hierarcheLevel1, MerchandiseHierarchyLevelData hierarcheLevel2, MerchandiseHierarchyLevelData hierarcheLevel3, MerchandiseHierarchyLevelData hierarcheLevel4, int pageNumber, int itemsPerPage);

    FindItemsRepresentation getRepresentation();
    TerminalRepresentation getTerminalRepresentation();

    /**
     * Level and parent description together select the child groups to load. The result reaches
     * the handlers registered through whenLoadHierarchyCombo.
     */
    void getHierarchyGroupData(Integer level, String parentDescription);
    void getHierarchyLevelData();

    void setScreenSaverActive(boolean active);
    boolean isScreenSaverActive();

    /**
     * Registers the handler for the outcome of specialLogoff.
     */
    void whenSpecialLogoffSuccessful(EventHandler eHandler);

    void whenFindItemsSuccessful(EventHandler eHandler);

    void whenLoadHierarchyCombo(EventHandler eHandler);

    void whenLoadHierarchyLabels(EventHandler handler);

    boolean isSellingActivity();

    void whenFindItemsVoidSuccessful(EventHandler eHandler);

    /**
     * Every numeric argument is boxed, so paging and option values may be passed as null here,
     * unlike the int paging parameters of the find methods.
     */
    void consultStock(String itemCode, String sizeId, String colorId, String upc, String storeId, Integer pageNumber, Integer itemsPerPage, Integer optionId);

    void whenStockSuccessful(EventHandler eHandler);

    void whenElectronicAudit(EventHandler eHandler);


    void specialLogoff();

   void findItemDetail(String itemCode);

    void whenShowItemDetail(EventHandler handler);

    void whenShowItemImage(EventHandler handler);
}
