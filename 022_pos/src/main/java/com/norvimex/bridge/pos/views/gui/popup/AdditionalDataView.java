package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.StockSerializedUnitRepresentation;
import com.norvimex.bridge.bcore.business.representations.UsersRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataView;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataAcceptedEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataCanceledEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Popup for additional data: it lists the fields asked (the name typed, upper case, and prompt);
 * Enter with the value of each field by that name (a single field: the value alone) answers them,
 * Back cancels. Sellers, serialized units and the scanner are not offered.
 */
public class AdditionalDataView extends PopupView implements
		IAdditionalDataView {

	/** The fields asked, in the order they are read; null while nothing is asked. */
	private String[] fields;

	/** The names the fields are typed under on the entry line: the fields' names in upper case. */
	private String[] names;

	private AdditionalDataRepresentation request;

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
		addEventHandler(AdditionalDataAcceptedEvent.class, eventHandler);
	}

	@Override
	public void whenAdditionalDataCanceled(EventHandler eventHandler) {
		addEventHandler(AdditionalDataCanceledEvent.class, eventHandler);
	}

	/** Enter answers the fields asked with the values typed, and the popup closes. */
	@Override
	public void onIntro(MessageBean messageBean) {
		if (fields == null) {
			return;
		}
		String[] typed = validateMessage(messageBean, names, CommandConstants.INTRO_COMMAND);
		if (typed == null && fields.length == 1) {
			typed = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
		}
		if (typed != null) {
			Map additionalData = new HashMap();
			for (int i = 0; i < fields.length; i++) {
				additionalData.put(fields[i], typed[i]);
			}
			close();
			fire(new AdditionalDataAcceptedEvent(additionalData));
		}
	}

	/** Back cancels the request, and the popup closes. */
	@Override
	public void onBack(MessageBean messageBean) {
		if (fields != null) {
			AdditionalDataRepresentation canceled = request;
			close();
			fire(new AdditionalDataCanceledEvent(canceled));
		}
	}

	private void close() {
		fields = null;
		request = null;
		popUpHideAndLoseFocus(new MessageToDevice("ADDITIONAL_DATA_LOSEFOCUS_EVENT"));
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
	 * Shows the title and one row a field: its name and prompt. The scanner flag is not used.
	 */
	@Override
	public void showAdditionalDataMessage(String title,
			AdditionalDataRepresentation adr, boolean sellers) {
		showAdditionalDataMessage(title, adr);
	}

	@Override
	public void showAdditionalDataMessage(String title,
			AdditionalDataRepresentation adr) {
		List requests = adr.getFieldRequests();
		fields = new String[requests.size()];
		names = new String[fields.length];
		String[] rows = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			FieldRequestData field = (FieldRequestData) requests.get(i);
			fields[i] = field.getField();
			names[i] = fields[i].toUpperCase();
			rows[i] = names[i] + ": " + field.getMessage();
		}
		request = adr;
		MessageToDevice message = new MessageToDevice("ADDITIONAL_DATA_EVENT");
		message.putParameter("titulo", title);
		message.putParameter("campos", rows);
		sendMessageToDeviceFocus(message, null);
	}

	/**
	 * Serialized units are not offered: nothing is shown.
	 */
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
