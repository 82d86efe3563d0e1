/*
 * Holds the item data used by the Liverpool code. It extends the shared Item with extra flags,
 * marketplace and offer values, phone and SIM data, and shipment and cancel quantities. Most
 * members are plain accessors over private fields. Logic lives in three places: toString builds a
 * log line from four inherited values, and the two isAssuranceDpto checks parse the code of the
 * inherited hierarchy group. The linked-item list is one field reached through two getter/setter
 * pairs, and addCanastaItemTicket only appends to that list once it has been set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 
 * This class represents a Item entity, it is a logical class and contains data
 * from the Item
 *
 */
public class ItemLiverpool extends Item implements IItem, Serializable {

    /**
     * Serialization ID
     */
    private static final long serialVersionUID = -8748749989129530784L;

    /**
     * ItemUpdateLiverpool.toString reads group, generic and tagPromo back through their getters
     * when it logs an update.
     */
    private String group;
    private String generic;
    private String tagPromo;
    /**
     * This boxed flag starts as FALSE, so getNotForSaleUser returns a non-null value until a
     * caller stores null; the other boxed fields here, such as itemCount, start as null.
     */
    private Boolean notForSaleUser = Boolean.FALSE;
    private boolean itemFileRead;
    private String lineType;
    /**
     * Raw list that starts as null. getCanastaItems/getCanastaList and
     * setCanastaItems/setCanastaList all read or replace this same reference.
     */
    private List canastaList;
    /**
     * Kept apart from canastaList: setting or filling the list never changes this flag, and
     * setting the flag never creates a list.
     */
    private boolean canasta;
    private boolean dutyFree;
    private String dutyFreeValue;
    private boolean blockItem;
    private boolean requiredPriceUser;
    private Integer itemCount;
    private String lvpUserData;
    private boolean movementKept;
    private String esquemaGarantia;
    private boolean requiredWeight;
    private boolean villaNevada;
    private boolean crediAssurance;
    /**
     * Starts as an empty string rather than null, so getOwnBrand returns non-null unless a caller
     * sets null.
     */
    private String ownBrand="";
    private boolean snackBar = false;
    /**
     * Null until set, so callers that unbox it must check for null first.
     */
    private Integer stockQuantity;
    
    /**
     * Flag to identify if this item is a Marketplace item
     */
    private boolean isMarketPlace = false;
    
    /**
     * Cross-selling insurance data of the product
     */
    private String vtaCruzadaSeguro;
    
    private boolean hipotecaVerde;
    
    private String externalID;
    
    private boolean propina;
    
    /**
     * Null until set. No code here compares it with any quantity.
     */
    private DecimalNumber minQtyMkp;
    
    /**
     * Delivery date of the item
     */
    private Date deliveryDate;
    
    /**
     * Flag to identify that this item is a cell phone
     */
    private boolean isCellPhone; 
    
    /**
     * IMEI cell phone code
     */
    private String imei;
    
    /**
     * Flag to identify that it is necessary to activate the SIM
     */
    private boolean requireActivateSim;
    
    /**
     * code sim
     */
    private String simCode;
    
    /**
     * sim product id
     */
    private String simProductId;
    
    /**
     * sim city id
     */
    private String simCityId ;
    
    /**
     * sim status
     */
    private String simStatus;
    
    /**
     * phone line number
     */
    private String lineNumber ;
    
    
	/**
	 * These three counts are boxed and null until set. No relation between cancelled, originally
	 * ordered and shipped quantities is enforced here.
	 */
	private Integer cancelQuantity ;
    private Integer originalOrderedQty;
    
    private Integer qtyShipment ;
    private String typeSoftLine ;
    private String shipmentNo;
    
    /**
     * Primitive flags that default to false. Their setters assign the field without "this."
     * because the parameter names differ.
     */
    private boolean isStoreCat;

    private boolean isWarrantyItem;
	/*
	 * MKP
	 */
	private String esquemaCare;
	private String offerId;
	/**
	 * Kept as the raw string it was set with and not parsed into a number here.
	 */
	private String fee;

	private String colorMkp;
	private String sizeMkp;
	private String importationProduct;
	/**
	 * Both dates are stored as strings, unlike deliveryDate, which is a Date. No conversion
	 * between the two forms happens in this class.
	 */
	private String firstDeliveryDate;
	private String secondDeliveryDate;
	private String codeVariants;

	private String sellerName;

	/**
	 * Both prices are strings and stay separate from the inherited getPrice value that toString
	 * prints.
	 */
	private String listPrice;
	private String intlOriginPrice;

