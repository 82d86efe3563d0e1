/*
 * DTO that bundles an operation id, a message, a product id and a raw list of stock entries.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.stock;

import java.math.BigInteger;
import java.util.List;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

public class StockDTO extends DTO {

    private static final long serialVersionUID = 1L;

    /**
     * BigInteger has no upper bound, so any whole-number id fits here without rounding.
     */
    private BigInteger idOperation;

    public BigInteger getIdOperation() {
        return idOperation;
    }

    public void setIdOperation(BigInteger idOperation) {
        this.idOperation = idOperation;
    }

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Has no initial value, so getStock returns null until setStock is called; the setter keeps
     * the caller's list itself rather than a copy.
     */
    private List stock;

    public List getStock() {
        return stock;
    }

    public void setStock(List stock) {
        this.stock = stock;
    }

    private String idProduct;

    public String getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(String idProduct) {
        this.idProduct = idProduct;
    }
}
