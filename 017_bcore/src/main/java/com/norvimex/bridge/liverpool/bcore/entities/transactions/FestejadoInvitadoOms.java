package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * OMS customer types for event owners and guests, and the stores using them.
 */
public class FestejadoInvitadoOms implements Serializable {

	private static final long serialVersionUID = 1L;

	private String festejado;
	private String invitado;
	private String tiendas;

	public String getFestejado() {
		return festejado;
	}

	public void setFestejado(String festejado) {
		this.festejado = festejado;
	}

	public String getInvitado() {
		return invitado;
	}

	public void setInvitado(String invitado) {
		this.invitado = invitado;
	}

	public String getTiendas() {
		return tiendas;
	}

	public void setTiendas(String tiendas) {
		this.tiendas = tiendas;
	}

	/**
	 * The stores attribute is a comma separated list, e.g. "12,34" or "*".
	 */
	public List getTiendasByList() {
		// Builds a new list on every call. " 12, ,34," gives ["12", "34"], null gives an empty
		// list, and "*" comes back as the single entry "*".
		List result = new ArrayList();
		if (tiendas != null) {
			String[] split = tiendas.split(",");
			for (int i = 0; i < split.length; i++) {
				// Drops blank entries left by doubled or spaced commas.
				if (split[i].trim().length() > 0) {
					result.add(split[i].trim());
				}
			}
		}
		return result;
	}
}
