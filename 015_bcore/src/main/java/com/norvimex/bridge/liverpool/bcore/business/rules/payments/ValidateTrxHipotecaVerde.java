package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.commons.lang.ArrayUtils;

/**
 * Marks the ticket as Hipoteca Verde when the store is not excluded, the transaction subtype is
 * enabled and every item qualifies.
 */
public class ValidateTrxHipotecaVerde extends BusinessAbstractRule {

	protected String doIt(Context context) {
		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context .get("storeOptions");
		TicketLiverpool ticket =  (TicketLiverpool) context.get("transaction");
		
		// Without configuration the rule does nothing and leaves the ticket flag untouched.
		if (storeOptions.getHipotecaVerdeConfig() == null)
			return null;
		
		// vemos si la tienda la excluyen del beneficio
		boolean esValidoHipotecaVerde = !ArrayUtils.contains(storeOptions.getHipotecaVerdeConfig().getStoreExcludedHV().split(","), ticket.getStoreCode().replaceFirst("^0*", ""))
			&& (ArrayUtils.contains(storeOptions.getHipotecaVerdeConfig().getTrxValidasHipotecaverde().split(","), ticket.getAdditionalSubType().getCode() + ""));//segun el tipo de trx
		
		if (esValidoHipotecaVerde){
			//hay que validar que todos los articulos sean APTOS para los beneficios de hipoteca verde
			boolean validoPrecios = false;
			
			for(int i=0;i<ticket.getItemsWithoutAnnulled().size();i++){
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)ticket.getItemsWithoutAnnulled().get(i);
				if(!((ItemLiverpool)itemTicket.getItem()).isHipotecaVerde()){
					validoPrecios = false;
					// A single item that does not qualify is enough to turn off the benefit for
					// the whole ticket.
					break;
				}else
					validoPrecios = true;
			}
			
			//esta transaccion es de HipotecaVerde si todos sus articulos son aptos para el beneficio
			ticket.setTrxHipotecaVerde(validoPrecios);
			context.put("isHipotecaVerde", new Boolean(validoPrecios));
		}
		
		//si no cumple con las especificaciones, entonces no hay validacion...
		return null;
	}

}
