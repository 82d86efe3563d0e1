package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.business.representations.UsersRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataView;

/**
 * Popup for additional data. Apart from the constructor, every override has an empty body or
 * returns a constant, so no handler registered here is ever fired from this class.
 */
public class AdditionalDataView extends PopupView implements
		IAdditionalDataView {

	public AdditionalDataView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void updateForm(UsersRepresentation usersRepresentation) {
		
	}

	@Override
	public void updateForm(
			StockSerializedUnitRepresentation stockSerializedUnitRepresentation) {
		
	}

	@Override
	public void whenAdditionalDataAccepted(EventHandler eventHandler) {
		
	}

	@Override
	public void whenAdditionalDataCanceled(EventHandler eventHandler) {
		
	}

	@Override
	public void whenClaimScanner(EventHandler eventHandler) {
		
	}

	@Override
	public void whenFindSellers(EventHandler eventHandler) {
		
	}

	@Override
	public void whenFindSerializedUnits(EventHandler eventHandler) {
		
	}

	@Override
	public void whenReleaseScanner(EventHandler eventHandler) {
		
	}

	@Override
	public void whenScannerClaimBySerialNumber(EventHandler eventHandler) {
		
	}

	@Override
	public void whenScannerReleaseBySerialNumber(EventHandler eventHandler) {
		
	}

	/**
	 * Scanner input reaching this view is dropped.
	 */
	@Override
	public void processScannerDataOccurred(String scannerData) {
		
	}

	/**
	 * All three overloads ignore the title, the data and the seller, serialized-unit or extra
	 * arguments, so none of them sends anything to the device.
	 */
	@Override
	public void showAdditionalDataMessage(String title,
			AdditionalDataRepresentation adr, boolean sellers) {
		
	}

	@Override
	public void showAdditionalDataMessage(String title,
			AdditionalDataRepresentation adr) {
		
	}

	@Override
	public void showAdditionalDataMessage(String title,
			AdditionalDataRepresentation adr,
			StockSerializedUnitRepresentation stockSerializedUnit) {
		
	}

	/**
	 * Always 0. A caller that divides by this page size, or loops on it to page through units,
	 * must handle zero.
	 */
	@Override
	public int serializedUnitsPerPages() {
		return 0;
	}

	/**
	 * The MSR claim and release handlers are ignored like the scanner ones.
	 */
	@Override
	public void whenClaimMSR(EventHandler eventHandler) {
		
	}
	
	@Override
	public void whenReleaseMSR(EventHandler eventHandler) {
		
	}

}
