/*
 * Popup contract for additional-data entry: three ways to show the dialog (plain, with a scanner
 * flag, or with a first page of stock), form refreshes for seller or serialized-unit pages, the
 * serialized-unit page size, scanner input, and registration of handlers for accept, cancel,
 * searches and scanner or MSR claim and release.
 */
package com.norvimex.bridge.pos.messages.additionaldata;

import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.business.representations.UsersRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

/**
 * interface of the AdditionalDataMessage View, defines the interactions that the
 * Model can request from the view, as well as the events that can be listen
 * from the view
 */
public interface IAdditionalDataView extends IPopupView {

    public void showAdditionalDataMessage(String theTitle,
                                          AdditionalDataRepresentation theCallback);

    public void showAdditionalDataMessage(String theTitle,
                                          AdditionalDataRepresentation theCallback,
                                          boolean activeScanner);

    public void whenAdditionalDataAccepted(EventHandler handler);

    public void whenAdditionalDataCanceled(EventHandler handler);

    public void updateForm(UsersRepresentation theRepresentation);

    public void whenFindSellers(EventHandler handler);

    public void whenFindSerializedUnits(EventHandler handler);

    public void updateForm(StockSerializedUnitRepresentation theRepresentation);

    public void whenClaimScanner(EventHandler handler);

    public void whenReleaseScanner(EventHandler handler);

    /**
     * Receives scanner data already converted to a String by the presenter.
     */
    public void processScannerDataOccurred(String theData);


    public void whenScannerClaimBySerialNumber(EventHandler handler);

    public void whenScannerReleaseBySerialNumber(EventHandler handler);



    /**
     * Used by the presenter when the first requested field is serializedUnitCode, with a non-empty
     * first page of stock already fetched.
     */
    public void showAdditionalDataMessage(String theTitle,
                                          AdditionalDataRepresentation theCallback,
                                          StockSerializedUnitRepresentation theStock);

    /**
     * Page size the presenter uses for its initial serialized-unit fetch at page 0.
     */
    public int serializedUnitsPerPages();

    public void whenClaimMSR(EventHandler handler);

    public void whenReleaseMSR(EventHandler handler);
}
