// Stand-in for the promotion-engine client API: a promotion with its benefits, condition lines and the item sequences it covers.
package ar.com.retailsolutions.promo.client;

import java.util.ArrayList;
import java.util.List;

public class Promotion implements IPromotion {

	private final String id;
	private final String nro;
	private final String itemSeq;
	private final List benefits = new ArrayList();
	private final List conditionParticipants = new ArrayList();

	public Promotion(String id, String nro, String itemSeq) {
		this.id = id;
		this.nro = nro;
		this.itemSeq = itemSeq;
	}

	public String getId() {
		return id;
	}

	public String getNro() {
		return nro;
	}

	/** Sequences of the items the promotion covers, comma separated. */
	public String getItemSeq() {
		return itemSeq;
	}

	public List getBenefits() {
		return benefits;
	}

	public List getConditionParticipants() {
		return conditionParticipants;
	}
}
