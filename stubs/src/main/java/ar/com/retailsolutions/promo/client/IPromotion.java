// Stand-in for the promotion-engine client API: a promotion of an option, with its benefits and condition lines.
package ar.com.retailsolutions.promo.client;

import java.util.List;

public interface IPromotion {

	String getId();

	String getNro();

	List getBenefits();

	List getConditionParticipants();
}
