package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

// lents-gen
public class MonederoRango implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageName;
	private String imageName2;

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
}
