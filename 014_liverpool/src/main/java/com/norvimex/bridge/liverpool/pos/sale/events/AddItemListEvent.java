/*
 * Event carrying an untyped List of items, set once by the constructor and read back through
 * getItems.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

public class AddItemListEvent extends Event {

    private List items;

    public AddItemListEvent(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }
}
