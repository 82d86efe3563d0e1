/*
 * Describes one selectable item row. It holds the description, code, quantity and price as
 * strings, a selected flag, original and minimum quantities as DecimalNumber, delivery and
 * cancellation data, variant attributes such as color and size, and offer and seller details. All
 * values are stored exactly as set, with no parsing between the string and numeric quantities, and
 * the three boolean flags start false. Instances are appended to CheckBoxRepresentation's list
 * through addCheckBoxListData.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class CheckBoxListData
{

    private String description;
    private String code;
    /**
     * quantity and price are kept as text, so any arithmetic must parse them first. Nothing here
     * checks that they hold numbers.
     */
    private String quantity;
    private String price;
    private String itemIndice;
    /**
     * Primitive flag, false on creation, so a new row reads as not selected until
     * setSelected(true).
     */
    private boolean selected;
    /**
     * qtyOriginal and qtyMin are the only numeric quantities, and no code here keeps quantity
     * between them. For example, quantity "5" with qtyMin 2 and qtyOriginal 3 is accepted as is.
     */
    private DecimalNumber qtyOriginal;
    private DecimalNumber qtyMin;
    private String deliveryDate;
    private String cancelPz;
    /**
     * Another string quantity, separate from qtyOriginal and never compared with it here.
     */
    private String originalOrderedQty;
    private String typeSoftLine;
    /**
     * The field is named isWarrantyItem, but its accessors are isWarrantyItem and setWarrantyItem,
     * so bean introspection sees a property called warrantyItem.
     */
    private boolean isWarrantyItem;
    private String article;
    private String color;
    /**
     * A separate string from color; nothing here derives one from the other.
     */
    private String colorHx;
    private String size;
    /**
     * The offer fields (promoPriceOffer, sellerNameOffer, eddSlccOffer, offerId, sellerSkuId) are
     * independent strings. Each is null until set, with no check that they are filled together.
     */
    private String promoPriceOffer;
    private String sellerNameOffer;
    private String eddSlccOffer;
    private String offerId;
    private String sellerSkuId;
    /**
     * Same naming pattern as isWarrantyItem: the bean property seen by introspection is
     * importationProduct.
     */
    private boolean isImportationProduct;

    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    public String getCode()
    {
        return code;
    }
    public void setCode(String code)
    {
        this.code = code;
    }
    public String getQuantity()
    {
        return quantity;
    }
    public void setQuantity(String quantity)
    {
        this.quantity = quantity;
    }
    public String getPrice()
    {
        return price;
    }
    public void setPrice(String price)
    {
        this.price = price;
    }
    public String getItemIndice()
    {
        return itemIndice;
    }
    public void setItemIndice(String itemIndice)
    {
        this.itemIndice = itemIndice;
    }
    public boolean isSelected()
    {
        return selected;
    }
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
    public DecimalNumber getQtyOriginal() {
        return qtyOriginal;
    }
    public void setQtyOriginal(DecimalNumber qtyOriginal) {
        this.qtyOriginal = qtyOriginal;
    }
    public DecimalNumber getQtyMin() {
        return qtyMin;
    }
    public void setQtyMin(DecimalNumber qtyMin) {
        this.qtyMin = qtyMin;
    }
    public String getDeliveryDate() {
        return deliveryDate;
    }
    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getCancelPz() {
        return cancelPz;
    }
    public void setCancelPz(String cancelPz) {
        this.cancelPz = cancelPz;
    }
    public String getOriginalOrderedQty() {
        return originalOrderedQty;
    }
    public void setOriginalOrderedQty(String originalOrderedQty) {
        this.originalOrderedQty = originalOrderedQty;
    }
    public String getTypeSoftLine() {
        return typeSoftLine;
    }
    public void setTypeSoftLine(String typeSoftLine) {
        this.typeSoftLine = typeSoftLine;
    }

    public boolean isWarrantyItem() {
        return isWarrantyItem;
    }

    public void setWarrantyItem(boolean warrantyItem) {
        isWarrantyItem = warrantyItem;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColorHx() {
        return colorHx;
    }

    public void setColorHx(String colorHx) {
        this.colorHx = colorHx;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPromoPriceOffer() {
        return promoPriceOffer;
    }

    public void setPromoPriceOffer(String promoPriceOffer) {
        this.promoPriceOffer = promoPriceOffer;
    }

    public String getSellerNameOffer() {
        return sellerNameOffer;
    }

    public void setSellerNameOffer(String sellerNameOffer) {
        this.sellerNameOffer = sellerNameOffer;
    }

    public String getEddSlccOffer() {
        return eddSlccOffer;
    }

    public void setEddSlccOffer(String eddSlccOffer) {
        this.eddSlccOffer = eddSlccOffer;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getSellerSkuId() {
        return sellerSkuId;
    }

    public void setSellerSkuId(String sellerSkuId) {
        this.sellerSkuId = sellerSkuId;
    }

    public boolean isImportationProduct() {
        return isImportationProduct;
    }

    public void setImportationProduct(boolean importationProduct) {
        isImportationProduct = importationProduct;
    }
}
