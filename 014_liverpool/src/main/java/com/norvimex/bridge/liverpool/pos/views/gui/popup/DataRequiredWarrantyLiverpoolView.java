package com.norvimex.bridge.liverpool.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.IDataRequiredWarrantyLiverpoolView;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.views.gui.popup.DataRequiredWarrantyView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Vista que muestra la lista de Garant&iacute;as disponibles para un producto
 * siempre y cuando existan Garant&iacute;as para dicho producto.
 * 
 */
public class DataRequiredWarrantyLiverpoolView
		extends DataRequiredWarrantyView implements IDataRequiredWarrantyLiverpoolView {

	/**
	 * Lista de garant&iacute;as que sera mostrada.
	 */
	private List warrantyList;
	
	/**
	 * Constructor de DataRequiredWarrantyLiverpoolView
	 * 
	 * @param posCommunicator posCommunicator
	 */
	public DataRequiredWarrantyLiverpoolView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}
	
	/**
	 * Despliega la pantalla de avisos para que se acepten, se cancelen o
	 * se vea el detalle de las garant&iacute;as.
	 * 
	 * @param event Evento que indica que se muestre el aviso.
	 * @param terminalRepresentation Terminal donde se registr&oacute; a la aplicaci&oacute;n.
	 * @param warrantyListParam Lista con las garant&iacute;as que fueron encontradas.
	 */
	public void showWarrantyList(ShowWarrantyListEvent event,
			TerminalRepresentation terminalRepresentation, List warrantyListParam) {
		// The list is kept so onIntro can map the selected 1-based row back to its WarrantyData;
		// the order of this list must match the rows sent in "tabla".
		warrantyList = warrantyListParam;
		String[] table;
		
		WarrantyData warrantyData;
		DecimalNumber cost;
		Iterator iWarrantyList = warrantyListParam.iterator();
		// One row per warranty, in list order; an empty list sends an empty table.
		table = new String[warrantyListParam.size()];
        for(int i=0; iWarrantyList.hasNext(); i++) {
			warrantyData = (WarrantyData) iWarrantyList.next();
			// Each row shows the description, a tab and the net cost after newScale, so row i
			// corresponds to list index i.
			cost = new DecimalNumber(warrantyData.getNetCost());
			cost = cost.newScale();
			
			table[i] = new StringBuffer().append(warrantyData.getDescription()).append("\t$").append(cost).toString();
			logger.error(new StringBuffer().append(
					warrantyData.getDescription()).append("    $ ")
					.append(cost).toString());
		}


        MessageToDevice response = new MessageToDevice("AVISO_GARANTIA_EVENT");

        MessageToDeviceUtils.addAvisoPOsitivoParams(response, null);
		MessageToDeviceUtils.addStandardParams(response, null);
        MessageToDeviceUtils.addTransactionTypeTitle("header", response, null);

        response.putParameter("titulo", event.getMessage());
        response.putParameter("tabla", table);
        response.putParameter("activa", "1");
        response.putParameter("inicio", "1");
        response.putParameter("aviso", event.getLabel());
        response.putParameter("aviso2", Messages.get("label.choice.view"));

		sendMessageToDeviceFocus(response, event.getCallback());
	}

    public void onTotal(MessageBean messageBean) {
        // Only a "negativo" answer in the third field goes back; any other answer, or a reply with
        // two or fewer fields, is ignored here.
        String[] tableWarrantyOption = validateMessage(messageBean,
                MessageConstantsLiverpool.ResponseDataLiverpool.TABLE_SELECTED_WARRANTY, CommandConstants.TOTAL_COMMAND);
        if (tableWarrantyOption != null && tableWarrantyOption.length > 2 && tableWarrantyOption[2] != null
                && tableWarrantyOption[2].equalsIgnoreCase("negativo")) {
            additionalDataBack();
        }
    }
	
	/**
	 * Se ejecuta cuando se acepta el aviso.
	 * 
	 * @param messageBean MessageBean.
	 */
	public void onIntro(MessageBean messageBean) {
        String[] tableWarrantyOption = validateMessage(messageBean,
                MessageConstantsLiverpool.ResponseDataLiverpool.TABLE_SELECTED_WARRANTY, CommandConstants.INTRO_COMMAND);
        if (tableWarrantyOption != null) {
            Map additionalData = new HashMap();

            // The second field carries the selection as comma-separated text whose first value is
            // the 1-based row number; for example "2,..." picks warrantyList.get(1).
            if (tableWarrantyOption.length > 1 && tableWarrantyOption[1] != null && tableWarrantyOption[2] != null
                    && tableWarrantyOption[2].equalsIgnoreCase("afirmativo")) {
                String[] data = tableWarrantyOption[1].split(",");
                if (data.length > 0) {
                    // A non-numeric first value throws here, outside the try below, so nothing is
                    // sent to additionalDataProcess.
                    int pos = Integer.parseInt(data[0]);
                    DecimalNumber price = DecimalNumber.ZERO;
                    String productId = null;
                    // If the lookup or cast fails, the error is logged and the defaults still go
                    // out: price zero, a null productId and pos as parsed.
                    try {
                        com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData
                                warrantyData =
                                (com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData)
                                        warrantyList.get(pos - 1);

                        price = new DecimalNumber(warrantyData.getNetCost());
                        if (warrantyData.getProductId() != null) {
                            // A warranty tied to a product reports that product's item sequence;
                            // otherwise pos becomes the 0-based row index, so row 3 gives 2.
                            pos = warrantyData.getWarrantedItemSeq();
                            productId = warrantyData.getProductId();
                        } else {
                            pos--;
                        }

                        price = price.newScale();
                    } catch (Exception e) {
                        logger.error(new StringBuffer().append("Error:").append(e).toString(), e);
                    }

                    additionalData.put("priceItemSeq", price);
                    additionalData.put("warrantedItemSeq", new Integer(pos));
					additionalData.put("productIdCare", productId);

					// The whole list goes along with the choice so later steps can see every
					// offered warranty.
					additionalData.put("listCare", warrantyList);

                    additionalDataProcess(additionalData);
                }

            }
        }
	}
	
	/**
	 * Se ejecuta cuando se cancela el aviso.
	 * 
	 * @param messageBean MessageBean.
	 */
	public void onCancel(MessageBean messageBean) {
		additionalDataCancel();
	}
	
	/**
	 * Se ejecuta cuando se regresa del aviso.
	 * 
	 * @param messageBean MessageBean.
	 */
	public void onBack(MessageBean messageBean) {
		additionalDataBack();
	}

    /**
     * Atiende los mensajes del dispositivo. En modo de entrenamiento ignora
     * los mensajes de servicio; la tecla 17 cancela el aviso.
     * 
     * @param messageBean MessageBean.
     */
    public void listen(MessageBean messageBean) {
        // In training mode, service messages are dropped before the parent class sees them.
        if (isService( messageBean )
                && (MessageToDeviceUtils.traininMode != null  && MessageToDeviceUtils.traininMode)) {
            return;
        }

        super.listen(messageBean);

        // Key 17 cancels after the parent class has handled the message, so both actions run.
        if(getMotorKey(messageBean) == CommandConstantsLiverpool.F11_COMMAND) {
        	onCancel(messageBean);
        }
    }
	
}
