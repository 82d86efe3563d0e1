/*
 * Model contract that exposes the terminal's TerminalRepresentation and reports whether a
 * transaction is in course.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.IModel;

public interface IBridgeCoreModel extends IModel {

	TerminalRepresentation getTerminalRepresentation();
	public boolean isTransactionInCourse();

}
