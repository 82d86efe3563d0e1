// Stand-in for the GUI runtime's keyboard receiver: gets the key sequences typed on the screen.
package ar.com.synthesis.pos.compatibility;

import ar.com.synthesis.pos.component.KeySequence;

public interface IKeyboardListener {

	void receiveKeySequence(KeySequence[] keySequence);
}
