/*
 * Serializable record that pairs a payment type code with a gsaId and a text description; every
 * field is an object type, so each reads as null until its setter is called.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

public class PaymentTypeCodeMesa implements Serializable {
     
	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
     
    private Integer paymentTypeCode;
    private Integer gsaId;
    private String desc;
    
    
     
    //Getters and Setters
	public Integer getPaymentTypeCode() {
		return paymentTypeCode;
	}
	public void setPaymentTypeCode(Integer paymentTypeCode) {
		this.paymentTypeCode = paymentTypeCode;
	}
	public Integer getGsaId() {
		return gsaId;
	}
	public void setGsaId(Integer gsaId) {
		this.gsaId = gsaId;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
     
     
     
      
}