    public String getGroup() {
        return group;
    }
    public void setGroup(String group) {
        this.group = group;
    }
    public String getGeneric() {
        return generic;
    }
    public void setGeneric(String generic) {
        this.generic = generic;
    }
    public String getTagPromo() {
        return tagPromo;
    }
    public void setTagPromo(String tagPromo) {
        this.tagPromo = tagPromo;
    }
    /**
     * May return null if a caller stored null over the FALSE default.
     */
    public Boolean getNotForSaleUser() {
        return notForSaleUser;
    }
    public void setNotForSaleUser(Boolean notForSaleUser) {
        this.notForSaleUser = notForSaleUser;
    }
    /**
     * Returns null when no count has been set.
     */
    public Integer getItemCount() {
		return itemCount;
	}
	public void setItemCount(Integer itemCount) {
		this.itemCount = itemCount;
	}
	public boolean isItemFileRead() {
		return itemFileRead;
	}
	public void setItemFileRead(boolean itemFileRead) {
		this.itemFileRead = itemFileRead;
	}
	public String getLineType() {
		return lineType;
	}
	public void setLineType(String lineType) {
		this.lineType = lineType;
	}
	
	/**
     * Prepares the toString method for the purpose of Logging.
     * 
     * @return the toString of the ItemLiverpool.
     */
    public String toString() {
        // Each of the four inherited values is appended only when it is non-null, and the labels
        // follow without a separator. For example, internal code "A1", description "Tie" and no
        // price or IVA type produce "Item Audit - internalCode: A1description:Tie".
        String retString = "Item Audit ";
        if (this.getInternalCode() != null) {
            retString = retString + "- internalCode: " + this.getInternalCode();
        }
        if (this.getDescription() != null) {
            retString = retString + "description:" + this.getDescription();
        }
        if (this.getPrice() != null) {
            retString = retString + "price:" + this.getPrice();
        }
        if (this.getIvaType() != null) {
            // The IVA type is printed through its own toString, so its format comes from that
            // type.
            retString = retString + "ivaType:" + this.getIvaType().toString();
        }
        return retString;
    }
    
    /**
     * To set the Linked Item (Canasta)
     * 
     * @param linkedItems
     *            the list of Linked Items.
     */
    public void setCanastaItems(List linkedItems) {
        // Stores the given reference itself, which replaces whatever setCanastaList stored before.
        this.canastaList = linkedItems;
    }
    
    /**
     * To get the linked Items in the Canasta.
     * 
     * @return the list of Linked Items.
     */
    public List getCanastaItems() {
        return this.canastaList;
    }
    
    /**
     * To add a new linked Item in the Canasta.
     * 
     * @param itemTicket
     *            the Ticket Item to be added in the Canasta
     */
    public void addCanastaItemTicket(final ItemTicket itemTicket) {
        // Works only after a list has been stored through setCanastaItems or setCanastaList. A
        // null list throws NullPointerException, and a list that does not support add throws
        // UnsupportedOperationException.
        this.canastaList.add(itemTicket);
    }
    
    /**
     * Returns the canasta flag
     * 
     * @return true if is Canasta; false
     * otherwise
     */
    public boolean isCanasta() {
        return canasta;
    }
    
    /**
     * Sets the canasta flag
     * 
     * @param canasta the canasta flag to set
     */
    public void setCanasta(boolean canasta) {
        this.canasta = canasta;
    }
    
    /**
     * Returns the same list as getCanastaItems.
     */
    public List getCanastaList() {
        return canastaList;
    }
    
    public void setCanastaList(List canastaList) {
        this.canastaList = canastaList;
    }
    
    public boolean isDutyFree() {
        return dutyFree;
    }
    
    public void setDutyFree(boolean dutyFree) {
        this.dutyFree = dutyFree;
    }
    
    
    
    public boolean isBlockItem() {
        return blockItem;
    }
    
    public void setBlockItem(boolean blockItem) {
        this.blockItem = blockItem;
    }    
    
    public boolean isRequiredPriceUser() {
        return requiredPriceUser;
    }
    
    public void setRequiredPriceUser(boolean requiredPriceUser) {
        this.requiredPriceUser = requiredPriceUser;
    }
    
    public String getLvpUserData() {
        return lvpUserData;
    }
    public void setLvpUserData(String lvpUserData) {
        this.lvpUserData = lvpUserData;
    }
    
    /**
     * 
     * Indicates if the item belongs to the Department which contemplates assurance
     * 
     * @return true if the item belongs to that Department, false otherwise.
     */
    public boolean isAssuranceDpto() {
        // With no hierarchy group there is no code to test, so the check answers false before any
        // parsing.
        if (this.getHierarchyGroup() == null) {
            return false;
        }
        // The code must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException. Leading zeros parse: "0932" becomes 932.
        int department = Integer.valueOf(this.getHierarchyGroup().getCode())
                .intValue();
        // Matches a fixed set of nine department codes. For example, a parsed 932 gives true and
        // 936 gives false.
        return (department == 930 || department == 932 || department == 931
                || department == 933 || department == 935 || department == 934
                || department == 937 || department == 938 || department == 913);
    }
    
