package com.norvimex.bridge.pos.views.swing;

import com.norvimex.bridge.mvp.EventSource;
import com.norvimex.bridge.mvp.IView;

import javax.swing.JFrame;

/**
 * Base for views drawn in a plain Swing frame: showing the view shows the frame.
 */
public abstract class AbstractView extends EventSource implements IView {

	private JFrame frame;

	/**
	 * The frame must not be null, because show, hide and isShowing call it directly.
	 */
	public AbstractView(JFrame frame) {
		this.frame = frame;
	}

	public JFrame getFrame() {
		return frame;
	}

	public void show() {
		frame.setVisible(true);
	}

	public void hide() {
		frame.setVisible(false);
	}

	public boolean isShowing() {
		return frame.isVisible();
	}
}
