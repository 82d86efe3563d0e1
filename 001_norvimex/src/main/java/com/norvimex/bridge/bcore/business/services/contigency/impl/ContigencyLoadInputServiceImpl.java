/*
 * Loads the contingency load's initial data in three steps: it flags a search in the context, runs
 * the initial-data operation, and builds the representation from what that operation left in the
 * context.
 */
package com.norvimex.bridge.bcore.business.services.contigency.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.contigency.ContigencyLoadInputRepresentation;
import com.norvimex.bridge.bcore.business.services.contigency.ContigencyLoadInputService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;

public class ContigencyLoadInputServiceImpl extends AbstractService implements ContigencyLoadInputService {

	public ContigencyLoadInputRepresentation findContigencyLoadInputInitialData () {
		// Set before the operation runs so the operation can find the flag in the same context.
		getContext().put("contingencyLoadBrodcastCenterSearch", Boolean.TRUE);		
		
		Operations.doit ("contigencyLoadInitialDataOperation", getContext());
		// The factory's result is cast, so it must be a ContigencyLoadInputRepresentation or a
		// ClassCastException is thrown.
		return (ContigencyLoadInputRepresentation)RepresentationsFactory.createForContigencyLoadInputRepresentation(getContext());
	}
}
