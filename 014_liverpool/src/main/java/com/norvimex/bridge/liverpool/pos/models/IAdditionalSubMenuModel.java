/*
 * Joins IModel and IBridgeCoreModel for the submenu model, adding no members.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.IBridgeCoreModel;

public interface IAdditionalSubMenuModel extends IModel, IBridgeCoreModel {
	
}
