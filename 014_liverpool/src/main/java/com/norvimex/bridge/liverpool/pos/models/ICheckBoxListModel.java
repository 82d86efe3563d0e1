/*
 * Contract for turning selected check-box list indices and quantities into additional-data maps,
 * in plain and marketplace forms, plus terminal lookup.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.IModel;

import java.util.List;
import java.util.Map;

public interface ICheckBoxListModel extends IModel {

	public TerminalRepresentation getTerminalRepresentation();

	public Map convertCheckBoxList(List checkBoxList, List listaIndices,
			List qty, String dataView);

	public Map convertCheckBoxList(List checkBoxList, List listaIndices, List listQty,
			String data, boolean isMarketplace);

}
