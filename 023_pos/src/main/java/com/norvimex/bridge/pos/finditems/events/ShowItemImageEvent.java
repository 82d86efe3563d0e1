/*
 * Event that carries an item's data and a common URL for showing the item's image.
 */
package com.norvimex.bridge.pos.finditems.events;

import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.mvp.Event;

public class ShowItemImageEvent extends Event {

    private ItemData itemDetail;
    private String commonURL;

    /**
     * Takes the URL first and the item second, the reverse of the field order. The same order is
     * used by IFindItemsView.showItemDetails.
     */
    public ShowItemImageEvent( String commonURL,ItemData item)
    {
        this.commonURL = commonURL;
        itemDetail=item;
    }

    public ItemData getItemDetail() {
        return itemDetail;
    }

    public String getCommonURL() {
        return commonURL;
    }
}
