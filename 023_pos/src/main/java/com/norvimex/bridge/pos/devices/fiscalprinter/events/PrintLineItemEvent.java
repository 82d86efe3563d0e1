/*
 * Wraps one ticket line item for printing. The item is set once by the constructor, and the class
 * offers no setter to replace it.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;

public class PrintLineItemEvent extends FiscalPrinterEventsSourceEvent {

    private ItemTicketData itemTicket;

    public PrintLineItemEvent(ItemTicketData itemTicket) {
        this.itemTicket = itemTicket;
    }

    public ItemTicketData getItemTicket() {
        return itemTicket;
    }
}
