// Stand-in for the IBM 4690 input processor (JIOP) API: told when the input processor is ready.
package com.ibm.OS4690.jiop;

public interface IOPReadyListener {

	void iopReady(IOPReadyEvent event);

	void iopStatus(IOPInitStatus status);
}
