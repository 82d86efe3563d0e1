/*
 * Resolves a browser URL by loading browserId, terminalCode and any extra arguments into the
 * service Context. It then runs getBrowserOperation and builds a BrowserRepresentation from what
 * the operation left in the Context.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.GetBrowserService;

import java.util.Map;

public class GetBrowserServiceImpl extends AbstractService implements GetBrowserService {
	
	@Override
	public BrowserRepresentation getBrowserUrl(Integer browserId,  String terminalCode, Map args) {
		
		getContext().put("browserId", browserId);
		getContext().put("terminalCode", terminalCode);
		// args is merged last, so its entries override browserId or terminalCode if it holds
		// either key.
		getContext().putAll(args);
		
		Operations.doit("getBrowserOperation", getContext());
		
		return RepresentationsLiverpoolFactory.createForBrowserRepresentation(getContext());
	}
}