    /**
     * 
     * Indicates if the item belongs to the Department which contemplates assurance
     * ,take in account an specified Deparment codes
     * @param deptos comma-separated department codes
     * @return true if the item belongs to that Department, false otherwise.
     */
    public boolean isAssuranceDpto(String deptos) {        
        boolean isDeptoValid = false;     
        // A missing hierarchy group or a null list of codes both give false without parsing
        // anything.
        if (this.getHierarchyGroup() != null && deptos != null) {
            int department = Integer.valueOf(this.getHierarchyGroup().getCode())
                    .intValue();
            // The split does no trimming, and String.split drops trailing empty entries. "913,932"
            // gives ["913","932"], but " 932" or "913,,932" makes Integer.valueOf throw
            // NumberFormatException.
            String[] deptosConf = deptos.split(",");
            for(int i=0; i< deptosConf.length;i++){
                // The int department is compared with the unboxed value, so the comparison is
                // numeric. The loop stops at the first match.
                if(department == Integer.valueOf(deptosConf[i])){
                    isDeptoValid = true;
                    break;
                }
            }
            return isDeptoValid;
        } else{
            return false;
        }

        
    }
	public boolean isMovementKept() {
		return movementKept;
	}
	public void setMovementKept(boolean movementKept) {
		this.movementKept = movementKept;
	}
    public String getEsquemaGarantia() {
        return esquemaGarantia;
    }
    public void setEsquemaGarantia(String esquemaGarantia) {
        this.esquemaGarantia = esquemaGarantia;
    }
    public boolean isRequiredWeight() {
        return requiredWeight;
    }
    public void setRequiredWeight(boolean requiredWeight) {
        this.requiredWeight = requiredWeight;
    }
	public String getOwnBrand() {
		return ownBrand;
	}
	public void setOwnBrand(String ownBrand) {
		this.ownBrand = ownBrand;
	}
	public boolean isVillaNevada() {
		return villaNevada;
	}
	public void setVillaNevada(boolean villaNevada) {
		this.villaNevada = villaNevada;
	}
	public boolean isSnackBar() {
	    return snackBar;
	}
	public void setSnackBar(boolean snackBar) {
	    this.snackBar = snackBar;
	}
	
