/*
 * Adds terminal lookup to the warranty model so the Liverpool presenter can pass the terminal to
 * the view.
 */
package com.norvimex.bridge.liverpool.pos.messages.dataRequiredWarranty;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyModel;

public interface IDataRequiredWarrantyLiverpoolModel extends IDataRequiredWarrantyModel {

	public TerminalRepresentation getTerminalRepresentation();

}
