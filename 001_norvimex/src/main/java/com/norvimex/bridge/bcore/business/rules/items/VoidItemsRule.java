/*
 * Voids ticket items by building, for each group of items, a cloned void item that records what it
 * voided and is appended to the session's ticket. createFullItemsList builds the groups: first the
 * requested items as given, then the still-active linked items grouped by barcode. Each group is
 * cloned from its first element and reset by initializeVoidItem. It is then filled by
 * registerVoidedByQuantity or registerVoidedItemTicket, priced and stock-tagged by modifyVoidItem,
 * given the approvals and added to the ticket. The void items are stored under "voidItems".
 * modifyVoidItem clears "stockReservationList" after the first group, so only the first void item
 * receives those stock records.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicketStockInformation;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VoidItemsRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context ctx) {

		new ContextAssertions(ctx).mandatory("session",
				OperatorSession.class).mandatory(
				"itemsToVoid", List.class).optional("itemQty", DecimalNumber.class);
		
		OperatorSession session = (OperatorSession) ctx.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction()
				.getTransaction();
		// itemQty is optional; when it is absent, every item in each group is voided for its full
		// quantity.
		DecimalNumber quantity = (DecimalNumber) ctx.get("itemQty");
		List itemsToVoid = (List) ctx.get("itemsToVoid");
		Approvals approvals = (Approvals) ctx.get("approvals");
		List fullItemsList = createFullItemsList(itemsToVoid, ctx);
		List voidItems = new ArrayList();
		ItemTicket voidItem;
		Iterator i = fullItemsList.iterator();
		List itemsList;
		while(i.hasNext()){
			itemsList = (List)i.next();

			// Clones the object "ItemTicket"
			voidItem = (ItemTicket) ((ItemTicket)itemsList.get(0)).clone();
			initializeVoidItem(voidItem);

			// Update ItemTicket and Ticket with the void item
			if (quantity != null) {
				registerVoidedByQuantity(itemsList, voidItem, quantity);
			}
			else {
				registerVoidedItemTicket(itemsList, voidItem);
			}
			
			// Let's update 'stockRecervationList' object and others values
			modifyVoidItem (ctx, voidItem);
			
			// Add the approvals to the void item
			if (approvals != null && !approvals.getApprovals().isEmpty()) {
				Iterator it = approvals.getApprovals().iterator();
				while (it.hasNext()) {
					OperationApproval oa = (OperationApproval) it.next();
					voidItem.getAuthorizations().add(oa);
				}
			}

			// Add the void item to the ticket.
			addVoidItemToTicket(ctx, ticket, voidItem);

			voidItems.add(voidItem);
		}
		// Void items follow group order: the requested items first, then linked groups in HashMap
		// iteration order, which is unspecified.
		ctx.put("voidItems", voidItems);
		return null;
	}

	protected void addVoidItemToTicket(Context ctx, Ticket ticket,
			ItemTicket voidItem) {
		ticket.addItem(voidItem);
	}

	protected void initializeVoidItem(ItemTicket voidItem) {
		voidItem.setVoiding(true);
		// The quantity starts at zero and grows through registerVoidItemValues, which must run
		// before modifyVoidItem prices the item.
		voidItem.setQuantity(DecimalNumber.ZERO);
		voidItem.setVoidedItems(new ArrayList());
		voidItem.setVoidedBy(new ArrayList());
		voidItem.setVoidedQuantityList(new ArrayList());
		voidItem.setVoidedQuantity(DecimalNumber.ZERO);
		voidItem.setNew(true);
		voidItem.setItemTicketStockInformationList( new ArrayList() );		
	}

	protected void modifyVoidItem (Context ctx, ItemTicket voidItem ) {
		
		// Calculate extended price
		voidItem.setExtendedPrice(voidItem.getActualUnitPrice().mul(voidItem.getQuantity()).mul(voidItem.getUnits()).newScale());
		voidItem.setOriginalExtendedPrice(voidItem.getExtendedPrice());
		
		// Update 'stockRecervationList' object 
		List stockReservationList = new ArrayList();
		stockReservationList = (List)ctx.get("stockReservationList");
		
		// Let's update itemTicketStockInformation object
		if ( stockReservationList != null && stockReservationList.size() > 0 ) {
			Iterator i = stockReservationList.iterator();
			while (i.hasNext()) {
				ItemTicketStockInformation itemTicketStockInformation = 
					(ItemTicketStockInformation)i.next();
				if ( itemTicketStockInformation.getInventoryReservationCode() != null ) {
					voidItem.setReserved(true);
				}else{
					voidItem.setReserved(false);
				}					
				voidItem.addItemTicketStockInformation(itemTicketStockInformation);
			}
		}	
		// The Stock Reservation list value can be removed from the Context
		ctx.put( "stockReservationList", null );
	}
	
	protected List createFullItemsList(List itemsToVoid, Context ctx) {
		List fullList = new ArrayList();
		fullList.add(itemsToVoid);
		Map auxMap = new HashMap();
		List linkedItems;
		ItemTicket item;
		Iterator i = itemsToVoid.iterator();
		while (i.hasNext()) {
			item = (ItemTicket) i.next();
			// It is necessary to void all linked items to the head item ticket.
			if (mustVoidLinkedItems(item, ctx)) {
				Iterator j = item.getLinkedItemTickets().iterator();
				while (j.hasNext()) {
					ItemTicket li = (ItemTicket) j.next();
					// Void or voiding links are skipped. Grouping by barcode spans all head items,
					// so two heads that share a linked barcode produce one group and one void
					// item.
					if (!li.isVoidFlag() && !li.isVoiding()) {
						if (auxMap.get(li.getBarcode()) == null) {
							linkedItems = new ArrayList();
							linkedItems.add(li);
							auxMap.put(li.getBarcode(), linkedItems);
						}else{
							((List)auxMap.get(li.getBarcode())).add(li);
						}
					}
				}
			}
		}
		Iterator i1 = auxMap.values().iterator();
		while(i1.hasNext()){
			fullList.add(i1.next());
		}
		return fullList;
	}

	protected boolean mustVoidLinkedItems(ItemTicket item, Context ctx) {
		StoreOptions storeOptions = (StoreOptions) ctx
				.get("storeOptions");
		// Only a kit with the extend-kit option off keeps its linked items. Non-kits and items
		// whose kit flag is null always void their links, and storeOptions is read only for kits.
		if (Boolean.TRUE.equals(item.isKit())
				&& !storeOptions.isExtendKitInTicket()) {
			return false;
		}
		return true;
	}

	protected void registerVoidedItemTicket(List itemsToVoid, ItemTicket voidItem) {
		Iterator i = itemsToVoid.iterator();
		while(i.hasNext()){
			ItemTicket itemToVoid = (ItemTicket)i.next();
			// Each item is voided for its whole current quantity.
			registerVoidItemValues(voidItem, itemToVoid, itemToVoid.getQuantity());
		}
	}

	protected void registerVoidedByQuantity(List itemsToVoid, ItemTicket voidItem,
			DecimalNumber quantity) {
		DecimalNumber remainingQty;
		ItemTicket parent;
		DecimalNumber voidedQty;
		DecimalNumber totalRemainingQtyToVoid = quantity;
		ItemTicket itemToVoid;
		Iterator i = itemsToVoid.iterator();
		while(i.hasNext()){
			itemToVoid = (ItemTicket)i.next();
			parent = itemToVoid.getParentItemTicket();
			// A child's void quantity is its parent's most recent voided quantity × its linked
			// quantity; for example 2 × 3 gives 6. A child whose parent has an empty list is
			// skipped.
			if (parent != null) {
				if (!parent.getVoidedQuantityList().isEmpty()) {
					voidedQty = (DecimalNumber) parent
							.getVoidedQuantityList().get(
									parent.getVoidedQuantityList().size() - 1);
					registerVoidItemValues(voidItem, itemToVoid, voidedQty
							.mul(itemToVoid.getLinkedQuantity()));
				}
			} else {
				// Head items use up the requested quantity in list order. For example, with 5
				// requested and remaining quantities 3 and 4, the first item voids 3 and leaves 2;
				// the second then voids 2 and the loop breaks. Any requested quantity beyond the
				// items' total remaining is not registered.
				remainingQty = itemToVoid.getRemainingQuantity();
				if (remainingQty.compareTo(totalRemainingQtyToVoid) > 0) {
					registerVoidItemValues(voidItem, itemToVoid,
							totalRemainingQtyToVoid);
					break;
				} else {
					registerVoidItemValues(voidItem, itemToVoid, remainingQty);
					totalRemainingQtyToVoid = totalRemainingQtyToVoid
							.sub(remainingQty);
				}
				if (totalRemainingQtyToVoid.equals(DecimalNumber.ZERO)) {
					break;
				}
			}
		}
	}

	protected void registerVoidItemValues(ItemTicket voidItem, ItemTicket itemToVoid,
			DecimalNumber qtyToVoid) {
		// This links both directions and appends the quantity to voidedQuantityList, whose last
		// entry is what child lines read when voiding by quantity.
		itemToVoid.addVoidedBy(voidItem);
		itemToVoid.setVoidedQuantity(itemToVoid.getVoidedQuantity().add(qtyToVoid));
		itemToVoid.addVoidedQuantity(qtyToVoid);
		voidItem.addVoidedItem(itemToVoid);
		voidItem.setQuantity(voidItem.getQuantity().add(qtyToVoid));
	}
}
