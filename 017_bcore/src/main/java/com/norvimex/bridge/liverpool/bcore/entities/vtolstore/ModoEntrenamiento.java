/*
 * Groups the results of a training-mode run: a raw list plus three typed response objects, each
 * held in a plain field with a getter and setter and no other logic. Every field starts null until
 * it is set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.vtolstore;

import java.io.Serializable;
import java.util.List;

public class ModoEntrenamiento implements Serializable {

	/**
	 * Raw List: nothing restricts or checks the type of its elements, so callers must cast what
	 * they read back.
	 */
	private List responsesVtol;
	private ResponseRestauranteModeTrain responseRestaurante;
	private ResponseRelojesModeTrain responseRelojes;
	private ResponseLlantasModeTrain responseLlantas;

	public List getResponsesVtol() {
		return responsesVtol;
	}

	public void setResponsesVtol(List responsesVtol) {
		this.responsesVtol = responsesVtol;
	}

	public ResponseRestauranteModeTrain getResponseRestaurante() {
		return responseRestaurante;
	}

	public void setResponseRestaurante(
			ResponseRestauranteModeTrain responseRestaurante) {
		this.responseRestaurante = responseRestaurante;
	}

	public ResponseRelojesModeTrain getResponseRelojes() {
		return responseRelojes;
	}

	public void setResponseRelojes(ResponseRelojesModeTrain responseRelojes) {
		this.responseRelojes = responseRelojes;
	}

	public ResponseLlantasModeTrain getResponseLlantas() {
		return responseLlantas;
	}

	public void setResponseLlantas(ResponseLlantasModeTrain responseLlantas) {
		this.responseLlantas = responseLlantas;
	}	
	
}
