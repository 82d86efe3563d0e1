package com.norvimex.bridge.pos.views.gui.keyboard;

import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.shipment.IShipmentView;

import java.util.Collection;

/**
 * Shipment view
 */

public class ShipmentView extends KeyboardView implements IShipmentView {

    /**
     * Instantiates a new shipment view
     */
    public ShipmentView(POSInterfaceFacade posCommunicator) {
        // The facade is passed straight to KeyboardView. None of the when-methods in this class
        // register a handler, so no events are delivered from this view.
        super(posCommunicator);
    }

    /**
     * @see IShipmentView#resetForm()
     */
    @Override
    public void resetForm() {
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
    }

    /**
     * @see IShipmentView#whenUpdateShipment(com.norvimex.bridge.mvp.EventHandler)
     */
    @Override
    public void whenUpdateShipment(EventHandler handler) {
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
