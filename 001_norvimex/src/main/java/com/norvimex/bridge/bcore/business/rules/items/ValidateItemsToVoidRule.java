package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * This class validates items to void
 */
public class ValidateItemsToVoidRule extends BusinessAbstractRule implements Rule
{

  /** 
   * The <code>doIt</code> method contains business logic rules.
   * @param context the context for the operation.
   */
  public String doIt(Context context)
  {
    new ContextAssertions(context)
        .mandatory("session", OperatorSession.class)
        .optional("sequenceNumber", Integer.class)
        .optional("itemBarcode", String.class)
        .optional("itemPrice", DecimalNumber.class)
        .optional("itemQty", DecimalNumber.class)
        .optional("itemMagnitude", DecimalNumber.class)
        .optional("itemDepartment", String.class);

    // The order matters. The ticket-level checks come first, then validateItemToVoidData fills
    // itemsToVoid, and the kit and linked checks after it depend on that list.
    validateIsItemsVoidingAllowed(context);
    validateBillingBudget(context);
    validateTotalDiscounts(context);
    validatePayments(context);
    validateItemToVoidData(context);
    validateKitComponent(context);
    validateLinkedItem(context);
    return null;
  }
  
  /**
   * This method validates the option AllowItemVoiding option. 
   * @param context
   */
  protected void validateIsItemsVoidingAllowed(Context context)
  {
    OperatorSession session = (OperatorSession)context.get("session");
    Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
    TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
    TransactionTypeConfiguration trxConfig = terminalOptions.getTransactionBySubtype(ticket.getType());

    // The ticket is dereferenced before this null test, so the test cannot prevent a failure on a
    // missing ticket. Contingency and budget tickets bypass the item-voiding option.
    boolean validationNeeded = 
                ticket != null 
             && !ticket.getContigencyFlag() 
             && !ticket.getType().equals(TransactionSubtype.BUDGET);

    if (validationNeeded)
    {
	    if (!trxConfig.isItemsVoidingAllowed())
	    {
	      throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_FOR_ITEM_VOID);
	    }
    }
  }
  
  /**
   * This method validates if a transaction has a budget hook attached, if it has, it void operation is not alowed 
   * @param context
   */
  protected void validateBillingBudget(Context context)
  {
    OperatorSession session = (OperatorSession)context.get("session");
    Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
    if (ticket.getCustomerOrderIdentification() != null)
    {
      throw BcBusinessExceptionFactory.create(ErrorCodes.BUDGET_VOID_ITEM_NOT_ALLOWED);
    }
  }
  
  /**
   * This method validate if the transaction has total discounts 
   * @param context
   */
  protected void validateTotalDiscounts(Context context)
  {
    OperatorSession session = (OperatorSession)context.get("session");
    Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
    DecimalNumber discountsTransactionTotal = ticket.getDiscountsTransactionTotal();
    // A null total counts as no discounts. Any non-zero amount, including a negative one, blocks
    // voiding.
    boolean hasDiscounts = 
      null != discountsTransactionTotal &&
      !discountsTransactionTotal.equals(DecimalNumber.ZERO);
    if (hasDiscounts)
    {
      throw BcBusinessExceptionFactory.create(ErrorCodes.TRANSACTION_HAS_DISCOUNTS);
    }
  }
  
  /**
   * This method validates the PaymentTotal of the transaction 
   * @param context
   */
  protected void validatePayments(Context context)
  {
    OperatorSession session = (OperatorSession)context.get("session");
    Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
    if (ticket.getPaymentsTotal() != null && !ticket.getPaymentsTotal().equals(DecimalNumber.ZERO))
    {
      throw BcBusinessExceptionFactory.create(ErrorCodes.TRANSACTION_HAS_PAYMENTS);
    }
  }
 
  /**
   * This method validates if data is valid and then it continues with the specific data validation
   * 
   * @param context
   */
  protected void validateItemToVoidData(Context context)
  {
    Integer sequenceNumber = (Integer)context.get("sequenceNumber");
    if (sequenceNumber != null)
    {
      validateItemBySequenceNumber(context, sequenceNumber);
    }
    else
    {
      validateItemsByInputData(context);
      
    }
  }

  private void validateItemBySequenceNumber(Context context, Integer sequenceNumber)
  {
    OperatorSession session = (OperatorSession)context.get("session");
    Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
    ItemTicket itemToVoid = getItemBySequenceNumber(context, ticket.getItems());
    // An item that was partly voided before is treated as a barcode-and-quantity void of what
    // remains. Example: quantity 5 with 2 voided re-validates as a request for 3 of that barcode.
    if(itemToVoid.getVoidedQuantity().greater(DecimalNumber.ZERO))
    {
      context.put("itemBarcode", itemToVoid.getBarcode());
      context.put("itemQty",
          itemToVoid.getQuantity().sub(itemToVoid.getVoidedQuantity()));
      validateItemsByInputData(context);
    }
    else
    {
      List itemsToVoid = new ArrayList();
      DecimalNumber quantityToVoid = (DecimalNumber) context.get("itemQty");
      
      // This put is always replaced by the unconditional put below, so it has no lasting effect.
      if(quantityToVoid==null)
      {
        context.put("itemQty", itemToVoid.getQuantity());
      }
      itemsToVoid.add(itemToVoid);
      validateDiscounts(itemsToVoid);
      context.put("itemsToVoid", itemsToVoid);
      // This overwrites itemQty unconditionally, so a quantity given together with a sequence
      // number is ignored and the whole item quantity is voided.
      context.put("itemQty", itemToVoid.getQuantity());
    }
    
  }

  private ItemTicket getItemBySequenceNumber(Context context, List items)
  {
    Integer sequenceNumber = (Integer)context.get("sequenceNumber");
    
    Iterator iterator = items.iterator();
    while(iterator.hasNext())
    {
      ItemTicket itemTicket = (ItemTicket)iterator.next();
      // Only the first item with the sequence number is considered; if that item is voided or
      // being voided, the same error as "not found" is raised.
      if (sequenceNumber.equals(itemTicket.getSequenceNumber()))
      {
        if (itemTicket.isVoiding() || itemTicket.isVoidFlag())
        {
          throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_TO_VOID);
        }
        return itemTicket;
      }
    }
    throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_TO_VOID);
  }

  /**
   * This method validates the input of the Operation, if it is correct is like having a price alone, quantity alone,
   * price and quantity or only magnitude. If it is fine then it calls the specific validations of the input data
   *    
   * @param context
   */
  protected void validateItemsByInputData(Context context) 
  {
    String barcode = (String)context.get("itemBarcode");
    DecimalNumber price = (DecimalNumber)context.get("itemPrice");
    DecimalNumber quantity = (DecimalNumber)context.get("itemQty");
    DecimalNumber magnitude = (DecimalNumber)context.get("itemMagnitude");
    
    if(barcode == null)
    {
      throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_BARCODE_REQUIRED);
    }
    
    // A bare barcode defaults to voiding one unit by quantity. This default is applied before the
    // quantity and magnitude exclusivity check, so it can never conflict with that check.
    if (price == null && quantity == null && magnitude == null) 
    {
    	quantity = DecimalNumber.ONE; // if no quantity is provided by the user, we assume 1
      context.put("itemQty", quantity);
    }
    
    // Quantity applies to items with zero unit-of-measure decimals and magnitude to those with
    // decimals, so only one of them may be given.
    if(quantity != null && magnitude != null)
    {
      List mutuallyExclusiveFields = new ArrayList();
      mutuallyExclusiveFields.add("itemQty");
      mutuallyExclusiveFields.add("itemMagnitude");
      throw BcBusinessExceptionFactory.create(ErrorCodes.MUTUALLY_EXLUSIVE_FIELDS,
        new Object[] { mutuallyExclusiveFields });
    }
    
    if (price != null) 
    {
      if (!price.greater(DecimalNumber.ZERO))
      {
        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ITEM_PRICE_VALUE, new Object[] { price });
      }
      String department = (String)context.get("itemDepartment");
      // Without a department, a price needs a quantity and matches by price and quantity. With a
      // department, only one price-required item in that hierarchy group is voided and any
      // quantity is ignored.
      if(department == null)
      {
        // Since a price alone with no department always fails here, a price-only request must come
        // with a department.
        if(quantity == null)
        {
          throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_DEPARTMENT_REQUIRED);
        }
        
        validateItemsByPriceAndQty(context, price, barcode, quantity);
      }
      else
      {
        validateItemsByPrice(context, department, price, barcode);
      }
    }
    else if (quantity != null) 
    {
      if (!quantity.greater(DecimalNumber.ZERO))
      {
        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_QUANTITY_VALUE);
      }
      
      validateItemsByQuantity(context, quantity, barcode);
    } 
    else if (magnitude != null) 
    {
      if (!magnitude.greater(DecimalNumber.ZERO))
      {
        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_MAGNITUDE_VALUE, new Object[] { magnitude });
      }
      
      validateItemsByMagnitude(context, magnitude, barcode);
    }
  }
  
  /**
   * This method validates the price, quantity, barcode and not annulled status of the items
   * We have 5 different scenarios.
   * 1. Not Annulled Item found and quantity to annull is equals mayor to the quantity to annull
   * 2. No Matching Item was found
   * #. Only matching items contains discount related   
   * #. Matching items have more quantity that the quantity to annull
   * #. There is not enough item to annull because some had been previously annuled
   *    
   * @param context
   * @param price
   * @param barcode
   * @param quantity
   */

  private void validateItemsByPriceAndQty(Context context, DecimalNumber price, String barcode, DecimalNumber quantity)
  {
    OperatorSession session = (OperatorSession)context.get("session");
    Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
    List allItemsToVoid = new ArrayList();
    List itemsToVoid = new ArrayList();
    List notAnnulledItems = getNotAnnulledItems(ticket);
    DecimalNumber totalQty = DecimalNumber.ZERO;
    // Matches are gathered only until the summed remaining quantity reaches the requested one, so
    // fewer items than all matches may be chosen. Example: request 3 with matching lines of
    // remaining 2 and 2 stops after the second line at a total of 4.
    for (Iterator iterator = notAnnulledItems.iterator(); iterator.hasNext() && totalQty.less(quantity);) 
    {
      ItemTicket itemTicket = (ItemTicket)iterator.next();
      if (compareItemToVoid(barcode, price, itemTicket)) 
      {
        // Every match, with or without discounts, is kept apart so that a shortfall can report
        // which matches carry discounts.
        allItemsToVoid.add(itemTicket);
        if (hasDiscounts(itemTicket))
        {
          continue;
        }
        // Rebuilt only for subclasses: the returned list is assigned and never read here, so
        // removing this call changes nothing in this class.
        itemsToVoid.add(itemTicket);
        totalQty = totalQty.add(itemTicket.getRemainingQuantity());        
      }
    }
    
    notAnnulledItems = getNotAnnulledItems(ticket);
    extendedValidations(itemsToVoid, quantity);  
    
    if (allItemsToVoid.isEmpty())
    {
	    throw BcBusinessExceptionFactory.create(
	    		ErrorCodes.NO_EXISTS_ITEM_WITH_QUANTITY_AND_BARCODE)
	    		.arg(barcode);
    }
    // Checked after the empty test, so "no such barcode" takes precedence over "not enough
    // quantity". On a shortfall, discounted matches raise their own error first and the generic
    // shortfall error fires only when none carry discounts.
    if (totalQty.less(quantity)) 
    {
    	//CUSTOM VALIDATION TO LIST ITEMS WITH DISCOUNTS
      validateDiscounts(allItemsToVoid);
    
      throw BcBusinessExceptionFactory.create(ErrorCodes.QUANTITY_GREATER_THAN_SELL_ITEMS);
    }
    context.put("itemsToVoid", itemsToVoid);
  }
  
  /**
   * This method validates the price of the items
   * We have 3 different scenarios.
   * 1. Department and price are equals to the item
   * 2. No Matching Item was found
   * 3. only matching item contains discount related
   *    
   * @param context
   * @param department
   * @param price
   * @param barcode
   */
   
  private void validateItemsByPrice(Context context, String department, DecimalNumber price, String barcode)
  {
    OperatorSession session = (OperatorSession)context.get("session");
    Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
    List itemsToVoid = new ArrayList();
    IMerchandiseHierarchyGroupDAO hierarchyLevelDAO =
      (IMerchandiseHierarchyGroupDAO)DaoFactory.create(IMerchandiseHierarchyGroupDAO.class);
    MerchandiseHierarchyGroup hierarchyLevel = hierarchyLevelDAO.findByCode(department);
    Iterator iterator = ticket.getNotAnnulledItems().iterator();
    while (iterator.hasNext())
    {
      ItemTicket itemTicket = (ItemTicket)iterator.next();
      if (barcode.equals(itemTicket.getBarcode())
    		  && itemTicket.getItem().getPriceRequired()
          && itemTicket.getActualUnitPrice().equals(price)
          && hierarchyLevel != null && itemTicket.getItem().getHierarchyGroup() != null
          && hierarchyLevel.getId().equals(itemTicket.getItem().getHierarchyGroup().getId()))
      {
        itemsToVoid.add(itemTicket);
        // Only the first matching line is taken, even if several share the barcode, price and
        // department.
        break;          
      }
    }
  
    if (itemsToVoid.isEmpty())
    {
      throw BcBusinessExceptionFactory.create(ErrorCodes.NO_EXISTS_ITEM_WITH_DEPARTMENT_PRICE_AND_BARCODE)
      .arg(department)
      .arg(price)
      .arg(barcode);
    }      
    validateDiscounts(itemsToVoid);
    context.put("itemsToVoid", itemsToVoid);
  }
  
  /**
   * This method validates the quantity, barcode and not annulled status of the items
   * We have 5 different scenarios.
   * 1. Not Annulled Item found and quantity to annull is equals mayor to the quantity to annull
   * 2. No Matching Item was found
   * #. Only matching items contains discount related   
   * #. Matching items have more quantity that the quantity to annull
   * #. There is not enough item to annull because some had been previously annuled
   *    
   * @param context
   * @param quantity
   * @param barcode
   */
  
  private void validateItemsByQuantity(Context context, DecimalNumber quantity, String barcode) {
    OperatorSession session = (OperatorSession)context.get("session");
    DecimalNumber price = (DecimalNumber)context.get("itemPrice");
    Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
    List allItemsToVoid = new ArrayList();
    List itemsToVoid = new ArrayList();
    List notAnnulledItems = getNotAnnulledItems(ticket);
    DecimalNumber totalQty = DecimalNumber.ZERO;
    for (Iterator iterator = notAnnulledItems.iterator(); iterator.hasNext() && totalQty.less(quantity);) 
    {
      ItemTicket itemTicket = (ItemTicket)iterator.next();
      if (compareItemToVoid(barcode, price, itemTicket)) 
      {
        allItemsToVoid.add(itemTicket);
        // With a sequence number present, items whose sale price was modified still qualify.
        // Without one, such items are skipped as candidates but still count in allItemsToVoid.
        Integer seq = context.getInteger("sequenceNumber");
        if (!hasDiscounts(itemTicket) 
            && (Boolean.FALSE.equals(itemTicket.getPriceSaleModified())
                || itemTicket.getPriceSaleModified() == null || seq != null))
        {
          itemsToVoid.add(itemTicket);
          totalQty = totalQty.add(itemTicket.getRemainingQuantity());        
        }
      }
    }
    
    notAnnulledItems = getNotAnnulledItems(ticket);
    extendedValidations(itemsToVoid, quantity);
    
    if (allItemsToVoid.isEmpty())
    {
      throw BcBusinessExceptionFactory.create(ErrorCodes.NO_EXISTS_ITEM_WITH_QUANTITY_AND_BARCODE).arg(barcode);
    }
    if (totalQty.less(quantity))
    {
       //CUSTOM VALIDATION TO LIST ITEMS WITH DISCOUNTS
      validateDiscounts(allItemsToVoid);
      throw BcBusinessExceptionFactory.create(ErrorCodes.QUANTITY_GREATER_THAN_SELL_ITEMS);
    }
    context.put("itemsToVoid", itemsToVoid);
  }
  
  protected List getNotAnnulledItems(Ticket ticket)
  {
    return ticket.getNotAnnulledItems();
  }

  /**
   * The two-argument form is used when there is no price. Both forms accept only items with zero
   * unit-of-measure decimals, so weighed items never match by quantity.
   */
  protected boolean compareItemToVoid(String barcode, ItemTicket itemTicket)
  {
    if (barcode.equals(itemTicket.getBarcode())
        && itemTicket.getUnitOfMeasureDecimals().intValue() == 0)
    {
      return true;
    }
    return false;
  }
  
  protected boolean compareItemToVoid(String barcode, DecimalNumber price, ItemTicket itemTicket)
  {
    if (price == null)
    {
      return compareItemToVoid(barcode, itemTicket);
    }
    if (barcode.equals(itemTicket.getBarcode())
        && price.equals(itemTicket.getActualUnitPrice())
        && itemTicket.getUnitOfMeasureDecimals().intValue() == 0)
    {
      return true;
    }
    return false;
  }

  /**
   * A hook for subclasses, called before the empty and shortfall checks with only the
   * discount-free candidates. It does nothing here.
   */
  protected void extendedValidations(List itemsToVoid, DecimalNumber quantity)
  {
  }
  
  /**
   * An item counts as discounted if it or any of its linked items has a non-zero discount total. A
   * null discount total is not handled.
   */
  protected boolean hasDiscounts(ItemTicket itemTicket)
  {
    if (!itemTicket.getDiscountTotal().equals(DecimalNumber.ZERO))
    {
      return true;
    }
    if (itemTicket.getLinkedItemTickets().size() != 0)
    {
      for (Iterator itemIt = itemTicket.getLinkedItemTickets().iterator(); itemIt.hasNext();)
      {
        ItemTicket linkedItem = (ItemTicket)itemIt.next();
        if (!linkedItem.getDiscountTotal().equals(DecimalNumber.ZERO))
        {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * This method validates the magnitude, barcode and not annulled status of the items
   * We have 3 different scenarios.
   * 1. the magnitude value selected is equal to the item magnitude value
   * 2. No Matching Item was found
   * #. Only matching items contains discount related   
   *    
   * @param context
   * @param magnitude
   * @param barcode
   */
  
  private void validateItemsByMagnitude(Context context, DecimalNumber magnitude, String barcode) {
    OperatorSession session = (OperatorSession)context.get("session");
    Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
    List itemsToVoid = new ArrayList();
    for (Iterator iterator = ticket.getNotAnnulledItems().iterator(); iterator.hasNext();) {
      ItemTicket itemTicket = (ItemTicket)iterator.next();
      if (barcode.equals(itemTicket.getBarcode()) && 
            itemTicket.getUnitOfMeasureDecimals().intValue() > 0 &&
            itemTicket.getMagnitude().equals(magnitude)) {
                itemsToVoid.add(itemTicket);
                break;            
      }
    }
    
    if (itemsToVoid.isEmpty())
    {
      throw BcBusinessExceptionFactory.create(ErrorCodes.NO_EXISTS_ITEM_WITH_MAGNITUDE_AND_BARCODE).arg(barcode).arg(magnitude);
    }      
    validateDiscounts(itemsToVoid);
    context.put("itemsToVoid", itemsToVoid);
    
  }

  /**
   * Fails listing the sequence numbers of the items, or their linked items, that carry discounts.
   * @param itemsToVoid
   */
  protected void validateDiscounts(List itemsToVoid)
  {
    // Sequence numbers are joined with ", ", and the final two characters are cut off. Example:
    // items 4 and 7 give "4, 7". If nothing is discounted, the method returns normally.
    StringBuffer sb = new StringBuffer();
    for (Iterator iterator = itemsToVoid.iterator(); iterator.hasNext();)
    {
      ItemTicket itemTicket = (ItemTicket)iterator.next();
      if (!itemTicket.getDiscountTotal().equals(DecimalNumber.ZERO))
      {
        sb.append(itemTicket.getSequenceNumber()).append(", ");
      }
      if (itemTicket.getLinkedItemTickets().size() != 0)
      {
        for (Iterator itemIt = itemTicket.getLinkedItemTickets().iterator(); itemIt.hasNext();)
        {
          ItemTicket linkedItem = (ItemTicket)itemIt.next();
          if (!linkedItem.getDiscountTotal().equals(DecimalNumber.ZERO))
          {
            sb.append(linkedItem.getSequenceNumber()).append(", ");
          }
        }
      }
    }
    if (sb.length() != 0)
    {
      throw BcBusinessExceptionFactory
        .create(ErrorCodes.ITEMS_TO_VOID_WITH_DISCOUNTS, new Object[] { sb
          .toString().substring(0, sb.toString().length() - 2) });
    }
  }

  protected void validateKitComponent(Context context) 
  {
    List itemsToVoid = (List)context.get("itemsToVoid");
    // Relies on an earlier step having stored a non-empty itemsToVoid list; every successful
    // validation path puts at least one item there.
    ItemTicket itemToVoid = (ItemTicket)itemsToVoid.get(0);   
    if (itemToVoid != null && itemToVoid.isKitComponent() && null == itemToVoid.getParentItemTicket())
    {
        
      OperatorSession session = (OperatorSession)context.get("session");
      // Supervisors skip the approval step. Other users need a "voidComponentItem" approval in the
      // context, or else a request is queued on the session and the operation stops until it is
      // authorized.
      boolean isSupervisor = UserHelper.isOperatorQualified(session.getUser(), "pos-supervisor");
  
      Approvals approvals = (Approvals)context.get("approvals");
  
      if(!isSupervisor && (approvals == null || !approvals.contains("voidComponentItem")))
      {
        session.addAuthorizationRequest(new AuthorizationRequest("voidComponentItem"));
        EntryMethodData entryMethod = EntryMethodData.KYD;
        // Keyed entry is the default; a store option, when set, must be a valid EntryMethodData
        // name or valueOf will throw.
        if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null)
        {
          entryMethod = EntryMethodData
            .valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
        }
        throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), entryMethod);                 
      }  
    }
  }

  protected void validateLinkedItem(Context context)
  {
    List itemsToVoid = (List)context.get("itemsToVoid");
    ItemTicket item = (ItemTicket)itemsToVoid.get(0);   
    if (item.isLinkedItem())
    {
      // storeOptions is read from the context without being asserted, so it has to be present for
      // the kit-component branch.
      StoreOptions storeOptions = (StoreOptions)context.get("storeOptions");
      if (Boolean.TRUE.equals(item.isKitComponent()) 
          && item.getParentItemTicket() != null 
          && item.getParentItemTicket().isKit() 
          && storeOptions.isExtendKitInTicket() 
          && storeOptions.isIncludeKitInTicket())
      {
        throw BcBusinessExceptionFactory.create(ErrorCodes.VOID_KIT_COMPONENT_ITEM_NOT_ALLOWED);
      }
      else if (item.getParentItemTicket() != null && !Boolean.TRUE.equals(item.getParentItemTicket().isKit()))
      {
        throw BcBusinessExceptionFactory.create(ErrorCodes.VOID_LINKED_ITEM_NOT_ALLOWED);
      }
    }
  }
}
