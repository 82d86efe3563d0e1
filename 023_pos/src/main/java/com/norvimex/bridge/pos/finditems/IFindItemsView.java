/*
 * View contract for the find-items screen, built on keyboard-manageable, scanner-activation and
 * keyboard-view behaviour. The presenter pushes data into the view through the update, reload,
 * show and set* methods. User actions flow back through handlers registered with the when*
 * methods. The view exposes no model state except the value returned by getTypeFind.
 */
package com.norvimex.bridge.pos.finditems;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;
import com.norvimex.bridge.pos.devices.scanner.IGenericScannerActivation;

import java.util.List;
import java.util.Map;

public interface IFindItemsView
        extends IKeyboardManageableView, IGenericScannerActivation, IKeyboardView
{
    void updateForm(FindItemsRepresentation representation);

    void resetForm();

    void resetForm(String searchText);

    /**
     * The list is raw (untyped), so its element type is agreed with the code that fills it, not
     * checked by the compiler. currentLevel tells the view which hierarchy combo to refill.
     */
    void reloadCombo(List hierarchyGroupData, Integer currentLevel);

    /**
     * The map is raw (untyped), like the list in reloadCombo. The terminal representation is
     * passed along with the labels.
     */
    void reloadLabels(Map hierarchyLabels, TerminalRepresentation tr);

    void whenFindItems(EventHandler eHandler);

    void whenFindRelatedItems(EventHandler eHandler);

    void whenGetHierarchyComboData(EventHandler eHandler);

    void whenFindItemsExit(EventHandler eHandler);

    void showError(String error);
    /**
     * Returns Integer, so the result may be null when no search type is selected.
     */
    Integer getTypeFind();

    void close();

    void processScannerDataOccurred(String data);

    void whenConsultStockItem(EventHandler eHandler);

    void onStockView(StockRepresentation representation);

    void whenAddItem(EventHandler eHandler);

    void whenReturnToSales(EventHandler eHandler);

    void setSearchText(String text);

    void setOptionId(Integer optionId);

    void setUserName(String operatorName);

    void setHideStockButton(boolean hide);

    void whenLogoffPerformed(EventHandler eHandler);

    void whenSpecialLogoffPerformed(EventHandler eHandler);

    void whenShowStockItemTable(EventHandler eHandler);

    void showCashdrawerOpenedMessage();

    void hideCashdrawerOpenedMessage();

    void whenFindItemDetails(EventHandler eHandler);

    /**
     * Receives the same pair of values that ShowItemImageEvent carries: a common URL and the
     * item's data.
     */
    void showItemDetails(String commonURL, ItemData itemData);
}
