/*
 * Sets the ticket's extendedInventory flag from the items that the ticket selects for an ITR
 * message under the store options. When isConsultaItr holds and that list is non-empty, the flag
 * starts TRUE. It turns FALSE as soon as any item reports a positive extended catalog inventory.
 * Otherwise the flag is left unchanged. Returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ProcessInventoryItrDataRule extends BusinessAbstractRule{

    protected String doIt (Context context)
    {
        // 1. verificar si se debe consultar el detalle del inventario.
        // 2. definir el valor del campo extendedInventory.

        new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class).mandatory("storeOptions", StoreLiverpoolOptions.class);

        TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");

        // The list is fetched before isConsultaItr is checked, so getItemsItrMessage runs even
        // when no consultation follows.
        List itemsItr = ticket.getItemsItrMessage(storeOptions);
        if(ticket.isConsultaItr() && itemsItr != null && !itemsItr.isEmpty()){

            ticket.setExtendedInventory(Boolean.TRUE);
            for(int i =0; i < itemsItr.size(); i++){
                ItemTicketLiverpool itemTiketLvp = (ItemTicketLiverpool) itemsItr.get(i);   
                // Empty values and values that are not all digits are skipped without parsing, so
                // a sign or decimal point counts as no stock. Example: 0, abc, 3 gives FALSE at
                // the third item; 0, abc keeps TRUE.
                if(StringUtils.isNotEmpty(itemTiketLvp.getInventarioTiendaCatalogoExt()) && StringUtils.isNumeric(itemTiketLvp.getInventarioTiendaCatalogoExt())){
                    int inventarioTiendaCatalogoExt = Integer.parseInt(itemTiketLvp.getInventarioTiendaCatalogoExt());
                    if(inventarioTiendaCatalogoExt > 0){
                        ticket.setExtendedInventory(Boolean.FALSE);
                        break;
                    }
                }
            }

        }

        return null;
    }

}
