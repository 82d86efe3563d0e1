// Stand-in for the IBM 4690 input processor (JIOP) API: told when the data of the input field changes.
package com.ibm.OS4690.jiop;

public interface InputFieldListener {

	void fieldDataUpdated(FieldDataUpdatedEvent event);
}
