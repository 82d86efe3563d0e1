// Stand-in for the IBM 4690 input processor (JIOP) API: told when the input queue is locked or unlocked.
package com.ibm.OS4690.jiop;

public interface QueueStatusChangeListener {

	void queueStatusChange(QueueStatusChangeEvent event);
}
