/*
 * When the ticket's gifts plan has type "5" with MES event celebrants and physical omnichannel
 * items are present, this sets the recipient index and the ITR mesa response message in the
 * context, then delegates to the parent's doIt.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.List;

public class SetMessageConsultaITRMesaOmnicanalRule
  extends ProcessResponseEICConsultaItrRule
{
  protected String doIt(Context context)
  {
    TicketLiverpool transaction = (TicketLiverpool)context.get("transaction");
    List itemsPhysical = (List)context.get("itemsMesOmnicanalItr");

    if ((transaction.getGiftsPlan() != null) && (transaction.getGiftsPlan().getTypePlan() != null) && (transaction.getGiftsPlan().getEventoMES() != null) && (transaction.getGiftsPlan().getEventoMES().getFestejadosMesa() != null)) {
      if ((transaction.getGiftsPlan().getTypePlan().equals("5")) && (itemsPhysical != null) && (!itemsPhysical.isEmpty())) {
        if (context.get("mesaItemFestejado") != null) {
          transaction.getGiftsPlan().setRecipientIndex((String)context.get("mesaItemFestejado"));
        }

        context.put("eicResponseMessage", transaction.getEicResponseItrMesa());

        super.doIt(context);
      }
    }
    // It returns null whatever the parent returns; when the conditions fail, nothing is changed.
    return null;
  }
}
