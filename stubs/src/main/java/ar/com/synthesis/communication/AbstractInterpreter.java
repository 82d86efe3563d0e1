// Stand-in for the GUI runtime's interpreter: reads what the POS sends as bytes.
package ar.com.synthesis.communication;

import java.io.InputStream;

public abstract class AbstractInterpreter {

	public abstract void readMessage(InputStream input);
}
