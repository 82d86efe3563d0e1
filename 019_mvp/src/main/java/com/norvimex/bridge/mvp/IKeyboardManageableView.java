package com.norvimex.bridge.mvp;

/**
 * A view that also receives special key strokes as strings.
 */
public interface IKeyboardManageableView extends IView {
	
	/**
	 * Method processSpecialKeyStroke.
	 * @param keyStroke
	 */
	public void processSpecialKeyStroke(String keyStroke);
}
