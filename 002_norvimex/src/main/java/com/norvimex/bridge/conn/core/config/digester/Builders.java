/*
 * Keeps Builder entries in the order added; getBuilders returns the live list itself, so changes
 * made through it affect this holder.
 */
package com.norvimex.bridge.conn.core.config.digester;

import java.util.ArrayList;
import java.util.List;

public class Builders {
	public Builders() {
	}

	private List builders = new ArrayList();

	public void addBuilder(Builder _builder) {
		this.builders.add(_builder);
	}
	
	public List getBuilders() {
		return this.builders;
	}
	
	public void printBuilders() {
		System.out.println("-----Builders-----");
		for (int i = 0; i < builders.size(); i++) {
			System.out.println(builders.get(i).toString());
		}
	}
}
