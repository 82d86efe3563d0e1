/*
 * Extends Representation with a shared URL string and a raw list of tags, both exposed through
 * plain accessors that store and return the given references.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.List;

public class TemplateRepresentation extends Representation
{
	protected String commonUrl;
	protected List   tags;

	public String getCommonUrl() {
		return commonUrl;
	}

	public void setCommonUrl(String commonUrl) {
		this.commonUrl = commonUrl;
	}

	public List getTags() {
		return tags;
	}

	public void setTags(List tags) {
		this.tags = tags;
	}
}
