package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.finditems.IFindItemsView;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

import java.util.List;
import java.util.Map;

/**
 * Keyboard-device item search view; every method is empty, and getTypeFind returns null, which
 * callers must handle.
 */
public class FindItemsView extends KeyboardView implements IFindItemsView {

    public void close() {
    }

    /**
     * Always null, so a caller that unboxes this to an int gets a NullPointerException.
     */
    public Integer getTypeFind() {
        return null;
    }

    public void hideCashdrawerOpenedMessage() {
    }

    public void onStockView(StockRepresentation stockRepresentation) {
    }

    public void processScannerDataOccurred(String message) {
    }

    /**
     * The hierarchy texts and filter level are discarded; no combo exists on this device view.
     */
    public void reloadCombo(List hierarchyTexts, Integer hierarchyFilterLevel) {
    }

    /**
     * The messages map and terminal data are ignored, so no labels are localized here.
     */
    public void reloadLabels(Map messagesEncodingsMap, TerminalRepresentation terminalRepresentation) {
    }

    public void resetForm() {
    }

    public void resetForm(String searchText) {
    }

    /**
     * Ignored; this view shows no stock button to hide.
     */
    public void setHideStockButton(boolean hideStockButton) {
    }

    public void setOptionId(Integer optionId) {
    }

    public void setSearchText(String searchString) {
    }

    public void setUserName(String userName) {
    }

    public void showCashdrawerOpenedMessage() {
    }

    public void showError(String message) {
    }

    public void showItemDetails(String itemDetailTitle, ItemData itemData) {
    }

    /**
     * Nothing is rendered; a null representation is accepted.
     */
    public void updateForm(FindItemsRepresentation findItemsRepresentation) {
    }

    /**
     * None of the when handlers is stored, so add, detail, stock and exit events never reach the
     * presenter from this view.
     */
    public void whenAddItem(EventHandler eventHandler) {
    }

    public void whenConsultStockItem(EventHandler eventHandler) {
    }

    public void whenFindItemDetails(EventHandler eventHandler) {
    }

    public void whenFindItems(EventHandler eventHandler) {
    }

    public void whenFindItemsExit(EventHandler eventHandler) {
    }

    public void whenFindRelatedItems(EventHandler eventHandler) {
    }

    public void whenGetHierarchyComboData(EventHandler eventHandler) {
    }

    public void whenLogoffPerformed(EventHandler eventHandler) {
    }

    public void whenReturnToSales(EventHandler eventHandler) {
    }

    public void whenShowStockItemTable(EventHandler eventHandler) {
    }

    public void whenSpecialLogoffPerformed(EventHandler eventHandler) {
    }

    public FindItemsView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
    }

	public void processSpecialKeyStroke(String special) {
	}

	/**
	 * Scanner claim and release handlers are also dropped, so this view never takes or gives up
	 * the scanner.
	 */
	public void whenClaimScanner(EventHandler eventHandler) {
	}

	public void whenReleaseScanner(EventHandler eventHandler) {
	}

}
