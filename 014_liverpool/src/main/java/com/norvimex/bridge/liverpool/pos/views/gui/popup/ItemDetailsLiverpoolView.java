/*
 * Builds a "DETALLE_PLU_EVENT" popup from one sale item's description, code, quantity, prices and
 * discount totals and sends it to the device with focus. The popup may offer a variants button,
 * depending on the transaction subtype and plan type. When the user confirms with "0", onIntro
 * fires a FindVariantsEvent carrying the code that showWarning saved in internalCode, so
 * showWarning must run before onIntro. Only whenFindVariants registers a handler; the other three
 * when* methods are empty.
 */
package com.norvimex.bridge.liverpool.pos.views.gui.popup;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemTicketLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.sale.IItemDetailsLiverpoolView;
import com.norvimex.bridge.liverpool.pos.sale.events.FindVariantsEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.views.gui.popup.PopupView;

/**
 * Vista que muestra los detalles del art&iacute;culo.
 * 
 */
public class ItemDetailsLiverpoolView 
	extends PopupView 
	implements IItemDetailsLiverpoolView {
	
	/**
	 * Code used for the variant search. It is the item code, or the variants code for marketplace
	 * sales, and it is null until showWarning runs.
	 */
	private String internalCode;

    /**
     * Constructor
     * 
     * @param posCommunicator posCommunicator
     */
    public ItemDetailsLiverpoolView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
    }

    /**
     * M&eacute;todo que despliega los detalles del art&iacute;culo
     * 
     * @param item art&iacute;culo a mostrar
     * @param additionalSubType subtipo de la transacci&oacute;n
     * @param typePlan tipo de plan
     */
    public void showWarning(ItemTicketLiverpoolData item, Integer additionalSubType, String typePlan) {
        MessageToDevice response = new MessageToDevice("DETALLE_PLU_EVENT");
        
        response.putParameter("departamento", item.getMerchandiseHierarchy().toString());
        response.putParameter("descripcion", item.getDescription());
        response.putParameter("codigo", item.getCode());
        // Only the saved search code changes for marketplace sales; the "codigo" shown on screen
        // stays item.getCode().
        internalCode = item.getCode();
        if(additionalSubType != null && additionalSubType.intValue() == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()) {
        	internalCode = item.getCodeVariants();
        }
        response.putParameter("qty", item.getQty().toString());
        response.putParameter("precio.unitario", item.getActualUnitPrice().toString());
        response.putParameter("precio.extendido", item.getOriginalExtendedPrice().toString());

        // abs() makes each discount total show as a positive amount, whatever sign it is stored
        // with.
        response.putParameter("rebaja", item.getDiscountAmntTotal().abs().toString());
        response.putParameter("descuento", item.getDiscountPerTotal().abs().toString());
        response.putParameter("promo", item.getDiscountPromoTotal().abs().toString());
        // The promo total is added without abs(), so its stored sign decides the result. For
        // example, an extended price of 100.00 with a promo total of -10.00 shows 90.00.
        response.putParameter("precio.total", item.getExtendedPrice().add(item.getDiscountPromoTotal()).toString());


        // The detail popup shows no rows, only an empty table.
        response.putParameter("tabla", new String[0]);
        String textButton = "";
        String showButton = "false";
        // The button shows for omnichannel or marketplace sales, or for gift-plan sales whose
        // typePlan is "5". typePlan is only read in the gift-plan case, where it must not be null.
        if( additionalSubType != null &&
        		(additionalSubType.intValue() == TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode()
        		|| additionalSubType.intValue() == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()
        		|| (additionalSubType.intValue() == TransactionSubtypeLiverpool.SALE_GIFTS_PLAN.getCode() && typePlan.equalsIgnoreCase("5")))) {
        	textButton = Messages.get("button.label.variantes");
        	showButton = "true";
        }
        response.putParameter("buttonText", textButton);
        response.putParameter("botonVariante", showButton);
        sendMessageToDeviceFocus(response);
    }
    
    /**
     * M&eacute;todo que cierra la ventana de Detalles del art&iacute;culo.
     * 
     * @param messageBean MessageBean
     */
	public void onIntro(MessageBean messageBean) {
		String[] response = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);

		if (response != null) {
			// Any response other than "0" just closes the popup without searching for variants.
			if (response[0].equals("0")) {
				fireNoProcess(new FindVariantsEvent(internalCode));
			}
			
			// The popup is hidden and loses focus in both cases, after any variant search event
			// has been fired.
			MessageToDevice messageToDevice = new MessageToDevice("ERROR_LOSEFOCUS_EVENT");
			
			popUpHideAndLoseFocus(messageToDevice);
		}
	}

	/**
	 * No handler is registered, so these events never reach the given handler.
	 */
	public void whenAddIntendedUsageToItem(EventHandler eventHandler) {
	}

	public void whenFindItemDetails(EventHandler eventHandler) {
	}

	public void whenVoidItemDiscount(EventHandler eventHandler) {
	}

	/**
	 * This handler receives the FindVariantsEvent that onIntro fires.
	 */
	public void whenFindVariants(EventHandler eventHandler) {
	    addEventHandler(FindVariantsEvent.class, eventHandler);
	}

}
