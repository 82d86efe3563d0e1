package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.entities.ItemAssociationType;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.finditems.IFindItemsView;
import com.norvimex.bridge.pos.finditems.events.FindItemsEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsExitEvent;
import com.norvimex.bridge.pos.finditems.events.FindRelatedItemsEvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Keyboard-device item search view: Enter with an item code (digits) or a part of its description
 * lists the items found; Enter with the row number of an item listed sells it; the detail key with
 * a row number lists the items related to that one (complementaries); Back goes back to the sale.
 */
public class FindItemsView extends KeyboardView implements IFindItemsView {

    /** The items listed, whose row number selects one; null when none is listed. */
    private List items;

    /** The option (transaction type) of the sale the search was opened from. */
    private Integer optionId;

    public void close() {
    }

    /**
     * The search by code (0): a scanned code is looked up as typed.
     */
    public Integer getTypeFind() {
        return new Integer(0);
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
        items = null;
    }

    public void resetForm(String searchText) {
        items = null;
    }

    /**
     * Ignored; this view shows no stock button to hide.
     */
    public void setHideStockButton(boolean hideStockButton) {
    }

    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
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

    /** Asks for the code or description of the items to find. */
    public void show() {
        items = null;
        sendMessageToDeviceFocus(new MessageToDevice("FIND_ITEMS_EVENT"));
    }

    /** Lists the items found, one row each: its row number, code, description and price. */
    public void updateForm(FindItemsRepresentation findItemsRepresentation) {
        items = findItemsRepresentation.getItemData();
        String[] rows = new String[items.size()];
        for (int i = 0; i < rows.length; i++) {
            ItemData item = (ItemData) items.get(i);
            rows[i] = (i + 1) + " " + item.getItemCode() + " " + StringUtils.trimToEmpty(item.getDescription()) + " " + item.getPrice();
        }
        MessageToDevice message = new MessageToDevice("ITEMS_EVENT");
        message.putParameter("articulos", rows);
        sendMessageToDeviceFocus(message);
    }

    /** The item of the row number typed, or null when it is not a row listed. */
    private ItemData row(String typed) {
        int row = typed != null && typed.length() > 0 && typed.length() < 4 && StringUtils.isNumeric(typed) ? Integer.parseInt(typed) : 0;
        return items != null && row >= 1 && row <= items.size() ? (ItemData) items.get(row - 1) : null;
    }

    /** Enter sells the item of the row number typed, or finds the items by the code or description typed. */
    public void onIntro(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
        ItemData item = result == null ? null : row(result[0]);
        if (item != null) {
            Map additionalData = new HashMap();
            additionalData.put("itemEntryMethod", EntryMethodData.KYD);
            fire(new AddItemEvent(item.getItemCode(), EntryMethodData.KYD, additionalData));
        } else if (result != null && StringUtils.isNotBlank(result[0])) {
            String typed = result[0].trim();
            boolean code = StringUtils.isNumeric(typed);
            fire(new FindItemsEvent(code ? typed : null, code, code ? null : typed, null, null, null, null, 0, 10));
        }
    }

    /** The detail key with the row number of an item listed lists the items related to it. */
    public void onDetail(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.DETAIL_COMMAND);
        ItemData item = result == null ? null : row(result[0]);
        if (item != null) {
            fire(new FindRelatedItemsEvent(item.getItemCode(), ItemAssociationType.COMPLEMENTARIES, true, null, null, null, null, null, 0, 10));
        }
    }

    /** Back leaves the search for the sale it was opened from. */
    public void onBack(MessageBean messageBean) {
        items = null;
        fire(new FindItemsExitEvent(optionId));
    }

    public void whenAddItem(EventHandler eventHandler) {
        addEventHandler(AddItemEvent.class, eventHandler);
    }

    public void whenConsultStockItem(EventHandler eventHandler) {
    }

    public void whenFindItemDetails(EventHandler eventHandler) {
    }

    public void whenFindItems(EventHandler eventHandler) {
        addEventHandler(FindItemsEvent.class, eventHandler);
    }

    public void whenFindItemsExit(EventHandler eventHandler) {
        addEventHandler(FindItemsExitEvent.class, eventHandler);
    }

    public void whenFindRelatedItems(EventHandler eventHandler) {
        addEventHandler(FindRelatedItemsEvent.class, eventHandler);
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