    public boolean isCrediAssurance() {
        return crediAssurance;
    }
    public void setCrediAssurance(boolean crediAssurance) {
        this.crediAssurance = crediAssurance;
    }
	public Integer getStockQuantity() {
		return stockQuantity;
	}
	public void setStockQuantity(Integer stockQuantity) {
		this.stockQuantity = stockQuantity;
	}
	/**
	 * The backing field is named isMarketPlace, and the accessor pair follows the boolean "is"
	 * convention.
	 */
	public boolean isMarketPlace() {
		return isMarketPlace;
	}
	public void setMarketPlace(boolean isMarketPlace) {
		this.isMarketPlace = isMarketPlace;
	}
    /**
     * @return the vtaCruzadaSeguro
     */
    public String getVtaCruzadaSeguro() {
        return vtaCruzadaSeguro;
    }
    /**
     * @param vtaCruzadaSeguro the vtaCruzadaSeguro to set
     */
    public void setVtaCruzadaSeguro(String vtaCruzadaSeguro) {
        this.vtaCruzadaSeguro = vtaCruzadaSeguro;
    }
	public boolean isHipotecaVerde() {
		return hipotecaVerde;
	}
	public void setHipotecaVerde(boolean hipotecaVerde) {
		this.hipotecaVerde = hipotecaVerde;
	}
    public String getDutyFreeValue() {
        return dutyFreeValue;
    }
    public void setDutyFreeValue(String dutyFreeValue) {
        this.dutyFreeValue = dutyFreeValue;
    }
    public String getExternalID() {
        return externalID;
    }
    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }
    /**
     * @return the propina
     */
    public boolean isPropina() {
        return propina;
    }
    /**
     * @param propina the propina to set
     */
    public void setPropina(boolean propina) {
        this.propina = propina;
    }
	/**
	 * Returns null when no minimum has been set.
	 */
	public DecimalNumber getMinQtyMkp() {
		return minQtyMkp;
	}
	public void setMinQtyMkp(DecimalNumber minQtyMkp) {
		this.minQtyMkp = minQtyMkp;
	}
    /**
     * Returns the stored Date reference, so changing the returned object changes this item's date.
     */
    public Date getDeliveryDate() {
        return deliveryDate;
    }
    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }
    
    public boolean isCellPhone() {
        return isCellPhone;
    }
    
    public void setCellPhone(boolean isCellPhone) {
        this.isCellPhone = isCellPhone;
    }
    
    public String getImei() {
        return imei;
    }
    
    public void setImei(String imei) {
        this.imei = imei;
    }
    
    /**
     * This only reports the flag. Nothing here checks that the SIM code, product, city or status
     * fields below have been filled.
     */
    public boolean isRequireActivateSim() {
        return requireActivateSim;
    }
    
    public void setRequireActivateSim(boolean requireActivateSim) {
        this.requireActivateSim = requireActivateSim;
    }
	public String getSimCode() {
		return simCode;
	}
	public void setSimCode(String simCode) {
		this.simCode = simCode;
	}
	public String getSimCityId() {
		return simCityId;
	}
	public void setSimCityId(String simCityId) {
		this.simCityId = simCityId;
	}
	public String getSimProductId() {
		return simProductId;
	}
	public void setSimProductId(String simProductId) {
		this.simProductId = simProductId;
	}
	public String getSimStatus() {
		return simStatus;
	}
	public void setSimStatus(String simStatus) {
		this.simStatus = simStatus;
	}
	public String getLineNumber() {
		return lineNumber;
	}
	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}
	public Integer getCancelQuantity() {
		return cancelQuantity;
	}
	public void setCancelQuantity(Integer cancelQuantity) {
		this.cancelQuantity = cancelQuantity;
	}
	public Integer getOriginalOrderedQty() {
		return originalOrderedQty;
	}
	public void setOriginalOrderedQty(Integer originalOrderedQty) {
		this.originalOrderedQty = originalOrderedQty;
	}
	public Integer getQtyShipment() {
		return qtyShipment;
	}
	public void setQtyShipment(Integer qtyShipment) {
		this.qtyShipment = qtyShipment;
	}
	public String getTypeSoftLine() {
		return typeSoftLine;
	}
	public void setTypeSoftLine(String typeSoftLine) {
		this.typeSoftLine = typeSoftLine;
	}
	public String getShipmentNo() {
		return shipmentNo;
	}
	public void setShipmentNo(String shipmentNo) {
		this.shipmentNo = shipmentNo;
	}
	public boolean isStoreCat() {
		return isStoreCat;
	}
	/**
	 * Writes the isStoreCat field directly. The parameter name lacks the "is" prefix, so no
	 * "this." is needed.
	 */
	public void setStoreCat(boolean storeCat) {
		isStoreCat = storeCat;
	}
	public boolean isWarrantyItem() {
		return isWarrantyItem;
	}
	/**
	 * Same pattern as setStoreCat, writing isWarrantyItem.
	 */
	public void setWarrantyItem(boolean warrantyItem) {
		isWarrantyItem = warrantyItem;
	}
	public String getEsquemaCare() {
		return esquemaCare;
	}
	public void setEsquemaCare(String esquemaCare) {
		this.esquemaCare = esquemaCare;
	}
	public String getOfferId() {
		return offerId;
	}
	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}
	/**
	 * Returns the fee string exactly as it was set.
	 */
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getColorMkp() {
		return colorMkp;
	}
	public void setColorMkp(String colorMkp) {
		this.colorMkp = colorMkp;
	}
	public String getSizeMkp() {
		return sizeMkp;
	}
	public void setSizeMkp(String sizeMkp) {
		this.sizeMkp = sizeMkp;
	}
	public String getImportationProduct() {
		return importationProduct;
	}
	public void setImportationProduct(String importationProduct) {
		this.importationProduct = importationProduct;
	}
	public String getFirstDeliveryDate() {
		return firstDeliveryDate;
	}
	public void setFirstDeliveryDate(String firstDeliveryDate) {
		this.firstDeliveryDate = firstDeliveryDate;
	}
	public String getSecondDeliveryDate() {
		return secondDeliveryDate;
	}
	public void setSecondDeliveryDate(String secondDeliveryDate) {
		this.secondDeliveryDate = secondDeliveryDate;
	}
	public String getCodeVariants() {
		return codeVariants;
	}
	public void setCodeVariants(String codeVariants) {
		this.codeVariants = codeVariants;
	}
	public String getSellerName() {
		return sellerName;
	}
	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
	/**
	 * Returns the list price string exactly as it was set. It is separate from the inherited
	 * price.
	 */
	public String getListPrice() {
		return listPrice;
	}
	public void setListPrice(String listPrice) {
		this.listPrice = listPrice;
	}
	public String getIntlOriginPrice() {
		return intlOriginPrice;
	}
	public void setIntlOriginPrice(String intlOriginPrice) {
		this.intlOriginPrice = intlOriginPrice;
	}
}
