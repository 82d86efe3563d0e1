package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Entidad para servicios por item
 */
public class LivProdItem {

    /**
     * Codigo del item.
     */
    private String itemCode;
    /**
     * Descripcion de la clave del servicio
     */
    private String requestDescriptor;
    /**
     * Descripcion del servicio
     */
    private String itemDescriptor;
    /**
     * Tipo de entrada
     */
    private int inputType;
    /**
     * Clave de servicio
     */
    private String serviceKey;
    /**
     * Constructor 
     */
    public LivProdItem(String serviceKey, String itemCode, String itemDesc, String requestDescriptor) {
        // The constructor leaves inputType at 0 until setInputType is called.
        this.serviceKey = serviceKey;
        this.itemCode = itemCode;
        // The itemDesc argument is stored as itemDescriptor.
        this.itemDescriptor = itemDesc;
        this.requestDescriptor = requestDescriptor;
    }
    /**
     * Gets the value of the <code>itemCode</code> data field.
     *
     * @return the data field <code>itemCode</code> of the object.
     */
    public String getItemCode() {
        return itemCode;
    }

    /**
     * Sets the value of the <code>itemCode</code> data field.
     *
     * @param itemCode the new value.
     */
    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * Gets the value of the <code>requestDescriptor</code> data field.
     *
     * @return the data field <code>requestDescriptor</code> of the object.
     */
    public String getRequestDescriptor() {
        return requestDescriptor;
    }

    /**
     * Sets the value of the <code>requestDescriptor</code> data field.
     *
     * @param requestDescriptor the new value.
     */
    public void setRequestDescriptor(String  requestDescriptor) {
        this.requestDescriptor = requestDescriptor;
    }

    /**
     * Gets the value of the <code>itemDescriptor</code> data field.
     *
     * @return the data field <code>itemDescriptor</code> of the object.
     */
    public String getItemDescriptor() {
        return itemDescriptor;
    }

    /**
     * Sets the value of the <code>itemDescriptor</code> data field.
     *
     * @param itemDescriptor the new value.
     */
    public void setItemDescriptor(String itemDescriptor) {
        this.itemDescriptor = itemDescriptor;
    }

    /**
     * Gets the value of the <code>inputType</code> data field.
     *
     * @return the data field <code>inputType</code> of the object.
     */
    public int getInputType() {
        // Returns 0 unless setInputType has been called, because the constructor does not set it.
        return inputType;
    }

    /**
     * Sets the value of the <code>inputType</code> data field.
     *
     * @param inputType the new value.
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    /**
     * Gets the value of the <code>serviceKey</code> data field.
     *
     * @return the data field <code>serviceKey</code> of the object.
     */
    public String getServiceKey() {
        return serviceKey;
    }

    /**
     * Sets the value of the <code>serviceKey</code> data field.
     *
     * @param serviceKey the new value.
     */
    public void setServiceKey(String serviceKey) {
        // Stored as given; nothing keeps the key unique across items.
        this.serviceKey = serviceKey;
    }

}
