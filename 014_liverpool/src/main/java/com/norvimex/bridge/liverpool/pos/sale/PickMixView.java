/*
 * Drives a pick-and-mix popup on the terminal. It shows one button per PickMixData entry, lets the
 * operator pick an entry and give it a quantity (keyed in, or read from the scale as a weight),
 * redraws that button's text, and on "next" hands the chosen items to additional-data processing.
 * initPickMixView stores the terminal representation, the item list and the callback, and must run
 * before showPickAndMixMenu, which reads the representation's session data. The selected button
 * (pickMixOrder) and its quantity (pickMixMult) are shared by the keypad, scale and next handlers,
 * and are cleared after each "next" and each re-init.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.representations.PickMixData;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowPickAndMixMenuEvent;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.views.gui.popup.PopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PickMixView extends PopupView implements IPickMixView 
{
	private TerminalRepresentation lastRepresentation;
	/**
	 * Quantity or weight for the selected entry; zero means nothing entered yet, and
	 * calculatePickMixData rejects it.
	 */
	private DecimalNumber pickMixMult = DecimalNumber.ZERO;
	/**
	 * Order number of the selected button as text, or null when no button is selected.
	 */
	private String pickMixOrder = null;
	/**
	 * PickMixData entries; an entry's order number N is looked up at list position N - 1.
	 */
	private List pickMixDataList;
	public AdditionalDataCallback additionalDataCallback = null;

	public PickMixView(POSInterfaceFacade posCommunicator) 
	{
		super(posCommunicator);
        this.serviceEnabled = true;
	}

    /**
     * On hide, the view is re-initialised with no event, so the stored list and callback stay and
     * only the selection is reset before redrawing.
     */
    protected void onHideService()
    {
    	initPickMixView(null,lastRepresentation);
    	showPickAndMixMenu();
    }

	public void onPickAndMix(MessageBean messageBean) 
	{
		pickMixOrder = null;
		String[] result = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.MENU_PICK_MIX_TXT, CommandConstantsLiverpool.PICK_MIX);
		if(result != null)
    	{
    		if(result[1] != null)
    		{
    			pickMixOrder = result[1];
	    		// A scale read is requested either way; if a multiplier was already entered, the
	    		// new selection is priced with it at once.
	    		if(this.pickMixMult.greater(DecimalNumber.ZERO))
	    		{
					fireNoProcess(new ReadScaleWeightEvent());	
					calculatePickMixData(pickMixOrder, pickMixMult);
	    		}else{
	    			fireNoProcess(new ReadScaleWeightEvent());
	    		}
    		}
    	}
	}
	
	public void onMultiplication(MessageBean messageBean) 
	{
		this.pickMixMult = DecimalNumber.ZERO;		
		// Only the key value 6 counts as a valid multiplication response here, matching the
		// routing in listen.
		String[] result = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.MENU_PICK_MIX_TXT, 6);
		if(result != null)
    	{
    		if(result[0] != null)
    		{
    			try {
    				this.pickMixMult = new DecimalNumber(result[0]);
				} catch (Exception e) {
					this.pickMixMult = DecimalNumber.ZERO;
				}
				calculatePickMixData(pickMixOrder,pickMixMult);
    		}
    	}
	}

    public void onNext(MessageBean messageBean) 
	{
    	String[] result = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.MENU_PICK_MIX_TXT, CommandConstantsLiverpool.NEXT);
    	if(result != null)
    	{
			// Items are passed under the key "itemDataList", then the selection is cleared for the
			// next round.
			List itemDataList = getPickAndMixDataToSale();
			Map additionalData = new HashMap();
			additionalData.put("itemDataList",itemDataList);
			additionalDataProcess(additionalData);
			unselectColourButton();
    	}
	}

    private List getPickAndMixDataToSale() 
    {
		List itemDataList = new ArrayList();
    	Map data = null;
    	if(pickMixDataList != null && !pickMixDataList.isEmpty())
    	{
        	for (Iterator iterator = pickMixDataList.iterator(); iterator.hasNext();) 
        	{
        		PickMixData pickMixData = (PickMixData) iterator.next();
        		data = new HashMap();
        		// Only entries that have a SKU and a positive quantity or magnitude are sold. For
        		// example, quantity 0 with magnitude 0.250 gives itemQty 1 and itemMagnitude
        		// 0.250.
        		if((pickMixData.getSku() != null) && (pickMixData.getQty().greater(DecimalNumber.ZERO) || pickMixData.getMagnitude().greater(DecimalNumber.ZERO)))
        		{	       			
            		data.put("itemBarcode",pickMixData.getSku());
            		data.put("itemQty",pickMixData.getQty().greater(DecimalNumber.ZERO) ? pickMixData.getQty() : DecimalNumber.ONE);
            		data.put("itemMagnitude",pickMixData.getMagnitude());
            		data.put("pickMixItem",Boolean.TRUE);
                	itemDataList.add(data);
        		}
    		}
    	}
		return itemDataList;
	}

	public void showPickAndMixMenu() 
	{
		// Requires lastRepresentation to be set, since its session data supplies the header title.
		MessageToDevice response = new MessageToDevice("MENU_PICK_MIX_EVENT");
		MessageToDeviceUtils.addStandardParams(response,lastRepresentation);
		MessageToDeviceUtils.addTransactionTypeTitle("header", response, lastRepresentation.getSessionData());
    	if (pickMixDataList != null && !pickMixDataList.isEmpty()) 
    	{
    		for (Iterator iterator = pickMixDataList.iterator(); iterator.hasNext();) 
    		{
    			PickMixData pickMixData = (PickMixData) iterator.next();
        		// Each button's text parameter is keyed by its order, so a recalculated
        		// description replaces that button's label.
        		response.putParameter("textButton" + pickMixData.getOrden(), pickMixData.getDescripcion());
    		}
    	}
    	response.putParameter("titulo", Messages.get("pick.mix.title"));
        // The stored callback, when present, goes with the message, so the device response can
        // reach it.
        if(additionalDataCallback != null)
        {
        	sendMessageToDeviceFocus(response, additionalDataCallback);
        }else{
    		sendMessageToDeviceFocus(response);
        }
	}

	public void initPickMixView(ShowPickAndMixMenuEvent event, TerminalRepresentation lastRepresentation) 
	{
		unselectColourButton();
		this.lastRepresentation = lastRepresentation;
		// A null event keeps the previous list and callback, and null fields in a real event also
		// keep the previous values.
		if(event != null)
		{
			if(event.getPickMixList() != null)
				pickMixDataList = event.getPickMixList();
			if(event.getCallback() != null)
				additionalDataCallback = event.getCallback();
		}
	}

	private void unselectColourButton() 
	{
		pickMixMult = DecimalNumber.ZERO;
		pickMixOrder = null;
	}
	
	public void onCancel(MessageBean messageBean) 
	{
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.CANCEL_COMMAND);
		if(result != null)
    	{
			fire(new CancelTransactionEvent(true));
    	}
    }

	public void onBack(MessageBean messageBean)
	{
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.ESC_COMMAND);
		if(result != null)
    	{
			additionalDataBack();
    	}
    }

    public void listen(MessageBean messageBean) 
    {
		// Base handling runs first. One message can reach at most one branch, because each
		// compares the same key with a different value.
		super.listen(messageBean);
		if(getMotorKey(messageBean) == CommandConstantsLiverpool.PICK_MIX)
		{
			onPickAndMix(messageBean);
		}
		if(getMotorKey(messageBean) == 6)
		{
			onMultiplication(messageBean);	
		}
		if(getMotorKey(messageBean) == CommandConstantsLiverpool.NEXT)
		{
			onNext(messageBean);
		}
	}

	public void setActualWeight(Float actualWeight) 
	{
		// Weights that arrive while no button is selected are dropped.
		if(this.pickMixOrder == null) return;
		if(actualWeight != null)
		{
			// The fractional part is truncated before scaling. For example, 1234.7 becomes 1234,
			// which divided by 1000 at scale 3 gives 1.234.
			Long scaleWeight = new Long(actualWeight.longValue());
			this.pickMixMult  = new DecimalNumber(scaleWeight.doubleValue());
        	this.pickMixMult  = this.pickMixMult.div(DecimalNumber.THOUSAND,3);
        	this.pickMixMult  = this.pickMixMult.newScale(3);
			calculatePickMixData(pickMixOrder,pickMixMult);
		}
	}

	public void calculatePickMixData(String order, DecimalNumber qty) 
	{
		try 
		{
			// A zero quantity and an entry without a positive price both raise
			// ValidationException, which is caught below, so the menu is not redrawn.
			if(qty.equals(DecimalNumber.ZERO))
				throw new ValidationException("error.INVALID_ZERO_MAGNITUDE");
			PickMixData pickMixData = getPickAndMixData(order);
			if(pickMixData == null || pickMixData.getPrice() == null || !pickMixData.getPrice().greater(DecimalNumber.ZERO))
				throw new ValidationException("error.INVALID_ITEM");
			// The entry is updated in place, so its new description is what showPickAndMixMenu
			// sends as the button text.
			pickMixData.setCalculationNumber(qty);
			pickMixData.setDescripcion(getPickMixOrderButtonText(pickMixData));
			showPickAndMixMenu();
		} catch (ValidationException be) {
    		logger.error("Error esperado de bascula");
		}
	}

	private PickMixData getPickAndMixData(String orderNumber)
	{
		if(orderNumber != null)
		{
			// The order must be numeric, otherwise parseInt throws NumberFormatException.
			int orderInt = Integer.parseInt(orderNumber);
			if(pickMixDataList != null && !pickMixDataList.isEmpty())
				for (Iterator iterator = pickMixDataList.iterator(); iterator.hasNext();) 
				{
					// The loop body runs at most once and returns the entry at position order - 1.
					// For example, order "3" gives index 2.
					PickMixData pickMixData = (PickMixData) pickMixDataList.get(orderInt - 1);
					return pickMixData;
				}
		}
		return null;
	}

	private String getPickMixOrderButtonText(PickMixData pickMixData) 
	{
		StringBuffer buftext = new StringBuffer();
		if(pickMixData != null)
		{
			// The name and the calculated value are joined by a backslash-n sequence written as
			// text, which the device side receives as a line separator.
			buftext.append(pickMixData.getName()).append("\\n");
			buftext.append(pickMixData.getPickMixOrderCalculationValue());
		}
		return buftext.toString();		
	}

	public void whenAddItemList(EventHandler eventHandler) 
	{

	}

	public void whenVoidItem(EventHandler eventHandler) 
	{

	}

	public void whenCancelTransaction(EventHandler eventHandler) 
	{
    	// Each event class is loaded once by name and cached in a static field for later
    	// registrations.
    	addEventHandler(cancelTransactionEventClass == null ? (cancelTransactionEventClass = classForName("com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent")) : cancelTransactionEventClass, eventHandler);
	}

	public void whenReturnToSelectEvent(EventHandler eventHandler) 
	{
		addEventHandler(returnToSelectEventClass == null ? (returnToSelectEventClass = classForName("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent")) : returnToSelectEventClass, eventHandler);
	}

	public void whenReadScaleWeight(EventHandler eventHandler) 
	{
		addEventHandler(readScaleWeightEventClass == null ? (readScaleWeightEventClass = classForName("com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent")) : readScaleWeightEventClass, eventHandler);
	}

    /**
     * A missing class is wrapped in NoClassDefFoundError, and sneakyThrow rethrows any Throwable
     * without a checked-exception declaration.
     */
    static Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException cnfe) {
                throw new NoClassDefFoundError().initCause(cnfe);
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

	/**
	 * The unchecked cast lets a checked exception leave without being declared; the return type
	 * only lets callers write "throw".
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable x) throws T {
		throw (T)x;
	}

	static Class cancelTransactionEventClass;
    static Class returnToSelectEventClass;
    static Class readScaleWeightEventClass;

}
