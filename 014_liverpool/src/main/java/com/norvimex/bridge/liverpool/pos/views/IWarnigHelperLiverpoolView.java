/*
 * Marker popup view type that adds no members to IPopupView.
 */
package com.norvimex.bridge.liverpool.pos.views;

import com.norvimex.bridge.pos.IPopupView;

public interface IWarnigHelperLiverpoolView extends IPopupView {
	
}
