// Stand-in for the promotion-engine client API: an option (set of promotions) the engine offers.
package ar.com.retailsolutions.promo.client;

import java.util.List;

public interface IOption {

	String getId();

	List getPromotions();

	List getOptionsGroups();
}
