/*
 * Holds one stock item's codes, cost amounts, dates, flags and physical measures as a plain
 * mutable bean with no behaviour beyond reading and writing fields. Each getter returns exactly
 * what its setter last stored, and no setter checks, converts or rounds its argument, so nulls,
 * negative amounts and mixed units pass through unchanged. Every field except the two Boolean
 * flags starts as null until its setter runs, so readers must handle unset values. Unlike most
 * classes beside it, it does not extend Representation and relies on the implicit no-argument
 * constructor.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class StockItemData
{
   /**
    * The item, style, colour, size and container codes are free strings; nothing here treats any
    * of them as a key or checks that they agree with one another.
    */
   private String itemCode;
   private String styleCode;
   private String colorCode;
   private String sizeCode;
   private String containerCode;
   private String type;
   private String saleWeightOrUnitCountCode;
   private String customerPickupTypeCode;
   /**
    * Held as a DecimalNumber and never combined with a price inside this class, so any arithmetic
    * with it happens in callers; it stays null until set.
    */
   private DecimalNumber unitPriceFactor;
   /**
    * Stays null until set; no ordering is enforced between this date and the cost-established date
    * further down.
    */
   private Date availableForSaleDate;
   private String inventoryAccountingMethodCode;
   /**
    * The base, net and landed sell-unit amounts are independent values; the class does not derive
    * one from another, so a caller that changes one must keep the others consistent itself.
    */
   private DecimalNumber sellUnitLastReceivedBaseCostAmount;
   private DecimalNumber sellUnitLastReceivedNetCostAmount;
   private DecimalNumber sellUnitLandedCostAmount;
   private Date sellUnitLastReceivedCostsEstablishedDate;
   /**
    * Both flags start as Boolean.FALSE rather than null, so a new object reads as false; a caller
    * can still store null, after which the getter returns null and unboxing it in a condition
    * throws NullPointerException.
    */
   private Boolean shrinkFlag = Boolean.FALSE;
   private Boolean swellFlag = Boolean.FALSE;
   private String model;
   /**
    * Depth, width, height and diameter carry no unit of their own, and the code does not link them
    * to sizeUomCode, so keeping each value and its unit code in step is up to the caller.
    */
   private DecimalNumber depth;
   private DecimalNumber width;
   private DecimalNumber height;
   private DecimalNumber diameter;
   /**
    * The weights are likewise not linked in code to weightUomCode, and nothing checks that net or
    * drained weight stays at or below gross weight.
    */
   private DecimalNumber grossWeight;
   private DecimalNumber netWeight;
   private DecimalNumber drainedWeight;
   private String sizeUomCode;
   private String weightUomCode;
   /**
    * An Integer rather than an int, so it can be null when no quantity has been set; it starts
    * null.
    */
   private Integer stockUnitQuantity;

   public String getItemCode()
   {
      return itemCode;
   }

   public void setItemCode(String itemCode)
   {
      this.itemCode = itemCode;
   }

   public String getStyleCode()
   {
      return styleCode;
   }

   public void setStyleCode(String styleCode)
   {
      this.styleCode = styleCode;
   }

   public String getColorCode()
   {
      return colorCode;
   }

   public void setColorCode(String colorCode)
   {
      this.colorCode = colorCode;
   }

   public String getSizeCode()
   {
      return sizeCode;
   }

   public void setSizeCode(String sizeCode)
   {
      this.sizeCode = sizeCode;
   }

   public String getContainerCode()
   {
      return containerCode;
   }

   public void setContainerCode(String containerCode)
   {
      this.containerCode = containerCode;
   }

   public String getType()
   {
      return type;
   }

   public void setType(String type)
   {
      this.type = type;
   }

   public String getSaleWeightOrUnitCountCode()
   {
      return saleWeightOrUnitCountCode;
   }

   public void setSaleWeightOrUnitCountCode(String saleWeightOrUnitCountCode)
   {
      this.saleWeightOrUnitCountCode = saleWeightOrUnitCountCode;
   }

   public String getCustomerPickupTypeCode()
   {
      return customerPickupTypeCode;
   }

   public void setCustomerPickupTypeCode(String customerPickupTypeCode)
   {
      this.customerPickupTypeCode = customerPickupTypeCode;
   }

   public DecimalNumber getUnitPriceFactor()
   {
      return unitPriceFactor;
   }

   public void setUnitPriceFactor(DecimalNumber unitPriceFactor)
   {
      this.unitPriceFactor = unitPriceFactor;
   }

   public Date getAvailableForSaleDate()
   {
      return availableForSaleDate;
   }

   public void setAvailableForSaleDate(Date availableForSaleDate)
   {
      this.availableForSaleDate = availableForSaleDate;
   }

   public String getInventoryAccountingMethodCode()
   {
      return inventoryAccountingMethodCode;
   }

   public void setInventoryAccountingMethodCode(String inventoryAccountingMethodCode)
   {
      this.inventoryAccountingMethodCode = inventoryAccountingMethodCode;
   }

   public DecimalNumber getSellUnitLastReceivedBaseCostAmount()
   {
      return sellUnitLastReceivedBaseCostAmount;
   }

   public void setSellUnitLastReceivedBaseCostAmount(DecimalNumber sellUnitLastReceivedBaseCostAmount)
   {
      this.sellUnitLastReceivedBaseCostAmount = sellUnitLastReceivedBaseCostAmount;
   }

   public DecimalNumber getSellUnitLastReceivedNetCostAmount()
   {
      return sellUnitLastReceivedNetCostAmount;
   }

   public void setSellUnitLastReceivedNetCostAmount(DecimalNumber sellUnitLastReceivedNetCostAmount)
   {
      this.sellUnitLastReceivedNetCostAmount = sellUnitLastReceivedNetCostAmount;
   }

   public DecimalNumber getSellUnitLandedCostAmount()
   {
      return sellUnitLandedCostAmount;
   }

   public void setSellUnitLandedCostAmount(DecimalNumber sellUnitLandedCostAmount)
   {
      this.sellUnitLandedCostAmount = sellUnitLandedCostAmount;
   }

   public Date getSellUnitLastReceivedCostsEstablishedDate()
   {
      return sellUnitLastReceivedCostsEstablishedDate;
   }

   public void setSellUnitLastReceivedCostsEstablishedDate(Date sellUnitLastReceivedCostsEstablishedDate)
   {
      this.sellUnitLastReceivedCostsEstablishedDate = sellUnitLastReceivedCostsEstablishedDate;
   }

   public Boolean getShrinkFlag()
   {
      return shrinkFlag;
   }

   public void setShrinkFlag(Boolean shrinkFlag)
   {
      this.shrinkFlag = shrinkFlag;
   }

   public Boolean getSwellFlag()
   {
      return swellFlag;
   }

   public void setSwellFlag(Boolean swellFlag)
   {
      this.swellFlag = swellFlag;
   }

   public String getModel()
   {
      return model;
   }

   public void setModel(String model)
   {
      this.model = model;
   }

   public DecimalNumber getDepth()
   {
      return depth;
   }

   public void setDepth(DecimalNumber depth)
   {
      this.depth = depth;
   }

   public DecimalNumber getWidth()
   {
      return width;
   }

   public void setWidth(DecimalNumber width)
   {
      this.width = width;
   }

   public DecimalNumber getHeight()
   {
      return height;
   }

   public void setHeight(DecimalNumber height)
   {
      this.height = height;
   }

   public DecimalNumber getDiameter()
   {
      return diameter;
   }

   public void setDiameter(DecimalNumber diameter)
   {
      this.diameter = diameter;
   }

   public DecimalNumber getGrossWeight()
   {
      return grossWeight;
   }

   public void setGrossWeight(DecimalNumber grossWeight)
   {
      this.grossWeight = grossWeight;
   }

   public DecimalNumber getNetWeight()
   {
      return netWeight;
   }

   public void setNetWeight(DecimalNumber netWeight)
   {
      this.netWeight = netWeight;
   }

   public DecimalNumber getDrainedWeight()
   {
      return drainedWeight;
   }

   public void setDrainedWeight(DecimalNumber drainedWeight)
   {
      this.drainedWeight = drainedWeight;
   }

   public String getSizeUomCode()
   {
      return sizeUomCode;
   }

   public void setSizeUomCode(String sizeUomCode)
   {
      this.sizeUomCode = sizeUomCode;
   }

   public String getWeightUomCode()
   {
      return weightUomCode;
   }

   public void setWeightUomCode(String weightUomCode)
   {
      this.weightUomCode = weightUomCode;
   }

   public Integer getStockUnitQuantity()
   {
      return stockUnitQuantity;
   }

   public void setStockUnitQuantity(Integer stockUnitQuantity)
   {
      this.stockUnitQuantity = stockUnitQuantity;
   }

}
