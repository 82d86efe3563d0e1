// Stand-in for the promotion-engine client API: a group of options the cashier may choose among.
package ar.com.retailsolutions.promo.client;

import java.util.List;

public interface IOptionGroup {

	String getId();

	List getOptions();
}
