package com.norvimex.fwk.config.systemProperties.impl.categoryLevels;

/**
 * Level of the server node (and of the tenders), with nothing above it.
 */
public class NodeLevel extends AbstractLevel {

	/**
	 * Always null: this level has no parent object.
	 */
	protected Integer findParentId(Integer retailObjectId) {
		return null;
	}
}
