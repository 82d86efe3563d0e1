/*
 * Checks the marketplace sale ticket held in the context under "transaction" and throws business
 * errors to stop the current step. It refuses when the ticket is already split, when any group
 * built from its items reaches ten lines, or when an importation product ticket already has a
 * non-canceled line. It can instead raise an additional-data request that shows the seller offer
 * list. createtickets and createMapItem build the seller and delivery-date groups that
 * validateAddMoreArticles counts.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.MarketPlaceData;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateSaleMarketplacePosRule extends BusinessAbstractRule
{
  protected String doIt(Context context)
  {
    TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
    OperatorSession session = (OperatorSession)context.get("session");
    // Once splits exist, either as a non-empty list or as the flag, this rule refuses further
    // changes.
    if (((ticket.getSplitTicketsMKP() != null) && (ticket.getSplitTicketsMKP().size() != 0)) || (ticket.isExistSplitsMkp()))
      throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ADD_VOID_ITEMS_MKP);
    // Used only by the importation check below.
    int items = getCountItems(ticket);
    // True when any seller and date group already holds ten or more lines.
    if (validateAddMoreArticles(context))
    {
      throw BcBusinessExceptionFactory.create(11652);
    }

    if (context.getBool("fromVariantsMkp")) {
      ticket.setVariant(true);
    }
    // An importation product ticket is refused here as soon as it has one non-canceled line.
    if ((ticket.isImportationProduct()) && (items >= 1)) {
      throw BcBusinessExceptionFactory.create(11654);
    }

    // The offer view preselects the first seller offer, resets the flag to FALSE so the next call
    // skips this block, and sets the dialog texts. It then registers checkBoxQty and throws to ask
    // for the checkBoxMkp list.
    if (context.getBool("reloadViewOfferMkp"))
    {
      List selllerOffer = ticket.getListSellerOfferMkp();
      if (selllerOffer.size() != 0) {
        context.put("checkBoxListSkuMarketplace", selllerOffer.get(0));
      }
      context.remove("reloadViewOfferMkp");
      context.put("reloadViewOfferMkp", Boolean.FALSE);
      context.put("checkBoxTitle", Messages.get("sale.markeTplace.titulo.offer"));
      context.put("checkBoxSubtitle", context.get("mkpDescripction"));

      session.addFieldRequest(new FieldRequest("checkBoxQty", "alphanumeric"));
      throw new BcAdditionalDataListRequiredException(context, "checkBoxMkp");
    }

    ItemLiverpool itemLiverpool = (ItemLiverpool)context.get("itemLiverpool");

    // After a variant is selected, the item must exist and either be marketplace or have line type
    // SL or BT. Otherwise ERROR_ONLY_SKU_MARKETPLACE is thrown.
    if (context.get("isSelectedVariant") != null)
    {
      if ((itemLiverpool != null) && (!itemLiverpool.isMarketPlace()) && ((!itemLiverpool.getLineType().equals("SL")) && (!itemLiverpool.getLineType().equals("BT"))))
      {
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_ONLY_SKU_MARKETPLACE);
      }

      if (itemLiverpool == null) {
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_ONLY_SKU_MARKETPLACE);
      }

    }

    return null;
  }
  
  public int getCountItems(TicketLiverpool ticket) {
	    List items = ticket.getItems();
	    // Canceled lines stay in the item list but are not counted.
	    int rowConutnItems = 0;
	    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
	      ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)iterator.next();
	      if (!itemTicketLiverpool.getCanceledItem())
	      {
	        rowConutnItems++;
	      }

	    }

	    return rowConutnItems;
	  }

   public boolean validateAddMoreArticles(Context context) {
	    // An empty grouping result yields false.
	    if (createtickets(context) != null)
	    {
	      List listTickeSplit = createtickets(context);
	      if (listTickeSplit != null) {
	        for (Iterator i = listTickeSplit.iterator(); i.hasNext(); ) {
	          List ticket = (List)i.next();
	          // For example, a group of 9 lines passes and a group of 10 fails. Canceled lines are
	          // included, because createtickets does not filter them.
	          if (ticket.size() >= 10)
	          {
	            return true;
	          }
	        }
	      }
	    }
	    return false;
	  }
   
   public List createtickets(Context context)
	  {
	    List listTicketSplits = new ArrayList();
	    TicketLiverpool ticketOriginal = (TicketLiverpool)context.get("transaction");
	    // Groups only a SALE_MARKETPLACE ticket with no splits and at least one item. In every
	    // other case an empty list is returned.
	    if ((ticketOriginal != null) && (ticketOriginal.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) && (ticketOriginal.getSplitTicketsMKP().size() == 0) && (ticketOriginal.getItems() != null) && (ticketOriginal.getItems().size() != 0))
	    {
	      List itemTicketSLList = null;
	      List itemTicketBTList = null;
	      // Lines whose line type is null or neither SL nor BT are left out of every group.
	      for (Iterator iter = ticketOriginal.getItems().iterator(); iter.hasNext(); ) {
	        ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)iter.next();
	        if ((itemTicketLiverpool != null) && (((ItemLiverpool)itemTicketLiverpool.getItem()).getLineType() != null) && (((ItemLiverpool)itemTicketLiverpool.getItem()).getLineType().equals("SL")))
	        {
	          if (itemTicketSLList == null) {
	            itemTicketSLList = new ArrayList();
	          }
	          itemTicketSLList.add(itemTicketLiverpool);
	        }
	        else if ((itemTicketLiverpool != null) && (((ItemLiverpool)itemTicketLiverpool.getItem()).getLineType() != null) && (((ItemLiverpool)itemTicketLiverpool.getItem()).getLineType().equals("BT")))
	        {
	          if (itemTicketBTList == null) {
	            itemTicketBTList = new ArrayList();
	          }
	          itemTicketBTList.add(itemTicketLiverpool);
	        }
	      }
	      // BT lines are grouped first, then SL lines into the same map. createMapItem returns the
	      // map it was given, so putAll copies the map onto itself. SL lines with the same seller
	      // and dates as BT lines join the BT group under the same key.
	      Map itemsMap = new HashMap();

	      itemsMap.putAll(createMapItem(itemTicketBTList, itemsMap));
	      itemsMap.putAll(createMapItem(itemTicketSLList, itemsMap));

	      // Both branches add one list per map entry in HashMap key order, so the order of the
	      // groups is not fixed.
	      if (itemsMap.size() > DecimalNumber.ONE.intValue()) {
	        for (Iterator itMap = itemsMap.keySet().iterator(); itMap.hasNext(); ) {
	          String keyMap = (String)itMap.next();
	          List itemList = (List)itemsMap.get(keyMap);
	          listTicketSplits.add(cloneTicketMkp(ticketOriginal, itemList));
	        }
	      }
	      else if (itemsMap.size() != 0) {
	        for (Iterator itMap = itemsMap.keySet().iterator(); itMap.hasNext(); ) {
	          String keyMap = (String)itMap.next();
	          List itemList = (List)itemsMap.get(keyMap);
	          listTicketSplits.add(cloneTicketMkp(ticketOriginal, itemList));
	        }
	      }

	    }

	    return listTicketSplits;
	  }
	  
	  // Groups the items first by seller, then regroups them under a seller + delivery dates key
	  public static Map createMapItem(List itemTicketList, Map itemsMap) {
	    // Example: A (seller 7, dates d1,d2), B (seller 7, d1,d2) and C (seller 7, d3,d2). The
	    // first pass gives 7→[A,B,C]. A then removes key 7 and regroups into 7d1d2→[A,B] and
	    // 7d3d2→[C]. B and C find no key 7 and do nothing.
	    if (itemTicketList != null) {
	      for (Iterator iter = itemTicketList.iterator(); iter.hasNext(); ) {
	        ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)iter.next();
	        List itemSellerID = null; 
	        // First pass: key by seller id only, appending to any list already stored under that
	        // id.
	        if (itemsMap.containsKey(itemTicketLiverpool.getSellerId())) {
	          itemSellerID = (List)itemsMap.get(itemTicketLiverpool.getSellerId());
	        }
	        else {
	          itemSellerID = new ArrayList();
	        }
	        itemSellerID.add(itemTicketLiverpool);
	        itemsMap.put(itemTicketLiverpool.getSellerId(), itemSellerID);
	      }

	      for (Iterator iter = itemTicketList.iterator(); iter.hasNext(); ) {
	        ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)iter.next();
	        // Removing the key means only the first line of each seller triggers the regroup, and
	        // no bare seller-id key is left in the map.
	        List itemsList = (List)itemsMap.remove(itemTicketLiverpool.getSellerId());
	        if (itemsList != null) {
	          for(Iterator it1 = itemsList.iterator(); it1.hasNext(); ) {
	            ItemTicketLiverpool itemTicketLiverpool1=(ItemTicketLiverpool)it1.next();
	            // The key joins the seller id with the string forms of both delivery dates. Two
	            // lines share a group only when all three match.
	            String consMap = new StringBuffer().append(itemTicketLiverpool1.getSellerId()).append(((ItemLiverpool)itemTicketLiverpool1.getItem()).getFirstDeliveryDate()).append(((ItemLiverpool)itemTicketLiverpool1.getItem()).getSecondDeliveryDate()).toString();
	            List itemSellerID = null; 
	            if (itemsMap.containsKey(consMap))
	              itemSellerID = (List)itemsMap.get(consMap);
	            else {
	              itemSellerID = new ArrayList();
	            }
	            itemSellerID.add(itemTicketLiverpool1);
	            itemsMap.put(consMap, itemSellerID);
	          }
	        }
	      }

	    }

	    return itemsMap;
	  }
	  
	  private List cloneTicketMkp(TicketLiverpool ticket, List items) {
		    // Returns a new list holding the same item objects, so adding to it leaves the grouped
		    // list unchanged.
		    List listAuxTicket = new ArrayList();
		    listAuxTicket.addAll(items);
		    return listAuxTicket;
		  }
	  
	  public MarketPlaceData generateMkpData(List itemsTicket)
	  {
	    // Takes the seller name from the first line that is non-null and has a non-null item. For
	    // a null or empty list the object is returned as constructed.
	    MarketPlaceData marketPlaceData = new MarketPlaceData();
	    if (itemsTicket != null) {
	      for (Iterator it = itemsTicket.iterator(); it.hasNext(); ) {
	        ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)it.next();
	        if ((itemTicket != null) && (itemTicket.getItem() != null)) {
	          ItemLiverpool itemLiverpool = (ItemLiverpool)itemTicket.getItem();
	          marketPlaceData.setSellerVendorName(itemLiverpool.getSellerName());
	          break;
	        }
	      }
	    }
	    return marketPlaceData;
	  }
	}
