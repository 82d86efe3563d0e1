/*
 * Coupon model contract exposing only the terminal representation, which may be null.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.IModel;

public interface ICouponDataModel extends IModel {

	public TerminalRepresentation getTerminalRepresentation();

}
