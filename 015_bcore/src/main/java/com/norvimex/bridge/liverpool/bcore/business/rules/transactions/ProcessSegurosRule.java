/*
 * Replaces the captured item in the context with an insurance entry picked from the cross-sale
 * list, so later steps see the insurance code, barcode and description instead. The list comes
 * from "segurosList" and the chosen index from "segurosItemSeq". The previous barcode is kept
 * under "originalItemBarcode" and "processSegurosItem" is set. The terminal type then decides
 * whether the list stays in the context, and the insurance type decides the ticket's warranty
 * messages.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.List;

/**
 * Regla que toma el seguro seleccionado del listado de venta cruzada y setea sus datos
 * para sustituir los datos del item capturado
 */

public class ProcessSegurosRule extends BusinessAbstractRule{

	@Override
	protected String doIt(Context context) {
		List itemsVentaCruzada = (List) context.get("segurosList");
		Integer segurosItemSeq = (Integer) context.get("segurosItemSeq");
		
		// Without a non-empty list and an index, the rule leaves the context untouched. The index
		// goes straight to List.get, so a value outside the list throws.
		if(itemsVentaCruzada!=null && itemsVentaCruzada.size()>0 && segurosItemSeq!=null){
			WarrantyLiverpool seguros = (WarrantyLiverpool)itemsVentaCruzada.get(segurosItemSeq.intValue());
	        
			// This is saved before itemBarcode is overwritten below; otherwise the scanned barcode
			// would be lost.
			context.put("originalItemBarcode", context.get("itemBarcode"));
			// Leading zeros are stripped, e.g. "000452" becomes "452". A code made only of zeros
			// becomes an empty string.
			context.put("itemCode", seguros.getCode().replaceFirst("^0*", ""));
			context.put("itemBarcode", context.get("itemCode"));
			context.put("itemDescription", seguros.getDescription());
			
			context.put("processSegurosItem", Boolean.TRUE);
			
			context.remove("item");
			
			ITerminalDAO terminalDao  = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

	    	
	        boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);
	        boolean isterminalWeb = Util.isWebTerminal(context, terminalDao);
	        // Mobile and web terminals get a quantity of one and keep the list only when
	        // isValidateItemList is true. Every other terminal always loses the list.
	        if(isMobileTerminal || isterminalWeb){
	        	context.put("itemQty", new DecimalNumber(DecimalNumber.ONE));
	        	if(!context.getBoolean("isValidateItemList",Boolean.FALSE)){
	        		context.remove("segurosList");
	        	}
	        } else {
	        	context.remove("segurosList");
	        }
			
			
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
			
			// Type 1 sets the motorcycle messages, types 2 and 3 share the cellphone messages, and
			// any other type leaves the ticket messages unchanged.
			switch (seguros.getTipoSeguro()) {
			
				case 1:
					ticketLiverpool.setMessageWarrantyAssurance(Messages.get("label.venta.cruzada.seguros.moto.si"));
					ticketLiverpool.setMessageWarrantyAssurancePopup(Messages.get("label.venta.cruzada.seguros.moto.si.popup"));
					break;
				case 2:
					fillMessageWarantyCellphone(ticketLiverpool);
					break;
				case 3:
					fillMessageWarantyCellphone(ticketLiverpool);
					break;
	
				default:
					break;
			}
			
		}
		return null;
	}
	
	/**
	 * Rellenamos las variables que mandarán los mensajes normales y cortos correspondientes
	 * a seguros en venta cruzada
	 * @param ticketLiverpool
	 */
	private void fillMessageWarantyCellphone(TicketLiverpool ticketLiverpool){
		ticketLiverpool.setMessageWarrantyAssurance(Messages.get("label.venta.cruzada.seguros.celular.si"));
		ticketLiverpool.setMessageWarrantyAssurancePopup(Messages.get("label.venta.cruzada.seguros.celular.si.popup"));
	}
	
	
}
