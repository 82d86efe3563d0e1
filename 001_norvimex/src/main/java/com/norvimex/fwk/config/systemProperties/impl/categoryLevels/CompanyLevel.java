package com.norvimex.fwk.config.systemProperties.impl.categoryLevels;

/**
 * Level of the companies, the top of the hierarchy.
 */
public class CompanyLevel extends AbstractLevel {

	/**
	 * Always null: no level sits above the companies.
	 */
	protected Integer findParentId(Integer retailObjectId) {
		return null;
	}
}
