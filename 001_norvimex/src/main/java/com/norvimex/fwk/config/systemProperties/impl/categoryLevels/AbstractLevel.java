package com.norvimex.fwk.config.systemProperties.impl.categoryLevels;

import java.util.Properties;

/**
 * A level of the retail hierarchy. The values of a retail object are those set on it over those
 * its superior level gives for its parent.
 */
public abstract class AbstractLevel {

	private LevelConfiguration levelConfiguration;
	private AbstractLevel superiorLevel;

	/**
	 * Id of the retail object of the superior level that the given one hangs from, or null.
	 */
	protected abstract Integer findParentId(Integer retailObjectId);

	public Properties getValues(String level, Integer category, Integer retailObjectId) {
		Properties values = new Properties();
		// With no retail object the result is empty, and the parents are not read.
		if (retailObjectId == null) {
			return values;
		}
		// The recursion ends at a level with no superior level or at an object with no parent.
		if (superiorLevel != null) {
			Integer parentId = findParentId(retailObjectId);
			if (parentId != null) {
				values.putAll(superiorLevel.getValues(level, category, parentId));
			}
		}
		// Own values are applied last, over the parent's. Example: the store sets A=1 and B=2 and
		// the terminal sets A=3, so the terminal gets A=3 and B=2.
		values.putAll(levelConfiguration.loadValues(retailObjectId, level, category));
		return values;
	}

	public LevelConfiguration getLevelConfiguration() {
		return levelConfiguration;
	}

	public void setLevelConfiguration(LevelConfiguration levelConfiguration) {
		this.levelConfiguration = levelConfiguration;
	}

	public AbstractLevel getSuperiorLevel() {
		return superiorLevel;
	}

	public void setSuperiorLevel(AbstractLevel superiorLevel) {
		this.superiorLevel = superiorLevel;
	}
}
