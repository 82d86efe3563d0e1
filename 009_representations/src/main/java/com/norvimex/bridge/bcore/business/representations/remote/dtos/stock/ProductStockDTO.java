/*
 * DTO for the stock of one product at one place: branch id, name and address, local code and name
 * as text, and the quantity as a DecimalNumber. Each field is set on its own, and nothing here
 * ties the local fields to the branch fields.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.stock;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

public class ProductStockDTO extends DTO {

    private static final long serialVersionUID = 1L;

    private String branchAddress;

    public String getBranchAddress() {
        return branchAddress;
    }

    public void setBranchAddress(String branchAddress) {
        this.branchAddress = branchAddress;
    }

    private String branchName;

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    /**
     * Held as text; this class enforces no format or numeric range on it.
     */
    private String idBranch;

    public String getIdBranch() {
        return idBranch;
    }

    public void setIdBranch(String idBranch) {
        this.idBranch = idBranch;
    }

    private String localCode;

    public String getLocalCode() {
        return localCode;
    }

    public void setLocalCode(String localCode) {
        this.localCode = localCode;
    }

    private String localName;

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    /**
     * Null until set; the setter keeps the given DecimalNumber reference rather than a copy.
     */
    private DecimalNumber qtyStock;

    public DecimalNumber getQtyStock() {
        return qtyStock;
    }

    public void setQtyStock(DecimalNumber qtyStock) {
        this.qtyStock = qtyStock;
    }
}
