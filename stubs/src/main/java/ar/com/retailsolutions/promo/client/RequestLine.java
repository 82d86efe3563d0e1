// Stand-in for the promotion-engine client API: a request line holding its attributes in order.
package ar.com.retailsolutions.promo.client;

import ar.com.retailsolutions.promo.client.util.PromoClientException;

import java.util.ArrayList;
import java.util.List;

public class RequestLine implements IRequestLine {

	private final String lineType;
	private int sequence;
	private final List names = new ArrayList();
	private final List values = new ArrayList();

	public RequestLine(String lineType) {
		this.lineType = lineType;
	}

	public String getLineType() {
		return lineType;
	}

	public int getSequence() {
		return sequence;
	}

	void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void addAttribute(String name, String value) throws PromoClientException {
		int i = names.indexOf(name);
		if (i >= 0) {
			values.set(i, value);
		} else {
			names.add(name);
			values.add(value);
		}
	}

	public Object getAttributeValueByName(String name) throws PromoClientException {
		int i = names.indexOf(name);
		return i >= 0 ? values.get(i) : null;
	}

	public Object getAttributeValueByPosition(int position) throws PromoClientException {
		return position < values.size() ? values.get(position) : null;
	}
}
