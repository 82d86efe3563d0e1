/*
 * Holds one version entry: a string id, a raw jars list, a fecha string and a versionDependency
 * string. Values are stored as given; fecha stays text, and nothing here parses or compares
 * versions.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

public class Version 
{
	private String id;
	private List jars;
	private String fecha;
	private String versionDependency;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List getJars() {
		return jars;
	}
	public void setJars(List jars) {
		this.jars = jars;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getVersionDependency() {
		return versionDependency;
	}
	public void setVersionDependency(String versionDependency) {
		this.versionDependency = versionDependency;
	}
}
