package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.retailmodel.impl.Store;

import java.io.Serializable;

/**
 * The Depositary class is an entity that represents the cash Repositories.
 **/
public class TenderRepository implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Holds constants for typeCode values; the field is public and non-final, so it can be
     * reassigned at runtime.
     */
    public static class Types {

        /**
         * Type asigned to a depositary when its a EXTERNAL Depositary.
         */
        public static String EXTERNAL_DEPOSITORY = "external";
    }


    
    /**
    * Representa el identificador of Depository
    */
    protected Integer tenderRepositoryID = null;


   /**
    * Representa el typeCode of the Depositary
    */
    protected String typeCode = null;

    /**
    * Representa el name of the Depositary
    */
    protected String name = null;

    /**
    * Representa la description of the Depositary
    */
    protected String description = null;
    
    /**
     * Store to which the depositary belongs.
     */
    private Store store;
    private String code;
    
    /**
     * Get description.
     *
     * @return the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set description.
     *
     * @param description the description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get name.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set name.
     *
     * @param name the name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get tenderRepositoryID.
     *
     * @return the tenderRepositoryID.
     */
    public Integer getTenderRepositoryID() {
        return tenderRepositoryID;
    }

    /**
     * Set tenderRepositoryID.
     *
     * @param tenderRepositoryID the tenderRepositoryID to set.
     */
    public void setTenderRepositoryID(Integer tenderRepositoryID) {
        this.tenderRepositoryID = tenderRepositoryID;
    }

    /**
     * Get typeCode.
     *
     * @return the typeCode.
     */
    public String getTypeCode() {
        return typeCode;
    }

    /**
     * Set typeCode.
     *
     * @param typeCode the typeCode to set.
     */
    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Get store.
     *
     * @return the store.
     */
    public Store getStore() {
        return store;
    }

    /**
     * Set store.
     *
     * @param store the store to set.
     */
    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * Get code.
     *
     * @return the code.
     */
    public String getCode() {
        return code;
    }

    /**
     * Set code.
     *
     * @param code the code to set.
     */
    public void setCode(String code) {
        this.code = code;
    }


    /**
     * Only the same instance matches through super.equals. Otherwise all five fields must be
     * non-null on this object and equal to the other's, so an object with a null field equals only
     * itself. tenderRepositoryID is not compared.
     */
    public boolean equals(Object obj) {
        if (obj != null) {
            if (super.equals(obj)) {
                return true;
            } else if (obj instanceof TenderRepository) {
                TenderRepository tr = (TenderRepository) obj;
                return (description != null && code != null && name != null &&
                        typeCode != null && store != null && description.equals(tr
                                                                .getDescription()) && code
                        .equals(tr.getCode()) && name.equals(tr.getName()) && typeCode
                        .equals(tr.getTypeCode()) && store.equals(tr.getStore()));
            } else {
                return false;
            }
        }
        return false;
    }
    
    /**
     * The hash uses fields that equals compares, so equal repositories get equal hashes. When any
     * of the five compared fields is null, the object equals only itself and the identity hash is used.
     */
    public int hashCode() {
        int hash = 0;
        if (description != null && code != null && name != null &&
                typeCode != null && store != null) {
            hash = 11 * (((description.hashCode() * 31 + code.hashCode()) * 31
                    + name.hashCode()) * 31 + typeCode.hashCode());
        } else {
            hash = super.hashCode();
        }
        return hash;
    }

}
