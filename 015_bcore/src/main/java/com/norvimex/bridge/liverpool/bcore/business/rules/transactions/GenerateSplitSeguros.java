/*
 * Splits a ticket's non-annulled items into non-insurance and insurance groups and, when at least
 * one insurance item exists, stores two virtual split tickets in the ticket's insurance split
 * list. If any existing split already has payments, the rule returns early and leaves those splits
 * as they are; otherwise it clears them and rebuilds them. The first split holds the non-insurance
 * items under the original transaction ID. The second split holds the insurance items under the
 * next transaction number, with item sequence numbers that continue after the first split's last
 * item. cloneTicketSeguros builds each split by copying header data from the original ticket.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionId;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GenerateSplitSeguros  extends BusinessAbstractRule
{
  public static final Logger logger = Logger.getLogger(GenerateSplitMesaMESRule.class);

  protected String doIt(Context context)
  {
	 
	  TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
	  TransactionId transactionID = ticket.getTransactionID();
	  
	  // A split that already carries payments means the splitting has been used, so the method
	  // returns without touching any split; otherwise the old splits are dropped and rebuilt from
	  // the current items.
	  if(ticket.getSplitTicketsSeguros() != null)
	  {
		  for (int i = 0; i < ticket.getSplitTicketsSeguros().size(); i++) 
		  {
			  TicketLiverpool ticketSplit = (TicketLiverpool) ticket.getSplitTicketsSeguros().get(i);
			  if(ticketSplit.getPayments() != null && ticketSplit.getPayments().size() > 0)
			  {
				  return null;
			  }
		  }
		  ticket.getSplitTicketsSeguros().clear();
	  }
	  List <ItemTicketLiverpool> itemsSinSeguro = new ArrayList<>();
	  List <ItemTicketLiverpool> itemsSeguro = new ArrayList<>();
	  // Each item that is not annulled goes into exactly one of the two lists, chosen by
	  // isItemSeguro().
	  for (int j = 0; j < ticket.getItemsWithoutAnnulled().size(); j++) 
	  {
		  ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)ticket.getItemsWithoutAnnulled().get(j);
		  if(!itemTicket.isItemSeguro())
		  {
			  itemsSinSeguro.add(itemTicket);
		  }
		  else
		  { 
			  itemsSeguro.add(itemTicket);
		  }
	  }
	  
	  // Splits are built only when at least one insurance item exists; a ticket with none keeps
	  // its split list as it was after the clear above.
	  if(itemsSeguro.size() > 0)
	  {
		  Integer ultimoSequence = new Integer(0);
	      // The first split holds the non-insurance items under the original transaction ID. Only
	      // this split inherits the care list, SOMS order and OMS flag.
	      TicketLiverpool ticketVirtuales  = cloneTicketSeguros( ticket, itemsSinSeguro, transactionID ); 
			  ticketVirtuales.setVirtualSplit(true);
			  
			  if(ticket.getInfoCareList() != null)
				  ticketVirtuales.setInfoCareList(ticket.getInfoCareList() );
			  
			  ticketVirtuales.setSomsOrder(ticket.getSomsOrder());
			  ticketVirtuales.setTrxOms(ticket.isTrxOms());
			  
			  
			  ticket.getSplitTicketsSeguros().add(ticketVirtuales);
			  // The insurance split uses the next transaction number on the same terminal; for
			  // example, number 40 becomes 41.
			  transactionID = new TransactionId(transactionID.getTransactionNumber().intValue() + 1, 
			                                       transactionID.getIdTerminal());
			  
			  
			  // Keeps the sequence number of the last item in the first split so that the
			  // insurance items can continue from it; with no items in the first split the value
			  // stays 0.
			  if(ticketVirtuales != null && ticketVirtuales.getItems() != null && ticketVirtuales.getItems().size() > 0)
			  {
				  ItemTicketLiverpool itemTicketliv = (ItemTicketLiverpool)ticketVirtuales.getItems().get(ticketVirtuales.getItems().size()-1);
				  ultimoSequence = itemTicketliv.getSequenceNumber();
				  logger.error("ultimoSequence:"+ultimoSequence);
			  }
			  
			  ticketVirtuales  = cloneTicketSeguros( ticket, itemsSeguro, transactionID ); 
		  
		  
		  ticketVirtuales.setGiftsPlan(ticket.getGiftsPlan());
		  ticketVirtuales.setVirtualSplit(true);
		  ticketVirtuales.setTrxSaleWithAssurance(true);
		  if(ticketVirtuales != null && ticketVirtuales.getItems() != null )
		  {
			  // Renumbers the insurance items one after another from that value. If the last
			  // sequence is 3 and there are two insurance items, they become 4 and 5; with an
			  // empty first split they become 1 and 2.
			  for (int i = 0; i < ticketVirtuales .getItems().size(); i++) 
			  {
				    ultimoSequence = new Integer(ultimoSequence.intValue() + 1);
				    ((ItemTicketLiverpool)ticketVirtuales.getItems().get(i)).setSequenceNumber(ultimoSequence);
				  logger.error("ultimoSequence:"+ultimoSequence + " i:"+i);
			  }
		  }
		  ticket.getSplitTicketsSeguros().add(ticketVirtuales);
		  transactionID = new TransactionId(transactionID.getTransactionNumber().intValue() + 1, 
                  transactionID.getIdTerminal());
		  
		  
	  }
	  return null;
  }
  
  /**
   * Builds a new ticket of the same type and subtype that holds the given items, copies the header
   * fields from the original ticket, and sets the item count to items.size().
   */
  private TicketLiverpool cloneTicketSeguros(TicketLiverpool ticket, List items, TransactionId transactionID){
      TicketLiverpool ticketClone = new TicketLiverpool(ticket.getType(), ticket.getAdditionalSubType());
      ticketClone.addItems(items);
      ticketClone.setEmployee(ticket.getEmployee());
      ticketClone.setStoreName(ticket.getStoreName());
      ticketClone.setStoreAddress(ticket.getStoreAddress());
      ticketClone.setEmployeeTransaction(ticket.isEmployeeTransaction());
      ticketClone.setBeginDateTime(ticket.getBeginDateTime());
      ticketClone.setBusinessDayDate(ticket.getBusinessDayDate());
      ticketClone.setCardConsecutive(ticket.getCardConsecutive());
      ticketClone.setCrmDilisaPromotions(ticket.getCrmDilisaPromotions());
      ticketClone.setPromoOptionSelected(ticket.getPromoOptionSelected());
      // The document number is the original's plus the count of splits already in the list. When
      // the list starts empty, the first split keeps the original number and the second gets one
      // more, e.g. "500" then "501". A doc number that is not numeric throws
      // NumberFormatException.
      int newDocNumber = new Integer(ticket.getDocNumber());
      newDocNumber = newDocNumber + ticket.getSplitTicketsSeguros().size();
      ticketClone.setDocNumber(String.valueOf(newDocNumber));
      ticketClone.setEventNumber(ticket.getEventNumber());
      ticketClone.setItemsQuantity(new DecimalNumber(items.size()));
      ticketClone.setPromoPaymentPlans(ticket.getPromoPaymentPlans());
      ticketClone.setStoreCode(ticket.getStoreCode());
      ticketClone.setTerminalCode(ticket.getTerminalCode());
      ticketClone.setTransactionID(transactionID);
      ticketClone.setUserId(ticket.getUserId());
      ticketClone.setUserName(ticket.getUserName());
      ticketClone.setUserNameDescription(ticket.getUserNameDescription());
      ticketClone.setDevolucionesVad(ticket.getDevolucionesVad());
      ticketClone.setSuggestedPromotion(ticket.getSuggestedPromotion());
      
      ticketClone.setPolizaSeguro(ticket.getPolizaSeguro());
      return ticketClone;
    }

}
