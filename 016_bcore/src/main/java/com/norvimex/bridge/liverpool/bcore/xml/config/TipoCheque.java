package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Links a bank value text to a group number and a bank name.
 */
public class TipoCheque {

	private String	valorBanco;
	/**
	 * An Integer, so it stays null until set rather than defaulting to 0.
	 */
	private Integer	grupo;
	private String	banco;

	/**
	 * @return the valor_banco
	 */
	public String getValorBanco() {
		return valorBanco;
	}

	/**
	 * @param valor_banco the valor_banco to set
	 */
	public void setValorBanco( String valor_banco ) {
		this.valorBanco = valor_banco;
	}

	
	/**
	 * @return the grupo
	 */
	public Integer getGrupo() {
		return grupo;
	}

	
	/**
	 * @param grupo the grupo to set
	 */
	public void setGrupo( Integer grupo ) {
		this.grupo = grupo;
	}

	
	/**
	 * @return the banco
	 */
	public String getBanco() {
		return banco;
	}

	
	/**
	 * @param banco the banco to set
	 */
	public void setBanco( String banco ) {
		this.banco = banco;
	}

	
	
}
