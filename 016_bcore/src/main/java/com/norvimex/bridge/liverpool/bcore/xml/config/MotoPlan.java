package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * 
 * Modelo para el archivo de configuración de WSTerminalConfiguration.xml
 * 
 *
 */
public class MotoPlan {

	/**
	 * Identificador del plan.
	 */
	private String planID; 
	
	/**
	 * Cantidad máxima de artículos para poder determinar si el cliente puede adquirir el seguro
	 */
	private Integer itemsMaxCount;			
	
	/**
	 * Cantidad mínima de artículos de seguro necesarios en la venta para que se pueda vender el seguro correspondiente
	 * Nótese que podría ser cero si se desea un seguro por venta
	 */
	private Integer AssuranceItemMinCount;
	
	/**
	 * Código de artículo asociado a este seguro. Puede ser null si no se requiere. 
	 */
	private String assuranceItemCode;

	/**
	 * Codigo de articulo asociado a este seguro
	 * @return the assuranceItemCode
	 */
	public String getAssuranceItemCode() {
		// This may be null when the plan requires no associated article.
		return assuranceItemCode;
	}

	/**
	 * Codigo de articulo asociado a este seguro
	 * @param assuranceItemCode the assuranceItemCode to set
	 */
	public void setAssuranceItemCode(String assuranceItemCode) {
		this.assuranceItemCode = assuranceItemCode;
	}

	/**
	 * Cantidad de artículos de seguro que se requiere para este esquema. 
	 * @return the assuranceItemMinCount
	 */
	public Integer getAssuranceItemMinCount() {
		// The field name starts with a capital letter while the accessors use
		// assuranceItemMinCount; a mapper that binds by field name would have to match that
		// capital.
		return AssuranceItemMinCount;
	}

	/**
	 * Cantidad de artículos de seguro que se requiere para este esquema. 
	 * @param minImeiCount the assuranceItemMinCount to set
	 */
	public void setAssuranceItemMinCount(Integer minImeiCount) {
		// The parameter name differs from the property, but it sets the minimum assurance item
		// count.
		AssuranceItemMinCount = minImeiCount;
	}

	/**
	 * Cantidad máxima de artículos para poder determinar si el cliente puede adquirir el seguro
	 * Nótese que cero es un valor válido.
	 * @return the itemsMaxCount
	 */
	public Integer getItemsMaxCount() {
		// This is an Integer, so it can be null when not configured, which is distinct from the
		// valid value zero.
		return itemsMaxCount;
	}

	/**
	 * Cantidad máxima de artículos para poder determinar si el cliente puede adquirir el seguro
	 * Nótese que cero es un valor válido.
	 * @param maxItems the itemsMaxCount to set
	 */
	public void setItemsMaxCount(Integer maxItems) {
		this.itemsMaxCount = maxItems;
	}

	/**
	 * Identificador de plan
	 * @return the planID
	 */
	public String getPlanID() {
		return planID;
	}

	/**
	 * Identificador de plan
	 * @param planID the planID to set
	 */
	public void setPlanID(String planID) {
		this.planID = planID;
	}



}
