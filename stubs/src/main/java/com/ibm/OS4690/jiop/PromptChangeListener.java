// Stand-in for the IBM 4690 input processor (JIOP) API: told when the operator prompt changes.
package com.ibm.OS4690.jiop;

public interface PromptChangeListener {

	void promptChanged(PromptChangeEvent event);
}
