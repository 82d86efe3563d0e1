// Stand-in for the promotion-engine client API: the engine's answer to a request.
package ar.com.retailsolutions.promo.client;

import java.util.List;

public interface IResponse {

	int getAck();

	String getEngine();

	String getMapVersion();

	List getOptions();

	List getOptionsGroups();

	List getSuggestions();
}
