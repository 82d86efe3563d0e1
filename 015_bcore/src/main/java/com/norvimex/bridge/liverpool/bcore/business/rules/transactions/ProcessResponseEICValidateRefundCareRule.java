/*
 * Interprets the EIC service reply for a care refund. A success reply approves the sale and sets
 * the ticket's care quantity to 1. An error reply on a normal refund, whose entered barcode
 * matches an AppleCare schema SKU, becomes one of two business errors. doIt reads the reply, the
 * ticket and the barcode from the context, gathers non-cancelled ticket items through
 * getListItems, and checks the barcode with existsItemCare. Every failure, including the rule's
 * own throws, passes through one catch that picks the error code from the isCancel and isError
 * flags.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Esquema;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICValidateRefundCareRule extends
		BusinessAbstractRule {
	private static Logger logger = Logger.getLogger(ProcessResponseEICValidateRefundCareRule.class);
	
	protected String doIt(Context context) {

		new ContextAssertions(context).mandatory("storeOptions",
				StoreOptions.class).mandatory("session",
				OperatorSession.class).optional("invoiceEnabled",
				Boolean.class);

		/***
		 * Obtiene el valor de la respuesta del EIC
		 */
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		// Both flags are read in the catch block, so they live outside the try; isCancel is set
		// just before an ERROR_REFUND_CARE throw so the catch can rethrow that same code.
		boolean isCancel = false;
		boolean isError = false;

		/**
		 * Obtenemos TicketLiverpool del contexto 
		 */
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		
		try {

			// With no reply in the context nothing changes and the rule returns null.
			if (eicResponse != null) {
				String response = new String(eicResponse, "UTF-8");
				
				/***
				 * Determina si la respuesta del servicio indica un error
				 */
				if (response.trim().equals("<CODIGO>03</CODIGO>")|| (response.trim()).equals("ERROR DE SISTEMA")
					||response.trim().equals("ERROR DE CONEXION")) {
					isError = true;
				}
				
				// Only exact trimmed matches of the three markers count as errors; any other text
				// is treated as success below.
				if(isError 
						&& ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL) 
						&& context.get("itemBarcode") != null){
					
					//Obtenemos el ItemBarcode ingresado por el usuario
					String itemBarCode = context.getString("itemBarcode");
										
					List itemLiverpool = getListItems(ticket);
					// getListItems never returns null, so an empty list means no live ticket
					// items; only then is itemDataList used, and it may be null.
					if(itemLiverpool.size() == 0){
						itemLiverpool = (List<ItemTicketLiverpool>)context.get("itemDataList");
					}
					
					/*
					 * Recorre la lista de AppleCare para determinar si existe el item ingresado 
					 * por  el usuario en la lista
					 */
					if(existsItemCare(context,itemBarCode)){
						
						// Without itemDataList, itemLiverpool is either the non-empty ticket list,
						// giving ERROR_REFUND_CARE_CANCEL, or null, giving ERROR_REFUND_CARE.
						if(context.get("itemDataList") == null){
							
							if( isError 
								&& itemLiverpool !=null && itemLiverpool.size() >0){
								
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFUND_CARE_CANCEL);
							} 		
							
							if( (isError && itemLiverpool == null )
								|| ( (isError && context.get("itemDataList") != null) && itemLiverpool != null && itemLiverpool.size() == 1) ){
								
								isCancel = true;
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFUND_CARE);
							}
								
						}else{
							
							// The size counts live ticket items unless there are none: more than
							// one gives ERROR_REFUND_CARE_CANCEL, exactly one gives
							// ERROR_REFUND_CARE.
							if( isError 
								&& itemLiverpool !=null && itemLiverpool.size() >1){
								
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFUND_CARE_CANCEL);
							} 				
							
							if( (isError && itemLiverpool == null )
								|| ( (isError && context.get("itemDataList") != null) && itemLiverpool != null && itemLiverpool.size() == 1) ){
								
								isCancel = true;
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFUND_CARE);
							}
						}												
					}	
				}
				
				// An error reply that matched no branch above falls through without approving and
				// without throwing.
				if (!isError) {
					context.put("requestContactDetails", Boolean.FALSE);
					context.put("salesRequestApproved", Boolean.TRUE);
					
					/***
					 * Si la validación es con éxito enviamos a setItemQTYCare el valor de 1
					 */
					ticket.setItemQTYCare(new Integer(1));
				}
     
			}

		}catch(Throwable e) {
			logger.error("Error " + e);
			
			// The rule's own exceptions land here too and are recreated: only a throw preceded by
			// isCancel = true keeps ERROR_REFUND_CARE, and any other failure, such as a null
			// ticket, becomes ERROR_REFUND_CARE_CANCEL.
			if(isCancel && isError)
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFUND_CARE);
			
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFUND_CARE_CANCEL);
		}

		return null;
	}
	
	
	/**
	 * Recibe un ticket y retorna una lista con sus items que no han sido cancelados
	 */
	private List getListItems(TicketLiverpool ticket){
		List items = new ArrayList();
		List itemsTicket = ticket.getItems();
		ItemTicketLiverpool itemLiverpool = null;
		
		if(itemsTicket != null && itemsTicket.size() != 0){
			for (int i = 0; i < itemsTicket.size(); i++) {
				itemLiverpool = (ItemTicketLiverpool) itemsTicket.get(i);
				if( !itemLiverpool.getCanceledItem())
					items.add( itemLiverpool);
			}
		}
		
		return items;
	}
	
	
	/**
	 * Recibe un skuitem y retorna true si lo encuentra en la lista de apple care de lo contrario retorna false
	 */
	public static boolean  existsItemCare(Context context,String itemBarCode){
		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		List weakCheckLst = storeOptions.getAppleCareEsquema();
		Esquema esquema = null;
		String esquemaSku = null;
		if (weakCheckLst != null) {
			for (int i = 0; i < weakCheckLst.size(); i++) {
				esquema = (Esquema) weakCheckLst.get(i);
				if ((esquema != null) && (esquema.getSku() != null)) {
					esquemaSku = esquema.getSku();
					// Leading zeros are stripped from the schema SKU only: SKU "000123" matches
					// barcode "123" but not "0123".
					esquemaSku = esquemaSku.replaceFirst("^0*", "");

					if (itemBarCode.equals(esquemaSku)) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
}
