// Stand-in for the GUI runtime's key robot: types keys into the focused screen component by posting key
// events to the Swing event queue.
package ar.com.synthesis.pos.compatibility;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

public class Robot {

	private static final Robot instance = new Robot();

	private boolean iopLocked;
	private Component source;

	public static Robot getInstance() {
		return instance;
	}

	/** True while the terminal's input processor keeps its input queue locked. */
	public boolean isIOPLoacked() {
		return iopLocked;
	}

	public void setIOPLocked(boolean locked) {
		this.iopLocked = locked;
	}

	/** The component the last key went to. */
	public Component getSource() {
		return source;
	}

	/**
	 * Presses and releases the virtual key (KeyEvent.VK_...); digits, capital letters, space, tab
	 * and enter also type their character.
	 */
	public void keyPress(int keyCode) {
		Component target = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (target == null) {
			return;
		}
		source = target;
		long now = System.currentTimeMillis();
		boolean typed = (keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9) || (keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z)
				|| keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_TAB || keyCode == KeyEvent.VK_ENTER;
		char c = typed ? (char) keyCode : KeyEvent.CHAR_UNDEFINED;
		postEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, now, 0, keyCode, c));
		if (typed) {
			postEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, c));
		}
		postEvent(new KeyEvent(target, KeyEvent.KEY_RELEASED, now, 0, keyCode, c));
	}

	private void postEvent(KeyEvent event) {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
	}
}
