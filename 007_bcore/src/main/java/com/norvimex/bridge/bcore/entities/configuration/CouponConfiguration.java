package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extra data for coupon management.
 */

@SuppressWarnings("rawtypes")
public class CouponConfiguration extends ExtensibleEntity implements Serializable
{
   private static final long serialVersionUID = 7415079541501116361L;

   /** The identifier for the coupon configuration on DB. */
   private Integer id;

   private Integer identifier;

   private String couponType;

   private String description;

   private Integer couponLength;

   private String fromPrefix;

   private String toPrefix;

   private Integer prefixLength;

   private DecimalNumber amount;

   /** Items for this coupon configuration. */
   private List appliedItems;

   /** Customer order line items for this coupon configuration. */
   private List appliedCustomerOrderLineItems;

   /**
    * Adds a new applied item to this coupon.
    * 
    * @param itemTicket The item been applied.
    */
   public void addAppliedItem(ItemTicket itemTicket)
   {
      // The list is created on first use, so it stays null until an item is added or a list is
      // set.
      if (appliedItems == null)
      {
         appliedItems = new ArrayList();
      }

      appliedItems.add(itemTicket);
   }

   /**
    * @return true if this coupon configuration was applied to a sale
    */
   public boolean isApplied()
   {
      // True only if at least one item is present; a null list and an empty list both count as not
      // applied.
      return appliedItems != null && !appliedItems.isEmpty();
   }

   /**
    * Cleans the items association for this coupon configuration.
    */
   public void cleanItemsAssociation()
   {
      // Clears the list in place and keeps it, so a list passed to setAppliedItems is emptied as
      // well.
      if (appliedItems != null)
      {
         appliedItems.clear();
      }
   }

   /**
    * @return the appliedItems
    */
   public List getAppliedItems()
   {
      // May return null when no item was ever added or set.
      return appliedItems;
   }

   /**
    * @param appliedItems
    *           the appliedItems to set
    */
   public void setAppliedItems(List appliedItems)
   {
      // Keeps the caller's list as is; later additions go into that same list.
      this.appliedItems = appliedItems;
   }

   /**
    * Adds a new applied customer order line item to this coupon.
    * 
    * @param coctLineItem
    *           The item been applied.
    */
   public void addAppliedCustomerOrderLineItem(CustomerOrderControlTransactionLineItem coctLineItem)
   {
      // Created lazily like the sale item list, and kept apart from it, so sale and customer order
      // use are tracked on their own.
      if (appliedCustomerOrderLineItems == null)
      {
         appliedCustomerOrderLineItems = new ArrayList();
      }

      appliedCustomerOrderLineItems.add(coctLineItem);
   }

   /**
    * @return true if this coupon configuration was applied to a customer order
    */
   public boolean isAppliedForCustomerOrder()
   {
      // True only if at least one customer order line item is present; null and empty both count
      // as not applied.
      return appliedCustomerOrderLineItems != null && !appliedCustomerOrderLineItems.isEmpty();
   }

   /**
    * Cleans the customer order items association for this coupon configuration.
    */
   public void cleanItemsAssociationForCustomerOrder()
   {
      // Clears in place; the list object itself is kept.
      if (appliedCustomerOrderLineItems != null)
      {
         appliedCustomerOrderLineItems.clear();
      }
   }

   /**
    * @return the appliedCustomerOrderLineItems
    */
   public List getAppliedCustomerOrderLineItems()
   {
      // May return null when no line item was ever added or set.
      return appliedCustomerOrderLineItems;
   }

   /**
    * @param appliedItems
    *           the appliedCustomerOrderLineItems to set
    */
   public void setAppliedCustomerOrderLineItems(List appliedItems)
   {
      // Keeps the caller's list as is, replacing any earlier one.
      this.appliedCustomerOrderLineItems = appliedItems;
   }

   /* Boilerplate */

   public Integer getIdentifier()
   {
      return identifier;
   }

   public void setIdentifier(Integer identifier)
   {
      this.identifier = identifier;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public Integer getCouponLength()
   {
      return couponLength;
   }

   public void setCouponLength(Integer couponLength)
   {
      this.couponLength = couponLength;
   }

   public String getFromPrefix()
   {
      return fromPrefix;
   }

   public void setFromPrefix(String fromPrefix)
   {
      this.fromPrefix = fromPrefix;
   }

   public String getToPrefix()
   {
      return toPrefix;
   }

   public void setToPrefix(String toPrefix)
   {
      this.toPrefix = toPrefix;
   }

   public Integer getPrefixLength()
   {
      return prefixLength;
   }

   public void setPrefixLength(Integer prefixLength)
   {
      this.prefixLength = prefixLength;
   }

   public DecimalNumber getAmount()
   {
      return amount;
   }

   public void setAmount(DecimalNumber amount)
   {
      this.amount = amount;
   }

   public String getCouponType()
   {
      return couponType;
   }

   public void setCouponType(String couponType)
   {
      this.couponType = couponType;
   }

   public Integer getId()
   {
      return id;
   }

   public void setId(Integer id)
   {
      this.id = id;
   }
}
