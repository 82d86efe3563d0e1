/*
 * Declares a single call that returns the initial data for a contingency load input.
 */
package com.norvimex.bridge.bcore.business.services.contigency;

import com.norvimex.bridge.bcore.business.representations.contigency.ContigencyLoadInputRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

public interface ContigencyLoadInputService extends Service {
	ContigencyLoadInputRepresentation findContigencyLoadInputInitialData ();
}
