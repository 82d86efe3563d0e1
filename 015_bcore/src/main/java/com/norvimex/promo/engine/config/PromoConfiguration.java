/*
 * Turns the flat numbered keys of a map's Configuration into a PromoCondition. The counts under
 * "promotions", "promotion.i.conditions" and "promotion.i.benefits" set how many indexed entries
 * are read. Each promotion then passes its id, nro, condition rows and benefit rows to the
 * condition.
 */
package com.norvimex.promo.engine.config;

import ar.com.retailsolutions.common.configuration.Configuration;

import com.norvimex.promo.engine.PromoCondition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration read from a promotion map.
 */
public class PromoConfiguration {

	private final Configuration configuration;

	public PromoConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	/** The version of the map; 0 when it states none. */
	public long getMapVersion() {
		String version = configuration.getProperty("mapVersion");
		// A version that is not a number makes parseLong throw NumberFormatException.
		return version == null ? 0 : Long.parseLong(version.trim());
	}

	/** The promotions of the map, ready to be evaluated. */
	public PromoCondition createCondition() {
		PromoCondition condition = new PromoCondition();
		int promotions = count("promotions");
		for (int i = 0; i < promotions; i++) {
			String key = "promotion." + i + ".";
			int criteria = count(key + "conditions");
			String[][] rows = new String[criteria][];
			for (int j = 0; j < criteria; j++) {
				// For promotion 0, condition 1, the keys are promotion.0.condition.1.lineType,
				// .attribute and .value. They are kept in that order because PromoCondition reads
				// them by position.
				String criterion = key + "condition." + j + ".";
				rows[j] = new String[] { configuration.getProperty(criterion + "lineType"),
						configuration.getProperty(criterion + "attribute"), configuration.getProperty(criterion + "value") };
			}
			int benefits = count(key + "benefits");
			List benefitRows = new ArrayList();
			for (int j = 0; j < benefits; j++) {
				String benefit = key + "benefit." + j + ".";
				Map attributes = new LinkedHashMap();
				String names = configuration.getProperty(benefit + "attributes");
				// For example, "discountPercentage,baseAmount" reads
				// promotion.i.benefit.j.attribute.discountPercentage and then the baseAmount key.
				// The LinkedHashMap keeps that order, and names are not trimmed.
				String[] list = names == null || names.length() == 0 ? new String[0] : names.split(",");
				for (int k = 0; k < list.length; k++) {
					attributes.put(list[k], configuration.getProperty(benefit + "attribute." + list[k]));
				}
				benefitRows.add(new Object[] { configuration.getProperty(benefit + "type"), attributes });
			}
			condition.addPromotion(configuration.getProperty(key + "id"), configuration.getProperty(key + "nro"), rows,
					benefitRows);
		}
		return condition;
	}

	private int count(String name) {
		String value = configuration.getProperty(name);
		// An absent count means no entries; a count that is not a number throws
		// NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value.trim());
	}
}
