/*
 * Blocks voiding ticket items when the void would take away an active "CONT" line linked to one of
 * those items while the ticket also holds an active "CONT" line of its own. It takes the ticket
 * from the session's serialized transaction and makes two independent scans, one over the items to
 * void and one over the ticket lines. It throws VOID_LINKED_RETURNED_ITEM_NOT_ALLOWED only when
 * both scans find a match, and otherwise returns null without touching the context.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class VoidBottleItemsRule extends BusinessAbstractRule implements Rule{

	/**
	 * Comprobar si se intenta anular el cargo de reciclado después de haberlo devuelto
	 */
	@Override
	public String doIt(Context context) {
		new ContextAssertions(context).mandatory("session", OperatorSession.class).mandatory("itemsToVoid", List.class).optional("itemQty", DecimalNumber.class);
		
		OperatorSession session=(OperatorSession)context.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
		DecimalNumber quantity = (DecimalNumber)context.get("itemQty");
		List itemsToVoid = (List)context.get("itemsToVoid");
		Approvals approvals = (Approvals)context.get("approvals");
		
		List items = ticket.getItems();
		
		List voidItems = (List) context.get("itemsToVoid");
		
		boolean hasBottle = false;
		boolean hasBottleReturned = false;
		//Existen linkeados
		Iterator itemVoid = voidItems.iterator();
		// Sets hasBottle when any item to void has a linked line of item type code "CONT" that is
		// neither voided nor being voided; break leaves only the inner loop, and the flag, once
		// true, stays true.
		while(itemVoid.hasNext()){
			ItemTicket voidItem = (ItemTicket) itemVoid.next();
			voidItem.isLinkedItem();
			if (voidItem.getLinkedItemTickets()!=null){
				//Verificar si el tipo de item es cont
				Iterator itemLinkedIterator = voidItem.getLinkedItemTickets().iterator(); 
				
				while(itemLinkedIterator.hasNext()){
					ItemTicket itemLinked = (ItemTicket) itemLinkedIterator.next();
					if(itemLinked.getItem().getItemType().getCode().equals("CONT") && !itemLinked.isVoidFlag() && !itemLinked.isVoiding()){
						hasBottle=true;
						break;
					}
				}
			}
		}
		Iterator i = items.iterator();
		while(i.hasNext()){
			ItemTicket item = (ItemTicket) i.next();
			// Linked lines are skipped here, so "CONT" lines attached to another item never count;
			// only a standalone, active "CONT" line sets hasBottleReturned.
			if(!item.isLinkedItem()){
				if(item.getItem().getItemType().getCode().equals("CONT") && !item.isVoidFlag() && !item.isVoiding()){
					hasBottleReturned = true;
					break;
					
				}
			}
		}
		// Example: voiding an item with an active linked "CONT" line on a ticket that also has an
		// active standalone "CONT" line throws; if either one is absent, the void goes ahead.
		if(hasBottleReturned && hasBottle){
			throw BcBusinessExceptionFactory.create(ErrorCodes.VOID_LINKED_RETURNED_ITEM_NOT_ALLOWED);
		}
		
		return null;
	}

}
