package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Tipo o subtipo de transaccion Liverpool: id, nombre y si pide la cuenta.
 */
public class LiverpoolTransactionType {

	private String id;
	private String name;
	/**
	 * Primitive, so false until set.
	 */
	private boolean getAccount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isGetAccount() {
		return getAccount;
	}

	public void setGetAccount(boolean getAccount) {
		this.getAccount = getAccount;
	}
}
