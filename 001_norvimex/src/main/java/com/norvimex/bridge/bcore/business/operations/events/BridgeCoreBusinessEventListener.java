package com.norvimex.bridge.bcore.business.operations.events;

import com.norvimex.bridge.bcore.business.operations.transactions.control.events.AddingTendersEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.AddingItemsEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.CustomerLinkedWithTaxDataEvent;
import com.norvimex.bridge.bcore.business.rules.audit.events.CreatingAuditEvent;
import com.norvimex.bridge.bcore.business.rules.reprint.events.ReprintTransactionEvent;
import com.norvimex.bridge.bcore.business.rules.transactions.events.CreatingTransactionEvent;
import com.norvimex.bridge.bcore.business.rules.transactions.events.FinishingTransactionEvent;
import com.norvimex.bridge.bcore.business.rules.transactions.events.FiscalParametersChangeEvent;
import com.norvimex.bridge.bcore.business.rules.transactions.events.GetTransactionDataEvent;
import com.norvimex.bridge.bcore.core.BridgeCoreEvent;
import com.norvimex.bridge.bcore.core.BridgeCoreEventListener;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;

/**
 * Specialization of {@link BridgeCoreEventListener}, this class
 * has specific methods for each event that may be raised
 * in entire application.
 * <p>
 * Using this class, listeners must implement all events
 * that may occur in application. 
 */
public abstract class BridgeCoreBusinessEventListener 
implements BridgeCoreEventListener {
	
	/**
	 * Dispatches to the first matching overload in this order, so an event that is an instance of
	 * several listed types reaches only the earliest branch. Unlisted event types are silently
	 * ignored.
	 */
	@Override
	public void handle(BridgeCoreEvent event) {
		try {
			if (event instanceof FinishingTransactionEvent) { 
				handle((FinishingTransactionEvent)event);
			} else if(event instanceof CreatingTransactionEvent) {
				handle((CreatingTransactionEvent)event);
			} else if(event instanceof AddingItemsEvent){
				handle((AddingItemsEvent)event);
			}else if(event instanceof GetTransactionDataEvent){
				handle((GetTransactionDataEvent)event);
			}else if(event instanceof AddingTendersEvent){
				handle((AddingTendersEvent)event);
			}else if(event instanceof FiscalParametersChangeEvent){
				handle((FiscalParametersChangeEvent)event);
			}else if(event instanceof CustomerLinkedWithTaxDataEvent){
				handle((CustomerLinkedWithTaxDataEvent)event);
			}else if(event instanceof CreatingAuditEvent){
				handle((CreatingAuditEvent)event);    			
			}else if(event instanceof ReprintTransactionEvent){
				handle((ReprintTransactionEvent)event);
			}
		} catch(Exception e) {
			this.handle(e);
		}
	}

	/**
	 * Process all uncaught exceptions that may occur in derivated listeners during
	 * events that are handled. As default implementation, a Bridge Core 
	 * exception is thrown.
	 * 
	 * @param exception exception to be handled
	 */
	protected void handle(Exception exception) {
		// Overrides may swallow the exception instead, and dispatch then returns normally.
		throw BcExceptionFactory.create(3000, exception);
	}
	
	public abstract void handle(FinishingTransactionEvent event); 
	
	public abstract void handle(AddingItemsEvent event);
	
	public abstract void handle(CreatingTransactionEvent event);
	
	public abstract void handle(GetTransactionDataEvent event);
	
	public abstract void handle(AddingTendersEvent event);
	
	public abstract void handle(FiscalParametersChangeEvent event);
	
	public abstract void handle(CustomerLinkedWithTaxDataEvent event);
	
	public abstract void handle(CreatingAuditEvent event);
	
	public abstract void handle(ReprintTransactionEvent event);
}
