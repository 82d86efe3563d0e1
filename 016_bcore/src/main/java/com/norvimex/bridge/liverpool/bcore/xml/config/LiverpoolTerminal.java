package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

/**
 * Contine la configuración para los tipos de cuenta
 */
public class LiverpoolTerminal implements Cloneable{
	
	private Integer id;
	/**
	 * This is stored as a raw string; nothing here parses or validates it.
	 */
	private String idClones;
	private List types;
	private List accounts;


	
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * @return the types
	 */
	public List getTypes() {
		return types;
	}
	/**
	 * @param types the types to set
	 */
	public void setTypes(List types) {
		this.types = types;
	}
	/**
	 * @return the accounts
	 */
	public List getAccounts() {
		return accounts;
	}
	/**
	 * @param accounts the accounts to set
	 */
	public void setAccounts(List accounts) {
		this.accounts = accounts;
	}
	
	public String getIdClones() {
		return idClones;
	}
	public void setIdClones(String idClones) {
		this.idClones = idClones;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		Object clone = null;
		try{
			// Object.clone makes a shallow copy, so the clone shares the same types and accounts
			// list instances with this terminal.
			clone = super.clone();
		}
		catch(CloneNotSupportedException ex){
			// This is reached only if Cloneable were removed from the class declaration; callers
			// then get null instead of an exception.
			clone = null;
		}
		return clone;
	}	

}
