// Stand-in for the promotion-engine client API: the request context (header and lines) kept for a transaction.
package ar.com.retailsolutions.promo.client;

import ar.com.retailsolutions.promo.client.util.PromoClientException;

import java.util.Date;
import java.util.List;

public interface IContext {

	void setHeader(String store, String terminal, Date date);

	Header getHeader();

	void setMapVersion(String mapVersion);

	String getMapVersion();

	IRequestLine getNewLine(String lineType) throws PromoClientException;

	IRequestLine getNewLine(String lineType, String subType) throws PromoClientException;

	/** Adds the line under the given sequence, or under the next free one when null; returns the sequence. */
	int addLine(IRequestLine line, Integer sequence) throws PromoClientException;

	/** Replaces the line kept under the sequence. */
	void addNewLine(IRequestLine line, int sequence) throws PromoClientException;

	void removeLine(int sequence) throws PromoClientException;

	void removeLine(Integer sequence) throws PromoClientException;

	List getRequestLines();
}
