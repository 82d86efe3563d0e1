/*
 * Adds a single method to the warranty data view that shows a warranty list from the triggering
 * event, terminal data and a raw List whose element type is not fixed.
 */
package com.norvimex.bridge.liverpool.pos.messages.additionaldata;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyView;

import java.util.List;

public interface IDataRequiredWarrantyLiverpoolView extends IDataRequiredWarrantyView {
    void showWarrantyList(ShowWarrantyListEvent event, TerminalRepresentation terminalRepresentation, List list);
}
