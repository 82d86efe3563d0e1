/*
 * Extends the selection model with option-id validation and a finishing ticket held through a
 * setter and getter pair. It adds a service check taking an id and a raw Map of item values, plus
 * handler registrations for logoff, selection, submenus, hidden services and additional-data
 * requests.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.selection.ISelectionModel;

import java.util.Map;

public interface ISelectionLiverpoolModel extends ISelectionModel {

    boolean isValidOptionId(Integer subtypeID);

    void whenLogoffSuccessfulLiverpool(EventHandler handler);

    void setFinishingTicket(TicketData ticketData);

    void validateVadService(String serviceId, Map itemValues );

    void whenSelectionTransactionEvent(EventHandler handler);

    void whenAdditionalSubMenuRequestEvent(EventHandler handler);

    void whenOnHideServiceEvent(EventHandler handler);

    void whenAdditionalDataRequestEvent(EventHandler handler);

    TicketData getFinishingTicket();
}
