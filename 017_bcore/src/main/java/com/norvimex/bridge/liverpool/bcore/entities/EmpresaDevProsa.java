package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Company type and the prefix to send for it.
 */
public class EmpresaDevProsa {
	
	/**
	 * Prefix to send
	 */
	private String prefijoAEnviar;

	/**
	 * Company type
	 */
	private String tipoEmpresa;
	
	/**
	 * Both fields are plain strings with no link between them; pairing a prefix with its company
	 * type is left to callers.
	 */
	public String getPrefijoAEnviar() {
		return prefijoAEnviar;
	}
	public void setPrefijoAEnviar(String prefijoAEnviar) {
		this.prefijoAEnviar = prefijoAEnviar;
	}
	public String getTipoEmpresa() {
		return tipoEmpresa;
	}
	public void setTipoEmpresa(String tipoEmpresa) {
		this.tipoEmpresa = tipoEmpresa;
	}
	
}
