/*
 * DTO carrying an operation id and a message text, read and written through get/set pairs.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.customer;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

public class PutCustomerResponseDTO extends DTO {

    private static final long serialVersionUID = 1L;

    /**
     * A Float holds whole numbers exactly only up to 16,777,216 (2^24); a larger id such as
     * 16,777,217 reads back as 16,777,216.
     */
    private Float idOperation;

    public Float getIdOperation() {
        return idOperation;
    }

    public void setIdOperation(Float idOperation) {
        this.idOperation = idOperation;
    }

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
