/*
 * Holds a raw versions list together with myVersion and dateVersion strings. The explicit null on
 * myVersion matches Java's default, so it reads null until setMyVersion is called.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

public class VersionXML 
{
	private List versions;
	private String myVersion = null;
	private String dateVersion;

	public List getVersions() {
		return versions;
	}
	public void setVersions(List versions) {
		this.versions = versions;
	}
	public String getMyVersion() {
		return myVersion;
	}
	public void setMyVersion(String myVersion) {
		this.myVersion = myVersion;
	}
	public String getDateVersion() {
		return dateVersion;
	}
	public void setDateVersion(String dateVersion) {
		this.dateVersion = dateVersion;
	}
}
