package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Maps refund cause ids between sources. The boxed Integer ids may be null, which throws if they
 * are unboxed.
 */
public class RefundCauseParse {
	private Integer refundCauseSubIdMKP;
	private Integer refundCauseIdWeb;
	private String description;
	private String idCausa;
	
	/**
	 * @return the refundCauseSubIdMKP
	 */
	public Integer getRefundCauseSubIdMKP() {
		return refundCauseSubIdMKP;
	}
	
	/**
	 * @param refundCauseSubIdMKP the refundCauseSubIdMKP to set
	 */
	public void setRefundCauseSubIdMKP(Integer refundCauseSubIdMKP) {
		this.refundCauseSubIdMKP = refundCauseSubIdMKP;
	}
	
	/**
	 * @return the refundCauseIdWeb
	 */
	public Integer getRefundCauseIdWeb() {
		return refundCauseIdWeb;
	}
	
	/**
	 * @param refundCauseIdWeb the refundCauseIdWeb to set
	 */
	public void setRefundCauseIdWeb(Integer refundCauseIdWeb) {
		this.refundCauseIdWeb = refundCauseIdWeb;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * @return the idCausa
	 */
	public String getIdCausa() {
		return idCausa;
	}
	
	/**
	 * @param idCausa the idCausa to set
	 */
	public void setIdCausa(String idCausa) {
		this.idCausa = idCausa;
	}
	
	
}
