/*
 * Extends Representation with three strings, tagEX, tagET and binesId, each null until set and
 * returned as stored; the class has no logic beyond these accessors.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

public class ForceKeysData extends Representation{

	private String tagEX;
	private String tagET;
	private String binesId;
	
	public String getTagEX() {
		return tagEX;
	}
	public void setTagEX(String tagEX) {
		this.tagEX = tagEX;
	}
	public String getTagET() {
		return tagET;
	}
	public void setTagET(String tagET) {
		this.tagET = tagET;
	}
	public String getBinesId() {
		return binesId;
	}
	public void setBinesId(String binesId) {
		this.binesId = binesId;
	}
	
	
}
