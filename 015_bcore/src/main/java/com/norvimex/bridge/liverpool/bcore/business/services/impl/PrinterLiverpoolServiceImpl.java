/*
 * Produces a printable document by merging args into the service Context and running
 * printServiceOperation. It then builds a PrinterDocumentRepresentation from what that operation
 * left in the Context.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.services.PrinterLiverpoolService;

import java.util.Map;

public class PrinterLiverpoolServiceImpl extends AbstractService implements PrinterLiverpoolService {

	@Override
	public PrinterDocumentRepresentation getPrint(Map args) {
		Context context = getContext();
		// Keys in args go straight into the shared Context and can replace entries already there.
		context.putAll(args);
		
		Operations.doit("printServiceOperation", getContext());
		
		return RepresentationsLiverpoolFactory.createForPrintService(getContext());
	}
}
