/*
 * Pairs a sku with one image location, either a URL or a disk directory. Each constructor sets
 * only one of the two and leaves the other null until a setter changes it. toString prints all
 * three fields, showing unset ones as null.
 */
package com.norvimex.bridge.liverpool.bcore.helper;

import java.net.URL;

public class CatalogImage {

	private String sku;
	private URL url;
	private String directorioDisco;

	public CatalogImage(String sku, URL url) {
		super();
		this.sku = sku;
		this.url = url;
	}
	
	public CatalogImage(String sku, String directorioDisco) {
		super();
		this.sku = sku;
		this.directorioDisco = directorioDisco;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}	

	public String getDirectorioDisco() {
		return directorioDisco;
	}

	public void setDirectorioDisco(String directorioDisco) {
		this.directorioDisco = directorioDisco;
	}

	@Override
	public String toString() {
		return "ImageSellingCatalog [sku=" + sku + ", url=" + url
				+ ", directorioDisco=" + directorioDisco + "]";
	}
	
}
