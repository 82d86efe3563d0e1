// Stand-in for the IBM 4690 input processor (JIOP) API: told when the application is busy.
package com.ibm.OS4690.jiop;

public interface SystemBusyListener {

	void systemBusy(SystemBusyEvent event);
}
