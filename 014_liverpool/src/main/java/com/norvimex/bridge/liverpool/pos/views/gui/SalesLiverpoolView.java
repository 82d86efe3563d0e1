/*
 * Drives the sale screen of a point-of-sale terminal and turns the device's key and table messages
 * into sale events. Each redraw stores the incoming terminal representation in lastRepresentation,
 * which later handlers reuse when a message carries no ticket of its own. updateForm and
 * updateFormItems decide between a full screen reload and an update of only the last line, then
 * send a single batch of device messages ending with totals. guiItemsLines caches the line texts
 * already sent, so addItem and addItemList append only what the device lacks. listen filters input
 * through the paid and training-mode guards, then routes extra commands beyond those of the base
 * view.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemTicketLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.sale.ISalesLiverpoolView;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent;
import com.norvimex.bridge.liverpool.pos.sale.SetTipEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ItemSelectedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ReturnPickMixEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.SetItemGiftEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowItemDetailsLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.TotalizeEvent;
import com.norvimex.bridge.liverpool.pos.views.gui.services.BrowserServiceView;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.DumpUtil;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.ApplyItemDiscountEvent;
import com.norvimex.bridge.pos.sale.events.PromoOptionPerformedEvent;
import com.norvimex.bridge.pos.sale.events.SetItemMagnitudeEvent;
import com.norvimex.bridge.pos.sale.events.SetItemQuantityEvent;
import com.norvimex.bridge.pos.sale.events.ShowPromotionsEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.views.gui.keyboard.SalesView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SalesLiverpoolView extends SalesView implements ISalesLiverpoolView {

	/**
	 * Most recent representation passed to a redraw. onDetail, onBack, onItemScreen, onHideService
	 * and the discount, void and gift handlers read it instead of receiving one.
	 */
	private TerminalRepresentation lastRepresentation;
	/**
	 * Line texts already shown on the device, in ticket order, so index i holds line number i + 1.
	 * Its size tells addItemList where to resume, and it is reset whenever the ticket has no
	 * active items.
	 */
	private List guiItemsLines;

	/**
	 * Set only through setPromoScreen and cleared by every updateForm. While it is set,
	 * showPromotions redraws the promotion table instead of the sale form.
	 */
	private boolean isPromoScreen;

	/**
	 * Mirrors the last claim or release this view fired. It is not read back from the device.
	 */
	protected boolean isScannerActive;

	protected boolean isScaleActive;

	/**
	 * While true, listen drops every incoming message; updateForm clears it on each redraw.
	 */
	protected boolean paid;

	/**
	 * Class constructor.
	 * 
	 * @param posCommunicator
	 */
	public SalesLiverpoolView (POSInterfaceFacade posCommunicator) {
		super(posCommunicator);

		serviceEnabled = true;
	}

	/**
	 * Restores the sale screen from the stored representation, which removes whatever processing
	 * display was shown.
	 */
	public void hideProcessingItem() {
		updateForm(lastRepresentation);
	}

	@Override
	/**
	 * Pantalla de operacion.
	 */
	public void updateForm(TerminalRepresentation rep) {

		this.lastRepresentation = rep;

		TicketDataLiverpool ticket = (TicketDataLiverpool) rep.getSessionData().getTicket();
		if(ticket != null) {

			List items = ticket.getActiveItems();
			if (items == null || items.size() == 0) {
				guiItemsLines = new ArrayList();
			}

			updateFormItems(rep);

		}

		isPromoScreen = false;
		setPaid(false);
	}

	@Override
	public void showPromotions (TerminalRepresentation rep) {

		//Si es pantalla de promociones actualizo.
		if(isPromoScreen) {

			this.lastRepresentation = rep;
			List responses = new ArrayList();

			MessageToDevice response = new MessageToDevice( "SALE_SHOW_PROMOS_EVENT" );

			//PROMOTIONS
			TicketDataLiverpool ticket = (TicketDataLiverpool)rep.getSessionData().getTicket();
			// The helper returns a map keyed by name: the promotion summary rows, which become the
			// "tabla" parameter, and two suggestion line lists used for color hints.
			Map result = MessageToDeviceUtils.showPromotionsScreen(rep.getSessionData(), ticket);
			String[] promoSummary = (String[]) result.get("promosToShow");
			List colorLines = (List) result.get("suggestionToShow");
			List colorLinesHV = (List) result.get("suggestionHVToShow");
			response.putParameter("tabla", promoSummary);

			responses.add(response);

			// Color suggestion messages go after the table message, so the device receives the
			// table before the highlights that refer to it.
			List newResponses = MessageToDeviceUtils.addSuggestedColor(rep.getSessionData(), colorLines, "CHANGE_PROMO_OPC_EVENT", colorLinesHV );
			responses.addAll(newResponses);

			sendMessagesToDeviceFocus(responses);

		}else {
			updateForm(rep);
		}
	}

	/**
	 * Fires the claim and then marks the scanner active. Every updateFormItems call goes through
	 * here, so each redraw of the sale items reopens the scanner.
	 */
	protected void fireClaimScannerEvent() {
		fireNoProcess(new ClaimScannerEvent());
		isScannerActive = true;
	}

	protected void fireReleaseScannerEvent() {
		fireNoProcess(new ReleaseScannerEvent());
		isScannerActive = false;
	}


	private void updateFormItems(TerminalRepresentation rep){

		fireClaimScannerEvent();

		boolean refreshAllScreen = false;

		TicketDataLiverpool ticket = (TicketDataLiverpool) rep.getSessionData().getTicket();
		List items = ticket.getActiveItems();

		if (items == null || items.size() == 0) {
			refreshAllScreen = true;
		}

		// The helper compares the ticket with guiItemsLines only when no reload is already
		// pending. A pending reload is never cancelled here.
		if(!ticket.isForceReloadPage()) {
			ticket.setForceReloadPage(MessageToDeviceUtils.isItemNeedRefreshAllScreen(rep.getSessionData(), guiItemsLines));
		}

		if(ticket.isForceReloadPage()) {
			refreshAllScreen = true;
		}

		List responses = new ArrayList();

		MessageToDevice response = MessageToDeviceUtils.addFocusItemEvent(rep.getSessionData(), refreshAllScreen, rep);

		// A full reload adds the standard parameters and the transaction title to the focus
		// message and blanks PROMPT2. Otherwise the bare focus message is sent.
		if(refreshAllScreen) {
			response = MessageToDeviceUtils.addStandardParams(response, rep);
			response =MessageToDeviceUtils.addTransactionTypeTitle("title", response, rep.getSessionData());
			response.putParameter("PROMPT2", "");
			responses.add(response);
		}else {
			responses.add(response);
		}

		if (refreshAllScreen) {
			if (items == null || items.size() == 0) {
				List messages = MessageToDeviceUtils.itemDataSaleScreen(rep.getSessionData(), null);
				responses.addAll(messages);
			} else {

				// When items exist, refreshAllScreen can only be true through forceReloadPage, so
				// this test always passes here. Clearing the flag before resending keeps the next
				// redraw incremental.
				if(ticket.isForceReloadPage()) {
					ticket.setForceReloadPage(false);

					if (items != null) {

						int contador = 0;
						String lineData = null;
						ItemTicketLiverpoolData line = null;
						Iterator i = items.iterator();
						while (i.hasNext()) {
							contador++;
							line = (ItemTicketLiverpoolData)i.next();
							lineData = MessageToDeviceUtils.getLineSale(rep.getSessionData(), line, contador);

							response = MessageToDeviceUtils.addLineSaleScreen(rep.getSessionData(), lineData);
							responses.add(response);

							// Cached text is overwritten only for positions the cache already
							// holds. No entries are added here.
							if (guiItemsLines != null && guiItemsLines.size() > 0 && contador < guiItemsLines.size()) {
								guiItemsLines.set(contador - 1, lineData);
							}

						}
						// line ends up as the last item of the loop, so the detail panel shows the
						// most recent item.
						List messages = MessageToDeviceUtils.itemDataSaleScreen(rep.getSessionData(), line);
						responses.addAll(messages);
					}

				}
			}
		} else {

			// This branch runs only when the list has at least one item, because a null or empty
			// list forces refreshAllScreen above. That makes size - 1 a valid index.
			ItemTicketLiverpoolData itemTicket = (ItemTicketLiverpoolData) items.get(items.size() - 1);
			List messages = MessageToDeviceUtils.itemDataSaleScreen(rep.getSessionData(), itemTicket);
			responses.addAll(messages);

		}

		response = MessageToDeviceUtils.addTotalsScreen(rep.getSessionData());
		responses.add(response);

		sendMessagesToDeviceFocus(responses);
	}

	/**
	 * The scanner is released before the add-item event fires. It is claimed again when the next
	 * redraw runs updateFormItems.
	 */
	public void processScannerDataOccurred(String data) {

		if (data != null) {
			logger.error("TP-150 Scanner Data: " + data);
		}

		fireReleaseScannerEvent();
		processAdditem(data, EntryMethodData.SCNR);

	}

	public void addItem(TerminalRepresentation rep) {

		List items = ((TicketDataLiverpool) rep.getSessionData().getTicket())
				.getActiveItems();

		if (items != null && items.size() > 0) {
			if (guiItemsLines == null) {
				guiItemsLines = new ArrayList();
			}

			ItemTicketLiverpoolData itemTicket = (ItemTicketLiverpoolData) items
					.get(items.size() - 1);
			String lineData = MessageToDeviceUtils.getLineSale(
					rep.getSessionData(), itemTicket, items.size());

			MessageToDevice response = MessageToDeviceUtils.addLineSaleScreen(
					rep.getSessionData(), lineData);

			sendMessageToDeviceFocus(response);

			guiItemsLines.add(lineData);
		}
	}


	public void addItemList(TerminalRepresentation rep) {

		List items = ((TicketDataLiverpool) rep.getSessionData().getTicket()).getItems();

		int contador = 0;

		if (guiItemsLines == null) {
			guiItemsLines = new ArrayList();
		}

		if(guiItemsLines!=null) {
			contador += guiItemsLines.size();
		}

		for (int i = contador; i < items.size(); i++)
		{
			ItemTicketLiverpoolData itemTicket = (ItemTicketLiverpoolData) items.get(i);
			String lineData = MessageToDeviceUtils.getLineSale(rep.getSessionData(), itemTicket, i + 1);

			MessageToDevice response = MessageToDeviceUtils.addLineSaleScreen(rep.getSessionData(), lineData);

			sendMessageToDeviceFocus(response);

			guiItemsLines.add(lineData);
		}

	}


	/**
	 * optionId is one-based: 3 voids the item at index 2. The void event carries that item's
	 * sequence number, not its position.
	 */
	public void voidItem(TerminalRepresentation rep, Integer optionId) {

		List items = ((TicketDataLiverpool) rep.getSessionData().getTicket()).getActiveItems();
		if (items != null && !items.isEmpty() && items.size() >= optionId) {

			ItemTicketLiverpoolData item = (ItemTicketLiverpoolData) items.get(optionId - 1);
			fire(new VoidItemEvent(item.getSequenceNumber()));

		}

	}

	/**
	 * optionId is a zero-based index into the active items; the callers subtract one before
	 * passing it. discountType comes from the callers as 2 for a percent discount and 1 for a
	 * fixed one.
	 */
	public void applyDiscountToItem(TerminalRepresentation rep, Integer optionId, Integer discountType) {

		List items = ((TicketDataLiverpool) rep.getSessionData().getTicket()).getActiveItems();
		if (items != null && !items.isEmpty()) {

			ItemTicketLiverpoolData item = (ItemTicketLiverpoolData) items.get(optionId);
			fire(new ApplyItemDiscountEvent(item.getSequenceNumber(), discountType, null));

		}

	}

	/**
	 * Toggles the gift mark: an item not marked as a gift is sent with TRUE and a marked one with
	 * FALSE. optionId is zero-based.
	 */
	public void setGiftItem(TerminalRepresentation rep, Integer optionId) {

		List items = ((TicketDataLiverpool) rep.getSessionData().getTicket()).getActiveItems();
		if (items != null && !items.isEmpty()) {

			ItemTicketLiverpoolData item = (ItemTicketLiverpoolData) items.get(optionId);
			Boolean isGiftTicket = Boolean.FALSE;
			if(!item.isGiftItem()) {
				isGiftTicket = Boolean.TRUE;
			}

			fire(new SetItemGiftEvent(item.getSequenceNumber(), isGiftTicket));

		}

	}

	/**
	 * Refreshes one item's detail panel. sequenceNumber is used as a one-based position in the
	 * full item list, so 3 reads index 2.
	 */
	public void updateGiftItem(TerminalRepresentation rep, Integer sequenceNumber) {

		this.lastRepresentation = rep;

		List items = ((TicketDataLiverpool) rep.getSessionData().getTicket()).getItems();

		if (items != null && !items.isEmpty()) {

			int pos = sequenceNumber.intValue() - 1;

			ItemTicketLiverpoolData item = (ItemTicketLiverpoolData) items.get(pos);

			List messages = MessageToDeviceUtils.itemDataSaleScreen(rep.getSessionData(), item);
			sendMessagesToDeviceFocus(messages);

		}

	}

	/**
	 * optionId is a zero-based index into the active items. Only the detail panel messages are
	 * sent, with no line or totals update.
	 */
	public void updateItemsForm(TerminalRepresentation rep, Integer optionId) {

		List items = ((TicketDataLiverpool) rep.getSessionData().getTicket()).getActiveItems();

		if (items != null && !items.isEmpty()) {

			ItemTicketLiverpoolData item = (ItemTicketLiverpoolData) items.get(optionId);
			List messages = MessageToDeviceUtils.itemDataSaleScreen(rep.getSessionData(), item);
			sendMessagesToDeviceFocus(messages);

		}

	}

	/**
	 * The details event copies the ticket's additional subtype, and it copies the plan type only
	 * when the ticket has gifts-plan data.
	 */
	public void itemDetails(TerminalRepresentation rep, Integer optionId) {

		TicketDataLiverpool ticketDataLiverpool = (TicketDataLiverpool) rep.getSessionData().getTicket();
		List items = ticketDataLiverpool.getActiveItems();
		if (items != null && !items.isEmpty()) {

			ItemTicketLiverpoolData item = (ItemTicketLiverpoolData) items.get(optionId);
			ShowItemDetailsLiverpoolEvent event = new ShowItemDetailsLiverpoolEvent(item, new Integer(0));
			event.setAdditionalSubType(ticketDataLiverpool.getAdditionalSubType());
			if (ticketDataLiverpool.getGiftsPlanData() != null) {
				event.setTypePlan(ticketDataLiverpool.getGiftsPlanData().getTypePlan());
			}

			fire(event);

		}

	}

	/**
	 * Messages are dropped entirely once the sale is paid, and service messages are dropped while
	 * training mode is on. Everything else goes to the base view first, then to the extra commands
	 * below. The gift and F11 checks are independent ifs, so both run on every message. The
	 * remaining commands form an exclusive chain. F11 reaches onCancel, which accepts it as a
	 * second cancel key.
	 */
	public void listen(MessageBean messageBean) {

		if(isPaid())
			return;

		//Si el mensaje que llega es un cuadro de servicio y esta el training mode encendido
		//no hago nada aqui.
		if(isService(messageBean) && MessageToDeviceUtils.traininMode!=null && MessageToDeviceUtils.traininMode) {
			return;
		}

		super.listen(messageBean);

		if( getMotorKey(messageBean) == CommandConstantsLiverpool.GIFT_COMMAND) {

			ongift(messageBean);

		}

		if( getMotorKey(messageBean) == CommandConstantsLiverpool.F11_COMMAND) {

			onCancel(messageBean);

		}

		if (getMotorKey(messageBean) == CommandConstantsLiverpool.TABLE_SELECTED_ELEMENT) {
			this.onTableSelected(messageBean);
		}else if(getMotorKey(messageBean) == CommandConstantsLiverpool.CTRL_F12_COMMAND) {
			this.onCtrlF12(messageBean);
		}else if(getMotorKey(messageBean) == CommandConstantsLiverpool.PROPINA_COMMAND) {
			this.onPropina(messageBean);
		}else if (getMotorKey(messageBean) == CommandConstants.WEIGTH_COMMAND)
			this.onWeight(messageBean);


	}

	/**
	 * The tip event takes the first field of the validated message as its amount, together with a
	 * fixed code string and the keyed entry method.
	 */
	private void onPropina(MessageBean messageBean) {
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstantsLiverpool.PROPINA_COMMAND);
		if (result != null && result[0] != null && result[0]!=null) {
			fireNoProcess( new SetTipEvent( "2000000000000009999990", EntryMethodData.KYD, result[0]));
		}
	}

	/**
	 * The wait light is switched off in the finally block, so it does not stay on if the heap dump
	 * throws.
	 */
	private void onCtrlF12(MessageBean messageBean) {
		//Ctrl + F12: volcado de memoria


		try {
			getPosCommunicator().sendMessageWaitLight(true);

			DumpUtil.dumpHeap();
		}finally {
			getPosCommunicator().sendMessageWaitLight(false);
		}


	}

	/**
	 * Closing a service window redraws the sale form from the stored representation.
	 */
	@Override
	protected void onHideService() {
		updateForm(this.lastRepresentation);
	}

	/**
	 * The keyed text is added as an item only when the message validates. The virtual keyboard is
	 * turned off either way.
	 */
	public void onIntro(MessageBean messageBean) {

		String []result= validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.INTRO_COMMAND);
		if(result != null){
			processAdditem(result[0], EntryMethodData.KYD);
		}
		setActiveVirtualKeyBoard(false);

	}

	/**
	 * For a candy-store sale subtype, going back is refused once payments exist. The error popup's
	 * callback redraws the form. Without payments, the line cache is emptied and the view returns
	 * to the pick-and-mix screen. Every other case, including a missing stored representation,
	 * returns to the selection screen.
	 */
	public void onBack(MessageBean messageBean) {

		String []result= validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.ESC_COMMAND);
		if(result != null){

			TerminalLiverpoolRepresentation rep = (TerminalLiverpoolRepresentation) lastRepresentation;
			if (rep != null && rep.getSessionData() != null) {
				TicketDataLiverpool ticket = (TicketDataLiverpool) rep.getSessionData().getTicket();
				if (ticket != null && ticket.getAdditionalSubType() != null &&
						ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_DULCERIA.getCode()) {

					if (ticket.getPayments() != null && ticket.getPayments().size() != 0) {
						fire(new ErrorOccurredEvent(new ValidationException(Messages.get("error.NOT_BACK_PAYMENTS_DONE")),
								null, new PopupCallback() {
							public void execute() {
								updateForm(lastRepresentation);
							}
						}));
					} else {
						guiItemsLines = new ArrayList();
						fire(new ReturnPickMixEvent());
					}
				} else {
					fire(new ReturnToSelectEvent());
				}

			} else {
				fire(new ReturnToSelectEvent());
			}

		}

	}

	public void onQuantity(MessageBean messageBean) {
		String []result= validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.QUANTITY_COMMAND);

		if(result != null && result[0] != null){
			fireNoProcess(new SetItemQuantityEvent(result[0]));
		}

	}

	public void onWeight(MessageBean messageBean){

		String[] result = validateMessage(messageBean,
				MessageConstants.ResponseData.ITEM_TXT, CommandConstants.WEIGTH_COMMAND);

		if (result != null && result[0] != null) {

			fireNoProcess(new SetItemMagnitudeEvent(result[0]));
		}


	}

	/**
	 * The second field holds a comma-separated selection whose first value is a one-based row. For
	 * example, "3,..." fires ItemSelectedEvent with 2.
	 */
	public void onTableSelected(MessageBean messageBean) {

		String []tableOption = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.TABLE_SELECTED_OPTION, CommandConstantsLiverpool.TABLE_SELECTED_ELEMENT);

		if (tableOption != null && tableOption.length > 1
				&& tableOption[1] != null) {

			String[] data = tableOption[1].split(",");

			if (data.length > 0) {

				int pos = Integer.parseInt(data[0]) - 1;
				fire(new ItemSelectedEvent( new Integer(pos) ));

			}

		}

	}

	/**
	 * The first value of the selection is one-based and is converted to the zero-based index that
	 * itemDetails expects. For example, "1" shows the first active item.
	 */
	public void onDetail(MessageBean messageBean) {

		String []tableOption = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.TABLE_SELECTED_OPTION, CommandConstants.DETAIL_COMMAND);

		if (tableOption != null && tableOption.length > 1
				&& tableOption[1] != null) {

			String[] data = tableOption[1].split(",");

			if (data.length > 0) {

				int pos = Integer.parseInt(data[0]) - 1;
				itemDetails(lastRepresentation, new Integer(pos));
			}

		}
	}

	/**
	 * A browser service waiting for "urlWatchResponse" consumes the total key. Its response field
	 * is blanked so that the next press totalizes normally.
	 */
	public void onTotal(MessageBean messageBean) {

		/*
		 * Si el browser espera la respuesta "urlWatchResponse", el evento
		 * se consume aqui sin totalizar.
		 */
		if(getLastListener() != null && getLastListener() instanceof BrowserServiceView &&
				( (BrowserServiceView)getLastListener() ).getResponseField() != null &&
				((BrowserServiceView)getLastListener() ).getResponseField().equals("urlWatchResponse") ){

			((BrowserServiceView)getLastListener() ).setResponseField("");
			return;

		}

		String []result1= validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.TOTAL_COMMAND);
		String []result2= validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.TOTAL_COMMAND);
		String []result3= validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.PROMOS_PROMOCIONES_TABLE, CommandConstants.TOTAL_COMMAND);

		// The total key is accepted from any of three input fields: empty text, item text or the
		// promotions table. The scanner is released before totalizing.
		if( result1!=null || result2!= null || result3!=null){
			fireReleaseScannerEvent();
			fire(new TotalizeEvent());
		}

	}

	/**
	 * Row "2" becomes index 1, and a percent discount, type 2, is applied to that active item.
	 */
	public void onPercentDiscount(MessageBean messageBean) {

		String []result= validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.PERCENT_DISCOUNT_COMMAND);

		if(result != null && result.length > 1){
			String []data = result[1].split(",");
			if(data.length > 0){

				int seq = Integer.parseInt(data[0]) - 1;
				applyDiscountToItem(lastRepresentation, new Integer(seq), new Integer(2));
			}

		}

	}

	/**
	 * Same parsing as the percent discount, but with discount type 1.
	 */
	public void onFixedDiscount(MessageBean messageBean) {

		String []result= validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.FIXED_DISCOUNT_COMMAND);

		if(result != null && result.length > 1){
			String []data = result[1].split(",");
			if(data.length > 0){

				int seq = Integer.parseInt(data[0]) - 1;
				applyDiscountToItem(lastRepresentation, new Integer(seq), new Integer(1));
			}

		}

	}

	/**
	 * Either the cancel key or F11 with empty text cancels the transaction.
	 */
	public void onCancel(MessageBean messageBean) {

		String []result1= validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.CANCEL_COMMAND);
		String []result2= validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstantsLiverpool.F11_COMMAND);

		if( result1!=null || result2!= null){

			fire(new CancelTransactionEvent(true));
		}

	}

	/**
	 * Adds an item with no code through the keyed entry method. An item price is included only
	 * when the first field is non-empty; otherwise the event carries just the entry method.
	 */
	public void onInexistent(MessageBean messageBean) {

		String []tableOption = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.TABLE_SELECTED_OPTION, CommandConstants.INEXISTENT_COMMAND);

		Map additionalData = new HashMap();
		if(tableOption != null && tableOption[0] != null && !tableOption[0].equals(""))
		{
			String price = tableOption[0];
			additionalData.put("itemPrice", price);
		}

		additionalData.put("itemEntryMethod", EntryMethodData.KYD);
		fire(new AddItemEvent(null, EntryMethodData.KYD, additionalData));

	}

	/**
	 * The scanner is released before the promotions screen is requested.
	 */
	public void onPromoScreen(MessageBean messageBean) {
		String []result1= validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT,
				CommandConstants.PROMO_SCREEN_COMMAND);
		String []result2= validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.PROMO_SCREEN_COMMAND);
		if( result1!=null || result2!= null){
			fireReleaseScannerEvent();
			fire(new ShowPromotionsEvent());

		}
	}

	/**
	 * Returning from the promotions table redraws the sale form, which also clears isPromoScreen.
	 */
	public void onItemScreen(MessageBean messageBean) {
		String []result1= validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT,
				CommandConstants.ITEM_SCREEN_COMMAND);
		String []result2= validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.PROMOS_PROMOCIONES_TABLE,
				CommandConstants.ITEM_SCREEN_COMMAND);

		if( result1!=null ||  result2!=null){
			updateForm(lastRepresentation);
		}
	}

	public void onPromoOption(MessageBean messageBean) {

		String[] result1 = validateMessage(messageBean,
				MessageConstants.ResponseData.ITEM_TXT, CommandConstants.PROMO_OPTION_COMMAND);
		String[] result2 = validateMessage(messageBean,
				MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.PROMO_OPTION_COMMAND);

		if (result1 != null || result2 != null) {
			fire(new PromoOptionPerformedEvent());
		}

	}

	public void onSubtotal(MessageBean messageBean) {

		validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.SUBTOTAL_COMMAND);

	}

	/**
	 * Unlike the other table handlers, the row number is passed on unchanged, because voidItem
	 * subtracts one itself. "3" voids the third active item.
	 */
	public void onVoidLine(MessageBean messageBean) {

		String[] tableOption = validateMessage(messageBean,
				MessageConstantsLiverpool.ResponseDataLiverpool.TABLE_SELECTED_OPTION,
				27);

		if (tableOption != null && tableOption.length > 1
				&& tableOption[1] != null) {

			String[] data = tableOption[1].split(",");
			if (data.length > 0) {

				int pos = Integer.parseInt(data[0]);
				voidItem(lastRepresentation, new Integer(pos));
			}

		}

	}

	/**
	 * The row is converted to a zero-based index, and setGiftItem toggles that item's gift mark.
	 */
	public void ongift(MessageBean messageBean) {

		String[] tableOption = validateMessage(messageBean,
				MessageConstantsLiverpool.ResponseDataLiverpool.TABLE_SELECTED_OPTION,
				188);

		if (tableOption != null && tableOption.length > 1
				&& tableOption[1] != null) {

			String[] data = tableOption[1].split(",");
			if (data.length > 0) {

				int seq = Integer.parseInt(data[0]) - 1;
				setGiftItem(lastRepresentation, new Integer(seq));
			}

		}

	}

	/**
	 * Event classes resolved on first handler registration and then reused by every later
	 * registration.
	 */
	static Class returnToSelectEventClass;
	static Class itemSelectedEventClass;
	static Class applyItemDiscountEventClass;
	static Class voidItemEventClass;
	static Class setItemGiftEventClass;
	static Class totalizeEventClass;
	static Class itemAddedEventClass;
	static Class showItemDetailsLiverpoolEventClass;
	static Class getServiceBrowserEventClass;
	static Class budgetQueryServiceEventClass;
	static Class returnPickMixEventClass;
	static Class readScaleWeightEventClass;
	static Class setTipEventClass;
	static Class errorOccurredEventClass;
	static Class claimScannerEventClass;
	static Class releaseScannerEventClass;

	/**
	 * Each when-method registers eventHandler for one event class, loading the class by name on
	 * first use and caching it in its static field.
	 */
	public void whenReturnSelectEvent(EventHandler eventHandler) {
		addEventHandler((( returnToSelectEventClass == null ) ? ( returnToSelectEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent"))
				: returnToSelectEventClass), eventHandler);
	}

	public void whenItemSelectedEvent(EventHandler eventHandler) {
		addEventHandler((( itemSelectedEventClass == null ) ? ( itemSelectedEventClass =  loadClass("com.norvimex.bridge.liverpool.pos.sale.events.ItemSelectedEvent"))
				: itemSelectedEventClass), eventHandler);
	}

	public boolean isPromoScreen() {
		return isPromoScreen;
	}

	public void setPromoScreen(boolean isPromoScreen) {
		this.isPromoScreen = isPromoScreen;
	}

	public boolean isScannerActive() {
		return isScannerActive;
	}

	/**
	 * The entry method travels both as an event argument and under "itemEntryMethod" in the
	 * additional data map.
	 */
	private void processAdditem(String data, EntryMethodData entryMethodData){

		Map additionalData = new HashMap();
		additionalData.put("itemEntryMethod", entryMethodData);
		AddItemEvent addItemEvent = new AddItemEvent(data, entryMethodData, additionalData);

		fire(addItemEvent);

	}

	public void whenApplyItemDiscount(EventHandler handler) {

		addEventHandler(((applyItemDiscountEventClass == null) ? (applyItemDiscountEventClass = loadClass("com.norvimex.bridge.pos.sale.events.ApplyItemDiscountEvent"))
				: applyItemDiscountEventClass), handler);

	}

	public void whenVoidItem(EventHandler handler) {

		addEventHandler(((voidItemEventClass == null) ? (voidItemEventClass = loadClass("com.norvimex.bridge.pos.sale.events.VoidItemEvent"))
				: voidItemEventClass), handler);

	}

	public void whenSetItemGiftEvent(EventHandler handler) {

		addEventHandler(((setItemGiftEventClass == null) ? (setItemGiftEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.events.SetItemGiftEvent"))
				: setItemGiftEventClass), handler);

	}

	public void whenTotalizeEvent(EventHandler handler) {

		addEventHandler(((totalizeEventClass == null) ? (totalizeEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.events.TotalizeEvent"))
				: totalizeEventClass), handler);

	}

	public void whenItemAdded(EventHandler handler) {
		addEventHandler( (( itemAddedEventClass == null ) ? ( itemAddedEventClass = loadClass("com.norvimex.bridge.pos.sale.events.ItemAddedEvent"))
				: itemAddedEventClass), handler );
	}


	public void whenShowItemDetailsLiverpool(EventHandler eventHandler) {

		addEventHandler((( showItemDetailsLiverpoolEventClass == null ) ? ( showItemDetailsLiverpoolEventClass =  loadClass("com.norvimex.bridge.liverpool.pos.sale.events.ShowItemDetailsLiverpoolEvent"))
				: showItemDetailsLiverpoolEventClass), eventHandler);

	}

	public void whenShowFunctionsMenu(EventHandler eventHandler) {

	}

	public void whenGetItemDetail(EventHandler eventHandler) {

	}

	public void getItemDetailsView(ItemTicketLiverpoolData item, Integer additionalSubType){

	}

	public File getTempStyleSheets(){
		return null;
	}

	public void whenGetServiceBrowserEvent(EventHandler handler) {
		addEventHandler((( getServiceBrowserEventClass == null ) ? ( getServiceBrowserEventClass =  loadClass("com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent"))
				: getServiceBrowserEventClass), handler);
	}

	public void whenBudgetQueryServiceEvent(EventHandler handler) {

		addEventHandler((( budgetQueryServiceEventClass == null ) ? ( budgetQueryServiceEventClass =  loadClass("com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent"))
				: budgetQueryServiceEventClass), handler);
	}

	public void whenReturnPickMixEvent(EventHandler handler) {

		addEventHandler((( returnPickMixEventClass == null ) ? ( returnPickMixEventClass =  loadClass("com.norvimex.bridge.liverpool.pos.sale.events.ReturnPickMixEvent"))
				: returnPickMixEventClass), handler);

	}

	public void whenReadScaleWeightEvent(EventHandler eventHandler) {

		addEventHandler((( readScaleWeightEventClass == null ) ? ( readScaleWeightEventClass =  loadClass("com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent"))
				: readScaleWeightEventClass), eventHandler);

	}

	public void whenSetTipEvent(EventHandler eventHandler) {

		addEventHandler((( setTipEventClass == null ) ? ( setTipEventClass =  loadClass("com.norvimex.bridge.liverpool.pos.sale.SetTipEvent"))
				: setTipEventClass), eventHandler);

	}

	public void whenErrorOccurred(EventHandler eventHandler) {

		addEventHandler((( errorOccurredEventClass == null ) ? ( errorOccurredEventClass =  loadClass("com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent"))
				: errorOccurredEventClass), eventHandler);

	}

	public void whenClaimScanner(EventHandler eventHandler) {

		addEventHandler((( claimScannerEventClass == null ) ? ( claimScannerEventClass =  loadClass("com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent"))
				: claimScannerEventClass), eventHandler);

	}

	public void whenReleaseScanner(EventHandler eventHandler) {

		addEventHandler((( releaseScannerEventClass == null ) ? ( releaseScannerEventClass =  loadClass("com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent"))
				: releaseScannerEventClass), eventHandler);

	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}


	/**
	 * True only when a stored ticket exists, is flagged as an OMS transaction, and has the normal
	 * refund or gifts-plan refund subtype. A missing representation, session or ticket yields
	 * false.
	 */
	private boolean isTrxRefundOMS(){
		boolean esTrx = false;

		if (lastRepresentation != null && lastRepresentation.getSessionData() != null &&
				lastRepresentation.getSessionData().getTicket() != null) 
		{
			TicketDataLiverpool ticket = (TicketDataLiverpool) lastRepresentation.getSessionData().getTicket();

			if (ticket.isTrxOms() && (ticket.getAdditionalSubType() != null &&
					(ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.REFUND_NORMAL.getCode() ||
							ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN.getCode())))
			{
				esTrx = true;
			}
		}

		return esTrx;
	}

	/**
	 * A class that cannot be found is rethrown as NoClassDefFoundError with the original exception
	 * attached as its cause, so the registration fails at once.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
