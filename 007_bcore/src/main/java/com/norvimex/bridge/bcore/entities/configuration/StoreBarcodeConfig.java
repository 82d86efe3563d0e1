package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * A store bar code format: the symbology family, its length, its pattern and where the item key lies in it.
 */
public class StoreBarcodeConfig extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String descriptor;
	private Integer length;
	/**
	 * setFamily takes any String. Only EAN, UPC, UPCE and OTHER are defined below, so match
	 * families against those constants with equals.
	 */
	private String family;
	private String format;
	private String itemKey;

	/** Bar code families (symbologies) a format applies to. */
	public static final String EAN = "EAN";
	public static final String UPC = "UPC";
	public static final String UPCE = "UPCE";
	public static final String OTHER = "OTHER";

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getItemKey() {
		return itemKey;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}
}
