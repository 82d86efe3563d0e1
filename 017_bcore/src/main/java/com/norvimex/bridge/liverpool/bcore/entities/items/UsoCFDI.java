package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;
import java.util.List;

// lents-gen
public class UsoCFDI implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private List regimenFiscalList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List getRegimenFiscalList() {
		return regimenFiscalList;
	}

	public void setRegimenFiscalList(List regimenFiscalList) {
		this.regimenFiscalList = regimenFiscalList;
	}
}
