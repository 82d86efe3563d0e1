// Stand-in for the promotion-engine client API: a request context keeping its lines by sequence.
package ar.com.retailsolutions.promo.client;

import ar.com.retailsolutions.promo.client.util.PromoClientException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Context implements IContext {

	private Header header;
	private String mapVersion;
	private final Map lines = new TreeMap();
	private int lastSequence = 0;

	public void setHeader(String store, String terminal, Date date) {
		header = new Header(store, terminal, date);
	}

	public Header getHeader() {
		return header;
	}

	public void setMapVersion(String mapVersion) {
		this.mapVersion = mapVersion;
	}

	public String getMapVersion() {
		return mapVersion;
	}

	public IRequestLine getNewLine(String lineType) throws PromoClientException {
		return new RequestLine(lineType);
	}

	public IRequestLine getNewLine(String lineType, String subType) throws PromoClientException {
		RequestLine line = new RequestLine(lineType);
		line.addAttribute("subType", subType);
		return line;
	}

	public int addLine(IRequestLine line, Integer sequence) throws PromoClientException {
		int seq = sequence != null ? sequence.intValue() : lastSequence + 1;
		lastSequence = Math.max(lastSequence, seq);
		if (line instanceof RequestLine) {
			((RequestLine) line).setSequence(seq);
		}
		lines.put(new Integer(seq), line);
		return seq;
	}

	public void addNewLine(IRequestLine line, int sequence) throws PromoClientException {
		removeLine(sequence);
		addLine(line, new Integer(sequence));
	}

	public void removeLine(int sequence) throws PromoClientException {
		lines.remove(new Integer(sequence));
	}

	public void removeLine(Integer sequence) throws PromoClientException {
		if (sequence != null) {
			removeLine(sequence.intValue());
		}
	}

	public List getRequestLines() {
		return new ArrayList(lines.values());
	}
}
