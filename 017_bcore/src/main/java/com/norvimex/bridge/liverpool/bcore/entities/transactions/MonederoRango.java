/*
 * Describes one number range with two image names and a description, all held as strings.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Electronic wallet number range and its images.
 */
public class MonederoRango implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageName;
	private String imageName2;
	/**
	 * The bounds are text. Compared with String.compareTo, "10" sorts before "9", so a numeric
	 * range check needs values of equal length or parsing first.
	 */
	private String initialRange;
	private String finalRange;
	private String description;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageName2() {
		return imageName2;
	}

	public void setImageName2(String imageName2) {
		this.imageName2 = imageName2;
	}

	public String getInitialRange() {
		return initialRange;
	}

	public void setInitialRange(String initialRange) {
		this.initialRange = initialRange;
	}

	public String getFinalRange() {
		return finalRange;
	}

	public void setFinalRange(String finalRange) {
		this.finalRange = finalRange;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
