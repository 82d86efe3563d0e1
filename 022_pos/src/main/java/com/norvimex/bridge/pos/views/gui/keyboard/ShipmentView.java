package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.shipment.IShipmentView;
import com.norvimex.bridge.pos.shipment.events.UpdateShipmentEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Shipment view: it lists the linked customer's contact types, with the address of the one selected;
 * Enter with the fields of FIELDS (the row number of a contact type, none: the one selected; the note)
 * puts that address and the note on the ticket; Back goes back to the sale without them.
 */

public class ShipmentView extends KeyboardView implements IShipmentView {

    /**
     * Instantiates a new shipment view
     */
    public ShipmentView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
    }

    /** The fields typed, in this order. */
    private static final String[] FIELDS = { "ENVIO_TIPO_TXT", "ENVIO_NOTA_TXT" };

    /** The customer's contact types listed, whose row number selects one, and the one selected. */
    private List contactMethodTypes;

    private ContactMethodTypeData selected;

    public void onIntro(MessageBean messageBean) {
        String[] typed = validateMessage(messageBean, FIELDS, CommandConstants.INTRO_COMMAND);
        if (typed != null && contactMethodTypes != null) {
            int row = StringUtils.isNumeric(typed[0]) && typed[0].length() < 4 && typed[0].length() > 0 ? Integer.parseInt(typed[0]) : 0;
            ContactMethodTypeData type = row >= 1 && row <= contactMethodTypes.size()
                    ? (ContactMethodTypeData) contactMethodTypes.get(row - 1) : selected;
            fire(new UpdateShipmentEvent(Boolean.TRUE, type, typed[1]));
        }
    }

    public void onBack(MessageBean messageBean) {
        resetForm();
        fire(new ReturnToSalesEvent());
    }

    /**
     * @see IShipmentView#resetForm()
     */
    @Override
    public void resetForm() {
        contactMethodTypes = null;
        selected = null;
    }

    /**
     * @see com.norvimex.bridge.pos.sale.ISalesView#whenElectronicAudit(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenElectronicAudit(EventHandler handler) {
    }

    /**
     * @see IShipmentView#whenReturnToSales(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenReturnToSales(EventHandler handler) {
        addEventHandler(ReturnToSalesEvent.class, handler);
    }

    /**
     * @see IShipmentView#whenUpdateShipment(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenUpdateShipment(EventHandler handler) {
        addEventHandler(UpdateShipmentEvent.class, handler);
    }

    /**
     * @see com.norvimex.bridge.pos.sale.ISalesView#whenForceReturnToSelection(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenForceReturnToSelection(EventHandler handler) {
    }

    /**
     * @see IShipmentView#showConfirmBackToSale()
     */
    @Override
    public void showConfirmBackToSale() {
    }

    /**
     * @see com.norvimex.bridge.pos.sale.ISalesView#showCancelConfirmation()
     */
    @Override
    public void showCancelConfirmation() {
    }

    /**
     * @see IShipmentView#updateForm(String, String, String, String, java.lang.String, String, String,
     * java.lang.String, String, String, String, String, String, String, TerminalRepresentation)
     */
    @Override
    public void updateForm(String customerId, String customerName, String address, String state,
                           String phoneNumber, String cellNumber, String email, String city, String complement,
                           String country, String customerCode, String storeCode, String zip, String phoneAreaCode,
                           TerminalRepresentation terminal) {
    }

    /**
     * @see IShipmentView#whenChangeContactMethod(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenChangeContactMethod(EventHandler eventHandler) {
    }

    /**
     * @see IShipmentView#setContactMethodTypes(Collection, ContactMethodTypeData, String, String, java.lang.String, String,
     * String, String, String, String, String, String, String, String, String, String, TerminalRepresentation)
     */
    @Override
    public void setContactMethodTypes(Collection collection, ContactMethodTypeData selectedContactMethodTypeData,
                                      String phoneNum, String addr1, String addr2, String city,
                                      String state, String postalCode, String country, String fax,
                                      String homePhone, String pager, String businessPhone, String phoneAreaCode,
                                      String emailAddr, String pickupAddr, TerminalRepresentation terminal) {
        contactMethodTypes = collection == null ? new ArrayList() : new ArrayList(collection);
        selected = selectedContactMethodTypeData;
        String[] rows = new String[contactMethodTypes.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (i + 1) + " " + ((ContactMethodTypeData) contactMethodTypes.get(i)).getName();
        }
        MessageToDevice message = new MessageToDevice("SHIPMENT_EVENT");
        message.putParameter("tipos", rows);
        message.putParameter("direccion", StringUtils.defaultString(addr1) + " " + StringUtils.defaultString(city) + " "
                + StringUtils.defaultString(state) + " " + StringUtils.defaultString(postalCode) + " " + StringUtils.defaultString(country));
        message.putParameter("campos", FIELDS);
        sendMessageToDeviceFocus(message);
    }

    /**
     * @see IShipmentView#showCancelReason(ReasonsRepresentation)
     */
    @Override
    public void showCancelReason(ReasonsRepresentation representation) {
    }

    /**
     * @see IShipmentView#updateCancelReasonPage(ReasonsRepresentation)
     */
    @Override
    public void updateCancelReasonPage(ReasonsRepresentation representation) {
    }

    /**
     * @see com.norvimex.bridge.pos.sale.ISalesView#whenReasonCancelPageFind(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenReasonCancelPageFind(EventHandler eventHandler) {
    }

    /**
     * @see IShipmentView#whenReasonCancelTransactionConfirmed(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenReasonCancelTransactionConfirmed(EventHandler handler) {
    }

    /**
     * @see com.norvimex.bridge.pos.sale.ISalesView#whenCancelTransaction(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenCancelTransaction(EventHandler eventHandler) {
    }

    /**
     * @see com.norvimex.bridge.pos.sale.ISalesView#whenCancelTransactionConfirmed(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenCancelTransactionConfirmed(EventHandler handler) {
    }

    /**
     * @see com.norvimex.bridge.pos.sale.ISalesView#getCancelReasonItemsPerPage()
     */
    @Override
    public int getCancelReasonItemsPerPage() {
        // Always returns 0 for the cancel reason page size, the same value SalesView returns.
        // Callers paging cancel reasons have to cope with a page size of zero.
        return 0;
    }
}
