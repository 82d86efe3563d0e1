// Stand-in for the promotion-engine client API: an option (set of promotions applied together) the engine offers.
package ar.com.retailsolutions.promo.client;

import java.util.ArrayList;
import java.util.List;

public class Option implements IOption {

	private final String id;
	private final List promotions = new ArrayList();
	private final List optionsGroups = new ArrayList();

	public Option(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public List getPromotions() {
		return promotions;
	}

	public List getOptionsGroups() {
		return optionsGroups;
	}
}
