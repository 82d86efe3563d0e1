/*
 * Holds a fixed set of user-defined values attached to one IItem: an id, four strings, sixteen
 * boolean flags and four doubles. Each field is reached only through a plain getter and setter
 * pair, and the object has no behaviour beyond storage. The flag getters differ from the rest:
 * they turn an unset (null) flag into false, while the string and double getters return null when
 * nothing was stored. It implements Serializable with a fixed serialVersionUID, so instances can
 * be written and read back as long as that identifier stays compatible with the field set.
 */
package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;

public class ItemUserData implements Serializable
{
	/**
	 * Fixed version identifier for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 7650699741614009138L;
	private Integer id;
	/**
	 * Owning item; nothing here checks that it is set, so it stays null until setItem is called.
	 */
	private IItem item; 
	/**
	 * Free-text slots, stored and returned exactly as given, null included.
	 */
	private String userFieldStringI;
	private String userFieldStringII;
	private String userFieldStringIII;
	private String userFieldStringIV;
	
	/**
	 * Nullable wrappers, so "never set" can be represented; the getters below collapse that state
	 * to false.
	 */
	private Boolean userFlagI;
	private Boolean userFlagII;
	private Boolean userFlagIII;
	private Boolean userFlagIV;
	private Boolean userFlagV;
	private Boolean userFlagVI;
	private Boolean userFlagVII;
	private Boolean userFlagVIII;
	private Boolean userFlagIX;
	private Boolean userFlagX;
	private Boolean userFlagXI;
	private Boolean userFlagXII;
	private Boolean userFlagXIII;
	private Boolean userFlagXIV;
	private Boolean userFlagXV;
	private Boolean userFlagXVI;
	
	/**
	 * Numeric slots; unlike the flags, their getters pass null through, so callers must check
	 * before unboxing.
	 */
	private Double userFieldDoubleI;
	private Double userFieldDoubleII;
	private Double userFieldDoubleIII;
	private Double userFieldDoubleIV;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public IItem getItem() {
		return item;
	}
	public void setItem(IItem item) {
		this.item = item;
	}
	public String getUserFieldStringI() {
		return userFieldStringI;
	}
	public void setUserFieldStringI(String userFieldStringI) {
		this.userFieldStringI = userFieldStringI;
	}
	public String getUserFieldStringII() {
		return userFieldStringII;
	}
	public void setUserFieldStringII(String userFieldStringII) {
		this.userFieldStringII = userFieldStringII;
	}
	public String getUserFieldStringIII() {
		return userFieldStringIII;
	}
	public void setUserFieldStringIII(String userFieldStringIII) {
		this.userFieldStringIII = userFieldStringIII;
	}
	public String getUserFieldStringIV() {
		return userFieldStringIV;
	}
	public void setUserFieldStringIV(String userFieldStringIV) {
		this.userFieldStringIV = userFieldStringIV;
	}
	/**
	 * Returns true only when the flag holds Boolean.TRUE and false for null, so after
	 * setUserFlagI(null) this returns false rather than null.
	 */
	public Boolean getUserFlagI() {
		return userFlagI != null && userFlagI;
	}
	/**
	 * Stores null unchanged; the null-to-false mapping happens only on read, so the field itself
	 * can still be null when serialized.
	 */
	public void setUserFlagI(Boolean userFlagI) {
		this.userFlagI = userFlagI;
	}
	public Boolean getUserFlagII() {
		return userFlagII != null && userFlagII;
	}
	public void setUserFlagII(Boolean userFlagII) {
		this.userFlagII = userFlagII;
	}
	public Boolean getUserFlagIII() {
		return userFlagIII != null && userFlagIII;
	}
	public void setUserFlagIII(Boolean userFlagIII) {
		this.userFlagIII = userFlagIII;
	}
	public Boolean getUserFlagIV() {
		return userFlagIV != null && userFlagIV;
	}
	public void setUserFlagIV(Boolean userFlagIV) {
		this.userFlagIV = userFlagIV;
	}
	public Boolean getUserFlagV() {
		return userFlagV != null && userFlagV;
	}
	public void setUserFlagV(Boolean userFlagV) {
		this.userFlagV = userFlagV;
	}
	public Boolean getUserFlagVI() {
		return userFlagVI != null && userFlagVI;
	}
	public void setUserFlagVI(Boolean userFlagVI) {
		this.userFlagVI = userFlagVI;
	}
	public Boolean getUserFlagVII() {
		return userFlagVII != null && userFlagVII;
	}
	public void setUserFlagVII(Boolean userFlagVII) {
		this.userFlagVII = userFlagVII;
	}
	public Boolean getUserFlagVIII() {
		return userFlagVIII != null && userFlagVIII;
	}
	public void setUserFlagVIII(Boolean userFlagVIII) {
		this.userFlagVIII = userFlagVIII;
	}
	public Boolean getUserFlagIX() {
		return userFlagIX != null && userFlagIX;
	}
	public void setUserFlagIX(Boolean userFlagIX) {
		this.userFlagIX = userFlagIX;
	}
	public Boolean getUserFlagX() {
		return userFlagX != null && userFlagX;
	}
	public void setUserFlagX(Boolean userFlagX) {
		this.userFlagX = userFlagX;
	}
	public Boolean getUserFlagXI() {
		return userFlagXI != null && userFlagXI;
	}
	public void setUserFlagXI(Boolean userFlagXI) {
		this.userFlagXI = userFlagXI;
	}
	public Boolean getUserFlagXII() {
		return userFlagXII != null && userFlagXII;
	}
	public void setUserFlagXII(Boolean userFlagXII) {
		this.userFlagXII = userFlagXII;
	}
	public Boolean getUserFlagXIII() {
		return userFlagXIII != null && userFlagXIII;
	}
	public void setUserFlagXIII(Boolean userFlagXIII) {
		this.userFlagXIII = userFlagXIII;
	}
	public Boolean getUserFlagXIV() {
		return userFlagXIV != null && userFlagXIV;
	}
	public void setUserFlagXIV(Boolean userFlagXIV) {
		this.userFlagXIV = userFlagXIV;
	}
	public Boolean getUserFlagXV() {
		return userFlagXV != null && userFlagXV;
	}
	public void setUserFlagXV(Boolean userFlagXV) {
		this.userFlagXV = userFlagXV;
	}
	/**
	 * Applies the same null-to-false rule as every other flag getter, here for the last of the
	 * sixteen flags.
	 */
	public Boolean getUserFlagXVI() {
		return userFlagXVI != null && userFlagXVI;
	}
	public void setUserFlagXVI(Boolean userFlagXVI) {
		this.userFlagXVI = userFlagXVI;
	}
	public Double getUserFieldDoubleI() {
		return userFieldDoubleI;
	}
	public void setUserFieldDoubleI(Double userFieldDoubleI) {
		this.userFieldDoubleI = userFieldDoubleI;
	}
	public Double getUserFieldDoubleII() {
		return userFieldDoubleII;
	}
	public void setUserFieldDoubleII(Double userFieldDoubleII) {
		this.userFieldDoubleII = userFieldDoubleII;
	}
	public Double getUserFieldDoubleIII() {
		return userFieldDoubleIII;
	}
	public void setUserFieldDoubleIII(Double userFieldDoubleIII) {
		this.userFieldDoubleIII = userFieldDoubleIII;
	}
	public Double getUserFieldDoubleIV() {
		return userFieldDoubleIV;
	}
	public void setUserFieldDoubleIV(Double userFieldDoubleIV) {
		this.userFieldDoubleIV = userFieldDoubleIV;
	}
}
