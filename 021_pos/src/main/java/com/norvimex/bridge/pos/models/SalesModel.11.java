package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInitialDataEvent;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInputErrorEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.AdditionalPolicyNumberDataRequestEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.events.GiftItemTicketFinishedEvent;
import com.norvimex.bridge.pos.sale.events.GiftTicketFinishedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.StockConfirmEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each when... method only registers a handler for one event type; firing happens elsewhere.
 */
public class SalesModel
	extends AbstractModel implements ISalesModel
{

	// events
	public void whenContingencyLoadInitialData(final EventHandler handler)
	{
		addEventHandler(ContingencyLoadInitialDataEvent.class, handler);
	}
	
	public void whenContingencyLoadInputError(final EventHandler handler)
	{
		addEventHandler(ContingencyLoadInputErrorEvent.class, handler);
	}
	
	public void whenTransactionPaymentSelected(final EventHandler handler)
	{
		addEventHandler(TransactionPaymentSelectedEvent.class, handler);
	}
	
	/**
	 * This registers for the same TransactionPaymentSelectedEvent as
	 * whenTransactionPaymentSelected.
	 */
	public void whenPaymentSelected(final EventHandler handler)
	{
		addEventHandler(TransactionPaymentSelectedEvent.class, handler);
	}
	
	public void whenReturnToSales(final EventHandler handler)
	{
		addEventHandler(ReturnToSalesEvent.class, handler);
	}

	public void whenElectronicAudit(final EventHandler handler)
	{
		addEventHandler(ElectronicAuditEvent.class, handler);
	}

	public void whenGiftTicketFinishedEvent(final EventHandler handler)
	{
		addEventHandler(GiftTicketFinishedEvent.class, handler);
	}

	public void whenGiftItemTicketFinishedEvent(final EventHandler handler)
	{
		addEventHandler(GiftItemTicketFinishedEvent.class, handler);
	}

	public void whenStockConfirmEvent(final EventHandler handler)
	{
		addEventHandler(StockConfirmEvent.class, handler);
	}

	public void whenAdditionalPolicyNumberDataRequest(final EventHandler handler)
	{
		addEventHandler(AdditionalPolicyNumberDataRequestEvent.class, handler);
	}

	public void whenShowExternalDisplayMessages(final EventHandler handler)
	{
		addEventHandler(ShowExternalDisplayMessagesEvent.class, handler);
	}
	
	public void whenGenerateCardPaymentVouchers(final EventHandler handler)
	{
		// Handlers run on GeneratePaymentsVouchersEvent; the event type carries no card-specific
		// restriction.
		addEventHandler(GeneratePaymentsVouchersEvent.class, handler);
	}

	/**
	 * This identifies the original sale by store, terminal, date and number. The values go in as
	 * given, with no checks, under the "originalTrx..." keys that beginTransactionIfReturn reads.
	 */
	public void fillAndBeginTransactionIfReturn(final String storeCode, final String terminalCode, final String transactionDate, final String transactionNumber)
	{
		Map map = new HashMap();
		map.put("originalTrxDate", transactionDate);
		map.put("originalTrxNumber", transactionNumber);
		map.put("originalTrxStore", storeCode);
		map.put("originalTrxTerminal", terminalCode);
		beginTransactionIfReturn(map);
	}

	/**
	 * This identifies the original sale by its scanned string alone, so only "originalScannerTrx"
	 * is set and the four separate originalTrx keys are absent.
	 */
	public void fillAndBeginTransactionIfReturn(final String scannerString)
	{
		Map map = new HashMap();
		map.put("originalScannerTrx", scannerString);
		beginTransactionIfReturn(map);
	}
	
	public void deleteItem(final ItemTicketData ticketItem)
	{
		// This works on the session ticket's own item list, so the removal changes the ticket
		// directly.
		List items = this.getTerminalRepresentation().getSessionData().getTicket().getItems();
		for (Iterator itor = items.iterator(); itor.hasNext(); )
		{
			ItemTicketData item = (ItemTicketData) itor.next();
			// Only the first item equal to ticketItem is removed; later duplicates stay on the
			// ticket. If nothing matches, the ticket is left unchanged and no event fires.
			if (ticketItem.equals(item))
			{
				items.remove(item);
				// This fires ItemAddedEvent rather than a removal event, so listeners for
				// ItemAddedEvent also run after a deletion.
				this.fire(new ItemAddedEvent());
				// the list was changed under the iterator, so stop here
				return;
			}
		}
	}
	
}
