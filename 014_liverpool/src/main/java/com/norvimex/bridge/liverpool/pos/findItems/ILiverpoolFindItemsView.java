/*
 * Extends the item-search view with an item-detail popup, a Boolean switch for whether items may
 * be added, and registration of a handler for detail requests.
 */
package com.norvimex.bridge.liverpool.pos.findItems;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.finditems.IFindItemsView;

public interface ILiverpoolFindItemsView extends IFindItemsView {

    void showItemDetailPopup(FindItemsRepresentation findItems);

    void setCanAddItems(Boolean canAddItems);

    void whenGetItemDetail(EventHandler eventHandler);
}
